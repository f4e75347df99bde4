/*
 * Backs an Android list of IoT sensors. reset parses a {"Device":[...]} JSON object into
 * DeviceItem rows sorted by mid and then sensor type. update routes an incoming
 * {"type","mid","content"} reading to a matching row, and getView binds each row to a recycled
 * layout. Each row holds a reference to its own element of the parsed JSON, so the alarm switch
 * and the threshold seek bar edit those objects in place. getJsonObject then rebuilds the same
 * shape from those objects for publishing through the IPublish callback. Until reset has filled
 * the list, getCount is zero and update finds no row.
 */
package kr.co.welmevia.iotcam.IOT;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kr.co.welmevia.iotcam.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceAdapter extends BaseAdapter {

    /**
     * Natural ascending Integer order; Descending below gives the reverse by swapping the
     * operands.
     */
    class Ascending implements Comparator<Integer> {
        @Override
        public int compare(Integer o1, Integer o2) {
            return o1.compareTo(o2);
        }
    }

    class Descending implements Comparator<Integer> {
        @Override
        public int compare( Integer o1, Integer o2 ) {
            return o2.compareTo( o1 );
        }
    }

    /**
     * Data-type bit flags: newDevice ORs them together, e.g. DT_MEASURE|DT_ALARM = 0x0A, and
     * DeviceItem tests single bits with &.
     */
    static final int DT_EVENT = 0x01;
    static final int DT_MEASURE = 0x02;
    static final int DT_RANGE = 0x04;
    static final int DT_ALARM = 0x08;

    /**
     * Sensor codes as they appear in each device's "Sensor" field and in the "type" field of
     * updates.
     */
    static final int SENSOR_RF = 0x00;
    static final int SENSOR_PIR = 0x01;
    static final int SENSOR_DOOR = 0x02;
    static final int SENSOR_FIRE = 0x03;
    static final int SENSOR_TEMP = 0x04;
    static final int SENSOR_BUTTON = 0x05;
    static final int SENSOR_ALARM = 0x06;
    static final int SENSOR_PWKEY = 0x07;
    static final int SENSOR_CTRLKEY = 0x08;

    static final int SENSOR_SMOKE = 0x09;
    static final int SENSOR_SOUND = 0x0A;
    static final int SENSOR_GAS = 0x0B;

    static final int SENSOR_PM = 0x0C;
    static final int SENSOR_SO2 = 0x0D;
    static final int SENSOR_NO2 = 0x0E;

    /**
     * One past the highest code: reset keeps only types from 1 to SENSOR_COUNT-1, so SENSOR_RF (0)
     * never becomes a row.
     */
    static final int SENSOR_COUNT = SENSOR_NO2+1;

    /**
     * Rows in display order; reset replaces them, and the adapter methods and view holders read
     * them.
     */
    private ArrayList<DeviceItem> deviceList = new ArrayList<DeviceItem>();

    /**
     * Builds the template row for a sensor code with its label, icon, data-type flags and unit.
     * Only DT_ALARM rows get the seek bar and alarm text, and only DT_RANGE rows get a level
     * label. Returns null for SENSOR_RF and for any code with no case, and reset drops those.
     */
    private DeviceItem newDevice(int id, int type) {
        switch( type ) {
        case SENSOR_PIR:
            return new DeviceItem(id, SENSOR_PIR, "PIR", R.drawable.iot_pir, DT_EVENT, "");
        case SENSOR_DOOR:
            return new DeviceItem(id, SENSOR_DOOR, "DOOR", R.drawable.iot_door, DT_EVENT, "");
        case SENSOR_FIRE:
            return new DeviceItem(id, SENSOR_FIRE, "FIRE", R.drawable.iot_fire, DT_EVENT, "");
        case SENSOR_ALARM:
            return new DeviceItem(id, SENSOR_ALARM, "ALARM", R.drawable.iot_button, DT_EVENT, "");
        case SENSOR_BUTTON:
            return new DeviceItem(id, SENSOR_BUTTON, "BUTTON", R.drawable.iot_button, DT_EVENT, "");
        case SENSOR_PWKEY:
            return new DeviceItem(id, SENSOR_PWKEY, "KEY", R.drawable.iot_button, DT_EVENT, "");
        case SENSOR_CTRLKEY:
            return new DeviceItem(id, SENSOR_CTRLKEY, "CTRL", R.drawable.iot_button, DT_EVENT, "");
        case SENSOR_SMOKE:
            return new DeviceItem(id, SENSOR_SMOKE, "SMOKE", R.drawable.iot_noname, DT_MEASURE, "");
        case SENSOR_TEMP:
            return new DeviceItem(id, SENSOR_TEMP, "TEMP", R.drawable.iot_temp, DT_MEASURE, "");
        case SENSOR_SOUND:  // sound
            return new DeviceItem(id, SENSOR_SOUND, "SOUND", R.drawable.iot_sound, DT_MEASURE|DT_ALARM, "db");
        case SENSOR_GAS:  // gas
            return new DeviceItem(id, SENSOR_GAS, "GAS", R.drawable.iot_gas, DT_MEASURE|DT_ALARM, "ppm");
        case SENSOR_PM:
            return new DeviceItem(id, SENSOR_PM, "PM", R.drawable.iot_pm25, DT_MEASURE|DT_RANGE, "ug/m3");
        case SENSOR_SO2:
            return new DeviceItem(id, SENSOR_SO2, "SO2", R.drawable.iot_so2, DT_MEASURE|DT_RANGE, "ppm");
        case SENSOR_NO2:
            return new DeviceItem(id, SENSOR_NO2, "NO2", R.drawable.iot_no2, DT_MEASURE|DT_RANGE, "ppm");
        }
        return null;
    }

    /**
     * Keys are collected first so the rows can be sorted, and itemMap holds the JSON element for
     * each key. A repeated mid/type pair adds its key twice while the map keeps the last element,
     * so both resulting rows share that element.
     */
    public void reset(JSONObject jsonObject) {
        List<Long> keyList = new LinkedList<>();
        Map<Long, JSONObject> itemMap = new HashMap<>();
        try {
            // A missing "Device" key throws before the clear, so the old rows stay. A bad element
            // later leaves the list empty, because rows are added only after this loop.
            JSONArray jsonArray = (JSONArray)jsonObject.get("Device");
            deviceList.clear();
            for( int i = 0; i<jsonArray.length(); ++i ) {
                JSONObject item = (JSONObject)jsonArray.get(i);
                int type = item.getInt("Sensor");
                // Id is optional and becomes mid 0 when absent; e.g. Id 3 with Sensor 12 gives key
                // 0x30000000C.
                int id = item.has("Id")?item.getInt("Id"):0;
                long key = DeviceItem.makeKey(id, type);

                Log.d("IoTService", "key = "+String.format("%x", key));
                if( type >0 && type<SENSOR_COUNT ) {
                    keyList.add(key);
                    itemMap.put(key, item);
                }
            }

            Log.d("IoTService", "prepare devicelist");

            // Ascending long order sorts by mid first, because mid sits in the high 32 bits, then
            // by type within the same mid.
            Collections.sort(keyList, new Comparator<Number> () {
                @Override
                public int compare(Number lhs, Number rhs) {
                    if( lhs.longValue() > rhs.longValue() )
                        return 1;
                    else if( lhs.longValue() == rhs.longValue() )
                        return 0;
                    return -1;
                }
            });
            for( int i=0; i<keyList.size(); ++i ) {
                long key = keyList.get(i).longValue();
                int mid = DeviceItem.keyToMid(key);
                int type = DeviceItem.keyToType(key);
                Log.d("IoTService", "key = "+String.format("%08x", key));
                // The key is decoded back into mid and type so newDevice can pick the template.
                // The row then takes its JSON element by reference, and the alarm and threshold
                // handlers later edit that element.
                DeviceItem item = newDevice(mid, type);
                if( item != null ) {
                    item.setJsonControl(itemMap.get(key));
                    // The copy shares the JSON reference rather than cloning its contents.
                    deviceList.add(new DeviceItem(item));
                }
            }
            Log.d("IoTService", "complete devicelist:"+deviceList.size());
        } catch( JSONException e ) {
            e.printStackTrace();
        }
    }

    /**
     * Blanks every row's message. For range rows this also resets the value to the lowest
     * threshold, -1.0.
     */
    public void clean() {
        for( Iterator<DeviceItem> itr = deviceList.iterator(); itr.hasNext(); ) {
            itr.next().setMessage("");
        }
    }

    /**
     * Linear search for the first row matching both mid and type; returns null when there is none.
     */
    public DeviceItem getDevice( int mid, int type ) {
        for( Iterator<DeviceItem> itr = deviceList.iterator(); itr.hasNext(); ) {
            DeviceItem item = itr.next();
            if( item.getType() == type && item.getMId() == mid ) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the first row with that type whatever its mid; update uses it as a fallback.
     */
    public DeviceItem getDevice_by_type( int type ) {
        for( Iterator<DeviceItem> itr = deviceList.iterator(); itr.hasNext(); ) {
            DeviceItem item = itr.next();
            if( item.getType() == type ) {
                return item;
            }
        }
        return null;
    }

    /**
     * Without a "mid" field, the first row's mid is assumed, or 0 when the list is empty. If no
     * row matches both mid and type, the first row of that type gets the message. A missing "type"
     * or "content" throws JSONException, which is logged and the update dropped. For a range row,
     * content that does not parse as a number before its last space throws NumberFormatException,
     * which this catch does not handle.
     */
    public void update(JSONObject jsonObject) {
        try {
            int mid = getItemMId(0);
            int type = jsonObject.getInt("type");
            if( jsonObject.has("mid") )
                mid = jsonObject.getInt("mid");
            String message = jsonObject.getString("content");
            DeviceItem item = getDevice(mid, type);
            if( item != null ) {
                item.setMessage(message);
            } else {
                item = getDevice_by_type(type);
                if( item != null ) {
                    item.setMessage(message);
                } else {
                    Log.d("IoTService", "Not found registered device");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds {"Device":[...]} from the rows' JSON elements in row order, skipping rows without
     * one. Because these are the objects reset received, any Alarm or Threadhold edits appear in
     * the output. Returns an empty string if a put fails.
     */
    public String getJsonObject() {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for( Iterator<DeviceItem> itr = deviceList.iterator(); itr.hasNext(); ) {
                DeviceItem item = itr.next();
                if( item.getJsonControl() != null )
                    jsonArray.put( item.getJsonControl() );
            }
            jsonObject.put("Device", jsonArray);
            return jsonObject.toString();
        } catch(JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns 0 for an index past the end; update uses this as the default mid when the list is
     * empty.
     */
    public int getItemMId( int index ) {
        if( index >= deviceList.size() )
            return 0;
        return  deviceList.get(index).getMId();
    }

    @Override
    public int getCount() {
        return deviceList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a position past the end, and refresh then clears the text views.
        if( position < deviceList.size() )
            return deviceList.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        if( position >= deviceList.size() )
            return -1;
        return deviceList.get(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;
        DeviceItem item = (DeviceItem)getItem(position);

        // A ViewHolder is inflated and cached only for a new view; a recycled view keeps the
        // holder from its first binding.
        if( convertView == null ) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_list, parent, false);
            holder = new ViewHolder(view, item );
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }

        item.setPosition(position);
        // Detaching the recycled switch's old listener first stops refresh's setChecked from
        // firing a handler still bound to the row this view showed before. That handler would edit
        // that row's JSON and publish.
        holder.enableAlarm.setOnCheckedChangeListener(null);
        // The seek-bar listener goes on before refresh, so when refresh's setProgress triggers
        // onProgressChanged, the label shows this row's unit. Publishing happens only in
        // onStopTrackingTouch, so the programmatic change does not publish.
        holder.setThreadholdHandler(item);
        holder.refresh( item );
        holder.setEnableAlarmHandler(item);

        return view;
    }

    /**
     * Caches a row's child views so a recycled view skips findViewById; getView rebinds the
     * handlers for each row.
     */
    private class ViewHolder {
        TextView idTextView, contentTextView;
        ImageView idImage;
        TextView alarmTextView;
        SeekBar SeekBarThreadhold;
        Switch enableAlarm;

        ViewHolder( View view, DeviceItem item ) {
            idTextView = (TextView)view.findViewById(R.id.idText);
            contentTextView = (TextView)view.findViewById(R.id.contentText);
            idImage = (ImageView)view.findViewById(R.id.idImage);
            alarmTextView = (TextView)view.findViewById(R.id.alarmText);
            enableAlarm = (Switch)view.findViewById(R.id.enableAlarm);
            SeekBarThreadhold = (SeekBar)view.findViewById(R.id.SeekBarThreadhold);
        }

        void setEnableAlarmHandler(final DeviceItem device) {
            // Attaching the listener only after refresh matters: refresh calls setChecked, which
            // would otherwise fire this listener and republish the whole device list.
            enableAlarm.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if( device != null ) {
                        try {
                            JSONObject jsonOject = device.getJsonControl();
                            // Checked maps to Alarm 1 and unchecked to 0, matching refresh, which
                            // treats only 1 as on.
                            int alarm = isChecked ? 1 : 0;
                            if( device.getJsonControl() != null ) {
                                device.getJsonControl().put("Alarm", alarm);
                            }

                            // The whole device list is republished, not just this row.
                            if( mCallback != null ) {
                                mCallback.callback_publish(getJsonObject());
                            }
                            Log.d("DeviceAdapter", jsonOject.toString());
                        } catch( JSONException e ) {
                            e.printStackTrace();
                        }
                    }
                }
            } );
        }

        /**
         * Updates the label on every progress change. It writes Threadhold and publishes only when
         * the user releases the bar, and only for alarm-type rows.
         */
        void setThreadholdHandler(final DeviceItem device) {
            SeekBarThreadhold.setOnSeekBarChangeListener(
                    new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            setThreadholdText(progress);
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            setThreadholdText(SeekBarThreadhold.getProgress());
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            setThreadholdText(SeekBarThreadhold.getProgress());
                            if( (device != null) && device.IsAlarmType() ) {
                                try {
                                    JSONObject jsonObject = device.getJsonControl();
                                    // The raw progress is stored unscaled; e.g. the bar at 45
                                    // stores Threadhold 45, and a gas row's label reads "45 ppm".
                                    int threadhold = SeekBarThreadhold.getProgress();
                                    if (device.getJsonControl() != null) {
                                        device.getJsonControl().put("Threadhold", threadhold);
                                    }
                                    if( mCallback != null ) {
                                        mCallback.callback_publish(getJsonObject());
                                    }
                                    Log.d("DeviceAdapter", jsonObject.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Non-alarm rows get an empty label, and refresh also makes the label
                        // INVISIBLE for them.
                        public void setThreadholdText( int progress ) {
                            if( device != null ) {
                                if( device.IsAlarmType() ) {
                                    alarmTextView.setText(progress + " " + device.getUnit());
                                } else {
                                    alarmTextView.setText("");
                                }
                            }
                        }
                    } );
        }

        /**
         * Used when no row exists for the position; the image, switch and seek bar keep their old
         * state.
         */
        void clear() {
            idTextView.setText("");
            contentTextView.setText("");
        }

        /**
         * Applies one row's data to the cached views. Alarm-type rows show the seek bar and label,
         * while other rows hide them but keep their layout space (INVISIBLE). The image height is
         * 200 px while fewer than five rows exist and 120 px from five rows on.
         */
        void refresh( DeviceItem item ) {
            if( item == null ) {
                clear();
                return;
            }
            int visible = item.IsAlarmType() ? View.VISIBLE : View.INVISIBLE;
            int imageSize = getCount() < 5 ? 200 : 120;

            // Range rows show the level label for the last reading; e.g. mid 1 with PM value 40
            // shows "1:" plus the label of the 36 threshold. Other rows show the sensor name.
            if( item.IsRangeType() )
                idTextView.setText(item.getMId() + ":"+ item.getRangeMessage());
            else
                idTextView.setText(item.getMId() + ":"+ item.getId());
            contentTextView.setText(item.getMessage());
            idImage.setImageResource( item.getImage() );

            SeekBarThreadhold.setVisibility(visible);
            alarmTextView.setVisibility(visible);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)idImage.getLayoutParams();
            params.height = imageSize;
            idImage.setLayoutParams(params);

            // The threshold defaults to 100 when the JSON lacks Threadhold or holds null there; a
            // non-integer value throws and leaves the bar unchanged.
            if( SeekBarThreadhold.getVisibility() == View.VISIBLE ) {
                try {
                    JSONObject jsonObject = item.getJsonControl();
                    int threadhold = 100;
                    if( (jsonObject != null) && !jsonObject.isNull("Threadhold") )
                        threadhold =  jsonObject.getInt("Threadhold");
                    SeekBarThreadhold.setProgress(threadhold);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The switch is on only when Alarm equals 1; a missing, null or other value turns it
            // off.
            try {
                JSONObject jsonObject = item.getJsonControl();
                boolean bEnableAlarm = false;
                if( (jsonObject != null) && !jsonObject.isNull("Alarm" ) ) {
                    int alarm = jsonObject.getInt("Alarm");
                    bEnableAlarm = (alarm == 1) ? true : false;
                }
                enableAlarm.setChecked(bEnableAlarm);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the full device JSON string each time the user flips an alarm switch or releases a
     * threshold bar.
     */
    interface IPublish {
        public void callback_publish(String message);
    }
    private IPublish mCallback = null;
    public void setCallback(IPublish callback) {
        mCallback = callback;
    }
}
