/*
 * Precomputes N unit complex numbers, cos(2πi/N) + j·sin(2πi/N) for i from 0 to N-1, and hands the
 * array out through getW.
 */
package com.hz.spring.util;

/**
 * 旋转因子的生成过程
 * 
 *
 */
public class Rotator {
    private Complex[] cpx;//表示旋转因子的数组
    private double real;//旋转因子的实部
    private double imaginary;//旋转因子的虚部

    private int N;
    /**
     * 初始化旋转因子数组
     */
    public Rotator(int N) {
        this.N = N;
        cpx = new Complex[N];
        for (int i = 0; i < N; i++) {
            // For N = 4 the entries come out as about (1,0), (0,1), (-1,0), (0,-1).
            real = Math.cos(i * (2 * Math.PI) / N);
            imaginary = Math.sin(i * (2 * Math.PI) / N);
            cpx[i] = new Complex(real, imaginary);
        }

    }

    /**
     * Returns the internal array itself, so a caller that changes an entry changes it for every
     * later caller.
     */
    public Complex[] getW() {
        return cpx;
    }


}
