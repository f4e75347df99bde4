/*
 * Feeds a swipe-enabled RecyclerView with the cameras given through setCamaraList. Each bind fills
 * a cctvViewHolder with the camera's name, encSerialNum, online state and picture, and a tap hands
 * the row's position back to NVRSetting_Step_3.onItemClicked.
 */
package kr.co.welmevia.iotcam.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.List;

import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.Settings.NVR.NVRSetting_Step_3;
import kr.co.welmevia.iotcam.model.CameraInfo;

/**
 * The NVR setup's list of the user's master cameras with their online state; a tap goes to the
 * screen's onItemClicked.
 */
public class nvrListAdapter extends RecyclerSwipeAdapter<cctvViewHolder> {
    private final NVRSetting_Step_3 activity;
    private List<CameraInfo> m_cameraLists;

    public nvrListAdapter(NVRSetting_Step_3 activity) {
        this.activity = activity;
    }

    public void setCamaraList(List<CameraInfo> camaralist) {
        // Only swaps the held list and does not refresh the view; the host has to notify the
        // adapter for the new list to show.
        m_cameraLists = camaralist;
    }

    @Override
    public int getItemCount() {
        // Zero rows until setCamaraList has given a list, so a bind never runs on a null list.
        return m_cameraLists == null ? 0 : m_cameraLists.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipeinlistview;
    }

    @Override
    public cctvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new cctvViewHolder(LayoutInflater.from(activity).inflate(R.layout.cctv_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(cctvViewHolder holder, final int position) {
        CameraInfo camera = m_cameraLists.get(position);
        // The layout's add container is hidden, so these rows show only a camera.
        holder.camerainfo_add_container.setVisibility(View.GONE);
        holder.board_username.setText(camera.m_cameraName);
        holder.serial.setText(camera.encSerialNum());
        holder.board_status.setText(camera.m_state ? R.string.online : R.string.offline);
        // The picture is loaded only when none is held, and the image is cleared when there is
        // still none, so a recycled holder drops its old picture.
        if (camera.moviePlay.mBitmap == null) camera.loadCacheImage();
        if (camera.moviePlay.mBitmap != null) holder.board_img.setImageBitmap(camera.moviePlay.mBitmap);
        else holder.board_img.setImageDrawable(null);
        holder.camerainfo_list_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at this bind, not the camera itself.
                activity.onItemClicked(position);
            }
        });
    }
}
