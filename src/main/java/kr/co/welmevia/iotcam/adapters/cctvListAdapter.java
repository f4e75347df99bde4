/*
 * Drives the swipeable camera list: one row per camera, followed by one add row that opens barcode
 * capture. Camera rows show name, Master or Main tag, serial, cached frame, and a status whose
 * form depends on the activity's view mode and on whether the phone is joined to a camera's Wi-Fi
 * AP. Row actions call back into the activity: tap opens the camera or its motion alarms, Remove
 * confirms and clears the camera on the device side before dropping it from CamControlCommon,
 * Modify opens settings or asks for sharing, and the drag handle starts a reorder. onItemMove
 * persists each reorder through swapCameraInfo, then swaps the in-memory list.
 */
package kr.co.welmevia.iotcam.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.util.Attributes;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.Settings.cctvSettingActivity;
import kr.co.welmevia.iotcam.cctvMainActivity;
import kr.co.welmevia.iotcam.http.cameraRequest;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.model.CameraInfo;
import kr.co.welmevia.iotcam.utils.Preferences;
import kr.co.welmevia.iotcam.utils.WifiInfomation;

public class cctvListAdapter extends RecyclerSwipeAdapter<cctvViewHolder>
            implements cctvViewTouchHelperCallback.OnItemMoveListener
{
    cctvListCallback callback;
    /**
     * Set by setCamaraList. Binding reads its size without a null test, so it must be set before
     * rows are bound.
     */
    List<CameraInfo> 	m_cameraLists;
    CamControlCommon 	camControlCommon;
    private LayoutInflater inflater = null;
    private WeakReference<cctvMainActivity> activityReference;

    public cctvListAdapter(final cctvMainActivity context)
    {
        activityReference = new WeakReference<>(context);
        callback = context;
        camControlCommon = CamControlCommon.Instance();
        inflater = (LayoutInflater) activityReference.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Multiple mode lets several rows stay swiped open at the same time.
        setMode(Attributes.Mode.Multiple);
    }
    public void setCamaraList(List<CameraInfo> camaralist){
        m_cameraLists = camaralist;
    }

    public int getCount() {
        return null != m_cameraLists ? m_cameraLists.size() : 0;
    }

    public CameraInfo getItem(int position) {
        // Positions at or past the list size, such as the add row, give null.
        if( position < m_cameraLists.size()){
            return m_cameraLists.get(position);
        }
        return null;
    }

    /** The cameras and, after them, the add row. */
    @Override
    public int getItemCount() {
        return getCount() + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Tints the background with a light black overlay while pressed and clears it on release or
     * cancel. Returning false leaves the event unconsumed, so click listeners on the view still
     * fire.
     */
    public void buttonEffect(View button){
        button.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN: {
                        v.getBackground().setColorFilter(Color.argb(20, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Opens or closes the swipe for one camera row. A close is done only when the row is open.
     * Positions past the cameras, such as the add row, are always closed.
     */
    public void showSwipe(int position, boolean swipe) {
        if (position < m_cameraLists.size()) {
            if (swipe) {
                openItem(position);
            }else{
                if( isOpen(position)){
                    closeItem(position);
                }
            }
        }else{
            closeItem(position);
        }
    }

    void setanimation( ImageView alarmIcon, boolean bmotionOn, CameraInfo camerainfo){
    }
    @Override
    public cctvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cctv_list_item, null);
        return new cctvViewHolder(view);
    }

    @Override
	public void onBindViewHolder( final cctvViewHolder viewHolder, final int position)
	{
        final cctvMainActivity activity = activityReference.get();
		// The row layout is shared by camera rows and the add row; a camera row restores the
		// visibility the add branch changes, since a recycled add row may come back as a camera.
		if (position < m_cameraLists.size() )
		{
			final CameraInfo caminfo = m_cameraLists.get(position);
			viewHolder.camerainfo_add_container.setVisibility(View.GONE);
			viewHolder.cctv_list_RelativeLayout.setVisibility(View.VISIBLE);
			viewHolder.cctv_list_RelativeLayout2.setVisibility(View.VISIBLE);

			viewHolder.board_username.setText(caminfo.m_cameraName);
			if (caminfo.getM_cameraMaster() == 1) {
				viewHolder.tvMaster.setVisibility(View.VISIBLE);
				if (Preferences.getAppMode() == 2) {
					viewHolder.tvMaster.setText("Main");
				}
				else {
					viewHolder.tvMaster.setText("Master");
				}
			}
			else {
				viewHolder.tvMaster.setVisibility(View.GONE);
				viewHolder.tvMaster.setText("");
			}
			viewHolder.serial.setText(caminfo.encSerialNum());

            // setOnTouchListener replaces the listener from any earlier bind, so a recycled row
            // holds only one.
            buttonEffect(viewHolder.camerainfo_list_container);

            // Enabled and visible are set again on every bind, so a state left on a recycled row
            // does not carry over.
            viewHolder.btnRemove.setEnabled(true);
			viewHolder.btnModify.setEnabled(true);
			viewHolder.btnRemove.setVisibility(View.VISIBLE);
			viewHolder.btnModify.setVisibility(View.VISIBLE);

            if( activity.viewMode_2 == cctvMainActivity.ViewMode.cctvCameraMode){
				viewHolder.play_img.setVisibility(View.VISIBLE);
				viewHolder.buttonMotionAlarm.setVisibility(View.GONE);

				// While the phone is on a camera AP, only the camera whose serial matches that AP
				// shows online with " - Direct". Every other camera shows offline, whatever its
				// m_state.
				if( WifiInfomation.isConnectCubeAP(activity) == true ){
					Boolean bCube = false;
					if( WifiInfomation.isConnectCubueAP(activity, caminfo.decSerialNum())) bCube = true;
					viewHolder.board_status.setText(String.format("%s%s", bCube  ?
										activity.getString(R.string.online) : activity.getString(R.string.offline), (bCube ? " - Direct" :"" )));
				}else{
					// Same status format as the grid: -1 shows the state alone; otherwise a user
					// count is added, with negatives shown as 0.
					if ( caminfo.ConnectedUser == -1) {
						viewHolder.board_status.setText(String.format("%s", caminfo.m_state  ? activity.getString(R.string.online) : activity.getString(R.string.offline)));
					}
					else {
						viewHolder.board_status.setText(String.format("%s, User %d", caminfo.m_state  ? activity.getString(R.string.online) : activity.getString(R.string.offline), caminfo.ConnectedUser > -1 ? caminfo.ConnectedUser : 0));
					}
				}
            }else{
				viewHolder.play_img.setVisibility(View.GONE);
				viewHolder.buttonMotionAlarm.setVisibility(View.GONE);
				// Motion mode replaces the status with the camera's motionAlarmCount, for example
				// "Motion 3".
				viewHolder.board_status.setText(String.format("Motion %d", caminfo.motionAlarmCount));
			}

			caminfo.loadCacheImage();
			// The image is cleared when there is no frame, so a recycled row does not keep another
			// camera's picture.
			if( caminfo.moviePlay.mBitmap != null ){
				viewHolder.board_img.setImageBitmap(caminfo.moviePlay.mBitmap);
			} else {
				viewHolder.board_img.setImageDrawable(null);
			}
            // viewMode_2 is read at tap time, not bind time, so a mode switch without a rebind
            // still routes the tap correctly.
            viewHolder.camerainfo_list_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if( activity.viewMode_2 == cctvMainActivity.ViewMode.cctvCameraMode){
                        callback.onItemClicked(position);
                    }else{
                        callback.onMotionAlarmClicked(position, caminfo);
                    }
                }
            });

            viewHolder.btnRemove.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
				    new AlertDialog.Builder(activity)
						.setTitle(Preferences.appTitle())
						.setMessage(activity.getString(R.string.ARE_YOU_SURE_YOU_WANT_TO_DELETE_CAMERA))
						.setCancelable(true)
						.setPositiveButton(activity.getString(R.string.CUBE_OK), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// The row is removed only when both broadcast and relay report
								// true. Otherwise the dialog just closes and the camera stays in
								// the list.
								cameraRequest.iot433CleanUPAllWithSerialNo(activity, caminfo, new cameraRequest.Callback() {
									@Override
									public void onResponse(Boolean broadcast, Boolean relay) {
										if (broadcast && relay) {
											activity.runOnUiThread(new Runnable() {
												@Override
												public void run() {
                                                    // The alive timer is stopped before the removal and
                                                    // rearmed 100 ms after it, which brackets the list
                                                    // change. onRemoveStart and onRemoveComplete wrap
                                                    // the model update and notifyDataSetChanged.
                                                    activity.stopAliveTimer();
													callback.onRemoveStart(position);
													camControlCommon.removeCameraInfo(caminfo.decSerialNum());
													notifyDataSetChanged();
													callback.onRemoveComplete(position);
                                                    activity.setupAliveTimeout(100L);
                                                }
											});
										}
										// Runs whether or not the removal succeeded.
										dialog.dismiss();
									}

									// The other two callback overloads do nothing for this
									// request.
									@Override
									public void onResponse(Boolean broadcast, int relay) {

									}

									@Override
									public void onResponse(Boolean b, String relay) {

									}
								});
							}
						})
						.setNegativeButton(activity.getString(R.string.CUBE_CANCEL), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						}).show();
				}
			});

			viewHolder.btnModify.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Settings and sharing both need communication; when Preferences.canComm is
					// false the tap is ignored.
					if( Preferences.canComm(activity) == false) return;

					// A shareApply of 1 goes to the settings screen after a confirm. Any other
					// value hands the row to the activity to request sharing.
					if (caminfo.getM_cameraShareApply() == 1) {
						new AlertDialog.Builder(activity)
								.setTitle(Preferences.appTitle())
								.setMessage(activity.getString(R.string.DO_YOUT_WANT_TO_CHAGNE_CAMERA_SETTING))
								.setCancelable(true)
								.setPositiveButton(activity.getString(R.string.CUBE_OK), new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										// Settings open when the phone is off every camera AP, or
										// on this camera's own AP. On another camera's AP nothing
										// happens in this handler.
										if( WifiInfomation.isConnectCubeAP(activity) == false
												|| WifiInfomation.isConnectCubueAP(activity, caminfo.decSerialNum())) {
											Intent intent = new Intent(activity, cctvSettingActivity.class);
											intent.putExtra("SERIAL", caminfo.decSerialNum());
											// The activity receives the result under request code
											// 101, keyed by the decoded serial passed as SERIAL.
											activity.startActivityForResult(intent, 101);
											dialog.dismiss();
										}
									}
								})
								.setNegativeButton(activity.getString(R.string.CUBE_CANCEL), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								})
								.show();
					}
					else {
						callback.onRequestShare(position);
					}
				}
			});

			viewHolder.drag_handler.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent motionEvent)
				{
					// Only the press starts the drag through the callback. Returning false lets
					// the handle still get later touch events.
					if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
					{
						callback.onStartDrag(viewHolder);
					}
					return false;
				}
			});

            // Lets the swipe library track this row's open or closed state by position.
            mItemManger.bindView(viewHolder.itemView, position);

		}
		else
		{
            // The add row hides both camera layouts and shows only the add container with a white
            // background.
            buttonEffect(viewHolder.camerainfo_add_container);
            viewHolder.camerainfo_add_container.setVisibility(View.VISIBLE);

			viewHolder.cctv_list_RelativeLayout.setVisibility(View.GONE);
			viewHolder.cctv_list_RelativeLayout2.setVisibility(View.GONE);
			viewHolder.camerainfo_list_container.setBackgroundColor(Color.WHITE);

			viewHolder.camerainfo_add_container.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					activity.startBarcodecaptureActivity();
				}
			});
		}
	}

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // The swipe library uses this id to find the SwipeLayout inside each row.
        return R.id.swipeinlistview;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        try {
            // The stored order is swapped first. If that throws SQLException, the in-memory swap
            // is skipped and the view is not told of a move.
            CamControlCommon.Instance().swapCameraInfo(fromPosition, toPosition);
            // Both swaps act on the singleton's list. The method returns false in both paths,
            // after notifyItemMoved when the swaps succeed.
            Collections.swap(CamControlCommon.Instance().m_cameraLists, fromPosition, toPosition);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        notifyItemMoved(fromPosition, toPosition);
        return false;
    }
}
