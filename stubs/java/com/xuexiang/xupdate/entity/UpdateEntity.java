// Stand-in for XUpdate UpdateEntity, written from the app's calls: what the parser found on the server.
package com.xuexiang.xupdate.entity;

public class UpdateEntity {
    private boolean hasUpdate;
    private boolean isForce;
    private String versionName;
    private String updateContent;
    private final DownloadEntity downloadEntity = new DownloadEntity();

    public boolean isHasUpdate() {
        return hasUpdate;
    }

    public UpdateEntity setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
        return this;
    }

    public boolean isForce() {
        return isForce;
    }

    public UpdateEntity setForce(boolean force) {
        isForce = force;
        return this;
    }

    /** Accepted; nothing reads the version code or the size. */
    public UpdateEntity setVersionCode(int versionCode) {
        return this;
    }

    public String getVersionName() {
        return versionName;
    }

    public UpdateEntity setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public UpdateEntity setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
        return this;
    }

    public UpdateEntity setDownloadUrl(String downloadUrl) {
        downloadEntity.setDownloadUrl(downloadUrl);
        return this;
    }

    /**
     * The size is dropped, while XUpdate's UpdateEntity passes it on to its DownloadEntity, whose
     * getSize returns it.
     */
    public UpdateEntity setSize(long size) {
        return this;
    }

    public DownloadEntity getDownLoadEntity() {
        return downloadEntity;
    }
}
