package com.hz.spring.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hz.spring.R;
import com.hz.spring.model.Team;

/**
 * 我创建的/我加入的合唱团列表：团名、届别、类型、状态
 */
public class MyTeamAdapter extends ArrayListAdapter<Team> {

    public MyTeamAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Team item = this.getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.my_team_items_view, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_period = (TextView) convertView.findViewById(R.id.tv_period);
            viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_name.setText(item.getFname());
        viewHolder.tv_period.setText(item.getFperiod());
        viewHolder.tv_type.setText(item.getFtype());
        // Fstatus：1 进行中，2 已结业
        viewHolder.tv_status.setText(item.getFstatus() == 2 ? "已结业" : "进行中");
        return convertView;
    }

    static class ViewHolder {
        public TextView tv_name;
        public TextView tv_period;
        public TextView tv_type;
        public TextView tv_status;
    }
}
