package com.hz.spring.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * ListView适配器的基类。setList保留调用者的列表引用（不复制），调用者改动列表后只需notifyDataSetChanged。
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

    protected Activity mContext;
    private List<T> mList;
    private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

    public ArrayListAdapter(Activity context) {
        this.mContext = context;
    }

    public void setList(List<T> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 显示图片
     */
    protected void showImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
