// Stand-in for PictureSelector 2.x in the package this app uses (cn.luck.picture.lib), which no
// reachable registry serves. create(activity|fragment).openGallery(kind)...forResult(code) opens
// Android's own content picker (ACTION_GET_CONTENT) for that kind of media, so the pick comes
// back to the caller's onActivityResult with RESULT_OK; obtainMultipleResult(data) then turns the
// returned content into LocalMedia (a file path and MIME type; content without a file path is
// copied into the app's cache), applying the settings of the last forResult: the kind, the
// gif switch, the video size cap, maxSelectNum, and the compression of images above
// minimumCompressSize.
package cn.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import cn.luck.picture.lib.config.PictureMimeType;
import cn.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Unlike the library, which opens its own gallery screen and hands the chosen LocalMedia back
 * inside the result intent, this selector lets the system picker return URIs and rebuilds the
 * LocalMedia in obtainMultipleResult. The request settings travel through the static
 * sLastSelection rather than the intent, so a result is filtered by the last forResult that
 * reached its launch. sAppContext must have been set by a create call with a non-null activity
 * before any content URI can be resolved.
 */
public final class PictureSelector {

    private static final String TAG = "PictureSelector";
    private static final String CACHE_DIR = "picture_selector";
    /** Longest side of a compressed image. */
    private static final int COMPRESS_MAX_SIDE = 1280;
    private static final int COMPRESS_QUALITY = 80;

    /** The settings of the last forResult, applied by obtainMultipleResult. */
    static volatile PictureSelectionModel sLastSelection;
    /** Resolves the returned content; set by create. */
    static volatile Context sAppContext;

    private final WeakReference<Activity> mActivity;
    private final WeakReference<Fragment> mFragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        mActivity = new WeakReference<>(activity);
        mFragment = new WeakReference<>(fragment);
        if (activity != null) {
            sAppContext = activity.getApplicationContext();
        }
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    /** The result goes to the fragment's onActivityResult. */
    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.getActivity(), fragment);
    }

    /** mimeType: PictureMimeType.ofAll(), ofImage() or ofVideo(). */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType);
    }

    Activity getActivity() {
        return mActivity.get();
    }

    Fragment getFragment() {
        return mFragment.get();
    }

    // ---------------------------------------------------------------- result

    /** The media picked in the result intent of forResult; empty when there is none. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // The library returns the list its gallery put into the intent. Here the list is rebuilt
        // from the intent's clip and data URIs, with duplicates dropped, then filtered by kind,
        // the gif switch and the video size cap, and cut at maxSelectNum. So a RESULT_OK pick can
        // come back shorter or empty.
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        PictureSelectionModel selection = sLastSelection;
        Context context = sAppContext;
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null && !uris.contains(uri)) {
                    uris.add(uri);
                }
            }
        }
        if (data.getData() != null && !uris.contains(data.getData())) {
            uris.add(data.getData());
        }
        int mimeType = selection != null ? selection.mimeType : PictureMimeType.ofAll();
        int maxSelectNum = selection != null ? selection.maxSelectNum : Integer.MAX_VALUE;
        boolean tooLarge = false;
        for (Uri uri : uris) {
            if (result.size() >= maxSelectNum) {
                break;
            }
            LocalMedia media = toLocalMedia(context, uri);
            if (media == null) {
                continue;
            }
            String type = media.getPictureType();
            boolean image = type.startsWith("image");
            boolean video = type.startsWith("video");
            if ((mimeType == PictureMimeType.ofImage() && !image)
                    || (mimeType == PictureMimeType.ofVideo() && !video)
                    || (!image && !video)) {
                continue;
            }
            if (selection != null && !selection.gif && type.equals("image/gif")) {
                continue;
            }
            if (video && selection != null && selection.videoMaxSizeMb > 0
                    && new File(media.getPath()).length() > selection.videoMaxSizeMb * 1024L * 1024L) {
                tooLarge = true;
                continue;
            }
            if (image && selection != null && selection.compress && context != null) {
                compress(context, media, selection.minimumCompressSizeKb);
            }
            result.add(media);
        }
        if (tooLarge && context != null) {
            Toast.makeText(context, "视频大小不能超过" + selection.videoMaxSizeMb + "M", Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    private static LocalMedia toLocalMedia(Context context, Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            String path = uri.getPath();
            if (path == null || !new File(path).isFile()) {
                return null;
            }
            return new LocalMedia(path, mimeTypeOf(path, null));
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme) || context == null) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        String type = null;
        String path = null;
        String name = null;
        try {
            type = resolver.getType(uri);
        } catch (RuntimeException e) {
            Log.w(TAG, "no type for " + uri, e);
        }
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int dataColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (dataColumn >= 0) {
                    path = cursor.getString(dataColumn);
                }
                int nameColumn = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameColumn >= 0) {
                    name = cursor.getString(nameColumn);
                }
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot query " + uri, e);
        }
        if (path == null || !new File(path).isFile() || !new File(path).canRead()) {
            path = copyToCache(context, uri, name, type);
        }
        if (path == null) {
            return null;
        }
        return new LocalMedia(path, mimeTypeOf(path, type));
    }

    /** Copies content that has no readable file into the app's cache; null on failure. */
    private static String copyToCache(Context context, Uri uri, String name, String type) {
        File dir = new File(context.getCacheDir(), CACHE_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        String fileName = name != null ? new File(name).getName() : null;
        if (fileName == null || fileName.isEmpty()) {
            String extension = type != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(type) : null;
            fileName = "media" + (extension != null ? "." + extension : "");
        }
        File file = new File(dir, System.currentTimeMillis() + "_" + fileName);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot copy " + uri, e);
            file.delete();
            return null;
        }
        return file.getAbsolutePath();
    }

    private static String mimeTypeOf(String path, String reported) {
        if (reported != null && (reported.startsWith("image/") || reported.startsWith("video/"))) {
            return reported;
        }
        int dot = path.lastIndexOf('.');
        String extension = dot >= 0 ? path.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (type != null) {
            return type;
        }
        switch (extension) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "webp":
                return "image/webp";
            case "bmp":
                return "image/bmp";
            case "mp4":
                return "video/mp4";
            case "3gp":
                return "video/3gpp";
            case "webm":
                return "video/webm";
            case "mkv":
                return "video/x-matroska";
            case "mov":
                return "video/quicktime";
            case "avi":
                return "video/avi";
            default:
                return reported != null ? reported : "application/octet-stream";
        }
    }

    /**
     * Writes a smaller JPEG copy of an image larger than minimumKb (longest side at most
     * COMPRESS_MAX_SIDE) and points compressPath at it. GIFs, small images and copies that would
     * not be smaller stay as they are.
     */
    private static void compress(Context context, LocalMedia media, int minimumKb) {
        File source = new File(media.getPath());
        // The library has its own compressor; this stub only downsamples and re-encodes as JPEG at
        // COMPRESS_QUALITY. For example, a 4000x3000 photo is decoded at inSampleSize 2, because
        // 4000 is above twice COMPRESS_MAX_SIDE and 2000 is not, and is then scaled from 2000x1500
        // to 1280x960.
        if ("image/gif".equals(media.getPictureType()) || source.length() <= minimumKb * 1024L) {
            return;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        if (longer <= 0) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longer / options.inSampleSize > COMPRESS_MAX_SIDE * 2) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            return;
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > COMPRESS_MAX_SIDE) {
            float scale = COMPRESS_MAX_SIDE / (float) side;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        File dir = new File(context.getCacheDir(), CACHE_DIR + "/compress");
        File file = new File(dir, System.currentTimeMillis() + "_" + source.getName().replaceAll("\\.[^.]*$", "") + ".jpg");
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return;
            }
            try (OutputStream out = new FileOutputStream(file)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, out)) {
                    file.delete();
                    return;
                }
            }
        } catch (IOException e) {
            file.delete();
            return;
        }
        if (file.length() == 0 || file.length() >= source.length()) {
            file.delete();
            return;
        }
        media.setCompressPath(file.getAbsolutePath());
        media.setCompressed(true);
    }
}
