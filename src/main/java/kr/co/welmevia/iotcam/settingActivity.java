/*
 * Shows app settings: the mobile-data switch, the HD priority switch, a link to the album, the app
 * version and an IP line. Each switch is loaded from Preferences and writes back on every change.
 * Tapping the version text repeatedly toggles a stored test mode and redraws the version line to
 * show it. Each resume resets the IP flags and empties the IP text.
 */
package kr.co.welmevia.iotcam;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import kr.co.welmevia.iotcam.utils.Preferences;
import kr.co.welmevia.iotcam.utils.WifiInfomation;

public class settingActivity extends baseActivity {
    /**
     * Counts taps on the version text. It is reset only when test mode is toggled, and it starts
     * at 0 each time the activity is created.
     */
    int countForEnableTestMode = 0;
    @BindView(R.id.layoutHDPriority)
    RelativeLayout layoutHDPriority;
    @BindView(R.id.switchHDPriority)
    Switch switchHDPriority;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);


        // setStatusBarColor exists from API 21. It takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and FLAG_TRANSLUCENT_STATUS cleared.
        if (android.os.Build.VERSION.SDK_INT >= 21 ) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.Black));
        }

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.common_arrow_back_64x64);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Binds layoutHDPriority and switchHDPriority, so it must run before they are used below.
        ButterKnife.bind(this);

        setVersionText();

        final Switch switchLte = (Switch)findViewById(R.id.switchUse3GLTE);
        // The stored value is applied before the listener is attached, so loading it does not
        // write it back.
        switchLte.setChecked(Preferences.get3GLTESetting(this));

        switchLte.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Preferences.Save3GLTEOnOff(settingActivity.this, switchLte.isChecked());
            }
        });

        buttonEffect(findViewById(R.id.layoutAlbum));
        findViewById(R.id.layoutAlbum).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(settingActivity.this, albumActivity.class);
                startActivity(intent);
            }
        });

        // tapping the version text repeatedly toggles test mode
        final TextView tvVersion = (TextView)findViewById(R.id.tvVersion);
        tvVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trace: taps 1 to 11 raise the count to 11, with countdown toasts 4, 3, 2, 1, 0
                // on taps 7 to 11. Tap 12 finds the count above 10, resets it and flips test mode,
                // so twelve taps toggle it.
                if(countForEnableTestMode > 10 ) {
                    countForEnableTestMode = 0;
                    Preferences.setTestModeOn(settingActivity.this, !Preferences.getTestModeOn(settingActivity.this));
                    setVersionText();
                    showToast(String.format("Test mode %s", (Preferences.getTestModeOn(settingActivity.this) ? "활성화 됨":"비활성화 됨")));
                }
                else {
                    countForEnableTestMode++;
                    if(countForEnableTestMode > 6) {
                        showToast(String.format("Test mode %d 단계", (11 - countForEnableTestMode)));
                    }
                }

            }
        });

        layoutHDPriority.setVisibility(View.VISIBLE);
        // As with the LTE switch, the stored value is set before the listener exists.
        switchHDPriority.setChecked(Preferences.isHdPriority());

        switchHDPriority.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Preferences.setHdpriority(switchHDPriority.isChecked());
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getIPInfo();
    }

    void getIPInfo(){
        TextView tvIP = (TextView)findViewById(R.id.tvIP);

        ConnectivityManager cm = (ConnectivityManager) getSystemService( Context.CONNECTIVITY_SERVICE);
        // Both IP flags are cleared and the text emptied on every resume.
        WifiInfomation.bIPv6 = WifiInfomation.bIPv4 = false;
        tvIP.setText("");
    }

    void setVersionText() {
        TextView tvVersion = (TextView)findViewById(R.id.tvVersion);
        PackageInfo pinfo = null;
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(),0);
            // Shows versionName and versionCode, with (Test mode on!!) appended while test mode is
            // enabled. It is called again after each toggle so the marker follows the setting.
            tvVersion.setText(String.format("Version : %s(code %d)%s", pinfo.versionName,
                    pinfo.versionCode, (Preferences.getTestModeOn(this) ? "(Test mode on!!)":"")));

        } catch (PackageManager.NameNotFoundException e) {
            // Only this app's own package is looked up; on failure the text stays as it was.
            e.printStackTrace();
        }
    }

    @Override
    public void buttonEffect(View button) {
        button.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // A translucent black filter darkens the background while pressed; it is
                        // removed on ACTION_UP or ACTION_CANCEL.
                        v.getBackground().setColorFilter(Color.argb(30, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();

                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {

                        v.getBackground().clearColorFilter();
                        v.invalidate();

                        break;
                    }
                }
                // Returning false leaves the event unconsumed, so the view's click listener still
                // fires.
                return false;
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;

        } else {

            return super.onOptionsItemSelected(menuItem);
        }
    }
}
