package com.hz.spring.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hz.spring.R;

import java.util.Arrays;

/**
 * 字符串列表（学历、合唱团类型），位置与数组下标一致
 */
public class CommonStringAdapter extends ArrayListAdapter<String> {

    public CommonStringAdapter(Activity context) {
        super(context);
    }

    public void setList(String[] list) {
        setList(Arrays.asList(list));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.common_string_items_view, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_message.setText(getItem(position));
        return convertView;
    }

    public static class ViewHolder {
        public TextView tv_message;
    }
}
