/*
 * Callback receiving an integer result code and a message.
 */
package cn.jalmenia.dgdj.listener;

public interface ResultListener {
    void onResult(int resultCode, String message);
}
