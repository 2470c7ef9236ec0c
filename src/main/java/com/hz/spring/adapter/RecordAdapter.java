/*
 * Lists SoundRecord items as fm_main_record_items rows showing penetration and space formatted by
 * CommonUtil.getDecimalFormat, each with a delete icon. Taps on the icon go to the listener set
 * with setOnClick, and the icon's tag holds the row's item so that listener knows which record was
 * tapped.
 */
package com.hz.spring.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hz.spring.R;
import com.hz.spring.util.CommonUtil;
import com.hz.spring.util.SoundRecord;

public class RecordAdapter extends ArrayListAdapter<SoundRecord> {

    public RecordAdapter(Activity context) {
        super(context);
    }

    /**
     * May be null, in which case each bind sets a null listener on the delete icon and clears any
     * earlier one.
     */
    View.OnClickListener onClickListener;

    public void setOnClick(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SoundRecord item = this.getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.fm_main_record_items, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_penetration = (TextView) convertView.findViewById(R.id.tv_penetration);
            viewHolder.tv_space = (TextView) convertView.findViewById(R.id.tv_space);
            viewHolder.img_del = (ImageView) convertView.findViewById(R.id.img_del);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Penetration uses the overload given 2 as its second argument; space uses the
        // one-argument overload.
        viewHolder.tv_penetration.setText(CommonUtil.getDecimalFormat(item.getPenetration(), 2));
        viewHolder.tv_space.setText(CommonUtil.getDecimalFormat(item.getSpace()));
        // Tag and listener are reset on every bind because a recycled row would otherwise still
        // point at the item it showed before.
        viewHolder.img_del.setTag(item);
        viewHolder.img_del.setOnClickListener(onClickListener);
        return convertView;
    }

    static class ViewHolder {
        public TextView tv_penetration;
        public TextView tv_space;
        public ImageView img_del;
    }
}
