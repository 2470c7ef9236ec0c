/*
 * Fills one history_items_view row per TeamRecord with its date, Fvp as text from
 * IntToSmallChineseNumber.GetCH followed by 声部, row, number, penetration and space. Rows are
 * reused through a ViewHolder kept as the view's tag.
 */
package com.hz.spring.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hz.spring.R;
import com.hz.spring.model.TeamRecord;
import com.hz.spring.util.IntToSmallChineseNumber;

public class HistoryAdapter extends ArrayListAdapter<TeamRecord> {

    public HistoryAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeamRecord item = this.getItem(position);
        ViewHolder viewHolder;
        // Views are looked up only when a row is first inflated. Recycled rows take the holder
        // back from their tag, so that tag must stay this ViewHolder.
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.history_items_view, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.tv_soundpart = (TextView) convertView.findViewById(R.id.tv_soundpart);
            viewHolder.tv_row = (TextView) convertView.findViewById(R.id.tv_row);
            viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            viewHolder.tv_penetration = (TextView) convertView.findViewById(R.id.tv_penetration);
            viewHolder.tv_space = (TextView) convertView.findViewById(R.id.tv_space);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_date.setText(item.getFdate());
        // Fvp must hold a decimal integer string, or Integer.parseInt throws
        // NumberFormatException; for example "2" passes 2 to GetCH before 声部 is appended.
        viewHolder.tv_soundpart.setText(IntToSmallChineseNumber.GetCH(Integer.parseInt(item.getFvp())) + "声部");
        // Concatenating with "" makes setText receive a String whatever type getFrow and getFnum
        // return.
        viewHolder.tv_row.setText(item.getFrow()+"");
        viewHolder.tv_num.setText(item.getFnum() + "");
        viewHolder.tv_penetration.setText(item.getFpermeability());
        viewHolder.tv_space.setText(item.getFspace());

        return convertView;
    }

    static class ViewHolder {
        public TextView tv_date;
        public TextView tv_soundpart;
        public TextView tv_row;
        public TextView tv_num;
        public TextView tv_penetration;
        public TextView tv_space;
    }
}
