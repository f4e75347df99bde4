/*
 * Shows a full-screen translucent loading dialog whose indicator spins while the backdrop and
 * indicator fade in; createInstance sets it indeterminate and not cancelable. show() depends on
 * super.show() having run onCreate, which inflates the layout and finds both views, before they
 * are animated.
 */
package kr.co.welmevia.iotcam.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import kr.co.welmevia.iotcam.R;

public class ProgressDialog extends android.app.ProgressDialog {

    private final Activity mActivity;

    private View mLoadingIndicator;

    private View mLoadingBackground;

    private Animation mAnimation;
    private boolean mDismissed;

    public static ProgressDialog createInstance(Activity activity) {
        ProgressDialog progressDialog = new ProgressDialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    public ProgressDialog(Activity activity, int theme) {
        super(activity, theme);
        this.mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_progress);

        mLoadingBackground = findViewById(R.id.loading_background);

        mLoadingIndicator = findViewById(R.id.loading_indicator);
    }

    @Override
    public void show() {
        super.show();

        Context context = getContext();
        mAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);

        mLoadingIndicator.setAnimation(mAnimation);
        mAnimation.start();

        mLoadingBackground.setAlpha(0.0f);
        // The background fades in over 1000 ms after a 200 ms delay; the indicator follows the
        // same fade but starts at 500 ms.
        mLoadingBackground.animate().alpha(1.f).setDuration(1000).setStartDelay(200).start();
        mLoadingIndicator.setAlpha(0.0f);
        mLoadingIndicator.animate().alpha(1.f).setDuration(1000).setStartDelay(500).start();
    }

    @Override
    public void onBackPressed() {
        // Because createInstance makes the dialog not cancelable, the super call leaves it open;
        // the back press instead finishes the owning activity.
        super.onBackPressed();

        if (mActivity != null) {
            mActivity.finish();
        }
    }

    @Override
    public void dismiss() {

        // Stops the rotation before the window goes away; mAnimation is still null if show() never
        // ran.
        if (mAnimation != null) {
            mAnimation.cancel();
        }
        super.dismiss();
    }

}
