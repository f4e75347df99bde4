/*
 * Static helpers that request and check Android runtime permissions through ActivityCompat and
 * turn a request's grant results into RPResultListener calls.
 */
package kr.co.welmevia.iotcam.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public class RuntimePermissionUtil {
    private RuntimePermissionUtil(){}

    /**
     * Calls the listener once per entry, so a request for two permissions with one granted fires
     * both onPermissionGranted and onPermissionDenied; an empty array fires nothing.
     */
    public static void onRequestPermissionsResult(int[] grantResults, RPResultListener listener){
                if (grantResults.length > 0) {
                    for(int grant : grantResults) {
                        if (grant == PackageManager.PERMISSION_GRANTED){
                            listener.onPermissionGranted();
                        }else{
                            listener.onPermissionDenied();
                        }
                    }
                }
    }

    public static void requestPermission(Activity activity, String[] permissions, int requestCode){
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void requestPermission(Activity activity, String permission, int requestCode){
        requestPermission(activity, new String[]{permission}, requestCode);
    }

    public static boolean checkPermissonGranted(Context context, String permission){
        return (ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
    }
}
