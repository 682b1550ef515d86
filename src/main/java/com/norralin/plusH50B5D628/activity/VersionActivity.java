package com.norralin.plusH50B5D628.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norralin.plusH50B5D628.BaseActivity;
import com.norralin.plusH50B5D628.R;
import com.norralin.plusH50B5D628.entity.Consts;
import com.norralin.plusH50B5D628.entity.MenuItem;
import com.norralin.plusH50B5D628.util.CodeUtil;
import com.norralin.plusH50B5D628.util.DialogStringCallback;
import com.norralin.plusH50B5D628.util.FastClickUtil;
import com.norralin.plusH50B5D628.util.MultiLanguageUtil;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.listener.IUpdateParseCallback;
import com.xuexiang.xupdate.proxy.IUpdateParser;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import okhttp3.Call;

/**
 * 版本信息
 */

public class VersionActivity extends BaseActivity{

    /**
     * Bound views are filled by VersionActivity_ViewBinding during ButterKnife.bind and stay null
     * until then, so nothing may touch them before onCreate binds.
     */
    @BindView(R.id.topbar_version)
    QMUITopBarLayout topBar;
    @BindView(R.id.versionText)
    TextView textView;
    @BindView(R.id.copyRight)
    TextView copyRight;
    @BindView(R.id.groupListView)
    QMUIGroupListView groupListView;
    @BindView(R.id.linkSpan)
    TextView linkSpan;
    @BindView(R.id.linkSpan2)
    TextView linkSpan2;
    /**
     * versionStr holds the installed versionName; menuId is the pid sent to getSubinfoVoByPid,
     * taken from the "menuId" extra and 0 when the extra is absent.
     */
    private String versionStr;
    private int menuId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // projectType 1 selects activity_version2 and any other value selects activity_version;
        // both layouts must contain every bound id, or binding throws.
        if(Consts.projectType == 1){
            setContentView(R.layout.activity_version2);
        }else {
            setContentView(R.layout.activity_version);
        }

        // Binding must come after setContentView and before initView, because initView uses every
        // bound field.
        ButterKnife.bind(this);
        //手机屏幕顶部为透明状态栏
        //FitsWinodwsFrameLayout改变背景时不能用setBackgroundResource。可以用setBackgroundDrawable
        QMUIStatusBarHelper.translucent(this);
        // menuId must be read before initView, since getAppMessage inside it sends the value as
        // the pid parameter.
        menuId = getIntent().getIntExtra("menuId",0);
        initView();
    }

    public void initView(){
        topBar.setTitle(R.string.VersionInfo);
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The history button opens the same screen as the Update Record row, without an actionUrl
        // extra, so VersionHistoryActivity falls back to its bundled asset page.
        topBar.addRightImageButton(R.mipmap.version_history,R.id.topbar_right_button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When FastClickUtil.isFastClick(v, 500) returns true the handler returns before
                // building an Intent; every click handler on this screen uses the same guard.
                if (FastClickUtil.isFastClick(v, 500)) {
                    return;
                }
                Intent intent = new Intent(VersionActivity.this, VersionHistoryActivity.class);
                startActivity(intent);
            }
        });

        PackageManager packageManger = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Flags 0 is enough, since only versionName is read from the result.
            packageInfo = packageManger.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionStr = packageInfo.versionName;
        // A versionName of "1.2.0" is shown as "v.1.2.0".
        textView.setText("v."+versionStr);

        QMUIGroupListView.Section section = new QMUIGroupListView.Section(this);
        // No extras are attached, so VersionFunctionActivity loads its bundled
        // versionFunctionIntro.html.
        section.addItemView(groupListView.createItemView(null,getString(R.string.VersionIntroduct),null, QMUICommonListItemView.HORIZONTAL,QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastClick(v, 500)) {
                    return;
                }
                Intent intent = new Intent(VersionActivity.this, VersionFunctionActivity.class);
                startActivity(intent);
            }
        });
        section.addItemView(groupListView.createItemView(null,getString(R.string.UpdateRecord),null, QMUICommonListItemView.HORIZONTAL,QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastClick(v, 500)) {
                    return;
                }
                Intent intent = new Intent(VersionActivity.this, VersionHistoryActivity.class);
                startActivity(intent);
            }
        });

        // The third row does not navigate; it starts the update check in checkApp.
        section.addItemView(groupListView.createItemView(null,getString(R.string.VersionUpdate),null, QMUICommonListItemView.HORIZONTAL,QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastClick(v, 500)) {
                    return;
                }
                checkApp();
            }
        });
        section.addTo(groupListView);
        getAppMessage();
        //隐私协议clickspan
        linkSpan.setText(getClickableSpan());
        linkSpan.setClickable(true);
        // Without LinkMovementMethod the TextView does not route taps to ClickableSpan.onClick.
        linkSpan.setMovementMethod(LinkMovementMethod.getInstance());

        linkSpan2.setText(getClickableSpan2());
        linkSpan2.setClickable(true);
        linkSpan2.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Builds a SpannableString from policy_topbar with one clickable span covering the whole text,
     * so a tap anywhere on it opens CommonWebviewActivity with loadUrl "policy.html" and the same
     * string resource as the title id.
     */
    public SpannableString getClickableSpan(){
        SpannableString spanableInfo = new SpannableString(getResources().getText(R.string.policy_topbar));
        //设置可点击文字
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (FastClickUtil.isFastClick(view, 500)) {
                    return;
                }
                Intent intent = new Intent(VersionActivity.this,CommonWebviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("loadUrl","policy.html");
                bundle.putInt("topbarInt",R.string.policy_topbar);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            //去掉下划线
            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the link colour first, and only the underline is then turned off.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);

            }
        }, 0, spanableInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }
    /**
     * Same as getClickableSpan but uses policyperson_topbar; the page depends on projectType: 1
     * gives "policyPersonal2.html" and any other value gives "UserAgree.html".
     */
    public SpannableString getClickableSpan2(){
        SpannableString spanableInfo = new SpannableString(getResources().getText(R.string.policyperson_topbar));
        //设置可点击文字
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (FastClickUtil.isFastClick(view, 500)) {
                    return;
                }
                Intent intent = new Intent(VersionActivity.this,CommonWebviewActivity.class);
                Bundle bundle = new Bundle();
                if(Consts.projectType == 1){
                    bundle.putString("loadUrl","policyPersonal2.html");
                }else {
                    bundle.putString("loadUrl","UserAgree.html");
                }
                bundle.putInt("topbarInt",R.string.policyperson_topbar);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            //去掉下划线
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);

            }
        }, 0, spanableInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }


    // 获取app信息
    public void getAppMessage(){
        // baseUrl and accessToken are read from preferences on every call, with an empty string
        // when nothing is stored.
        String baseUrl = (String) SharedPreferencesUtils.getParam(VersionActivity.this, "baseUrl", "");
        String token = (String) SharedPreferencesUtils.getParam(VersionActivity.this, "accessToken", "");

        // The "english" parameter is "1" when the app language is English and "0" otherwise.
        String language = MultiLanguageUtil.getInstance().getLanguageType() == MultiLanguageUtil.LANGUAGE_EN ? "1" : "0";

        OkHttpUtils.get()//
                .url(baseUrl + "/getSubinfoVoByPid")//
                .addHeader("Authorization", token)
                .addParams("english", language)
                .addParams("pid", String.valueOf(menuId))
                .build()
                .execute(new DialogStringCallback(this) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(VersionActivity.this, R.string.call_fail,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try{
                            JSONObject object = JSON.parseObject(response);
                            String code = object.getString("code");
                            // code is compared as a string; a response with no "code" makes code
                            // null, which throws here and lands in the NullPointerException catch.
                            if (code.equals("200")) {
                                //成功
                                JSONObject resultObject = object.getJSONObject("data");
                                String result = resultObject.getString("menuList");
                                List<MenuItem> allMenuList = JSON.parseArray(result, MenuItem.class);
                                for(MenuItem item : allMenuList){
                                    if(item.getfCode().equals("Copyright") || item.getfCode().equals("CopyrightLower")){
                                        copyRight.setText(item.getfExplain());
                                    }
                                }
                            }else if(code.equals("5000")){
                                JSONObject dataObject = object.getJSONObject("data");
                                String stackTrace = dataObject.getString("stackTrace");
                                CodeUtil.showCodeTip(VersionActivity.this, code,stackTrace);
                            } else {
                                CodeUtil.showCodeTip(VersionActivity.this, code,"");
                            }
                        }catch (JSONException e){
                            CodeUtil.showCodeTip(VersionActivity.this, "JSONException","");
                            e.printStackTrace();
                        }catch (NullPointerException e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    //检查是否有新版本
    public void checkApp(){
        // Builds the XUpdate request against a host constant from Consts plus the version path,
        // allows background downloading and leaves parsing to CustomUpdateParser.
        XUpdate.newBuild(this)
                .updateUrl(Consts.norralinIpAddress + "/SubstationWEBV2/sys/getAndroidVersion")
                .supportBackgroundUpdate(true)
                .updateParser(new CustomUpdateParser())
                .update();
    }
    //自定义版本更新解析类,需实现IUpdateParser接口。该接口包含两个待实现方法： parseJson() 和 isAsyncParser()。前者是用来解析后台返回的json数据；
    // 后者代表是否需要异步解析。如果是异步解析，你需要在 parseJson()回调后回调result；如果是同步解析，直接return 相应的UpdateEntity实体即可。
    public class CustomUpdateParser implements IUpdateParser {

        /**
         * Runs synchronously because isAsyncParser returns false; a body that parses to null
         * returns null.
         */
        @Override
        public UpdateEntity parseJson(String json) throws Exception {
            com.alibaba.fastjson.JSONObject object = JSON.parseObject(json);
            if(object!=null) {
                // Only the exact string "Yes" counts as an update; any other value, including
                // "yes", takes the no-update branch.
                String updateResult = object.getString("update");
                if (updateResult.equals("Yes")) {
                    //有新版本，要更新
                    String fVersion = object.getString("fVersion");
                    String fAppurl = object.getString("fAppurl");
                    String fUpdatelog = object.getString("fUpdatelog");
                    //"fTargetsize": "5.5M"
                    String fTargetsize = object.getString("fTargetsize");
                    String fConstraints = object.getString("fConstraints");

                    // Only the first character of fVersion becomes the version code: "2.3.1" gives
                    // substring "2" and code 2.
                    int version = Integer.parseInt(fVersion.substring(0, 1));
                    // "5.5M" splits to "5.5", and 5.5 * 1024 = 5632.0 is cast to 5632 KB.
                    int fileSize = (int) (Double.valueOf(fTargetsize.split("M")[0]) * 1024 * 1);//5.5M将文件大小转化为KB

                    UpdateEntity updateEntity = new UpdateEntity()
                            .setHasUpdate(true)
                            .setForce(!fConstraints.equals("false"))
                            .setVersionName(fVersion)
                            .setVersionCode(version)
                            .setUpdateContent(fUpdatelog)
                            .setDownloadUrl(fAppurl)
                            .setSize(fileSize);
                    return updateEntity;
                } else {
                    //没有新版本,无需更新
                    Toast.makeText(VersionActivity.this, R.string.no_newVersion, Toast.LENGTH_SHORT).show();
                    UpdateEntity updateEntity = new UpdateEntity().setHasUpdate(false);
                    return updateEntity;
                }
            }else {
                return null;
            }

        }


        /**
         * This callback overload is left empty and is only meant to be used when isAsyncParser
         * returns true.
         */
        @Override
        public void parseJson(String s, IUpdateParseCallback iUpdateParseCallback) throws Exception {

        }

        @Override
        public boolean isAsyncParser() {
            // false makes XUpdate use the returned UpdateEntity from parseJson(String).
            return false;
        }
    }

}
