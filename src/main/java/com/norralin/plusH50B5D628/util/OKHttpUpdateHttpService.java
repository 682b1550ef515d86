/*
 * Serves XUpdate's IUpdateHttpService through OkHttpUtils. Version checks go out as GET or POST
 * with every parameter turned into a string, and one StringCallback wrapper passes the text
 * response or the error back to XUpdate. Downloads are tagged with their own URL so cancelDownload
 * can cancel them by that same URL. Their FileCallBack saves into path/fileName and forwards
 * start, progress, error and the finished File to XUpdate's DownloadCallback.
 */
package com.norralin.plusH50B5D628.util;

import androidx.annotation.NonNull;

import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * XUpdate 版本检查与下载的网络请求，基于 OkHttpUtils
 */
public class OKHttpUpdateHttpService implements IUpdateHttpService {

    @Override
    public void asyncGet(@NonNull String url, @NonNull Map<String, Object> params, @NonNull Callback callBack) {
        OkHttpUtils.get()
                .url(url)
                .params(transform(params))
                .build()
                .execute(toStringCallback(callBack));
    }

    @Override
    public void asyncPost(@NonNull String url, @NonNull Map<String, Object> params, @NonNull Callback callBack) {
        OkHttpUtils.post()
                .url(url)
                .params(transform(params))
                .build()
                .execute(toStringCallback(callBack));
    }

    @Override
    public void download(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull final DownloadCallback callback) {
        // The URL doubles as the tag. Two downloads of the same URL therefore share a tag, and
        // cancelDownload on it stops both.
        OkHttpUtils.get()
                .url(url)
                .tag(url)
                .build()
                .execute(new FileCallBack(path, fileName) {
                    @Override
                    public void onBefore(Request request, int id) {
                        callback.onStart();
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        callback.onProgress(progress, total);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        callback.onSuccess(response);
                    }
                });
    }

    @Override
    public void cancelDownload(@NonNull String url) {
        OkHttpUtils.getInstance().cancelTag(url);
    }

    //检查请求的结果交给XUpdate
    private StringCallback toStringCallback(final Callback callBack) {
        return new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callBack.onError(e);
            }

            @Override
            public void onResponse(String response, int id) {
                callBack.onSuccess(response);
            }
        };
    }

    //参数值转为字符串
    private Map<String, String> transform(Map<String, Object> params) {
        Map<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // String.valueOf turns a null value into the text "null" and the number 2 into "2".
            // The LinkedHashMap keeps the caller's parameter order.
            map.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return map;
    }
}
