// Stand-in for the Hyphenate (Easemob) chat SDK 3.x class com.hyphenate.chat.EMFileMessageBody, the
// base of attachment bodies: the local path and the remote URL of the file, kept as given. When a
// message is sent without a remote URL, the in-process service uses the local file's URI as one.
package com.hyphenate.chat;

import java.io.File;

public class EMFileMessageBody extends EMMessageBody {

    public enum EMDownloadStatus {
        DOWNLOADING, SUCCESSED, FAILED, PENDING
    }

    private String localUrl;
    private String remoteUrl;
    private String fileName;
    private String secret;
    private long fileLength;
    private EMDownloadStatus downloadStatus = EMDownloadStatus.PENDING;

    public EMFileMessageBody(String localPath) {
        this.localUrl = localPath;
        if (localPath != null) {
            File file = new File(localPath);
            fileName = file.getName();
            fileLength = file.length();
            if (file.exists()) {
                downloadStatus = EMDownloadStatus.SUCCESSED;
            }
        }
    }

    public EMFileMessageBody(File file) {
        this(file == null ? null : file.getAbsolutePath());
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public long getFileSize() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public EMDownloadStatus downloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(EMDownloadStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
    }
}
