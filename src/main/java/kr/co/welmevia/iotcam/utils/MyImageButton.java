package kr.co.welmevia.iotcam.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * The image buttons laid over a camera's picture in the list rows (full screen, snapshot).
 */
public class MyImageButton extends ImageButton {
    public MyImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
