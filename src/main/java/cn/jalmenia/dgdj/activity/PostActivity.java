/*
 * Lets the user write a post with a title, a body and one optional picture, and publish it to the
 * block whose id arrives in the intent. Picture upload, picture delete and publish all start with
 * loadCurrentTime. Only a result of "0" leads on to the real request, which carries a nonce and a
 * sign built from the returned timestamp and is handled by a nested callback class. A chosen
 * picture is scaled for preview, saved as avatar.jpg and uploaded at once. The upload reply fills
 * imageSrc and imageFileName: publishing appends imageSrc to the body, and deleting sends
 * imageFileName back. All three flows share one ProgressDialog.
 */
package cn.jalmenia.dgdj.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.util.DensityUtil;
import cn.jalmenia.dgdj.util.ImageUtil;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PhotoPicker;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.ScreenUtils;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.StringUtils;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 发表
 */
public class PostActivity extends BaseActivity {

    /**
     * Read from preferences in onCreate, falling back to "1" when none is stored; it goes into
     * every signed string and every request.
     */
    private String      sessionId;
    private EditText    titleEdit;
    private EditText    contentEdit;

    private ImageView   addImageButton;
    private ImageView   replyImage;
    private ImageView   deleteButton;
    private RelativeLayout photoLayout;

    /**
     * Refreshed from the edit fields by validateTitle just before each publish, so earlier edits
     * never leak into a request.
     */
    private String      titleText    = "";
    private String      contentText  = "";
    /**
     * Filled from the intent extra "id" in onCreate and sent as the "blockId" parameter when
     * publishing.
     */
    private String      blockId      = "";
    private ProgressDialog progressDialog;
    /**
     * Holds the picture to preview and upload. The camera branch sets it before the camera runs,
     * and the gallery branch sets it when the result comes back.
     */
    private String      imagePath    = "";
    private String      avatarPath   = "";   //压缩保存后的图片路径
    /**
     * Appended as-is to the body when publishing, so it is empty when no picture was uploaded or
     * after a successful delete.
     */
    private String      imageSrc     = "";   //上传成功之后返回的图片路径
    /**
     * Sent by the delete button; it stays empty until an upload succeeds and is cleared again by a
     * successful delete.
     */
    private String      imageFileName = ""; //上传的图片名称

    @Override
    public void onNetworkChanged(int networkType) {
        super.onNetworkChanged(networkType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 17 is the gallery pick and 18 is the camera, matching the codes passed in
        // showPickDialog.
        switch (requestCode) {
            case 17:
                // The gallery path comes from PhotoPicker, which also sees the result code;
                // preview and upload run only when it yields a non-empty path.
                imagePath = PhotoPicker.getPickedPath(context, requestCode, resultCode, data);
                if (!StringUtils.isEmpty(imagePath)) {
                    showSelectedImage();
                }
                break;
            case 18:
                // The camera result does not supply the path: imagePath was stored when the camera
                // was launched, so only RESULT_OK and a non-empty path are checked.
                if (resultCode == RESULT_OK && !StringUtils.isEmpty(imagePath)) {
                    showSelectedImage();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps the window content out of screenshots and screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_post);

        sessionId = PrefsUtil.getString(this, PrefKeys.preferenceFileName, "sessionid", "1");
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("发表中...");

        // The block id for the new post; it is sent unchanged as "blockId".
        blockId = getStringExtra2("id");

        bindViews();

        TitleBar titleBar = new TitleBar(this, "发帖", "发表");
        titleBar.setTitleBarListener(new TitleBar.TitleBarListener() {

            @Override
            public void onRightClick() {
                // validateTitle also copies the trimmed title and body into fields, so it must run
                // before the parameter map is built.
                if (validateTitle()) {
                    progressDialog.setMessage("发表中...");
                    progressDialog.show();
                    final Map<String, Object> params = new HashMap<String, Object>();
                    params.put("sessionid", sessionId);
                    params.put("title", titleText);
                    // The uploaded picture's server path is joined straight onto the body text.
                    // With no picture, imageSrc is "" and the body is sent alone.
                    params.put("content", contentText + imageSrc);
                    params.put("blockId", blockId);
                    // Publishing takes two steps. loadCurrentTime first obtains a server timestamp
                    // in "info", and only a result of "0" leads on to the signed publishBbs call.
                    ApiClient.getInstance().loadCurrentTime(PostActivity.this, new SimpleCallback<Object>() {

                        @Override
                        public void onDataLoaded(CacheRequest<?> request, String result, DataSource dataSource) {
                            super.onDataLoaded(request, result, dataSource);
                            JsonWrapper json = JsonWrapper.parse(result);
                            String appResult = json.getString("result");

                            if (appResult.equals("0")) {
                                String timestamp = json.getString("info");
                                String nonce = NonceUtil.generate(timestamp, "publishBbs.action");
                                // The signed text is
                                // "sessionid=<id>&timestamp=<ts>&nonce=<nonce>/" followed by a
                                // fixed suffix, encoded as UTF-8. The nonce mixes the timestamp
                                // with "publishBbs.action", so each action name gets its own
                                // nonce.
                                String sign = SignUtil.sign("sessionid=" + sessionId + "&" + "timestamp=" + timestamp + "&" + "nonce=" + nonce + "/" + "SIGN_SALT_PLACEHOLDER", "utf-8");
                                params.put("timestamp", timestamp);
                                params.put("nonce", nonce);
                                params.put("sign", sign);
                                ApiClient.getInstance().publishBbs(PostActivity.this, params, new PublishCallback());
                            } else {
                                // No second request follows a non-"0" time result, so the dialog
                                // must be closed here or it would stay on screen.
                                progressDialog.dismiss();
                                ToastUtil.show(context, "请求失败，请重试");
                            }
                        }

                        @Override
                        public void onError(String s) {
                            super.onError(s);
                            progressDialog.dismiss();
                            ToastUtil.show(context, "请求失败，请重试");
                        }
                    });
                }
            }
        });
    }

    private void bindViews() {
        titleEdit = (EditText) findViewById(R.id.edit_title);
        contentEdit = (EditText) findViewById(R.id.edit_content);

        addImageButton = (ImageView) findViewById(R.id.img_add);
        photoLayout    = (RelativeLayout) findViewById(R.id.rl_photo);
        replyImage     = (ImageView) findViewById(R.id.img_reply);
        deleteButton   = (ImageView) findViewById(R.id.img_delete);

        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickDialog();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteImage(imageFileName);
            }
        });
    }

    /**
     * Only the title is required; an empty body passes. Either way, both fields are refreshed from
     * the inputs first.
     */
    private boolean validateTitle() {
        boolean valid = true;
        this.titleText = titleEdit.getText().toString().trim();
        this.contentText = contentEdit.getText().toString().trim();

        if (StringUtils.isEmpty(titleText)) {
            ToastUtil.show(this, "请输入标题");
            valid = false;
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Builds a full-width dialog with camera, gallery and cancel choices; each choice dismisses
     * the dialog before acting.
     */
    private void showPickDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_select_picture, null);

        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(dialogView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView textGoCam = (TextView) dialogView.findViewById(R.id.tv_cammer);
        TextView textGoGallery = (TextView) dialogView.findViewById(R.id.tv_gelley);
        TextView textCancel = (TextView) dialogView.findViewById(R.id.tv_cancel);

        textGoCam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // takePhoto returns the file the camera will write. It is kept now because the
                // case 18 branch in onActivityResult reads imagePath, not the returned Intent.
                imagePath = PhotoPicker.takePhoto(PostActivity.this, 18, "cameraImage");
            }
        });

        textGoGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PhotoPicker.pickFromGallery(PostActivity.this, 17);
            }
        });

        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        // The dialog window gets x 0 and a y offset equal to the display height, with full width
        // and content height, and the slide animation style.
        final int cMakeBottom = getWindowManager().getDefaultDisplay().getHeight();
        lp.y = cMakeBottom;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    //调整显示选择的图片
    // Puts the add button back in place of the picture preview.
    private void hidePicture() {
        addImageButton.setVisibility(View.VISIBLE);
        photoLayout.setVisibility(View.GONE);
        // Clearing the bitmap drops the preview's reference to the last decoded picture.
        replyImage.setImageBitmap(null);
    }

    /**
     * Decodes the full file and reduces it by a whole-number factor so it fits the screen width
     * minus 20dp. It then saves a copy at that size and uploads the copy. A failed decode or save
     * puts the add button back.
     */
    private void showSelectedImage() {
        int scale = 1;
        try {
            // The views are swapped before decoding, so each failure branch below calls
            // hidePicture to restore them.
            addImageButton.setVisibility(View.GONE);
            photoLayout.setVisibility(View.VISIBLE);
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            if (bitmap == null) {
                hidePicture();
                ToastUtil.show(context, "请先选择图片");
                return;
            }
            if (bitmap.getWidth() > (ScreenUtils.getScreenWidth(this) - DensityUtil.dpToPx(this, 20.0F))) {
                // The factor uses integer division. With a 1080px screen where 20dp is 60px, the
                // room is 1020px: a 3000px-wide picture gives 3000/1020 = 2, a 1500px preview. A
                // 1000px picture keeps the factor 1.
                scale = (bitmap.getWidth() / (ScreenUtils.getScreenWidth(this) - DensityUtil.dpToPx(this, 20.0F)));
            }
            Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()/scale, bitmap.getHeight()/scale, true);
            replyImage.setImageBitmap(bitmap2);
            // The file is decoded again at the preview size and saved as avatar.jpg; that smaller
            // file, not the original, is what gets uploaded.
            avatarPath = ImageUtil.saveBitmap(ImageUtil.decodeBitmap(imagePath, bitmap2.getWidth(), bitmap2.getHeight()), "avatar.jpg");
            // The saved path is rejected when it is null, the literal text "null" or empty, and in
            // that case nothing is uploaded.
            if (avatarPath != null && !avatarPath.equals("null") && avatarPath.length() > 0) {
                uploadImage(avatarPath);
            } else {
                ToastUtil.show(context, "请先选择图片");
            }
        } catch (IOException e) {
            // An IOException anywhere in the block falls back to the add button and asks the user
            // to pick a picture.
            e.printStackTrace();
            hidePicture();
            ToastUtil.show(context, "请先选择图片");
        }
    }

    //上传图片
    private void uploadImage(String imagePath) {
        // This progress dialog is the same one used for publish and delete, which set their own
        // message before showing it.
        progressDialog.setMessage("上传中,请稍后...");
        progressDialog.show();

        final Map<String, Object> params = new HashMap<String, Object>();
        // The picture travels as a File under "image". The map is final so the time callback can
        // add timestamp, nonce and sign to it later.
        params.put("image", new File(imagePath));
        ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String result, DataSource dataSource) {
                super.onDataLoaded(request, result, dataSource);

                JsonWrapper json = JsonWrapper.parse(result);
                String appResult = json.getString("result");
                if (appResult.equals("0")) {
                    String timestamp = json.getString("info");
                    String nonce = NonceUtil.generate(timestamp, "appUploadImage.action");
                    String sign = SignUtil.sign("sessionid=" + sessionId + "&" + "timestamp=" + timestamp + "&" + "nonce=" + nonce + "/" + "SIGN_SALT_PLACEHOLDER", "utf-8");
                    params.put("timestamp", timestamp);
                    params.put("nonce", nonce);
                    params.put("sign", sign);
                    // The session id is passed separately, alongside the signed parameter map.
                    ApiClient.getInstance().uploadImage(PostActivity.this, sessionId, params, new UploadCallback());
                } else {
                    progressDialog.dismiss();
                    ToastUtil.show(context, "请求失败，请重试");
                }
            }

            @Override
            public void onError(String s) {
                super.onError(s);
                progressDialog.dismiss();
                ToastUtil.show(context, "请求失败，请重试");
            }
        });
    }

    //删除指定图片
    private void deleteImage(String fileName) {
        // Uses the shared dialog with its own message, the same way upload and publish do.
        progressDialog.setMessage("删除中,请稍后...");
        progressDialog.show();

        final Map<String, Object> params = new HashMap<String, Object>();
        // The name comes from the last successful upload.
        params.put("fileName", fileName);
        ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String result, DataSource dataSource) {
                super.onDataLoaded(request, result, dataSource);

                JsonWrapper json = JsonWrapper.parse(result);
                String appResult = json.getString("result");
                if (appResult.equals("0")) {
                    String timestamp = json.getString("info");
                    // The nonce is built with "appDeleteImg.action", so it differs from the upload
                    // and publish nonces for the same timestamp.
                    String nonce = NonceUtil.generate(timestamp, "appDeleteImg.action");
                    String sign = SignUtil.sign("sessionid=" + sessionId + "&" + "timestamp=" + timestamp + "&" + "nonce=" + nonce + "/" + "SIGN_SALT_PLACEHOLDER", "utf-8");
                    params.put("timestamp", timestamp);
                    params.put("nonce", nonce);
                    params.put("sign", sign);
                    ApiClient.getInstance().deleteImg(PostActivity.this, sessionId, params, new DeleteCallback());
                } else {
                    progressDialog.dismiss();
                    ToastUtil.show(context, "请求失败，请重试");
                }
            }

            @Override
            public void onError(String s) {
                super.onError(s);
                progressDialog.dismiss();
                ToastUtil.show(context, "请求失败，请重试");
            }
        });
    }

    //发帖
    private class PublishCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String result, DataSource dataSource) {
            super.onDataLoaded(request, result, dataSource);
            progressDialog.dismiss();
            JsonWrapper json = JsonWrapper.parse(result);
            String appResult = json.getString("result");

            if (appResult.equals("0")) {
                ToastUtil.show(PostActivity.this, json.getString("msg"));
                finish();
            } else {
                ToastUtil.show(PostActivity.this, json.getString("msg"));
            }
        }

        @Override
        public void onResult(String s) {
            super.onResult(s);
            // The dialog is also closed on this result path, so no outcome leaves it showing.
            progressDialog.dismiss();
        }

        @Override
        public void onError(String s) {
            super.onError(s);
            progressDialog.dismiss();
        }
    }

    //上传图片
    private class UploadCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String result, DataSource dataSource) {
            super.onDataLoaded(request, result, dataSource);
            progressDialog.dismiss();
            JsonWrapper json = JsonWrapper.parse(result);
            String appResult = json.getString("result");

            if (appResult.equals("0")) {
                json.getString("imgUrl");
                imageSrc = json.getString("imgSrc");
                imageFileName = json.getString("fileName");
                ToastUtil.show(context, json.getString("msg"));
            } else {
                // When the server rejects the picture, the preview is removed and the add button
                // comes back.
                hidePicture();
                ToastUtil.show(context, json.getString("msg"));
            }
        }

        @Override
        public void onError(String s) {
            super.onError(s);
            progressDialog.dismiss();
        }
    }

    //删除图片
    private class DeleteCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String result, DataSource dataSource) {
            super.onDataLoaded(request, result, dataSource);
            progressDialog.dismiss();
            JsonWrapper json = JsonWrapper.parse(result);
            String appResult = json.getString("result");

            // A successful delete clears both picture fields, so the next publish appends nothing
            // and the delete button has no name to send.
            if (appResult.equals("0")) {
                ToastUtil.show(context, json.getString("msg"));
                imageSrc = "";
                imageFileName = "";
                hidePicture();
            } else {
                ToastUtil.show(context, json.getString("msg"));
            }
        }

        @Override
        public void onError(String s) {
            super.onError(s);
            progressDialog.dismiss();
        }
    }
}
