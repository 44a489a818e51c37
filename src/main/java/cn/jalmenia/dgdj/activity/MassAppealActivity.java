/*
 * Collects a public appeal form, validates it on the device and posts it as one JSON string.
 * Service types load once in onCreate into a reusable picker dialog. Start and end dates come from
 * two lazily built wheel dialogs whose dismiss listeners check each other's current values. The
 * get-code button checks the phone, asks the server for a code, keeps the returned code in
 * verifyCode and runs a 60-second countdown. A Timer thread drives that countdown through the
 * main-thread Handler. The location text arrives through an EventBus event after the map screen is
 * opened.
 */
package cn.jalmenia.dgdj.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.config.TextViewRegistry;
import cn.jalmenia.dgdj.event.Event;
import cn.jalmenia.dgdj.event.EventType;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.util.StringUtils;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;
import cn.jalmenia.dgdj.view.DateWheelDialog;
import cn.jalmenia.dgdj.view.ServiceTypeDialog;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 群众诉求
 */
public class MassAppealActivity extends BaseActivity implements OnClickListener {

	/**
	 * View references are filled by findViews, which must run after setContentView; every other
	 * method assumes they are non-null.
	 */
	private EditText serviceNameInput;
	private EditText contentInput;
	private RelativeLayout serviceTypeLayout;
	private TextView startTimeView;
	private TextView endTimeView;
	private EditText durationInput;
	private EditText contactsNameInput;
	private EditText contactsPhoneInput;
	private Button getCodeButton;
	private EditText codeInput;
	private EditText placeInput;
	private LinearLayout locationLayout;
	private Button submitButton;
	private TextView locationView;
	private TextView serviceTypeView;

	private ServiceTypeDialog serviceTypeDialog;

	/**
	 * Trimmed snapshots of the inputs, written by validateForm (and contactsPhoneText also by
	 * validatePhone) and read by onClick when it builds the request, so they are only current
	 * right after a validation call.
	 */
	private String nameText;
	private String contentText;
	private String serviceTypeText;
	private String startTimeText;
	private String endTimeText;
	private String durationText;
	private String contactsNameText;
	private String contactsPhoneText;
	private String codeText;
	private String placeText;

	/**
	 * A new dialog is created for each request and dismissed by that request's callback, so the
	 * callback must not run before onClick assigns it.
	 */
	private ProgressDialog codeProgress;
	private ProgressDialog submitProgress;

	/**
	 * Code issued by the server in VerifyCodeCallback; it stays null until a code request
	 * succeeds, and validateForm compares the typed code against it.
	 */
	private String verifyCode;

	/**
	 * Both are non-null only while a countdown runs; startCountdown tests countdownTask to avoid
	 * starting a second timer.
	 */
	private TimerTask countdownTask;
	private Timer countdownTimer;
	/**
	 * Uuid of the picked service type, sent as serviceType; the visible name in serviceTypeView is
	 * only used for the empty check, so this stays "" until the picker is dismissed once.
	 */
	private String serviceType = "";
	/**
	 * Built with no Looper argument, so messages run on the thread that creates the activity,
	 * which lets the timer thread update the button. what 0 restores the button; what 1 is a
	 * countdown tick carrying the remaining seconds in arg1.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getCodeButton.setText("重新获得验证码");
				getCodeButton.setTextColor(getResources().getColor(R.color.black));
				getCodeButton.setClickable(true);
				break;
			case 1:
				getCodeButton.setText(msg.arg1 + "秒后重新获取");
				// On the final tick, stopCountdown queues a what 0 message, so the white colour
				// set here is soon replaced: the text ends as the retry prompt in black.
				if (msg.arg1 == 0) {
					stopCountdown();
					getCodeButton.setTextColor(getResources().getColor(R.color.white));
					getCodeButton.setClickable(true);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	/**
	 * Pre-decremented on the timer thread before each tick is sent, so starting from 60 the first
	 * tick shows 59 and the 60th tick shows 0 and ends the countdown.
	 */
	private int countdownSeconds = 60;
	/**
	 * Last accepted start and end dates with 1-based months, seeded with today by initDefaultDate;
	 * a rejected pick restores its dialog and label from these.
	 */
	int startYear, endYear, startMonth, endMonth, startDay, endDay;
	/**
	 * Created on first use and then reused, so each dialog keeps its last wheel position between
	 * openings.
	 */
	DateWheelDialog startDialog = null;
	DateWheelDialog endDialog = null;

	/**
	 * caseNum 1 opens the start picker and 2 the end picker; any other value does nothing.
	 */
	private void showTimeDialog(int caseNum) {
		if (caseNum == 1) {
			if (startDialog == null) {
				startDialog = new DateWheelDialog(this, R.style.transparentFrameWindowStyle);
				// On dismiss the picked start is compared with the end dialog's current wheel
				// values by year, then month, then day. Example in one year: end month 3 day 5 and
				// start month 3 day 7 reach the day branch with 5 < 7 and are rejected; start day
				// 5 is equal and is accepted by the else branch.
				startDialog.setOnDismissListener(new OnDismissListener() {
					public void onDismiss(DialogInterface dialogInterface) {
						// If the end picker was never opened, the start is accepted unchecked,
						// because the end fields only hold today's seed values.
						if (endDialog != null) {
							int endYear, endMonth, endDay;
							endYear = endDialog.getYear();
							endMonth = endDialog.getMonth();
							endDay = endDialog.getDay();

							// 开始时间先于结束时间
							if (endYear < startDialog.getYear()) {
								ToastUtil.show(MassAppealActivity.this, "开始时间必须早于结束时间!");
								// Rejecting rolls the wheels and label back to the last accepted
								// start and leaves the stored fields unchanged.
								startDialog.setYear(MassAppealActivity.this.startYear);
								startDialog.setMonth(MassAppealActivity.this.startMonth);
								startDialog.setDay(MassAppealActivity.this.startDay);
								startDialog.refreshDayColumn();
								startTimeView.setText(MassAppealActivity.this.startYear + "-" + MassAppealActivity.this.startMonth + "-"
										+ MassAppealActivity.this.startDay);
							} else if (endYear > startDialog.getYear()) {
								startTimeView.setText(startDialog.getDate());
								MassAppealActivity.this.startYear = startDialog.getYear();
								MassAppealActivity.this.startMonth = startDialog.getMonth();
								MassAppealActivity.this.startDay = startDialog.getDay();
							} else if (endYear == startDialog.getYear()) {
								// 开始时间先于结束时间
								if (endMonth < startDialog.getMonth()) {
									ToastUtil.show(MassAppealActivity.this, "开始时间必须早于结束时间!");
									startDialog.setYear(MassAppealActivity.this.startYear);
									startDialog.setMonth(MassAppealActivity.this.startMonth);
									startDialog.setDay(MassAppealActivity.this.startDay);
									startDialog.refreshDayColumn();
									startTimeView.setText(MassAppealActivity.this.startYear + "-" + MassAppealActivity.this.startMonth + "-"
											+ MassAppealActivity.this.startDay);
								} else if (endMonth > startDialog.getMonth()) {
									startTimeView.setText(startDialog.getDate());
									MassAppealActivity.this.startYear = startDialog.getYear();
									MassAppealActivity.this.startMonth = startDialog.getMonth();
									MassAppealActivity.this.startDay = startDialog.getDay();
								} else if (endMonth == startDialog.getMonth()) {
									// 开始时间先于结束时间
									if (endDay < startDialog.getDay()) {
										ToastUtil.show(MassAppealActivity.this, "开始时间必须早于结束时间!");
										startDialog.setYear(MassAppealActivity.this.startYear);
										startDialog.setMonth(MassAppealActivity.this.startMonth);
										startDialog.setDay(MassAppealActivity.this.startDay);
										startDialog.refreshDayColumn();
										startTimeView.setText(MassAppealActivity.this.startYear + "-" + MassAppealActivity.this.startMonth
												+ "-" + MassAppealActivity.this.startDay);
									} else {
										startTimeView.setText(startDialog.getDate());
										MassAppealActivity.this.startYear = startDialog.getYear();
										MassAppealActivity.this.startMonth = startDialog.getMonth();
										MassAppealActivity.this.startDay = startDialog.getDay();
									}
								}
							}
						} else {
							// With no end dialog yet, the start pick is stored directly.
							startTimeView.setText(startDialog.getDate());
							MassAppealActivity.this.startYear = startDialog.getYear();
							MassAppealActivity.this.startMonth = startDialog.getMonth();
							MassAppealActivity.this.startDay = startDialog.getDay();
						}
					}
				});
			}
			startDialog.show();
			startDialog.setTypeText("选择开始时间");
		} else if (caseNum == 2) {
			if (endDialog == null) {
				endDialog = new DateWheelDialog(this, R.style.transparentFrameWindowStyle);
				// Same check for the end date, with the direction reversed: the end is rejected
				// only when it falls before the start dialog's current date, and an equal day is
				// accepted.
				endDialog.setOnDismissListener(new OnDismissListener() {
					public void onDismiss(DialogInterface dialogInterface) {
						if (startDialog != null) {
							int year, month, day;
							year = startDialog.getYear();
							month = startDialog.getMonth();
							day = startDialog.getDay();
							// 开始时间先于结束时间
							if (year > endDialog.getYear()) {
								ToastUtil.show(MassAppealActivity.this, "结束时间必须晚于开始时间!");
								// Restores the end wheels and label from the last accepted end
								// fields.
								endDialog.setYear(MassAppealActivity.this.endYear);
								endDialog.setMonth(MassAppealActivity.this.endMonth);
								endDialog.setDay(MassAppealActivity.this.endDay);
								endDialog.refreshDayColumn();
								endTimeView.setText(MassAppealActivity.this.endYear + "-" + MassAppealActivity.this.endMonth + "-"
										+ MassAppealActivity.this.endDay);
							} else if (year < endDialog.getYear()) {
								endTimeView.setText(endDialog.getDate());
								MassAppealActivity.this.endYear = endDialog.getYear();
								MassAppealActivity.this.endMonth = endDialog.getMonth();
								MassAppealActivity.this.endDay = endDialog.getDay();
							} else if (year == endDialog.getYear()) {
								// 开始时间先于结束时间
								if (month > endDialog.getMonth()) {
									ToastUtil.show(MassAppealActivity.this, "结束时间必须晚于开始时间!");
									endDialog.setYear(MassAppealActivity.this.endYear);
									endDialog.setMonth(MassAppealActivity.this.endMonth);
									endDialog.setDay(MassAppealActivity.this.endDay);
									endDialog.refreshDayColumn();
									endTimeView.setText(MassAppealActivity.this.endYear + "-" + MassAppealActivity.this.endMonth + "-"
											+ MassAppealActivity.this.endDay);
								} else if (month < endDialog.getMonth()) {
									endTimeView.setText(endDialog.getDate());
									MassAppealActivity.this.endYear = endDialog.getYear();
									MassAppealActivity.this.endMonth = endDialog.getMonth();
									MassAppealActivity.this.endDay = endDialog.getDay();
								} else if (month == endDialog.getMonth()) {
									// 开始时间先于结束时间
									if (day > endDialog.getDay()) {
										ToastUtil.show(MassAppealActivity.this, "结束时间必须晚于开始时间!");
										endDialog.setYear(MassAppealActivity.this.endYear);
										endDialog.setMonth(MassAppealActivity.this.endMonth);
										endDialog.setDay(MassAppealActivity.this.endDay);
										endDialog.refreshDayColumn();
										endTimeView.setText(MassAppealActivity.this.endYear + "-" + MassAppealActivity.this.endMonth + "-"
												+ MassAppealActivity.this.endDay);
									} else if (day < endDialog.getDay()) {
										endTimeView.setText(endDialog.getDate());
										MassAppealActivity.this.endYear = endDialog.getYear();
										MassAppealActivity.this.endMonth = endDialog.getMonth();
										MassAppealActivity.this.endDay = endDialog.getDay();
									} else if (day == endDialog.getDay()) {
										endTimeView.setText(endDialog.getDate());
										MassAppealActivity.this.endYear = endDialog.getYear();
										MassAppealActivity.this.endMonth = endDialog.getMonth();
										MassAppealActivity.this.endDay = endDialog.getDay();
									}
								}
							}
						} else {
							// With no start dialog yet, the end pick is stored unchecked.
							endTimeView.setText(endDialog.getDate());
							MassAppealActivity.this.endYear = endDialog.getYear();
							MassAppealActivity.this.endMonth = endDialog.getMonth();
							MassAppealActivity.this.endDay = endDialog.getDay();
						}
					}
				});
			}
			endDialog.show();
			endDialog.setTypeText("选择结束时间");
		}
	}

	/**
	 * Sends the form JSON as the single jsonStr parameter. A result of "0" shows the server
	 * message and closes the screen. Any other result shows the message and keeps the form for
	 * another try. A transport error only dismisses the progress dialog.
	 */
	private void submitAppeal(String appealJson) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("jsonStr", appealJson);
		ApiClient.getInstance().addServiceItem(this, params, new SimpleCallback<Object>() {

			@Override
			public void onPrepare() {
				super.onPrepare();
			}

			@Override
			public void onDataLoaded(CacheRequest<?> request, String data, DataSource dataSource) {
				super.onDataLoaded(request, data, dataSource);
				submitProgress.dismiss();
				JsonWrapper jsonWrapper = JsonWrapper.parse(data);
				String result = jsonWrapper.getString("result");
				if (result.equals("0")) {
					ToastUtil.show(MassAppealActivity.this, jsonWrapper.getString("msg"));
					finish();
				} else {
					ToastUtil.show(MassAppealActivity.this, jsonWrapper.getString("msg"));
				}
			}

			@Override
			public void onError(String e) {
				super.onError(e);
				submitProgress.dismiss();
			}

		});
	}

	/**
	 * The first tick runs after 100 ms and later ticks every 1000 ms, so the count reaches 0 after
	 * about 60 seconds. The null check keeps a repeated successful code response from adding a
	 * second timer while one is running.
	 */
	private void startCountdown() {
		if (countdownTask == null) {
			countdownTask = new TimerTask() {
				public void run() {
					Message message = new Message();
					message.what = 1;
					message.arg1 = --countdownSeconds;
					messageHandler.sendMessage(message);
				}
			};
			countdownTimer = new Timer();
			countdownTimer.schedule(countdownTask, 100, 1000);
		}
	}

	/**
	 * Cancelling the Timer stops later ticks; resetting to 60 readies the next countdown, and the
	 * what 0 message restores the button text.
	 */
	private void stopCountdown() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		if (countdownTask != null) {
			countdownTask = null;
		}
		countdownSeconds = 60;
		messageHandler.sendEmptyMessage(0);
	}

	/**
	 * Calendar.MONTH is zero-based, hence the +1 so months match the 1-based values the date
	 * dialogs use.
	 */
	private void initDefaultDate() {
		Calendar calendar = Calendar.getInstance();
		startYear = endYear = calendar.get(Calendar.YEAR);
		startMonth = endMonth = calendar.get(Calendar.MONTH) + 1;
		startDay = endDay = calendar.get(Calendar.DAY_OF_MONTH);
	}

	private void bindClickListeners() {
		locationLayout.setOnClickListener(this);
		startTimeView.setOnClickListener(this);
		endTimeView.setOnClickListener(this);
		serviceTypeLayout.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	private void findViews() {
		serviceNameInput = (EditText) findViewById(R.id.et_service_name);
		contentInput = (EditText) findViewById(R.id.et_service_content);
		serviceTypeLayout = (RelativeLayout) findViewById(R.id.rlayout_service_type);
		startTimeView = (TextView) findViewById(R.id.tv_start_time);
		endTimeView = (TextView) findViewById(R.id.tv_end_time);
		durationInput = (EditText) findViewById(R.id.et_service_time);
		contactsNameInput = (EditText) findViewById(R.id.et_connection_people);
		contactsPhoneInput = (EditText) findViewById(R.id.et_connection_type);
		getCodeButton = (Button) findViewById(R.id.btn_get_code);
		codeInput = (EditText) findViewById(R.id.et_code);
		placeInput = (EditText) findViewById(R.id.et_service_place);
		locationLayout = (LinearLayout) findViewById(R.id.llayout_location);
		submitButton = (Button) findViewById(R.id.btn_submit);
		locationView = (TextView) findViewById(R.id.tv_location);
		serviceTypeView = (TextView) findViewById(R.id.tv_service_type);
	}

	/**
	 * Reads every input, then checks them in a fixed order and toasts only the first failure. The
	 * phone format is checked last, after the code match, so an empty place is reported before a
	 * malformed phone. Returns true only when all checks pass.
	 */
	private boolean validateForm() {
		boolean isNoError = false;
		nameText = serviceNameInput.getText().toString().trim();
		contentText = contentInput.getText().toString().trim();
		serviceTypeText = serviceTypeView.getText().toString().trim();
		startTimeText = startTimeView.getText().toString().trim();
		endTimeText = endTimeView.getText().toString().trim();
		durationText = durationInput.getText().toString().trim();
		contactsNameText = contactsNameInput.getText().toString().trim();
		contactsPhoneText = contactsPhoneInput.getText().toString().trim();
		codeText = codeInput.getText().toString().trim();
		placeText = placeInput.getText().toString().trim();
		if (StringUtils.isEmpty(nameText)) {
			ToastUtil.show(this, "请输入诉求名称");
		} else if (StringUtils.isEmpty(contentText)) {
			ToastUtil.show(this, "请输入诉求内容");
		} else if (StringUtils.isEmpty(serviceTypeText)) {
			ToastUtil.show(this, "请选择诉求类型");
		} else if (StringUtils.isEmpty(startTimeText)) {
			ToastUtil.show(this, "请选择开始时间");
		} else if (StringUtils.isEmpty(endTimeText)) {
			ToastUtil.show(this, "请选择结束时间");
		} else if (StringUtils.isEmpty(durationText)) {
			ToastUtil.show(this, "请输入服务时间");
		} else if (StringUtils.isEmpty(contactsNameText)) {
			ToastUtil.show(this, "请输入联系人");
		} else if (StringUtils.isEmpty(contactsPhoneText)) {
			ToastUtil.show(this, "请输入联系方式");
		} else if (StringUtils.isEmpty(codeText)) {
			ToastUtil.show(this, "请输入验证码");
		} else if (!codeText.equals(verifyCode)) {
			ToastUtil.show(this, "请输入正确的验证码");
		} else if (StringUtils.isEmpty(placeText)) {
			ToastUtil.show(this, "请选择输入服务地点");
		} else if (!StringUtils.isPhoneNumber(contactsPhoneText)) {
			ToastUtil.show(this, "请输入正确的手机号");
		} else {
			isNoError = true;
		}
		return isNoError;
	}

	/**
	 * Used before requesting a code; on success contactsPhoneText holds the number that onClick
	 * sends.
	 */
	private boolean validatePhone() {
		boolean isNoError = false;
		contactsPhoneText = contactsPhoneInput.getText().toString().trim();
		if (StringUtils.isEmpty(contactsPhoneText)) {
			ToastUtil.show(this, "请输入手机号");
		} else if (!StringUtils.isPhoneNumber(contactsPhoneText)) {
			ToastUtil.show(this, "请输入正确的手机号");
		} else {
			isNoError = true;
		}
		return isNoError;
	}

	/**
	 * Runs once from onCreate; the picker exists only after this succeeds, and until then tapping
	 * the type row does nothing.
	 */
	private void loadServiceTypes() {
		ApiClient.getInstance().loadDyzrgServiceType(this, new ServiceTypeCallback());
	}

	/**
	 * Result "0" builds the picker from the info object when it is non-empty; "-1" shows the
	 * message and opens the login screen; other results only show the message.
	 */
	private class ServiceTypeCallback extends SimpleCallback<Object> {

		@Override
		public void onDataLoaded(CacheRequest<?> request, String data, DataSource dataSource) {
			super.onDataLoaded(request, data, dataSource);
			JsonWrapper jsonWrapper = JsonWrapper.parse(data);
			String result = jsonWrapper.getString("result");
			if (result.equals("0")) {
				ToastUtil.show(MassAppealActivity.this, jsonWrapper.getString("msg"));
				JsonWrapper infoWrapper = jsonWrapper.getObject("info");
				if (infoWrapper != null && infoWrapper.length2() > 0) {
					serviceTypeDialog = new ServiceTypeDialog(MassAppealActivity.this, R.style.transparentFrameWindowStyle, infoWrapper);
				}
			} else if (result.equals("-1")) {
				ToastUtil.show(MassAppealActivity.this, jsonWrapper.getString("msg"));
				openActivity(LoginActivity.class);
			} else {
				ToastUtil.show(MassAppealActivity.this, jsonWrapper.getString("msg"));
			}
		}

		@Override
		public void onError(String e) {
			super.onError(e);
		}
	}

	/**
	 * Result "0" stores the issued code and starts the countdown; "1" shows the server message;
	 * for any other result, and on error, the progress dialog is only dismissed.
	 */
	private class VerifyCodeCallback extends SimpleCallback<Object> {

		@Override
		public void onDataLoaded(CacheRequest<?> request, String data, DataSource dataSource) {
			super.onDataLoaded(request, data, dataSource);
			JsonWrapper jsonWrapper = JsonWrapper.parse(data);
			String result = jsonWrapper.getString("result");
			codeProgress.dismiss();
			if (result.equals("0")) {
				JsonWrapper infoWrapper = jsonWrapper.getObject("info");
				verifyCode = infoWrapper.getString("code");
				startCountdown();
			} else if (result.equals("1")) {
				ToastUtil.show(MassAppealActivity.this, jsonWrapper.getString("msg"));
			}
		}

		@Override
		public void onError(String e) {
			super.onError(e);
			codeProgress.dismiss();
		}
	}

	@Override
	public void onNetworkChanged(int networkType) {
		super.onNetworkChanged(networkType);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_start_time:
			showTimeDialog(1);
			break;
		case R.id.tv_end_time:
			showTimeDialog(2);
			break;
		case R.id.btn_get_code:
			if (validatePhone()) {
				// A fresh dialog per tap; VerifyCodeCallback dismisses this instance.
				codeProgress = new ProgressDialog(this);
				codeProgress.setMessage("正在获取...");
				codeProgress.show();
				ApiClient.getInstance().sendDdbVerifyCode(this, contactsPhoneText, "1", new VerifyCodeCallback());
			}
			break;
		case R.id.btn_submit:
			if (validateForm()) {
				submitProgress = new ProgressDialog(this);
				submitProgress.setMessage("提交中...");
				submitProgress.show();
				// A JSONException is only printed, and the request is still sent with whatever
				// fields were added. addressPosition comes from the location label and is not
				// validated, so it may be empty.
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("itemtype", "3");
					jsonObject.put("name", nameText);
					jsonObject.put("content", contentText);
					jsonObject.put("serviceType", serviceType);
					jsonObject.put("startDate", startTimeText);
					jsonObject.put("endDate", endTimeText);
					jsonObject.put("duration", durationText);
					jsonObject.put("contactsName", contactsNameText);
					jsonObject.put("contactsPhone", contactsPhoneText);
					jsonObject.put("address", placeText);
					jsonObject.put("addressPosition", locationView.getText().toString().trim());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				submitAppeal(jsonObject.toString());
			}
			break;
		case R.id.rlayout_service_type:
			if (serviceTypeDialog != null) {
				// The listener is set again on each tap; on dismiss it copies the picked name into
				// the row and the uuid into serviceType for submission.
				serviceTypeDialog.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						serviceTypeView.setText(serviceTypeDialog.getSelectedName());
						serviceType = serviceTypeDialog.getSelectedUuid();
					}

				});
				serviceTypeDialog.show();
			}
			break;
		case R.id.llayout_location:
			// The map screen's result returns through the EventBus event handled by
			// onEventMainThread, not through an activity result.
			openActivity(TxMapActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDefaultDate();
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_mass_appeal);
		// Registration lets onEventMainThread receive the location result from the map screen.
		EventBus.getDefault().register(this);
		new TitleBar(this, "群众诉求");
		findViews();
		loadServiceTypes();
		bindClickListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		countdownTask = null;
		messageHandler.removeCallbacksAndMessages(null);
		TextViewRegistry.textViewCacheA.clear();
		TextViewRegistry.textViewCacheB.clear();
		TextViewRegistry.textViewCacheC.clear();
	}

	@Subscribe
	public void onEventMainThread(Event<String> event) {
		if (event.getEventType() == EventType.LAL) {
			locationView.setText(event.getExtraData());
		}
	}

}
