/*
 * Feeds a list with one row per camera in the shared CamControlCommon list, each row a single tile
 * sized to the largest 4:3 box that fits the screen. getView sizes the tile, shows the camera's
 * last frame with the camera name and an online or offline label drawn on it, and binds the click
 * handlers for that camera. The play button switches the camera between Stoped and Playing,
 * subject to the stored 3G/LTE preference. The helper methods keep the play icon, the loading
 * spinner and the media overlay matching that state. Playback state lives in each CameraInfo, not
 * in the adapter, so every getView call rebuilds the row from it.
 */
package kr.co.welmevia.iotcam.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.daimajia.swipe.SwipeLayout;

import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.model.CameraInfo;
import kr.co.welmevia.iotcam.model.camStateEnum;
import kr.co.welmevia.iotcam.utils.MyImageButton;
import kr.co.welmevia.iotcam.utils.Preferences;

public class cctvListAdapterWithFull extends BaseAdapter {
    static String TAG = cctvListAdapterWithFull.class.getSimpleName();

    /**
     * Supplies the display metrics for tile sizing, the inflater, and the application context used
     * for toasts and animations.
     */
    private Activity activity;
    /**
     * Inflater obtained from this adapter's own activity.
     */
    private LayoutInflater inflater=null;
    /**
     * The activity cast to the callback interface, set once in the constructor.
     */
    cctvListCallback callback;

    /**
     * Shared singleton: m_cameraLists backs getCount and getItem, and getInfo supplies the
     * CameraInfo for each row.
     */
    CamControlCommon camControlCommon;
    /**
     * The cast to cctvListCallback throws ClassCastException unless the activity implements that
     * interface.
     */
    public cctvListAdapterWithFull(Activity activity) {
        this.activity = activity;
        this.callback = (cctvListCallback)activity;
        this.camControlCommon = CamControlCommon.Instance();
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // One row per camera, read live from the shared list, so the count changes as soon as the
        // list does.
        return camControlCommon.m_cameraLists.size();
    }

    @Override
    public CameraInfo getItem(int position) {
        return camControlCommon.m_cameraLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so it stays with the row position and not with a camera if the
        // list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so the rest of this method resets size, image, visibilities and
        // listeners for the current camera instead of relying on inflated defaults.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.cctv_list_item_full,null );
        }
        convertView.setTag(position);

        SwipeLayout left_Thumnail = (SwipeLayout) convertView.findViewById(R.id.left_thumnail);
        final LinearLayout.LayoutParams left_layout = (LinearLayout.LayoutParams) left_Thumnail.getLayoutParams();
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Fits a 4:3 box into the screen. It takes the full width with a height of 0.75 of it,
        // unless that is taller than the screen; then it takes the full height with a width of 4/3
        // of it. Portrait 1080x1920 gives tmp 810, so the tile is 1080x810. Landscape 1920x1080
        // gives tmp 1440 > 1080, so the tile is (int)(1080*1.333333334) = 1440 by 1080.
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        int tmp_height = (int) (width * 0.75F);
        if (tmp_height > height) {
            width = (int) (height * 1.333333334F);
        } else {
            height = tmp_height;
        }
        left_layout.width = width;
        left_layout.height = height;
        left_Thumnail.setLayoutParams(left_layout);


        final ImageView cctv_list_item_image= (ImageView) left_Thumnail.findViewById(R.id.cctv_list_item_image);
        final ImageButton play_img = (ImageButton)left_Thumnail.findViewById(R.id.imgBtnPlay);
        MyImageButton imgBtnFullScreen = (MyImageButton)left_Thumnail.findViewById(R.id.imgBtnFullscreen);
        MyImageButton snapshotButton = (MyImageButton)left_Thumnail.findViewById(R.id.imgBtnSanpshot);
        final RelativeLayout cctv_media_layout = (RelativeLayout) left_Thumnail.findViewById(R.id.cctv_media_layout);
        final ImageView loading_indicator = (ImageView) left_Thumnail.findViewById(R.id.loading_indicator);


        // The listeners below capture this object, so their clicks act on the camera the row was
        // last bound to.
        final CameraInfo cameraInfo = camControlCommon.getInfo(position);
        left_Thumnail.setSwipeEnabled(false);
        // 재생버튼 모양 바꾸기
        changePlayButton(play_img, cameraInfo);

        //로딩 애니매이션 명령에 따라 on off
        if(cameraInfo.isOnlineForPro() && cameraInfo.getCamStateEnum() == camStateEnum.Stoped ) setanimation(loading_indicator, false, cameraInfo);
        else if(cameraInfo.isOnlineForPro() && cameraInfo.getCamStateEnum() == camStateEnum.Playing ) setanimation(loading_indicator, true, cameraInfo);
        else setanimation(loading_indicator, false, cameraInfo);

        // loadCacheImage runs before mBitmap is tested, so the test sees whatever it stored.
        cameraInfo.loadCacheImage();
        // The frame bitmap's monitor is held while a titled copy is made, so other code that locks
        // the same bitmap cannot run during the copy. With no frame the image is cleared, which
        // also drops a recycled row's old picture.
        if(cameraInfo.moviePlay.mBitmap!=null)
            synchronized(cameraInfo.moviePlay.mBitmap){
                // The title has the form name( label ), where the label is the online or offline
                // word chosen by m_state.
                String string = String.format("%s( %s )", cameraInfo.m_cameraName, cameraInfo.m_state?"온라인":"오프라인");
                cctv_list_item_image.setImageBitmap(drawTitleonBitmap(cameraInfo.moviePlay.mBitmap, string));
            }
        else
            cctv_list_item_image.setImageBitmap(null);


        // For an online camera, Stoped becomes Playing with the spinner on, and any other state
        // becomes Stoped with the spinner off. When the 3G/LTE preference reads false, starting is
        // refused with a toast, and the early return also skips hiding the overlay and refreshing
        // the icon. For an offline camera the state is untouched and only the overlay is hidden
        // and the icon refreshed.
        play_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(cameraInfo.isOnlineForPro()){
                    if(cameraInfo.getCamStateEnum()== camStateEnum.Stoped){
                        if(!Preferences.get3GLTEOnOff(activity.getApplicationContext())){
                            Toast.makeText(activity.getApplicationContext(), "3G/LTE 네트워크 사용이 제한 되어있습니다.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        setanimation(loading_indicator, true, cameraInfo);
                        cameraInfo.setCamStateEnum(camStateEnum.Playing);
                    }else{
                        setanimation(loading_indicator, false, cameraInfo);
                        cameraInfo.setCamStateEnum(camStateEnum.Stoped);
                    }
                }

                showMediaLayout(cctv_media_layout, false);
                changePlayButton(play_img, cameraInfo);
            }
        });
        // Only hides the media overlay.
        imgBtnFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMediaLayout(cctv_media_layout, false);
            }
        });

        // Both branches set both buttons because a recycled row may still show another camera's
        // visibility.
        if(cameraInfo.isOnlineForPro()) {
            play_img.setVisibility(View.VISIBLE);
            snapshotButton.setVisibility(View.VISIBLE);
        }
        else {
            snapshotButton.setVisibility(View.GONE);
            play_img.setVisibility(View.GONE);
        }

        snapshotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMediaLayout(cctv_media_layout, false);
            }
        });
        // A tap on the picture shows or hides the media overlay.
        cctv_list_item_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleMediaLayout(cctv_media_layout);
            }
        });

        return convertView;
    }

    /**
     * Acts only when the overlay is not already in the requested state, so hiding an overlay that
     * is already hidden starts no slide-out animation. An INVISIBLE overlay matches neither
     * branch. Every call in this class passes false.
     */
    void showMediaLayout(View cctv_media_layout, boolean isShow){
        if(cctv_media_layout.getVisibility() == View.GONE && isShow){
            cctv_media_layout.setVisibility(View.VISIBLE);
            cctv_media_layout.startAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.slide_in_up));
        }else if(cctv_media_layout.getVisibility() == View.VISIBLE && !isShow){
            cctv_media_layout.setVisibility(View.GONE);
            cctv_media_layout.startAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.slide_out_down));
        }
    }

    /**
     * Any state other than GONE, including INVISIBLE, counts as shown and is hidden with the
     * slide-out animation.
     */
    void toggleMediaLayout(View cctv_media_layout){
        if(cctv_media_layout.getVisibility() == View.GONE){
            cctv_media_layout.setVisibility(View.VISIBLE);
            cctv_media_layout.startAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.slide_in_up));
        }else{
            cctv_media_layout.setVisibility(View.GONE);
            cctv_media_layout.startAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.slide_out_down));
        }
    }

    /**
     * Only Stoped shows the play icon; Playing and any other state show pause.
     */
    void changePlayButton(final ImageButton play_img, final CameraInfo cameraInfo){
        if(cameraInfo.getCamStateEnum() == camStateEnum.Stoped){
            play_img.setImageResource(android.R.drawable.ic_media_play);
        }else{
            play_img.setImageResource(android.R.drawable.ic_media_pause);
        }
    }

    /**
     * The rotate animation starts only on the change from GONE to VISIBLE, so rebinding a playing
     * row does not restart the spin, and an INVISIBLE indicator is left alone. Turning it off
     * always hides the indicator and clears its animation. The cameraInfo argument is not read.
     */
    void setanimation(ImageView loading_indicator, boolean isLoading, CameraInfo cameraInfo){
        if(isLoading){
            if(loading_indicator.getVisibility() == View.GONE){
                loading_indicator.setVisibility(View.VISIBLE);
                loading_indicator.startAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.rotate));
            }
        }
        else{
            loading_indicator.setVisibility(View.GONE);
            loading_indicator.clearAnimation();
        }
    }


    /**
     * Returns a new ARGB_8888 bitmap the size of the source, with the source drawn at the origin
     * and the text drawn in red at size 30 with its baseline at (20, 40); the source bitmap is not
     * changed. A null source gives null. Each call allocates a new bitmap.
     */
    Bitmap drawTitleonBitmap(Bitmap bitmap, String string){
        if(bitmap == null) return null;
        Bitmap workingBitmap = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(),Bitmap.Config.ARGB_8888);
        Paint textMode = new Paint();
        textMode.setColor(Color.RED);
        textMode.setTextSize(30);
        textMode.setAntiAlias(true);

        Canvas ca = new Canvas(workingBitmap);
        ca.drawBitmap(bitmap, 0, 0, null);
        ca.drawText(string, 20, 40, textMode);

        return workingBitmap;
    }

}
