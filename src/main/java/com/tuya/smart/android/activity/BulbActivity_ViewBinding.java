/*
 * Binds BulbActivity's views and click handlers for ButterKnife, pairing with the
 * ButterKnife.bind(this) call in BulbActivity. The constructor finds each view by id in a source
 * view, assigns it to the matching field of the activity and attaches debounced click listeners
 * for the switch and the six work-mode buttons. It keeps each clicked view in its own field so
 * that unbind can clear the activity's fields and detach those listeners. unbind may be called
 * once; a second call throws.
 */
package com.tuya.smart.android.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rtugeek.android.colorseekbar.ColorSeekBar;

import info.hoang8f.android.segmented.SegmentedGroup;

import kr.co.welmevia.iotcam.R;

public class BulbActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind clears it first, and that is how a repeated
     * unbind is detected.
     */
    private BulbActivity target;

    /**
     * Kept only so unbind can remove the listener from each clickable view after the activity's
     * fields are cleared.
     */
    private View switchClick;
    private View whiteClick;
    private View colorClick;
    private View mode1Click;
    private View mode2Click;
    private View mode3Click;
    private View mode4Click;

    public BulbActivity_ViewBinding(BulbActivity target) {
        // Binding against an activity searches its window's decor view, so the layout must already
        // be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public BulbActivity_ViewBinding(final BulbActivity target, View source) {
        this.target = target;

        View view;
        // The description string appears in the exception thrown when the id is missing from the
        // layout. A missing view therefore stops binding rather than leaving a null field.
        view = Utils.findRequiredView(source, R.id.iv_switch, "field 'mSwitchButton' and method 'onClickSwitch'");
        target.mSwitchButton = Utils.castView(view, R.id.iv_switch, "field 'mSwitchButton'", ImageView.class);
        switchClick = view;
        // ButterKnife's debouncing listener drops a click that arrives while an earlier debounced
        // click is still pending, so a quick double tap on the switch reaches onClickSwitch once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSwitch();
            }
        });

        // These two are kept as plain View, so no cast is needed.
        target.mBgView = Utils.findRequiredView(source, R.id.rl_switch_bg, "field 'mBgView'");
        target.mLine = Utils.findRequiredView(source, R.id.v_title_down_line, "field 'mLine'");

        target.sbBright = Utils.findRequiredViewAsType(source, R.id.sbBright, "field 'sbBright'", SeekBar.class);
        target.sbTemp = Utils.findRequiredViewAsType(source, R.id.sbTemp, "field 'sbTemp'", SeekBar.class);
        target.colorSeekBar = Utils.findRequiredViewAsType(source, R.id.sbColor, "field 'colorSeekBar'", ColorSeekBar.class);
        target.tvTemp = Utils.findRequiredViewAsType(source, R.id.tvTemp, "field 'tvTemp'", TextView.class);
        target.tvBright = Utils.findRequiredViewAsType(source, R.id.tvBright, "field 'tvBright'", TextView.class);
        target.tvColor = Utils.findRequiredViewAsType(source, R.id.tvColor, "field 'tvColor'", TextView.class);

        target.sgwork_mode = Utils.findRequiredViewAsType(source, R.id.sgwork_mode, "field 'sgwork_mode'", SegmentedGroup.class);
        // All six work-mode buttons share onClickWorkMode, which tells them apart by the id of the
        // clicked view it receives.
        view = Utils.findRequiredView(source, R.id.btnWhite, "field 'btnWhite' and method 'onClickWorkMode'");
        target.btnWhite = Utils.castView(view, R.id.btnWhite, "field 'btnWhite'", RadioButton.class);
        whiteClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickWorkMode(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnColor, "field 'btnColor' and method 'onClickWorkMode'");
        target.btnColor = Utils.castView(view, R.id.btnColor, "field 'btnColor'", RadioButton.class);
        colorClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickWorkMode(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnMode1, "field 'btnMode1' and method 'onClickWorkMode'");
        target.btnMode1 = Utils.castView(view, R.id.btnMode1, "field 'btnMode1'", RadioButton.class);
        mode1Click = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickWorkMode(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnMode2, "field 'btnMode2' and method 'onClickWorkMode'");
        target.btnMode2 = Utils.castView(view, R.id.btnMode2, "field 'btnMode2'", RadioButton.class);
        mode2Click = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickWorkMode(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnMode3, "field 'btnMode3' and method 'onClickWorkMode'");
        target.btnMode3 = Utils.castView(view, R.id.btnMode3, "field 'btnMode3'", RadioButton.class);
        mode3Click = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickWorkMode(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnMode4, "field 'btnMode4' and method 'onClickWorkMode'");
        target.btnMode4 = Utils.castView(view, R.id.btnMode4, "field 'btnMode4'", RadioButton.class);
        mode4Click = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickWorkMode(p0);
            }
        });

        // The overlay and its tip are bound last. BulbActivity's onCreate uses mOffLineView in
        // initView, after this constructor has returned.
        target.mOffLineView = Utils.findRequiredView(source, R.id.v_off_line, "field 'mOffLineView'");
        target.mOffLineTip = Utils.findRequiredViewAsType(source, R.id.network_tip, "field 'mOffLineTip'", TextView.class);
    }

    @Override
    public void unbind() {
        BulbActivity target = this.target;
        // Guards against a second call, because the click-view fields below would already be null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwitchButton = null;
        target.mBgView = null;
        target.mLine = null;

        target.sbBright = null;
        target.sbTemp = null;
        target.colorSeekBar = null;
        target.tvTemp = null;
        target.tvBright = null;
        target.tvColor = null;

        target.sgwork_mode = null;
        target.btnWhite = null;
        target.btnColor = null;
        target.btnMode1 = null;
        target.btnMode2 = null;
        target.btnMode3 = null;
        target.btnMode4 = null;

        target.mOffLineView = null;
        target.mOffLineTip = null;

        // Listeners are removed after the fields are cleared, using the views saved by the
        // constructor, since the activity no longer holds references to them.
        switchClick.setOnClickListener(null);
        switchClick = null;
        whiteClick.setOnClickListener(null);
        whiteClick = null;
        colorClick.setOnClickListener(null);
        colorClick = null;
        mode1Click.setOnClickListener(null);
        mode1Click = null;
        mode2Click.setOnClickListener(null);
        mode2Click = null;
        mode3Click.setOnClickListener(null);
        mode3Click = null;
        mode4Click.setOnClickListener(null);
        mode4Click = null;
    }
}
