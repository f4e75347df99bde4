/* Stand-in for FAImageView, which no registry serves: an ImageView that shows its frames one after the other. */

package kr.pe.burt.android.lib.faimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class FAImageView extends ImageView {
    private final List<Integer> frames = new ArrayList<>();
    private int interval = 100;
    private boolean loop;
    private int index;
    private boolean running;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!running || frames.isEmpty()) return;
            if (index >= frames.size()) {
                if (!loop) {
                    running = false;
                    return;
                }
                index = 0;
            }
            setImageResource(frames.get(index++));
            postDelayed(this, interval);
        }
    };

    public FAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void addImageFrame(int resId) {
        frames.add(resId);
    }

    public void startAnimation() {
        running = true;
        index = 0;
        removeCallbacks(next);
        post(next);
    }

    public void stopAnimation() {
        running = false;
        removeCallbacks(next);
    }
}
