/*
 * Lists the Tuya devices that TuyaFilter accepts as plugs or bulbs, each with a checkbox showing
 * whether it is linked to the camera whose serial is mSerial. The link state is not kept in the
 * adapter; it is read and written through CameraInfoForJSON's static helpers, so every bind and
 * click reflects that shared store. setData replaces the list and redraws, and rows are recycled
 * through DeviceViewHolder.
 */
package kr.co.welmevia.iotcam.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tuya.smart.android.adapter.ViewHolder;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.model.CameraInfoForJSON;
import kr.co.welmevia.iotcam.utils.TuyaFilter;

public class iotListItemAdapter extends BaseAdapter {

    public Context mContext;
    private LayoutInflater inflater = null;
    List<DeviceBean> mDevs = new ArrayList<>();
    String mSerial;

    public iotListItemAdapter(Context context, String serial) {
        mContext = context;
        mSerial = serial;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The list is cleared before the null check, so a null input leaves the adapter empty. Devices
     * that are neither plug nor bulb are dropped, and input order is kept.
     */
    public void setData(List<DeviceBean> list) {
        mDevs.clear();
        if (list!=null){
            for (DeviceBean itemInfo : list) {
                if (TuyaFilter.isPlug(itemInfo)) {
                    mDevs.add(itemInfo);
                } else if (TuyaFilter.isBulb(itemInfo)) {
                    mDevs.add(itemInfo);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDevs.size();
    }

    @Override
    public Object getItem(int position) {
        return mDevs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceViewHolder holder;

        // A recycled view brings its tagged holder with it. initData rewrites the name and checked
        // state and replaces the click listener, so nothing from the previous row remains.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.iot_list_itemlayout, null);
            holder = new DeviceViewHolder(convertView, mSerial);
            convertView.setTag(holder);
        } else {
            holder = (DeviceViewHolder) convertView.getTag();
        }

        holder.initData(mDevs.get(position));
        return convertView;
    }

    private static class DeviceViewHolder extends ViewHolder<DeviceBean>  {
        String mSerial;
        CheckBox checkBox;
        TextView tvName;

        DeviceViewHolder(View itemView, String serial) {
            super(itemView);

            mSerial = serial;
            tvName = (TextView) itemView.findViewById(R.id.tvIoTDeviceName);
            checkBox = (CheckBox) itemView.findViewById(R.id.chkIotDevice);
        }

        public void initData(final DeviceBean data) {
            tvName.setText(data.getName());
            // On every bind the checked state is read from the stored link for this serial and
            // device.
            checkBox.setChecked(CameraInfoForJSON.isExistInCameraInfo(mSerial, data));

            checkBox.setOnClickListener((view -> {
                // The click decides from the store, not from the box. A linked device has its item
                // removed and is unchecked; otherwise it is added under the camera info for
                // mSerial and checked. The box is set explicitly after either branch so it matches
                // the store.
                if (CameraInfoForJSON.isExistInCameraInfo(mSerial, data)) {
                    CameraInfoForJSON.removeTuyaIotItem(CameraInfoForJSON.getTuyaIoTItemInCameraInfo(mSerial, data));

                    checkBox.setChecked(false);
                } else {
                    CameraInfoForJSON.addTuyaIoTItem(CameraInfoForJSON.getCameraInfo(mSerial), data);
                    checkBox.setChecked(true);
                }
            }));
        }
    }


}
