/* Stand-in for the IoT vendor SDK's LogUploadService, which no registry serves. */
package com.tuya.smart.android.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import com.tuya.smart.android.common.log.LogUploadBuilder;
import com.tuya.smart.android.common.utils.L;

/** Sends the SDK's log file (L.logToServer) to the vendor's cloud, then stops. */
public class LogUploadService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new LogUploadBuilder().setContext(this).setUploadFilePath(L.logFile(this).getPath()).build().startUpload();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
