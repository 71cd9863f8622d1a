// Stand-in for PictureSelector 2.x in the package this app uses (cn.luck.picture.lib), which no
// reachable registry serves: the fluent settings of one gallery request. forResult opens Android's
// content picker (ACTION_GET_CONTENT) for the kind of media, allowing several items when the
// selection mode is multiple and maxSelectNum is above 1. The settings that shaped the library's
// own grid screen (theme, span count, previews, zoom animation, camera cell, crop, the minimum
// count its done button waited for, sync or async compression) have no screen to shape here and
// are accepted as they are.
package cn.luck.picture.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import cn.luck.picture.lib.config.PictureMimeType;

public class PictureSelectionModel {

    /** selectionMode value for picking several items. */
    private static final int MULTIPLE = 2;

    private final PictureSelector mSelector;
    final int mimeType;
    int maxSelectNum = 9;
    int selectionMode = MULTIPLE;
    boolean gif = false;
    boolean compress = false;
    int minimumCompressSizeKb = 100;
    int videoMaxSizeMb = 0;

    PictureSelectionModel(PictureSelector selector, int mimeType) {
        mSelector = selector;
        this.mimeType = mimeType;
    }

    public PictureSelectionModel theme(int themeStyleId) {
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        return this;
    }

    /** 1 single, 2 multiple. */
    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel previewImage(boolean enablePreview) {
        return this;
    }

    public PictureSelectionModel previewVideo(boolean enablePreviewVideo) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        return this;
    }

    /** Whether GIF images may be picked. */
    public PictureSelectionModel isGif(boolean isGif) {
        this.gif = isGif;
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        return this;
    }

    /** Whether images larger than minimumCompressSize get a compressed copy. */
    public PictureSelectionModel compress(boolean isCompress) {
        this.compress = isCompress;
        return this;
    }

    public PictureSelectionModel synOrAsy(boolean synOrAsy) {
        return this;
    }

    /** Largest video, in MB, that may be picked (0: any). */
    public PictureSelectionModel videoMaxSize(int videoMaxSizeMb) {
        this.videoMaxSizeMb = videoMaxSizeMb;
        return this;
    }

    /** Images up to this size in KB are not compressed. */
    public PictureSelectionModel minimumCompressSize(int size) {
        this.minimumCompressSizeKb = size;
        return this;
    }

    /** Opens the picker; the result reaches onActivityResult of the activity or fragment. */
    public void forResult(int requestCode) {
        Activity activity = mSelector.getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (mimeType == PictureMimeType.ofImage()) {
            intent.setType("image/*");
        } else if (mimeType == PictureMimeType.ofVideo()) {
            intent.setType("video/*");
        } else {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        }
        if (selectionMode == MULTIPLE && maxSelectNum > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        PictureSelector.sLastSelection = this;
        try {
            Fragment fragment = mSelector.getFragment();
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可用的相册", Toast.LENGTH_SHORT).show();
        }
    }
}
