/*
 * Uploads a log file in chunks and resumes from a character offset saved in preferences under
 * LOG_INDEX. startUpload runs synchronously on the calling thread: it reads a chunk of
 * READ_LINE_ONCE lines at the saved offset, then sends it through CommonBusiness. A fresh
 * countdown latch blocks for each attempt, for up to 100 seconds, until the callback reports the
 * result. A chunk is retried up to mTryTime times. After a success the offset advances by the
 * chunk's length and is saved. When no chunk is left, the file is deleted and the offset is reset
 * to 0. cancelUpload clears mStart and releases the latch, so the loop stops at its next check.
 */
package com.tuya.smart.android.common.log;

import android.content.Context;
import android.text.TextUtils;

import com.tuya.smart.android.common.business.CommonBusiness;
import com.tuya.smart.android.common.utils.FileUtil;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.NetworkUtil;
import com.tuya.smart.android.device.utils.PreferencesUtil;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 日志监控读取
 */
public class LogUpload implements ILogUpload {
    /**
     * Path of the single file uploaded and deleted on completion.
     */
    private final String mPath;
    private final int READ_LINE_ONCE;
    private static final String LOG_INDEX = "LOG_INDEX";
    private CommonBusiness mCommonBusiness;
    /**
     * Running flag, volatile so a cancel from another thread is seen inside the blocking loop.
     */
    private volatile boolean mStart;
    private Context mContext;
    private int mTryTime;
    private final boolean mOnlyWifiUpload;

    /**
     * Latch for the current attempt only; it is replaced on every try, and callbacks capture their
     * own copy.
     */
    private LogCountDownLatch mCountLatch;

    public static class LogCountDownLatch extends CountDownLatch {
        private boolean mSuccess;

        public LogCountDownLatch(int count) {
            super(count);
        }

        /**
         * Counts down to zero, so every thread awaiting this latch is released.
         */
        public void onDestroy() {
            while (0 < getCount()) {
                countDown();
            }
        }

        public boolean isSuccess() {
            return mSuccess;
        }

        public void setSuccess(boolean success) {
            mSuccess = success;
        }
    }

    private static final String TAG = "LogUpload ggg";

    public LogUpload(LogUploadBuilder logUploadBuilder) {
        mPath = logUploadBuilder.getUploadFilePath();
        READ_LINE_ONCE = logUploadBuilder.getNumLineUploadOnce();
        mContext = logUploadBuilder.getContext();
        mOnlyWifiUpload = logUploadBuilder.getOnlyWifiUpload();
        mTryTime = logUploadBuilder.getTryTimeUpload();
    }

    /**
     * The saved offset is advanced by the chunk's character count and compared with file.length().
     * With the default of 1 line and 3 tries, each line is sent up to 3 times. If every try fails,
     * the method returns without advancing the offset, and the same line is retried on the next
     * startUpload. The network and file check runs after each chunk, so a Wi-Fi drop stops the
     * upload with progress kept.
     */
    private void uploadLog(File file) {
        int index = PreferencesUtil.getInt(LOG_INDEX);
        long fileLength = file.length();
        while (index < fileLength) {
            String log = FileUtil.readFileByLine(file, index, READ_LINE_ONCE);
            if (TextUtils.isEmpty(log)) {
                break;
            }
            for (int index1 = 0; index1 < mTryTime; index1++) {
                if (!mStart) {
                    return;
                }
                tryUploadLog(log);
                if (mCountLatch.isSuccess()) {
                    break;
                }
            }
            if (!mCountLatch.isSuccess()) {
                return;
            }
            L.d(TAG, log);
            index += log.length();
            PreferencesUtil.set(LOG_INDEX, index);
            if (!canUpload()) {
                return;
            }
        }
        uploadFinish(file);
    }

    private void uploadFinish(File file) {
        FileUtil.deleteFileSafely(file);
        PreferencesUtil.set(LOG_INDEX, 0);
        mStart = false;
    }

    private void tryUploadLog(String log) {
        // A new latch for each attempt, so a late callback from an earlier try cannot release this
        // wait.
        mCountLatch = new LogCountDownLatch(1);
        try {
            // Lines containing these markers go to a separate endpoint, which treats any failure
            // as failure.
            if (log.contains("net_socket_ping") || log.contains("ui_download_time")) {
                uploadLog1(log);
            } else {
                uploadLog(log);
            }

            // The result of the timeout is ignored: after 100 seconds with no callback, isSuccess
            // is still false and the attempt counts as failed.
            mCountLatch.await(100, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void uploadLog(String log) {
        L.d(TAG, "uploadLog");
        final LogCountDownLatch latch = mCountLatch;
        mCommonBusiness.updateLog(log, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean businessData, String errorMessage) {
                // Only error code "103" counts as a failure to retry; any other failure is
                // reported as success, so that chunk is skipped and the offset moves past it.
                if (TextUtils.equals(bizResponse.getErrorCode(), "103")) {
                    latch.setSuccess(false);
                    latch.countDown();
                } else {
                    onSuccess(bizResponse, businessData, errorMessage);
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean businessData, String errorMessage) {
                latch.setSuccess(true);
                latch.countDown();
            }
        });
    }

    private void uploadLog1(String log) {
        L.d(TAG, "uploadLog");
        final LogCountDownLatch latch = mCountLatch;
        mCommonBusiness.updateLog1(log, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean businessData, String errorMessage) {
                latch.setSuccess(false);
                latch.countDown();
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean businessData, String errorMessage) {
                latch.setSuccess(true);
                latch.countDown();
            }
        });
    }

    @Override
    public void startUpload() {
        // Guards against a second concurrent run and against a missing file or a non-Wi-Fi network
        // when Wi-Fi is required.
        if (mStart || !canUpload()) {
            return;
        }
        mStart = true;
        // A new business object for each run, so cancelUpload destroys only the one in use.
        mCommonBusiness = new CommonBusiness();
        File file = new File(mPath);
        uploadLog(file);
        mStart = false;
    }

    private boolean canUpload() {
        // Wi-Fi is checked only when mOnlyWifiUpload is set; otherwise, the file merely has to
        // exist.
        return FileUtil.isExists(mPath) && (!mOnlyWifiUpload || NetworkUtil.isWifiConnected(mContext));
    }

    @Override
    public void cancelUpload() {
        mStart = false;
        if (mCommonBusiness != null) {
            mCommonBusiness.onDestroy();
        }
        if (mCountLatch != null) {
            // A single countDown is enough because each latch is created with count 1; isSuccess
            // stays false unless a callback has already set it.
            mCountLatch.countDown();
        }
    }

}
