/*
 * Shows one team member's details in a row: name, number, mobile, voice part, and age computed
 * from the birthday. Row views are looked up once and kept in a ViewHolder on the row's tag, so
 * recycled rows skip the lookups.
 */
package com.hz.spring.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hz.spring.R;
import com.hz.spring.model.TeamUser;
import com.hz.spring.util.CommonUtil;
import com.hz.spring.util.IntToSmallChineseNumber;

public class TeamUserInfoAdapter extends ArrayListAdapter<TeamUser> {

    public TeamUserInfoAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TeamUser item = getItem(position);
        ViewHolder viewHolder;
        // Views are found only when a row is first inflated; recycled rows reuse the holder stored
        // in their tag.
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(
                    R.layout.my_info_items_view, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = (TextView) convertView
                    .findViewById(R.id.tv_name);
            viewHolder.tv_no = (TextView) convertView
                    .findViewById(R.id.tv_no);
            viewHolder.tv_mobile = (TextView) convertView
                    .findViewById(R.id.tv_mobile);
            viewHolder.tv_sp = (TextView) convertView
                    .findViewById(R.id.tv_sp);
            viewHolder.tv_age = (TextView) convertView
                    .findViewById(R.id.tv_age);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every field is set on every call, so nothing from a recycled row's previous member
        // survives.
        viewHolder.tv_name.setText(item.getFname());
        viewHolder.tv_no.setText(item.getFno());
        viewHolder.tv_mobile.setText(item.getFmobile());
        // Every value, including 0, goes through IntToSmallChineseNumber.ToCH before 声部 is
        // appended.
        viewHolder.tv_sp.setText(IntToSmallChineseNumber.ToCH(item.getFvoicepart()) + "声部");

        // If getAge throws, the exception is printed and the age shows 0, as with no birthday.
        if(CommonUtil.isNotEmpty(item.getFbrithday())) {
            try {
                // Concatenating with an empty string turns whatever getAge returns into text, so
                // an int result is not taken by setText as a string resource id.
                viewHolder.tv_age.setText(""+CommonUtil.getAge(item.getFbrithday()));
            } catch (Exception e) {
                e.printStackTrace();
                viewHolder.tv_age.setText("0");
            }
        }else
        {
            viewHolder.tv_age.setText("0");
        }

        return convertView;
    }

    static class ViewHolder {
        public TextView tv_name;
        public TextView tv_no;
        public TextView tv_mobile;
        public TextView tv_sp;
        public TextView tv_age;
    }
}
