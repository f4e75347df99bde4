/*
 * Builds a grid of camera cells from the shared CamControlCommon list and lets the user tick which
 * cameras to view. Each cell shows the camera name with a Main or Master tag, its online state and
 * user count, the encoded serial, and the cached frame sized for a two-column grid at 4:3. Ticking
 * through the CheckBox or the whole cell flips the checked flag on CameraInfo, and that flag
 * decides what the box shows. A tick is refused when the user count is 4 or more or unknown, when
 * the camera is offline, or when the ticked total would pass the view4 limit.
 */
package kr.co.welmevia.iotcam.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.cctvMainActivity;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.model.CameraInfo;
import kr.co.welmevia.iotcam.utils.Preferences;

public class cctvGridviewAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    cctvListCallback callback;
    CamControlCommon camControlCommon;

    /**
     * Held weakly so the adapter does not keep the activity alive. getView and the toast
     * dereference it, so they expect the activity to still exist.
     */
    private WeakReference<cctvMainActivity> activityReference;

    /**
     * The activity must implement cctvListCallback, because it is stored as the callback. The
     * inflater is fetched here while the strong reference passed in still holds the activity.
     */
    public cctvGridviewAdapter(cctvMainActivity context) {
        activityReference = new WeakReference<>(context);
        callback = context;
        camControlCommon = CamControlCommon.Instance();
        inflater = (LayoutInflater) activityReference.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        // Reads the singleton's list directly, so a change to m_cameraLists appears after
        // notifyDataSetChanged.
        return camControlCommon.m_cameraLists.size();
    }

    @Override
    public CameraInfo getItem(int position) {
        return camControlCommon.m_cameraLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        String text = "";
        final cctvMainActivity activity = activityReference.get();
        LinearLayout layout = null;
        View v = inflater.inflate(R.layout.cctv_grid_item, null);
        layout = (LinearLayout) v.findViewById(R.id.cctv_grid_item_layout);
        final CheckBox checkBox = (CheckBox) v.findViewById(R.id.cctv_grid_checkbox);

        final CameraInfo caminfo = camControlCommon.getInfo(position);

        TextView tvTitle = (TextView) v.findViewById(R.id.grid_title);
        TextView tvStatus = (TextView) v.findViewById(R.id.grid_online);
        TextView tvSerial = (TextView) v.findViewById(R.id.grid_serial);

        if (Preferences.getAppMode() == 2) {
            tvTitle.setText(caminfo.m_cameraName + (caminfo.getM_cameraMaster() == 1 ? " - Main" : text));
        }
        else {
            tvTitle.setText(caminfo.m_cameraName + (caminfo.getM_cameraMaster() == 1 ? " - Master" : text));
        }
        // A ConnectedUser of -1 shows only the online or offline string. Any other value appends a
        // count, with values below -1 shown as 0; for example, 2 gives the online string followed
        // by ", User 2".
        if (caminfo.ConnectedUser == -1) {
            tvStatus.setText(String.format("%s", caminfo.m_state  ? activity.getString(R.string.online) : activity.getString(R.string.offline)));
        }
        else {
            tvStatus.setText(String.format("%s, User %d", caminfo.m_state  ? activity.getString(R.string.online) : activity.getString(R.string.offline), caminfo.ConnectedUser > -1 ? caminfo.ConnectedUser : 0));
        }
        tvSerial.setText(caminfo.encSerialNum());

        checkBox.setChecked(caminfo.isChecked());

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Each cell is half the screen width at 4:3, capped at half the screen height. For
        // 1080x1920: 540 wide, 405 high, which fits under 960. For 1920x1080: 960 wide would need
        // 720 high, which passes 540, so the cell becomes 720x540.
        int width = dm.widthPixels/2;
        int height = dm.heightPixels;

        int newWidth = width;
        int newHeight = (int)(width*0.75f);

        if (newHeight > height/2) {
            newHeight = height/2;
            newWidth = (int)(newHeight*1.3333334f);
        }

        ImageView imageview = (ImageView) v.findViewById(R.id.grid_imageView);

        // Fills moviePlay.mBitmap from the cache when a cached frame exists. Without one the image
        // is left unset.
        caminfo.loadCacheImage();

        if (caminfo.moviePlay.mBitmap != null) {
            Bitmap bt = caminfo.moviePlay.mBitmap;
            bt = Bitmap.createBitmap(bt); //copy same object
            imageview.setImageBitmap(bt);
        }

        imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageview.setLayoutParams(new RelativeLayout.LayoutParams(newWidth, newHeight));

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox toggles itself before this runs, so each refusal path first sets it
                // back from the model. The user-count test applies only when ticking; unticking
                // skips it.
                if (caminfo.isChecked() == false && (caminfo.ConnectedUser >= 4 || caminfo.ConnectedUser == -1)) {
                    checkBox.setChecked(caminfo.isChecked());
                    showRefusal(activity, R.string.CONNECT_REFUSED_MAX_CONNECTION_IS_4, checkBox, caminfo);
                    return;
                }
                else if (caminfo.m_state == false) {
                    checkBox.setChecked(caminfo.isChecked());
                    showRefusal(activity, R.string.CUBE_IS_OFFLINE, checkBox, caminfo);
                    return;
                }
                // The model is flipped first so that getCountForCheckBox includes it. If the total
                // then passes the view4 ordinal, the flip is undone and the box is restored.
                caminfo.setChecked(!caminfo.isChecked());
                if(camControlCommon.getCountForCheckBox() > CamControlCommon.viewMode.view4.ordinal()){
                    caminfo.setChecked(!caminfo.isChecked());
                    checkBox.setChecked(caminfo.isChecked());
                    showToastWithError(CamControlCommon.viewMode.view4.ordinal());
                }
            }
        });
        // Tapping the whole cell does the same as the CheckBox, including the offline check.
        // Here the box is only updated after the limit test passes.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (caminfo.isChecked() == false &&  (caminfo.ConnectedUser >= 4 || caminfo.ConnectedUser == -1) ) {
                    showRefusal(activity, R.string.CONNECT_REFUSED_MAX_CONNECTION_IS_4, checkBox, caminfo);
                    return;
                }
                else if (caminfo.m_state == false) {
                    showRefusal(activity, R.string.CUBE_IS_OFFLINE, checkBox, caminfo);
                    return;
                }
                caminfo.setChecked(!caminfo.isChecked());
                if(camControlCommon.getCountForCheckBox() > CamControlCommon.viewMode.view4.ordinal()){
                    caminfo.setChecked(!caminfo.isChecked());
                    showToastWithError(CamControlCommon.viewMode.view4.ordinal());
                }else {
                    checkBox.setChecked(caminfo.isChecked());
                }
            }
        });
        return v;
    }

    /**
     * Tells why the camera can't be ticked. Clicking the CheckBox has already toggled it, so OK
     * restores its state from the model.
     */
    void showRefusal(Activity activity, int messageId, final CheckBox checkBox, final CameraInfo caminfo) {
        new AlertDialog.Builder(activity)
                .setTitle(Preferences.appTitle())
                .setMessage(String.format(activity.getString(messageId),  caminfo.encSerialNum()))
                .setCancelable(true)
                .setPositiveButton(activity.getString(R.string.CUBE_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkBox.setChecked(caminfo.isChecked());
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Puts maxnum into a long toast as the number of screens in the current view mode.
     */
    void showToastWithError( int maxnum){
        Toast.makeText((Activity) activityReference.get(), String.format("%d개 화면 보기 모드입니다.", maxnum), Toast.LENGTH_LONG).show();
    }
}
