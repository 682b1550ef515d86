// Stand-in for ypx ImagePicker ImageItem, written from the app's calls: the picked file and its crop.
package com.ypx.imagepicker.bean;

public class ImageItem {
    private String path;
    private String cropUrl;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCropUrl() {
        return cropUrl;
    }

    public void setCropUrl(String cropUrl) {
        this.cropUrl = cropUrl;
    }
}
