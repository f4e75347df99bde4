/*
 * Shows PersonBean entries as list rows, each holding a name and a mobile number. The two
 * overrides plug into BaseListArrayAdapter: view2Holder wraps a row view in an InnerViewHolder,
 * and bindView fills that holder from one bean.
 */
package com.tuya.smart.android;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tuya.smart.android.adapter.BaseListArrayAdapter;
import com.tuya.smart.android.adapter.ViewHolder;
import com.tuya.smart.android.user.bean.PersonBean;

import java.util.List;

import kr.co.welmevia.iotcam.R;

public class ShareListAdapter extends BaseListArrayAdapter<PersonBean> {

    public ShareListAdapter(Context context, int id, List<PersonBean> data) {
        super(context, id, data);
    }

    @Override
    protected ViewHolder view2Holder(View view) {
        InnerViewHolder viewHolder = new InnerViewHolder(view);
        return viewHolder;
    }

    @Override
    protected void bindView(ViewHolder holder, PersonBean bean) {
        // Delegates to the holder's initData; for holders built by view2Holder, this writes the
        // bean's name and mobile into the row.
        holder.initData(bean);
    }

    /**
     * Looks up tv_name and tv_number once per row view, so rebinding a row only sets text and does
     * not search the view tree again. The row layout must contain both ids: findViewById returns
     * null otherwise, and initData would then throw.
     */
    public class InnerViewHolder extends ViewHolder<PersonBean> {

        public TextView tv_name;
        public TextView tv_number;

        public InnerViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_number = (TextView) itemView.findViewById(R.id.tv_number);
        }

        @Override
        public void initData(PersonBean config) {
            // A null name or mobile leaves the matching TextView blank, because TextView shows
            // null text as empty.
            tv_name.setText(config.getName());
            tv_number.setText(config.getMobile());
        }
    }
}
