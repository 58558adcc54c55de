/*
 * Application subclass whose onCreate sets the static instance and runs the app-wide setup
 * (logging, image loader, app initializer, event tracking, agent SDK, request timeout), but only
 * in the main process. In any other process getInstance returns null. It also keeps a list of
 * activities that callers register and remove, which finishAllActivityAndKillProcess finishes
 * before sending the user home and killing the process. It holds the tab-change listener that
 * home-list slot taps use to switch tabs.
 */
package com.zenlalio.android.coolmall.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.vendor.agent.AgentSdk;
import com.zenlalio.android.coolmall.CP_CoolMallApplication;
import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.activity.OnTabChangeListener;
import com.zenlalio.android.coolmall.log.CoolMallLog;
import com.zenlalio.android.coolmall.net.RequestManager;
import com.zenlalio.android.coolmall.util.AppInitializer;
import com.zenlalio.android.coolmall.util.FileUtils;
import com.zenlalio.android.coolmall.util.EventTracker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CoolShoppingApplication extends CP_CoolMallApplication {

    /**
     * Set only in the main process; finishAllActivityAndKillProcess resets it to null.
     */
    private static CoolShoppingApplication instance;
    private static String TAG = "CoolShoppingApplication";
    private static final Object mSyncObject = new Object();
    /**
     * Filled by addActivity and trimmed by removeActivity; every entry is finished on exit.
     */
    private List<Activity> activitys = new ArrayList<Activity>();
    /**
     * Read by slot taps, which skip the tab switch when it is null; cleared on exit.
     */
    private OnTabChangeListener mOnTabChangeListener;

    public static CoolShoppingApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // onCreate runs once per process of the app. A name that differs from the package, or that
        // could not be read, stops setup here.
        String currentProcName = getCurrentProcessName();
        // only initialize in the main process
        if (TextUtils.isEmpty(currentProcName)
                || !currentProcName.equals(getPackageName())) {
            return;
        }

        instance = this;

        intLog();
        initImageLoader();
        AppInitializer.getInstance().init(getApplicationContext());
        initUmeng();
        AgentSdk.init(this);
        // 50000 ms is a 50 second timeout.
        RequestManager.getInstance().setTimeout(50000, TimeUnit.MILLISECONDS);
    }
    
    private String getCurrentProcessName(){
        String result  = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        try {
            // Before API 28, the name is the first line of the process's cmdline file. The name
            // there ends in NUL bytes, which trim removes since they sort below a space. Any
            // failure returns null, and the caller treats null as "not main".
            File file = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
            BufferedReader mBufferedReader = new BufferedReader(new FileReader(file));
            result = mBufferedReader.readLine().trim();
            mBufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        } 
        return result;
    }

    private void initUmeng() {
        // The channel is only logged; EventTracker.init takes no arguments.
        String app_channel = getString(R.string.app_channel);
        CoolMallLog.info(TAG, "app_channel=" + app_channel);
        EventTracker.init();
    }

    public void intLog() {
        CoolMallLog.init(this);
    }

    public void initImageLoader() {
        File cacheDir = FileUtils.getDiskCacheDir(this, "HTTP");
        DiskCache discCache;
        try {
            // LRU disk cache of 50 * 1024 * 1024 = 52,428,800 bytes and 50 files. If it cannot be
            // created, an unlimited cache in the same directory is used instead.
            discCache = new LruDiskCache(cacheDir, null, new Md5FileNameGenerator(),
                    50 * 1024 * 1024, 50);
        } catch (IOException e) {
            e.printStackTrace();
            discCache = new UnlimitedDiskCache(cacheDir);
        }
        // One low-priority loader thread with LIFO order, so the image most recently asked for
        // loads first. The memory cache is weak-referenced, and downloads use 5 s connect and 30 s
        // read timeouts.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(1)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .memoryCacheSize(2 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(50)
                .discCache(discCache)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(this,5000,30000))
                .writeDebugLogs() // Remove for release app
                .build();

        // Initialize ImageLoader with configuration
        ImageLoader.getInstance().init(config);
    }

    public void addActivity(final Activity activity) {
        // Null is ignored; the same activity can be added twice, and each copy stays until
        // removed.
        if (activity != null) {
            if (activitys == null) {
                activitys = new ArrayList<Activity>();
            }
            activitys.add(activity);
        }

    }

    public void removeActivity(final Activity activity) {
        if (activitys != null) {
            try {
                // Removes only the first matching entry; a failure is printed, not thrown.
                activitys.remove(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void finishAllActivityAndKillProcess() {

        // Runs on a new thread. Looper.prepare gives the thread a looper if it lacks one, for code
        // that needs one there.
        new Thread(new Runnable() {

            @Override
            public void run() {
                boolean hasPrepared = Looper.myLooper() != null;
                if (!hasPrepared) {
                    Looper.prepare();
                }

                try {
                    if (activitys != null) {
                        for (final Activity activity : activitys) {
                            activity.finish();
                        }
                    }
                    // Sends the user to the home screen; the new-task flag is needed because this
                    // starts from the application context.
                    Intent home = new Intent(Intent.ACTION_MAIN);
                    home.addCategory(Intent.CATEGORY_HOME);
                    home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(home);
                } catch (Throwable e) {
                    CoolMallLog.error("App", "finish activity error!", e);
                } finally {
                    // The finally block clears the shared state and kills the process even when
                    // finishing an activity or starting home throws.
                    mOnTabChangeListener = null;
                    instance = null;
                    EventTracker.release();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
                if (!hasPrepared) {
                    Looper.loop();
                }

            }
        }).start();

    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        mOnTabChangeListener = listener;
    }

    public OnTabChangeListener getOnTabChangeListener() {
        return mOnTabChangeListener;
    }
}
