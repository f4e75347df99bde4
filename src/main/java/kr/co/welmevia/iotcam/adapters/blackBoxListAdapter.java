/*
 * Backs a swipe-capable list of blackbox cameras whose rows come from the shared CamControlCommon
 * singleton, followed by one extra row that starts the add-camera wizard. BaseSwipeAdapter calls
 * generateView to inflate a row with swiping turned off, then fillValues to bind it. Because views
 * are reused, every bind resets visibility, text, images and listeners. The record and USD buttons
 * work only when WifiInfomation.isConnectCubueAP reports a connection for that camera's decoded
 * serial. Button presses send cameraRequest calls, write the returned RecStatus or MotionRecStatus
 * back into the BlackboxInfo and refresh the list on the UI thread; row taps and deletions are
 * reported through cctvListCallback.
 */
package kr.co.welmevia.iotcam.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.daimajia.swipe.util.Attributes;

import java.lang.ref.WeakReference;

import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.Settings.cctvSettingActivity;
import kr.co.welmevia.iotcam.blackbox.blackBoxActivity;
import kr.co.welmevia.iotcam.blackbox.blackboxHistoryActivity;
import kr.co.welmevia.iotcam.http.cameraRequest;
import kr.co.welmevia.iotcam.model.BlackboxInfo;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.utils.Preferences;
import kr.co.welmevia.iotcam.utils.WifiInfomation;

public class blackBoxListAdapter extends BaseSwipeAdapter {

    /**
     * Held weakly; fillValues reads it once per bind, and that bind's listeners capture the result
     * for dialogs, requests and activity launches.
     */
    private WeakReference<blackBoxActivity> activityReference;


    /**
     * Shared singleton; the camera list is read through it on every call, so row counts and
     * contents follow changes made elsewhere once notifyDataSetChanged runs.
     */
    CamControlCommon   camControlCommon;
    private LayoutInflater inflater = null;
    /**
     * The same activity as activityReference, typed as the callback interface for row taps and
     * completed deletions.
     */
    cctvListCallback callback;

    public blackBoxListAdapter(blackBoxActivity a) {
        activityReference =  new WeakReference<>(a);
        // This assignment compiles because blackBoxActivity implements cctvListCallback, so the
        // adapter holds the activity both weakly and through this plain field.
        callback = a;
        camControlCommon = CamControlCommon.Instance();

        inflater = (LayoutInflater) activityReference.get().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Multiple mode lets several rows be open at the same time; opening one row does not close
        // the others.
        setMode(Attributes.Mode.Multiple);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same SwipeLayout id from blackbox_list_item.
        return R.id.swipeinlistview;
    }


    // one extra row at the end for the "add" item
    public int getCount() {
        // Example: two cameras give 3 rows, with indices 0 and 1 for the cameras and 2 for the add
        // row; a null or empty list gives 1 row, the add row alone.
        if (camControlCommon.getM_blackboxLists() != null) {
            if (camControlCommon.getM_blackboxLists().size() > 0) {
                return camControlCommon.getM_blackboxLists().size() + 1 ;
            }
        }
        return 1;
    }

    public BlackboxInfo getItem(int i) {
        // Returns null for the add row, whose index equals the list size.
        if (i < camControlCommon.getM_blackboxLists().size()) {
            return camControlCommon.getM_blackboxLists().get(i);
        }
        return null;
    }

    public long getItemId(int i) {
        return i;
    }

    public View generateView(final int position, ViewGroup parent) {
        View v = inflater.inflate(R.layout.blackbox_list_item, null);
        // The tag carries the row position; fillValues sets it again because the view can be
        // rebound to another position.
        v.setTag(Integer.valueOf(position));
        SwipeLayout swipeLayout =  (SwipeLayout)v;
        // Touch swiping is disabled, so rows are opened and closed from code through showSwipe.
        swipeLayout.setSwipeEnabled(false);

        return v;
    }

    public void fillValues(final int position, View v) {
        final blackBoxActivity activity = activityReference.get();
        v.setTag(Integer.valueOf(position));

        // Uses the same test as getCount's extra row: a null list, or a position at or past the
        // end, shows the add container and hides the camera parts, which also resets a reused
        // camera row.
        if ((camControlCommon.getM_blackboxLists() == null) || (position >= camControlCommon.getM_blackboxLists().size())) {
            v.findViewById(R.id.camerainfo_add_container).setVisibility(View.VISIBLE);
            v.findViewById(R.id.cctv_list_RelativeLayout).setVisibility(View.GONE);
            v.findViewById(R.id.cctv_list_RelativeLayout2).setVisibility(View.GONE);
            v.findViewById(R.id.bottomMenuLayout).setVisibility(View.GONE);
            v.findViewById(R.id.camerainfo_list_container).setBackgroundColor(Color.WHITE);

            // Tapping the add row starts step 1 of the blackbox wizard on the activity.
            v.findViewById(R.id.camerainfo_add_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startBlackboxWizardStep1();
                }
            });


        } else {

            v.findViewById(R.id.camerainfo_add_container).setVisibility(View.GONE);
            v.findViewById(R.id.cctv_list_RelativeLayout).setVisibility(View.VISIBLE);
            v.findViewById(R.id.cctv_list_RelativeLayout2).setVisibility(View.VISIBLE);
            v.findViewById(R.id.bottomMenuLayout).setVisibility(View.VISIBLE);


            ImageView m_imageView;
            ImageView m_playView;
            ImageView m_imageTrash;

            ImageView m_imageModify;

            Button buttonMotion;
            Button buttonViewUSD;

            TextView m_cameraName;
            TextView m_status;


            TextView m_serialNum;

            ImageButton motionAlarm;

            m_imageView = (ImageView) v.findViewById(R.id.cctv_list_item_image);
            m_playView = (ImageView) v.findViewById(R.id.cctv_list_item_play_image);
            m_imageTrash = (ImageView) v.findViewById(R.id.cctv_list_item_trash);
            m_imageModify = (ImageView) v.findViewById(R.id.cctv_list_item_modify);

            buttonMotion = (Button) v.findViewById(R.id.buttonMotion);
            buttonViewUSD = (Button) v.findViewById(R.id.buttonViewUSD);

            m_cameraName = (TextView) v.findViewById(R.id.cctv_list_item_name);
            m_status = (TextView) v.findViewById(R.id.cctv_list_item_status);
            m_serialNum = (TextView) v.findViewById(R.id.cctv_list_item_serial);

            motionAlarm = (ImageButton) v.findViewById(R.id.imageButtonMotionAlarm);
            // The listeners below capture this object and the position, so each response updates
            // the BlackboxInfo that was bound here.
            final BlackboxInfo caminfo =  camControlCommon.getBlackBoxInfo(position);
            // Rows without an entry or a decoded serial are cleared of the previous camera's
            // name, image and listeners.
            if (caminfo == null || caminfo.decSerialNum() == null) {
                m_cameraName.setText("");
                m_serialNum.setText("");
                m_imageView.setImageDrawable(null);
                v.findViewById(R.id.camerainfo_list_container).setOnClickListener(null);
                buttonMotion.setOnClickListener(null);
                buttonViewUSD.setOnClickListener(null);
                m_imageTrash.setOnClickListener(null);
                m_imageModify.setOnClickListener(null);
                return;
            }

            m_cameraName.setText(caminfo.getName());
            // The row displays encSerialNum, while the Wi-Fi check, history screen, settings
            // screen and delete all use decSerialNum.
            m_serialNum.setText(caminfo.encSerialNum());
            m_imageTrash.setEnabled(true);
            m_imageModify.setEnabled(true);
            m_imageTrash.setVisibility(View.VISIBLE);
            // Both buttons are enabled, but delete is shown and modify is hidden, so visibility
            // alone decides which one the user can reach.
            m_imageModify.setVisibility(View.GONE);


            m_playView.setVisibility(View.VISIBLE);
            motionAlarm.setVisibility(View.GONE);
            buttonViewUSD.setBackgroundResource(R.drawable.borderwhite);

            // controls are only usable while connected to the camera's AP
            if (WifiInfomation.isConnectCubueAP(activity, caminfo.decSerialNum())) {
                // While connected, the label and border follow the camera state: MotionRecStatus
                // true or RecStatus 3 gives the red border, and any other state gives the blue
                // one.
                buttonMotion.setEnabled(true);
                buttonViewUSD.setEnabled(true);
                if (caminfo.MotionRecStatus) {
                    buttonMotion.setText("모션감지 중지");
                    buttonMotion.setBackgroundResource(R.drawable.border_red);
                } else {
                    if (caminfo.RecStatus == 3) {
                        buttonMotion.setText("상시녹화 중지");
                        buttonMotion.setBackgroundResource(R.drawable.border_red);
                    } else {
                        buttonMotion.setText("블랙박스 시작");
                        buttonMotion.setBackgroundResource(R.drawable.border_blue);
                    }
                }
            } else {
                // When not connected, both buttons are disabled and drawn gray; the motion
                // button's text is not changed in this branch.
                buttonMotion.setEnabled(false);
                buttonViewUSD.setEnabled(false);
                buttonMotion.setBackgroundResource(R.drawable.border_gray);

            }




            // Shows the cached snapshot if one exists; otherwise the row's image is cleared.
            caminfo.camera.loadCacheImage();
            if (caminfo.camera.moviePlay.mBitmap != null) {
                m_imageView.setImageBitmap(caminfo.camera.moviePlay.mBitmap);
            } else {
                m_imageView.setImageDrawable(null);
            }



            // A row tap hands the bound position to the activity, not the BlackboxInfo.
            v.findViewById(R.id.camerainfo_list_container).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    callback.onItemClicked(position);
                }
            });


            buttonMotion.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Uses the same test as the label choice, so the press matches what the button
                    // shows: if either recording mode is on, both motion detection and recording
                    // are stopped; otherwise an action sheet lets the user choose which one to
                    // start.
                    if (caminfo.MotionRecStatus || caminfo.RecStatus == 3) {
                        // Both stop requests are sent at once, without waiting for each other;
                        // each response updates only its own field.
                        cameraRequest.setMotionDetection(caminfo.camera, false, activity, new cameraRequest.Callback() {
                            @Override
                            public void onResponse(Boolean success, String message) {

                            }

                            @Override
                            public void onResponse(Boolean success, Boolean motionOn) {
                                // MotionRecStatus takes motionOn from the response whether or not
                                // success is true.
                                caminfo.MotionRecStatus = motionOn;
                                // The refresh is posted with runOnUiThread so the rebind runs on
                                // the UI thread, whatever thread delivers the response.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        notifyDataSetChanged();
                                    }
                                });
                            }

                            @Override
                            public void onResponse(Boolean success, int statue) {

                            }
                        });

                        cameraRequest.stopVideoRecording(caminfo.camera, activity, new cameraRequest.Callback() {
                            @Override
                            public void onResponse(Boolean success, int status) {
                                if (success) {
                                    // RecStatus changes only on success, but the list is refreshed
                                    // either way.
                                    caminfo.RecStatus = status;
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        notifyDataSetChanged();
                                    }
                                });
                            }

                            @Override
                            public void onResponse(Boolean success, String message) {

                            }

                            @Override
                            public void onResponse(Boolean success, Boolean motionOn) {

                            }
                        });
                    } else {
                        // The sheet cannot be dismissed by touching outside it; its two buttons
                        // arrive as index 0 and 1 below, and cancel or dismiss sends no request.
                        ActionSheet.createBuilder(activity, activity.getSupportFragmentManager())
                                .setCancelButtonTitle(R.string.cancel)
                                .setOtherButtonTitles("상시녹화 시작", "모션감지 시작").setCancelableOnTouchOutside(false).setListener(new ActionSheet.ActionSheetListener() {

                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int index) {

                                // Index 0 is the first title and calls startRecord; index 1 is the
                                // second and calls setMotionDetection with true.
                                if (index == 0) {
                                    cameraRequest.startRecord(caminfo.camera, activity, new cameraRequest.Callback() {
                                        @Override
                                        public void onResponse(Boolean success, String message) {

                                        }

                                        @Override
                                        public void onResponse(Boolean success, int status) {
                                            if (success) {
                                                caminfo.RecStatus = status;
                                            }
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    notifyDataSetChanged();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onResponse(Boolean success, Boolean motionOn) {

                                        }
                                    });
                                } else if (index == 1) {
                                    // Only the motionOn overload acts; as in the stop path,
                                    // MotionRecStatus is written regardless of success.
                                    cameraRequest.setMotionDetection(caminfo.camera, true, activity, new cameraRequest.Callback() {
                                        @Override
                                        public void onResponse(Boolean success, String message) {

                                        }

                                        @Override
                                        public void onResponse(Boolean success, int status) {

                                        }

                                        @Override
                                        public void onResponse(Boolean success,Boolean motionOn) {
                                            caminfo.MotionRecStatus = motionOn;
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    notifyDataSetChanged();
                                                }
                                            });
                                        }
                                    });
                                }

                            }

                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean b) {

                            }
                        }).show();
                    }
                }
            });

            buttonViewUSD.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the history screen for this camera by its decoded serial, with the
                    // BLACKBOX extra set to true.
                    Intent i = new Intent(activity, blackboxHistoryActivity.class);
                    i.putExtra("SERIAL", caminfo.decSerialNum());
                    i.putExtra("BLACKBOX", true);
                    activity.startActivity(i);
                }
            });

            // Delete asks for confirmation first; the negative button only dismisses the dialog
            // and changes nothing.
            m_imageTrash.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    AlertDialog.Builder alertDilaog = new AlertDialog.Builder(activity);
                    alertDilaog.setTitle(Preferences.appTitle())
                            .setMessage(activity.getString(R.string.ARE_YOU_SURE_YOU_WANT_TO_DELETE_CAMERA)).setCancelable(true)
                            .setPositiveButton(activity.getString(R.string.CUBE_OK), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {


                                    // The alive timer is stopped before the shared list changes
                                    // and is set up again with 100 only after the list, the view
                                    // and the activity have been updated.
                                    activity.stopAliveTimer();
                                    // Removal is by decoded serial from the shared singleton, so
                                    // every other reader of CamControlCommon sees the camera gone.
                                    camControlCommon.removeBlackboxInfo(caminfo.decSerialNum());
                                    notifyDataSetChanged();
                                    // The position passed is the one captured when the row was
                                    // bound.
                                    callback.onRemoveComplete(position);
                                    activity.setupAliveTimeout(100);

                                    dialog.dismiss();
                                }
                            }).setNegativeButton(activity.getString(R.string.CUBE_CANCEL), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            dialog.dismiss();
                        }
                    }).show();



                }
            });

            m_imageModify.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Returns without any message when Preferences.canComm is false, so the
                    // confirmation dialog is not shown.
                    if (!Preferences.canComm(activity)) {
                        return;
                    }

                    AlertDialog.Builder alertDilaog = new AlertDialog.Builder(activity);
                    alertDilaog.setTitle(Preferences.appTitle())
                            .setMessage(activity.getString(R.string.DO_YOUT_WANT_TO_CHAGNE_CAMERA_SETTING)).setCancelable(true)
                            .setPositiveButton(activity.getString(R.string.CUBE_OK), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {


                                    Intent i = new Intent(activity, cctvSettingActivity.class);
                                    i.putExtra("SERIAL", caminfo.decSerialNum());
                                    // Request code 101 identifies this launch when the settings
                                    // screen returns its result to the activity.
                                    activity.startActivityForResult(i, 101);

                                    dialog.dismiss();
                                }
                            }).setNegativeButton(activity.getString(R.string.CUBE_CANCEL), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            dialog.dismiss();
                        }
                    }).show();

                }
            });

        }

    }

    /**
     * Opens or closes a row from code. A camera row is closed only if isOpen reports it open.
     * Positions at or past the camera count, such as the add row, get closeItem whatever showSwipe
     * says.
     */
    public void showSwipe(int position, boolean showSwipe) {

        if (position < camControlCommon.getM_blackboxLists().size()) {
            if (showSwipe) {
                this.openItem(position);
            } else {

                if (this.isOpen(position)) {
                    this.closeItem(position);
                }
            }
        } else {
            this.closeItem(position);
        }
    }
}
