/*
 * Screen that edits one user field and saves it through APIService.editUserInfo. editCode, taken
 * from the intent, picks both the title and the request parameter name. The Save button,
 * rate-limited by FastClickUtil, sends fUserid plus that one parameter with the stored token. On
 * code "200" it sets Consts.isChanged, returns the new text to the caller as RESULT_OK and closes.
 * Other codes go to CodeUtil.showCodeTip.
 */
package com.norralin.plusH50B5D628.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.norralin.plusH50B5D628.APIService;
import com.norralin.plusH50B5D628.BaseActivity;
import com.norralin.plusH50B5D628.R;
import com.norralin.plusH50B5D628.entity.Consts;
import com.norralin.plusH50B5D628.util.CodeUtil;
import com.norralin.plusH50B5D628.util.FastClickUtil;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;
import com.norralin.plusH50B5D628.view.ClearEditText;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Edits one value of the user (editCode 1 name, 2 phone, 3 email, as UserInfoActivity numbers
 * them) and returns it as "newValue" once the server saved it.
 */
public class EditInfoActivity extends BaseActivity {
    /**
     * TITLES and PARAMS are parallel arrays indexed by editCode - 1, so code 2 gives the tel title
     * and the parameter "fUserphone".
     */
    private static final int[] TITLES = {R.string.nickname, R.string.tel, R.string.email};
    private static final String[] PARAMS = {"fUsername", "fUserphone", "fUseremail"};
    private ClearEditText editText;
    private int editCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editinfo);
        // Defaults to 1, the name, when the extra is absent. A value outside 1 to 3 makes the
        // array lookups throw.
        editCode = getIntent().getIntExtra("editCode", 1);
        editText = findViewById(R.id.edit_value);
        editText.setText(getIntent().getStringExtra("editValue"));
        QMUITopBarLayout topBar = findViewById(R.id.topbar);
        topBar.setTitle(TITLES[editCode - 1]).setTextColor(Color.WHITE);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.app_color_blue));
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topBar.addRightTextButton(R.string.save, R.id.topbar_right_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that FastClickUtil reports as fast within a 500 ms window is dropped, so
                // a quick double tap does not send two requests.
                if (FastClickUtil.isFastClick(v, 500)) {
                    return;
                }
                saveValue();
            }
        });
    }

    private void saveValue() {
        // Read when Save is pressed and held in a final variable, so the callback returns exactly
        // the text that was sent.
        final String newValue = editText.getText().toString();
        String baseUrl = (String) SharedPreferencesUtils.getParam(this, "baseUrl", "");
        String accessToken = (String) SharedPreferencesUtils.getParam(this, "accessToken", "");
        Map<String, String> params = new HashMap<>();
        params.put("fUserid", (String) SharedPreferencesUtils.getParam(this, "userId", ""));
        params.put(PARAMS[editCode - 1], newValue);
        // A new Retrofit is built for each save from the stored baseUrl. The "/" is appended
        // because Retrofit requires a base URL that ends in a slash. No converter is set, so the
        // call yields a raw ResponseBody.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl + "/")
                .build();
        retrofit.create(APIService.class).editUserInfo(accessToken, params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // An error HTTP status leaves body() null. The body also parses with a null
                    // "code" when that key is missing. Either case throws NullPointerException,
                    // which is only logged below, with no message shown.
                    JSONObject jsonObject = JSON.parseObject(response.body().string());
                    String code = jsonObject.getString("code");
                    if (code.equals("200")) {
                        Consts.isChanged = true;
                        Intent intent = new Intent();
                        intent.putExtra("newValue", newValue);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (code.equals("5000")) {
                        // For code "5000" the tip also shows the server's data.stackTrace text.
                        String stackTrace = jsonObject.getJSONObject("data").getString("stackTrace");
                        CodeUtil.showCodeTip(EditInfoActivity.this, code, stackTrace);
                    } else {
                        CodeUtil.showCodeTip(EditInfoActivity.this, code, "");
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON shows a tip with the label "JSONException".
                    CodeUtil.showCodeTip(EditInfoActivity.this, "JSONException", "");
                    e.printStackTrace();
                } catch (IOException | NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure shows call_fail and keeps the screen open, so the user can
                // save again.
                Toast.makeText(EditInfoActivity.this, R.string.call_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
