/*
 * Shows the account and security settings screen: a list section with the signed-in account name,
 * plus password-change rows fetched from the server. onCreate reads the parent menu id from the
 * intent and then calls initView, which builds the account row and starts an asynchronous GET for
 * that menu's sub-entries. The shared section field collects rows from both the synchronous setup
 * and the network callback. It is attached to the list view only once, at the end of whichever
 * callback runs, so rows appear in a fixed order: the account row first, then menu rows in server
 * order.
 */
package com.norralin.plusH50B5D628.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norralin.plusH50B5D628.BaseActivity;
import com.norralin.plusH50B5D628.R;
import com.norralin.plusH50B5D628.entity.MenuItem;
import com.norralin.plusH50B5D628.util.Base64Util;
import com.norralin.plusH50B5D628.util.CodeUtil;
import com.norralin.plusH50B5D628.util.DialogStringCallback;
import com.norralin.plusH50B5D628.util.FastClickUtil;
import com.norralin.plusH50B5D628.util.MultiLanguageUtil;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import okhttp3.Call;

/**
 * Views are injected by ButterKnife in onCreate, so the bound fields are null until bind has run.
 */
public class AccountAndSecutityActivity extends BaseActivity  {


    /**
     * Filled in initView and in the HTTP callback, then added to mGroupListView by that callback;
     * it must not be added before the callback finishes adding rows.
     */
    private QMUIGroupListView.Section section;
    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;
    @BindView(R.id.topbar_settingWeb)
    QMUITopBarLayout topBar;
    /**
     * Parent menu id sent as the pid query parameter; 0 when the launching intent has no menuId
     * extra.
     */
    private int menuId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appsetting);
        ButterKnife.bind(this);
        QMUIStatusBarHelper.translucent(this);
        menuId = getIntent().getIntExtra("menuId",0);
        initView();

    }
    private void initView() {
        topBar.setTitle(R.string.account_security);
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        int smallIconSize = QMUIDisplayHelper.dp2px(this, 20);
        // The stored userName preference goes through Base64Util.decode before it is shown, and
        // defaults to an empty string when nothing was saved.
        String userName = Base64Util.decode((String) SharedPreferencesUtils.getParam(this,"userName","") );
        section = QMUIGroupListView.newSection(this);
        section.setLeftIconSize(smallIconSize, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setUseTitleViewForSectionSpace(false);
        QMUICommonListItemView itemWithDetailRight1 = mGroupListView.createItemView(null,
                getString(R.string.account), userName, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        section.addItemView(itemWithDetailRight1, null);

        String baseUrl = (String) SharedPreferencesUtils.getParam(this,"baseUrl","" );
        String accessToken = (String)SharedPreferencesUtils.getParam(this,"accessToken","");
        // Only LANGUAGE_EN maps to "1"; every other language type sends "0".
        String language = MultiLanguageUtil.getInstance().getLanguageType()==MultiLanguageUtil.LANGUAGE_EN?"1":"0";

        // The URL is baseUrl plus the endpoint path, and the raw access token is sent as the
        // Authorization header; the DialogStringCallback base shows the loading dialog while the
        // request runs.
        OkHttpUtils.get().url(baseUrl + "/getSubinfoVoByPid" )
                .addHeader("Authorization",accessToken)
                .addParams("english", language)  // 0:中文 1:英文
                .addParams("pid", String.valueOf(menuId))
                .build().execute(new DialogStringCallback(AccountAndSecutityActivity.this) {   //数据请求，加载对话框
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                Toast.makeText(AccountAndSecutityActivity.this, R.string.call_fail, Toast.LENGTH_SHORT).show();
                // On a network failure the section is still attached, so the screen shows at least
                // the account row.
                section.addTo(mGroupListView);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = JSON.parseObject(response);
                    String code = object.getString("code");
                    // Any code other than "200" or "5000" goes to CodeUtil with an empty detail; a
                    // missing code makes equals throw NullPointerException, which the later catch
                    // only prints.
                    if(code.equals("200")){
                        String menuList= object.getJSONObject("data").getString("menuList");
                        List<MenuItem> menuItems = JSON.parseArray(menuList, MenuItem.class);
                        // An empty or missing menuList adds no rows, but the section is still
                        // attached after the try block.
                        if(menuItems != null && menuItems.size()>0)
                        {
                            for(final  MenuItem menuItem:menuItems){
                                // Only the codes changePWD and changeSecPwd produce rows; other
                                // entries are skipped. menuItem is final because the click
                                // listener captures it.
                                if(menuItem.getfCode().equals("changePWD")){
                                    QMUICommonListItemView itemWithBasic_1 = mGroupListView.createItemView(null,menuItem.getfMenuname(),
                                            null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
                                    section.addItemView(itemWithBasic_1, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Clicks that FastClickUtil reports as fast for the
                                            // 500 interval are dropped, which stops one tap from
                                            // opening ChangePassActivity twice.
                                            if(!FastClickUtil.isFastClick(v, 500)){
                                                Intent intent = new Intent(AccountAndSecutityActivity.this,ChangePassActivity.class);
                                                intent.putExtra("titleName",menuItem.getfMenuname());
                                                intent.putExtra("pushType","changePwd");
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                }else if(menuItem.getfCode().equals("changeSecPwd")){
                                    // Built the same way as the changePWD row; the only difference
                                    // is the pushType extra, which ChangePassActivity receives.
                                    QMUICommonListItemView itemWithBasic_2 = mGroupListView.createItemView(null,menuItem.getfMenuname(),
                                            null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
                                    section.addItemView(itemWithBasic_2, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if(!FastClickUtil.isFastClick(v, 500)){
                                                Intent intent = new Intent(AccountAndSecutityActivity.this,ChangePassActivity.class);
                                                intent.putExtra("titleName",menuItem.getfMenuname());
                                                intent.putExtra("pushType","changeSecPwd");
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }else if(code.equals("5000")){
                        // For code 5000 the server's stackTrace field is passed to CodeUtil as the
                        // detail text.
                        String stackTrace = object.getJSONObject("data").getString("stackTrace");
                        CodeUtil.showCodeTip(AccountAndSecutityActivity.this,code,stackTrace);
                    }else{
                        CodeUtil.showCodeTip(AccountAndSecutityActivity.this,code,"");
                    }
                } catch (JSONException e) {
                    CodeUtil.showCodeTip(AccountAndSecutityActivity.this,"JSONException","");
                    e.printStackTrace();
                }catch (NullPointerException e){
                    // A NullPointerException from a missing data, menuList or fCode is only
                    // printed, so rows added before the failure stay in the section.
                    e.printStackTrace();
                }
                // Runs after both the success path and either caught exception, so the section is
                // attached exactly once per response.
                section.addTo(mGroupListView);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
