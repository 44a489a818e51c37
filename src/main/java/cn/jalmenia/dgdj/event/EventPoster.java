/*
 * Wraps a value in an Event and posts it on the default EventBus: HOME_INDEX carries a boxed
 * Integer and LAL carries a String.
 */
package cn.jalmenia.dgdj.event;

import org.greenrobot.eventbus.EventBus;

public class EventPoster {
    public static void postHomeIndex(int index) {
        EventBus.getDefault().post(new Event<>(EventType.HOME_INDEX, index));
    }

    public static void postLal(String key) {
        EventBus.getDefault().post(new Event<>(EventType.LAL, key));
    }
}
