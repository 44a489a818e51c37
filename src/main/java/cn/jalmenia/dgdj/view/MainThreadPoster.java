/*
 * Defers Runnables through one static Handler: post wraps each in a message with code 1000 and a
 * 16 ms delay, and handleMessage runs it on the Handler's thread.
 */
package cn.jalmenia.dgdj.view;

import android.os.Handler;
import android.os.Message;

/**
 * 消息分发器
 */
public class MainThreadPoster {

    private static final Handler handler = new PosterHandler();

    public static void post(Runnable run) {
        Message msg = new Message();
        msg.what = 1000;
        msg.obj = run;
        handler.sendMessageDelayed(msg, 16);
    }

    private static class PosterHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    // Messages without a payload are ignored.
                    if (msg.obj != null) {
                        ((Runnable) msg.obj).run();
                    }
                    break;
            }
        }
    }
}
