/*
 * Lists TeamUser items as team_user_itmes_view rows showing name, number, mobile, space and
 * penetration, reusing rows through a ViewHolder kept as the view's tag.
 */
package com.hz.spring.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hz.spring.R;
import com.hz.spring.model.TeamUser;

public class TeamUserAdapter extends ArrayListAdapter<TeamUser> {

    public TeamUserAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeamUser item = this.getItem(position);
        ViewHolder viewHolder;
        // Views are looked up only on first inflation. Recycled rows take their holder from the
        // tag, so every bind must set all five fields or the previous user's values would remain.
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.team_user_itmes_view, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_no = (TextView) convertView.findViewById(R.id.tv_no);
            viewHolder.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
            viewHolder.tv_space = (TextView) convertView.findViewById(R.id.tv_space);
            viewHolder.tv_penetration = (TextView) convertView.findViewById(R.id.tv_penetration);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each getter's value goes straight to setText; if a getter returns a null String the
        // field shows empty, as TextView treats null text as empty.
        viewHolder.tv_name.setText(item.getFname());
        viewHolder.tv_no.setText(item.getFno());
        viewHolder.tv_mobile.setText(item.getFmobile());
        viewHolder.tv_space.setText(item.getFspace());
        viewHolder.tv_penetration.setText(item.getFpenetration());

        return convertView;
    }

    static class ViewHolder {
        public TextView tv_name;
        public TextView tv_no;
        public TextView tv_mobile;
        public TextView tv_space;
        public TextView tv_penetration;
    }
}
