/*
 * Feeds a list in which each row holds two camera tiles side by side: the left tile shows camera
 * 2n and the right tile shows camera 2n+1 of the shared CamControlCommon list. Each tile is sized
 * to the largest 4:3 box that fits half the screen width and half its height. Each tile shows the
 * camera's last frame titled with its name and online state, and gets its own play, fullscreen,
 * snapshot and overlay handlers. When getInfo returns null for the right camera, as the odd last
 * camera's partner can, the right tile is hidden. Playback state lives in each CameraInfo, so
 * every getView call rebuilds both tiles from it.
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

public class cctvListAdapterWithThumnail extends BaseAdapter {
    static String TAG = cctvListAdapterWithThumnail.class.getSimpleName();

    /**
     * Supplies the display metrics for sizing, the inflater, and the application context for
     * toasts and animations.
     */
    private Activity activity;
    /**
     * Set by the constructor from this adapter's own activity.
     */
    private LayoutInflater inflater=null;
    /**
     * The activity cast to the callback interface in the constructor.
     */
    cctvListCallback callback;
    /**
     * Shared singleton whose camera list sets the row count and whose getInfo supplies both tiles'
     * cameras.
     */
    CamControlCommon camControlCommon;

    /**
     * Construction throws ClassCastException unless the activity implements cctvListCallback.
     */
    public cctvListAdapterWithThumnail(Activity activity) {
        this.activity = activity;
        this.callback = (cctvListCallback)activity;
        this.camControlCommon = CamControlCommon.Instance();

        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Two cameras per row, rounded up. For example, 5 cameras give 5/2 + 5%2 = 2 + 1 = 3 rows,
        // 4 cameras give 2 rows, and an empty list gives 0.
        return (camControlCommon.m_cameraLists.size()/ 2) + camControlCommon.m_cameraLists.size()%2;
    }

    @Override
    public CameraInfo getItem(int position) {
        return camControlCommon.m_cameraLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, not a camera index.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows keep the previous binding, so sizes, images, visibilities and listeners
        // are all set again below for both tiles.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.cctv_list_item_thumnail,null );
        }

        convertView.setTag(position);

        SwipeLayout left_Thumnail = (SwipeLayout)convertView.findViewById(R.id.left_thumnail);
        SwipeLayout right_Thumnail = (SwipeLayout)convertView.findViewById(R.id.right_thumnail);
        final LinearLayout.LayoutParams left_layout = (LinearLayout.LayoutParams) left_Thumnail.getLayoutParams();
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Uses the same 4:3 fit as a single tile, but against half the screen in each direction.
        // Portrait 1080x1920 gives width 540, tmp 405 and half height 960, so the tile is 540x405.
        // Landscape 1920x1080 gives width 960, tmp 720 > 540, so the width becomes
        // (int)(540*1.333333334) = 720 and the tile is 720x540.
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        width=width/2;
        int tmp_height = (int) (width * 0.75F);
        height=height/2;
        if (tmp_height > height) {
            width = (int) (height * 1.333333334F);
        } else {
            height = tmp_height;
        }
        left_layout.width = width;
        left_layout.height = height;
        left_Thumnail.setLayoutParams(left_layout);
        // Both tiles receive the same LayoutParams object, so they share one size, and a later
        // change to it affects both.
        right_Thumnail.setLayoutParams(left_layout);

        // These lookups run inside left_Thumnail, because both tiles use the same child ids.
        ImageView cctv_list_item_image= (ImageView) left_Thumnail.findViewById(R.id.cctv_list_item_image);
        ImageButton play_img = (ImageButton)left_Thumnail.findViewById(R.id.imgBtnPlay);
        MyImageButton fullScreenButton = (MyImageButton)left_Thumnail.findViewById(R.id.imgBtnFullscreen);
        MyImageButton snapshotButton = (MyImageButton)left_Thumnail.findViewById(R.id.imgBtnSanpshot);
        final RelativeLayout cctv_media_layout = (RelativeLayout) left_Thumnail.findViewById(R.id.cctv_media_layout);
        final ImageView loading_indicator = (ImageView) left_Thumnail.findViewById(R.id.loading_indicator);

        // The left tile always exists, since each row has at least one camera; for example, row 2
        // uses cameras 4 and 5.
        final CameraInfo cameraInfo = camControlCommon.getInfo(position*2);
        left_Thumnail.setSwipeEnabled(false);
        // 재생버튼 모양 바꾸기
        changePlayButton(play_img, cameraInfo);

        // The spinner runs only for an online camera in the Playing state; every other case turns
        // it off.
        if(cameraInfo.isOnlineForPro() && cameraInfo.getCamStateEnum() == camStateEnum.Stoped ) setanimation(loading_indicator, false, cameraInfo);
        else if(cameraInfo.isOnlineForPro() && cameraInfo.getCamStateEnum() == camStateEnum.Playing ) setanimation(loading_indicator, true, cameraInfo);
        else setanimation(loading_indicator, false, cameraInfo);

        // loadCacheImage runs before mBitmap is tested, so the test sees whatever it stored.
        cameraInfo.loadCacheImage();
        // The frame's monitor is held while the titled copy is drawn. A null frame clears the
        // image so a recycled row shows no stale picture.
        if(cameraInfo.moviePlay.mBitmap!=null)
            synchronized(cameraInfo.moviePlay.mBitmap){
                String string = String.format("%s( %s )", cameraInfo.m_cameraName, cameraInfo.m_state?"온라인":"오프라인");
                cctv_list_item_image.setImageBitmap(drawTitleonBitmap(cameraInfo.moviePlay.mBitmap, string));
            }
        else
            cctv_list_item_image.setImageBitmap(null);


        // Starting an online Stoped camera is refused with a toast when the 3G/LTE preference
        // reads false, and the return skips the overlay and icon updates. Otherwise an online
        // camera swaps between Stoped and Playing with the spinner following. For an offline
        // camera only the overlay is hidden and the icon refreshed.
        play_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // Only hides this tile's overlay.
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMediaLayout(cctv_media_layout, false);
            }
        });

        // Both branches set both buttons so a recycled row cannot keep another camera's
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
            public void onClick(View v) {
                showMediaLayout(cctv_media_layout, false);
            }
        });
        // A tap on the picture shows or hides this tile's overlay.
        cctv_list_item_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleMediaLayout(cctv_media_layout);
            }
        });


        /////////////////////두번째 컬럼
        ImageView cctv_list_item_image2= (ImageView) right_Thumnail.findViewById(R.id.cctv_list_item_image);
        // The same ids are looked up inside right_Thumnail so they resolve to the right tile's own
        // children.
        ImageButton play_img2 = (ImageButton)right_Thumnail.findViewById(R.id.imgBtnPlay);
        final RelativeLayout cctv_media_layout2 = (RelativeLayout) right_Thumnail.findViewById(R.id.cctv_media_layout);
        MyImageButton fullScreenButton2 = (MyImageButton)right_Thumnail.findViewById(R.id.imgBtnFullscreen);
        MyImageButton snapshotButton2 = (MyImageButton)right_Thumnail.findViewById(R.id.imgBtnSanpshot);

        final ImageView loading_indicator2 = (ImageView) right_Thumnail.findViewById(R.id.loading_indicator);

        // For an odd count the last row asks for index 2n+1 past the final camera; the branch
        // below handles a null result.
        final CameraInfo cameraInfo2 = camControlCommon.getInfo(position*2+1);
        if (cameraInfo2 == null){
            // setanimation never reads its cameraInfo argument, so this null is not dereferenced.
            // The overlay is also hidden so a recycled row does not keep a stale one.
            setanimation(loading_indicator2, false, cameraInfo2);
            right_Thumnail.setSwipeEnabled(false);
            cctv_list_item_image2.setVisibility(View.INVISIBLE);
            right_Thumnail.setVisibility(View.INVISIBLE);
            showMediaLayout(cctv_media_layout2, false);


        }else{
            // Visibility is restored here because a recycled row may have had its right tile
            // hidden as an odd last row.
            right_Thumnail.setVisibility(View.VISIBLE);
            cctv_list_item_image2.setVisibility(View.VISIBLE);
            right_Thumnail.setSwipeEnabled(false);

            changePlayButton(play_img2, cameraInfo2);
            // The play button visibility set here is set again further down from the online check
            // alone.
            if(cameraInfo2.isOnlineForPro() && cameraInfo2.getCamStateEnum() == camStateEnum.Stoped ) {
                play_img2.setVisibility(View.VISIBLE);
                setanimation(loading_indicator2, false, cameraInfo2);
            }
            else if(cameraInfo2.isOnlineForPro() && cameraInfo2.getCamStateEnum() == camStateEnum.Playing ) setanimation(loading_indicator2, true, cameraInfo2);
            else setanimation(loading_indicator2, false, cameraInfo2);

            // As with the left tile, the cached image is loaded before the frame bitmap is drawn.
            cameraInfo2.loadCacheImage();
            if(cameraInfo2.moviePlay.mBitmap!=null)
                synchronized(cameraInfo2.moviePlay.mBitmap){
                    String string = String.format("%s( %s )", cameraInfo2.m_cameraName, cameraInfo2.m_state?"온라인":"오프라인");
                    cctv_list_item_image2.setImageBitmap(drawTitleonBitmap(cameraInfo2.moviePlay.mBitmap, string));
                }
            else
                cctv_list_item_image2.setImageBitmap(null);


            // Unlike the left tile, a tap first sets the play button's visibility again from the
            // online state and then toggles the overlay.
            cctv_list_item_image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(cameraInfo2.isOnlineForPro()) play_img2.setVisibility(View.VISIBLE);
                    else play_img2.setVisibility(View.GONE);
                    toggleMediaLayout(cctv_media_layout2);
                }
            });
            // Only hides the right tile's overlay.
            fullScreenButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMediaLayout(cctv_media_layout2, false);
                }
            });

            // Both branches set both buttons for recycled rows, as on the left tile.
            if(cameraInfo2.isOnlineForPro()) {
                play_img2.setVisibility(View.VISIBLE);
                snapshotButton2.setVisibility(View.VISIBLE);
            }
            else {
                snapshotButton2.setVisibility(View.GONE);
                play_img2.setVisibility(View.GONE);
            }

            // Only hides the right tile's overlay.
            snapshotButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMediaLayout(cctv_media_layout2, false);
                }
            });
            // This handler changes the state, the icon and the loading indicator.
            play_img2.setOnClickListener(new View.OnClickListener() {
                // Follows the same rules as the left play handler, applied to cameraInfo2 and the
                // right tile's spinner, overlay and icon.
                @Override
                public void onClick(View v) {
                    if(cameraInfo2.isOnlineForPro()){
                        if(cameraInfo2.getCamStateEnum()== camStateEnum.Stoped){
                            if(!Preferences.get3GLTEOnOff(activity.getApplicationContext())){
                                Toast.makeText(activity.getApplicationContext(), "3G/LTE 네트워크 사용이 제한 되어있습니다.", Toast.LENGTH_LONG).show();
                                return;
                            }
                            setanimation(loading_indicator2, true, cameraInfo2);
                            cameraInfo2.setCamStateEnum(camStateEnum.Playing);

                        }else{
                            setanimation(loading_indicator2, false, cameraInfo2);
                            cameraInfo2.setCamStateEnum(camStateEnum.Stoped);
                        }
                    }

                    showMediaLayout(cctv_media_layout2, false);
                    changePlayButton(play_img2, cameraInfo2);
                }
            });
        }

        return convertView;
    }

    /**
     * Acts only on a real change of state, so repeated hide calls start no extra slide-out
     * animation. Every call in this class passes false.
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
     * Any state other than GONE, INVISIBLE included, is treated as shown and hidden.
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
     * The play icon appears only for Stoped; every other state shows pause.
     */
    void changePlayButton(final ImageButton play_img, final CameraInfo cameraInfo){
        if(cameraInfo.getCamStateEnum() == camStateEnum.Stoped){
            play_img.setImageResource(android.R.drawable.ic_media_play);
        }else{
            play_img.setImageResource(android.R.drawable.ic_media_pause);
        }
    }

    /**
     * The spin starts only when the indicator goes from GONE to VISIBLE, so rebinding a playing
     * tile does not restart it. Turning it off always hides the indicator and clears its
     * animation. The cameraInfo argument is not read.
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
     * Draws the source onto a new ARGB_8888 bitmap of the same size and adds red text of size 30
     * with its baseline at (20, 40), leaving the source unchanged. A null source gives null. Each
     * call allocates a new bitmap.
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
