package kr.co.welmevia.iotcam.blackbox.setting;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.model.BlackboxInfo;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.utils.CubeEnc;
import kr.co.welmevia.iotcam.utils.Preferences;
import kr.co.welmevia.iotcam.utils.SimpleAlert;

/**
 * Last step of adding a blackbox camera: the scanned serial (extra SERNR) and a name; Add stores it
 * in the blackbox list.
 */
public class BlackboxWizardStep3Activity extends AppCompatActivity {
    EditText tvSerial;
    EditText editTextName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cctv);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.common_arrow_back_64x64);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tvSerial = (EditText) findViewById(R.id.tvSerial);
        editTextName = (EditText) findViewById(R.id.editTextName);
        String sernr = getIntent().getStringExtra("SERNR");
        if (sernr != null) tvSerial.setText(sernr);
        ((Button) findViewById(R.id.btnAdd1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBlackbox();
            }
        });
    }

    void addBlackbox() {
        String serial = CubeEnc.dec(tvSerial.getText().toString().trim());
        String name = editTextName.getText().toString().trim();
        if (serial == null || !serial.contains(":")) {
            SimpleAlert.alert(Preferences.appTitle(), getString(R.string.PLEASE_INPUT_SERIAL), this);
            return;
        }
        if (name.isEmpty()) {
            SimpleAlert.alert(Preferences.appTitle(), getString(R.string.PLEASE_INPUT_CAM_NAME), this);
            return;
        }
        CamControlCommon camControlCommon = CamControlCommon.Instance();
        camControlCommon.setContext(getApplicationContext());
        camControlCommon.getM_blackboxLists();
        camControlCommon.addBlackboxInfo(new BlackboxInfo(serial, name));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
