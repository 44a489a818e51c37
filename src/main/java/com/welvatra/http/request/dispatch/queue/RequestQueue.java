/*
 * Throttles requests. add stamps a request and puts it in a heap ordered by CacheRequest's own
 * comparison, then posts dispatch to the main looper. dispatch moves requests from waiting to
 * running until four run, and finish frees a slot and posts dispatch again. Every method that
 * touches waiting, running or sequence holds the queue's lock.
 */
package com.welvatra.http.request.dispatch.queue;

import android.os.Handler;
import android.os.Looper;

import com.welvatra.http.request.CacheRequest;

import java.util.HashSet;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * 请求队列：按优先级（同级按加入顺序）取出请求，最多同时发送 MAX_RUNNING 个。
 * 取出和发送都在主线程上进行；add 只把派发投递到主线程，所以加入后仍可设置请求。
 */
public class RequestQueue {
    private static final int MAX_RUNNING = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PriorityQueue<CacheRequest<?>> waiting = new PriorityQueue<CacheRequest<?>>();
    private final Set<CacheRequest<?>> running = new HashSet<CacheRequest<?>>();
    private final Runnable dispatcher = new Runnable() {
        @Override
        public void run() {
            dispatch();
        }
    };
    private int sequence;
    private boolean started;

    /** Requests added before start wait until it is called. */
    public synchronized void start() {
        started = true;
        handler.post(dispatcher);
    }

    public synchronized void add(CacheRequest<?> request) {
        request.setRequestQueue(this);
        // The increment happens under the lock, so concurrent adds still get distinct numbers.
        request.setSequence(sequence++);
        request.resetDone();
        waiting.add(request);
        handler.post(dispatcher);
    }

    /** Frees the request's slot; a second finish of the same request does nothing. */
    public synchronized void finish(CacheRequest<?> request) {
        if (running.remove(request))
            handler.post(dispatcher);
    }

    private synchronized void dispatch() {
        while (started && running.size() < MAX_RUNNING && !waiting.isEmpty()) {
            CacheRequest<?> request = waiting.poll();
            // A request cancelled while waiting is dropped here without prepare and without taking
            // a slot.
            if (request.isCancelled())
                continue;
            request.prepare();
            running.add(request);
            // send runs on the main thread while the lock is held, so it must return at once. For
            // example, with four running and two waiting the loop stops, and each finish posts one
            // more pass that starts one of the two.
            request.send(request.getUrl());
        }
    }
}
