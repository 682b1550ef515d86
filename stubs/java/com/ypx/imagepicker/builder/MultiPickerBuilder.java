// Stand-in for ypx ImagePicker MultiPickerBuilder, written from the app's calls: picks one image from the system and crops it.
package com.ypx.imagepicker.builder;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.ypx.imagepicker.PickerFragment;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.bean.selectconfig.CropConfig;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class MultiPickerBuilder {
    private final Set<MimeType> mimeTypes = MimeType.ofImage();
    private final CropConfig cropConfig = new CropConfig();

    public MultiPickerBuilder mimeTypes(Set<MimeType> types) {
        mimeTypes.retainAll(types);
        return this;
    }

    public MultiPickerBuilder filterMimeTypes(MimeType... types) {
        mimeTypes.removeAll(Arrays.asList(types));
        return this;
    }

    public MultiPickerBuilder setCropRatio(int x, int y) {
        cropConfig.setCropRatio(x, y);
        return this;
    }

    public MultiPickerBuilder cropRectMinMargin(int margin) {
        cropConfig.setCropRectMargin(margin);
        return this;
    }

    public MultiPickerBuilder cropStyle(int style) {
        cropConfig.setCropStyle(style);
        return this;
    }

    public MultiPickerBuilder cropGapBackgroundColor(int color) {
        cropConfig.setCropGapBackgroundColor(color);
        return this;
    }

    public void crop(FragmentActivity activity, OnImagePickCompleteListener listener) {
        List<String> types = new ArrayList<>();
        for (MimeType type : mimeTypes) {
            types.add(type.toString());
        }
        // Opens the system content chooser, where the library shows its own picker and crop
        // screens; the kept mime names go in as EXTRA_MIME_TYPES.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
        PickerFragment.start(activity, intent, cropConfig, null, listener);
    }
}
