/*
 * A Serializable holder for two doubles, space and penetration, accessed through getters and
 * setters; both start at 0.0.
 */
package com.hz.spring.util;

import java.io.Serializable;

/**
 * 一次录音的分析结果：空间感和穿透力，未分析时均为0
 */
public class SoundRecord implements Serializable {
    private double space;
    private double penetration;

    public double getSpace() {
        return space;
    }

    public void setSpace(double space) {
        this.space = space;
    }

    public double getPenetration() {
        return penetration;
    }

    public void setPenetration(double penetration) {
        this.penetration = penetration;
    }
}
