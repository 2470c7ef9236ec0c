/*
 * Shows each TeamUser as a grid cell with an avatar and a label, and reports avatar taps to the
 * listener set with setOnclick. An empty Fhead shows login_logo. Otherwise Function 1 or -1 shows
 * jia or jian, and any other value loads Fhead through showImage. An empty Fname labels the cell
 * with Fno in red; otherwise Fno and Fname appear in grey.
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

public class MyTeamUserAdapter extends ArrayListAdapter<TeamUser> {
    public MyTeamUserAdapter(Activity context) {
        super(context);
    }

    /**
     * Optional; while null, avatars get neither a tag nor a listener.
     */
    View.OnClickListener onclick;

    public void setOnclick(View.OnClickListener onclick) {
        this.onclick = onclick;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeamUser item = this.getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.team_user_grid_item_view, null);
            viewHolder = new ViewHolder();
            viewHolder.img_head = (RoundedImageView) convertView.findViewById(R.id.img_head);
            viewHolder.tv_user_info = (TextView) convertView.findViewById(R.id.tv_user_info);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (CommonUtil.isNotEmpty(item.getFhead())) {
            // Function is checked only when Fhead is non-empty, so an item with Function 1 or -1
            // and no Fhead still shows login_logo.
            if (item.getFunction() == 1) {
                viewHolder.img_head.setImageResource(R.drawable.jia);
            } else if (item.getFunction() == -1) {
                viewHolder.img_head.setImageResource(R.drawable.jian);
            } else {
                this.showImage(item.getFhead(), viewHolder.img_head);
            }
        } else {
            viewHolder.img_head.setImageResource(R.drawable.login_logo);
        }
        if (CommonUtil.isEmpty(item.getFname())) {
            viewHolder.tv_user_info.setText(item.getFno());
            viewHolder.tv_user_info.setTextColor(Color.parseColor("#E83D3A"));
        } else {
            viewHolder.tv_user_info.setText(item.getFno() + " " + item.getFname());
            viewHolder.tv_user_info.setTextColor(Color.parseColor("#666666"));
        }

        if (onclick != null) {
            // The item goes on the avatar's tag so the shared listener can tell from the clicked
            // view which user was tapped.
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
