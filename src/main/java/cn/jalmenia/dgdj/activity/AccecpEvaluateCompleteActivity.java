/*
 * Gathers a service evaluation: a switch turns the star rating on or off, the user types a
 * description, and up to five pictures can be added from the camera or the gallery. The request
 * codes given to PhotoPicker come back through onActivityResult into handlePickedPic, which
 * shrinks each picture, saves a copy and places it in the slot that was tapped. Submitting
 * validates the input and then uploads the saved files one at a time. Each upload first fetches
 * the server time to build a timestamp, nonce and sign. After the last upload the evaluation is
 * posted with the returned picture URLs. localPicPaths, uploadedPicUrls, uploadIndex, picSlot and
 * currentPicPath are shared by the click handlers, the result handler and the network callbacks.
 */
package cn.jalmenia.dgdj.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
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
import cn.jalmenia.dgdj.view.CheckSwitchButton;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：  服务评价  已完成
 *
 */
public class AccecpEvaluateCompleteActivity extends BaseActivity {

    /**
     * Five tappable picture slots; each click handler records its zero-based index in picSlot
     * before opening the source dialog.
     */
    private RelativeLayout picLayout1;
    private RelativeLayout picLayout2;
    private RelativeLayout picLayout3;
    private RelativeLayout picLayout4;
    private RelativeLayout picLayout5;
    private ImageView picImage1;
    private ImageView picImage2;
    private ImageView picImage3;
    private ImageView picImage4;
    private ImageView picImage5;
    /**
     * Hint text next to the slots, hidden once a fifth picture has been appended.
     */
    private TextView picHintView;
    private CheckSwitchButton switchButton;
    /**
     * Row holding the RatingBar, shown or hidden together with evaluationStatus by the switch
     * listener.
     */
    private RelativeLayout ratingLayout;
    private RatingBar ratingBar;
    private EditText detailEditText;
    private Button cancelButton;
    private Button submitButton;

    /**
     * 拍照之后的图片地址
     */
    String currentPicPath = null;

    /**
     * Filled by UploadPicCallback in upload order, so index i holds the URL for localPicPaths
     * index i; cleared on any upload or save failure so the next submit starts over.
     */
    private List<String> uploadedPicUrls = new ArrayList<String>();//上传成功的图片地址
    /**
     * Paths of the shrunk copies written by handlePickedPic; position in the list matches the slot
     * the picture is shown in, and the files are deleted after a successful save.
     */
    private List<String> localPicPaths = new ArrayList<String>();//本地的图片地址

    /**
     * "1" when the switch is checked (rating required) and "0" when unchecked; written only by the
     * switch listener.
     */
    private String evaluationStatus = "";
    private int evaluationPoint = 0;
    private String evaluationDetail = "";
    private String sessionId = "";
    private String uuid = "";

    /**
     * Index 0 to 4 of the slot last tapped; -1 until any slot is clicked.
     */
    private int picSlot = -1;
    /**
     * Position in localPicPaths of the next file to upload; advanced by UploadPicCallback and
     * reset to 0 when an upload or the final save fails.
     */
    private int uploadIndex = 0;

    /**
     * Marks the window secure before inflating the layout, then wires all views in initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //阻止截屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_accecp_evaluate_cmplete);
        initViews();

    }

    /**
     * Looks up views, attaches listeners and reads the order uuid from the intent and the session
     * id from preferences, defaulting to an empty string.
     */
    private void initViews() {
        new TitleBar(this, "服务评价");

        // uuid identifies the evaluated record and is sent with saveQzEvaluation; sessionId is
        // used both as a request argument and inside each sign string.
        uuid = getStringExtra2("uuid");
        sessionId = PrefsUtil.getString(this, PrefKeys.preferenceFileName, "sessionid", "");
        ratingLayout = (RelativeLayout) findViewById(R.id.rl_rating);
        switchButton = (CheckSwitchButton) findViewById(R.id.mCheckSwithcButton);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        detailEditText = (EditText) findViewById(R.id.et_describe);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        submitButton = (Button) findViewById(R.id.btn_sure);

        // Switching also changes which input validateInput demands: with the rating off, zero
        // stars are accepted.
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ratingLayout.setVisibility(View.VISIBLE);
                    evaluationStatus = "1";
                } else {
                    ratingLayout.setVisibility(View.GONE);
                    evaluationStatus = "0";
                }
            }
        });

        picHintView = (TextView) findViewById(R.id.tv_pic);
        picLayout1 = (RelativeLayout) findViewById(R.id.rl_send_pic_1);
        picImage1 = (ImageView) findViewById(R.id.img_send_pic_1);

        picLayout2 = (RelativeLayout) findViewById(R.id.rl_send_pic_2);
        picImage2 = (ImageView) findViewById(R.id.img_send_pic_2);

        picLayout3 = (RelativeLayout) findViewById(R.id.rl_send_pic_3);
        picImage3 = (ImageView) findViewById(R.id.img_send_pic_3);

        picLayout4 = (RelativeLayout) findViewById(R.id.rl_send_pic_4);
        picImage4 = (ImageView) findViewById(R.id.img_send_pic_4);

        picLayout5 = (RelativeLayout) findViewById(R.id.rl_send_pic_5);
        picImage5 = (ImageView) findViewById(R.id.img_send_pic_5);

        picLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slot must be stored before the dialog opens, because the picture arrives
                // later through onActivityResult and handlePickedPic reads picSlot then.
                picSlot = 0;
                showPicSourceDialog();
            }
        });

        picLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picSlot = 1;
                showPicSourceDialog();
            }
        });

        picLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picSlot = 2;
                showPicSourceDialog();
            }
        });

        picLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picSlot = 3;
                showPicSourceDialog();
            }
        });

        picLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picSlot = 4;
                showPicSourceDialog();
            }
        });


        // Called after the listener is attached, so any change notification this call sends
        // reaches the code that shows the rating row and sets evaluationStatus.
        switchButton.setChecked(true);


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no pictures the evaluation is posted at once; otherwise uploadPics runs the
                // upload chain, whose last success calls submitEvaluation.
                if (validateInput()) {

                    if (localPicPaths.size() == 0) {
                        submitEvaluation();
                    } else {
                        uploadPics();
                    }
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    /**
     * Builds the evaluation fields, then fetches server time, signs the request and posts it;
     * success deletes the local picture copies and closes the screen.
     */
    private void submitEvaluation() {
        showProgress();
        // Final because the time callback later adds timestamp, nonce and sign to this same map
        // before sending it.
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("evaluationStatus", evaluationStatus);//评价状态
        params.put("evaluationPoint", evaluationPoint + "");//服务分值
        params.put("evaluationDetail", evaluationDetail);//评价内容


        // Keys follow the upload order: the first URL goes under "picUrl" and later ones add their
        // 1-based position, so three URLs become picUrl, picUrl2 and picUrl3.
        if (null != uploadedPicUrls && uploadedPicUrls.size() > 0) {

            for (int i = 0; i < uploadedPicUrls.size(); i++) {
                if (i == 0) {
                    params.put("picUrl", uploadedPicUrls.get(i));
                } else {
                    params.put("picUrl" + (i + 1), uploadedPicUrls.get(i));
                }
            }
        }


        // The server time is fetched first; when result is "0", its "info" field is the timestamp
        // used for the nonce and the sign.
        ApiClient.getInstance().loadCurrentTime(this, new com.welvatra.http.request.callback.SimpleCallback<Object>() {


            @Override
            public void onDataLoaded(CacheRequest<?> request, String data, DataSource source) {
                super.onDataLoaded(request, data, source);
                JsonWrapper jsonWrapper = JsonWrapper.parse(data);
                String result = jsonWrapper.getString("result");

                if (result.equals("0")) {
                    String timestamp = jsonWrapper.getString("info");
                    // The nonce is derived from the timestamp and the action name, and the sign
                    // covers session id, timestamp and nonce plus a fixed suffix, encoded as
                    // UTF-8.
                    String nonce = NonceUtil.generate(timestamp, "saveQzEvaluation.action");
                    String sign = SignUtil.sign("sessionid=" + sessionId + "&timestamp=" + timestamp
                            + "&nonce=" + nonce + "/SIGN_SALT_PLACEHOLDER", "utf-8");

                    params.put("timestamp", timestamp);
                    params.put("nonce", nonce);
                    params.put("sign", sign);
                    ApiClient.getInstance().saveQzEvaluation(AccecpEvaluateCompleteActivity.this, sessionId, uuid, params, new com.welvatra.http.request.callback.ApiCallback<Object>() {

                        @Override
                        public void onPrepare() {

                        }

                        @Override
                        public void onResult(String errorMsg) {

                        }

                        @Override
                        public void onCacheResult(com.welvatra.http.request.cache.CacheEntry<String> entry) {

                        }

                        // Network failure only hides the progress; no toast is shown and the
                        // upload state is left as it is.
                        @Override
                        public void onError(String errorMsg) {
                            hideProgress();
                        }

                        @Override
                        public void onDataLoaded(CacheRequest<?> request, String data, DataSource source) {
                            hideProgress();

                            JsonWrapper jsonWrapper = JsonWrapper.parse(data);
                            String result = jsonWrapper.getString("result");
                            String msg = jsonWrapper.getString("msg");
                            // The server message is shown whether the save succeeded or not.
                            ToastUtil.show(context, msg);
                            // On failure the upload state is reset, so pressing submit again
                            // re-uploads every picture from index 0 instead of reusing the URLs
                            // already received.
                            if (result.equals("0")) {
                                if (null != localPicPaths && localPicPaths.size() > 0) {
                                    for (int i = 0; i < localPicPaths.size(); i++) {
                                        File file = new File(localPicPaths.get(i));
                                        file.delete();
                                    }
                                }
                                AppManager.getInstance().finishActivity();
                            } else {
                                uploadIndex = 0;
                                uploadedPicUrls.clear();
                            }
                        }


                    });


                } else {
                    hideProgress();
                    ToastUtil.show(AccecpEvaluateCompleteActivity.this, "请求失败，请重试");
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                hideProgress();
                ToastUtil.show(AccecpEvaluateCompleteActivity.this, "请求失败，请重试");
            }
        });


    }

    /**
     * Reads the rating and the trimmed description into fields and returns true only when both
     * checks pass, showing a toast for the first one that fails.
     */
    private boolean validateInput() {
        boolean flag = false;
        // The float rating is truncated, so 3.5 stars becomes 3 and half a star becomes 0.
        evaluationPoint = Float.valueOf(ratingBar.getRating()).intValue();
        evaluationDetail = detailEditText.getText().toString().trim();

        // Zero stars are rejected only while the rating is switched on; a blank or spaces-only
        // description is rejected in both modes.
        if (evaluationPoint == 0 && evaluationStatus.equals("1")) {
            ToastUtil.show(this, "请选择星级");
        } else if (evaluationDetail.equals("")) {
            ToastUtil.show(this, "请输入描述");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Shows a full-width dialog at the bottom of the screen offering camera, gallery or cancel;
     * each choice dismisses the dialog first.
     */
    private void showPicSourceDialog() {
        View contentView = getLayoutInflater().inflate(R.layout.dialog_select_picture, null);
        final Dialog dialog = new Dialog(AccecpEvaluateCompleteActivity.this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView camerPickeBtn = (TextView) contentView.findViewById(R.id.tv_cammer);
        TextView localPickeBtn = (TextView) contentView.findViewById(R.id.tv_gelley);
        TextView cancelBtn = (TextView) contentView.findViewById(R.id.tv_cancel);

        camerPickeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The camera target path is kept in currentPicPath, because the camera result
                // branch in onActivityResult only checks this field.
                currentPicPath = PhotoPicker.takePhoto(AccecpEvaluateCompleteActivity.this, 18, "cameraImage");

            }
        });

        localPickeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Gallery results carry their path in the returned intent, which onActivityResult
                // resolves through PhotoPicker.getPickedPath.
                PhotoPicker.pickFromGallery(AccecpEvaluateCompleteActivity.this, 17);


            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //设置显示的位置
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the display height pushes the dialog against the bottom edge, and the
        // full-width, wrap-content size makes it a bottom sheet.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Decodes the picture at currentPicPath, saves a shrunk copy, shows it, and records the copy's
     * path so that list order matches the visible slots.
     */
    private void handlePickedPic() {


        try {
            // The bitmap is decoded with 400 by 400 passed to ImageUtil. The copy is saved under a
            // name made from the thread time, and currentPicPath is redirected to that copy, which
            // is what gets uploaded and later deleted.
            Bitmap bitmap = ImageUtil.decodeBitmap(currentPicPath, 400, 400);
            currentPicPath = ImageUtil.saveBitmap(bitmap, SystemClock.currentThreadTimeMillis() + ".jpg");

            // When the tapped slot has no picture yet, the picture is appended: it goes into the
            // image at index size, not picSlot, and the next empty slot is revealed. With two
            // pictures, tapping slot three (picSlot 2) fills picImage3 and shows picLayout4.
            if (localPicPaths.size() <= picSlot) {
                switch (localPicPaths.size()) {
                    case 0:
                        picLayout1.setVisibility(View.VISIBLE);
                        picLayout2.setVisibility(View.VISIBLE);
                        picLayout3.setVisibility(View.GONE);
                        picLayout4.setVisibility(View.GONE);
                        picLayout5.setVisibility(View.GONE);
                        picImage1.setImageBitmap(bitmap);
                        break;
                    case 1:
                        picLayout1.setVisibility(View.VISIBLE);
                        picLayout2.setVisibility(View.VISIBLE);
                        picLayout3.setVisibility(View.VISIBLE);
                        picLayout4.setVisibility(View.GONE);
                        picLayout5.setVisibility(View.GONE);
                        picImage2.setImageBitmap(bitmap);
                        break;
                    case 2:
                        picLayout1.setVisibility(View.VISIBLE);
                        picLayout2.setVisibility(View.VISIBLE);
                        picLayout3.setVisibility(View.VISIBLE);
                        picLayout4.setVisibility(View.VISIBLE);
                        picLayout5.setVisibility(View.GONE);
                        picImage3.setImageBitmap(bitmap);
                        break;
                    case 3:
                        picLayout1.setVisibility(View.VISIBLE);
                        picLayout2.setVisibility(View.VISIBLE);
                        picLayout3.setVisibility(View.VISIBLE);
                        picLayout4.setVisibility(View.VISIBLE);
                        picLayout5.setVisibility(View.VISIBLE);
                        picImage4.setImageBitmap(bitmap);
                        break;
                    case 4:
                        picLayout1.setVisibility(View.VISIBLE);
                        picLayout2.setVisibility(View.VISIBLE);
                        picLayout3.setVisibility(View.VISIBLE);
                        picLayout4.setVisibility(View.VISIBLE);
                        picLayout5.setVisibility(View.VISIBLE);
                        picImage5.setImageBitmap(bitmap);
                        // After the fifth picture there is no further slot to reveal, so the hint
                        // disappears.
                        picHintView.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            } else {
                // The tapped slot already holds a picture, so only its image is replaced and the
                // layout stays unchanged.
                switch (picSlot) {
                    case 0:
                        picImage1.setImageBitmap(bitmap);
                        break;
                    case 1:
                        picImage2.setImageBitmap(bitmap);
                        break;
                    case 2:
                        picImage3.setImageBitmap(bitmap);
                        break;
                    case 3:
                        picImage4.setImageBitmap(bitmap);
                        break;
                    case 4:
                        picImage5.setImageBitmap(bitmap);
                        break;
                    default:
                        break;
                }

            }


            // Mirrors the display branch: replace at picSlot when it already exists, otherwise
            // append, so with size 1 and picSlot 3 the path lands at index 1, matching picImage2.
            if (localPicPaths.size() > picSlot) {
                localPicPaths.set(picSlot, currentPicPath);
            } else {
                localPicPaths.add(currentPicPath);
            }
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.show(this, "图片保存失败");
        }

    }


    @Override
    public void onNetworkChanged(int i) {
        super.onNetworkChanged(i);
    }

    /**
     * Routes both picture sources into handlePickedPic, using request code 18 for the camera and
     * 17 for the gallery, as passed to PhotoPicker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 18:
                // The camera path was set before launch, so this branch proceeds whenever it is
                // non-empty; resultCode is not consulted here.
                if (!StringUtils.isEmpty(currentPicPath)) {
                    handlePickedPic();
                }
                break;
            case 17:
                // currentPicPath is overwritten with the gallery result, and an empty path skips
                // handlePickedPic.
                currentPicPath = PhotoPicker.getPickedPath(context, requestCode, resultCode, data);
                if (!StringUtils.isEmpty(currentPicPath)) {
                    handlePickedPic();
                }

                break;
        }

    }

    /**
     * Uploads the single file at uploadIndex after fetching server time to sign the request;
     * UploadPicCallback calls back into this method for each remaining file.
     */
    private void uploadPics() {
        showLoading("上传图片中...");

        final Map<String, Object> params = new HashMap<String, Object>();
        if (null != localPicPaths && localPicPaths.size() > 0) {
            // The file is attached under "pic"; uploadIndex must be below localPicPaths.size(),
            // which the submit click and the callback both ensure before calling.
            File file = new File(localPicPaths.get(uploadIndex));
            params.put("pic", file);
        }
        ApiClient.getInstance().loadCurrentTime(this, new com.welvatra.http.request.callback.SimpleCallback<Object>() {


            @Override
            public void onDataLoaded(CacheRequest<?> request, String data, DataSource source) {
                super.onDataLoaded(request, data, source);
                JsonWrapper jsonWrapper = JsonWrapper.parse(data);
                String result = jsonWrapper.getString("result");

                if (result.equals("0")) {
                    String timestamp = jsonWrapper.getString("info");
                    // The upload signs with a different action name from the evaluation save, so
                    // each request gets its own nonce.
                    String nonce = NonceUtil.generate(timestamp, "uploadPicForDrzrg.action");
                    String sign = SignUtil.sign("sessionid=" + sessionId + "&timestamp=" + timestamp
                            + "&nonce=" + nonce + "/SIGN_SALT_PLACEHOLDER", "utf-8");

                    params.put("timestamp", timestamp);
                    params.put("nonce", nonce);
                    params.put("sign", sign);
                    // A fresh callback per upload; its success branch advances uploadIndex and
                    // either continues the chain or moves on to the save.
                    ApiClient.getInstance().uploadPicture(AccecpEvaluateCompleteActivity.this, sessionId, params, new UploadPicCallback());
                } else {
                    hideProgress();
                    ToastUtil.show(AccecpEvaluateCompleteActivity.this, "请求失败，请重试");
                }
            }


            @Override
            public void onError(String msg) {
                super.onError(msg);
                hideProgress();
                ToastUtil.show(AccecpEvaluateCompleteActivity.this, "请求失败，请重试");
            }
        });

    }

    /**
     * Handles one upload result. On "0" it records the returned picUrl and moves to the next
     * picture. On "-1" it opens the login screen. Any other result resets
     * the upload state.
     */
    private class UploadPicCallback extends com.welvatra.http.request.callback.SimpleCallback<Object> {


        @Override
        public void onDataLoaded(CacheRequest<?> request, String data, DataSource source) {
            super.onDataLoaded(request, data, source);
            JsonWrapper jsonWrapper = JsonWrapper.parse(data);
            String result = jsonWrapper.getString("result");

            // With three pictures: index 0 uploads and becomes 1, then 2, then 3; 3 is not below
            // 3, so the chain stops and the evaluation is posted with three URLs.
            if (result.equals("0")) {
                JsonWrapper info = jsonWrapper.getObject("info");
                String picUrl = info.getString("picUrl");
                uploadedPicUrls.add(picUrl);

                uploadIndex++;

                if (uploadIndex < localPicPaths.size()) {
                    uploadPics();
                } else {
                    hideProgress();
                    submitEvaluation();
                }

            } else if (result.equals("-1")) {
                // Result "-1" sends the user to the login screen; uploadIndex and the URLs
                // gathered so far keep their values.
                hideProgress();
                openActivity(LoginActivity.class);
            } else {
                uploadIndex = 0;
                uploadedPicUrls.clear();
                hideProgress();
                ToastUtil.show(context, "上传图片出错!请重新上传!");
            }

        }

        /**
         * Transport errors are handled like a failed result: a toast, then the index and URL list
         * are reset so the next submit uploads everything again.
         */
        @Override
        public void onError(String msg) {
            super.onError(msg);
            ToastUtil.show(context, "上传图片出错!请重新上传!");
            uploadIndex = 0;
            uploadedPicUrls.clear();
            hideProgress();
        }
    }


}
