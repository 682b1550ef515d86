/*
 * Wraps a title-less Dialog pinned full-width to the top of the screen that shows a title and a
 * message with a view action and a cancel action. The message text and the view button share one
 * click handler. Both handlers read the current ClickListener only when clicked, so setViewClick
 * and setCancelClick work before or after showMsgDialog. Neither action closes the dialog by
 * itself; the listener has to call dismissMsgDialog. isShowing is set by showMsgDialog and cleared
 * by dismissMsgDialog and by the dismiss listener, so a back press or an outside touch also clears
 * it.
 */
package com.norralin.plusH50B5D628.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norralin.plusH50B5D628.R;

/**
 * 应用内推送消息弹窗（顶部）：标题、内容，查看与关闭
 */
public class MsgDialog {
    private Dialog dialog;
    private TextView titleView;
    private TextView contentView;
    private ClickListener viewClick;
    private ClickListener cancelClick;
    public boolean isShowing;

    public MsgDialog(Activity activity) {
        dialog = new Dialog(activity);
        // requestWindowFeature has to come before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_msg);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.TOP);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        titleView = dialog.findViewById(R.id.msg_title);
        contentView = dialog.findViewById(R.id.msg_content);
        View.OnClickListener onView = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewClick != null) {
                    viewClick.onClick();
                }
            }
        };
        contentView.setOnClickListener(onView);
        dialog.findViewById(R.id.msg_view).setOnClickListener(onView);
        dialog.findViewById(R.id.msg_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelClick != null) {
                    cancelClick.onClick();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                isShowing = false;
            }
        });
    }

    public void showMsgDialog(String title, String content) {
        titleView.setText(title);
        contentView.setText(content);
        dialog.show();
        isShowing = true;
    }

    public void dismissMsgDialog() {
        dialog.dismiss();
        isShowing = false;
    }

    public void setViewClick(ClickListener listener) {
        this.viewClick = listener;
    }

    public void setCancelClick(ClickListener listener) {
        this.cancelClick = listener;
    }

    public interface ClickListener {
        void onClick();
    }
}
