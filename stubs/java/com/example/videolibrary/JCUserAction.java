// Stand-in for JCVideoPlayer's JCUserAction: the listener told of each player event (0 start, 1 start error, 3 pause, 4 resume, 6 completed, 101 start from the thumbnail).
package com.example.videolibrary;

public interface JCUserAction {
    void onEvent(int type, String url, int screen, Object... objects);
}
