/*
 * Lets the user write a reply to a forum topic and attach at most one picture, which is uploaded
 * as soon as it is chosen. Every server call takes two steps: loadCurrentTime fetches a server
 * timestamp, then a nonce and a signature built from it and sessionId are added to the params
 * before the real request. A successful upload stores imgSrc and fileName in fields. Submit
 * appends imgSrc to the text, and delete sends fileName and then clears both. One ProgressDialog
 * is shown before each chain and is dismissed by whichever callback ends it.
 */
package cn.jalmenia.dgdj.activity;

import android.app.Activity;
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
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @brief 回复论坛主题
 *
 */
public class ReplyForumActivity extends BaseActivity {

	private RelativeLayout backLayout, submitLayout, photoLayout;
	private TextView titleView;
	private EditText replyEdit;
	private ImageView imgAdd, imgReply, imgDelete;
	/**
	 * Shared by the upload, delete and submit flows; each flow sets its own message before calling
	 * show.
	 */
	private ProgressDialog progressDialog28;

	/**
	 * parentId stays "" unless type is "1". imgSrc and fileName stay "" until an upload succeeds
	 * and are reset to "" after a delete, and submit tests imgSrc against "".
	 */
	private String sessionId, bbsId, type, parentId = "", title, picturePath = "", compressedPicturePath = "",
			imgSrc = "", fileName = "";

	/**
	 * 上传图片
	 */
	private void uploadImage(String file) {

		// Gets its result in two requests: loadCurrentTime first, then uploadImage with the signed
		// params, handled by UploadImageCallback.
		progressDialog28.setMessage("上传中,请稍后...");
		progressDialog28.show();

		// The map is final so the time callback can add timestamp, nonce and sign to the same map
		// that already holds the image file.
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("image", new File(file));
		ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {

			@Override
			public void onDataLoaded(CacheRequest<?> request, String result, DataSource source) {
				super.onDataLoaded(request, result, source);
				JsonWrapper json = JsonWrapper.parse(result);

				// "0" means the time request succeeded and info holds the timestamp; any other
				// result ends the chain here, so the dialog must be closed in this branch.
				if (json.getString("result").equals("0")) {

					String timestamp = json.getString("info");
					// The nonce is built from the timestamp and this endpoint's action name, so
					// each endpoint gets its own nonce for the same timestamp.
					String nonce = NonceUtil.generate(timestamp, "appUploadImage.action");
					String urlE = SignUtil.sign(
							"sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "SIGN_SALT_PLACEHOLDER",
							"utf-8");
					params.put("timestamp", timestamp);
					params.put("nonce", nonce);
					params.put("sign", urlE);

					// From here UploadImageCallback is responsible for dismissing the dialog on
					// both success and error.
					ApiClient.getInstance().uploadImage(ReplyForumActivity.this, sessionId, params, new UploadImageCallback());
				} else {
					progressDialog28.dismiss();
					ToastUtil.show(context, "请求失败，请重试");
				}
			}

			@Override
			public void onError(String message) {
				super.onError(message);
				progressDialog28.dismiss();
				ToastUtil.show(context, "请求失败，请重试");

			}

		});

	}

	/**
	 * 删除图片
	 */

	private void deleteImage(String fileName) {

		// Same two-step chain as uploadImage, but the nonce uses appDeleteImg.action and the
		// request carries the fileName saved by the last upload.
		progressDialog28.setMessage("删除中,请稍后...");
		progressDialog28.show();

		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("fileName", fileName);
		ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {

			@Override
			public void onDataLoaded(CacheRequest<?> request, String result, DataSource source) {
				super.onDataLoaded(request, result, source);
				JsonWrapper json = JsonWrapper.parse(result);

				if (json.getString("result").equals("0")) {

					String timestamp = json.getString("info");
					String nonce = NonceUtil.generate(timestamp, "appDeleteImg.action");
					String urlE = SignUtil.sign(
							"sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "SIGN_SALT_PLACEHOLDER",
							"utf-8");
					params.put("timestamp", timestamp);
					params.put("nonce", nonce);
					params.put("sign", urlE);

					ApiClient.getInstance().deleteImg(ReplyForumActivity.this, sessionId, params, new DeleteImageCallback());
				} else {
					progressDialog28.dismiss();
					ToastUtil.show(context, "请求失败，请重试");
				}
			}

			@Override
			public void onError(String message) {
				super.onError(message);
				progressDialog28.dismiss();
				ToastUtil.show(context, "请求失败，请重试");

			}

		});

	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		bbsId = getStringExtra2("bbsId");
		title = getStringExtra2("title");
		type = getStringExtra2("type");

		// Type "0" keeps parentId as ""; only type "1" reads parentId from the intent, and it is
		// then sent with the reply.
		if (type.equals("0")) {

		} else if (type.equals("1")) {

			parentId = getStringExtra2("parentId");
		}

		// Needs titleView, which is why onCreate runs initView before initData.
		titleView.setText(title);

	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		imgAdd = (ImageView) findViewById(R.id.img_add);
		photoLayout = (RelativeLayout) findViewById(R.id.rl_photo);
		imgReply = (ImageView) findViewById(R.id.img_reply);
		imgDelete = (ImageView) findViewById(R.id.img_delete);
		titleView = (TextView) findViewById(R.id.tv_title);
		replyEdit = (EditText) findViewById(R.id.et_reply_cotent);
		backLayout = (RelativeLayout) findViewById(R.id.rlayout_back);
		submitLayout = (RelativeLayout) findViewById(R.id.rllayout_submit);

		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		submitLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 判断是否输入了正文内容
				if (StringUtils.isEmpty(replyEdit.getText().toString().trim()) && imgSrc.equals("")) {

					ToastUtil.show(context, "请输入正文内容或选择一张照片");

				} else {

					progressDialog28.setMessage("发表中,请稍后...");
					progressDialog28.show();

					final Map<String, Object> params = new HashMap<String, Object>();
					// The untrimmed text is sent with the imgSrc string from the upload appended
					// directly after it, or nothing appended if no image was uploaded.
					params.put("content", replyEdit.getText().toString() + imgSrc);
					params.put("title", title);

					ApiClient.getInstance().loadCurrentTime(ReplyForumActivity.this, new SimpleCallback<Object>() {

						@Override
						public void onDataLoaded(CacheRequest<?> request, String result, DataSource source) {
							super.onDataLoaded(request, result, source);
							JsonWrapper json = JsonWrapper.parse(result);

							if (json.getString("result").equals("0")) {

								String timestamp = json.getString("info");
								String nonce = NonceUtil.generate(timestamp, "replyBbs.action");
								String urlE = SignUtil.sign(
										"sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "SIGN_SALT_PLACEHOLDER",
										"utf-8");
								params.put("timestamp", timestamp);
								params.put("nonce", nonce);
								params.put("sign", urlE);

								// bbsId, type and parentId travel as separate arguments;
								// ReplySubmitCallback closes the dialog and handles the result.
								ApiClient.getInstance().postBbsReply(ReplyForumActivity.this, sessionId, bbsId, type, parentId, params,
										new ReplySubmitCallback());

							} else {
								progressDialog28.dismiss();
								ToastUtil.show(context, "请求失败，请重试");
							}
						}

						@Override
						public void onError(String message) {
							super.onError(message);
							progressDialog28.dismiss();
							ToastUtil.show(context, "请求失败，请重试");

						}

					});
				}
			}

		});

		// 选图
		imgAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPhotoDialog();
			}
		});

		// 删除
		imgDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the fileName from the last successful upload, or "" if none is stored.
				deleteImage(fileName);

			}
		});

	}

	/**
	 * 选择图片
	 */
	private void showPhotoDialog() {
		// Builds a dialog with camera, gallery and cancel choices; the results come back through
		// onActivityResult under request codes 18 and 17.
		final LayoutInflater inflater = getLayoutInflater();
		final View view = inflater.inflate(R.layout.dialog_select_picture, null);
		final Dialog dialog = new Dialog(ReplyForumActivity.this,
				R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView camera = (TextView) view.findViewById(R.id.tv_cammer);
		TextView gallery = (TextView) view.findViewById(R.id.tv_gelley);
		TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
		camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The path returned at launch is stored now, because the result for code 18 only
				// checks picturePath and reads nothing from the returned intent.
				picturePath = PhotoPicker.takePhoto(ReplyForumActivity.this, 18, "cameraImage");
			}
		});
		gallery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The chosen file's path arrives later through onActivityResult case 17.
				PhotoPicker.pickFromGallery(ReplyForumActivity.this, 17);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// With x at 0, full width and y set to the display height, the dialog is placed at the
		// bottom edge of the screen.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * 显示图片
	 * 
	 */
	// Puts the add button back in place of the picture preview.
	private void hidePicture() {
		imgAdd.setVisibility(View.VISIBLE);
		photoLayout.setVisibility(View.GONE);
		imgReply.setImageBitmap(null);
	}

	/**
	 * Decodes picturePath, scales it down to fit the screen width minus a 20-dp margin, shows the
	 * preview, saves a copy and uploads that copy.
	 */
	private void showSelectedImage() {
		int sampling = 1;
		try {
			// The preview is shown before decoding; hidePicture reverts it if decoding returns
			// null or saving throws.
			imgAdd.setVisibility(View.GONE);
			photoLayout.setVisibility(View.VISIBLE);
			Bitmap temBitmap = BitmapFactory.decodeFile(picturePath);
			if (temBitmap == null) {
				hidePicture();
				ToastUtil.show(context, "请先选择图片");
				return;
			}
			if (temBitmap.getWidth() > ScreenUtils.getScreenWidth(this)
					- DensityUtil.dpToPx(this, 20.0F)) {
				// Integer division: if the available width is 1020 px and the photo is 2160 px
				// wide, sampling is 2160/1020 = 2 and the preview is 1080 px wide.
				sampling = temBitmap.getWidth()
						/ (ScreenUtils.getScreenWidth(this) - DensityUtil
								.dpToPx(this, 20.0F));
			}
			Bitmap bitmap = Bitmap.createScaledBitmap(temBitmap,
					temBitmap.getWidth() / sampling,
					temBitmap.getHeight() / sampling, true);
			imgReply.setImageBitmap(bitmap);
			// Decodes the original again at the preview's size and saves it under the name
			// avatar.jpg; the saved path is the file that gets uploaded.
			compressedPicturePath = ImageUtil.saveBitmap(
					ImageUtil.decodeBitmap(picturePath, bitmap.getWidth(),
							bitmap.getHeight()), "avatar.jpg");
			// A null, literal "null" or empty path counts as a failed save, and no upload starts.
			if (compressedPicturePath == null
					|| compressedPicturePath.equals("null")
					|| compressedPicturePath.length() <= 0) {
				ToastUtil.show(context, "请先选择图片");
			} else {
				uploadImage(compressedPicturePath);
			}
		} catch (IOException e) {
			e.printStackTrace();
			hidePicture();
			ToastUtil.show(context, "图片保存失败，请重试");
		}

	}

	@Override
	public void onNetworkChanged(int networkType) {
		super.onNetworkChanged(networkType);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent returnIntent) {
		super.onActivityResult(requestCode, resultCode, returnIntent);
		// 17 is the gallery request and 18 the camera request, as passed to PhotoPicker in
		// showPhotoDialog.
		switch (requestCode) {
		case 17:
			picturePath = PhotoPicker.getPickedPath(context, requestCode,
					resultCode, returnIntent);
			if (!StringUtils.isEmpty(picturePath)) {
				showSelectedImage();
			}
			break;
		case 18:
			// A camera result counts only when RESULT_OK is returned and a path was stored at
			// launch.
			if (resultCode == Activity.RESULT_OK && !StringUtils.isEmpty(picturePath)) {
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
		// FLAG_SECURE stops the window content from appearing in screenshots or on non-secure
		// displays.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

		setContentView(R.layout.activity_replyforum);

		progressDialog28 = new ProgressDialog(this);

		// Later read by every signing step and request in this screen.
		sessionId = PrefsUtil.getString(this, PrefKeys.preferenceFileName, "sessionid", "");

		initView();

		initData();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Read again on each resume, so a session id saved while another screen was in front is
		// used for the next request.
		sessionId = PrefsUtil.getString(this, PrefKeys.preferenceFileName, "sessionid", "");

	}

	/**
	 * 论坛回复
	 */
	private class ReplySubmitCallback extends SimpleCallback<Object> {

		@Override
		public void onDataLoaded(CacheRequest<?> request, String result, DataSource source) {
			super.onDataLoaded(request, result, source);
			progressDialog28.dismiss();
			JsonWrapper json = JsonWrapper.parse(result);

			String getResult = json.getString("result");

			// "0" shows the message and closes the screen, "-1" shows the message and opens
			// LoginActivity, and any other result only shows the message.
			if (getResult.equals("0")) {

				ToastUtil.show(ReplyForumActivity.this, json.getString("msg"));

				finish();

			} else if (getResult.equals("-1")) {

				ToastUtil.show(ReplyForumActivity.this, json.getString("msg"));
				openActivity(LoginActivity.class);

			} else {

				ToastUtil.show(ReplyForumActivity.this, json.getString("msg"));
			}
		}

		@Override
		public void onError(String message) {
			super.onError(message);
			progressDialog28.dismiss();
		}

	}

	/**
	 * 上传素材
	 */
	private class UploadImageCallback extends SimpleCallback<Object> {

		@Override
		public void onDataLoaded(CacheRequest<?> request, String result, DataSource source) {
			super.onDataLoaded(request, result, source);
			progressDialog28.dismiss();
			JsonWrapper json = JsonWrapper.parse(result);

			String getResult = json.getString("result");

			if (getResult.equals("0")) {

				// 添加图片成功

				String url = json.getString("imgUrl");

				// imgSrc is the text that submit appends to the reply content.
				imgSrc = json.getString("imgSrc");

				// fileName is what the delete button later sends.
				fileName = json.getString("fileName");

				ToastUtil.show(context, json.getString("msg"));

			} else {

				// A rejected upload removes the preview and brings back the add button.
				hidePicture();

				ToastUtil.show(context, json.getString("msg"));
			}
		}

		@Override
		public void onError(String message) {
			super.onError(message);
			progressDialog28.dismiss();
		}

	}

	/**
	 * 删除
	 */
	private class DeleteImageCallback extends SimpleCallback<Object> {

		@Override
		public void onDataLoaded(CacheRequest<?> request, String result, DataSource source) {
			super.onDataLoaded(request, result, source);
			progressDialog28.dismiss();
			JsonWrapper json = JsonWrapper.parse(result);

			String getResult = json.getString("result");

			if (getResult.equals("0")) {

				ToastUtil.show(context, json.getString("msg"));

				// 隐藏图片
				imgSrc = "";
				// After both fields are cleared, submit adds no image text and the preview is
				// hidden.
				fileName = "";
				hidePicture();

			} else {

				ToastUtil.show(context, json.getString("msg"));
			}
		}

		@Override
		public void onError(String message) {
			super.onError(message);
			progressDialog28.dismiss();
		}

	}

}
