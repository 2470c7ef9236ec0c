package com.hz.spring.adapter;

import android.app.Activity;

/**
 * 字符串列表（排号），与CommonStringAdapter相同
 */
public class StringAdapter extends CommonStringAdapter {

    public StringAdapter(Activity context) {
        super(context);
    }
}
