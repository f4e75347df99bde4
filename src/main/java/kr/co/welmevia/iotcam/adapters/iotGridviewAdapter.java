/*
 * Builds a grid of the cameras in the shared CamControlCommon list for MultiIoTSelectActivity.
 * Each cell shows a thumbnail, a title, a serial and a checkbox that marks the camera as linked to
 * the activity's IoT item or device. The first time a given CameraInfo object is drawn, its
 * checked flag is seeded from the activity's data. After that, the flag stored on the CameraInfo
 * is the only source, so scrolling does not reset the user's choices. Tapping the box or the cell
 * toggles that flag; in mode 0 a toggle that takes the checked count above three is undone and a
 * toast is shown.
 */
package kr.co.welmevia.iotcam.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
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
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import kr.co.welmevia.iotcam.IOT.MultiIoTSelectActivity;
import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.model.CameraInfo;
import kr.co.welmevia.iotcam.model.CameraInfoForJSON;
import kr.co.welmevia.iotcam.model.Iot433Item;
import kr.co.welmevia.iotcam.utils.Preferences;

public class iotGridviewAdapter extends BaseAdapter {
    /**
     * Held weakly, yet getView and both click handlers use the result without a null check, so the
     * activity must still be alive while the grid is shown.
     */
    private WeakReference<MultiIoTSelectActivity> activityReference;
    CamControlCommon camControlCommon;
    private LayoutInflater inflater = null;
    /**
     * Records which CameraInfo objects have had their checked flag seeded. The set compares by
     * identity, so two equal but distinct objects are seeded separately. Entries are never
     * removed, so a camera keeps its stored flag for as long as this adapter lives.
     */
    private final Set<CameraInfo> initializedCameras = Collections.newSetFromMap(new IdentityHashMap<CameraInfo, Boolean>());

    public iotGridviewAdapter(MultiIoTSelectActivity context) {
        activityReference = new WeakReference<>(context);
        camControlCommon = CamControlCommon.Instance();

        inflater = (LayoutInflater) activityReference.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // Count and items are read straight from the singleton's list on every call; the adapter
        // keeps no copy, so it only reflects changes to that list once it is asked to redraw.
        return camControlCommon.m_cameraLists.size();
    }

    public CameraInfo getItem(int position) {
        return camControlCommon.m_cameraLists.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final MultiIoTSelectActivity activity = activityReference.get();
        // A fresh cell is inflated on every call and convertView is ignored, so no listener or
        // checked state can leak in from a recycled cell.
        View view = inflater.inflate(R.layout.cctv_grid_item, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.cctv_grid_item_layout);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.cctv_grid_checkbox);
        final CameraInfo caminfo = camControlCommon.getInfo(position);

        TextView tvTitle = (TextView) view.findViewById(R.id.grid_title);
        TextView tvOnline = (TextView) view.findViewById(R.id.grid_online);
        TextView tvSerial = (TextView) view.findViewById(R.id.grid_serial);
        tvOnline.setVisibility(View.GONE);

        // App mode 2 labels the master camera "Main" and every other mode labels it "Master". For
        // example, a camera named "Door" with master value 1 in mode 2 shows "Door - Main".
        if (Preferences.getAppMode() == 2) {
            tvTitle.setText(caminfo.m_cameraName + (caminfo.getM_cameraMaster() == 1 ? " - Main" : ""));
        }
        else {
            tvTitle.setText(caminfo.m_cameraName + (caminfo.getM_cameraMaster() == 1 ? " - Master" : ""));
        }
        // The label shows encSerialNum, while every serial match in this method uses decSerialNum.
        tvSerial.setText(caminfo.encSerialNum());

        // In mode 0 the activity's own camera is always shown checked and cannot be unchecked; any
        // other camera, when first drawn, is checked if its serial matches camera1, camera2 or
        // camera3 of the IoT item; later draws keep its current checked flag.
        if (activity.iotViewMode == 0) {
            if (caminfo.decSerialNum().equals(activity.cameraInfo.decSerialNum())) {
                checkBox.setEnabled(false);
                checkBox.setChecked(true);
            } else {
                checkBox.setEnabled(true);

                Iot433Item iot433Item = activity.iot433Item;
                // Set.add both tests and records: false means this object was seeded earlier and
                // its stored flag wins, while true means this is its first draw and the matching
                // branches below decide.
                if (!initializedCameras.add(caminfo)) {
                    checkBox.setChecked(caminfo.isChecked());
                } else if (!TextUtils.isEmpty(iot433Item.getCamera1()) && iot433Item.getCamera1().equals(caminfo.decSerialNum())) {
                    checkBox.setChecked(true);
                    caminfo.setChecked(true);
                } else if (!TextUtils.isEmpty(iot433Item.getCamera1()) && iot433Item.getCamera1().equals(caminfo.decSerialNum())) {
                    checkBox.setChecked(true);
                    caminfo.setChecked(true);
                } else if (!TextUtils.isEmpty(iot433Item.getCamera2()) && iot433Item.getCamera2().equals(caminfo.decSerialNum())) {
                    checkBox.setChecked(true);
                    caminfo.setChecked(true);
                } else if (!TextUtils.isEmpty(iot433Item.getCamera3()) && iot433Item.getCamera3().equals(caminfo.decSerialNum())) {
                    checkBox.setChecked(true);
                    caminfo.setChecked(true);
                } else {
                    // With no match, false is also written to the CameraInfo so the stored flag
                    // agrees with what is drawn.
                    checkBox.setChecked(false);
                    caminfo.setChecked(false);
                }
            }
        }
        else {
            // In any other mode the first-drawn checked state comes from whether the serial is
            // already present for activity.deviceBean; later draws keep the current flag.
            if (!initializedCameras.add(caminfo)) {
                checkBox.setChecked(caminfo.isChecked());
            } else if (CameraInfoForJSON.isExistInCameraInfo(caminfo.decSerialNum(), activity.deviceBean)) {
                checkBox.setChecked(true);
                caminfo.setChecked(true);
            } else {
                checkBox.setChecked(false);
                caminfo.setChecked(false);
            }
        }

        // Cell size is recomputed from the default display's pixel metrics on every call, so it
        // follows rotation.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // Width is half the screen, and height is three quarters of that width. Example 1080x1920:
        // w=540, h=405, limit 960, no change. Example 1920x1080: w=960, h=720 exceeds 540, so
        // w=720, h=540.
        int w = width / 2;
        int h = (int) (w * 0.75f);
        int maxHeight = height / 2;

        // 4:3 thumbnail, limited to half the screen height
        if (h > maxHeight) {
            w = (int) (maxHeight * (4.0f / 3.0f));
            h = maxHeight;
        }

        ImageView imageView = (ImageView) view.findViewById(R.id.grid_imageView);
        caminfo.loadCacheImage();
        // When no bitmap is present after loading the cache, no image is set on the fresh view.
        if ( caminfo.moviePlay.mBitmap != null )
            imageView.setImageBitmap(Bitmap.createBitmap(caminfo.moviePlay.mBitmap));

        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The size computed above is fixed in pixels, and FIT_CENTER scales the bitmap inside it
        // keeping its aspect.
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(w, h));

        final CheckBox chk = checkBox;
        // A CheckBox toggles itself before this runs, so only the model flag is flipped here; the
        // box is set by hand only when the flip is reverted.
        checkBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (activity.iotViewMode == 0 && caminfo.decSerialNum().equals(activity.cameraInfo.decSerialNum())) {
                    return;
                }

                caminfo.setChecked(!caminfo.isChecked());

                // The limit is checked after the flip. If the count then exceeds 3, the flip is
                // undone, the box is reset to the stored flag and a toast is shown; other modes
                // have no limit.
                if (activity.iotViewMode == 0 && camControlCommon.getCountForCheckBox() > 3) {
                    caminfo.setChecked(!caminfo.isChecked());
                    chk.setChecked(caminfo.isChecked());
                    showToastWithError();
                }
            }
        });
        final CheckBox ch = checkBox;
        // Tapping the cell outside the box runs the same toggle, but the box was not clicked, so
        // its state must be set from the flag at the end.
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (activity.iotViewMode == 0 && caminfo.decSerialNum().equals(activity.cameraInfo.decSerialNum())) {
                    return;
                }

                caminfo.setChecked(!caminfo.isChecked());

                if (activity.iotViewMode == 0 &&  camControlCommon.getCountForCheckBox() > 3) {
                    caminfo.setChecked(!caminfo.isChecked());
                    ch.setChecked(caminfo.isChecked());
                    showToastWithError();
                    return;
                }

                ch.setChecked(caminfo.isChecked());
            }
        });

        return view;
    }

    /**
     * Uses the weakly held activity as the toast context.
     */
    void showToastWithError() {
        Toast toast = Toast.makeText((Activity) activityReference.get(),
                String.format("연관 카메라는 3개까지 설정 가능합니다."), Toast.LENGTH_LONG);
        toast.show();
    }
}
