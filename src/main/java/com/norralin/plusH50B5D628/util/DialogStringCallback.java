/*
 * Wraps an OkHttpUtils string request with a loading tip dialog that opens when the request starts
 * and closes when it finishes. The constructor builds the dialog from the given Context. onBefore
 * opens it on the UI thread, and onAfter dismisses it. The result callbacks are empty, so a
 * subclass must override onResponse and onError to handle results.
 */
package com.norralin.plusH50B5D628.util;

import android.app.Activity;
import android.content.Context;

import com.norralin.plusH50B5D628.R;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

public class DialogStringCallback extends StringCallback {
    private QMUITipDialog tipDialog;
    private Context mContext;

    /**
     * Protected, so instances come from subclasses that supply the result handling; the Context
     * must be an Activity because later callbacks cast it.
     */
    protected DialogStringCallback(Context context) {
        tipDialog = new QMUITipDialog.Builder(context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(context.getResources().getString(R.string.loading))
                .create();
        mContext = context;
    }
    @Override
    public void onBefore(Request request, int id) {
        super.onBefore(request, id);
        // Skips opening the dialog when the Activity is finishing or destroyed, because showing a
        // dialog on a dead window would fail.
        if(!((Activity)mContext).isFinishing() && !((Activity)mContext).isDestroyed()) {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Dismissing before showing resets a dialog left open by an earlier request,
                    // so only one loading tip is visible.
                    if (tipDialog != null && tipDialog.isShowing()) {
                        tipDialog.dismiss();
                    }
                    if (tipDialog != null) {
                        tipDialog.show();
                    }
                }
            });
        }
    }

    @Override
    public void onAfter(int id) {
        super.onAfter(id);
        // Closes the dialog after either success or error; if onBefore skipped showing it,
        // isShowing is false and nothing happens.
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    @Override
    public void onError(Call call, Exception e, int id) {

    }

    @Override
    public void onResponse(String response, int id) {

    }
}
