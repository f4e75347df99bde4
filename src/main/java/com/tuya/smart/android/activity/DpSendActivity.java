/*
 * Edits and sends one data point of a device. onCreate finds the data point named by the intent in
 * the presenter's schema list, closes the screen when none matches, and shows one editor chosen by
 * the point's type. On Send, value() reads the visible editor and converts its input to that type.
 * send then passes the value to the presenter, whose callbacks append the outcome to the log, and
 * subclasses can override send to route the value elsewhere.
 */
package com.tuya.smart.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import butterknife.ButterKnife;
import com.alibaba.fastjson.JSONObject;
import com.kyleduo.switchbutton.SwitchButton;
import com.tuya.smart.android.device.bean.EnumSchemaBean;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.device.bean.ValueSchemaBean;
import com.tuya.smart.android.presenter.CommonDeviceDebugPresenter;
import com.tuya.smart.android.test.utils.SchemaMapper;
import kr.co.welmevia.iotcam.R;

/**
 * Sends one data point (extra CommonDeviceDebugActivity.INTENT_DPID) of a device: the editor of
 * its type is shown, and Send publishes the value entered.
 */
public class DpSendActivity extends DeviceLogActivity {
    View mBoolView;
    View mRawView;
    View mStrView;
    View mValueView;
    View mEnumView;
    View mBitmapView;
    SwitchButton mBoolSBView;
    EditText mStrETView;
    EditText mValueETView;
    EditText mRawETView;
    EditText mBitampETView;
    TextView mBoolTVView;
    TextView mRawTVView;
    TextView mStrTVView;
    TextView mValueTVView;
    TextView mDpDesView;
    TextView mEnumTVView;
    TextView mBitmapTVView;
    TextView testLog;
    TextView mSendView;
    ScrollView testScroll;
    Spinner mNiceSpinner;
    protected CommonDeviceDebugPresenter mPresenter;
    protected SchemaBean mSchema;

    @Override
    protected TextView logView() {
        return testLog;
    }

    @Override
    protected ScrollView logScroll() {
        return testScroll;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dp_send);
        ButterKnife.bind(this);
        initToolbar();
        setDisplayHomeAsUpEnabled();
        mPresenter = new CommonDeviceDebugPresenter(this, this);
        String dpId = getIntent().getStringExtra(CommonDeviceDebugActivity.INTENT_DPID);
        for (SchemaBean s : mPresenter.getSchemaList()) {
            // The loop has no break, so if an id appeared twice the last match would be used.
            if (s.getId().equals(dpId)) mSchema = s;
        }
        // An unknown or missing data point id ends the screen before any editor is set up, so the
        // rest of onCreate can rely on mSchema being non-null.
        if (mSchema == null) {
            finish();
            return;
        }
        mDpDesView.setText(mSchema.getId() + " " + mSchema.getCode() + " " + mSchema.getProperty());
        // A top-level type of "raw" takes precedence over the schema type, so raw points get the
        // raw text editor whatever their schema type says; any type not listed below falls through
        // to the string editor.
        String type = "raw".equals(mSchema.getType()) ? "raw" : mSchema.getSchemaType();
        if ("bool".equals(type)) {
            show(mBoolView, mBoolTVView);
        } else if ("value".equals(type)) {
            show(mValueView, mValueTVView);
            // The hint shows the allowed range from the property's min and max, e.g. "0 - 100".
            ValueSchemaBean range = SchemaMapper.toValueSchema(mSchema.getProperty());
            mValueETView.setHint(range.getMin() + " - " + range.getMax());
        } else if ("enum".equals(type)) {
            show(mEnumView, mEnumTVView);
            EnumSchemaBean range = JSONObject.parseObject(mSchema.getProperty(), EnumSchemaBean.class);
            // The spinner offers exactly the enum's allowed values, so the chosen item is always
            // one of them.
            mNiceSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, range.getRange()));
        } else if ("bitmap".equals(type)) {
            show(mBitmapView, mBitmapTVView);
        } else if ("raw".equals(type)) {
            show(mRawView, mRawTVView);
        } else {
            show(mStrView, mStrTVView);
        }
    }

    private void show(View editor, TextView name) {
        setViewVisible(editor);
        name.setText(mSchema.getCode());
    }

    /** The value entered, in the type of the data point. */
    private Object value() {
        // The checks assume that only the editor shown in onCreate is visible; their order only
        // matters if more than one is.
        if (mBoolView.getVisibility() == View.VISIBLE) return mBoolSBView.isChecked();
        // Value and bitmap input is trimmed and parsed as an int, so "  42 " sends 42, while "4.2"
        // or an empty field throws NumberFormatException.
        if (mValueView.getVisibility() == View.VISIBLE) return Integer.parseInt(mValueETView.getText().toString().trim());
        if (mEnumView.getVisibility() == View.VISIBLE) return mNiceSpinner.getSelectedItem();
        if (mBitmapView.getVisibility() == View.VISIBLE) return Integer.parseInt(mBitampETView.getText().toString().trim());
        if (mRawView.getVisibility() == View.VISIBLE) return mRawETView.getText().toString().trim();
        // The string editor's text is sent untrimmed, unlike the raw editor's.
        return mStrETView.getText().toString();
    }

    public void onClickSend() {
        try {
            send(mSchema.getId(), value());
        } catch (NumberFormatException e) {
            logError(e.getMessage());
        }
    }

    /**
     * This default sends to the single device through the presenter; it is the hook that
     * subclasses override.
     */
    protected void send(String dpId, Object value) {
        mPresenter.sendCommand(dpId, value);
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) mPresenter.onDestroy();
        super.onDestroy();
    }

    /**
     * Network, data and online events get no reaction here; only the log and removal matter on
     * this screen.
     */
    @Override
    public void onNetworkStatusChanged(boolean status) {
    }

    @Override
    public void updateView(String dps) {
    }

    @Override
    public void deviceOnlineStatusChanged(boolean isOnline) {
    }
}
