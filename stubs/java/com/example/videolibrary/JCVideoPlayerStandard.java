// Stand-in for JCVideoPlayer's JCVideoPlayerStandard: the player widget of the layouts, as plain as JCVideoPlayer.
package com.example.videolibrary;

import android.content.Context;
import android.util.AttributeSet;

public class JCVideoPlayerStandard extends JCVideoPlayer {

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
