// Stand-in for ypx ImagePicker, written from the app's calls: the photo, image or video comes from the system by intent.
package com.ypx.imagepicker;

import android.content.Intent;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.ypx.imagepicker.bean.selectconfig.CropConfig;
import com.ypx.imagepicker.builder.MultiPickerBuilder;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.presenter.IPickerPresenter;

public class ImagePicker {

    public static void takePhotoAndCrop(FragmentActivity activity, IPickerPresenter presenter, CropConfig cropConfig,
                                        OnImagePickCompleteListener listener) {
        // No crop screen: the crop is cut from the centre, where ImagePicker lets the user adjust
        // it.
        PickerFragment.start(activity, new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cropConfig, null, listener);
    }

    public static MultiPickerBuilder withMulti(IPickerPresenter presenter) {
        return new MultiPickerBuilder();
    }

    /** The video is copied into the picker directory as videoName.mp4 (not into DCIM). */
    public static void takeVideo(FragmentActivity activity, String videoName, long maxDuration, boolean isCopyInDCIM,
                                 OnImagePickCompleteListener listener) {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                .putExtra(MediaStore.EXTRA_DURATION_LIMIT, (int) (maxDuration / 1000));
        PickerFragment.start(activity, intent, null, videoName, listener);
    }
}
