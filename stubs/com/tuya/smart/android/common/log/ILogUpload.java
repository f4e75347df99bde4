/* Stand-in for the IoT vendor SDK's ILogUpload, which no registry serves. */
package com.tuya.smart.android.common.log;

public interface ILogUpload {
    void startUpload();
    void cancelUpload();
}
