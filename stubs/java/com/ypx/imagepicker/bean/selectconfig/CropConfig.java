// Stand-in for ypx ImagePicker CropConfig, written from the app's calls: the crop is cut to the ratio around the centre.
package com.ypx.imagepicker.bean.selectconfig;

public class CropConfig {
    private int cropRatioX = 1;
    private int cropRatioY = 1;

    public void setCropRatio(int x, int y) {
        cropRatioX = x;
        cropRatioY = y;
    }

    public int getCropRatioX() {
        return cropRatioX;
    }

    public int getCropRatioY() {
        return cropRatioY;
    }

    // Margin, style and gap colour shape an on-screen crop frame, which the system picker here does not have.
    public void setCropRectMargin(int margin) {
    }

    public void setCropStyle(int style) {
    }

    public void setCropGapBackgroundColor(int color) {
    }
}
