/*
 * Inspects every response of the shared OkHttp client, passing it on unchanged. For HTTP 200 JSON
 * bodies it reads the business "code": 401, 600 and 4001 are posted on EventBus as events typed
 * with that code as text, and 700 saves the returned "token" as accessToken. The body is read from
 * a clone of the buffer, so callers still receive it in full. Any failure while parsing is
 * swallowed.
 */
package com.norralin.plusH50B5D628;

import android.text.TextUtils;

import com.norralin.plusH50B5D628.entity.EventBusCarrier;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.greenrobot.eventbus.EventBus;

public class TokenInterceptor implements Interceptor {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The request always proceeds first; only the finished response is inspected.
        Response response = chain.proceed(chain.request());
        try {
            if (response.code() == 200) {
                ResponseBody responseBody = response.body();
                if (responseBody == null){
                    return  response;
                }

                Charset charset = UTF8;
                MediaType contentType = responseBody.contentType();
                BufferedSource source = responseBody.source();
                Buffer buffer = source.buffer();

                // 只处理json响应
                if(contentType!=null && contentType.toString().toLowerCase().equals("application/json;charset=utf-8")){

                }else {
                    return response;
                }

                // Buffers the whole body in memory so the clone below holds all of it.
                source.request(Long.MAX_VALUE);
                charset = contentType.charset(charset);
                // Cloning leaves the original buffer unread for downstream consumers. A body that
                // is not a JSON object throws here and is caught below.
                JSONObject jsonObject = JSON.parseObject(buffer.clone().readString(charset));
                if (jsonObject.containsKey("code")) {
                    //                            返回的json包含code参数并且将返回参数code取出来做判断
                    int code = jsonObject.getInteger("code");
                    //                            判断是不是返回401代表token过期
                    if (code == 401) {
                        EventBusCarrier eventBusCarrier = new EventBusCarrier();
                        eventBusCarrier.setEventType("401");
                        EventBus.getDefault().post(eventBusCarrier);
                    } else if (code == 700) {
                        String token = jsonObject.getString("token");
                        if (!TextUtils.isEmpty(token)) {
                            // An empty or missing token leaves the saved accessToken unchanged.
                            SharedPreferencesUtils.setParam(MyApplication.getContext(), "accessToken", token);
                        }
                    }else if (code == 600) {
                        EventBusCarrier eventBusCarrier = new EventBusCarrier();
                        eventBusCarrier.setEventType("600");
                        EventBus.getDefault().post(eventBusCarrier);
                    }else if (code == 4001) {
                        EventBusCarrier eventBusCarrier = new EventBusCarrier();
                        eventBusCarrier.setEventType("4001");
                        EventBus.getDefault().post(eventBusCarrier);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
