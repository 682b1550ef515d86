// Stand-in for Kongzue DialogV3 OnMenuItemClickListener, written from the app's calls.
package com.kongzue.dialog.interfaces;

public interface OnMenuItemClickListener {
    void onClick(String text, int index);
}
