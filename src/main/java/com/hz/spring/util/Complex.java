/*
 * Holds a complex number's real and imaginary parts, fixed by the constructor.
 */
package com.hz.spring.util;

/**
 * 复数
 */
public class Complex {
    private double re;
    private double im;

    public Complex(double re, double im) {
        this.re = re;
        this.im = im;
    }
}
