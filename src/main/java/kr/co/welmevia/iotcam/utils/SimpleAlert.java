/*
 * Builds AlertDialogs with OK/Cancel labels from resources or labels given by the caller, and
 * reports a button choice through Callback. The Activity variants return at once, showing nothing
 * and calling nothing back, when the activity is already destroyed on API levels above 17. The
 * Context variant skips that check and returns the builder unshown. Some variants also finish the
 * activity on OK.
 */
package kr.co.welmevia.iotcam.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;

import kr.co.welmevia.iotcam.R;

public class SimpleAlert {
    /**
     * The positive button reports result true and cancel false; the negative button reports result
     * false and cancel true. Cancelling the dialog with back makes no call at all.
     */
    public interface Callback {
        public void onResponse(Boolean result, Boolean cancel);
    }

    public static void alertWithCallBack(String title, String message, final Activity activity, final Callback callback) {
        // A dialog cannot be shown for a destroyed activity, so the method returns silently and
        // the callback is never invoked in that case.
        if (Build.VERSION.SDK_INT > 17 && activity.isDestroyed())
            return;

        new AlertDialog.Builder(activity)
                .setTitle(title).setMessage(message).setCancelable(true)
                .setPositiveButton(activity.getString(R.string.CUBE_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.onResponse(true, false);
                    }
                })
                .setNegativeButton(activity.getString(R.string.CUBE_CANCEL), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.onResponse(false, true);
                    }
                })
                .show();
    }
    /**
     * Same behaviour as the variant above, with caller-supplied labels for the positive and
     * negative buttons.
     */
    public static void alertWithCallBack(String title, String message,
                                         String which1, String which2,
                                         final Activity activity, final Callback callback) {
        if (Build.VERSION.SDK_INT > 17 && activity.isDestroyed() )
            return;

        new AlertDialog.Builder(activity)
                .setTitle(title).setMessage(message).setCancelable(true)
                .setPositiveButton(which1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.onResponse(true, false);
                    }
                })
                .setNegativeButton(which2, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.onResponse(false, true);
                    }
                })
                .show();
    }
    /**
     * Returns the configured builder without showing it; the caller must call show() on a context
     * that can host a dialog, since no destroyed-activity check is made here.
     */
    public static AlertDialog.Builder alertWithCallBack(String title, String message,
                                         String which1, String which2,
                                         final Context context, final Callback callback){
        int sdkVersion = Build.VERSION.SDK_INT;

        return new AlertDialog.Builder(context)
                .setTitle(title).setMessage(message).setCancelable(true)
                .setPositiveButton(which1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.onResponse(true, false);
                    }
                })
                .setNegativeButton(which2, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.onResponse(false, true);
                    }
                });
    }
    /**
     * Both buttons only dismiss and nothing is reported, so the two choices cannot be told apart.
     */
    public static void alertWithCancel(String title, String message, Activity activity) {
        if (Build.VERSION.SDK_INT > 17 && activity.isDestroyed() )
            return;

        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(activity.getString(R.string.CUBE_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(true)
                .setNegativeButton(activity.getString(R.string.CUBE_CANCEL), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
    /**
     * Logs the message under the tag Alert, then shows it with a single OK button.
     */
    public static void alert(String title, String message, final Activity activity) {
        if (Build.VERSION.SDK_INT > 17 && activity.isDestroyed())
            return;

        Log.d("Alert",message);

        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(activity.getString(R.string.CUBE_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(true).show();
    }
    /**
     * OK finishes the activity before dismissing; cancelling with back leaves the activity
     * running.
     */
    public static void alertwithFinish(String title, String message, final Activity activity) {
        if (Build.VERSION.SDK_INT > 17 && activity.isDestroyed())
            return;
        if (Build.VERSION.SDK_INT > 17 && activity.isDestroyed())
            return;

        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(activity.getString(R.string.CUBE_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                        dialog.dismiss();
                    }
                })
                .setCancelable(true).show();
    }
    /**
     * On OK, this clears WifiInfomation.bDnsResolve, sets RESULT_OK for the caller, then finishes
     * the activity; Cancel only dismisses, so no result is set and the activity stays open.
     */
    public static void alertwithFinishAndResultOK(String title, String message, final Activity activity) {
        if (Build.VERSION.SDK_INT > 17 && activity.isDestroyed())
            return;

        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(activity.getString(R.string.CUBE_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WifiInfomation.bDnsResolve = false;
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                        dialog.dismiss();
                    }
                })
                .setCancelable(true)
                .setNegativeButton(activity.getString(R.string.CUBE_CANCEL), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
