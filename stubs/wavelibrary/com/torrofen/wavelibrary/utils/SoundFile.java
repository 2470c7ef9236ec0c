/*
 * create reads the whole file, walks RIFF chunks from offset 12 (odd sizes padded), takes
 * channels, rate and bits from fmt, and returns at a data chunk only when bits is 16; otherwise
 * null.
 */
package com.torrofen.wavelibrary.utils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 小型替身：波形库 com.torrofen.wavelibrary 无法获得，这里只写 DialogWave 用到的部分。
 * 读取 WaveCanvas 写出的 16 位 PCM WAV 文件；其他格式返回 null。
 */
public class SoundFile {
    public interface ProgressListener {
        void reportProgress(double fractionComplete);
    }

    private int sampleRate;
    private int channels;
    private short[] samples;

    public static SoundFile create(String path, ProgressListener listener) throws IOException {
        byte[] bytes;
        try (RandomAccessFile in = new RandomAccessFile(path, "r")) {
            bytes = new byte[(int) in.length()];
            in.readFully(bytes);
        }
        ByteBuffer data = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        if (data.remaining() < 12 || data.getInt(0) != 0x46464952 || data.getInt(8) != 0x45564157) {
            return null; // 不是 RIFF/WAVE
        }
        SoundFile file = new SoundFile();
        int bits = 0;
        data.position(12);
        while (data.remaining() >= 8) {
            int id = data.getInt();
            int size = data.getInt();
            int next = data.position() + size + (size & 1);
            if (id == 0x20746d66) { // "fmt "
                if (data.getShort() != 1) {
                    return null; // 只支持 PCM
                }
                file.channels = data.getShort();
                file.sampleRate = data.getInt();
                data.position(data.position() + 6);
                bits = data.getShort();
            } else if (id == 0x61746164 && bits == 16) { // "data"
                file.samples = new short[Math.min(size, data.remaining()) / 2];
                data.asShortBuffer().get(file.samples);
                if (listener != null) {
                    listener.reportProgress(1.0);
                }
                return file;
            }
            if (next > data.limit()) {
                break;
            }
            data.position(next);
        }
        return null;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    /** 交错存放的全部采样 */
    public short[] getSamples() {
        return samples;
    }
}
