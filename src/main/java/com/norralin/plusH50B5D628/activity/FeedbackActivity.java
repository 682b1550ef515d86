/*
 * Screen with one text box whose top-bar Confirm button sends the text as feedback. A click that
 * passes FastClickUtil calls sendFeedback. sendFeedback rejects empty text, builds Retrofit from
 * the stored baseUrl and sends the text with the stored accessToken. Code "200" shows a success
 * toast and closes the screen. Other codes, parse errors and network failures show a message and
 * keep the text for another try.
 */
package com.norralin.plusH50B5D628.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.norralin.plusH50B5D628.APIService;
import com.norralin.plusH50B5D628.BaseActivity;
import com.norralin.plusH50B5D628.R;
import com.norralin.plusH50B5D628.util.CodeUtil;
import com.norralin.plusH50B5D628.util.FastClickUtil;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Sends the typed feedback to the server with APIService.sendFeedback.
 */
public class FeedbackActivity extends BaseActivity {
    private EditText feedbackEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        feedbackEdit = findViewById(R.id.feedback_edit);
        QMUITopBarLayout topBar = findViewById(R.id.topbar);
        topBar.setTitle(R.string.feedback_title).setTextColor(Color.WHITE);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.app_color_blue));
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topBar.addRightTextButton(R.string.confirm, R.id.topbar_right_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that FastClickUtil marks as fast within a 500 ms window is ignored, so
                // the same feedback is not sent twice.
                if (FastClickUtil.isFastClick(v, 500)) {
                    return;
                }
                sendFeedback();
            }
        });
    }

    private void sendFeedback() {
        String content = feedbackEdit.getText().toString();
        // Only an empty string is rejected; text made only of spaces is sent as it is.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.feedback_empty_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        String baseUrl = (String) SharedPreferencesUtils.getParam(this, "baseUrl", "");
        String accessToken = (String) SharedPreferencesUtils.getParam(this, "accessToken", "");
        // Built anew for each send. The "/" is appended because Retrofit requires a base URL that
        // ends in a slash, and with no converter set the reply comes back as a raw ResponseBody.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl + "/")
                .build();
        retrofit.create(APIService.class).sendFeedback(accessToken, content).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // An error HTTP status leaves body() null and throws NullPointerException
                    // here, which is caught below and only logged.
                    JSONObject jsonObject = JSON.parseObject(response.body().string());
                    // A reply without "code" leaves code null, and the equals call then throws
                    // NullPointerException, which is logged with no message shown.
                    String code = jsonObject.getString("code");
                    if (code.equals("200")) {
                        Toast.makeText(FeedbackActivity.this, R.string.feedback_success, Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (code.equals("5000")) {
                        // For code "5000" the tip also shows the server's data.stackTrace text.
                        String stackTrace = jsonObject.getJSONObject("data").getString("stackTrace");
                        CodeUtil.showCodeTip(FeedbackActivity.this, code, stackTrace);
                    } else {
                        CodeUtil.showCodeTip(FeedbackActivity.this, code, "");
                    }
                } catch (JSONException e) {
                    CodeUtil.showCodeTip(FeedbackActivity.this, "JSONException", "");
                    e.printStackTrace();
                } catch (IOException | NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On network failure only call_fail is shown, and the screen and its text stay as
                // they are.
                Toast.makeText(FeedbackActivity.this, R.string.call_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
