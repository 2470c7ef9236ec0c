/*
 * Runs an 8192-point radix-2 FFT on 16-bit samples and reports the strongest bin and its scaled
 * magnitude. The constructor builds the bit-reversal and sine/cosine tables once, and calculate
 * reuses them. The real and imag arrays are overwritten by every call, so concurrent calls on one
 * instance would interfere.
 */
package com.hz.spring.util;

import java.util.HashMap;

public class MusicFFT {
	public static final int FFT_N = 8192;//必须为2的整数幂，即2、4、8、16、32、64、128
	/**
	 * Must equal log2 of FFT_N: 2^13 = 8192.
	 */
	public static final int FFT_N_LOG=13;
	private static final float MINY=(float)(32768*Math.sqrt(2));
	private float[] real=new float[FFT_N];
	private float[] imag=new float[FFT_N];
	private float[] sintable  = new float[FFT_N/2];
	private float[] costable = new float[FFT_N/2];
	private int bitReverse[] = new int[FFT_N];   // Used by FFT

	private double penetration;
	private double space;


	// Constructor

	public MusicFFT() {

		// Calculate the bit reverse lookup table for use by FFT
		for (int i = 0; i < FFT_N; ++i)
		{
			int i2 = i;
			int j = 0;
			// Reverses the low 13 bits of i; for example, i=1 gives j=4096.
			for (int k = 0; k != FFT_N_LOG; ++k) {
				j <<= 1;
				j |= (i2 & 1);
				i2 >>>= 1;
			}
			bitReverse[i] = j;
		}
		// Calculate the lookup arrays of sine and cosine for use by FFT
		final double tmp=2*Math.PI/FFT_N;
		for (int j = 0; j < FFT_N/2 ; j++) {
			costable[j]=(float)Math.cos(j*tmp);
			sintable[j]=(float)Math.sin(j*tmp);
		}
	}

	public  HashMap<String, Double> calculate(short[] xreal) {
		//读入波形


		float tmpr,tmpi;

		float[]  input=new float[FFT_N];
		for(int i=0;i<FFT_N;++i){
			input[i] = xreal[i];//short到float
		}

		// First, apply bit reversal algorithm:
		for (int i = 0; i != FFT_N; i++) {
			real[i]=input[bitReverse[i]];
			imag[i]=0;
		}

		// Now, do the butterfly passes:
		int m,j,i;
		int n=1;
		int w=FFT_N_LOG-1;

		int temp_i;
		for (m = FFT_N_LOG; m != 0; --m) {
			for (j = 0; j != n; ++j) {
				// n is half the butterfly span, doubling from 1 to 4096; j<<w steps the tables by
				// FFT_N/(2n), so n=1 uses only index 0.
				final float wr=costable[j<<w],wi=sintable[j<<w];
				for (i = j; i < FFT_N; i+=n<<1) {
					temp_i=i+n;
					tmpr=real[temp_i]*wr-imag[temp_i]*wi;
					tmpi=imag[temp_i]*wr+real[temp_i]*wi;
					real[temp_i]=real[i]-tmpr;
					imag[temp_i]=imag[i]-tmpi;
					real[i]+=tmpr;
					imag[i]+=tmpi;
				}
			}
			n <<=1;
			--w;
		}

			// Pythagorean theorem:
			for (int i2 = FFT_N / 2; i2 != 0; i2--) {


				// input[i2-1] receives bin i2, so bin 0 never enters the result.
				tmpr = real[i2];
				tmpi = imag[i2];
				if ((tmpr>-MINY && tmpr <MINY) && (tmpi>-MINY && tmpi <MINY)) {
					//幅值低于阈值视为噪声
					input[i2 - 1] = 0;
				}else {
					input[i2 - 1] = (tmpr * tmpr + tmpi * tmpi);
				}
			}


		double max_p = 0;
		double max_s = 0;
		//求功率最大点
		for(int m2 = 0;m2<FFT_N/2;m2++) {
			// The strict comparison keeps the first maximum; if every power is zero, space stays
			// 0.
			if (input[m2] > max_p) {
				max_p = input[m2];
				max_s = m2;
			}
		}
		HashMap<String, Double> result = new HashMap<>();
		result.put("space",max_s);
		// The square root turns power back into magnitude, which is then divided by FFT_N.
		result.put("penetration",Math.sqrt(max_p)/FFT_N);
		return result;
	}
}
