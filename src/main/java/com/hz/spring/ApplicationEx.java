/*
 * Sets up process-wide services at application start: it installs a crash handler, stores itself
 * in a static field that getInstance returns, configures the global ImageLoader instance, and
 * builds a CitySelectUtil with itself. getInstance returns null until onCreate has run.
 */
package com.hz.spring;

import android.support.multidex.MultiDexApplication;

import com.hz.spring.util.CitySelectUtil;
import com.hz.spring.util.CrashHandler;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * 继承application
 *
 */

public class ApplicationEx extends MultiDexApplication {

    final String TAG = ApplicationEx.class.getName();
    private static ApplicationEx application;
    /**
     * 设置ImageLoader的磁盘缓存大小
     */
    private static final int DISK_CACHE_SIZE = 100 * 1024 * 1024;
    /**
     * java捕获异常类
     */
    private CrashHandler crashHandler;


    public static ApplicationEx getInstance() {
        return application;
    }

    @Override

    public void onCreate() {
        super.onCreate();
        //java捕获异常类
        crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);

        application = this;
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                getApplicationContext());
        // Thread.NORM_PRIORITY is 5, so image loading threads run at priority 3.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        // Keeps one decoded size per image in the memory cache.
        config.denyCacheImageMultipleSizesInMemory();
        // Disk cache files are named by the MD5 hash of the image URI.
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(DISK_CACHE_SIZE); // 100 MiB
        // LIFO makes the most recently requested images load first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        // Must happen before any displayImage call, such as BaseActivity.showImage or
        // BaseFragment.showImage.
        ImageLoader.getInstance().init(config.build());
        //初始化CitySelectUtil
        new CitySelectUtil(this);
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Responds to the system low-memory callback by requesting a garbage collection.
        System.gc();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

}
