/*
 * Initialises the shared HttpManager client once per process, before any activity starts.
 */
package cn.jalmenia.dgdj.base;

import android.app.Application;

import cn.jalmenia.dgdj.http.HttpManager;

/**
 * 应用入口：启动时创建网络请求队列
 */
public class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        HttpManager.getInstance().initClient();
    }
}
