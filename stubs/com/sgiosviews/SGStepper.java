/* Stand-in for SGStepper (with the members the app's MotionDialog calls, which the published one lacks), which no registry serves: a stepper that counts between its bounds. */

package com.sgiosviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows minus, count and plus; a button steps the counter by one within min and max, and only a
 * real change redraws and calls both listener methods. setValueCounter skips clamp and listener.
 */
public class SGStepper extends LinearLayout {
    public interface SGStepperListener {
        void valuesChanged(SGStepper sender, int newValue);
        void afterValueChanged(SGStepper sender, int newValue);
    }

    private final TextView value;
    private int min = 0;
    private int max = 100;
    private int counter;
    private SGStepperListener listener;

    public SGStepper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        Button minus = new Button(context);
        minus.setText("-");
        value = new TextView(context);
        Button plus = new Button(context);
        plus.setText("+");
        addView(minus);
        addView(value);
        addView(plus);
        minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                step(-1);
            }
        });
        plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                step(1);
            }
        });
        show();
    }

    private void step(int by) {
        int next = Math.max(min, Math.min(max, counter + by));
        if (next == counter) return;
        counter = next;
        show();
        if (listener != null) {
            listener.valuesChanged(this, counter);
            listener.afterValueChanged(this, counter);
        }
    }

    private void show() {
        value.setText(String.valueOf(counter));
    }

    public void setValue_max(int max) {
        this.max = max;
    }

    public void setValue_min(int min) {
        this.min = min;
    }

    public void setValueCounter(int counter) {
        this.counter = counter;
        show();
    }

    public int getValueCounter() {
        return counter;
    }

    public void setmActivity(Activity activity) {
    }

    public void setValueChangedlistener(SGStepperListener listener) {
        this.listener = listener;
    }
}
