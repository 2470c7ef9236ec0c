/*
 * Lists TeamRecord entries, one row each, with the date, permeability and space values copied
 * straight into text views. Views are found once when a row is inflated and cached in a ViewHolder
 * on the row's tag; later calls with a recycled row reuse them.
 */
package com.hz.spring.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hz.spring.R;
import com.hz.spring.model.TeamRecord;

public class VoiceRecordAdapter extends ArrayListAdapter<TeamRecord> {

    public VoiceRecordAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TeamRecord item = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(
                    R.layout.team_user_items_view, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_penetration = (TextView) convertView
                    .findViewById(R.id.tv_penetration);
            viewHolder.tv_space = (TextView) convertView
                    .findViewById(R.id.tv_space);
            viewHolder.tv_date = (TextView) convertView
                    .findViewById(R.id.tv_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // All three fields are overwritten on every call, so a recycled row never shows the
        // previous record's values.
        viewHolder.tv_date.setText(item.getFnewdate());
        viewHolder.tv_penetration.setText(item.getFpermeability());
        viewHolder.tv_space.setText(item.getFspace());
        return convertView;
    }

    static class ViewHolder {
        public TextView tv_penetration;
        public TextView tv_space;
        public TextView tv_date;
    }
}
