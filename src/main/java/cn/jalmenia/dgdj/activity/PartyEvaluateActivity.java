/*
 * Lets the user record an evaluation for participants passed in the launching intent: pick a
 * service time from a wheel dialog, type a description, and attach up to five photos from the
 * camera or gallery. Each picked photo is reduced, saved as a new local file, and its path kept in
 * picPaths by slot. On confirm, photos go up one at a time through uploadPictures and
 * UploadCallback, which chain until every path is sent and collect the returned URLs in
 * uploadedUrls. submitEvaluation then posts the form with those URLs. Each upload and the submit
 * first fetch the server time to build a timestamp, nonce and sign, and many failure branches
 * reset uploadIndex and uploadedUrls so a retry starts from the first photo.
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
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.util.ImageUtil;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PhotoPicker;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.StringUtils;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;
import cn.jalmenia.dgdj.view.DateWheelDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：评价界面
 *
 */
public class PartyEvaluateActivity extends BaseActivity {

    /**
     * 选择照片提示
     */
    private TextView picTextView;
    /**
     * 第一张图片
     */
    private RelativeLayout picLayout1;
    /**
     * 第二张图片
     */
    private RelativeLayout picLayout2;
    /**
     * 第三张图片
     */
    private RelativeLayout picLayout3;
    /**
     * 第四张图片
     */
    private RelativeLayout picLayout4;
    /**
     * 第五张图片
     */
    private RelativeLayout picLayout5;
    /**
     * 第一张图片显示
     */
    private ImageView picView1;
    /**
     * 后四张图片显示
     */
    private ImageView picView2;
    /**
     * Previews for slots with index 2, 3 and 4 of picPaths, filled by handlePickedPhoto.
     */
    private ImageView picView3;
    private ImageView picView4;
    private ImageView picView5;
    /**
     * 服务开始时间
     */
    private TextView startTimeView;
    /**
     * 服务描述
     */
    private EditText describeEdit;
    /**
     * 取消按钮
     */
    private Button cancelButton;
    /**
     * 完成按钮
     */
    private Button sureButton;


    /**
     * 参与人
     */
    private TextView joinPeopleView;

    /**
     * 拍照或选择照片返回的图片路径
     */
    String currentPhotoPath = null;

    /**
     * Read from the "uuid" intent extra in initView and sent by submitEvaluation.
     */
    private String uuid;

    //已经上传的图片
    private List<String> uploadedUrls = new ArrayList<>();

    /**
     * 上传图片路径
     */
    private List<String> picPaths = new ArrayList<>();

    /**
     * 参与人id
     */
    private String ids = "";

    /**
     * 参与人姓名
     */
    private String names = "";

    /**
     * Read from shared preferences with an empty default; it is part of every signed string and is
     * passed to each ApiClient post.
     */
    private String sessionId = "";

    /**
     * 服务时间
     */
    private String serviceTime = "";

    /**
     * 类型
     */
    private String type = "";//1：党员评价  3：群众评价

    /**
     * 第几张图片
     */
    private int currentPicIndex = -1;

    //上传图片的索引
    private int uploadIndex = 0;

    /**
     * 设置布局及初始化数据
     */
    private void initView() {
        joinPeopleView = (TextView) findViewById(R.id.tv_join_people);
        ArrayList<String> getIds = getStringListExtra("ids");
        ArrayList<String> getNames = getStringListExtra("names");
        // ids becomes a comma-joined list, e.g. ["7","9"] gives "7,9", while names are
        // concatenated with no separator and the label gets two spaces before each name. getNames
        // must have at least as many entries as getIds, since both are read at index i.
        for (int i = 0; i < getIds.size(); i++) {
            if (ids.equals("")) {
                ids = getIds.get(i);
            } else {
                ids = ids + "," + getIds.get(i);
            }
            names = names + getNames.get(i);
            joinPeopleView.setText(joinPeopleView.getText() + "  " + getNames.get(i));
        }
        type = getStringExtra2("type");
        uuid = getStringExtra2("uuid");
        sessionId = PrefsUtil.getString(this, PrefKeys.preferenceFileName, "sessionid", "");

        // Types "1" and "3" each create a TitleBar with their own title; "2" or any other value
        // sets no title.
        switch (type) {
            case "1":
                new TitleBar(this, "党员评价");
                break;
            case "2":
                break;
            case "3":
                new TitleBar(this, "群众评价");
                break;
        }

        picTextView = (TextView) findViewById(R.id.tv_pic);

        startTimeView = (TextView) findViewById(R.id.tv_start_time);
        describeEdit = (EditText) findViewById(R.id.et_describe);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        sureButton = (Button) findViewById(R.id.btn_sure);

        startTimeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A new dialog is made on every tap, and whatever date it reports when dismissed
                // becomes both the label text and serviceTime, which checkServiceTime needs to be
                // non-empty before anything is sent.
                final DateWheelDialog dateDialog = new DateWheelDialog(context,
                        R.style.transparentFrameWindowStyle);

                dateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        startTimeView.setText(dateDialog.getDate());
                        serviceTime = dateDialog.getDate();
                    }
                });

                dateDialog.show();

            }
        });

        picLayout1 = (RelativeLayout) findViewById(R.id.rl_send_pic_1);
        picView1 = (ImageView) findViewById(R.id.img_send_pic_1);
        picLayout2 = (RelativeLayout) findViewById(R.id.rl_send_pic_2);
        picView2 = (ImageView) findViewById(R.id.img_send_pic_2);
        picLayout3 = (RelativeLayout) findViewById(R.id.rl_send_pic_3);
        picView3 = (ImageView) findViewById(R.id.img_send_pic_3);
        picLayout4 = (RelativeLayout) findViewById(R.id.rl_send_pic_4);
        picView4 = (ImageView) findViewById(R.id.img_send_pic_4);
        picLayout5 = (RelativeLayout) findViewById(R.id.rl_send_pic_5);
        picView5 = (ImageView) findViewById(R.id.img_send_pic_5);

        picLayout1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each slot records its 0-based index before the picker opens, so
                // handlePickedPhoto knows which slot the returned photo belongs to.
                currentPicIndex = 0;
                showPhotoDialog();
            }
        });

        picLayout2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                currentPicIndex = 1;
                showPhotoDialog();
            }
        });

        picLayout3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                currentPicIndex = 2;
                showPhotoDialog();
            }
        });

        picLayout4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                currentPicIndex = 3;
                showPhotoDialog();
            }
        });

        picLayout5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                currentPicIndex = 4;
                showPhotoDialog();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Validation runs before any network call; with no photos the form is posted
                // directly, otherwise the upload chain runs first and ends by calling
                // submitEvaluation.
                if (checkServiceTime()) {
                    if (picPaths.size() == 0) {
                        submitEvaluation();
                    } else {
                        //先上传图片
                        uploadPictures();
                    }
                }
            }
        });
    }


    /**
     * 显示照片获取对话框
     */
    private void showPhotoDialog() {
        View view = getLayoutInflater().inflate(
                R.layout.dialog_select_picture, null);
        // 创建对话框并显示
        final Dialog dialog = new Dialog(this,
                R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView cammer = (TextView) view.findViewById(R.id.tv_cammer);
        TextView gelley = (TextView) view.findViewById(R.id.tv_gelley);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        // 设置监听
        cammer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The path returned here is stored now because the request 18 branch of
                // onActivityResult reads only currentPhotoPath, not the intent.
                currentPhotoPath = PhotoPicker.takePhoto(PartyEvaluateActivity.this,
                        18,
                        "cameraImage");
            }
        });
        gelley.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Gallery picks use request 17; their path is resolved later in onActivityResult.
                PhotoPicker.pickFromGallery(PartyEvaluateActivity.this,
                        17);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // 设置对话框的属性
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // The width is set to MATCH_PARENT and the y offset to the full display height, then
        // applied through onWindowAttributesChanged, so the sheet spans the width and is pushed
        // toward the bottom edge.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围可取消
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 选择完照片之后显示
     */
    private void handlePickedPhoto() {

        try {
            // 400 by 400 is passed as the target size; both the slot preview and the saved file
            // use this reduced bitmap, not the picked original.
            Bitmap bitmap = ImageUtil.decodeBitmap(
                    currentPhotoPath, 400, 400);
            //如果不存在则添加
            if (picPaths.size() <= currentPicIndex) {
                // A tap at or past the end of picPaths appends: the bitmap goes into the view at
                // position picPaths.size(), the next empty slot, and one more slot layout is
                // revealed. For example, with one photo stored, tapping the second slot (index 1)
                // takes case 1, shows layout 3 and fills picView2.
                switch (picPaths.size()) {
                    case 0:
                        picLayout1.setVisibility(View.VISIBLE);
                        picLayout2.setVisibility(View.VISIBLE);
                        picLayout3.setVisibility(View.GONE);
                        picLayout4.setVisibility(View.GONE);
                        picLayout5.setVisibility(View.GONE);
                        picView1.setImageBitmap(bitmap);
                        break;
                    case 1:
                        picLayout1.setVisibility(View.VISIBLE);
                        picLayout2.setVisibility(View.VISIBLE);
                        picLayout3.setVisibility(View.VISIBLE);
                        picLayout4.setVisibility(View.GONE);
                        picLayout5.setVisibility(View.GONE);
                        picView2.setImageBitmap(bitmap);
                        break;
                    case 2:
                        picLayout1.setVisibility(View.VISIBLE);
                        picLayout2.setVisibility(View.VISIBLE);
                        picLayout3.setVisibility(View.VISIBLE);
                        picLayout4.setVisibility(View.VISIBLE);
                        picLayout5.setVisibility(View.GONE);
                        picView3.setImageBitmap(bitmap);
                        break;
                    case 3:
                        picLayout1.setVisibility(View.VISIBLE);
                        picLayout2.setVisibility(View.VISIBLE);
                        picLayout3.setVisibility(View.VISIBLE);
                        picLayout4.setVisibility(View.VISIBLE);
                        picLayout5.setVisibility(View.VISIBLE);
                        picView4.setImageBitmap(bitmap);
                        break;
                    case 4:
                        picLayout1.setVisibility(View.VISIBLE);
                        picLayout2.setVisibility(View.VISIBLE);
                        picLayout3.setVisibility(View.VISIBLE);
                        picLayout4.setVisibility(View.VISIBLE);
                        picLayout5.setVisibility(View.VISIBLE);
                        picView5.setImageBitmap(bitmap);
                        // After the fifth photo no empty slot remains, so the hint text is hidden.
                        picTextView.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            } else {
                // A slot that already holds a photo is replaced in place by index; visibility
                // stays as it is.
                switch (currentPicIndex) {
                    case 0:
                        picView1.setImageBitmap(bitmap);
                        break;
                    case 1:
                        picView2.setImageBitmap(bitmap);
                        break;
                    case 2:
                        picView3.setImageBitmap(bitmap);
                        break;
                    case 3:
                        picView4.setImageBitmap(bitmap);
                        break;
                    case 4:
                        picView5.setImageBitmap(bitmap);
                        break;
                    default:
                        break;
                }
            }
            // The reduced bitmap is written to a new file named after
            // SystemClock.currentThreadTimeMillis(), which counts this thread's running time
            // rather than wall-clock time; that saved path is what picPaths stores, uploads and
            // later deletes.
            currentPhotoPath = ImageUtil.saveBitmap(bitmap,
                    SystemClock.currentThreadTimeMillis() + ".jpg");
            // Same rule as the preview: replace at currentPicIndex when that entry exists,
            // otherwise append, which keeps picPaths in slot order.
            if (picPaths.size() > currentPicIndex) {
                picPaths.set(currentPicIndex, currentPhotoPath);
            } else {
                picPaths.add(currentPhotoPath);
            }

        } catch (IOException e) {
            // An IOException from decoding or saving is only logged; the user sees no message.
            e.printStackTrace();
        }

    }

    private boolean checkServiceTime() {
        //验证提示内容
        boolean b = true;
        // Only the service time is checked; the description and photos may be empty.
        if (StringUtils.isEmpty(serviceTime)) {
            ToastUtil.show(context, "请选择开始时间");
            b = false;
        }
        return b;
    }

    /**
     * 提交评价
     */
    private void submitEvaluation() {
        showLoading("评价中...");
        Map<String, Object> params = new HashMap<>();
        //把已经上传的图片地址传到接口里
        if (uploadedUrls != null && uploadedUrls.size() > 0) {
            // The first URL is sent as picUrl and later ones as picUrl plus their 1-based
            // position, so three URLs give picUrl, picUrl2 and picUrl3, with no picUrl1. Their
            // order is upload order, which follows picPaths.
            for (int i = 0; i < uploadedUrls.size(); i++) {
                if (i == 0) {
                    params.put("picUrl", uploadedUrls.get(i));
                } else {
                    params.put("picUrl" + (i + 1), uploadedUrls.get(i));
                }
            }
        }
        params.put("ids", ids);
        // fuwuTime carries serviceTime as picked in the date dialog.
        params.put("fuwuTime", serviceTime);
        params.put("description", describeEdit.getText().toString());
        params.put("uuid", uuid);
        // The server time is fetched first; its info field is the timestamp for the nonce and
        // sign, so the post is only sent after this call answers with result "0".
        ApiClient.getInstance().loadCurrentTime(this, new com.welvatra.http.request.callback.SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(com.welvatra.http.request.CacheRequest<?> request, String result, com.welvatra.http.request.config.DataSource dataSrouce) {
                super.onDataLoaded(request, result, dataSrouce);
                final JsonWrapper json = JsonWrapper.parse(result);
                String res = json.getString("result");
                if (res.equals("0")) {
                    String timestamp = json.getString("info");
                    // The nonce is derived from the timestamp and this request's action name; the
                    // sign covers the session id, timestamp and nonce joined in the order shown.
                    String nonce = NonceUtil.generate(timestamp, "updateZyzTypeStateAppAction.action");
                    String sign = SignUtil.sign("sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "/YOUR_SIGN_SECRET", "utf-8");
                    params.put("timestamp", timestamp);
                    params.put("nonce", nonce);
                    params.put("sign", sign);
                    // uuid goes both into params and as a separate argument to postZyzTypeState.
                    ApiClient.getInstance().postZyzTypeState(PartyEvaluateActivity.this, sessionId, uuid, params, new SubmitCallback());
                } else {
                    // A rejected time lookup resets upload progress so the next confirm re-uploads
                    // every photo.
                    uploadIndex = 0;
                    uploadedUrls.clear();
                    hideProgress();
                    ToastUtil.show(context, "请求失败，请重试");
                }
            }

            @Override
            public void onError(String result) {
                super.onError(result);
                hideProgress();
                ToastUtil.show(context, "请求失败，请重试");
            }
        });
    }

    /**
     * 上传图片
     */
    private void uploadPictures() {
        showLoading("上传图片中...");
        // Each call builds a fresh map with only the file at uploadIndex, which the callback
        // captures; UploadCallback calls this method again for the next index.
        final Map<String, Object> params = new HashMap<>();
        if (picPaths != null && picPaths.size() > 0) {
            // Both callers arrive with uploadIndex inside picPaths: the confirm button only when
            // the list is non-empty, and UploadCallback only while uploadIndex is below its size.
            params.put("pic", new File(picPaths.get(uploadIndex)));
        }
        ApiClient.getInstance().loadCurrentTime(this, new com.welvatra.http.request.callback.SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(com.welvatra.http.request.CacheRequest<?> request, String result, com.welvatra.http.request.config.DataSource dataSrouce) {
                super.onDataLoaded(request, result, dataSrouce);
                final JsonWrapper json = JsonWrapper.parse(result);
                String res = json.getString("result");
                if (res.equals("0")) {
                    String timestamp = json.getString("info");
                    // Same signing steps as submitEvaluation, but the nonce is derived from the
                    // upload action name.
                    String nonce = NonceUtil.generate(timestamp, "uploadPicForDrzrg.action");
                    String sign = SignUtil.sign("sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "/YOUR_SIGN_SECRET", "utf-8");
                    params.put("timestamp", timestamp);
                    params.put("nonce", nonce);
                    params.put("sign", sign);
                    ApiClient.getInstance().uploadPicture(PartyEvaluateActivity.this, sessionId, params, new UploadCallback());
                } else {
                    // A rejected time lookup drops any URLs already collected, so a retry starts
                    // again at the first photo.
                    uploadIndex = 0;
                    uploadedUrls.clear();
                    hideProgress();
                    ToastUtil.show(context, "请求失败，请重试");
                }
            }

            @Override
            public void onError(String result) {
                super.onError(result);
                hideProgress();
                ToastUtil.show(context, "请求失败，请重试");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_party_evaluate);
        // initView must follow setContentView because it looks up views in that layout.
        initView();
    }

    @Override
    public void onNetworkChanged(int connectStatus) {
        super.onNetworkChanged(connectStatus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Results are routed by the request codes used in showPhotoDialog: 17 for the gallery and
        // 18 for the camera.
        switch (requestCode) {

            case 17:
                // 选择照片返回
                currentPhotoPath = PhotoPicker.getPickedPath(context,
                        requestCode, resultCode, intent);
                // An empty gallery path ends here; otherwise case 17 has no break, so control
                // falls into case 18 and both sources share handlePickedPhoto.
                if (StringUtils.isEmpty(currentPhotoPath)) {
                    return;
                }

            case 18:
                // 选择照相返回
                if (StringUtils.isEmpty(currentPhotoPath)) {
                    break;
                }
                // The empty check above applies to the camera path stored when the picker opened.
                handlePickedPhoto();
                break;
        }

    }

    /**
     * 提交评价回调
     */
    private class SubmitCallback extends com.welvatra.http.request.callback.SimpleCallback<Object> {

        @Override
        public void onDataLoaded(com.welvatra.http.request.CacheRequest<?> cacheRequest, String result,
                      com.welvatra.http.request.config.DataSource dataSource) {
            super.onDataLoaded(cacheRequest, result, dataSource);
            // The spinner is hidden and the server's msg shown for every reply before the result
            // code is checked.
            hideProgress();
            JsonWrapper json = JsonWrapper.parse(result);
            String res = json.getString("result");
            ToastUtil.show(context, json.getString("msg"));
            if (res.equals("0")) {
                //如果提交成功删除本地图片文件
                if (picPaths != null && picPaths.size() > 0) {
                    //所有上传过的图片都删掉
                    for (int i = 0; i < picPaths.size(); i++) {
                        // On success the reduced local copies listed in picPaths are deleted and
                        // the screen closes.
                        new File(picPaths.get(i)).delete();
                    }
                }
                finish();
            } else if (res.equals("-1")) {
                // Result "-1" opens LoginActivity without finishing this screen.
                openActivity(LoginActivity.class);
            } else {
                // Any other result clears progress so a later confirm uploads all photos again.
                uploadIndex = 0;
                uploadedUrls.clear();
            }
        }

        @Override
        public void onError(String result) {
            super.onError(result);
            // A network error also clears progress and shows a generic server message instead of
            // msg.
            uploadIndex = 0;
            uploadedUrls.clear();
            hideProgress();
            ToastUtil.show(context, "服务器异常!请重新操作!");
        }
    }

    /**
     * 上传图片回调
     */
    private class UploadCallback extends com.welvatra.http.request.callback.SimpleCallback<Object> {
        @Override
        public void onDataLoaded(com.welvatra.http.request.CacheRequest<?> cacheRequest, String result,
                      com.welvatra.http.request.config.DataSource dataSource) {
            super.onDataLoaded(cacheRequest, result, dataSource);
            final JsonWrapper json = JsonWrapper.parse(result);
            String res = json.getString("result");
            if (res.equals("0")) {
                // The local copy is kept until the submission succeeds, so a later attempt can
                // upload it again.
                JsonWrapper pic = json.getObject("info");
                // picUrl inside info is the server URL of the photo just sent; it is appended in
                // the same order as picPaths.
                String url = pic.getString("picUrl");
                uploadedUrls.add(url);
                uploadIndex++;
                //未上传完继续上传，上传完成就提交
                if (uploadIndex < picPaths.size()) {
                    uploadPictures();
                } else {
                    // The upload spinner is hidden here because submitEvaluation shows its own
                    // loading text.
                    hideProgress();
                    submitEvaluation();
                }
            } else if (res.equals("-1")) {
                // Result "-1" resets progress and opens LoginActivity.
                uploadIndex = 0;
                uploadedUrls.clear();
                hideProgress();
                openActivity(LoginActivity.class);
            } else {
                uploadIndex = 0;
                uploadedUrls.clear();
                hideProgress();
                ToastUtil.show(context, "上传图片出错!请重新上传!");
            }
        }

        @Override
        public void onError(String result) {
            super.onError(result);
            // A network error resets progress the same way as a rejected upload.
            ToastUtil.show(context, "上传图片出错!请重新上传!");
            uploadIndex = 0;
            uploadedUrls.clear();
            hideProgress();
        }
    }
}
