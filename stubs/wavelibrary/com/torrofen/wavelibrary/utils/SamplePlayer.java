/*
 * Loads all samples into a static-mode track at construction; position is playback-head frames ×
 * 1000 / sample rate.
 */
package com.torrofen.wavelibrary.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * 小型替身：波形库 com.torrofen.wavelibrary 无法获得，这里只写 DialogWave 用到的部分。
 * 把 SoundFile 的采样装入一个静态 AudioTrack，报告播放位置、是否在播放，并可暂停。
 */
public class SamplePlayer {
    private final AudioTrack track;
    private final int sampleRate;

    public SamplePlayer(SoundFile soundFile) {
        sampleRate = soundFile.getSampleRate();
        short[] samples = soundFile.getSamples();
        int channelConfig = soundFile.getChannels() == 2
                ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(2, samples.length * 2), AudioTrack.MODE_STATIC);
        track.write(samples, 0, samples.length);
    }

    /** 当前播放位置（毫秒） */
    public int getCurrentPosition() {
        return (int) (track.getPlaybackHeadPosition() * 1000L / sampleRate);
    }

    public boolean isPlaying() {
        return track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    public void pause() {
        track.pause();
    }
}
