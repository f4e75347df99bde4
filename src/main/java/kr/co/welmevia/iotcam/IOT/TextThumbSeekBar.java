/*
 * Seek bar that paints its current progress over the thumb as a bold number followed by a smaller
 * " db" label. onDraw finds the thumb's horizontal centre from the padding, the thumb offset, the
 * progress ratio and the fixed thumb size read from resources, then draws both strings around that
 * point.
 */
package kr.co.welmevia.iotcam.IOT;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import kr.co.welmevia.iotcam.R;

public class TextThumbSeekBar extends AppCompatSeekBar {

    private TextPaint mTextPaintUnit;
    private TextPaint mTextPaintNumber;

    /**
     * Used in onDraw to keep the text centre inside the thumb at both ends of the track.
     */
    private int mThumbSize = getResources().getDimensionPixelSize(R.dimen._76udp);



    public TextThumbSeekBar(Context context) {
        this(context, null);
    }

    public TextThumbSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public TextThumbSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);

        mTextPaintUnit =new TextPaint();
        mTextPaintUnit.setColor(Color.BLACK);
        mTextPaintUnit.setTextSize(getResources().getDimensionPixelSize(R.dimen._10usp));
        mTextPaintUnit.setTextAlign(Paint.Align.CENTER);

        mTextPaintNumber =new TextPaint();
        mTextPaintNumber.setColor(Color.BLACK);
        mTextPaintNumber.setTextSize(getResources().getDimensionPixelSize(R.dimen._12usp));
        mTextPaintNumber.setTypeface(Typeface.DEFAULT_BOLD);
        mTextPaintNumber.setTextAlign(Paint.Align.CENTER);


    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect bounds = new Rect();
        // Only the width of the unit label is used, to shift the number left so the pair sits
        // around the centre.
        mTextPaintUnit.getTextBounds(" db", 0, 3, bounds);
        String text = String.valueOf(this.getProgress());
        Rect rectNumber = new Rect();
        mTextPaintNumber.getTextBounds(text, 0, text.length(), rectNumber);

        // horizontal centre of the thumb, drawn as the value followed by the unit
        int offsetLeft = this.getPaddingLeft() - this.getThumbOffset();
        int offsetRight = this.getPaddingRight() - this.getThumbOffset();
        int trackWidth = this.getWidth() - offsetLeft - offsetRight;
        float ratio = (float) this.getProgress() / this.getMax();
        // Interpolates from offsetLeft + thumb/2 at progress 0 to offsetLeft + trackWidth -
        // thumb/2 at max. Example: width 500, padding 40 each side, thumb offset 0, thumb 76 and
        // progress 50 of 100 give trackWidth 420 and fx = 0.5*420 + 40 + 0 = 250.
        float fx = ratio * trackWidth + offsetLeft + mThumbSize * (0.5f - ratio);
        // The baseline sits one number-height below the vertical middle.
        float fy = (float)this.getHeight() /2.0f + rectNumber.height();

        canvas.drawText(text,
                fx- bounds.width() / 2.0f,
                fy,
                mTextPaintNumber);

        // Both paints centre their text on x, so the unit is centred half a number-width right of
        // fx.
        canvas.drawText(" db",
                fx+rectNumber.width()/2.0f,
                fy,
                mTextPaintUnit);
    }
}
