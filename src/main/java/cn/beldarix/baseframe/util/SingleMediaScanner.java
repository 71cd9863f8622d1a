/*
 * Asks the system media scanner to index one file and tells a listener when that is done. The
 * constructor connects a MediaScannerConnection built on the application context. Once connected,
 * the client starts a scan of the file's absolute path, and when that scan completes the
 * connection is closed and the listener is called. Scanning begins as soon as the object is
 * constructed, with no separate start call.
 */
package cn.beldarix.baseframe.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;
import java.lang.ref.WeakReference;

public class SingleMediaScanner {
    private MediaScannerConnection mMs;
    private File mFile;
    private ScanListener mListener;

    public SingleMediaScanner(Context context, File f, ScanListener listener) {
        mFile = f;
        mListener = listener;
        mMs = new MediaScannerConnection(context.getApplicationContext(), new MyClient(SingleMediaScanner.this));
        mMs.connect();
    }

    /**
     * Holds the scanner only through a weak reference, so callbacks that arrive after it has been
     * garbage collected do nothing.
     */
    public static class MyClient implements MediaScannerConnection.MediaScannerConnectionClient {
        private WeakReference<SingleMediaScanner> weakReference;

        MyClient(SingleMediaScanner singleMediaScanner) {
            weakReference = new WeakReference<>(singleMediaScanner);
        }

        public void onMediaScannerConnected() {
            if (weakReference != null && weakReference.get() != null) {
                SingleMediaScanner singleMediaScanner = weakReference.get();
                singleMediaScanner.scannerConnected();
            }

        }

        public void onScanCompleted(String path, Uri uri) {
            if (weakReference != null && weakReference.get() != null) {
                SingleMediaScanner singleMediaScanner = weakReference.get();
                singleMediaScanner.scanComplete(path, uri);
            }

        }
    }

    /**
     * 扫描完成监听
     */
    public interface ScanListener {
        void scanComplete();
    }

    /**
     * 连接成功后扫描文件
     */
    private void scannerConnected() {
        // A null MIME type leaves the scanner to infer the type from the file's extension.
        mMs.scanFile(mFile.getAbsolutePath(), null);
    }

    /**
     * 扫描完成关闭连接
     */
    private void scanComplete(String path, Uri uri) {
        // The connection is closed before the listener is notified, because one completed scan is
        // all this object asks for.
        mMs.disconnect();
        LogUtil.INSTANCE.show("Finished scanning " + path, "camera");
        if (mListener != null) {
            mListener.scanComplete();
        }
    }
}
