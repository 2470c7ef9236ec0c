/*
 * Callback that asks a pager to switch to a given page position.
 */
package com.hz.spring.widget;

public interface ViewPagerListener {
    void setCurrentItem(int position);
}
