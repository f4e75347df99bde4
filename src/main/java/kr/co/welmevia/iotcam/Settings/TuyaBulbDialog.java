/*
 * Shows a bottom-anchored dialog for controlling one Tuya bulb, identified by devId, with
 * brightness and colour-temperature sliders, a colour bar and a segmented work-mode selector. A
 * CommonDeviceDebugPresenter supplies the device's schema list, its current dp values and
 * sendCommand. A SwitchPresenter is called with onForceSwitchOn before each change, colours the
 * background by on/off state, and resyncs the controls through its updateDevice callback. The
 * controls are first filled from the current dps; after that, each user action finds a schema by
 * its code and sends the new value to that schema's dp id. The activity is held in portrait while
 * the dialog is open, and the back button restores its earlier orientation.
 */
package kr.co.welmevia.iotcam.Settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.tuya.smart.android.bean.DpLogBean;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.device.bean.ValueSchemaBean;
import com.tuya.smart.android.presenter.CommonDeviceDebugPresenter;
import com.tuya.smart.android.presenter.SwitchPresenter;
import com.tuya.smart.android.test.utils.SchemaMapper;
import com.tuya.smart.android.utils.ViewUtils;
import com.tuya.smart.android.view.ICommonDeviceDebugView;
import com.tuya.smart.android.view.ISwitchView;

import info.hoang8f.android.segmented.SegmentedGroup;

import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.model.staticIpConfig;

/**
 * Holds no state; everything lives in locals and listeners captured inside showMotionDialog.
 */
public class TuyaBulbDialog {

    private static final String TAG = TuyaBulbDialog.class.getSimpleName();

    /**
     * Builds and shows the dialog, then wires every control. The captured locals (views,
     * presenters, screenMode) stay alive through the listeners for as long as the dialog exists.
     */
    public static void showMotionDialog(final Activity activity, String devId, final AlertPickCallBack alertPickCallBack) {

        // Neither an outside touch nor the back key closes the dialog, so imgBtnBack is the only
        // exit, and the only place the orientation is restored.
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.dialog_alert).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        // Runs after show() because AlertDialog installs its own content when it is first shown,
        // which would otherwise replace this layout; the findViewById calls below also depend on
        // this content being set.
        window.setContentView(R.layout.dialog_tuya_bulb_layout);
        window.setWindowAnimations(R.style.dialog_style);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Stretches the window across the screen and pins it to the bottom, without dimming the
        // activity behind it.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // Clearing these flags lets the dialog window take focus and work with the input method.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setAttributes(layoutParams);

        // Zero decor padding lets the layout reach the screen edges instead of sitting inside the
        // dialog background's insets.
        window.getDecorView().setPadding(0, 0, 0, 0);

        // Saved before portrait is forced so the back button can put back whatever orientation the
        // activity had asked for.
        int screenMode = activity.getRequestedOrientation();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        final View mBgView = dialog.findViewById(R.id.rl_switch_bg);
        SeekBar sbBright = dialog.findViewById(R.id.sbBright);
        SeekBar sbTemp = dialog.findViewById(R.id.sbTemp);
        ColorSeekBar sbColor = dialog.findViewById(R.id.sbColor);
        TextView tvTemp = dialog.findViewById(R.id.tvTemp);
        TextView tvBright = dialog.findViewById(R.id.tvBright);
        TextView tvColor = dialog.findViewById(R.id.tvColor);

        SegmentedGroup sgwork_mode = dialog.findViewById(R.id.sgwork_mode);
        RadioButton btnWhite = dialog.findViewById(R.id.btnWhite);
        RadioButton btnColor = dialog.findViewById(R.id.btnColor);
        RadioButton btnMode1 = dialog.findViewById(R.id.btnMode1);
        RadioButton btnMode2 = dialog.findViewById(R.id.btnMode2);
        RadioButton btnMode3 = dialog.findViewById(R.id.btnMode3);
        RadioButton btnMode4 = dialog.findViewById(R.id.btnMode4);

        // Its view callbacks are all empty; the presenter serves only as the source of schemas and
        // dp values and as the sender of commands.
        CommonDeviceDebugPresenter mPresenter = new CommonDeviceDebugPresenter(activity, devId, new ICommonDeviceDebugView() {
            @Override
            public void updateTitle(String title) {
            }

            @Override
            public void onNetworkStatusChanged(boolean online) {

            }

            @Override
            public void updateView(String dps) {

            }

            @Override
            public void logSuccess(String tip) {

            }

            @Override
            public void logError(String tip) {

            }

            @Override
            public void logSuccess(DpLogBean bean) {

            }

            @Override
            public void logError(DpLogBean bean) {

            }

            @Override
            public void logDpReport(String dps) {

            }

            @Override
            public void devInfoUpdate() {

            }

            @Override
            public void deviceOnlineStatusChanged(boolean online) {

            }

            @Override
            public void deviceRemoved() {
            }
        });

        // Only the open and close callbacks change the UI directly; updateDevice re-reads the
        // controls' state.
        SwitchPresenter mSwitchPresenter = new SwitchPresenter(activity, devId, new ISwitchView() {
            @Override
            public void showOpenView() {
                mBgView.setBackgroundColor(ViewUtils.getColor(activity, R.color.switch_on_color));
            }

            @Override
            public void showCloseView() {
                mBgView.setBackgroundColor(ViewUtils.getColor(activity, R.color.switch_off_color));
            }

            @Override
            public void statusChangedTip(boolean isOnline) {

            }

            @Override
            public void showRemoveTip() {
            }

            @Override
            public void showErrorTip() {
            }

            @Override
            public void changeNetworkErrorTip(boolean isErr) {
            }

            @Override
            public void devInfoUpdateView() {

            }

            // The dps argument is ignored; values are re-read from mPresenter's device bean, so
            // the controls reflect whatever that bean holds after the update.
            @Override
            public void updateDevice(String devId, String dps) {
                //dps value 변경
                for (SchemaBean s : mPresenter.getSchemaList()) {
                    if (s.getCode().equals("bright_value")) {
                        ValueSchemaBean boolSchema = SchemaMapper.toValueSchema(s.getProperty());
                        // The max is set before the progress because SeekBar clamps progress to
                        // the current max: with a schema max of 1000 and a dp of 800, setting
                        // progress first against the default max of 100 would leave the bar at
                        // 100.
                        sbBright.setMax(boolSchema.getMax());
                        Object object = mPresenter.getDevBean().getDps().get(s.getId());
                        // A missing dp for this schema id leaves the bar where it is.
                        if (object instanceof Integer) sbBright.setProgress((Integer) object);
                    } else if (s.getCode().equals("temp_value")) {
                        ValueSchemaBean boolSchema = SchemaMapper.toValueSchema(s.getProperty());
                        sbTemp.setMax(boolSchema.getMax());
                        Object object = mPresenter.getDevBean().getDps().get(s.getId());
                        if (object instanceof Integer) sbTemp.setProgress((Integer) object);
                    } else if (s.getCode().equals("work_mode")) {
                        ValueSchemaBean boolSchema = SchemaMapper.toValueSchema(s.getProperty());
                        Object object = mPresenter.getDevBean().getDps().get(s.getId());
                        // A missing work_mode dp, like a mode not listed below, leaves the
                        // current selection unchanged.
                        String mode = String.valueOf(object);
                        if (mode.equals("white")) {
                            sgwork_mode.check(btnWhite.getId());
                        } else if (mode.equals("colour")) {
                            sgwork_mode.check(btnColor.getId());
                        } else if (mode.equals("scene_1")) {
                            sgwork_mode.check(btnMode1.getId());
                        } else if (mode.equals("scene_2")) {
                            sgwork_mode.check(btnMode2.getId());
                        } else if (mode.equals("scene_3")) {
                            sgwork_mode.check(btnMode3.getId());
                        } else if (mode.equals("scene_4")) {
                            sgwork_mode.check(btnMode4.getId());
                        }
                    }
                }
            }

            @Override
            public void updateTitle(String title) {

            }
        });
        //dps value 변경
        for (SchemaBean s : mPresenter.getSchemaList()) {
            if (s.getCode().equals("bright_value")) {
                ValueSchemaBean boolSchema = SchemaMapper.toValueSchema(s.getProperty());
                sbBright.setMax(boolSchema.getMax());
                Object object = mPresenter.getDevBean().getDps().get(s.getId());
                if (object instanceof Integer) sbBright.setProgress((Integer) object);
            } else if (s.getCode().equals("temp_value")) {
                ValueSchemaBean boolSchema = SchemaMapper.toValueSchema(s.getProperty());
                sbTemp.setMax(boolSchema.getMax());
                Object object = mPresenter.getDevBean().getDps().get(s.getId());
                if (object instanceof Integer) sbTemp.setProgress((Integer) object);
            } else if (s.getCode().equals("work_mode")) {
                ValueSchemaBean boolSchema = SchemaMapper.toValueSchema(s.getProperty());
                Object object = mPresenter.getDevBean().getDps().get(s.getId());
                String mode = String.valueOf(object);
                if (mode.equals("white")) {
                    sgwork_mode.check(btnWhite.getId());
                } else if (mode.equals("colour")) {
                    sgwork_mode.check(btnColor.getId());
                } else if (mode.equals("scene_1")) {
                    sgwork_mode.check(btnMode1.getId());
                } else if (mode.equals("scene_2")) {
                    sgwork_mode.check(btnMode2.getId());
                } else if (mode.equals("scene_3")) {
                    sgwork_mode.check(btnMode3.getId());
                } else if (mode.equals("scene_4")) {
                    sgwork_mode.check(btnMode4.getId());
                }
            }
        }
        // Sets up the colour bar. Its value is sent only when a touch is released, not while
        // dragging.
        sbColor.setMaxPosition(100);
        //Set the ColorSeeds for the ColorSeekBar
        sbColor.setColorSeeds(R.array.iot_colors);
        //If you want to display the AlphaBar
        sbColor.setShowAlphaBar(true);
        sbColor.setBarHeight(5.0f);
        sbColor.setThumbHeight(30.0f);
        sbColor.setBarMargin(10.0f);
        sbColor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Sending only on ACTION_UP yields one command per gesture instead of one per move
                // event.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mSwitchPresenter.onForceSwitchOn();
                    int tuyaColor = sbColor.getColor();

                    int r = Color.red(tuyaColor);
                    int g = Color.green(tuyaColor);
                    int b = Color.blue(tuyaColor);
                    float[] hsv = new float[3];
                    // RGBToHSL fills hue in 0..360 and saturation and lightness in 0..1, despite
                    // the array's hsv name. Pure red (255,0,0) gives (0, 1, 0.5), which packs to
                    // "ff0000" + "0000" + "ff" + "7f" + "ff" = "ff00000000ff7fff". Here 1×255
                    // narrows to byte -1, which prints as ff, and 0.5×255 = 127.5 truncates to
                    // 127, which prints as 7f.
                    ColorUtils.RGBToHSL(r, g, b, hsv);
                    // Packs as hex: r, g, b, the hue (0..360) in two bytes, saturation and
                    // lightness (0..1) each scaled by 255 into a byte, then a fixed "ff". Negative
                    // bytes still print as two digits because %x on a Byte uses its unsigned form.
                    String hex = String.format("%02x%02x%02x%04x%02x%02xff", (byte) r, (byte) g, (byte) b, (int) hsv[0], (byte) (hsv[1] * 255), (byte) (hsv[2] * 255));
                    // Only the first schema coded colour_data receives the value.
                    for (SchemaBean s : mPresenter.getSchemaList()) {
                        if (s.getCode().equals("colour_data")) {
                            mPresenter.sendCommand(s.getId(), hex);
                            break;
                        }
                    }
                }
                // Returning false lets ColorSeekBar still handle the event itself, so the thumb
                // keeps following the finger.
                return false;
            }
        });
        // Left empty; colour changes during a drag send nothing, because sending happens in the
        // touch listener above.
        sbColor.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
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
                // Brightness is sent once, when the finger lifts, to the first bright_value
                // schema.
                mSwitchPresenter.onForceSwitchOn();
                for (SchemaBean s : mPresenter.getSchemaList()) {
                    if (s.getCode().equals("bright_value")) {
                        ValueSchemaBean boolSchema = SchemaMapper.toValueSchema(s.getProperty());
                        // Raises the bar to the schema minimum before sending, so nothing below it
                        // is sent: with a minimum of 10 and a drag to 3, the bar jumps to 10 and
                        // 10 is sent.
                        if (boolSchema.getMin() > seekBar.getProgress()) {
                            seekBar.setProgress(boolSchema.getMin());
                        }
                        mPresenter.sendCommand(s.getId(), seekBar.getProgress());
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
                for (SchemaBean s : mPresenter.getSchemaList()) {
                    if (s.getCode().equals("temp_value")) {
                        ValueSchemaBean boolSchema = SchemaMapper.toValueSchema(s.getProperty());
                        // Unlike brightness, temperature is sent as the raw progress, with no
                        // minimum check.
                        mPresenter.sendCommand(s.getId(), seekBar.getProgress());
                        break;
                    }
                }
            }
        });
        btnWhite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitchPresenter.onForceSwitchOn();
                // There is no break, so the mode goes to every schema coded work_mode; the other
                // mode buttons below follow the same pattern and differ only in the string sent.
                for (SchemaBean s : mPresenter.getSchemaList()) {
                    if (s.getCode().equals("work_mode")) {
                        ValueSchemaBean boolSchema = SchemaMapper.toValueSchema(s.getProperty());
                        mPresenter.sendCommand(s.getId(), "white");
                    }
                }
            }
        });
        btnColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitchPresenter.onForceSwitchOn();
                for (SchemaBean s : mPresenter.getSchemaList()) {
                    if (s.getCode().equals("work_mode")) {
                        ValueSchemaBean boolSchema = SchemaMapper.toValueSchema(s.getProperty());
                        mPresenter.sendCommand(s.getId(), "colour");
                    }
                }
            }
        });
        btnMode1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitchPresenter.onForceSwitchOn();
                for (SchemaBean s : mPresenter.getSchemaList()) {
                    if (s.getCode().equals("work_mode")) {
                        ValueSchemaBean boolSchema = SchemaMapper.toValueSchema(s.getProperty());
                        mPresenter.sendCommand(s.getId(), "scene_1");
                    }
                }
            }
        });
        btnMode2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitchPresenter.onForceSwitchOn();
                for (SchemaBean s : mPresenter.getSchemaList()) {
                    if (s.getCode().equals("work_mode")) {
                        ValueSchemaBean boolSchema = SchemaMapper.toValueSchema(s.getProperty());
                        mPresenter.sendCommand(s.getId(), "scene_2");
                    }
                }
            }
        });
        btnMode3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitchPresenter.onForceSwitchOn();
                for (SchemaBean s : mPresenter.getSchemaList()) {
                    if (s.getCode().equals("work_mode")) {
                        ValueSchemaBean boolSchema = SchemaMapper.toValueSchema(s.getProperty());
                        mPresenter.sendCommand(s.getId(), "scene_3");
                    }
                }
            }
        });
        btnMode4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitchPresenter.onForceSwitchOn();
                for (SchemaBean s : mPresenter.getSchemaList()) {
                    if (s.getCode().equals("work_mode")) {
                        ValueSchemaBean boolSchema = SchemaMapper.toValueSchema(s.getProperty());
                        mPresenter.sendCommand(s.getId(), "scene_4");
                    }
                }
            }
        });
        // Tells the caller the dialog was cancelled, closes it, and restores the orientation saved
        // before portrait was forced.
        dialog.findViewById(R.id.imgBtnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertPickCallBack.cancel();
                dialog.dismiss();
                activity.setRequestedOrientation(screenMode);
            }
        });
    }


    /**
     * Lets the caller react to the dialog closing. Within this dialog only cancel is invoked, from
     * the back button; confirm is never called here.
     */
    public interface AlertPickCallBack {
        void confirm(staticIpConfig static_ip);

        void cancel();
    }
}
