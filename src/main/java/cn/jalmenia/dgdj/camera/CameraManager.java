package cn.jalmenia.dgdj.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The back camera of the QR scanner: opens it into a preview surface, hands single preview frames
 * to the decoder, and gives the square the viewfinder frames.
 */
public final class CameraManager {

    private static CameraManager cameraManager;

    private Camera camera;
    private Point screenSize;
    private Rect framingRect;

    public static CameraManager getInstance() {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
        return cameraManager;
    }

    /**
     * Takes the screen size the framing rect is centred in.
     */
    public void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenSize = new Point(metrics.widthPixels, metrics.heightPixels);
        framingRect = null;
    }

    /**
     * Opens the camera and shows its preview in the holder; false when there is no usable camera.
     */
    public boolean openDriver(SurfaceHolder holder) {
        try {
            if (camera == null) {
                camera = Camera.open();
                if (camera == null) {
                    return false;
                }
            }
            camera.setPreviewDisplay(holder);
            camera.setDisplayOrientation(90);
            return true;
        } catch (IOException | RuntimeException e) {
            closeDriver();
            return false;
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    /**
     * The next preview frame goes to callback, once.
     */
    public void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null) {
            camera.setOneShotPreviewCallback(callback);
        }
    }

    /**
     * Width and height of the preview frames (in the camera's own orientation).
     */
    public Point getPreviewSize() {
        Camera.Size size = camera.getParameters().getPreviewSize();
        return new Point(size.width, size.height);
    }

    /**
     * A centred square of 5/8 of the screen's shorter side; null before init.
     */
    public Rect getFramingRect() {
        if (framingRect == null && screenSize != null) {
            int side = Math.min(screenSize.x, screenSize.y) * 5 / 8;
            int left = (screenSize.x - side) / 2;
            int top = (screenSize.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }
}
