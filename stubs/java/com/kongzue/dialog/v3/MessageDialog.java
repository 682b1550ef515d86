// Stand-in for Kongzue DialogV3 MessageDialog, written from the app's calls: an AlertDialog with one to three buttons.
package com.kongzue.dialog.v3;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.util.BaseDialog;

public class MessageDialog extends BaseDialog {
    private OnDialogButtonClickListener okListener;
    private OnDialogButtonClickListener cancelListener;
    private OnDialogButtonClickListener otherListener;
    private OnDismissListener dismissListener;

    public static MessageDialog show(AppCompatActivity activity, CharSequence title, CharSequence message, CharSequence okButton) {
        return show(activity, title, message, okButton, null, null);
    }

    public static MessageDialog show(AppCompatActivity activity, CharSequence title, CharSequence message, CharSequence okButton,
                                     CharSequence cancelButton) {
        return show(activity, title, message, okButton, cancelButton, null);
    }

    public static MessageDialog show(AppCompatActivity activity, CharSequence title, CharSequence message, CharSequence okButton,
                                     CharSequence cancelButton, CharSequence otherButton) {
        // DialogSettings.style and theme have no effect here because the dialog is a platform
        // AlertDialog, whereas Kongzue's MessageDialog inflates its own layout for the chosen
        // style.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okButton, null);
        if (cancelButton != null) {
            builder.setNegativeButton(cancelButton, null);
        }
        if (otherButton != null) {
            builder.setNeutralButton(otherButton, null);
        }
        MessageDialog messageDialog = new MessageDialog();
        messageDialog.show(builder.create());
        messageDialog.bindButton(DialogInterface.BUTTON_POSITIVE);
        messageDialog.bindButton(DialogInterface.BUTTON_NEGATIVE);
        messageDialog.bindButton(DialogInterface.BUTTON_NEUTRAL);
        return messageDialog;
    }

    // Replaces AlertDialog's own click handling, which always closes the dialog.
    private void bindButton(int which) {
        dialog.getButton(which).setOnClickListener(v -> {
            OnDialogButtonClickListener listener = which == DialogInterface.BUTTON_POSITIVE ? okListener
                    : which == DialogInterface.BUTTON_NEGATIVE ? cancelListener : otherListener;
            if (listener == null || !listener.onClick(this, v)) {
                dialog.dismiss();
            }
        });
    }

    public MessageDialog setOnOkButtonClickListener(OnDialogButtonClickListener listener) {
        okListener = listener;
        return this;
    }

    public MessageDialog setOnCancelButtonClickListener(OnDialogButtonClickListener listener) {
        cancelListener = listener;
        return this;
    }

    public MessageDialog setOnOtherButtonClickListener(OnDialogButtonClickListener listener) {
        otherListener = listener;
        return this;
    }

    public MessageDialog setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
        return this;
    }

    public MessageDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    @Override
    protected void onDismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
