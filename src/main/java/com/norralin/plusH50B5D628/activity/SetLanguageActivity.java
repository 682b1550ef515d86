/*
 * Language settings screen that offers Simplified Chinese and English as a checked list and saves
 * through a top-bar button. selectedLanguage starts as the current type from MultiLanguageUtil.
 * Clicks on the list change only that field and the check marks, and nothing is applied until
 * save. Saving calls updateRootMenu, which applies the language and fetches the root menu for it.
 * It always ends by starting MainActivity, whether the request succeeds or fails.
 */
package com.norralin.plusH50B5D628.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norralin.plusH50B5D628.BaseActivity;
import com.norralin.plusH50B5D628.MainActivity;
import com.norralin.plusH50B5D628.R;
import com.norralin.plusH50B5D628.entity.Consts;
import com.norralin.plusH50B5D628.util.DialogStringCallback;
import com.norralin.plusH50B5D628.util.FastClickUtil;
import com.norralin.plusH50B5D628.util.MultiLanguageUtil;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SetLanguageActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Pending choice, held as a MultiLanguageUtil language constant; until save it can differ from
     * the applied language.
     */
    private int selectedLanguage ;
    @BindView(R.id.topbar_setLanguage)
    QMUITopBarLayout topBarLayout ;
    @BindView(R.id.lanListView)
    QMUIGroupListView mGroupListView;
    /**
     * Each row's tag stores its language constant, which both initView and onClick compare
     * against.
     */
    private QMUICommonListItemView english ,chinese,auto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setlanguage);
        ButterKnife.bind(this);
        QMUIStatusBarHelper.translucent(this);
        selectedLanguage=MultiLanguageUtil.getInstance().getLanguageType();
        initView();

    }



    public void initView() {
        //topbar
        topBarLayout.setTitle(R.string.settting_language);
        topBarLayout.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topBarLayout.addRightTextButton(R.string.save, QMUIViewHelper.generateViewId()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastClick(v,500)){
                    return;
                }
                // A tap flagged by FastClickUtil is dropped, so a quick second tap does not start
                // another request.
                updateRootMenu();
            }
        });
        //中文English listview
        chinese = mGroupListView.createItemView(getResources().getString(R.string.setting_simplified_chinese));
        chinese.setTag(MultiLanguageUtil.LANGUAGE_CHINESE_SIMPLIFIED);
        english = mGroupListView.createItemView(getResources().getString(R.string.setting_language_english));
        english.setTag(MultiLanguageUtil.LANGUAGE_EN);
        QMUIGroupListView.newSection(this)
                .setUseTitleViewForSectionSpace(false)
                .addItemView(chinese,this)
                .addItemView(english,this)
                .addTo(mGroupListView);

        //设置之前选定的语言
        if ((Integer) chinese.getTag() == selectedLanguage) {
            setChinese();
        }else if((Integer) english.getTag() == selectedLanguage){
            setEnglish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v instanceof QMUICommonListItemView ){
            // The tag is the Integer set in initView; both rows added there carry one, so unboxing
            // it here holds.
            switch ((Integer) v.getTag()){
                case MultiLanguageUtil.LANGUAGE_EN:
                    setEnglish();
                    break;
                case MultiLanguageUtil.LANGUAGE_CHINESE_SIMPLIFIED:
                    setChinese();
                    break;
                default:
                    break;
            }
        }
    }


    //设置中文
    public void setChinese(){
        // The custom accessory shows the check image on this row and the other row's accessory is
        // cleared, so only one row looks selected.
        chinese.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM);
        chinese.addAccessoryCustomView(getCheckedView());
        english.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        //修改选定语言
        selectedLanguage =MultiLanguageUtil.LANGUAGE_CHINESE_SIMPLIFIED;

    }
    //设置English
    public void setEnglish(){
        english.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM);
        english.addAccessoryCustomView(getCheckedView());
        chinese.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        //修改选定语言
        selectedLanguage =MultiLanguageUtil.LANGUAGE_EN;
    }
    //切换语言->更新根目录->切换语言->获取新的RootMenu关键字
    public void updateRootMenu() {
        // The language is applied before the request, so MainActivity starts with it even if the
        // fetch fails.
        MultiLanguageUtil.getInstance().updateLanguage(selectedLanguage);
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        String accessToken = (String) SharedPreferencesUtils.getParam(getApplicationContext(), "accessToken", "");
        String baseUrl = (String) SharedPreferencesUtils.getParam(getApplicationContext(), "baseUrl", "");
        String englishFlag;
        // The server's english parameter is "1" only for English and "0" for any other selection.
        if (selectedLanguage ==MultiLanguageUtil.LANGUAGE_EN){
            englishFlag="1";
        }else {
            englishFlag="0";
        }
        // The Authorization header carries the stored access token as is, and projectType comes
        // from Consts.
        OkHttpUtils.get()
                .url(baseUrl+ "/getRootMenu")
                .addHeader("Authorization", accessToken)
                .addParams("english", englishFlag)
                .addParams("projectType", String.valueOf(Consts.projectType))
                .build()
                .execute(new DialogStringCallback(this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the stored root menu is left unchanged, but MainActivity is
                        // still started.
                        Toast.makeText(SetLanguageActivity.this, R.string.call_fail, Toast.LENGTH_SHORT).show();
                        startActivity(intent);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            //保存根目录
                            JSONObject jsonObject = new JSONObject(response);
                            // optJSONObject returns null when "data" is missing or not an object,
                            // so optString then throws the NullPointerException caught below. A
                            // missing rootMenu key stores an empty string.
                            JSONObject menuParam = jsonObject.optJSONObject("data");
                            String rootMenu = menuParam.optString("rootMenu");
                            SharedPreferencesUtils.setParam(SetLanguageActivity.this, "rootMenu", rootMenu);
                            startActivity(intent);
                        } catch (JSONException e) {
                            // Both malformed JSON and a missing data object show cloud_fail and
                            // still start MainActivity.
                            Toast.makeText(SetLanguageActivity.this, R.string.cloud_fail, Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                            startActivity(intent);
                        }catch (NullPointerException e){
                            Toast.makeText(SetLanguageActivity.this, R.string.cloud_fail, Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                            startActivity(intent);
                        }
                    }
                });
    }

    //自定义Accessory对应的ImageView
    public ImageView getCheckedView() {
        // Builds a new ImageView on each call, because a view can have only one parent and each
        // row needs its own check mark.
        ImageView imageView = new ImageView(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(R.mipmap.checked);
        return imageView;
    }

}
