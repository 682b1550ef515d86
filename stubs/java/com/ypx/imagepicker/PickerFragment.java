// Stand-in part of ypx ImagePicker, written from the app's calls: a headless fragment that starts the system's camera or picker and turns its result into an ImageItem.
package com.ypx.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.selectconfig.CropConfig;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.utils.PBitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PickerFragment extends Fragment {
    private static final int REQUEST_CODE = 1433;
    private CropConfig cropConfig;
    private String videoName;
    private OnImagePickCompleteListener listener;

    /** cropConfig null means a video, saved as videoName.mp4. */
    public static void start(FragmentActivity activity, Intent intent, CropConfig cropConfig, String videoName,
                      OnImagePickCompleteListener listener) {
        PickerFragment fragment = new PickerFragment();
        fragment.setRetainInstance(true);
        fragment.cropConfig = cropConfig;
        fragment.videoName = videoName;
        fragment.listener = listener;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "ypx_image_picker").commitNow();
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Context context = requireContext();
        requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        File directory = PBitmapUtils.getPickerFileDirectory(context);
        long time = System.currentTimeMillis();
        ImageItem item = new ImageItem();
        try {
            if (cropConfig == null) {
                File video = new File(directory, videoName + ".mp4");
                try (InputStream in = context.getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(video)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                item.setPath(video.getPath());
            } else {
                Bitmap bitmap;
                if (data.getData() != null) {
                    item.setPath(data.getData().toString());
                    try (InputStream in = context.getContentResolver().openInputStream(data.getData())) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                } else {
                    // A camera given no output file returns the photo in the "data" extra.
                    bitmap = data.getParcelableExtra("data");
                    // A camera given no output file puts only a small thumbnail in the data extra,
                    // so the photo saved here and the crop cut from it are much smaller than a
                    // full-size camera image.
                    File photo = new File(directory, "IMG_" + time + ".jpg");
                    writeJpeg(bitmap, photo);
                    item.setPath(photo.getPath());
                }
                File crop = new File(directory, "crop_" + time + ".jpg");
                writeJpeg(crop(bitmap), crop);
                item.setCropUrl(crop.getPath());
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        listener.onImagePickComplete(items);
    }

    // The largest area of the crop ratio around the centre of the picture.
    private Bitmap crop(Bitmap source) {
        int ratioX = cropConfig.getCropRatioX();
        int ratioY = cropConfig.getCropRatioY();
        int width = Math.min(source.getWidth(), source.getHeight() * ratioX / ratioY);
        int height = width * ratioY / ratioX;
        return Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
    }

    private static void writeJpeg(Bitmap bitmap, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }
}
