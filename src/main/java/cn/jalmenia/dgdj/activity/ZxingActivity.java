/*
 * Runs a QR scanner screen. Once the preview surface exists, the back camera opens into it, and
 * single preview frames are decoded one at a time on a background HandlerThread. A frame without a
 * code asks for the next frame. A decoded text closes the camera and is URL-encoded and sent with
 * the session id through ApiClient. The server's message is toasted. Result "0" finishes the
 * screen; any other result, or a request error, reopens the camera if the surface is still there.
 * hasSurface ties camera opening to the surface lifecycle, and the decode thread lives from
 * onResume to onPause.
 */
package cn.jalmenia.dgdj.activity;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.camera.CameraManager;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;
import cn.jalmenia.dgdj.view.ViewfinderResultListener;
import cn.jalmenia.dgdj.view.ViewfinderView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.callback.SimpleCallback;
import com.welvatra.http.request.config.DataSource;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫: scans a meeting's QR code through the camera and sends it to the meeting scan endpoint.
 */
public class ZxingActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private SurfaceView previewView;
    private ViewfinderView viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed. It decides whether onResume can open the
     * camera at once and whether a finished request may reopen it.
     */
    private boolean hasSurface;
    /**
     * Created in each onResume and quit in onPause. decodeHandler posts decode work onto its
     * looper, which keeps decoding off the main thread.
     */
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * Used only from the decode thread; decode resets it after each attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();
    /**
     * Filled once in onCreate and passed to every decode call.
     */
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxing);
        new TitleBar(this, "扫一扫");
        previewView = (SurfaceView) findViewById(R.id.preview_view);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        // The camera singleton takes the screen size here, before any frame is requested.
        CameraManager.getInstance().init(getApplicationContext());
        // Names QR_CODE as the only format sought.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        // Points the reader notices while searching are passed to a ViewfinderResultListener
        // wrapping viewfinderView.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderResultListener(viewfinderView));
    }

    @Override
    protected void onResume() {
        super.onResume();
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        SurfaceHolder holder = previewView.getHolder();
        // After a pause with the surface still alive, surfaceCreated won't fire again, so the
        // camera opens here; otherwise opening waits for that callback.
        if (hasSurface) {
            openCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // closeDriver releases the camera first. A frame still being decoded then finds no camera,
        // since requestPreviewFrame does nothing once the camera is null.
        CameraManager.getInstance().closeDriver();
        decodeThread.quit();
        // With a live surface the callback stays registered, so surfaceDestroyed can still clear
        // hasSurface.
        if (!hasSurface) {
            previewView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    private void openCamera(SurfaceHolder holder) {
        // openDriver returns false when the camera can't be opened or attached to the holder; the
        // screen then shows a message and closes.
        if (!CameraManager.getInstance().openDriver(holder)) {
            ToastUtil.show(context, "无法打开相机，请检查是否授予摄像头权限");
            finish();
            return;
        }
        CameraManager.getInstance().startPreview();
        // Only one frame is requested here. onPreviewFrame asks for the next, so at most one frame
        // is being decoded at any time.
        CameraManager.getInstance().requestPreviewFrame(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated surfaceCreated from opening the camera a second time.
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag changes here; the camera itself is closed in onPause.
        hasSurface = false;
    }

    /**
     * Each frame is decoded off the main thread; a frame without a code asks for the next one.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Read on the main thread while the camera is open, so the decode thread gets only the
        // array and this size and never touches the camera.
        final Point size = CameraManager.getInstance().getPreviewSize();
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                // decode runs on the decode thread; the outcome is handed back to the main thread,
                // where the camera is driven.
                final String text = decode(data, size.x, size.y);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (text == null) {
                            // No code in this frame, so the one-shot callback is set again for the
                            // next one.
                            CameraManager.getInstance().requestPreviewFrame(ZxingActivity.this);
                        } else {
                            // The camera is closed before the request so no frames arrive while
                            // the server answers; submitScan's callbacks reopen it when scanning
                            // should go on.
                            CameraManager.getInstance().closeDriver();
                            submitScan(text);
                        }
                    }
                });
            }
        });
    }

    /**
     * The text of the QR code in a YUV preview frame, or null when the frame holds none.
     */
    private String decode(byte[] data, int width, int height) {
        try {
            // The whole frame is the crop and is read as luminance, the leading width*height
            // bytes; a 1280x720 preview reads 921600 bytes.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        } finally {
            // Reset after every attempt, found or not, so no state carries into the next frame.
            reader.reset();
        }
    }

    /**
     * Sends the scanned meeting code; the server's message is shown, and a refused code lets the
     * user scan again.
     */
    private void submitScan(String code) {
        showProgress();
        String uuid;
        try {
            // The code goes into a request parameter, so it is URL-encoded; "a b&c" becomes
            // "a+b%26c".
            uuid = URLEncoder.encode(code, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this fallback to the raw code is not
            // expected to run.
            uuid = code;
        }
        ApiClient.getInstance().loadScoreByScanEwm(this, getSessionId(), uuid, new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String data, DataSource source) {
                super.onDataLoaded(request, data, source);
                hideProgress();
                JsonWrapper json = JsonWrapper.parse(data);
                ToastUtil.show(context, json.getString("msg"));
                // Result "0" ends scanning. Any other result keeps the screen and reopens the
                // camera if the surface still exists, so the user can scan again.
                if (json.getString("result").equals("0")) {
                    finish();
                } else if (hasSurface) {
                    openCamera(previewView.getHolder());
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                hideProgress();
                ToastUtil.show(context, "请求失败，请重试");
                // As with a refused code, the camera reopens only when the surface is still there;
                // otherwise surfaceCreated opens it when the surface returns.
                if (hasSurface) {
                    openCamera(previewView.getHolder());
                }
            }
        });
    }
}
