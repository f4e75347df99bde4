/*
 * Shows the app title full screen on a solid background for SHOW_MS, then returns RESULT_OK and
 * closes. Pressing back ends it at once with the same result. The timer and back both run the same
 * done runnable.
 */
package kr.co.welmevia.iotcam;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import kr.co.welmevia.iotcam.utils.Preferences;

/**
 * The intro the home screen shows first: the app's title for a moment, then back to the home
 * screen with RESULT_OK.
 */
public class IntroActivity extends Activity {
    static final long SHOW_MS = 1500;
    /**
     * Created on the UI thread, so done runs there.
     */
    private final Handler handler = new Handler();
    private final Runnable done = new Runnable() {
        @Override
        public void run() {
            setResult(RESULT_OK);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(Preferences.appTitle());
        title.setTextSize(32);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(ContextCompat.getColor(this, R.color.White));
        title.setBackgroundColor(ContextCompat.getColor(this, R.color.intro_background0));
        setContentView(title);
        handler.postDelayed(done, SHOW_MS);
    }

    @Override
    public void onBackPressed() {
        // The pending post is removed first, so done doesn't run a second time after the activity
        // has finished.
        handler.removeCallbacks(done);
        done.run();
    }
}
