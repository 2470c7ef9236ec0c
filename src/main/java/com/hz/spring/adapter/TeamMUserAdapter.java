/*
 * Shows TeamUser items as grid_user_items_view cells, using MyTeamUserAdapter's ViewHolder as the
 * tag. Function is checked first: 1 or -1 shows jia or jian with an empty label. Only other values
 * show the avatar (Fhead through showImage, or login_logo when empty) and a label of Fno followed
 * by 号. That label is red when Fname is empty and grey with Fname appended otherwise. Avatar taps
 * go to the listener set with setOnclick, with the item on the avatar's tag.
 */
package com.hz.spring.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hz.spring.R;
import com.hz.spring.model.TeamUser;
import com.hz.spring.util.CommonUtil;
import com.makeramen.roundedimageview.RoundedImageView;

public class TeamMUserAdapter extends ArrayListAdapter<TeamUser> {
    public TeamMUserAdapter(Activity context) {
        super(context);
    }

    View.OnClickListener onclick;

    public void setOnclick(View.OnClickListener onclick) {
        this.onclick = onclick;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeamUser item = this.getItem(position);
        // The tag is cast to MyTeamUserAdapter.ViewHolder, so a recycled view tagged with any
        // other type would fail the cast.
        MyTeamUserAdapter.ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.grid_user_items_view, null);
            viewHolder = new MyTeamUserAdapter.ViewHolder();
            viewHolder.img_head = (RoundedImageView) convertView.findViewById(R.id.img_head);
            viewHolder.tv_user_info = (TextView) convertView.findViewById(R.id.tv_user_info);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyTeamUserAdapter.ViewHolder) convertView.getTag();
        }
        // Cleared first because Function 1 and -1 cells set no text, and a recycled cell would
        // otherwise keep the previous user's label.
        viewHolder.tv_user_info.setText("");
        if (item.getFunction() == 1) {
            viewHolder.img_head.setImageResource(R.drawable.jia);
        } else if (item.getFunction() == -1) {
            viewHolder.img_head.setImageResource(R.drawable.jian);
        } else {
            // For a user with Fno 5 and Fname empty the label reads 5号 in red; with a name it
            // reads 5号 followed by a space and the name.
            if (CommonUtil.isNotEmpty(item.getFhead())) {
                this.showImage(item.getFhead(), viewHolder.img_head);
            } else {
                viewHolder.img_head.setImageResource(R.drawable.login_logo);
            }
            if (CommonUtil.isEmpty(item.getFname())) {
                viewHolder.tv_user_info.setText(item.getFno() + "号");
                viewHolder.tv_user_info.setTextColor(Color.parseColor("#E83D3A"));
            } else {
                viewHolder.tv_user_info.setText(item.getFno() + "号 " + item.getFname());
                viewHolder.tv_user_info.setTextColor(Color.parseColor("#666666"));
            }
        }

        if (onclick != null) {
            viewHolder.img_head.setTag(item);
            viewHolder.img_head.setOnClickListener(onclick);
        }

        return convertView;
    }

    static class ViewHolder {
        public RoundedImageView img_head;
        public TextView tv_user_info;
    }
}
