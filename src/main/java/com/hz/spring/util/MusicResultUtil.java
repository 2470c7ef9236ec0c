/*
 * Copies the first MusicFFT.FFT_N samples of a recorded buffer into doubles, runs
 * MusicAnalyzer.countfinyin on them, and returns a SoundRecord holding that result as space and
 * the analyzer's chuantouli field as penetration.
 */
package com.hz.spring.util;

/**
 *@class MusicResultUtil  
 *@describe：音乐分析波器
 */
public class MusicResultUtil {
	public static SoundRecord getRecordResult(short[] bufferRead) {

		// bufferRead must hold at least FFT_N samples, or the copy loop throws
		// ArrayIndexOutOfBoundsException.
		double[] fftzhiqian = new double[MusicFFT.FFT_N];
		for (int wji = 0; wji < MusicFFT.FFT_N; wji++) {
			fftzhiqian[wji] = bufferRead[wji];
		}
		MusicAnalyzer music = new MusicAnalyzer();
		MusicFFT fft = new MusicFFT();
		// chuantouli is zeroed before countfinyin runs and is read back afterwards as the
		// penetration value.
		music.chuantouli = 0.0;
		Double max = 0.0;
		Double yybuchang = 0.0;
		Double space = music.countfinyin(fftzhiqian);
		Double penetration = music.chuantouli;
		SoundRecord soundRecord = new SoundRecord();
		soundRecord.setPenetration(penetration);
		soundRecord.setSpace(space);
		return soundRecord;
	}
}
