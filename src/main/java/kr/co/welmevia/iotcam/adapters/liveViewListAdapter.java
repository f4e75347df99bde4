/*
 * Shows the live sessions in CamControlCommon's live list as rows with a thumbnail, a name, a live
 * status and the time remaining. Tapping a row opens cctvLiveSingleActivity for that camera's
 * serial. When the 3G/LTE preference is off, the user must first accept a dialog, and accepting
 * turns the preference on before opening. buttonEffect darkens the row while it is pressed and is
 * attached again on each bind.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.cctvLiveSingleActivity;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.model.LiveInfo;
import kr.co.welmevia.iotcam.utils.Preferences;

public class liveViewListAdapter extends BaseAdapter {
    Context context;
    CamControlCommon camControlCommon;
    private LayoutInflater inflater = null;

    public liveViewListAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        camControlCommon = CamControlCommon.Instance();
    }

    @Override
    public int getCount() {
        return camControlCommon.m_liveLists.size();
    }

    @Override
    public LiveInfo getItem(int position) {
        // Positions at or beyond the list size return null instead of throwing.
        if ( position < camControlCommon.m_liveLists.size() )
            return camControlCommon.m_liveLists.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.cctv_live_list_item, null);

        ImageView imageView = (ImageView)convertView.findViewById(R.id.cctv_list_item_image);

        TextView tvName = (TextView)convertView.findViewById(R.id.cctv_list_item_name);
        TextView tvOnOff = (TextView)convertView.findViewById(R.id.cctv_list_item_status);
        TextView tvUID = (TextView)convertView.findViewById(R.id.cctv_list_item_serial);

        final LiveInfo caminfo = camControlCommon.getLiveInfo(position);

        // Loads the cached image only when no frame is held yet; a row with no image is cleared.
        if ( caminfo.camera.moviePlay.mBitmap == null ) {
            caminfo.camera.loadCacheImage();
        }

        if ( caminfo.camera.moviePlay.mBitmap != null ) {
            imageView.setImageBitmap(caminfo.camera.moviePlay.mBitmap);
        } else {
            imageView.setImageDrawable(null);
        }
        tvName.setText(caminfo.name);

        // Status is chosen in order: not started gives "Preparing live.", started and not ended
        // gives "Live", and anything else gives "End live".
        if ( !caminfo.startLive() ) {
            tvOnOff.setText("Preparing live.");
        }
        else if ( caminfo.startLive() && !caminfo.endLive() ) {
            tvOnOff.setText("Live");
        }
        else {
            tvOnOff.setText("End live");
        }

        // Splits the remaining value into minutes and seconds, each padded to two places; 125
        // becomes " 2m  5s".
        long remain = caminfo.remainTime();
        String format = String.format("%2dm %2ds", remain/60, remain%60);
        tvUID.setText(format);

        View singleLivelistItemLayout = convertView.findViewById(R.id.camerainfo_list_container);
        // The listener is replaced on every bind and captures this row's LiveInfo, so a recycled
        // row never opens the camera it showed before.
        singleLivelistItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Preferences.get3GLTEOnOff(context)) {
                    new AlertDialog.Builder(context).setTitle(Preferences.appTitle())
                            .setMessage(context.getString(R.string.USING_3G_LTE_NETWORK_IS_LIMITED)).setCancelable(true)
                            .setPositiveButton(context.getString(R.string.CUBE_OK),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The preference is saved before the activity starts,
                                            // so later taps skip the dialog and open the view
                                            // directly.
                                            Preferences.Save3GLTEOnOff(context, true);
                                            Intent intent = new Intent(context, cctvLiveSingleActivity.class);
                                            intent.putExtra("SERIAL", caminfo.decSerialNum());
                                            context.startActivity(intent);
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton(context.getString(R.string.CUBE_CANCEL),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                } else {
                    // With the preference already on, the view opens at once with the same SERIAL
                    // extra.
                    Intent intent = new Intent(context, cctvLiveSingleActivity.class);
                    intent.putExtra("SERIAL", caminfo.decSerialNum());
                    context.startActivity(intent);
                }
            }
        });
        // Attached on every bind, replacing the previous touch listener on the recycled view.
        buttonEffect(convertView.findViewById(R.id.camerainfo_list_container));

        return convertView;
    }

    public void buttonEffect(View button){
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false below leaves the event unconsumed, so the click listener still
                // fires after the tint.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Lays black at alpha 20 of 255 over the background with SRC_ATOP, which
                        // assumes the view has a background.
                        v.getBackground().setColorFilter(Color.argb(20, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }
                    // Both UP and CANCEL clear the tint, so it does not stick when the press is
                    // cancelled instead of released.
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
}
