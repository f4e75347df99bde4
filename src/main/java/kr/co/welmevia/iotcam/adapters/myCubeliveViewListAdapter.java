/*
 * Binds a list of CameraInfo to rows of the cctv_live_list_item layout. The adapter holds the
 * caller's list object itself, not a copy, so each row shows that list as it is when the row is
 * drawn. getView fills a row from the camera at its position and wires the row's container so that
 * a tap starts cctvSingleActivity with the camera's decSerialNum as the SERIAL extra.
 */
package kr.co.welmevia.iotcam.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.cctvSingleActivity;
import kr.co.welmevia.iotcam.model.CameraInfo;

/**
 * The user's own cameras on the live list: picture, name, online state; a tap opens the live view.
 */
public class myCubeliveViewListAdapter extends BaseAdapter {
    private final Context context;
    private final List<CameraInfo> cameras;
    private final LayoutInflater inflater;

    public myCubeliveViewListAdapter(Context context, List<CameraInfo> cameras) {
        this.context = context;
        this.cameras = cameras;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the host never asks getItem for a camera.
        return cameras == null ? 0 : cameras.size();
    }

    @Override
    public CameraInfo getItem(int position) {
        return cameras.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so every view in it below has to be set again for the
        // new camera.
        if (convertView == null) convertView = inflater.inflate(R.layout.cctv_live_list_item, null);
        final CameraInfo camera = getItem(position);
        // The cached picture is loaded only when none is held; if there is still none, the image
        // is cleared so a reused row does not keep another camera's picture.
        if (camera.moviePlay.mBitmap == null) camera.loadCacheImage();
        if (camera.moviePlay.mBitmap != null) {
            ((ImageView) convertView.findViewById(R.id.cctv_list_item_image)).setImageBitmap(camera.moviePlay.mBitmap);
        } else {
            ((ImageView) convertView.findViewById(R.id.cctv_list_item_image)).setImageDrawable(null);
        }
        ((TextView) convertView.findViewById(R.id.cctv_list_item_name)).setText(camera.m_cameraName);
        ((TextView) convertView.findViewById(R.id.cctv_list_item_status)).setText(camera.m_state ? R.string.online : R.string.offline);
        ((TextView) convertView.findViewById(R.id.cctv_list_item_serial)).setText(camera.encSerialNum());
        convertView.findViewById(R.id.camerainfo_list_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, cctvSingleActivity.class);
                // The row shows encSerialNum, but the live view is given decSerialNum.
                intent.putExtra("SERIAL", camera.decSerialNum());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
