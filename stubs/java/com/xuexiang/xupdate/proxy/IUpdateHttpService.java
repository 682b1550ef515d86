// Stand-in for XUpdate IUpdateHttpService, written from the app's calls: the app's network layer for the check and the download.
package com.xuexiang.xupdate.proxy;

import java.io.File;
import java.util.Map;

public interface IUpdateHttpService {
    void asyncGet(String url, Map<String, Object> params, Callback callBack);

    void asyncPost(String url, Map<String, Object> params, Callback callBack);

    void download(String url, String path, String fileName, DownloadCallback callback);

    void cancelDownload(String url);

    /** Called back on the main thread. */
    interface Callback {
        void onSuccess(String result);

        void onError(Throwable error);
    }

    /** Called back on the main thread. */
    interface DownloadCallback {
        void onStart();

        void onProgress(float progress, long total);

        void onSuccess(File file);

        void onError(Throwable throwable);
    }
}
