/*
 * Static fields that any code can read and write: the signed-in user, the default address, a
 * refresh flag, a broadcast action name, an IWXAPI handle and screen values.
 */
package com.hz.spring.util;

import com.hz.spring.model.DAddress;
import com.hz.spring.model.User;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 全局共享的状态
 */
public class SharedStatic {
    /**
     * 当前登录用户
     */
    public static User user;
    /**
     * 加入或创建合唱团后发出的广播
     */
    public static final String ACTION_ADD_TEAM = "com.hz.spring.ACTION_ADD_TEAM";
    /**
     * 为true时ChorusFragment回到前台时重新加载学员
     */
    public static boolean is_refresh;
    /**
     * 默认地址
     */
    public static DAddress address;
    public static IWXAPI api;
    public static int mScreenWidth;
    public static int mScreenHeight;
    public static int screen;
}
