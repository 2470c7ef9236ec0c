/*
 * onDraw rebuilds the cached per-column peaks (largest absolute sample in each column's slice)
 * when setSoundFile or recomputeHeights cleared them or the width changed. millisecsToPixels maps
 * a time onto that width; the x passed to setPlayback is drawn as a line while playFinish is 0.
 */
package com.torrofen.wavelibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torrofen.wavelibrary.utils.SoundFile;

/**
 * 小型替身：波形库 com.torrofen.wavelibrary 无法获得，这里只写 DialogWave 用到的部分。
 * 把一个 SoundFile 的整段波形画满视图宽度（左侧留出 line_offset 像素），并画出播放位置。
 */
public class WaveformView extends View {
    private SoundFile soundFile;
    private int lineOffset;
    private int playback = -1;
    private int playFinish;
    /** 每一列像素的峰值（0..1），按当前宽度算出 */
    private float[] heights;
    private final Paint wavePaint = new Paint();
    private final Paint playPaint = new Paint();

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(Color.GREEN);
        playPaint.setColor(Color.RED);
    }

    public void setLine_offset(int lineOffset) {
        this.lineOffset = lineOffset;
    }

    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        heights = null;
    }

    /** 按屏幕密度调整线宽，并在下次绘制时重新计算各列高度 */
    public void recomputeHeights(float density) {
        wavePaint.setStrokeWidth(density);
        playPaint.setStrokeWidth(density);
        heights = null;
        invalidate();
    }

    /** 播放到 msecs 毫秒时，播放线在波形上的 x 位置 */
    public int millisecsToPixels(int msecs) {
        int width = getWidth() - lineOffset;
        if (soundFile == null || width <= 0 || soundFile.getSamples().length == 0) {
            return 0;
        }
        long total = soundFile.getSamples().length * 1000L
                / ((long) soundFile.getSampleRate() * Math.max(1, soundFile.getChannels()));
        return (int) (total == 0 ? 0 : (long) msecs * width / total);
    }

    public void setPlayback(int pos) {
        playback = pos;
    }

    /** 1 为播放结束，0 为未结束 */
    public void setPlayFinish(int flag) {
        playFinish = flag;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - lineOffset;
        if (soundFile == null || width <= 0) {
            return;
        }
        if (heights == null || heights.length != width) {
            heights = new float[width];
            short[] samples = soundFile.getSamples();
            for (int x = 0; x < width; x++) {
                int peak = 0;
                for (int i = (int) ((long) x * samples.length / width); i < (long) (x + 1) * samples.length / width; i++) {
                    peak = Math.max(peak, Math.abs(samples[i]));
                }
                heights[x] = peak / 32768f;
            }
        }
        int base = getHeight() / 2;
        for (int x = 0; x < width; x++) {
            canvas.drawLine(lineOffset + x, base - heights[x] * base, lineOffset + x, base + heights[x] * base, wavePaint);
        }
        if (playFinish == 0 && playback >= 0) {
            canvas.drawLine(lineOffset + playback, 0, lineOffset + playback, getHeight(), playPaint);
        }
    }
}
