// Stand-in for AndroidVideoCache (com.danikula:videocache), which no reachable registry serves.
// No local proxy runs: a URL is cached when its file (named by Md5FileNameGenerator) is present in
// the cache directory, and the URL to read it from is then that file's file:// URL; otherwise it
// is the original URL. The default cache directory is <external or internal cache dir>/video-cache;
// the Builder can set another.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.danikula.videocache.file.Md5FileNameGenerator;

import java.io.File;

public class HttpProxyCacheServer {

    private static final String INDIVIDUAL_DIR_NAME = "video-cache";

    private final File mCacheRoot;
    private final Md5FileNameGenerator mFileNameGenerator = new Md5FileNameGenerator();

    public HttpProxyCacheServer(Context context) {
        this(defaultCacheDirectory(context));
    }

    private HttpProxyCacheServer(File cacheRoot) {
        mCacheRoot = cacheRoot;
    }

    public boolean isCached(String url) {
        if (url == null) {
            throw new NullPointerException("Url can't be null!");
        }
        return getCacheFile(url).exists();
    }

    /** The file:// URL of the cached copy, or the original URL when nothing is cached. */
    public String getProxyUrl(String url) {
        if (isCached(url)) {
            return Uri.fromFile(getCacheFile(url).getAbsoluteFile()).toString();
        }
        return url;
    }

    private File getCacheFile(String url) {
        return new File(mCacheRoot, mFileNameGenerator.generate(url));
    }

    private static File defaultCacheDirectory(Context context) {
        File cacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = context.getExternalCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return new File(cacheDir, INDIVIDUAL_DIR_NAME);
    }

    public static final class Builder {

        private final Context mContext;
        private File mCacheRoot;

        public Builder(Context context) {
            mContext = context.getApplicationContext();
        }

        public Builder cacheDirectory(File file) {
            mCacheRoot = file;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(mCacheRoot != null ? mCacheRoot : defaultCacheDirectory(mContext));
        }
    }
}
