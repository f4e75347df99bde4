/* Stand-in for ColorSeekBar (1.7-style members), which no registry serves: a colour bar that returns the colour at its position, its colours taken from an array resource. */

package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Paints the seeds as a gradient with a thumb in the current colour; a touch maps x within the
 * margins to 0..maxPosition, and getColor blends the two seeds either side.
 */
public class ColorSeekBar extends View {
    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    private int[] seeds = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};
    private int maxPosition = 100;
    private int position;
    private float barHeight = 5;
    private float thumbHeight = 30;
    private float barMargin = 10;
    private OnColorChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxPosition(int maxPosition) {
        this.maxPosition = maxPosition;
        invalidate();
    }

    public void setColorSeeds(int arrayRes) {
        TypedArray a = getContext().getResources().obtainTypedArray(arrayRes);
        int[] colors = new int[a.length()];
        for (int i = 0; i < colors.length; i++) colors[i] = a.getColor(i, Color.BLACK);
        a.recycle();
        if (colors.length > 0) seeds = colors;
        invalidate();
    }

    /**
     * Ignored here; the library shows an alpha bar under the colour bar.
     */
    public void setShowAlphaBar(boolean show) {
    }

    public void setBarHeight(float barHeight) {
        this.barHeight = barHeight;
    }

    public void setThumbHeight(float thumbHeight) {
        this.thumbHeight = thumbHeight;
    }

    public void setBarMargin(float barMargin) {
        this.barMargin = barMargin;
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    /** The colour at the current position, blended between the two seeds around it. */
    public int getColor() {
        float at = (float) position / Math.max(1, maxPosition) * (seeds.length - 1);
        int i = Math.min(seeds.length - 2, (int) at);
        if (seeds.length == 1) return seeds[0];
        float f = at - i;
        int a = seeds[i], b = seeds[i + 1];
        return Color.rgb(mix(Color.red(a), Color.red(b), f), mix(Color.green(a), Color.green(b), f), mix(Color.blue(a), Color.blue(b), f));
    }

    private static int mix(int a, int b, float f) {
        return Math.round(a + (b - a) * f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float width = getWidth() - 2 * barMargin;
        if (width <= 0) return true;
        position = Math.round(Math.max(0, Math.min(1, (event.getX() - barMargin) / width)) * maxPosition);
        invalidate();
        // Always passes 0 as the alpha position.
        if (listener != null) listener.onColorChangeListener(position, 0, getColor());
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                (int) (thumbHeight + 2 * barMargin));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = (getHeight() - barHeight) / 2;
        paint.setShader(new LinearGradient(barMargin, 0, getWidth() - barMargin, 0, seeds, null, Shader.TileMode.CLAMP));
        canvas.drawRect(barMargin, top, getWidth() - barMargin, top + barHeight, paint);
        paint.setShader(null);
        paint.setColor(getColor());
        float x = barMargin + (getWidth() - 2 * barMargin) * position / Math.max(1, maxPosition);
        canvas.drawCircle(x, getHeight() / 2f, thumbHeight / 2, paint);
    }
}
