/*
 * Receives each permission's outcome from RuntimePermissionUtil.onRequestPermissionsResult.
 */
package kr.co.welmevia.iotcam.utils;

interface RPResultListener {
    void onPermissionGranted();

    void onPermissionDenied();
}
