/*
 * A camera surface that the user can pinch to resize and drag with one finger, once canZooming is
 * set. The current scale factor is applied to a stored base size and written into the layout
 * params, between 1x and 2x. After each drag or resize, checkDimension pushes the view back so its
 * edges never leave gaps inside the stored left/top/right/bottom bounds. The base size and bounds
 * come from the first layout pass, and resizeToNormal replaces them.
 */
package kr.co.welmevia.iotcam.ffmpeg;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

public class ZoomView extends SurfaceView {
    static String TAG = "ZoomView";
    /**
     * Bounds the view must keep covering. They are set on the first layout or by resizeToNormal,
     * and never by zooming.
     */
    int left=0, right=0, top=0, bottom=0;
    public Boolean canZooming = false;
    View currentView;
    /**
     * Offset from the raw touch point to the view's position, taken on ACTION_DOWN, so the view
     * follows the finger without jumping under it.
     */
    float dX, dY;
    private Context context;
    private float width = 0;
    private float height = 0;
    private float scale = 1.0f;
    private float minScale = 1.0f;
    private float maxScale = 2.0f;
    private ScaleGestureDetector SGD;
    /**
     * Starts false, so the first drag before any ACTION_UP does not move the view. Any
     * multi-pointer event clears it until a later single-pointer ACTION_UP.
     */
    private boolean isSingleTouch;

    public ZoomView(Context context) {
        this(context, null, 0);
        this.context = context;
        init();
        currentView = this;
        contextWeakReference = new WeakReference<Context>(context);

    }

    public ZoomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        init();
        currentView = this;
        contextWeakReference = new WeakReference<Context>(context);
    }

    /**
     * The one- and two-argument constructors also run their own body after this one. Only they set
     * currentView and contextWeakReference.
     */
    public ZoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }


    private void init() {
        this.setDrawingCacheEnabled(true);
        SGD = new ScaleGestureDetector(context, new ScaleListener());
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        Log.d(TAG, String.format("onLayout width %d, height %d, left %d, top %d, right %d, bottom %d",
                this.getWidth(), this.getHeight(), l, t, r, b));

        // Only the first layout with a nonzero size is recorded. Later layouts, including those
        // caused by zooming to a larger size, keep the original base and bounds.
        if (width == 0 && height == 0) {
            this.width = getWidth();
            this.height = getHeight();

            this.left = l;
            this.right = r;
            this.top = t;
            this.bottom = b;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d(TAG, "onTouch");

        // Touches are still consumed, returning true, while zooming is disabled, so they do not
        // reach views underneath.
        if (!canZooming) {
            return true;
        }

        SGD.onTouchEvent(event);

        if (event.getPointerCount() > 1) { // 터치가 복수일 경우 싱글터치 변수를 false 로
            isSingleTouch = false;
        } else if (event.getAction() == MotionEvent.ACTION_UP) { // 터치가 하나일 경우에 드래그를 실행하도록 설정
            isSingleTouch = true;
        }

        /* 드래그 */
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                dX = this.getX() - event.getRawX();
                dY = this.getY() - event.getRawY();

                break;
            }

            case MotionEvent.ACTION_MOVE: {

                if (!isSingleTouch) {

                    break;

                }

                this
                        .animate()
                        .x(event.getRawX() + dX)
                        .y(event.getRawY() + dY)
                        .setDuration(0)
                        .start();

                // Re-clamp after every move, so dragging past an edge snaps back at once.
                checkDimension(this);
                break;
            }

            default:
        }

        return true;
    }

    public void resizeToNormal(int width, int height){
        resizeToNormal(width, height, 0, 0);
    }

    /**
     * Resets base size and bounds to the given size at origin 0,0 but keeps the current scale. For
     * example, scale 1.5 with 800x600 gives a 1200x900 view. rotate and iscamera_view are only
     * logged.
     */
    public void resizeToNormal(int width, int height, int rotate, int iscamera_view) {
        Log.e(TAG, "resizeToNormal "+width+", "+height+", "+rotate+", "+iscamera_view);
            this.width = width;
            this.height = height;

            this.left = 0;
            this.right = width;
            this.top = 0;
            this.bottom = height;

            scale *= 1;

            scale = Math.max(minScale, Math.min(scale, maxScale)); // minScale~maxScale 범위 내에서만 확대/축소되도록

            try{
                // The params are replaced only when their class is exactly FrameLayout or
                // RelativeLayout params. A subclass or any other parent type is left unchanged.
                if (this.getLayoutParams().getClass() == FrameLayout.LayoutParams.class) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (this.width * scale), (int) (this.height * scale));
                    this.setLayoutParams(layoutParams);
                    checkDimension(this);
                }
            }catch (ClassCastException e){
            }

            try{
                if (this.getLayoutParams().getClass() == RelativeLayout.LayoutParams.class) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (this.width * scale), (int) (this.height * scale));
                    this.setLayoutParams(layoutParams);
                    checkDimension(this);
                }
            }catch (ClassCastException e){
            }

    }
    /* 핀치 줌 리스너*/
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector sgd) {
            Log.e(TAG,""+scale+" "+width+" "+height);
            // Scale factors multiply across the gesture and are then clamped. For example, 1.2
            // times 2.0 gives 2.4, which clamps to 2.0, so a 1000-pixel base becomes 2000 pixels.
            scale *= sgd.getScaleFactor();
            scale = Math.max(minScale, Math.min(scale, maxScale)); // minScale~maxScale 범위 내에서만 확대/축소되도록

            android.view.ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.width = (int) (width * scale);
            layoutParams.height = (int) (height * scale);
            setLayoutParams(layoutParams);

            checkDimension(ZoomView.this);

            return true;
        }
    }

    /**
     * Each edge is checked separately. With left=0, right=1000 and a view 1500 wide at x=-600, the
     * sum 900 is less than 1000, so x becomes -500. A view at x=50 would be moved to x=0. At scale
     * 1 the view exactly fills the bounds and is pinned in place.
     */
    public void checkDimension(View view) {
        if (view.getX() > this.left) {
            view.animate().x(this.left).y(view.getY()).setDuration(0).start();
        }

        if (view.getWidth() + view.getX() < this.right) {
            view.animate().x(this.right - view.getWidth()).y(view.getY()).setDuration(0).start();
        }

        if (view.getY() > this.top) {
            view.animate().x(view.getX()).y(this.top).setDuration(0).start();
        }

        if (view.getHeight() + view.getY() < this.bottom) {
            view.animate().x(view.getX()).y(this.bottom - view.getHeight()).setDuration(0).start();
        }
    }

    public WeakReference<Context> contextWeakReference;

}
