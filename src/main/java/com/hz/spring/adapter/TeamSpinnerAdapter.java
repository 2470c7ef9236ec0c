/*
 * Shows each Team as one team_spinner_items_view row reading Fname(Fperiod); a team named A with
 * period 3 shows A(3). Rows reuse CommonStringAdapter.ViewHolder as their tag.
 */
package com.hz.spring.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hz.spring.R;
import com.hz.spring.model.Team;

public class TeamSpinnerAdapter extends ArrayListAdapter<Team> {
    public TeamSpinnerAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Team item = this.getItem(position);
        CommonStringAdapter.ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.team_spinner_items_view, null);
            viewHolder = new CommonStringAdapter.ViewHolder();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CommonStringAdapter.ViewHolder) convertView.getTag();
        }
        // tv_message is looked up on every bind, new or recycled, so the holder field is always
        // set before setText.
        viewHolder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
        viewHolder.tv_message.setText(item.getFname()+"("+item.getFperiod()+")");

        return convertView;
    }

    static class ViewHolder {
        public TextView tv_message;
    }
}
