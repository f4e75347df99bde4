/*
 * Edits the test's command list as plain text in testLog, one command per line. onCreate loads it
 * from the COMMANDS key of DpTestSetUpActivity.PREFS, btnAdd appends lines that parse as JSON
 * objects, clear empties it, and save stores it and closes the screen. DeviceTestActivity splits
 * the stored text on newlines to get its commands.
 */
package com.tuya.smart.android.test.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import butterknife.ButterKnife;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.activity.BaseActivity;
import kr.co.welmevia.iotcam.R;

/** The commands of the data-point test, one JSON of data points a line, such as {"1":true}. */
public class EditDpTestActivity extends BaseActivity {
    public static final String COMMANDS = "commands";

    TextView testLog;
    ScrollView testScroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_dp_test);
        ButterKnife.bind(this);
        initToolbar();
        // Shows empty text when nothing has been saved yet.
        testLog.setText(getSharedPreferences(DpTestSetUpActivity.PREFS, MODE_PRIVATE).getString(COMMANDS, ""));
    }

    /** Asks for one command and adds it when it is a JSON object. */
    public void btnAdd() {
        final EditText command = new EditText(this);
        command.setHint("{\"1\":true}");
        new AlertDialog.Builder(this).setView(command).setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String line = command.getText().toString().trim();
                        try {
                            // Parsing only checks the line. Text that is not a JSON object throws
                            // JSONException, and a null result makes size() throw
                            // NullPointerException; either way the line is dropped.
                            JSONObject.parseObject(line).size();
                        } catch (JSONException | NullPointerException e) {
                            return;
                        }
                        // Each added line ends with a newline, which matches the split in
                        // DeviceTestActivity.
                        testLog.append(line + "\n");
                    }
                }).show();
    }

    public void clear() {
        testLog.setText("");
    }

    public void save() {
        getSharedPreferences(DpTestSetUpActivity.PREFS, MODE_PRIVATE).edit()
                .putString(COMMANDS, testLog.getText().toString()).apply();
        finish();
    }
}
