/*
 * Fills one ly_items_view row per TeamLyRecord with its date and a numbered recording label,
 * reusing rows through a ViewHolder kept as the view's tag.
 */
package com.hz.spring.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hz.spring.R;
import com.hz.spring.model.TeamLyRecord;

public class LyRecordAdapter extends ArrayListAdapter<TeamLyRecord> {

    public LyRecordAdapter(Activity context) {
        super(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeamLyRecord item = this.getItem(position);
        ViewHolder viewHolder;
        // Views are looked up only on first inflation; recycled rows reuse the holder from their
        // tag.
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.ly_items_view, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.tv_no = (TextView) convertView.findViewById(R.id.tv_no);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // %03d accepts only integral values, so Fno must be numeric; values above 999 print all
        // their digits, so 1234 gives 第1234次学员录音.
        viewHolder.tv_date.setText(item.getFdate());
        // Fno is zero-padded to three digits, e.g. 7 gives "第007次学员录音".
        viewHolder.tv_no.setText("第"+String.format("%03d",item.getFno())+"次学员录音");

        return convertView;
    }

    static class ViewHolder {
        public TextView tv_date;
        public TextView tv_no;
    }
}
