// Stand-in for zhy okhttputils FileCallBack, for the app's update download: the body saved as a file, with progress.
package com.zhy.http.okhttp.callback;

import android.os.Handler;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

public abstract class FileCallBack extends Callback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, int id) throws IOException {
        Handler delivery = OkHttpUtils.getInstance().getDelivery();
        long total = response.body().contentLength();
        File directory = new File(destFileDir);
        directory.mkdirs();
        File file = new File(directory, destFileName);
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long sum = 0;
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                sum += n;
                float progress = sum * 1.0f / total;
                delivery.post(() -> inProgress(progress, total, id));
            }
        }
        return file;
    }
}
