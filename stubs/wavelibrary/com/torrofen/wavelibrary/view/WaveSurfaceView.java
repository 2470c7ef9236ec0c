package com.torrofen.wavelibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * 小型替身：波形库 com.torrofen.wavelibrary 无法获得，这里只写 DialogWave 用到的部分。
 * 录音时 WaveCanvas 在它的 surface 上画实时波形，左侧留出 line_off 像素。
 */
public class WaveSurfaceView extends SurfaceView {
    private int line_off;

    public WaveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLine_off(int line_off) {
        this.line_off = line_off;
    }

    public int getLine_off() {
        return line_off;
    }
}
