/*
 * Shows a list of IOTItem entries as grid tiles, each with its menu name and icon, and turns a tap
 * into navigation chosen by the item's IoT type. The black box type opens blackBoxActivity, bulb
 * and plug open the Tuya home activity with different arguments, and the sensor types open
 * IOT433SensorManagerActivity with a numeric mode. setList must be called before the grid asks for
 * its count, because every list access assumes a list is set. The host activity is held through a
 * WeakReference, so the adapter does not keep it alive.
 */
package kr.co.welmevia.iotcam.IOT;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tuya.smart.android.utils.ActivityUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.Settings.IOT433SensorManagerActivity;
import kr.co.welmevia.iotcam.blackbox.blackBoxActivity;

public class newGridIotItemAdapter extends BaseAdapter{
    private WeakReference<Activity> activityReference;
    private LayoutInflater inflater = null;

    ArrayList<IOTItem> list;

    public newGridIotItemAdapter(Activity context) {
        activityReference = new WeakReference<>(context);
        // Needs a live activity at construction; the inflater is fetched once here.
        inflater = (LayoutInflater) activityReference.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setList(ArrayList<IOTItem> list) {
        this.list = list;
    }

    @Override
    public int getCount()
    {
        // Throws if setList has not supplied a list yet.
        return list.size();
    }

    @Override
    public Object getItem(int iPosition)
    {
        return list.get(iPosition);
    }

    @Override
    public long getItemId(int position)
    {
        // Every position reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int iPosition, View convertView, ViewGroup parent)
    {
        View viewForGrid = convertView;

        // A recycled view is reused, and a new one is inflated only when the grid offers none.
        if (convertView == null) {
            viewForGrid = inflater.inflate(R.layout.grid_iot_item_layout, null);
        }
        IOTItem iotItem = list.get(iPosition);

        TextView textViewForGrid = (TextView) viewForGrid.findViewById(R.id.tvDevice);
        ImageView imageViewForGrid = (ImageView) viewForGrid.findViewById(R.id.ivDevice);
        textViewForGrid.setText(iotItem.getMenu_name());
        imageViewForGrid.setImageResource(iotItem.getResId());

        // A new listener is set on every bind, so a recycled tile always acts on the item it now
        // shows.
        viewForGrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                switch (iotItem.getIotType()) {
                    case topBlackBox:
                        intent = new Intent(activityReference.get(), blackBoxActivity.class);
                        // Opened with the MOTION extra set to false.
                        intent.putExtra("MOTION",false);
                        activityReference.get().startActivity(intent);
                        break;
                    case topBulb:
                        // Bulb and plug both go to the Tuya home activity and differ only in the
                        // index passed: 1 here, 0 for plug.
                        ActivityUtils.gotoHomeActivity(activityReference.get(), 1, true);
                        break;
                    case topPlug:
                        ActivityUtils.gotoHomeActivity(activityReference.get(), 0, true);
                        break;
                    case bottomPIR:
                        // Each sensor type maps to a fixed mode number, passed on as the
                        // IOT447MODE extra.
                        startIoTListActivity(3);
                        break;
                    case bottomDoorBell:
                        startIoTListActivity(6);
                        break;
                    case bottomDoorSensor:
                        startIoTListActivity(4);
                        break;
                    case bottomFireDetector:
                        startIoTListActivity(7);
                        break;
                    case bottomGasLeakDector:
                        startIoTListActivity(8);
                        break;
                    case bottomSiren:
                        startIoTListActivity(5);
                        break;
                    // Types without a case do nothing on tap.
                    default:
                        break;
                }
            }
        });
        return viewForGrid;
    }

    /**
     * Starts IOT433SensorManagerActivity from the held activity with the given mode and CAMERAMODE
     * set to false.
     */
    void startIoTListActivity(int mode) {
        Intent intent = new Intent(activityReference.get(), IOT433SensorManagerActivity.class);
        intent.putExtra("IOT447MODE", mode);
        intent.putExtra("CAMERAMODE",false);

        activityReference.get().startActivity(intent);
    }
}
