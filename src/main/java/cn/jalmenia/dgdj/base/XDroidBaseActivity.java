/*
 * Base for the app's screens that starts other activities by class, optionally with a bundle as
 * the intent's extras. Every overload funnels into openActivity(Class, Bundle).
 */
package cn.jalmenia.dgdj.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * 所有页面的基类：打开其他页面
 */
public class XDroidBaseActivity extends AppCompatActivity {

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    /**
     * Starts cls; the bundle, when given, becomes the intent's extras.
     */
    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * startPage, openActivityWithBundle and openActivityWithExtras all forward to openActivity, so
     * they behave alike.
     */
    public void startPage(Class<?> cls) {
        openActivity(cls, null);
    }

    public void startPage(Class<?> cls, Bundle bundle) {
        openActivity(cls, bundle);
    }

    public void openActivityWithBundle(Class<?> cls, Bundle bundle) {
        openActivity(cls, bundle);
    }

    public void openActivityWithExtras(Class<?> cls, Bundle bundle) {
        openActivity(cls, bundle);
    }
}
