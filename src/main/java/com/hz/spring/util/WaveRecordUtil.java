/*
 * Declares recording settings: microphone source, 16-bit PCM encoding and mono input. It also has
 * fields for an AudioRecord, a buffer size, a file name defaulting to "test" and a WaveCanvas, but
 * declares no methods.
 */
package com.hz.spring.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.torrofen.wavelibrary.draw.WaveCanvas;

/**
 * @class WaveRecordUtil
 * @describe：波形录音器
 */

public class WaveRecordUtil {
    public static final int AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
    // 设置流的编码方式
    private static final int AUDIOENCODING = AudioFormat.ENCODING_PCM_16BIT;
    // 单声道输入
    private static final int CHANNELCONGIFIGURATION = AudioFormat.CHANNEL_IN_MONO;
    private AudioRecord audioRecord;
    private String mFileName = "test";
    private int recBufSize;
    private WaveCanvas waveCanvas;
}
