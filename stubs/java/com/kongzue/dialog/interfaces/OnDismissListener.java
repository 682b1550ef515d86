// Stand-in for Kongzue DialogV3 OnDismissListener, written from the app's calls.
package com.kongzue.dialog.interfaces;

public interface OnDismissListener {
    void onDismiss();
}
