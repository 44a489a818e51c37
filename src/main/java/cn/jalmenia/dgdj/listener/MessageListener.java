/*
 * Callback that receives a single message string.
 */
package cn.jalmenia.dgdj.listener;

public interface MessageListener {
    void onMessage(String message);
}
