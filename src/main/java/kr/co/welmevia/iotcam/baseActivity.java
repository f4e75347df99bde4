package kr.co.welmevia.iotcam;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import kr.co.welmevia.iotcam.utils.ProgressDialog;
import kr.co.welmevia.iotcam.utils.WifiInfomation;

/**
 * The base of the app's screens: a busy overlay that any thread may show or hide, toasts, a pressed
 * effect for buttons, and whether the phone is on a camera's own access point.
 */
public class baseActivity extends AppCompatActivity {
    private ProgressDialog busy;

    /** Shows (with its message) or hides the busy overlay; Back on it closes the screen. */
    public void setanimation(boolean show, String msg) {
        setanimation(show, msg, false);
    }

    public void setanimation(final boolean show, final String msg, final boolean cancelable) {
        showBusy(show, msg, cancelable, true);
    }

    /** The busy overlay for long jobs (a firmware upgrade): Back does not close it nor the screen. */
    public void setanimationWithoutCancel(boolean show, String msg) {
        showBusy(show, msg, false, false);
    }

    private void showBusy(final boolean show, final String msg, final boolean cancelable, final boolean backCloses) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (busy != null && busy.isShowing()) busy.dismiss();
                busy = null;
                if (!show || isFinishing()) return;
                busy = backCloses ? ProgressDialog.createInstance(baseActivity.this)
                        : new ProgressDialog(baseActivity.this, android.R.style.Theme_Translucent_NoTitleBar) {
                    @Override
                    public void onBackPressed() {
                    }
                };
                busy.setCancelable(cancelable);
                busy.setMessage(msg);
                busy.show();
            }
        });
    }

    public boolean isConnectCubeAP() {
        return WifiInfomation.isConnectCubeAP(this);
    }

    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(baseActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Darkens the button's background while it is pressed. */
    public void buttonEffect(View button) {
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getBackground() == null) return false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getBackground().setColorFilter(Color.argb(30, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.getBackground().clearColorFilter();
                }
                v.invalidate();
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (busy != null && busy.isShowing()) busy.dismiss();
        super.onDestroy();
    }
}
