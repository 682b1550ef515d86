// Stand-in for XUpdate DownloadEntity, written from the app's calls: the apk's url and check.
package com.xuexiang.xupdate.entity;

import java.io.File;

public class DownloadEntity {
    private String downloadUrl;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public DownloadEntity setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    /** The file must exist and not be empty. */
    public boolean isApkFileValid(File file) {
        // No MD5 is compared here, unlike XUpdate, which also checks a given MD5.
        return file != null && file.isFile() && file.length() > 0;
    }
}
