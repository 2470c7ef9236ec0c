/*
 * Holds one static, process-wide ViewPagerListener slot that any code can set or read.
 */
package com.hz.spring.widget;

public class ListenerConstans {
    public  static ViewPagerListener mQunZuPager;

}
