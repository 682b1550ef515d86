/*
 * Base class for the app's screens. In onCreate each activity locks itself to portrait, joins the
 * shared activity list, registers on the default EventBus and, from Android N on, registers a
 * connectivity receiver; onDestroy undoes all of this. The last entry in that list, returned by
 * getForwardActivity, decides which screen shows push-message dialogs and the no-network dialog.
 * EventBus events drive goLogin: codes 401, 600 and 4001 show a dialog that restarts the app at
 * LoginNewActivity, and "msgJump" shows the shared Consts.msgDialog, whose click calls msgJump to
 * open a detail page. Network state is kept in netType, and Consts.netDisConnect carries it across
 * screens.
 */
package com.norralin.plusH50B5D628;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.norralin.plusH50B5D628.activity.AlarmWebViewActivity;
import com.norralin.plusH50B5D628.activity.AlarmWebViewActivityIn;
import com.norralin.plusH50B5D628.entity.Consts;
import com.norralin.plusH50B5D628.entity.EventBusCarrier;
import com.norralin.plusH50B5D628.util.ActivityCollectorUtil;
import com.norralin.plusH50B5D628.util.MultiLanguageUtil;
import com.norralin.plusH50B5D628.util.NetUtil;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;
import com.norralin.plusH50B5D628.view.MsgDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity implements NetBroadcastReceiver.NetChangeListener {
    public static final String TAG = "BaseActivity";
    /**
     * Static and overwritten by every onCreate, so it refers to the most recently created screen,
     * which is not always the visible one.
     */
    public static NetBroadcastReceiver.NetChangeListener listener;
    private static int mNotificationId = 1;
    /**
     * Set to true at the end of onCreate and cleared by the first onResume.
     */
    private boolean firstLoad;
    /**
     * Set from the pushed message's isOrder field; only the value 1 counts as true.
     */
    private boolean isOrder;
    /**
     * Id of the item a pushed message refers to. The JSON field it comes from depends on pushType.
     * If a message's type matches none of the branches, the previous value stays.
     */
    private String jumpViewId;
    protected Context mContext;
    private MessageDialog messageDialog;
    private NetBroadcastReceiver netBroadcastReceiver;
    private AlertDialog netDialog;
    /**
     * Last value from NetUtil.getNetWorkState or from the receiver callback; isNetConnect decides
     * from it.
     */
    private int netType;
    private String pushType;
    private boolean mIsTip = true;
    private Toast mToast = null;
    private AlertDialog mLastDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        ActivityCollectorUtil.addActivity(this);
        // EventBus rejects a class that has no @Subscribe method, and goLogin is that method here.
        // This registration is paired with the unregister at the start of onDestroy.
        EventBus.getDefault().register(this);
        listener = this;
        this.mContext = this;
        // The receiver is registered only from API level N, and onDestroy unregisters it under the
        // same check. The two checks must stay in step, because unregistering a receiver that was
        // never registered throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            this.netBroadcastReceiver = new NetBroadcastReceiver();
            registerReceiver(this.netBroadcastReceiver, filter);
        }
        // May show the no-network dialog as soon as the screen is created.
        checkNet();
        this.firstLoad = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goLogin(EventBusCarrier carrier) {
        // The value -1 stays only when the event is none of the three codes, and then the dialog
        // block is skipped, so getString never receives it.
        int tipStringId = -1;
        if (carrier.getEventType().equals("401")) {
            tipStringId = R.string.login_outtime;
        } else if (carrier.getEventType().equals("600")) {
            tipStringId = R.string.app_outtime;
        } else if (carrier.getEventType().equals("4001")) {
            tipStringId = R.string.code_4001;
        }
        if (carrier.getEventType().equals("401") || carrier.getEventType().equals("600") || carrier.getEventType().equals("4001")) {
            final int finalTipStringId = tipStringId;
            // ThreadMode.MAIN already delivers the event on the main thread, so runOnUiThread runs
            // this block at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The field is set once and never cleared, so each activity shows this dialog
                    // at most once, however many expiry events arrive.
                    if (BaseActivity.this.messageDialog == null) {
                        BaseActivity.this.messageDialog = MessageDialog.show(BaseActivity.this, BaseActivity.this.getResources().getString(R.string.notifyTitle), BaseActivity.this.getResources().getString(finalTipStringId), BaseActivity.this.getResources().getString(R.string.confirm)).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                Intent intent = new Intent(BaseActivity.this, LoginNewActivity.class);
                                // NEW_TASK together with CLEAR_TASK removes every activity in the
                                // task, so Back cannot return to screens behind the expired
                                // session.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                return false;
                            }
                        }).setCancelable(false);
                    }
                }
            });
        }
        if (carrier.getEventType().equals("msgJump")) {
            Activity activity = getForwardActivity();
            // Every registered BaseActivity receives the event. Only the one at the end of the
            // activity list handles it; the others return here.
            if (this != activity) {
                return;
            }
            if ((activity instanceof LauncherActivity) || (activity instanceof LoginActivity) || (activity instanceof LoginNewActivity)) {
                return;
            }
            String msg = (String) SharedPreferencesUtils.getParam(this, "showMsgInApp", "");
            // The dialog shows only when the stored showMsgInApp value is null or exactly "true".
            if (msg == null || msg.equals("true")) {
                // A dialog that is still showing is reused. One that is hidden is dismissed and
                // rebuilt, so it belongs to the current activity.
                if (Consts.msgDialog == null) {
                    Consts.msgDialog = new MsgDialog(activity);
                } else if (!Consts.msgDialog.isShowing) {
                    Consts.msgDialog.dismissMsgDialog();
                    Consts.msgDialog = null;
                    Consts.msgDialog = new MsgDialog(activity);
                }
                String object = (String) carrier.getObject();
                try {
                    // The payload must be a JSON string. A parse error, or a missing pushType that
                    // makes equals throw, is caught below and the message text is not shown.
                    JSONObject msgObj = JSON.parseObject(object);
                    this.pushType = msgObj.getString("pushType");
                    this.isOrder = msgObj.getIntValue("isOrder") == 1;
                    String title = msgObj.getString("title");
                    String content = msgObj.getString("content");
                    if (this.pushType.equals("work")) {
                        this.jumpViewId = msgObj.getString("fTaskid");
                    } else if (this.pushType.equals("workorder")) {
                        this.jumpViewId = msgObj.getString("fWorkOrderId");
                    } else if (this.pushType.equals("alarm") || this.pushType.equals("communication")) {
                        this.jumpViewId = msgObj.getString("fAlarmeventlogid");
                    }
                    // Example:
                    // {"pushType":"alarm","fAlarmeventlogid":"42","title":"T","content":"C"} sets
                    // jumpViewId to "42" and shows T and C. With an empty title the ids are still
                    // stored, but nothing is shown.
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
                        Consts.msgDialog.showMsgDialog(title, content);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // These listeners are attached after the try, so they are set even when parsing
                // failed. Both clear Consts.msgDialog so that the next message builds a new
                // dialog.
                Consts.msgDialog.setViewClick(new MsgDialog.ClickListener() {
                    @Override
                    public void onClick() {
                        BaseActivity.this.msgJump();
                        Consts.msgDialog.dismissMsgDialog();
                        Consts.msgDialog = null;
                    }
                });
                Consts.msgDialog.setCancelClick(new MsgDialog.ClickListener() {
                    @Override
                    public void onClick() {
                        Consts.msgDialog.dismissMsgDialog();
                        Consts.msgDialog = null;
                    }
                });
            }
        }
    }

    /**
     * Returns the last-added activity in the shared list, or null when the list is empty.
     */
    public Activity getForwardActivity() {
        int size = ActivityCollectorUtil.mActivityList.size();
        Activity activity = null;
        if (size > 0) {
            activity = ActivityCollectorUtil.mActivityList.get(size - 1);
        }
        return activity;
    }

    /**
     * Uses the pushType and jumpViewId saved by the last msgJump event. An "alarm" type opens
     * AlarmWebViewActivityIn and a "communication" type opens AlarmWebViewActivity. Each passes
     * its page in the "loadUrl" extra, for example "alarmDetailView.html?jumpId=42" for id 42.
     * Other types start nothing.
     */
    private void msgJump() {
        if (!TextUtils.isEmpty(this.pushType)) {
            if (this.pushType.equals("alarm")) {
                if (!TextUtils.isEmpty(this.jumpViewId)) {
                    Intent intent = new Intent(this, AlarmWebViewActivityIn.class);
                    Bundle b = new Bundle();
                    b.putString("loadUrl", "alarmDetailView.html?jumpId=" + this.jumpViewId);
                    intent.putExtras(b);
                    startActivity(intent);
                }
            } else if (this.pushType.equals("communication")) {
                if (!TextUtils.isEmpty(this.jumpViewId)) {
                    Intent intent2 = new Intent(this, AlarmWebViewActivity.class);
                    Bundle b2 = new Bundle();
                    b2.putString("loadUrl", "alarmsDetailNew.html?jumpId=" + this.jumpViewId);
                    intent2.putExtras(b2);
                    startActivity(intent2);
                }
            } else if (!this.pushType.equals("workorder") && this.pushType.equals("work")) {
                if (!TextUtils.isEmpty(this.jumpViewId)) {
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.firstLoad) {
            this.firstLoad = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The shared dialog is dropped whenever a screen pauses, so a message dialog is not
        // carried into the next screen.
        if (Consts.msgDialog != null) {
            if (Consts.msgDialog.isShowing) {
                Consts.msgDialog.dismissMsgDialog();
            }
            Consts.msgDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops event handlers from running while the screen tears down.
        EventBus.getDefault().unregister(this);
        if (this.netDialog != null) {
            this.netDialog.dismiss();
            this.netDialog = null;
        }
        if (Consts.msgDialog != null) {
            if (Consts.msgDialog.isShowing) {
                Consts.msgDialog.dismissMsgDialog();
            }
            Consts.msgDialog = null;
        }
        // After removal, getForwardActivity on the remaining screens returns the activity beneath
        // this one.
        ActivityCollectorUtil.removeActivity(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            unregisterReceiver(this.netBroadcastReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here, before any resources load, makes this activity use the
        // context that MultiLanguageUtil returns.
        super.attachBaseContext(MultiLanguageUtil.attachBaseContext(newBase));
    }

    public static class NotificationReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Asks every listed activity that is not already finishing to finish, then ends the process.
     * finish() only requests closing, so the exit can come before those activities reach
     * onDestroy.
     */
    protected void exitApp() {
        stopAllDownloadTasks();
        Iterator<Activity> it = ActivityCollectorUtil.mActivityList.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        System.exit(0);
    }

    private static void stopAllDownloadTasks() {
    }

    /**
     * Refreshes netType, shows the dialog when there is no connection, and returns the connection
     * state.
     */
    public boolean checkNet() {
        this.netType = NetUtil.getNetWorkState(this);
        if (!isNetConnect()) {
            showNetDialog();
        }
        return isNetConnect();
    }

    @Override
    public void onChangeListener(int netType) {
        this.netType = netType;
        Log.i("netType", "netType:" + netType);
        if (!isNetConnect()) {
            showNetDialog();
            Consts.netDisConnect = true;
        } else if (Consts.netDisConnect) {
            EventBusCarrier carrier = new EventBusCarrier();
            carrier.setEventType("refreshAlarm");
            EventBus.getDefault().post(carrier);
            if (!(this.netDialog == null || !this.netDialog.isShowing() || this.netDialog == null)) {
                this.netDialog.dismiss();
            }
            Consts.netDisConnect = false;
        }
    }

    private void showNetDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is built on the top activity, because this instance may be a screen
                // underneath it.
                Activity activity = BaseActivity.this.getForwardActivity();
                // Any dialog this instance is showing is dismissed first, so repeated disconnects
                // do not stack dialogs.
                if (BaseActivity.this.netDialog != null && BaseActivity.this.netDialog.isShowing() && BaseActivity.this.netDialog != null) {
                    BaseActivity.this.netDialog.dismiss();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.notifyTitle);
                builder.setMessage(R.string.net_error_tip);
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        BaseActivity.this.startActivity(intent);
                    }
                });
                // Showing a dialog on a finishing activity fails, so in that case nothing is
                // shown.
                if (!activity.isFinishing()) {
                    BaseActivity.this.netDialog = builder.show();
                }
            }
        });
    }

    /**
     * Only the values 0 and 1 count as connected; every other value means disconnected.
     */
    public boolean isNetConnect() {
        if (this.netType == 1) {
            return true;
        }
        if (this.netType == 0) {
            return true;
        }
        return false;
    }

    /**
     * runOnUiThread lets background threads call this.
     */
    protected void toast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Nothing is shown when tips are off, the activity is finishing or the string is empty.
     */
    protected void showToast(int resId) {
        if (this.mIsTip && !isFinishing()) {
            String text = getString(resId);
            if (text != null && !text.equals("")) {
                // One Toast is reused, so rapid calls replace its text instead of queuing.
                if (this.mToast == null) {
                    this.mToast = Toast.makeText(this, text, Toast.LENGTH_LONG);
                    this.mToast.setGravity(Gravity.CENTER, 0, 0);
                } else {
                    this.mToast.setText(text);
                }
                this.mToast.show();
            }
        }
    }

    /**
     * Looks up a string resource named error_code_<code> at runtime; 12 looks up "error_code_12".
     * getIdentifier returns 0 when no such resource exists.
     */
    protected int getErrorId(int error_code) {
        return getResources().getIdentifier("error_code_" + error_code, "string", getPackageName());
    }

    /**
     * Example: code 12 with no matching resource gives the text of resid followed by " (12)". Code
     * 0 gives the resid text alone.
     */
    protected String getErrorTip(int resid, int error_code) {
        StringBuffer buf = new StringBuffer();
        if (error_code != 0) {
            int errId = getErrorId(error_code);
            if (errId != 0) {
                buf.append(getString(errId));
            } else {
                buf.append(getString(resid));
                buf.append(" (");
                buf.append(error_code);
                buf.append(")");
            }
        } else {
            buf.append(getString(resid));
        }
        return buf.toString();
    }

    protected void dialog(final String title, final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    protected void showSimpleNotification(int nid, String title, String content, boolean vibrate) {
    }

    protected static int getUniqueNotificationId() {
        // Returns 1, 2, 3 in turn for the life of the process.
        return mNotificationId++;
    }
}
