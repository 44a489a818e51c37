package cn.jalmenia.dgdj.base;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 页面栈管理：记录打开的页面，关闭指定页面或全部页面
 */
public class AppManager {

    private static AppManager instance;

    private final Stack<Activity> activities = new Stack<Activity>();

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * An activity added twice stays once, at the top.
     */
    public void addActivity(Activity activity) {
        activities.remove(activity);
        activities.push(activity);
    }

    /**
     * Removes the top activity from the stack without finishing it (the caller is going back).
     * When finishing screens lie on top, only they are dropped, so no live screen is taken off.
     */
    public void popActivity() {
        int size = activities.size();
        dropFinished();
        if (!activities.isEmpty() && activities.size() == size) {
            activities.pop();
        }
    }

    /**
     * Finishes the top activity that is still open.
     */
    public void finishActivity() {
        dropFinished();
        if (!activities.isEmpty()) {
            activities.pop().finish();
        }
    }

    /**
     * Finishes every open activity of the given class.
     */
    public void finishActivity(Class<?> cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.getClass().equals(cls)) {
                activities.remove(i);
                activity.finish();
            }
        }
    }

    /**
     * Returns to the open screen of the given class: the screens above it are finished.
     */
    public void goTo(Class<?> cls) {
        while (!activities.isEmpty() && !activities.peek().getClass().equals(cls)) {
            activities.pop().finish();
        }
    }

    /**
     * Finishes every activity on the stack and empties it.
     */
    public void exit() {
        while (!activities.isEmpty()) {
            Activity activity = activities.pop();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Leaves the app: every screen is finished; the process is left to the system.
     */
    public void exitApp(Context context) {
        exit();
    }

    private void dropFinished() {
        while (!activities.isEmpty() && activities.peek().isFinishing()) {
            activities.pop();
        }
    }
}
