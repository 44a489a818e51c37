// Stand-in for JCVideoPlayer's JCUtils: finds the AppCompatActivity behind a context.
package com.example.videolibrary;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.app.AppCompatActivity;

public class JCUtils {

    public static AppCompatActivity getAppCompActivity(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof AppCompatActivity) {
            return (AppCompatActivity) context;
        }
        if (context instanceof ContextWrapper) {
            return getAppCompActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }
}
