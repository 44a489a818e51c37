/*
 * Lets the user replace their avatar with a camera shot or a gallery picture, then uploads it. The
 * pick dialog starts capture with request code 18 or the gallery with 17. onActivityResult then
 * settles selectedPicPath and calls processSelectedPicture, which shrinks the image, previews it,
 * saves a copy as avatar.jpg and uploads that copy. The upload fetches the server time to build
 * the timestamp, nonce and signature, then posts them with the file. UploadCallback closes the
 * progress dialog and, on success, sets AppState.avatarChanged and finishes.
 */
package cn.jalmenia.dgdj.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.config.AppState;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.util.ImageDisplayUtil;
import cn.jalmenia.dgdj.util.ImageUtil;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PhotoPicker;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.StringUtils;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.squareup.picasso.Picasso;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.callback.SimpleCallback;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SetHeadActivity extends BaseActivity {
	
	private ImageView headImage;
	private Button commitButton;
	private ProgressDialog progressDialog;
	
	//头像路径
	private String picPath = "";
	// 选择的图片路径
	String selectedPicPath = null;
	// 裁剪好的图片路径
	private String croppedPicPath = "";
	
	/**
	 * Read in onCreate and used both in the signature and as the session argument of the upload.
	 */
	private String sessionId = "";
	
	
	@Override
	public void onNetworkChanged(int status) {
		super.onNetworkChanged(status);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// 从相册选取返回结果
		case 17:
			// Gallery result: PhotoPicker receives resultCode, so this case makes no RESULT_OK
			// check of its own, and an empty path skips processing.
			selectedPicPath = PhotoPicker
					.getPickedPath(context, requestCode, resultCode, data);
			if (!StringUtils.isEmpty(selectedPicPath)) {
				processSelectedPicture();
			}
			break;

		// 从相机拍摄返回结果
		case 18:
			// Camera result: the path was stored when capture began, so only RESULT_OK and a
			// non-empty path are checked. If the activity was recreated meanwhile, the field is
			// null and nothing happens.
			if (resultCode == RESULT_OK && !StringUtils.isEmpty(selectedPicPath)) {
				processSelectedPicture();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_sethead);
		
		sessionId = PrefsUtil.getString(this,PrefKeys.preferenceFileName,"sessionid");
		picPath = getStringExtra2("pic");
		
		new TitleBar(this,"设置头像");
		
		commitButton = (Button)findViewById(R.id.btn_commit);
		headImage = (ImageView)findViewById(R.id.img_head);
		
		// An empty pic extra leaves the layout's default image; otherwise the current avatar loads
		// with icon_head as the placeholder.
		if(!picPath.equals("")){
			ImageDisplayUtil.display(SetHeadActivity.this, picPath, headImage, R.mipmap.icon_head);
		}
		
		commitButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//弹出图片选择对话框
				showPickDialog();
			}
		});
	}
	
	private void uploadPicture(String picture) {
		// This field is what UploadCallback dismisses, so it is assigned before any request is
		// made.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("上传中...");
		progressDialog.show();
		
		// Final because the time callback adds timestamp, nonce and sign to the same map that
		// already holds the file under pic.
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("pic",new File(picture));
		
		ApiClient.getInstance().loadCurrentTime(this,
				new SimpleCallback<Object>() {

					@Override
					public void onDataLoaded(CacheRequest<?> request, String result,
							DataSource dataSource) {
						super.onDataLoaded(request, result, dataSource);

						JsonWrapper object = JsonWrapper.parse(result);
						String code = object.getString("result");
						if (code.equals("0")) {
							String time = object.getString("info");
							String nonceString = NonceUtil.generate(time,
									"uploadAppPic.action");

							// The signed text is sessionid, timestamp and nonce in query form plus
							// a fixed suffix, and the nonce is derived from the time and
							// uploadAppPic.action.
							String signString = "sessionid=" + sessionId
									+ "&timestamp=" + time + "&nonce="
									+ nonceString + "/YOUR_SIGN_SECRET";

							signString = SignUtil.sign(signString,"utf-8");
							
							params.put("timestamp", time);
							params.put("nonce", nonceString);
							params.put("sign", signString);
							
							ApiClient.getInstance().uploadAppPic(
									SetHeadActivity.this,params,sessionId,
									new UploadCallback());
						} else {
							// A failed time lookup closes the upload dialog and asks the user to
							// retry.
							progressDialog.dismiss();
							ToastUtil.show(context, "请求失败，请重试");
						}
					}

					@Override
					public void onError(String message) {
						super.onError(message);
						hideProgress();
						ToastUtil.show(context, "请求失败，请重试");
					}
				});

	}
	
	private class UploadCallback extends SimpleCallback<Object> {

		@Override
		public void onPrepare() {
			super.onPrepare();
		}

		@Override
		public void onDataLoaded(CacheRequest<?> request, String message,
				DataSource dataSource) {
			// Dismissed before parsing, so the dialog closes whatever the result.
			progressDialog.dismiss();
			super.onDataLoaded(request, message, dataSource);
			
			JsonWrapper json = JsonWrapper.parse(message);
			String result = json.getString("result");
			// Result "0" shows the server message, sets AppState.avatarChanged and closes the
			// screen; "-1" only shows the message.
			if (result.equals("0")) {
				JsonWrapper object = json.getObject("info");
				
				String sessionId = "";
				String uuid = "";
				String userName = "";
				String pic50 = "";
				
				for (int i = 0; i < object.length2(); i++) {
					JsonWrapper info = object.getItem(i);
					sessionId = info.getString("sessionid");
					uuid = info.getString("uuid");
					userName = info.getString("userName");
					pic50 = info.getString("pic50");
				}
				
				ToastUtil.show(context, json.getString("msg"));
				AppState.avatarChanged = true;
				finish();
	
			} else if (result.equals("-1")) {
				ToastUtil.show(context, json.getString("msg"));
			}
	
		}

		@Override
		public void onError(String message) {
			super.onError(message);
			progressDialog.dismiss();
			
			if(message.equals("无网络")){
				
			}
		}
	}
	
	
	private void showPickDialog() {

		// 获取Dialog布局
		View dialogViewl = this.getLayoutInflater().inflate(R.layout.dialog_select_picture, null);

		// 设置Dialog大小
		final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(dialogViewl, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		TextView tv_cammer = (TextView) dialogViewl.findViewById(R.id.tv_cammer);
		TextView tv_gelley = (TextView) dialogViewl.findViewById(R.id.tv_gelley);
		TextView tv_ok = (TextView) dialogViewl.findViewById(R.id.tv_cancel);
		tv_cammer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// 拍照
				selectedPicPath = PhotoPicker.takePhoto(SetHeadActivity.this,18,"cameraImage");

			}
		});
		tv_gelley.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				// 获取相册图片
				PhotoPicker.pickFromGallery(SetHeadActivity.this,17);

			}
		});
		tv_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// dialog动画
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);

		// dialog位置
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0; // 新位置X坐标
		// Setting y to the display height, with full width and wrap-content height, places the
		// dialog at the bottom edge.
		lp.y = getWindowManager().getDefaultDisplay().getHeight(); // 新位置Y坐标

		lp.width = LayoutParams.MATCH_PARENT; // 宽度
		lp.height = LayoutParams.WRAP_CONTENT; // 高度

		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
		dialog.show();
	}
	
	/**
	 * 处理选择的图片
	 */
	private void processSelectedPicture() {

		try {
			// Decoded with the bounds 200 by 200 for the uploaded copy, while the preview loads
			// the full file through Picasso.
			Bitmap bitmap = ImageUtil.decodeBitmap(selectedPicPath, 200, 200);
			// 图片显示
			Picasso.with(this).load(new File(selectedPicPath)).into(headImage);

			// 裁剪后的图片地址
			croppedPicPath = ImageUtil.saveBitmap(bitmap, "avatar.jpg");
			//图片上传至服务器
			if (croppedPicPath == null || croppedPicPath.equals("null")
					|| croppedPicPath.length() <= 0) {
				ToastUtil.show(context, "请先选择图片");
			} else {
				uploadPicture(croppedPicPath);
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			ToastUtil.show(context, "图片处理失败，请重试");
		}

	}
	
}
