/*
 * Start launches a worker thread that loops reading into the shared samples array, doubling its
 * capacity as needed, and repaints the surface after each read. Stop clears isRecording, stops and
 * joins that thread so the WAV file is fully written, releases the recorder, and hands the
 * callback a trimmed copy of the samples on the thread that called Stop. Stop must follow Start,
 * since it uses the recorder and callback that Start stores.
 */
package com.torrofen.wavelibrary.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.torrofen.wavelibrary.view.WaveSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 小型替身：波形库 com.torrofen.wavelibrary 无法获得，这里只写 DialogWave 用到的部分。
 * 在工作线程里从 AudioRecord 读取 PCM，在 WaveSurfaceView 上画实时波形，
 * 结束时把整段录音写成 WAV 文件 <dirPath>/<audioName>.wav，并通过回调交出结果：
 * what=16 携带录到的 short[] 采样（至少 8192 个），否则 what=2 表示录音失败。
 */
public class WaveCanvas {
    /** 结果消息：录音成功，obj 为 short[] 采样 */
    private static final int MSG_SAMPLES = 16;
    /** 结果消息：录音失败 */
    private static final int MSG_FAILED = 2;
    /** 分析至少需要的采样数 */
    private static final int MIN_SAMPLES = 8192;

    public boolean isRecording = false;
    public int baseLine = 0;

    private AudioRecord audioRecord;
    private Handler.Callback callback;
    private Thread thread;
    private File waveFile;
    private short[] samples = new short[0];
    private int count = 0;
    private final Paint paint = new Paint();

    public void Start(AudioRecord audioRecord, int recBufSize, final WaveSurfaceView sfv,
                      String audioName, String dirPath, Handler.Callback callback) {
        this.audioRecord = audioRecord;
        this.callback = callback;
        waveFile = new File(dirPath, audioName + ".wav");
        paint.setColor(Color.GREEN);
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            // 录音机未初始化（如没有麦克风权限）：不录，Stop 时报告失败
            e.printStackTrace();
            return;
        }
        isRecording = true;
        final short[] buffer = new short[recBufSize / 2];
        thread = new Thread() {
            @Override
            public void run() {
                record(buffer, sfv);
            }
        };
        thread.start();
    }

    private void record(short[] buffer, WaveSurfaceView sfv) {
        while (isRecording) {
            int read = audioRecord.read(buffer, 0, buffer.length);
            if (read < 0) {
                break;
            }
            if (count + read > samples.length) {
                samples = Arrays.copyOf(samples, Math.max(count + read, samples.length * 2));
            }
            System.arraycopy(buffer, 0, samples, count, read);
            count += read;
            draw(sfv, buffer, read);
        }
        writeWave();
    }

    /**
     * 在 surface 已存在时画出刚读到的一段波形，基线取 surface 自身高度的一半。
     */
    private void draw(WaveSurfaceView sfv, short[] buffer, int n) {
        SurfaceHolder holder = sfv.getHolder();
        Surface surface = holder.getSurface();
        if (n <= 0 || surface == null || !surface.isValid()) {
            return;
        }
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        baseLine = sfv.getHeight() / 2;
        int left = sfv.getLine_off();
        int width = sfv.getWidth() - left;
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawLine(left, baseLine, left + width, baseLine, paint);
        for (int x = 0; x < width; x++) {
            float y = buffer[(int) ((long) x * n / width)] * baseLine / 32768f;
            canvas.drawLine(left + x, baseLine - y, left + x, baseLine + y, paint);
        }
        holder.unlockCanvasAndPost(canvas);
    }

    /**
     * 把录到的采样写成 16 位单声道 PCM 的 WAV 文件。
     */
    private void writeWave() {
        int rate = audioRecord.getSampleRate();
        ByteBuffer data = ByteBuffer.allocate(44 + count * 2).order(ByteOrder.LITTLE_ENDIAN);
        data.put("RIFF".getBytes()).putInt(36 + count * 2).put("WAVE".getBytes());
        data.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        data.put("data".getBytes()).putInt(count * 2);
        for (int i = 0; i < count; i++) {
            data.putShort(samples[i]);
        }
        try (FileOutputStream out = new FileOutputStream(waveFile)) {
            out.write(data.array());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止并释放录音机，然后直接调用回调交出唯一一条结果消息。
     */
    public void Stop() {
        isRecording = false;
        if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.stop();
        }
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        audioRecord.release();
        Message msg = count >= MIN_SAMPLES
                ? Message.obtain(null, MSG_SAMPLES, Arrays.copyOf(samples, count))
                : Message.obtain(null, MSG_FAILED);
        callback.handleMessage(msg);
    }
}
