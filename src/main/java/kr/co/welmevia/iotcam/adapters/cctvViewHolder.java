/*
 * Holds direct references to the child views of one camera list row, looked up once in the
 * constructor so the adapter can bind rows without searching the view tree again. The row's root
 * view must itself be a SwipeLayout, because the constructor casts it to one.
 */
package kr.co.welmevia.iotcam.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;

import kr.co.welmevia.iotcam.R;

public class cctvViewHolder extends RecyclerView.ViewHolder {

    public ImageView board_img;
    public ImageView play_img;
    /**
     * These are ImageViews, not Buttons, so any click handling on them is attached by the code
     * that binds the row.
     */
    public ImageView btnRemove, btnModify, drag_handler, loading_indicator;
    public TextView board_username, board_status, serial, tvMaster;
    public ImageButton buttonMotionAlarm;
    public RelativeLayout cctv_list_RelativeLayout, cctv_list_RelativeLayout2;
    public LinearLayout camerainfo_add_container, camerainfo_list_container;
    public SwipeLayout swipeLayout;

    public cctvViewHolder(View itemView) {
        super(itemView);

        // Each id is looked up under this row only. An id absent from the inflated layout leaves
        // its field null.
        this.board_img = itemView.findViewById(R.id.cctv_list_item_image);
        this.play_img = itemView.findViewById(R.id.cctv_list_item_play_image);
        this.btnRemove = itemView.findViewById(R.id.cctv_list_item_trash);
        this.btnModify = itemView.findViewById(R.id.cctv_list_item_modify);
        this.drag_handler = itemView.findViewById(R.id.cctv_list_item_handle);
        this.loading_indicator = itemView.findViewById(R.id.loading_indicator);
        this.board_username = itemView.findViewById(R.id.cctv_list_item_name);
        this.board_status = itemView.findViewById(R.id.cctv_list_item_status);
        this.serial = itemView.findViewById(R.id.cctv_list_item_serial);
        this.buttonMotionAlarm = itemView.findViewById(R.id.imageButtonMotionAlarm);
        this.tvMaster = itemView.findViewById(R.id.tvMaster);
        this.camerainfo_add_container = itemView.findViewById(R.id.camerainfo_add_container);
        this.camerainfo_list_container = itemView.findViewById(R.id.camerainfo_list_container);
        this.cctv_list_RelativeLayout = itemView.findViewById(R.id.cctv_list_RelativeLayout);
        this.cctv_list_RelativeLayout2 = itemView.findViewById(R.id.cctv_list_RelativeLayout2);

        // A row layout whose root is not a SwipeLayout makes this cast throw a ClassCastException
        // when the holder is created.
        this.swipeLayout = (SwipeLayout)itemView;
        // The general swipe switch is turned off first, and only the top edge is turned back on
        // afterwards.
        this.swipeLayout.setSwipeEnabled(false);
        this.swipeLayout.setTopSwipeEnabled(true);
    }
}
