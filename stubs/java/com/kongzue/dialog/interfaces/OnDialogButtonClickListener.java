// Stand-in for Kongzue DialogV3 OnDialogButtonClickListener, written from the app's calls.
package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

public interface OnDialogButtonClickListener {
    /** Returns true to keep the dialog open, false to close it. */
    boolean onClick(BaseDialog baseDialog, View v);
}
