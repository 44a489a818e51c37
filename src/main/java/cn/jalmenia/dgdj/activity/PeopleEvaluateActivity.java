/*
 * Collects a service evaluation (a start date picked from a wheel dialog, a free-text description
 * and up to five pictures) and posts it to the server. Tapping a picture slot records its index in
 * selectedIndex and opens a camera/gallery dialog. onActivityResult routes the result to
 * onPictureChosen, which shows the image, saves a downscaled copy and stores its path in picPaths
 * by slot. On confirm, pictures are uploaded one per request through uploadPictures and
 * UploadCallback, which collect server URLs into picUrls until the last one triggers
 * submitEvaluation; with no pictures the form is posted at once. Every request first fetches
 * server time to build its timestamp, nonce and sign.
 */
package cn.jalmenia.dgdj.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.base.AppManager;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.util.ImageUtil;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PhotoPicker;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.StringUtils;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;
import cn.jalmenia.dgdj.view.DateWheelDialog;

import com.welvatra.http.request.CacheRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Slots become visible one at a time as pictures are added, so slot i+1 is only reachable once
 * slots 1..i hold pictures; this keeps picPaths index i tied to slot i+1.
 */
public class PeopleEvaluateActivity extends BaseActivity {

    private TextView picTipText;
    private TextView startTimeText;
    private EditText descriptionEdit;
    private Button cancelButton;
    private Button sureButton;

    private RelativeLayout pic1Layout;
    private ImageView pic1Image;
    private RelativeLayout pic2Layout;
    private ImageView pic2Image;
    private RelativeLayout pic3Layout;
    private ImageView pic3Image;
    private RelativeLayout pic4Layout;
    private ImageView pic4Image;
    private RelativeLayout pic5Layout;
    private ImageView pic5Image;

    // path of the picture just taken or picked
    String currentPicPath = null;

    /**
     * Server URLs returned by successful uploads, appended in upload order; cleared whenever an
     * upload or submission fails so the next confirm starts over.
     */
    private List<String> picUrls = new ArrayList<>();

    /**
     * Local paths of the resized copies, indexed by slot; entries are appended for new slots and
     * overwritten for replaced ones.
     */
    private List<String> picPaths = new ArrayList<>();

    /**
     * Read from preferences in initViews; it is part of every signed string and is passed as the
     * session argument of each request.
     */
    private String sessionId = "";
    private String uuid = "";
    private String serviceBeginDate = "";

    /**
     * Slot of the last tap, -1 until a slot is tapped; onPictureChosen compares it with
     * picPaths.size() to choose between replacing and appending.
     */
    private int selectedIndex = -1;
    /**
     * Index into picPaths of the next file to upload; advanced by UploadCallback and reset to 0 on
     * any failure.
     */
    private int uploadIndex = 0;

    /**
     * Must run after setContentView, since every lookup below reads the inflated layout; also
     * loads sessionId and the uuid extra used by the submit call.
     */
    private void initViews() {
        new TitleBar(this, "服务评价");

        sessionId = PrefsUtil.getString(this, PrefKeys.preferenceFileName, "sessionid", "");
        uuid = getStringExtra2("uuid");

        picTipText = (TextView) findViewById(R.id.tv_pic);
        startTimeText = (TextView) findViewById(R.id.tv_start_time);
        descriptionEdit = (EditText) findViewById(R.id.et_describe);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        sureButton = (Button) findViewById(R.id.btn_sure);

        startTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DateWheelDialog dateDialog = new DateWheelDialog(context, R.style.transparentFrameWindowStyle);
                dateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The date is read when the dialog closes, so whatever it holds at that
                        // moment becomes serviceBeginDate, the only value checkStartTime requires.
                        startTimeText.setText(dateDialog.getDate());
                        serviceBeginDate = dateDialog.getDate();
                    }
                });
                dateDialog.show();
            }
        });

        pic1Layout = (RelativeLayout) findViewById(R.id.rl_send_pic_1);
        pic1Image = (ImageView) findViewById(R.id.img_send_pic_1);
        pic2Layout = (RelativeLayout) findViewById(R.id.rl_send_pic_2);
        pic2Image = (ImageView) findViewById(R.id.img_send_pic_2);
        pic3Layout = (RelativeLayout) findViewById(R.id.rl_send_pic_3);
        pic3Image = (ImageView) findViewById(R.id.img_send_pic_3);
        pic4Layout = (RelativeLayout) findViewById(R.id.rl_send_pic_4);
        pic4Image = (ImageView) findViewById(R.id.img_send_pic_4);
        pic5Layout = (RelativeLayout) findViewById(R.id.rl_send_pic_5);
        pic5Image = (ImageView) findViewById(R.id.img_send_pic_5);

        // Each slot stores its index before opening the dialog, because the picture arrives later
        // in onActivityResult and needs to know its target slot.
        pic1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = 0;
                showPictureDialog();
            }
        });

        pic2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = 1;
                showPictureDialog();
            }
        });

        pic3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = 2;
                showPictureDialog();
            }
        });

        pic4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = 3;
                showPictureDialog();
            }
        });

        pic5Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = 4;
                showPictureDialog();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without pictures the form is posted directly; with pictures submitEvaluation
                // only runs from UploadCallback once the last file has been uploaded.
                if (checkStartTime()) {
                    if (picPaths.size() == 0) {
                        submitEvaluation();
                    } else {
                        uploadPictures();
                    }
                }
            }
        });
    }

    /**
     * Request code 18 means camera and 17 means gallery; onActivityResult switches on these same
     * numbers.
     */
    private void showPictureDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_select_picture, null);
        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView cammerText = (TextView) view.findViewById(R.id.tv_cammer);//拍照 18
        TextView gelleyText = (TextView) view.findViewById(R.id.tv_gelley);//相册 17
        TextView cancelText = (TextView) view.findViewById(R.id.tv_cancel);
        cammerText.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The camera path is captured here because the camera result handled in
                // onActivityResult is checked against this stored path, not read from the returned
                // intent.
                currentPicPath = PhotoPicker.takePhoto(PeopleEvaluateActivity.this, 18, "cameraImage");
            }
        });
        gelleyText.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PhotoPicker.pickFromGallery(PeopleEvaluateActivity.this, 17);
            }
        });
        cancelText.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.x = 0;
        // Offsets the window by the full display height and spans the width, so the menu sits at
        // the bottom edge and slides in with the given animation.
        wlp.y = getWindowManager().getDefaultDisplay().getHeight();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wlp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Decodes currentPicPath with 400 by 400 arguments, shows the bitmap in its slot and then
     * replaces currentPicPath with a saved copy of that bitmap.
     */
    private void onPictureChosen() {
        try {
            Bitmap bm = ImageUtil.decodeBitmap(currentPicPath, 400, 400);
            // Append case: the tapped slot is the first empty one. The switch uses the current
            // count, not selectedIndex, so the image lands in the next free slot and one more
            // empty slot is revealed. Example: with one picture stored and slot 2 tapped, size 1
            // <= 1, so pic2Image is set and slot 3 appears; with five pictures no new slot opens
            // and the tip text is hidden.
            if (picPaths.size() <= selectedIndex) {// 不是在替换
                switch (picPaths.size()) {
                    case 0:
                        pic1Layout.setVisibility(View.VISIBLE);
                        pic2Layout.setVisibility(View.VISIBLE);
                        pic3Layout.setVisibility(View.GONE);
                        pic4Layout.setVisibility(View.GONE);
                        pic5Layout.setVisibility(View.GONE);
                        pic1Image.setImageBitmap(bm);
                        break;
                    case 1:
                        pic1Layout.setVisibility(View.VISIBLE);
                        pic2Layout.setVisibility(View.VISIBLE);
                        pic3Layout.setVisibility(View.VISIBLE);
                        pic4Layout.setVisibility(View.GONE);
                        pic5Layout.setVisibility(View.GONE);
                        pic2Image.setImageBitmap(bm);
                        break;
                    case 2:
                        pic1Layout.setVisibility(View.VISIBLE);
                        pic2Layout.setVisibility(View.VISIBLE);
                        pic3Layout.setVisibility(View.VISIBLE);
                        pic4Layout.setVisibility(View.VISIBLE);
                        pic5Layout.setVisibility(View.GONE);
                        pic3Image.setImageBitmap(bm);
                        break;
                    case 3:
                        pic1Layout.setVisibility(View.VISIBLE);
                        pic2Layout.setVisibility(View.VISIBLE);
                        pic3Layout.setVisibility(View.VISIBLE);
                        pic4Layout.setVisibility(View.VISIBLE);
                        pic5Layout.setVisibility(View.VISIBLE);
                        pic4Image.setImageBitmap(bm);
                        break;
                    case 4:
                        pic1Layout.setVisibility(View.VISIBLE);
                        pic2Layout.setVisibility(View.VISIBLE);
                        pic3Layout.setVisibility(View.VISIBLE);
                        pic4Layout.setVisibility(View.VISIBLE);
                        pic5Layout.setVisibility(View.VISIBLE);
                        pic5Image.setImageBitmap(bm);
                        picTipText.setVisibility(View.GONE);
                        break;
                }
            } else {// 在替换
                // Replace case: e.g. one picture stored and slot 1 tapped gives size 1 > 0, so
                // only pic1Image changes and no slot visibility changes.
                switch (selectedIndex) {
                    case 0:
                        pic1Image.setImageBitmap(bm);
                        break;
                    case 1:
                        pic2Image.setImageBitmap(bm);
                        break;
                    case 2:
                        pic3Image.setImageBitmap(bm);
                        break;
                    case 3:
                        pic4Image.setImageBitmap(bm);
                        break;
                    case 4:
                        pic5Image.setImageBitmap(bm);
                        break;
                }
            }

            //更改图片大小
            currentPicPath = ImageUtil.saveBitmap(bm, SystemClock.currentThreadTimeMillis() + ".jpg");

            // Uses the same size-versus-index test as above, so the view update and the path list
            // agree on append or replace.
            if (picPaths.size() > selectedIndex) {// 在替换
                picPaths.set(selectedIndex, currentPicPath);
            } else {// 不是在替换
                picPaths.add(currentPicPath);
            }

        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.show(context, "图片保存失败，请重试");
        }
    }

    /**
     * Only checks that a date was chosen; any non-empty value passes.
     */
    private boolean checkStartTime() {
        boolean b = true;
        /********************************************判断时间合法性**********************************************************/
        if (StringUtils.isEmpty(serviceBeginDate)) {
            ToastUtil.show(context, "请选择开始时间");
            return false;
        }

        return b;
    }

    /**
     * Called either directly from the confirm button or from UploadCallback after all uploads, so
     * picUrls is either empty or holds one URL per picture.
     */
    private void submitEvaluation() {
        showProgress();
        final Map<String, Object> params = new HashMap<>();
        if (picUrls != null && picUrls.size() > 0) {
            for (int i = 0; i < picUrls.size(); i++) {
                // The first URL goes under "picUrl" and later ones under "picUrl" plus their
                // 1-based position; three URLs give picUrl, picUrl2 and picUrl3.
                if (i == 0) {
                    params.put("picUrl", picUrls.get(i));
                } else {
                    params.put("picUrl" + ((i + 1)), picUrls.get(i));
                }
            }
        }

        params.put("serviceBeginDate", serviceBeginDate);
        params.put("description", descriptionEdit.getText().toString());

        // Server time is fetched first because the timestamp feeds both the nonce and the
        // signature added to the parameters.
        ApiClient.getInstance().loadCurrentTime(this, new com.welvatra.http.request.callback.SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String response, com.welvatra.http.request.config.DataSource fetchDataFrom) {
                super.onDataLoaded(request, response, fetchDataFrom);
                JsonWrapper json = JsonWrapper.parse(response);
                if (json.getString("result").equals("0")) {
                    String timestamp = json.getString("info");
                    String nonce = NonceUtil.generate(timestamp, "confirmSqrlQzsq.action");
                    // The signed text joins sessionid, timestamp and nonce as a query string
                    // followed by a fixed suffix; the nonce is tied to this action name.
                    String sign = SignUtil.sign("sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "/SIGN_SALT_PLACEHOLDER", "utf-8");
                    params.put("timestamp", timestamp);
                    params.put("nonce", nonce);
                    params.put("sign", sign);

                    // The uuid extra is appended to the session argument, so the submission
                    // targets the item this screen was opened for.
                    ApiClient.getInstance().confirmSqrlQzsq(PeopleEvaluateActivity.this, sessionId + "&uuid=" + uuid, params, new SubmitCallback());
                } else {
                    hideProgress();
                    ToastUtil.show(context, "请求失败，请重试");
                }
            }

            @Override
            public void onError(String response) {
                super.onError(response);
                hideProgress();
                ToastUtil.show(context, "请求失败，请重试");
            }
        });
    }

    /**
     * Sends only the file at uploadIndex under the key "pic"; UploadCallback calls this again for
     * each remaining index. Example: three pictures lead to uploads at indices 0, 1 and 2, then
     * submitEvaluation.
     */
    private void uploadPictures() {
        showLoading("上传图片中...");
        final Map<String, Object> params = new HashMap<>();
        if (picPaths != null && picPaths.size() > 0) {
            params.put("pic", new File(picPaths.get(uploadIndex)));
        }

        ApiClient.getInstance().loadCurrentTime(this, new com.welvatra.http.request.callback.SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String response, com.welvatra.http.request.config.DataSource fetchDataFrom) {
                super.onDataLoaded(request, response, fetchDataFrom);
                JsonWrapper json = JsonWrapper.parse(response);
                if (json.getString("result").equals("0")) {
                    String timestamp = json.getString("info");
                    // The nonce uses the upload action name, while the signed string has the same
                    // layout as in submitEvaluation.
                    String nonce = NonceUtil.generate(timestamp, "uploadPicForDrzrg.action");
                    String sign = SignUtil.sign("sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "/SIGN_SALT_PLACEHOLDER", "utf-8");

                    params.put("timestamp", timestamp);
                    params.put("nonce", nonce);
                    params.put("sign", sign);

                    ApiClient.getInstance().uploadPicture(PeopleEvaluateActivity.this, sessionId, params, new UploadCallback());
                } else {
                    hideProgress();
                    ToastUtil.show(context, "请求失败，请重试");
                }
            }

            @Override
            public void onError(String response) {
                super.onError(response);
                hideProgress();
                ToastUtil.show(context, "请求失败，请重试");
            }
        });
    }

    @Override
    public void onNetworkChanged(int state) {
        super.onNetworkChanged(state);
    }

    /**
     * Both branches only continue when a non-empty path is available; other request codes are
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case 17://相册
                // The gallery path is resolved from the returned intent by PhotoPicker, which also
                // receives the result code.
                currentPicPath = PhotoPicker.getPickedPath(context, requestCode, resultCode, intent);
                if (!StringUtils.isEmpty(currentPicPath)) {
                    onPictureChosen();
                }
                break;
            case 18://拍照
                // The camera returns no path here, so the one stored in showPictureDialog is used,
                // and only when the camera reports success.
                if (resultCode == RESULT_OK && !StringUtils.isEmpty(currentPicPath)) {
                    onPictureChosen();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the window as secure, which blocks screenshots and hides its content in the
        // recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_people_evaluate);
        initViews();
    }

    /**
     * Handles the final submission: "0" deletes the resized copies, closes this screen and opens
     * the completion screen; "-1" opens login; any other result resets upload state so the next
     * confirm uploads every picture again.
     */
    private class SubmitCallback extends com.welvatra.http.request.callback.SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request,
                      String response, com.welvatra.http.request.config.DataSource fetchDataFrom) {
            super.onDataLoaded(request, response, fetchDataFrom);
            hideProgress();
            JsonWrapper json = JsonWrapper.parse(response);
            String result = json.getString("result");
            // The server message is shown for every result, success included.
            ToastUtil.show(context, json.getString("msg"));
            if (result.equals("0")) {
                // After a successful submission the resized files are removed before the screen
                // closes.
                if (picPaths != null && picPaths.size() > 0) {
                    for (int i = 0; i < picPaths.size(); i++) {
                        File file = new File(picPaths.get(i));
                        file.delete();
                    }
                }
                finish();
                AppManager.getInstance().goTo(PeopleAppealCompleteActivity.class);
            } else if (result.equals("-1")) {
                openActivity(LoginActivity.class);
            } else {
                uploadIndex = 0;
                picUrls.clear();
            }
        }

        @Override
        public void onError(String response) {
            super.onError(response);
            hideProgress();
            uploadIndex = 0;
            picUrls.clear();
            ToastUtil.show(context, "服务器异常!请重新操作!");
        }
    }

    /**
     * Drives the upload chain: each success stores the returned URL and either uploads the next
     * file or, after the last, submits the form.
     */
    private class UploadCallback extends com.welvatra.http.request.callback.SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request,
                      String response, com.welvatra.http.request.config.DataSource fetchDataFrom) {
            super.onDataLoaded(request, response, fetchDataFrom);
            JsonWrapper json = JsonWrapper.parse(response);
            String result = json.getString("result");
            ToastUtil.show(context, json.getString("msg"));
            // On success the server URL is recorded. picUrls grows in step with uploadIndex, so
            // URL order matches slot order.
            if (result.equals("0")) {
                String picUrl = json.getObject("info").getString("picUrl");
                picUrls.add(picUrl);
                uploadIndex++;
                // Example: with two pictures, the first success makes uploadIndex 1 and uploads
                // again; the second makes it 2, which ends the chain and calls submitEvaluation.
                if (uploadIndex < picPaths.size()) {
                    uploadPictures();
                } else {
                    hideProgress();
                    submitEvaluation();
                }
            } else if (result.equals("-1")) {
                openActivity(LoginActivity.class);
            } else {
                hideProgress();
                uploadIndex = 0;
                picUrls.clear();
            }
        }

        /**
         * A transport error resets the chain in the same way, so uploads restart at index 0 on the
         * next confirm.
         */
        @Override
        public void onError(String response) {
            super.onError(response);
            ToastUtil.show(context, "上传图片出错!请重新上传!");
            uploadIndex = 0;
            picUrls.clear();
            hideProgress();
        }
    }
}
