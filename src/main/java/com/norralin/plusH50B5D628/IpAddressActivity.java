/*
 * Lets the user enter the server address, checks and normalizes it, and fetches that server's
 * login-page settings before opening the login screen. initView loads the saved address and the
 * saved address/account history from SharedPreferences and wires the save button. The button's
 * handler cleans the text, checks it against a URL pattern, adds an http scheme, and queues a
 * Retrofit request. Both the response and failure callbacks save the address and start
 * LoginNewActivity. The history popup copies a saved account into SharedPreferences for the login
 * screen, and the back key needs a double press to exit when no address has been saved yet.
 */
package com.norralin.plusH50B5D628;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norralin.plusH50B5D628.entity.AddressAndUser;
import com.norralin.plusH50B5D628.entity.Consts;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;
import com.norralin.plusH50B5D628.view.ClearEditText;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.popup.QMUIListPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * description: IP地址输入
 */
public class IpAddressActivity extends BaseActivity {

    @BindView(R.id.ipaddress_edit)
    ClearEditText editText;
    @BindView(R.id.save_btn)
    Button button;
    @BindView(R.id.showPop)
    ImageView popImage;
    @BindView(R.id.showPopTip)
    ImageView popTip;


    private QMUIListPopup popup;
    private QMUIPopup popupTip;

    private String ip;
    private QMUITipDialog tipDialog;
    /**
     * Static, so the flag outlives this instance; it is set on the first back press and cleared by
     * a timer 2000 ms later.
     */
    private static boolean mBackKeyPressed = false;

    //记录账号密码list
    private List<AddressAndUser> addressAndUsers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Consts.projectType picks one of two layouts; both must contain every view id bound
        // below, since ButterKnife throws for a missing required view.
        if (Consts.projectType == 1) {
            setContentView(R.layout.activity_ipaddress2);
        } else {
            setContentView(R.layout.activity_ipaddress);
        }
        QMUIStatusBarHelper.translucent(this);
        ButterKnife.bind(this);
        initView();
    }

    public void initView() {
        // Kept in a field because onBackPressed uses it to tell a first-time setup (empty) from a
        // later edit.
        ip = (String) SharedPreferencesUtils.getParam(IpAddressActivity.this, "ipAddress", "");
        editText.setText(ip);

        String addressListStr = (String) SharedPreferencesUtils.getParam(IpAddressActivity.this, "addressList", "");
        if (!TextUtils.isEmpty(addressListStr)) {
            addressAndUsers = JSON.parseArray(addressListStr, AddressAndUser.class);
        }
        // Shows the history dropdown icon only when at least two entries are saved; otherwise the
        // format-tip icon is shown.
        if (addressAndUsers != null && addressAndUsers.size() >= 2) {
            popImage.setVisibility(View.VISIBLE);
        } else {
            popTip.setVisibility(View.VISIBLE);
        }
        // A single loading dialog is built once here and reused by every request; dismissDialog
        // hides it.
        tipDialog =
                new QMUITipDialog.Builder(IpAddressActivity.this)
                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                        .setTipWord(getResources().getString(R.string.loading))
                        .create();

        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String address = editText.getText().toString();
                if (TextUtils.isEmpty(address) == true) {
                    final QMUITipDialog tipError =
                            new QMUITipDialog.Builder(IpAddressActivity.this)
                                .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                                .setTipWord(getResources().getString(R.string.incomplete_tip))
                                .create();
                    if (!isFinishing()) {
                        tipError.show();
                    }
                    // Handler() binds to the current (main) thread's looper, so the error tip is
                    // dismissed on the UI thread after 1500 ms.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            tipError.dismiss();
                        }
                    }, 1500);
                } else {
                    //地址格式验证
                    if (address.contains("。") || address.contains("：") || address.contains(" ")) {
                        address = address.replace(" ", "").replace("。",".").replace("：", ":");
                    }
                    String reg = "((https?)://)?[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]";
                    Pattern urlPattern = Pattern.compile(reg);
                    if (!urlPattern.matcher(address).matches()) {
                        final QMUITipDialog tipError =
                                new QMUITipDialog.Builder(IpAddressActivity.this)
                                .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                                .setTipWord(getResources().getString(R.string.nomatch_tip))
                                .create();
                        if (!isFinishing()) {
                            tipError.show();
                        }
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                tipError.dismiss();
                            }
                        }, 1500);
                        return;
                    }
                    if (!address.contains("http://") && !address.contains("https://")) {
                        address = "http://" + address;
                    }
                    // Removes one trailing slash so that appending "/SubstationWEBV2/" does not
                    // produce a double slash; address is non-empty here because the pattern needs
                    // at least two characters.
                    if (address.substring(address.length() - 1).equals("/")) {
                        address = address.substring(0, address.length() - 1);
                    }
                    String hostAndPort = address;
                    try {
                        hostAndPort = address.split("://")[1];
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    // Saved history entries store the address in this same normalized form
                    // (scheme, no trailing slash), so equals can find it. A new address clears the
                    // remembered user name and password. With no history, nothing is cleared.
                    if (addressAndUsers != null && addressAndUsers.size() > 0) {
                        boolean addressExist = false;
                        for (int i = 0; i < addressAndUsers.size(); i++) {
                            AddressAndUser address_temp = addressAndUsers.get(i);
                            String ip_temp = address_temp.getIpAdress();
                            if (ip_temp.equals(address)) {
                                addressExist = true;
                                break;
                            }
                        }
                        if (!addressExist) {
                            SharedPreferencesUtils.remove(IpAddressActivity.this, "userName");
                            SharedPreferencesUtils.remove(IpAddressActivity.this, "userPass");
                        }
                    }
                    final Intent in = new Intent(IpAddressActivity.this, LoginNewActivity.class);
                    // NEW_TASK plus CLEAR_TOP makes the login screen replace any existing instance
                    // above it in the stack.
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    try {
                        // Retrofit needs a base URL ending in '/', which the suffix supplies.
                        // baseUrl throws IllegalArgumentException for an address it cannot parse;
                        // the catch below then shows the same "no match" tip.
                        Retrofit retrofit = new Retrofit.Builder().baseUrl(address + "/SubstationWEBV2/").build();
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // Dismissing first and then showing resets the dialog if an
                                    // earlier request left it open.
                                    if (tipDialog != null && tipDialog.isShowing()) {
                                        tipDialog.dismiss();
                                    }
                                    if (tipDialog != null) {
                                        tipDialog.show();
                                    }
                                }
                            });
                        }
                        String httpsAddress= "https://" + address.split("://")[1];
                        // Effectively-final copy so the anonymous callback can read the normalized
                        // address.
                        String finalAddress = address;
                        retrofit.create(APIService.class).getIpLoginInfo(hostAndPort).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                // Cached login-page values are cleared before parsing, so a
                                // missing field or a parse error never leaves values from the
                                // previous server behind.
                                SharedPreferencesUtils.remove(IpAddressActivity.this, "loginInfo");
                                SharedPreferencesUtils.remove(IpAddressActivity.this, "loginImgUrl");
                                SharedPreferencesUtils.remove(IpAddressActivity.this, "indexencryptAll");
                                try {
                                    if (response.isSuccessful()) {
                                        String result = response.body().string();
                                        if (!TextUtils.isEmpty(result)) {
                                            JSONObject jsonObject = JSON.parseObject(result);
                                            String code = jsonObject.getString("code");
                                            // Codes 200 and 410 both carry data; "data" may be the
                                            // string "false", meaning no settings, or an object.
                                            if (code.equals("200") || code.equals("410")) {
                                                String s  = jsonObject.getString("data");
                                                if(s.equals("false")){
                                                    SharedPreferencesUtils.remove(IpAddressActivity.this, "indexencryptAll");
                                                }else {
                                                    JSONObject dataObject = jsonObject.getJSONObject("data");
                                                    String indexencryptAll = dataObject.getString("indexencryptAll");
                                                    if (indexencryptAll != null) {
                                                        SharedPreferencesUtils.setParam(IpAddressActivity.this, "indexencryptAll", indexencryptAll);
                                                    } else {
                                                        SharedPreferencesUtils.remove(IpAddressActivity.this, "indexencryptAll");
                                                    }
                                                    // Only code 200 also stores the image URL and the
                                                    // first element of appIndexSets; with 410 only
                                                    // indexencryptAll is kept.
                                                    if (code.equals("200")) {
                                                        String imgUrl = dataObject.getString("imgURL");
                                                        JSONArray jsonArray = dataObject.getJSONArray("appIndexSets");
                                                        JSONObject loginInfo = null;
                                                        if (jsonArray != null && jsonArray.size() > 0) {
                                                            loginInfo = (JSONObject) jsonArray.get(0);
                                                        }
                                                        if (loginInfo != null) {
                                                            SharedPreferencesUtils.setParam(IpAddressActivity.this, "loginInfo", loginInfo.toString());
                                                        }
                                                        SharedPreferencesUtils.setParam(IpAddressActivity.this, "loginImgUrl", imgUrl);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    dismissDialog();
                                    // The raw request is the one that produced the response; if it
                                    // was https (for example after a redirect), the https form of
                                    // the address is saved instead of the typed one.
                                    if (response.raw().request().url().toString().contains("https://")) {
                                        SharedPreferencesUtils.setParam(IpAddressActivity.this, "ipAddress", httpsAddress);
                                    } else {
                                        SharedPreferencesUtils.setParam(IpAddressActivity.this, "ipAddress", finalAddress);
                                    }
                                    startActivity(in);
                                    finish();
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                SharedPreferencesUtils.remove(IpAddressActivity.this, "loginInfo");
                                SharedPreferencesUtils.remove(IpAddressActivity.this, "loginImgUrl");
                                dismissDialog();
                                SharedPreferencesUtils.setParam(IpAddressActivity.this, "ipAddress", finalAddress);
                                startActivity(in);
                                finish();
                            }
                        });
                    } catch (Exception e) {
                        dismissDialog();
                        final QMUITipDialog tipError =
                                new QMUITipDialog.Builder(IpAddressActivity.this)
                                .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                                .setTipWord(getResources().getString(R.string.nomatch_tip))
                                .create();
                        if (!isFinishing()) {
                            tipError.show();
                        }
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                tipError.dismiss();
                            }
                        }, 1500);
                    }
                }
            }
        });
    }

    //取消进度条
    public void dismissDialog() {
        // Skipped once the activity is finishing. Otherwise the dismiss is posted to the UI
        // thread, so callers on any thread can use it.
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (tipDialog != null && tipDialog.isShowing()) {
                        tipDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * description: 历史下拉窗
     */
    @OnClick(R.id.showPop)
    public void showPop() {
        // Needs at least two entries, matching the icon rule in initView.
        if (addressAndUsers != null && addressAndUsers.size() >= 2) {
            // The popup is built once and reused; its items reflect addressAndUsers as loaded in
            // initView.
            if (popup == null) {
                List<String> data = new ArrayList<>();
                for (AddressAndUser addressAndUser : addressAndUsers) {
                    if (addressAndUser != null) {
                        data.add(addressAndUser.getIpAdress());
                    }
                }
                List<AddressAndUser> userList = new ArrayList<>();
                userList.addAll(addressAndUsers);
                // Both lists are reversed together so the popup shows entries in reverse of stored
                // order, and a clicked position is looked up in userList.
                Collections.reverse(userList);
                Collections.reverse(data);
                ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.simple_list_item, data);
                popup = new QMUIListPopup(this, 0, adapter);
                popup.create(QMUIDisplayHelper.dp2px(this, 250), QMUIDisplayHelper.dp2px(this, 200), new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        editText.setText(userList.get(position).getIpAdress());
                        // Stores the chosen entry's user name and password for the login screen; a
                        // null or empty password is saved as "".
                        SharedPreferencesUtils.setParam(IpAddressActivity.this, "userName", userList.get(position).getUserName());
                        String password = userList.get(position).getPassword();
                        if (TextUtils.isEmpty(password)) {
                            SharedPreferencesUtils.setParam(IpAddressActivity.this, "userPass", "");
                        } else {
                            SharedPreferencesUtils.setParam(IpAddressActivity.this, "userPass", password);
                        }
                        popup.dismiss();
                    }
                });
            }
            popup.show(editText);
        }
    }

    @OnClick(R.id.showPopTip)
    public void showPopTip() {
        // Built lazily on first tap and reused afterwards; the TextView holds sample domain and
        // IP:port formats.
        if (popupTip == null) {
            popupTip = new QMUIPopup(this, 2);
            popupTip.setPopupLeftRightMinMargin(-28);
            TextView tipView = new TextView(this);
            tipView.setLayoutParams(popupTip.generateLayoutParam(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            int padding = QMUIDisplayHelper.dp2px(this, 20);
            int paddingY = QMUIDisplayHelper.dp2px(this, 15);
            tipView.setPadding(padding, paddingY, padding, paddingY);
            tipView.setText("域名示例：www.xxxxx.cn\nIP示例：203.0.113.10:8090");
            tipView.setTextColor(ContextCompat.getColor(this, R.color.app_color_blue));
            popupTip.setContentView(tipView);
            popupTip.setAnimStyle(3);
            popupTip.setPreferredDirection(0);
        }
        popupTip.show(popTip);

    }

    @Override
    public void onBackPressed() {
        // With no saved address the user is on first setup, so back exits the app only when
        // pressed twice within 2000 ms. Otherwise back just closes this screen.
        if (TextUtils.isEmpty(ip)) {
            if (!mBackKeyPressed) {
                Toast.makeText(IpAddressActivity.this, R.string.close_app, Toast.LENGTH_SHORT).show();
                mBackKeyPressed = true;
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mBackKeyPressed = false;
                        timer.cancel();
                    }
                },2000);
            } else {
                // Second press while the flag is still set.
                exitApp();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the popup and the loading dialog so they do not outlive the activity's window.
        if (popup != null) {
            popup.dismiss();
        }
        dismissDialog();
    }
}
