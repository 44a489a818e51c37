/*
 * Assigns two cultivators (type "1") or two introducers (type "2"), plus an issue date, to the
 * member named by the "id" extra. onCreate shows a progress dialog, reads the session id, binds
 * views and relabels them for the type. It then loads the current assignment: the server time is
 * fetched, a signed request follows, and DetailCallback fills the names, date and the shared
 * candidate list. Two bottom dialogs pick from that one list, and each hides the other dialog's
 * pick. Confirm validates the shown text, sends the new ids or the loaded ones, and closes the
 * screen on success. onDestroy resets the static holder state.
 */
package cn.jalmenia.dgdj.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.BaseListAdapter;
import cn.jalmenia.dgdj.adapter2.EducationItemHolder;
import cn.jalmenia.dgdj.adapter2.EducationSelectHolder;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.config.TextViewRegistry;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.listener.ItemClickListener;
import cn.jalmenia.dgdj.model.CodeNameEntity;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.StringUtils;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;
import cn.jalmenia.dgdj.view.DateWheelDialog;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PointGrowDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * readArguments retitles these labels to match the type.
	 */
	private TextView targetLabel, cultivatorLabel, cultivatorLabel2, // 被培养人;1
																		// 培养人;2
																		// 培养人
			nameText; // 名字
	private TextView firstCultivatorText, secondCultivatorText, timeText; // 第一个培养人；第二个培养人；时间
	private Button cancelButton, confirmButton;
	/**
	 * growType comes from the "type" extra and operId from "id". Both go to the detail request;
	 * growType is also submitted as typeId and chooses the validation messages.
	 */
	private String growType = "", operId;
	/**
	 * Candidates from the detail response, shared by both pick dialogs. Each dialog removes the
	 * other's pick and restores its own pick before showing.
	 */
	private List<CodeNameEntity> selectedList = new ArrayList<CodeNameEntity>();
	/**
	 * Stays empty until the first dialog's item listener sets it; while empty, the submit falls
	 * back to loadedFirstId.
	 */
	private String firstCultivatorId = "";
	private String secondCultivatorId = "";
	private String loadedFirstId = "", loadedSecondId = ""; // 已指定的培养人，未重新选择时提交

	private Dialog firstDialog, secondDialog;
	private RelativeLayout firstCultivatorLayout, secondCultivatorLayout,
			timeLayout;// 第一个培养人， 第二个培养人，时间布局

	private String sessionId;

	/**
	 * One progress dialog serves both loading and submitting; each callback path that ends a
	 * request dismisses it.
	 */
	private ProgressDialog progressDialog23;

	private List<CodeNameEntity> unusedList = new ArrayList<CodeNameEntity>();
	private BaseListAdapter<CodeNameEntity> firstAdapter = null,
			secondAdapter = null;
	/**
	 * The list position of each pick when it was made, used to put the pick back at that place; -1
	 * until a pick is made.
	 */
	private int firstIndex = -1, secondIndex = -1;
	/**
	 * The picked entities; remove and contains match them by CodeNameEntity equality.
	 */
	private CodeNameEntity firstSelected, secondSelected;

	/**
	 * Must run before readArguments, which sets hints and text on these views.
	 */
	private void bindViews() {
		firstCultivatorLayout = (RelativeLayout) findViewById(R.id.rl_grow1);
		secondCultivatorLayout = (RelativeLayout) findViewById(R.id.rl_grow2);
		timeLayout = (RelativeLayout) findViewById(R.id.rl_time);
		firstCultivatorLayout.setOnClickListener(this);
		secondCultivatorLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);

		targetLabel = (TextView) findViewById(R.id.tv_0);
		cultivatorLabel = (TextView) findViewById(R.id.tv_1);
		cultivatorLabel2 = (TextView) findViewById(R.id.tv_2);
		nameText = (TextView) findViewById(R.id.tv_name);
		firstCultivatorText = (TextView) findViewById(R.id.tv_grow1);
		secondCultivatorText = (TextView) findViewById(R.id.tv_grow2);
		timeText = (TextView) findViewById(R.id.tv_time);

		cancelButton = (Button) findViewById(R.id.btn_cancel);
		confirmButton = (Button) findViewById(R.id.btn_sure);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PointGrowDetailActivity.this.finish();
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is sent unless every required field shows text.
				if (validateForm()) {
					progressDialog23.setMessage("提交中...");
					progressDialog23.show();
					final JSONObject json = new JSONObject();
					try {
						// An id left empty falls back to the loaded one. If only the second person
						// is re-picked, the old first id and the new second id are sent.
						json.put("firCultivatorId", firstCultivatorId.equals("") ? loadedFirstId : firstCultivatorId);
						json.put("secCultivatorId", secondCultivatorId.equals("") ? loadedSecondId : secondCultivatorId);
						json.put("operId", operId);
						json.put("operName", nameText.getText().toString());
						json.put("typeId", growType);
						// The date is whatever the time field shows, whether it came from the
						// detail load or from the date dialog.
						json.put("issueDate", timeText.getText().toString());
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					ApiClient.getInstance().loadCurrentTime(PointGrowDetailActivity.this, new SimpleCallback<Object>() {
						@Override
						public void onDataLoaded(CacheRequest<?> request, String data, DataSource dataSource) {
							super.onDataLoaded(request, data, dataSource);
							JsonWrapper jsonObject = JsonWrapper.parse(data);
							if (jsonObject.getString("result").equals("0")) {
								// 获取当前系统timestamp
								String timestamp = jsonObject.getString("info");
								// Same time, nonce and sign scheme as loadDetail, with this
								// endpoint's action name.
								String nonce = NonceUtil.generate(timestamp, "addAppActIntroducerAction.action");
								String sign = SignUtil.sign("sessionid=" + sessionId + "&timestamp=" + timestamp
										+ "&nonce=" + nonce + "/SIGN_SECRET_PLACEHOLDER", "utf-8");
								ApiClient
										.getInstance()
										.addActIntroducer(PointGrowDetailActivity.this,
												sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce
														+ "&sign=" + sign, json.toString(),
												new SubmitCallback());
							} else {
								// The dialog is dismissed here only on failure; on success
								// SubmitCallback dismisses it.
								progressDialog23.dismiss();
								ToastUtil.show(PointGrowDetailActivity.this, jsonObject.getString("msg"));
							}
						}

						@Override
						public void onError(String msg) {
							super.onError(msg);
							progressDialog23.dismiss();
							ToastUtil.show(context, "请求失败，请重试");
						}
					});
				}
			}
		});
	}

	/**
	 * Without extras, growType stays "" and operId stays null; a type other than "1" or "2" leaves
	 * the layout's own labels.
	 */
	private void readArguments() {
		Bundle b = getIntent().getExtras();
		if (b != null && b.size() > 0) {
			growType = b.getString("type");
			operId = b.getString("id");
			switch (growType) {

			// 培养类型(1：指定培养人，2：指定介绍人)
			case "1":
				targetLabel.setText("被培养人");
				firstCultivatorText.setHint("选择培养人");
				secondCultivatorText.setHint("选择培养人");
				cultivatorLabel.setText("培养人");
				cultivatorLabel2.setText("培养人");
				new TitleBar(this, "指定培养人");
				break;
			case "2":
				targetLabel.setText("被介绍人");
				firstCultivatorText.setHint("选择介绍人");
				secondCultivatorText.setHint("选择介绍人");
				cultivatorLabel.setText("介绍人");
				cultivatorLabel2.setText("介绍人");
				new TitleBar(this, "指定介绍人");
				break;
			}
		}

	}

	private class DetailCallback extends SimpleCallback<Object> {

		@Override
		public void onDataLoaded(CacheRequest<?> request, String data, DataSource dataSource) {
			super.onDataLoaded(request, data, dataSource);
			// Dismissed first, so the progress dialog closes whatever the result.
			progressDialog23.dismiss();
			JsonWrapper jsonObject = JsonWrapper.parse(data);
			if (jsonObject.getString("result").equals("0")) {
				JsonWrapper array = jsonObject.getObject("info");
				String culType = array.getString("culType");
				String targetName = array.getString("targetName");
				nameText.setText(targetName);
				String operId = array.getString("operId");

				// Entries are appended, not replaced; loadDetail runs only from onCreate, so the
				// list is filled once.
				JsonWrapper array2 = array.getObject("dyInfoList");
				if (array2 != null && array2.length2() > 0) {
					for (int i = 0; i < array2.length2(); i++) {
						JsonWrapper object = array2.getItem(i);
						String uuid = object.getString("uuid");
						String realName = object.getString("realName");
						final CodeNameEntity codeEntity = new CodeNameEntity(
								uuid, realName);
						selectedList.add(codeEntity);
					}
				}
				// dyCultivator holds the current assignment. The ids are kept for the submit
				// fallback, and the names fill the text fields so validation passes without
				// re-picking.
				JsonWrapper cultivator = array.getObject("dyCultivator");
				String obj_uuid = cultivator.getString("uuid");
				String obj_operId = cultivator.getString("operId");
				String operName = cultivator.getString("operName");
				loadedFirstId = cultivator
						.getString("firCultivatorId");
				String firstCultivatorName = cultivator
						.getString("firCultivatorName");
				loadedSecondId = cultivator
						.getString("secCultivatorId");
				String secondCultivatorName = cultivator
						.getString("secCultivatorName");
				String userType = cultivator.getString("userType");
				String issueDate = cultivator.getString("issueDate");
				String developStage = cultivator.getString("developStage");
				String typeId = cultivator.getString("typeId");
				firstCultivatorText.setText(firstCultivatorName);
				secondCultivatorText.setText(secondCultivatorName);
				nameText.setText(targetName);
				timeText.setText(issueDate);
				// The server's message is shown on success as well as on failure.
				ToastUtil.show(PointGrowDetailActivity.this,
						jsonObject.getString("msg"));
			} else {
				ToastUtil.show(PointGrowDetailActivity.this,
						jsonObject.getString("msg"));
			}

		}

		@Override
		public void onError(String msg) {
			super.onError(msg);
			progressDialog23.dismiss();
		}
	}

	private class SubmitCallback extends SimpleCallback<Object> {

		@Override
		public void onDataLoaded(CacheRequest<?> request, String data, DataSource dataSource) {
			super.onDataLoaded(request, data, dataSource);
			progressDialog23.dismiss();
			JsonWrapper jsonObject = JsonWrapper.parse(data);
			if (jsonObject.getString("result").equals("0")) {
				ToastUtil.show(PointGrowDetailActivity.this,
						jsonObject.getString("msg"));
				// Closing on success returns the user to the calling screen.
				PointGrowDetailActivity.this.finish();
			} else {
				ToastUtil.show(PointGrowDetailActivity.this,
						jsonObject.getString("msg"));
			}
		}

		@Override
		public void onError(String msg) {
			super.onError(msg);
			progressDialog23.dismiss();
		}
	}

	/**
	 * Fetches the server time, derives a nonce for the getAppActIntroducerAction.action endpoint,
	 * signs sessionid, timestamp and nonce, then requests this member's assignment for growType.
	 */
	private void loadDetail() {
		ApiClient.getInstance().loadCurrentTime(PointGrowDetailActivity.this,
				new SimpleCallback<Object>() {

					@Override
					public void onDataLoaded(CacheRequest<?> request, String data, DataSource dataSource) {
						super.onDataLoaded(request, data, dataSource);
						JsonWrapper jsonObject = JsonWrapper.parse(data);
						if (jsonObject.getString("result").equals("0")) {
							// 获取当前系统timestamp
							String timestamp = jsonObject.getString("info");
							String nonce = NonceUtil.generate(timestamp,
									"getAppActIntroducerAction.action");

							String sign = SignUtil.sign("sessionid=" + sessionId
									+ "&timestamp=" + timestamp + "&nonce="
									+ nonce + "/SIGN_SECRET_PLACEHOLDER", "utf-8");

							ApiClient.getInstance().loadActIntroducer(
									PointGrowDetailActivity.this,
									sessionId + "&timestamp=" + timestamp
											+ "&nonce=" + nonce + "&sign="
											+ sign, operId, growType,
									new DetailCallback());
						} else {
							progressDialog23.dismiss();
							ToastUtil.show(PointGrowDetailActivity.this, jsonObject.getString("msg"));
						}
					}

					@Override
					public void onError(String msg) {
						super.onError(msg);
						progressDialog23.dismiss();
						ToastUtil.show(context, "请求失败，请重试");
					}
				});
	}

	/**
	 * Checks the displayed text, not the ids, so loaded names count as chosen. For type "1" with
	 * the first filled and the second empty, it shows "请选择培养人2" and returns false. Any other
	 * growType passes without checks.
	 */
	private boolean validateForm() {
		String nameString = nameText.getText().toString();
		String firstNameString = firstCultivatorText.getText().toString();
		String secondNameString = secondCultivatorText.getText().toString();
		String statusString = timeText.getText().toString();

		if (growType.equals("1")) {
			if (StringUtils.isEmpty(firstNameString)) {
				ToastUtil.show(this, "请选择培养人1");
				return false;
			}
			if (StringUtils.isEmpty(secondNameString)) {
				ToastUtil.show(this, "请选择培养人2");
				return false;
			}
			if (StringUtils.isEmpty(statusString)) {
				ToastUtil.show(this, "请选择日期");
				return false;
			}
		} else if (growType.equals("2")) {
			if (StringUtils.isEmpty(firstNameString)) {
				ToastUtil.show(this, "请选择介绍人1");
				return false;
			}
			if (StringUtils.isEmpty(secondNameString)) {
				ToastUtil.show(this, "请选择介绍人2");
				return false;
			}
			if (StringUtils.isEmpty(statusString)) {
				ToastUtil.show(this, "请选择日期");
				return false;
			}
		}
		return true;
	}

	@Override
	public void onNetworkChanged(int network) {
		super.onNetworkChanged(network);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_grow1:
			// Each dialog is built on its first tap and reused; later taps only refresh its list.
			if (firstDialog == null) {
				firstDialog = new Dialog(this,
						R.style.transparentFrameWindowStyle);
				View view = View.inflate(this, R.layout.dialog_education, null);
				ListView listView = (ListView) view
						.findViewById(R.id.lv_education);
				TextView typeTextView = (TextView) view
						.findViewById(R.id.tv_type);
				typeTextView.setText("选择培养人");

				firstAdapter = new BaseListAdapter<CodeNameEntity>();
				firstAdapter.setHolderClass(this, EducationSelectHolder.class);
				// The listener is registered on the holder class, not the adapter, which is why
				// onDestroy clears it.
				EducationSelectHolder
						.setClickListener(new ItemClickListener<CodeNameEntity>() {
							@Override
							public void onItemClick(CodeNameEntity item,
									int position) {
								// A pick stores id, position and entity, shows the name and closes
								// the dialog.
								firstAdapter.notifyDataSetChanged();
								firstCultivatorId = item.getCode();
								firstIndex = position;
								firstSelected = item;
								firstCultivatorText.setText(item.getName());
								firstDialog.dismiss();
							}
						});
				listView.setAdapter(firstAdapter);
				// The second pick is removed so one person can't fill both slots. When this dialog
				// is first built, firstCultivatorId is still empty, because only this dialog's
				// listener sets it.
				if (!secondCultivatorId.equals("")) {
					selectedList.remove(secondSelected);
					if (!firstCultivatorId.equals("")) {
						selectedList.add(firstIndex, firstSelected);
					}
				}
				firstAdapter.clear();
				firstAdapter.addAll(selectedList);

				firstDialog.setContentView(view);

				Window window = firstDialog.getWindow();

				window.setWindowAnimations(R.style.main_menu_animstyle);
				WindowManager.LayoutParams wl = window.getAttributes();
				wl.x = 0;
				// Setting y to the display height, with full width and wrapped height, places the
				// dialog at the bottom edge.
				wl.y = getWindowManager().getDefaultDisplay().getHeight();
				wl.width = LinearLayout.LayoutParams.MATCH_PARENT;
				wl.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				firstDialog.onWindowAttributesChanged(wl);

				// Touching outside does not close it, so it closes on an item pick or through the
				// dialog's normal cancel path.
				firstDialog.setCanceledOnTouchOutside(false);
				firstDialog.show();
			} else {
				if (!secondCultivatorId.equals("")) {
					selectedList.remove(secondSelected);
					// The first pick is put back only when it is missing, so it is not inserted twice.
					if (!firstCultivatorId.equals("") && !selectedList.contains(firstSelected)) {
						// The index is clamped because the list may be shorter than when the pick
						// was made. With [A,B,C], second picked C and first picked A, reopening
						// the first dialog removes C to give [A,B], and A is already present.
						selectedList.add(Math.min(firstIndex, selectedList.size()), firstSelected);
					}
				}
				firstAdapter.clear();
				firstAdapter.addAll(selectedList);
				firstDialog.show();
			}
			break;
		case R.id.rl_grow2:
			if (secondDialog == null) {
				secondDialog = new Dialog(this,
						R.style.transparentFrameWindowStyle);
				View view = View.inflate(this, R.layout.dialog_education, null);
				ListView listView = (ListView) view
						.findViewById(R.id.lv_education);
				TextView typeTextView = (TextView) view
						.findViewById(R.id.tv_type);
				// Both dialogs use this same title whatever the type.
				typeTextView.setText("选择培养人");

				secondAdapter = new BaseListAdapter<CodeNameEntity>();
				secondAdapter.setHolderClass(this, EducationItemHolder.class);
				EducationItemHolder
						.setClickListener(new ItemClickListener<CodeNameEntity>() {
							@Override
							public void onItemClick(CodeNameEntity item,
									int position) {
								secondAdapter.notifyDataSetChanged();
								secondCultivatorId = item.getCode();
								secondIndex = position;
								secondSelected = item;
								secondCultivatorText.setText(item.getName());
								secondDialog.dismiss();
							}
						});

				listView.setAdapter(secondAdapter);
				// Mirrors the first dialog: the first pick is hidden. secondCultivatorId is still
				// empty when this dialog is built, so the inner block does not run yet.
				if (!firstCultivatorId.equals("")) {
					selectedList.remove(firstSelected);
					if (!secondCultivatorId.equals("")) {
						CodeNameEntity codeName = selectedList.get(secondIndex);
						if (codeName != secondSelected) {
							selectedList.add(secondIndex, secondSelected);
						}
					}
				}
				secondAdapter.clear();
				secondAdapter.addAll(selectedList);
				secondDialog.setContentView(view);

				Window window = secondDialog.getWindow();

				window.setWindowAnimations(R.style.main_menu_animstyle);
				WindowManager.LayoutParams wl = window.getAttributes();
				wl.x = 0;
				wl.y = getWindowManager().getDefaultDisplay().getHeight();
				wl.width = LinearLayout.LayoutParams.MATCH_PARENT;
				wl.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				secondDialog.onWindowAttributesChanged(wl);

				secondDialog.setCanceledOnTouchOutside(false);
				secondDialog.show();
			} else {
				if (!firstCultivatorId.equals("")) {
					selectedList.remove(firstSelected);
					// With [A,B,C], second picked C (index 2) and first picked A, reopening
					// removes A to give [B]. C is missing, so it is inserted at min(2,1)=1, giving
					// [B,C].
					if (!secondCultivatorId.equals("") && !selectedList.contains(secondSelected)) {
						selectedList.add(Math.min(secondIndex, selectedList.size()), secondSelected);
					}
				}
				secondAdapter.clear();
				secondAdapter.addAll(selectedList);
				secondDialog.show();
			}
			break;

		// 时间
		case R.id.rl_time:
			// 弹出提示框
			final DateWheelDialog wheelDialog = new DateWheelDialog(this,
					R.style.transparentFrameWindowStyle);
			// A new date dialog is made on each tap, and the field takes its date whenever it is
			// dismissed, however it closes.
			wheelDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							timeText.setText(wheelDialog.getDate());
						}
					});
			wheelDialog.show();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_point_grow_detail);
		// Shown before the detail load; DetailCallback or an error path dismisses it.
		progressDialog23 = new ProgressDialog(PointGrowDetailActivity.this);
		progressDialog23.setMessage("加载中...");
		progressDialog23.show();

		// Read once here and used by both the detail load and the submit.
		sessionId = PrefsUtil.getString(this, PrefKeys.preferenceFileName,
				"sessionid", "");
		bindViews();
		readArguments();
		// Needs bindViews and readArguments first, since the request sends operId and growType and
		// the callback fills the bound views.
		loadDetail();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The holders keep selection positions and click listeners in static state. Resetting them
		// lets the next instance start fresh, and drops the listeners that capture this activity.
		EducationSelectHolder.selectedPosition = -1;
		EducationItemHolder.selectedPosition = -1;
		EducationSelectHolder.setClickListener(null);
		EducationItemHolder.setClickListener(null);
		// These shared static text-view caches are emptied when this screen closes.
		TextViewRegistry.textViewCacheA.clear();
		TextViewRegistry.textViewCacheB.clear();
		TextViewRegistry.textViewCacheC.clear();
	}
}
