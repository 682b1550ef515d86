// Stand-in for XUpdate's update builder, written from the app's calls (MainActivity, VersionActivity): check, prompt, download, install.
package com.xuexiang.xupdate;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.xuexiang.xupdate.entity.DownloadEntity;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.proxy.IUpdateParser;

import java.io.File;

public class UpdateManager {
    private final Context context;
    private String updateUrl;
    private IUpdateParser updateParser;

    UpdateManager(Context context) {
        this.context = context;
    }

    public UpdateManager updateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
        return this;
    }

    /** Accepted; the download always goes on after the prompt has closed. */
    public UpdateManager supportBackgroundUpdate(boolean supportBackgroundUpdate) {
        return this;
    }

    public UpdateManager updateParser(IUpdateParser updateParser) {
        this.updateParser = updateParser;
        return this;
    }

    public void update() {
        XUpdate xUpdate = XUpdate.get();
        xUpdate.httpService.asyncGet(updateUrl, xUpdate.params, new IUpdateHttpService.Callback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The synchronous parseJson is always called and isAsyncParser is never read,
                    // while XUpdate calls the callback form when the parser reports itself as
                    // asynchronous.
                    onParsed(updateParser.parseJson(result));
                } catch (Exception e) {
                    _XUpdate.onUpdateError(UpdateError.CHECK_PARSE, e.getMessage());
                }
            }

            @Override
            public void onError(Throwable error) {
                _XUpdate.onUpdateError(UpdateError.CHECK_NET_REQUEST, error.getMessage());
            }
        });
    }

    private void onParsed(UpdateEntity entity) {
        if (entity == null) {
            _XUpdate.onUpdateError(UpdateError.CHECK_PARSE, "no update entity");
        } else if (!entity.isHasUpdate()) {
            _XUpdate.onUpdateError(UpdateError.CHECK_NO_NEW_VERSION, "no new version");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle("v" + entity.getVersionName())
                    .setMessage(entity.getUpdateContent())
                    .setCancelable(!entity.isForce())
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> download(entity));
            if (!entity.isForce()) {
                builder.setNegativeButton(android.R.string.cancel, null);
            }
            builder.show();
        }
    }

    private void download(UpdateEntity entity) {
        final XUpdate xUpdate = XUpdate.get();
        final DownloadEntity downloadEntity = entity.getDownLoadEntity();
        String fileName = context.getPackageName() + "_" + entity.getVersionName() + ".apk";
        xUpdate.httpService.download(downloadEntity.getDownloadUrl(), xUpdate.application.getCacheDir().getPath(), fileName,
                new IUpdateHttpService.DownloadCallback() {
                    @Override
                    public void onStart() {
                    }

                    // Progress is dropped, so no download progress is shown, unlike XUpdate's own
                    // prompt, which displays it.
                    @Override
                    public void onProgress(float progress, long total) {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // There is no fallback installer here, so setOnInstallListener must have
                        // been called, while XUpdate installs through its own default listener
                        // when none is set.
                        if (xUpdate.installListener.onInstallApk(context, file, downloadEntity)) {
                            xUpdate.installListener.onInstallApkSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        _XUpdate.onUpdateError(UpdateError.DOWNLOAD_FAILED, throwable.getMessage());
                    }
                });
    }
}
