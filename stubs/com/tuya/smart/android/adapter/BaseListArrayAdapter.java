/* Stand-in for the IoT vendor SDK's BaseListArrayAdapter, which no registry serves. */
package com.tuya.smart.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import java.util.List;

/** A list adapter over items, each row made from a layout and bound through a ViewHolder. */
public abstract class BaseListArrayAdapter<T> extends ArrayAdapter<T> {
    private final int layoutId;

    public BaseListArrayAdapter(Context context, int layoutId, List<T> data) {
        super(context, layoutId, data);
        this.layoutId = layoutId;
    }

    protected abstract ViewHolder view2Holder(View view);

    protected abstract void bindView(ViewHolder holder, T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
            holder = view2Holder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        bindView(holder, getItem(position));
        return view;
    }
}
