package cn.jalmenia.dgdj.event;

/**
 * @des 事件类型
 */

public enum EventType {
    /*切换首页页面*/
    HOME_INDEX,
    /**
     * Carries a String key, as posted by EventPoster.postLal.
     */
    LAL,
    /*选择返回*/
    CHOOSE_FINISH
}
