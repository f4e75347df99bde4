/*
 * Collects settings for LogUpload with chained setters. Default values are 1 line per chunk, Wi-Fi
 * only, and 3 tries per chunk. Path and context have no default and must be set before build.
 * build hands this builder to the LogUpload constructor, which reads each value then, so setter
 * calls made later do not change an upload already built.
 */
package com.tuya.smart.android.common.log;

import android.content.Context;

public class LogUploadBuilder {
    private int numLineUploadOnce = 1;
    private boolean onlyWifiUpload = true;
    private String uploadFilePath;
    private Context mContext;
    private int tryTimeUpload = 3;

    public int getNumLineUploadOnce() {
        return numLineUploadOnce;
    }

    public LogUploadBuilder setNumLineUploadOnce(int numLineUploadOnce) {
        this.numLineUploadOnce = numLineUploadOnce;
        return this;
    }

    public boolean getOnlyWifiUpload() {
        return onlyWifiUpload;
    }

    public LogUploadBuilder setOnlyWifiUpload(boolean onlyWifiUpload) {
        this.onlyWifiUpload = onlyWifiUpload;
        return this;
    }

    public String getUploadFilePath() {
        return uploadFilePath;
    }

    public LogUploadBuilder setUploadFilePath(String uploadFilePath) {
        this.uploadFilePath = uploadFilePath;
        return this;
    }

    public LogUpload build() {
        return new LogUpload(this);
    }

    public Context getContext() {
        return mContext;
    }

    public LogUploadBuilder setContext(Context context) {
        mContext = context;
        return this;
    }

    public int getTryTimeUpload() {
        return tryTimeUpload;
    }

    /**
     * Zero or a negative value means no attempt runs, so no chunk can succeed and no progress is
     * made.
     */
    public LogUploadBuilder setTryTimeUpload(int tryTime) {
        this.tryTimeUpload = tryTime;
        return this;
    }
}
