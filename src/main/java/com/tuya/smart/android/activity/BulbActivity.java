/*
 * Drives a device-control screen for a light or plug: the switch image, brightness and temperature
 * seek bars, a colour seek bar and six work-mode buttons. CommonDeviceDebugPresenter supplies the
 * title, the schema list and the current dp values, and sendCommand carries every user change out.
 * SwitchPresenter handles the on/off switch. Each control reacts only when a gesture ends, calls
 * mSwitchPresenter.onForceSwitchOn(), then sends one value under the id of the schema whose code
 * matches. Device status callbacks rebuild the controls from the presenter's dp map and toggle an
 * offline overlay that blocks touches.
 */
package com.tuya.smart.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.tuya.smart.android.bean.DpLogBean;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.device.bean.ValueSchemaBean;
import com.tuya.smart.android.presenter.CommonDeviceDebugPresenter;
import com.tuya.smart.android.presenter.SwitchPresenter;
import com.tuya.smart.android.test.utils.DialogUtil;
import com.tuya.smart.android.test.utils.SchemaMapper;
import com.tuya.smart.android.utils.ActivityUtils;
import com.tuya.smart.android.utils.CommonUtil;
import com.tuya.smart.android.utils.ToastUtil;
import com.tuya.smart.android.utils.ViewUtils;
import com.tuya.smart.android.view.ICommonDeviceDebugView;
import com.tuya.smart.android.view.ISwitchView;

import info.hoang8f.android.segmented.SegmentedGroup;

import kr.co.welmevia.iotcam.IOT.MultiIoTSelectActivity;
import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.utils.Logging;

public class BulbActivity extends BaseActivity implements ICommonDeviceDebugView, ISwitchView {

    /**
     * Created in initPresenter; initTitle, updateDevice and every control listener read it, so
     * those must run only after initPresenter.
     */
    private CommonDeviceDebugPresenter mPresenter;
    private SwitchPresenter mSwitchPresenter;
    /**
     * Extra key for the device id in the launching intent; connectToCamera reads it back from
     * getIntent() and forwards it.
     */
    public final static String INTENT_DEVID = "intent_devid";

    @BindView(R.id.iv_switch)
    public ImageView mSwitchButton;

    @BindView(R.id.rl_switch_bg)
    public View mBgView;

    @BindView(R.id.v_title_down_line)
    public View mLine;

    @BindView(R.id.v_off_line)
    public View mOffLineView;

    @BindView(R.id.network_tip)
    public TextView mOffLineTip;

    @BindView(R.id.sbBright)
    SeekBar sbBright;
    @BindView(R.id.sbTemp)
    SeekBar sbTemp;
    @BindView(R.id.sgwork_mode)
    SegmentedGroup sgwork_mode;
    @BindView(R.id.tvBright)
    TextView tvBright;
    @BindView(R.id.tvTemp)
    TextView tvTemp;
    @BindView(R.id.tvColor)
    TextView tvColor;
    @BindView(R.id.btnWhite)
    RadioButton btnWhite;
    @BindView(R.id.btnColor)
    RadioButton btnColor;
    @BindView(R.id.btnMode1)
    RadioButton btnMode1;
    @BindView(R.id.btnMode2)
    RadioButton btnMode2;
    @BindView(R.id.btnMode3)
    RadioButton btnMode3;
    @BindView(R.id.btnMode4)
    RadioButton btnMode4;
    @BindView(R.id.sbColor)
    ColorSeekBar colorSeekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulb);
        // Must precede initPresenter, because initPresenter adds listeners to colorSeekBar,
        // sbBright and sbTemp, which are null until bound. initPresenter must in turn precede
        // initTitle, which asks mPresenter for the title.
        ButterKnife.bind(this);
        initToolbar();//setContentView() 이후에 호출
        initPresenter();
        initTitle();
        initView();
        initMenu();
        initUI();
    }

    private void initView() {
        setViewGone(mLine);
        // Returning true consumes every touch on the overlay, so while it is visible nothing
        // beneath it can be used.
        mOffLineView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void initTitle() {
        setTitle(mPresenter.getTitle());
        mToolBar.setTitleTextColor(Color.WHITE);
    }

    /**
     * Copies current device state into the controls by walking the schema list and matching three
     * codes. For bright_value and temp_value the seek bar maximum comes from the schema and the
     * progress from the dp value stored under the schema id. For work_mode the stored string
     * selects one of the six buttons. Other codes are ignored.
     */
    void updateDevice() {
        for (SchemaBean schemaBean : mPresenter.getSchemaList()) {
            if (schemaBean.getCode().equals("bright_value")) {
                ValueSchemaBean schema = SchemaMapper.toValueSchema(schemaBean.getProperty());
                sbBright.setMax(schema.getMax());
                // The dp value is cast straight to int, so the map must hold an Integer for this
                // id.
                int value = (int) mPresenter.getDevBean().getDps().get(schemaBean.getId());
                sbBright.setProgress(value);
            } else if (schemaBean.getCode().equals("temp_value")) {
                ValueSchemaBean schema = SchemaMapper.toValueSchema(schemaBean.getProperty());
                sbTemp.setMax(schema.getMax());
                sbTemp.setProgress((int) mPresenter.getDevBean().getDps().get(schemaBean.getId()));
            } else if (schemaBean.getCode().equals("work_mode")) {
                SchemaMapper.toValueSchema(schemaBean.getProperty());
                String value = (String) mPresenter.getDevBean().getDps().get(schemaBean.getId());
                // A work mode string not among the six listed leaves the segmented group's
                // selection as it was.
                if (value.equals("white")) {
                    sgwork_mode.check(btnWhite.getId());
                } else if (value.equals("colour")) {
                    sgwork_mode.check(btnColor.getId());
                } else if (value.equals("scene_1")) {
                    sgwork_mode.check(btnMode1.getId());
                } else if (value.equals("scene_2")) {
                    sgwork_mode.check(btnMode2.getId());
                } else if (value.equals("scene_3")) {
                    sgwork_mode.check(btnMode3.getId());
                } else if (value.equals("scene_4")) {
                    sgwork_mode.check(btnMode4.getId());
                }
            }
        }
    }

    /**
     * Besides creating both presenters, fills the controls once through updateDevice and attaches
     * the listeners that send colour, brightness and temperature commands.
     */
    private void initPresenter() {
        mPresenter = new CommonDeviceDebugPresenter(this, this);
        mSwitchPresenter = new SwitchPresenter(this, this);
        updateDevice();

        colorSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger lifting sends a colour, so dragging along the bar produces a
                // single command at the end.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mSwitchPresenter.onForceSwitchOn();
                    int selectedColor = colorSeekBar.getColor();
                    int red = Color.red(selectedColor);
                    int green = Color.green(selectedColor);
                    int blue = Color.blue(selectedColor);

                    // The colour is sent as hex: red, green and blue, the hue (0..360) in two
                    // bytes, saturation and lightness each scaled by 255, then ff. For example,
                    // pure red (255,0,0) gives HSL (0,1,0.5) and "ff0000" "0000" "ff" "7f" "ff".
                    float[] hsv = new float[3];
                    ColorUtils.RGBToHSL(red, green, blue, hsv);
                    String devColor = String.format(
                            "%02x%02x%02x%04x%02x%02xff",
                            (byte) red,
                            (byte) green,
                            (byte) blue,
                            (int) hsv[0],
                            (byte) (hsv[1] * 255),
                            (byte) (hsv[2] * 255)
                    );

                    // Only the first schema with code colour_data receives the command, and
                    // nothing is sent if none matches.
                    for (SchemaBean schemaBean : mPresenter.getSchemaList()) {
                        if (schemaBean.getCode().equals("colour_data")) {
                            mPresenter.sendCommand(schemaBean.getId(), devColor);
                            break;
                        }
                    }
                }
                // Returning false leaves the touch to the ColorSeekBar itself, so the thumb still
                // moves while dragging.
                return false;
            }
        });

        sbBright.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mSwitchPresenter.onForceSwitchOn();
                for (SchemaBean schemaBean : mPresenter.getSchemaList()) {
                    if (schemaBean.getCode().equals("bright_value")) {
                        ValueSchemaBean schema = SchemaMapper.toValueSchema(schemaBean.getProperty());
                        // The seek bar starts at 0 but the schema may set a higher minimum, so a
                        // lower value is raised before sending. With min 10 and progress 3, the
                        // bar is set to 10 and 10 is sent. With progress 40, 40 is sent unchanged.
                        if (schema.getMin() > seekBar.getProgress()) {
                            seekBar.setProgress(schema.getMin());
                        }
                        mPresenter.sendCommand(schemaBean.getId(), seekBar.getProgress());
                        break;
                    }
                }
            }
        });

        sbTemp.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mSwitchPresenter.onForceSwitchOn();
                for (SchemaBean schemaBean : mPresenter.getSchemaList()) {
                    if (schemaBean.getCode().equals("temp_value")) {
                        SchemaMapper.toValueSchema(schemaBean.getProperty());
                        // Unlike brightness, the temperature progress is sent as it is, with no
                        // check against the schema minimum.
                        mPresenter.sendCommand(schemaBean.getId(), seekBar.getProgress());
                        break;
                    }
                }
            }
        });

    }

    private void initMenu() {
        setDisplayHomeAsUpEnabled();
        // Every menu action is passed to the presenter, except close, which finishes the activity,
        // and connect-to-camera, which calls connectToCamera.
        setMenu(R.menu.toolbar_top_smart_device, new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.action_rename:
                        mPresenter.renameDevice();
                        break;
                    case R.id.action_check_update:
                        mPresenter.checkUpdate();
                        break;
                    case R.id.action_resume_factory_reset:
                        mPresenter.resetFactory();
                        break;
                    case R.id.action_unconnect://Unlink
                        mPresenter.removeDevice();
                        break;
                    case R.id.action_close:
                        finish();
                        break;
                    case R.id.action_connectTocamera:
                        connectToCamera();
                        break;
                }
                // Returns false for every item, including handled ones.
                return false;
            }
        });
    }

    /**
     * Opens MultiIoTSelectActivity with view mode 1 and the device id received under INTENT_DEVID,
     * passed as TUYAIOTDEVID. SERIAL and IOTDEVID are passed as the fixed local strings.
     */
    void connectToCamera() {
        String serial = "";
        String iot_devid = "";
        Intent intent;
        String tuyadeviceid = getIntent().getStringExtra(INTENT_DEVID);
        intent = new Intent(this, MultiIoTSelectActivity.class);
        intent.putExtra("IOTVIEWMODE", 1);
        intent.putExtra("SERIAL", serial);
        intent.putExtra("IOTDEVID", iot_devid);
        intent.putExtra("TUYAIOTDEVID", tuyadeviceid);
        startActivity(intent);
    }

    void initUI() {
        colorSeekBar.setMaxPosition(100);
        colorSeekBar.setColorSeeds(R.array.iot_colors);
        colorSeekBar.setShowAlphaBar(true);
        colorSeekBar.setBarHeight(5);
        colorSeekBar.setThumbHeight(30);
        colorSeekBar.setBarMargin(10);
        // When ActivityUtils.smart_mode is 1, the colour, brightness and temperature controls and
        // their labels are shown. Any other value hides all six views, leaving the switch and the
        // work-mode group.
        boolean isBulb = ActivityUtils.smart_mode == 1 ? true : false;
        int viewmode = isBulb ? View.VISIBLE : View.GONE;
        colorSeekBar.setVisibility(viewmode);
        sbBright.setVisibility(viewmode);
        sbTemp.setVisibility(viewmode);
        tvColor.setVisibility(viewmode);
        tvBright.setVisibility(viewmode);
        tvTemp.setVisibility(viewmode);
    }

    /**
     * Chooses the switch image from ActivityUtils.smart_mode, either 0 or 1, and keeps the
     * previous image for other values. It then paints the background, toolbar and system bar with
     * the "on" colour. showCloseView mirrors this with the "off" resources.
     */
    @Override
    public void showOpenView() {
        if (ActivityUtils.smart_mode == 0)
            mSwitchButton.setImageResource(R.drawable.smartplug_on_square2_2);
        else if (ActivityUtils.smart_mode == 1) mSwitchButton.setImageResource(R.drawable.smartlight_on_square2);
        mBgView.setBackgroundColor(ViewUtils.getColor(this, R.color.switch_on_color));
        mToolBar.setBackgroundColor(ViewUtils.getColor(this, R.color.switch_on_color));
        CommonUtil.initSystemBarColor(this, ViewUtils.getColor(this, R.color.switch_on_color));
    }

    @Override
    public void showCloseView() {
        if (ActivityUtils.smart_mode == 0)
            mSwitchButton.setImageResource(R.drawable.smartplug_off_square2);
        else if (ActivityUtils.smart_mode == 1) mSwitchButton.setImageResource(R.drawable.smartlight_off_square2);
        mBgView.setBackgroundColor(ViewUtils.getColor(this, R.color.switch_off_color));
        mToolBar.setBackgroundColor(ViewUtils.getColor(this, R.color.switch_off_color));
        CommonUtil.initSystemBarColor(this, ViewUtils.getColor(this, R.color.switch_off_color));
    }

    @OnClick(R.id.iv_switch)
    public void onClickSwitch() {
        mSwitchPresenter.onClickSwitch();
    }

    @Override
    public void showErrorTip() {
        ToastUtil.showToast(this, R.string.operation_failure);
    }

    @Override
    public void showRemoveTip() {
        DialogUtil.simpleSmartDialog(this, R.string.device_has_unbinded, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }

    /**
     * Shows or hides the same overlay as statusChangedTip, onNetworkStatusChanged and
     * deviceOnlineStatusChanged. This method and onNetworkStatusChanged use the network-error
     * text, the other two the offline text.
     */
    @Override
    public void changeNetworkErrorTip(boolean isOnline) {
        if (isOnline) {
            setViewGone(mOffLineView);
        } else {
            setViewVisible(mOffLineView);
            mOffLineTip.setText(getString(R.string.device_network_error));
        }
    }

    void forceTurnOn() {

    }

    @Override
    public void statusChangedTip(boolean isOnline) {
        if (isOnline) {
            setViewGone(mOffLineView);
        } else {
            setViewVisible(mOffLineView);
            mOffLineTip.setText(getString(R.string.device_offLine));
        }
    }

    @Override
    public void devInfoUpdate() {
    }

    @Override
    public void devInfoUpdateView() {
        initTitle();
    }

    @Override
    public void deviceRemoved() {
    }

    /**
     * Logs the status string and hands it to fastjson's parser, but the controls are not refreshed
     * from it here.
     */
    @Override
    public void updateView(String status) {
        Logging.d(status);
        JSONObject.parseObject(status);
    }

    @Override
    public void logDpReport(String dpLog) {
        Logging.d(dpLog);
        JSONObject.parseObject(dpLog);
    }

    @Override
    public void logError(DpLogBean bean) {
    }

    @Override
    public void logError(String error) {
    }

    @Override
    public void logSuccess(DpLogBean bean) {
    }

    @Override
    public void logSuccess(String msg) {
    }

    /**
     * Besides toggling the overlay, this also switches the screen to its on or off look. Going
     * offline therefore shows the off colours whatever the switch state was.
     */
    @Override
    public void deviceOnlineStatusChanged(boolean isOnline) {
        if (isOnline) {
            setViewGone(mOffLineView);
            showOpenView();
        } else {
            setViewVisible(mOffLineView);
            showCloseView();
            mOffLineTip.setText(getString(R.string.device_offLine));
        }
    }

    @Override
    public void onNetworkStatusChanged(boolean status) {
        if (status) {
            setViewGone(mOffLineView);
        } else {
            setViewVisible(mOffLineView);
            mOffLineTip.setText(getString(R.string.device_network_error));
        }
    }

    @Override
    public void updateTitle(String name) {
        setTitle(name);
    }

    /**
     * Ignores both status strings and rebuilds all controls from the presenter's current dp map.
     */
    @Override
    public void updateDevice(String newStatus, String oldStatus) {
        updateDevice();
    }

    /**
     * Maps the clicked button to a work-mode string and sends it after forcing the switch on. For
     * example, btnMode3 sends scene_3.
     */
    @OnClick({R.id.btnWhite, R.id.btnColor, R.id.btnMode1, R.id.btnMode2, R.id.btnMode3, R.id.btnMode4})
    public void onClickWorkMode(View view) {
        String value = null;
        switch (view.getId()) {
            case R.id.btnWhite:
                value = "white";
                break;
            case R.id.btnColor:
                value = "colour";
                break;
            case R.id.btnMode1:
                value = "scene_1";
                break;
            case R.id.btnMode2:
                value = "scene_2";
                break;
            case R.id.btnMode3:
                value = "scene_3";
                break;
            case R.id.btnMode4:
                value = "scene_4";
                break;
        }
        String workmode = value;
        // Any view id outside the six cases leaves value null, and then nothing is sent and the
        // switch is not forced on.
        if (!TextUtils.isEmpty(workmode)) {
            mSwitchPresenter.onForceSwitchOn();
            // There is no break here, so every schema with code work_mode receives the command.
            for (SchemaBean schemaBean : mPresenter.getSchemaList()) {
                if (schemaBean.getCode().equals("work_mode")) {
                    SchemaMapper.toValueSchema(schemaBean.getProperty());
                    mPresenter.sendCommand(schemaBean.getId(), workmode);
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both presenters are released after the activity's own teardown.
        mPresenter.onDestroy();
        mSwitchPresenter.onDestroy();
    }
}
