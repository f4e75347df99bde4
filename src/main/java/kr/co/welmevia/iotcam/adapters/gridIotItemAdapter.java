/*
 * Feeds a grid of IoT device entries from two parallel inputs: a string array of names and a
 * TypedArray of drawables, matched by index. Each cell shows the name and image found at its own
 * position.
 */
package kr.co.welmevia.iotcam.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import kr.co.welmevia.iotcam.R;

public class gridIotItemAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    /**
     * Only a weak reference to the activity is kept, but the constructor dereferences it at once,
     * so the activity must be alive when the adapter is built.
     */
    private WeakReference<Activity> activityReference;

    String[] iotList;
    TypedArray iotImgList;

    public gridIotItemAdapter(Activity activity, String[] iotlist, TypedArray iotimglist) {
        activityReference = new WeakReference<>(activity);
        inflater = (LayoutInflater) activityReference.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        iotList = iotlist;
        iotImgList = iotimglist;
    }


    @Override
    public int getCount() {
        // The cell count follows the names array alone. The image array may be shorter or longer.
        return iotList.length;
    }

    @Override
    public Object getItem(int position) {
        return iotList[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View localView = convertView;

        // A recycled cell is reused as is, and only its text and image are reset below.
        if(localView == null) {
            localView = inflater.inflate(R.layout.grid_iot_item_layout, null);
        }

        TextView tvName = (TextView)localView.findViewById(R.id.tvDevice);
        ImageView imgIot = (ImageView)localView.findViewById(R.id.ivDevice);

        // Both guards let the two arrays differ in length. For example, with 5 names and 4 images,
        // cell 4 gets its name but its ImageView keeps whatever drawable it already had.
        if(position < iotList.length)
            tvName.setText(iotList[position]);

        if(position < iotImgList.length()) {
            imgIot.setImageDrawable(iotImgList.getDrawable(position));
        }
        return localView;
    }
}
