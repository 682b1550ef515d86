// Stand-in for Kongzue DialogV3 BaseDialog, written from the app's calls: an AlertDialog kept while it is open.
package com.kongzue.dialog.util;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDialog {
    private static final List<BaseDialog> openDialogs = new ArrayList<>();
    protected AlertDialog dialog;

    protected void show(AlertDialog alertDialog) {
        dialog = alertDialog;
        dialog.setOnDismissListener(d -> {
            openDialogs.remove(this);
            onDismiss();
        });
        openDialogs.add(this);
        dialog.show();
    }

    protected void onDismiss() {
    }

    /** Closes every dialog still open and drops the references to them. */
    public static void unload() {
        for (BaseDialog baseDialog : new ArrayList<>(openDialogs)) {
            baseDialog.dialog.dismiss();
        }
        openDialogs.clear();
    }
}
