// Stand-in for JCVideoPlayer's JCVideoPlayer: a VideoView with a play/pause button, no fullscreen mode; reports start, pause, resume, error and completion to the user action.
package com.example.videolibrary;

import android.content.Context;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.Sensor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

public abstract class JCVideoPlayer extends FrameLayout implements View.OnClickListener {

    /**
     * The numbers match the real player's states, but this stub has only these three: it goes
     * straight from normal to playing, with no preparing, buffering or error state.
     */
    static final int STATE_NORMAL = 0;
    static final int STATE_PLAYING = 2;
    static final int STATE_PAUSE = 5;

    private static JCUserAction jcUserAction;
    private static JCVideoPlayer currentPlayer;

    protected String url = "";
    protected int screen;
    protected Object[] objects;
    protected int currentState = STATE_NORMAL;
    protected final VideoView videoView;
    protected final TextView startButton;

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        startButton = new TextView(context);
        startButton.setText("播放");
        startButton.setOnClickListener(this);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onEvent(6);
                setState(STATE_NORMAL);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setState(STATE_NORMAL);
                return true;
            }
        });
    }

    /** Takes the address to play; false when it is empty. */
    public boolean setUp(String url, int screen, Object... objects) {
        if (url == null || url.length() == 0) {
            return false;
        }
        this.url = url;
        this.screen = screen;
        this.objects = objects;
        setState(STATE_NORMAL);
        return true;
    }

    @Override
    public void onClick(View v) {
        if (currentState == STATE_NORMAL) {
            if (url.length() == 0) {
                onEvent(1);
                return;
            }
            onEvent(0);
            if (currentPlayer != null && currentPlayer != this) {
                currentPlayer.release();
            }
            currentPlayer = this;
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
            setState(STATE_PLAYING);
        } else if (currentState == STATE_PLAYING) {
            onEvent(3);
            videoView.pause();
            setState(STATE_PAUSE);
        } else if (currentState == STATE_PAUSE) {
            onEvent(4);
            videoView.start();
            setState(STATE_PLAYING);
        }
    }

    protected void onEvent(int type) {
        if (jcUserAction != null) {
            jcUserAction.onEvent(type, url, screen, objects);
        }
    }

    protected void setState(int state) {
        currentState = state;
        startButton.setText(state == STATE_PLAYING ? "暂停" : "播放");
    }

    void release() {
        videoView.stopPlayback();
        setState(STATE_NORMAL);
    }

    public static void setJcUserAction(JCUserAction userAction) {
        jcUserAction = userAction;
    }

    /** Stops the player that is playing, if any. */
    public static void releaseAllVideos() {
        if (currentPlayer != null) {
            currentPlayer.release();
            currentPlayer = null;
        }
    }

    /** True when the back press left a fullscreen player; this stand-in has no fullscreen. */
    public static boolean backPress() {
        return false;
    }

    /** Listens to the accelerometer to turn the player to fullscreen; this stand-in has no fullscreen. */
    public static class JCAutoFullscreenListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }
}
