/*
 * Lets the user rename one camera: the screen opens showing the camera's current name, and the
 * toolbar save action, after a confirmation dialog, writes the edited name into the shared
 * CameraInfo for that serial and hands it to CamControlCommon.updateCameraInfo. The camera is
 * looked up once in onCreate from the SERIAL intent extra, and the dialog's OK handler later
 * changes that same object, so onCreate must have run before any save.
 */
package kr.co.welmevia.iotcam.Settings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.model.CameraInfo;
import kr.co.welmevia.iotcam.utils.Preferences;

public class cctvModifyNameActivity extends AppCompatActivity {

    EditText editTextName;
    Button btnChangeName;

    CamControlCommon camControlCommon = CamControlCommon.Instance();
    CameraInfo camInfo = null;

    private ProgressDialog mDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cctv_modify_name);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.setting_change_name);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.common_arrow_back_64x64);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        editTextName = (EditText) this.findViewById(R.id.editTextName);

        // The camera is resolved through the CamControlCommon singleton by the serial passed in
        // the SERIAL extra; camInfo is used right below, so the caller must pass the serial of a
        // camera the singleton knows.
        String serial = getIntent().getStringExtra("SERIAL");
        camInfo = camControlCommon.getCameraInfo(serial);


        editTextName.setText(camInfo.m_cameraName);
        // Putting the cursor after the last character, e.g. at index 5 for a five-character name,
        // lets the user edit from the end without tapping first.
        editTextName.setSelection(editTextName.getText().toString().length());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.actionbar_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow simply closes the screen, and nothing typed is kept.
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_save) {
            // Only a non-empty field opens the confirmation, so an empty field makes the save
            // action do nothing. A name made only of spaces still passes because the length is not
            // trimmed.
            if (editTextName.getText().length() > 0) {
                new AlertDialog.Builder(this)
                        .setTitle(Preferences.appTitle())
                        .setMessage(getString(R.string.DO_YOU_WANTTO_RENAME))
                        .setCancelable(true)
                        .setPositiveButton(getString(R.string.CUBE_OK),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The new name is written into the same CameraInfo object
                                        // the singleton returned and is then passed to
                                        // updateCameraInfo. The screen closes only after both
                                        // steps have run.
                                        camInfo.m_cameraName = editTextName.getText().toString();
                                        CamControlCommon.Instance().updateCameraInfo(camInfo);

                                        dialog.dismiss();
                                        finish();
                                    }
                                })
                        .setNegativeButton(getString(R.string.CUBE_CANCEL),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
            }
        }

        // The save branch also reaches this line right after showing the dialog, so the answer to
        // the dialog is not awaited here.
        return super.onOptionsItemSelected(item);
    }

}
