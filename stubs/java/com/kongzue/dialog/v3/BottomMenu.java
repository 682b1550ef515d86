// Stand-in for Kongzue DialogV3 BottomMenu, written from the app's calls: an item list AlertDialog at the bottom.
package com.kongzue.dialog.v3;

import android.view.Gravity;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;

public class BottomMenu extends BaseDialog {

    public static BottomMenu show(AppCompatActivity activity, String[] menuTexts, OnMenuItemClickListener listener) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setItems(menuTexts, (d, which) -> listener.onClick(menuTexts[which], which))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        BottomMenu bottomMenu = new BottomMenu();
        bottomMenu.show(alertDialog);
        return bottomMenu;
    }
}
