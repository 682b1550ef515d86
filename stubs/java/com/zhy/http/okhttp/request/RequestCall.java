// Stand-in for zhy okhttputils RequestCall, written from the app's calls: runs the request on OkHttp and delivers the callback on the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    /**
     * Every callback gets id 0, since this stub has no builder id(); the library passes the id set
     * on the builder.
     */
    private static final int ID = 0;
    private final OkHttpRequestBuilder<?> builder;

    public RequestCall(OkHttpRequestBuilder<?> builder) {
        this.builder = builder;
    }

    /** onBefore runs at once on the calling thread; onResponse or onError, then onAfter, on the main thread. */
    public <T> void execute(final Callback<T> callback) {
        final Handler delivery = OkHttpUtils.getInstance().getDelivery();
        Request request;
        try {
            request = builder.createRequest();
        } catch (IllegalArgumentException e) {
            deliverError(delivery, callback, null, e);
            return;
        }
        // A null callback fails here; the library swaps in a default callback instead.
        callback.onBefore(request, ID);
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(delivery, callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        throw new IOException("Canceled!");
                    }
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, response's code is: " + response.code());
                    }
                    T result = callback.parseNetworkResponse(response, ID);
                    delivery.post(() -> {
                        callback.onResponse(result, ID);
                        callback.onAfter(ID);
                    });
                } catch (Exception e) {
                    deliverError(delivery, callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliverError(Handler delivery, Callback<?> callback, Call call, Exception e) {
        delivery.post(() -> {
            callback.onError(call, e, ID);
            callback.onAfter(ID);
        });
    }
}
