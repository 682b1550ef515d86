/*
 * Builds the login screen: it restores the last server address, user name and, if remembered, the
 * password from shared preferences, and offers a popup of earlier logins to refill the fields.
 * login() cleans up and checks the address, posts the credentials with OkHttpUtils and handles the
 * reply in a callback. A reply with code 200 saves the login history (newest last, at most ten),
 * the token and several server values. It then turns the cloud push channel and alias on or off to
 * match the returned push settings and opens LauncherActivity. initView loads the history into
 * addressAndUsers, and showPop reads it and builds the popup once from it.
 */
package com.norralin.plusH50B5D628;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norralin.plusH50B5D628.entity.AddressAndUser;
import com.norralin.plusH50B5D628.util.Base64Util;
import com.norralin.plusH50B5D628.util.CodeUtil;
import com.norralin.plusH50B5D628.util.DialogStringCallback;
import com.norralin.plusH50B5D628.util.FastClickUtil;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.popup.QMUIListPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.zhy.http.okhttp.OkHttpUtils;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import okhttp3.Call;

public class LoginActivity extends BaseActivity{

    /**
     * Built on the first showPop call and reused after that, so it keeps the list order it was
     * built with; onDestroy dismisses it.
     */
    private QMUIListPopup popup;
    /**
     * Static, so the flag is shared by every instance of this screen; onBackPressed sets it and a
     * timer clears it 2000 ms later.
     */
    private static boolean  mBackKeyPressed = false;
    /**
     * Saved login history parsed in initView, ordered oldest first because a successful login
     * appends to the end; stays null when nothing was saved.
     */
    private List<AddressAndUser> addressAndUsers;
    @BindView(R.id.ip_edit)EditText ip_edit;
    @BindView(R.id.user_edit)EditText user_edit;
    @BindView(R.id.pass_edit)EditText pass_edit;
    @BindView(R.id.ip_clear)ImageView ip_clear;
    @BindView(R.id.user_clear)ImageView user_clear;
    @BindView(R.id.pass_clear)ImageView pass_clear;
    @BindView(R.id.remember_pwd)CheckBox rememberPass;
    @BindView(R.id.showPop)ImageView popImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        // Binding has to happen before initView, because initView uses the injected views right
        // away.
        ButterKnife.bind(this);
        QMUIStatusBarHelper.translucent(this);
        initView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (popup != null){
            popup.dismiss();
        }
    }

    public void initView(){
        // These keys are written after a successful login; the user name and password are stored
        // through Base64Util.encode, so they are decoded here before display.
        final String ip = (String) SharedPreferencesUtils.getParam(this, "ipAddress","");
        String userName = (String) SharedPreferencesUtils.getParam(this, "userName","");
        userName = Base64Util.decode(userName);
        boolean remPassChecked = (boolean) SharedPreferencesUtils.getParam(this,"remPassChecked",false);
        ip_edit.setText(ip);
        user_edit.setText(userName);
        // The password is filled in only when the remember box was checked at the last successful
        // login; otherwise the field and the box stay at their defaults.
        if (remPassChecked) {
            String userPass = (String) SharedPreferencesUtils.getParam(this, "userPass", "");
            userPass = Base64Util.decode(userPass);
            rememberPass.setChecked(true);
            pass_edit.setText(userPass);
        }

        //the monitor to the clearButton
        ip_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ip_edit.setText("");
            }
        });
        user_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                user_edit.setText("");
            }
        });
        pass_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pass_edit.setText("");
            }
        });

        //the monitor to control the clearButton's visibility
        ip_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    ip_clear.setVisibility(View.VISIBLE);
                }else {
                    ip_clear.setVisibility(View.GONE);
                }
            }
        });
        user_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    user_clear.setVisibility(View.VISIBLE);
                }else {
                    user_clear.setVisibility(View.GONE);
                }
            }
        });
        // Unlike the other two fields, gaining focus here also empties the password field, so a
        // typed or restored password is cleared whenever the field is focused again.
        pass_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    pass_edit.setText("");
                    pass_clear.setVisibility(View.VISIBLE);
                }else {
                    pass_clear.setVisibility(View.GONE);
                }
            }
        });

        // An empty or missing history string leaves addressAndUsers null, which hides the popup
        // arrow and turns showPop into a no-op.
        String addressListTxt = (String) SharedPreferencesUtils.getParam(this,"addressList","");
        if (!TextUtils.isEmpty(addressListTxt)){
            addressAndUsers = JSON.parseArray(addressListTxt,AddressAndUser.class);
        }

        // The history arrow appears only with at least two saved logins; with zero or one entry it
        // stays in its layout state.
        if (addressAndUsers != null && addressAndUsers.size() >=2){
            popImage.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.showPop)
    public void showPop(){
        // Same two-entry rule as in initView, so a click does nothing when too little history
        // exists.
        if (addressAndUsers != null && addressAndUsers.size() >=2) {
            if (popup == null) {
                List<String> ips = new ArrayList<>();
                for (AddressAndUser addressAndUser : addressAndUsers) {
                    if (addressAndUser != null) {
                        ips.add(addressAndUser.getIpAdress());
                    }
                }
				// Both lists are reversed so the newest login is shown first while position i in
				// the popup still picks the same entry. Example: stored [A, B, C] is shown as C,
				// B, A, and tapping position 0 fills in C.
				final List<AddressAndUser> reversedUsers = new ArrayList<>();
                reversedUsers.addAll(addressAndUsers);
                Collections.reverse(reversedUsers);
                Collections.reverse(ips);
                ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.simple_list_item, ips);
                popup = new QMUIListPopup(this, QMUIPopup.DIRECTION_BOTTOM, adapter);
                // The popup is 250 dp wide and 200 dp tall, converted to pixels for this screen.
                popup.create(QMUIDisplayHelper.dp2px(this, 250), QMUIDisplayHelper.dp2px(this, 200), new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        ip_edit.setText(reversedUsers.get(i).getIpAdress());
                        user_edit.setText(reversedUsers.get(i).getUserName());
                        String password = reversedUsers.get(i).getPassword();
                        // An entry saved without the remember box has an empty password, so the
                        // field is cleared instead of decoded.
                        if (TextUtils.isEmpty(password)) {
                            pass_edit.setText("");
                        } else {
                            pass_edit.setText(Base64Util.decode(password));
                        }
                        popup.dismiss();
                    }
                });
            }
            popup.show(ip_edit);
        }

    }

    //When the login button is clicked
    @OnClick(R.id.login_button )
    public void login(View view){
        // FastClickUtil is given a 500 ms window; when it reports a repeated click, the method
        // returns before any checks or request.
        if (FastClickUtil.isFastClick(view,500)){
            return ;
        }
        String fIp = ip_edit.getText().toString();
        final String fLoginname = user_edit.getText().toString();
        final String fPassword = pass_edit.getText().toString();
        final boolean remPassChecked = rememberPass.isChecked();
        // All three fields are required; a failure tip is shown (unless the activity is finishing)
        // and a Handler dismisses it after 1500 ms, the same pattern used by every failure tip
        // below.
        if (TextUtils.isEmpty(fIp) || TextUtils.isEmpty(fLoginname)|| TextUtils.isEmpty(fPassword)){
            final QMUITipDialog qmuiTipDialog = new QMUITipDialog.Builder(this)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                    .setTipWord(getResources().getString(R.string.incomplete_tip))
                    .create();
            if (!isFinishing()){
                qmuiTipDialog.show();
            }
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    qmuiTipDialog.dismiss();
                }
            }, 1500);
            return;
        }
        if (fIp.contains("。")||fIp.contains("：")||fIp.contains(" ")){
            fIp = fIp.replace(" ", "");
            fIp = fIp.replace("。", ".");
            fIp = fIp.replace("：", ":");
        }
        if (!Pattern.matches("((https?)://)?[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]", fIp)){
            final QMUITipDialog qmuiTipDialog = new QMUITipDialog.Builder(this)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                    .setTipWord(getResources().getString(R.string.nomatch_tip))
                    .create();
            if (!isFinishing()){
                qmuiTipDialog.show();
            }
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    qmuiTipDialog.dismiss();
                }
            }, 1500);
            return;

        }

        try{
            if (!fIp.contains("http://") && !fIp.contains("https://")){
                fIp = "http://"+ fIp;
            }
            if (fIp.substring(fIp.length() - 1).equals("/")){
                fIp = fIp.substring(0,fIp.length() -1);
            }
            // finalfIp keeps the full address with its scheme; it becomes the history key and the
            // prefix of the saved baseUrl.
            String url = fIp +"/SubstationWEBV2/user/login";
            final String finalfIp = fIp;
            // host part of the address, without scheme and port
            String finalIp = fIp;
            try {
                finalIp = fIp.split("://")[1];
                if (finalIp.contains(":")){
                    finalIp = finalIp.split(":")[0];
                }
            }catch (NullPointerException e) {
                e.printStackTrace();
            }
			final String finalIp1 = finalIp;
            // The cleaned address is saved before the request, so it is kept even when the login
            // fails.
            SharedPreferencesUtils.setParam(this,"ipAddress",fIp);
            // Credentials go as form parameters together with the fixed device type "android" and
            // the host part worked out above.
            OkHttpUtils.post()
                    .url(url)
                    .addParams("fLoginname",fLoginname)
                    .addParams("fPassword",fPassword)
                    .addParams("deviceType","android")
                    .addParams("uniqueProjectip",finalIp1)
                    .build()
                    .execute(new DialogStringCallback(LoginActivity.this) {

                        @Override
						public void onError(Call call, Exception e,int id) {
                            // A refused or unreachable connection gets the network error tip;
                            // every other failure gets the generic login failure tip.
                            if (e instanceof ConnectException){
                                final QMUITipDialog qmuiTipDialog = new QMUITipDialog.Builder(LoginActivity.this)
                                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                                        .setTipWord(getResources().getString(R.string.net_error_tip))
                                        .create();
                                if (!isFinishing()){
                                    qmuiTipDialog.show();
                                }
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        qmuiTipDialog.dismiss();
                                    }
									
                                }, 1500);
                            }else {
                                final QMUITipDialog qmuiTipDialog = new QMUITipDialog.Builder(LoginActivity.this)
                                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                                        .setTipWord(getResources().getString(R.string.login_call_fail))
                                        .create();
                                if (!isFinishing()){
                                    qmuiTipDialog.show();
                                }
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        qmuiTipDialog.dismiss();
                                    }
                                }, 1500);
                            }
                        }

                        @Override
						public void onResponse(String response,int id) {
                            try {
                                // The code field is compared as a string; if it is missing, code
                                // is null and the equals call throws, which lands in the generic
                                // catch below and shows the login failure toast.
                                final JSONObject jsonObject = JSON.parseObject(response);
                                String code = jsonObject.getString("code");
                                if (code.equals("200")) {
                                    // The history is read again from preferences rather than taken
                                    // from addressAndUsers, so it starts from the latest saved
                                    // state.
                                    String addressListText = (String) SharedPreferencesUtils.getParam(LoginActivity.this,"addressList","");
                                    List<AddressAndUser> addressAndUserList;
                                    if (TextUtils.isEmpty(addressListText)){
                                        addressAndUserList = new ArrayList<>();
                                    }else {
                                        addressAndUserList = JSON.parseArray(addressListText, AddressAndUser.class);
                                    }
                                    // Removes the first entry with exactly the same full address
                                    // (scheme included) so that address moves to the end instead
                                    // of appearing twice.
                                    for (int i = 0;i<addressAndUserList.size();i++){
                                        if (addressAndUserList.get(i).getIpAdress().equals(finalfIp)){
                                            addressAndUserList.remove(i);
                                            break;
                                        }
                                    }
                                    // The password is kept in history only when the remember box
                                    // is checked; otherwise an empty string is stored, which
                                    // showPop treats as no password.
                                    if (remPassChecked){
                                        addressAndUserList.add(new AddressAndUser(finalfIp, fLoginname,Base64Util.encode(fPassword)));
                                    }else {
                                        addressAndUserList.add(new AddressAndUser(finalfIp,fLoginname,""));
                                    }
                                    // Caps the history at ten by dropping the oldest entry.
                                    // Example: ten saved entries plus a new address make eleven,
                                    // and index 0 is removed. A re-used address was already
                                    // removed above, so the size stays the same.
                                    if(addressAndUserList.size()>10){
                                        addressAndUserList.remove(0);
                                    }
                                    String addressUserList = JSON.toJSONString(addressAndUserList);
                                    SharedPreferencesUtils.setParam(LoginActivity.this,"addressList",addressUserList);
                                    SharedPreferencesUtils.setParam(LoginActivity.this,"ipAddress",finalfIp);
                                    SharedPreferencesUtils.setParam(LoginActivity.this,"userName",Base64Util.encode(fLoginname));
                                    // When the box is unchecked, userPass is not rewritten;
                                    // initView ignores it anyway because remPassChecked is now
                                    // false.
                                    SharedPreferencesUtils.setParam(LoginActivity.this,"remPassChecked",remPassChecked);
                                    if (remPassChecked){
                                        SharedPreferencesUtils.setParam(LoginActivity.this,"userPass",Base64Util.encode(fPassword));
                                    }

                                    // The history and user preferences are already written at this
                                    // point, so a missing data object still leaves them saved
                                    // before the generic catch shows the failure toast.
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    String authorization = data.getString("authorization");
                                    SharedPreferencesUtils.setParam(LoginActivity.this,"accessToken",authorization);
                                    JSONObject webAPIInfo = data.getJSONObject("webAPIInfo");
                                    // The party user block has its own try, so a missing or
                                    // malformed energy value is only logged and does not stop the
                                    // login.
                                    try {
                                        JSONObject partyUserInfo = data.getJSONObject("partyUserInfo");
                                        // The energy entry must parse as a JSON object, but it is
                                        // stored as its string form.
                                        if (partyUserInfo != null && partyUserInfo.getJSONObject("energy") != null) {
                                            String energy = partyUserInfo.getString("energy");
                                            SharedPreferencesUtils.setParam(LoginActivity.this,"energyLogin",energy);
                                        }
                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    JSONObject messagePushInfo = data.getJSONObject("messagePushInfo");
                                    String version = webAPIInfo.getString("fVersion");
                                    SharedPreferencesUtils.setParam(LoginActivity.this,"H5_version",version);
                                    SharedPreferencesUtils.setParam(LoginActivity.this,"baseUrl",finalfIp +"/SubstationWEBV2/"+version);
                                    final String userId = data.getString("userId");
                                    String versionURL = data.getString("versionURL");
                                    String versionURL2 = data.getString("versionURL2");
                                    String versionURL3 = data.getString("versionURL3");
                                    data.getString("versionURL4");
                                    String trackOption = data.getString("trajectory");
                                    String fProjectname = data.getString("fProjectname");
                                    String username = data.getString("username");
                                    String fCoaccountNo = data.getString("fCoaccountNo");
                                    String fConame = data.getString("fConame");
                                    // These optional values are written only when non-empty, so an
                                    // empty reply keeps whatever was stored from an earlier login.
                                    if (!TextUtils.isEmpty(trackOption)) {
                                        SharedPreferencesUtils.setParam(LoginActivity.this,"trackOption",trackOption);
                                    }
                                    if (!TextUtils.isEmpty(fProjectname)) {
                                        SharedPreferencesUtils.setParam(LoginActivity.this,"fProjectname",fProjectname);
                                    }
                                    if (!TextUtils.isEmpty(username)) {
                                        SharedPreferencesUtils.setParam(LoginActivity.this,"username",username);
                                    }
                                    if (!TextUtils.isEmpty(fCoaccountNo)) {
                                        SharedPreferencesUtils.setParam(LoginActivity.this,"fCoaccountNo",fCoaccountNo);
                                    }
                                    if (!TextUtils.isEmpty(fConame)) {
                                        SharedPreferencesUtils.setParam(LoginActivity.this,"fConame",fConame);
                                    }
                                    // userId, versionURL and versionURL2 are always written, even
                                    // when the reply has no value for them.
                                    SharedPreferencesUtils.setParam(LoginActivity.this,"userId",userId);
                                    SharedPreferencesUtils.setParam(LoginActivity.this,"versionURL",versionURL);
                                    SharedPreferencesUtils.setParam(LoginActivity.this,"versionURL2",versionURL2);
                                    if (!TextUtils.isEmpty(versionURL3)) {
                                        SharedPreferencesUtils.setParam(LoginActivity.this, "versionURL3", versionURL3);
                                    }

                                    // Push settings come in three cases: the same non-empty key as
                                    // the one stored, a new or changed key, or no push info at
                                    // all.
                                    if (messagePushInfo != null && messagePushInfo.size()>0) {
                                        String messageAndroidKey = messagePushInfo.getString("messageAndroidKey");
                                        String messageAndroidSecret = messagePushInfo.getString("messageAndroidSecret");
                                        String appKey = (String) SharedPreferencesUtils.getParam(LoginActivity.this, "appKey", "");
                                        // The push channel is set up here only when the server key
                                        // equals the stored appKey and both are non-empty.
                                        if (!TextUtils.isEmpty(messageAndroidKey) && !TextUtils.isEmpty(appKey) && messageAndroidKey.equals(appKey)) {
                                            final CloudPushService pushService = PushServiceFactory.getCloudPushService();
                                            pushService.turnOnPushChannel(new CommonCallback() {
                                                @Override
                                                public void onSuccess(String s) {
                                                    Log.d("Login", "打开推送通道");
                                                }

                                                @Override
                                                public void onFailed(String s, String s1) {

                                                }
                                            });
                                            final String alias = finalIp1 + "-" + userId;
                                            pushService.removeAlias(null, new CommonCallback() {
                                                @Override
                                                public void onSuccess(String s) {
                                                    Log.d("Login", "删除别名成功");
                                                    pushService.addAlias(alias, new CommonCallback() {
                                                        @Override
                                                        public void onSuccess(String s) {
                                                            Log.d("Login", "注册别名成功");
                                                        }

                                                        @Override
                                                        public void onFailed(String s, String s1) {
                                                            Log.d("Login", "注册别名失败");
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onFailed(String s, String s1) {

                                                }
                                            });
                                        }else {
                                            // A new or changed key is stored (null is saved as an
                                            // empty string) instead of registering the alias here.
                                            SharedPreferencesUtils.setParam(LoginActivity.this, "appKey", messageAndroidKey == null ? "" : messageAndroidKey);
                                            SharedPreferencesUtils.setParam(LoginActivity.this, "appSecret", messageAndroidSecret == null ? "" : messageAndroidSecret);
                                            // When no key was stored before and the application
                                            // handler exists, message 1 is sent to that handler;
                                            // otherwise a non-empty new key brings up the push tip
                                            // toast.
                                            if (TextUtils.isEmpty(appKey) && MyApplication.getHandler() != null) {
                                                Message msg = new Message();
                                                msg.what = 1;
                                                MyApplication.getHandler().sendMessage(msg);
                                            }else {
                                                if (!TextUtils.isEmpty(messageAndroidKey)){
                                                    Toast.makeText(LoginActivity.this, R.string.pushTip,Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        }

                                    }else {
                                        // No push info means the stored key and secret are
                                        // removed, any alias is removed and the push channel is
                                        // turned off.
                                        SharedPreferencesUtils.remove(LoginActivity.this,"appKey");
                                        SharedPreferencesUtils.remove(LoginActivity.this,"appSecret");
                                        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
                                        pushService.removeAlias(null, new CommonCallback() {
                                            @Override
                                            public void onSuccess(String s) {
                                                Log.d("MineFragment", "删除别名成功");
                                            }

                                            @Override
                                            public void onFailed(String s, String s1) {

                                            }
                                        });
                                        pushService.turnOffPushChannel(new CommonCallback() {
                                            @Override
                                            public void onSuccess(String s) {
                                                Log.d("MineFragment", "关闭推送通道");
                                            }

                                            @Override
                                            public void onFailed(String s, String s1) {

                                            }
                                        });
                                    }
                                    // finish() takes the login screen off the back stack, so back
                                    // from LauncherActivity does not return here.
                                    Intent intent = new Intent(LoginActivity.this,LauncherActivity.class);
                                    startActivity(intent);
                                    finish();

                                }else {
                                    // Code 5000 passes the reply's stackTrace to
                                    // CodeUtil.showCodeTip; any other code passes an empty detail
                                    // string.
                                    if (code.equals("5000")){
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        String stackTrace = data.getString("stackTrace");
                                        CodeUtil.showCodeTip(LoginActivity.this,code,stackTrace);
                                    }else {
                                        CodeUtil.showCodeTip(LoginActivity.this,code,"");
                                    }
                                }

                            }catch (JSONException e){
                                // A reply that fastjson cannot parse is reported as code
                                // "JSONException"; any other exception in the handler shows the
                                // login failure toast.
                                CodeUtil.showCodeTip(LoginActivity.this,"JSONException","");
                                e.printStackTrace();
                            }catch (Exception e){
                                toast(getResources().getString(R.string.login_call_fail));
                                e.printStackTrace();
                            }
                        }
                    });

        }catch (Exception e){
            final QMUITipDialog qmuiTipDialog = new QMUITipDialog.Builder(this)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                    .setTipWord(getResources().getString(R.string.nomatch_tip))
                    .create();
            if (!isFinishing()){
                qmuiTipDialog.show();
            }
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    qmuiTipDialog.dismiss();
                }
            }, 1500);
        }

    }


    //listen the onClick event on backKey
    @Override
    public void onBackPressed() {
        // The first back press only shows the close tip. A second press within 2000 ms calls
        // exitApp; after that the timer thread clears the flag and cancels itself.
        if (!mBackKeyPressed){
            Toast.makeText(this,R.string.close_app, Toast.LENGTH_SHORT).show();
            mBackKeyPressed = true;
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mBackKeyPressed = false;
                    timer.cancel();
                }
            }, 2000);
        }else {
            exitApp();
        }
    }


}
