/*
 * Publishes a service item from a single form, after a setup request that fills the contact fields
 * and builds the service-type and district pickers. Setup and submit follow the same pattern:
 * fetch the server time, derive a nonce and signature from it and the session id, then call the
 * action. The start and end date pickers check each other when dismissed and roll back a rejected
 * pick. The location text comes in through an EventBus event. progressDialog12 is created in
 * onCreate and shared by both request chains, which dismiss it when they end in success, failure
 * or error.
 */
package cn.jalmenia.dgdj.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.config.AppState;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.config.TextViewRegistry;
import cn.jalmenia.dgdj.event.Event;
import cn.jalmenia.dgdj.event.EventType;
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
import cn.jalmenia.dgdj.view.CheckSwitchButton;
import cn.jalmenia.dgdj.view.DateWheelDialog;
import cn.jalmenia.dgdj.view.DistrictDialog;
import cn.jalmenia.dgdj.view.MinRelativeLayout;
import cn.jalmenia.dgdj.view.ServiceTypeDialog;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布与需求集成界面
 * 
 */
public class ISendAndNeedActivity extends BaseActivity  {
	private EditText serviceNameInput;
	private EditText serviceContentInput;
	private TextView serviceTypeText;
	private TextView startTimeText;
	private TextView endTimeText;
	private EditText serviceTimeInput;
	private EditText contactNameInput;
	private EditText contactPhoneInput;
	private EditText addressInput;
	private TextView locationText;
	private Button submitButton;
	private RelativeLayout serviceTypeLayout;
	private RelativeLayout locationLayout;

    private MinRelativeLayout choosePlaceLayout;
    private TextView choosePlaceText;

	/**
	 * These strings are filled by validateForm from the trimmed inputs and then read when the
	 * submit JSON is built, so they hold stale or null values until validateForm has run.
	 */
	private String serviceName;
	private String serviceContent;
	private String startDate;
	private String endDate;
	private String duration;
	private String contactsName;
	private String contactsPhone;
	private String address;
	private String addressPosition;
	private String sessionId;
	/**
	 * Empty until the service-type dialog is dismissed, which copies in the selected uuid; it is
	 * sent under the serviceType key.
	 */
	private String serviceTypeId = "";

    /**
     * Copied from signCountInput by validateForm; it is only checked and sent when allowFlag is
     * "1".
     */
    private String limitedOfferNum = "";
	/**
	 * allowSwitch toggles this value and it is sent as sfyxdycj. It also decides whether the
	 * sign-count and deadline checks run and whether limitedOfferNum and bmjzDate are added to the
	 * JSON.
	 */
	private String allowFlag = "0";//默认0-不允许党员报名，1-允许党员报名
    private EditText signCountInput;
	/**
	 * Holds the date from the deadline picker, not the text typed in signDeadlineInput, and
	 * validateForm checks this field rather than the input.
	 */
	private String signDeadline = "";
    private EditText signDeadlineInput;

    private String limitedNeedNum = "";
    private EditText peopleCountInput;
    private LinearLayout signCountLayout;
    private LinearLayout endTimeLayout;
    private CheckSwitchButton allowSwitch;
	/**
	 * District and street codes taken from regionDialog. If addressBroad is still empty,
	 * validateForm rejects the form with the choose-region toast.
	 */
	private String addressBroad = "";
	private String addressSub = "";


	/**
	 * Both dialogs are built only in UserInfoCallback, from the info and organ objects of the
	 * setup response. Until then they are null, and their click handlers show a toast instead of
	 * opening.
	 */
	private ServiceTypeDialog serviceTypeDialog;
	private DistrictDialog regionDialog;

	/**
	 * Last accepted start and end dates, with 1-based months, seeded with today by
	 * initDefaultDate. A rejected pick restores its picker and its text from these values.
	 */
	int startYear;
	int endYear;
	int startMonth;
	int endMonth;
	int startDay;
	int endDay;
	/**
	 * Created the first time each picker is opened and then reused, so the wheels keep their last
	 * position. Each dismiss listener reads the other picker when it exists.
	 */
	DateWheelDialog startDialog = null;
	DateWheelDialog endDialog = null;

	private ProgressDialog progressDialog12;

	/**
	 * Type 1 opens the start picker and type 2 the end picker; any other value does nothing.
	 */
	private void showDateDialog(int type) {
		if (type == 1) {
			if (startDialog == null) {
				startDialog = new DateWheelDialog(ISendAndNeedActivity.this, R.style.transparentFrameWindowStyle);
				startDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						// startYear, startMonth and startDay hold the last accepted start date.
						// They change only when the pick passes the check against the end picker,
						// or when there is no end picker yet.
						if (endDialog != null) {
							// Year, then month, then day are compared, and a start equal to the
							// end is accepted. Example: years equal, end month 3 day 10, start
							// picked as month 3 day 12; months tie and 10 < 12, so the pick is
							// rejected.
							int tempYear = endDialog.getYear();
							int tempMonth = endDialog.getMonth();
							int tempDay = endDialog.getDay();
							if (tempYear < startDialog.getYear()) {
								ToastUtil.show(ISendAndNeedActivity.this, "开始时间必须早于结束时间!");
								// Puts the wheels back on the last accepted start and redraws the
								// day column so it matches the restored month, then rebuilds the
								// text by joining the ints with hyphens and no padding.
								startDialog.setYear(startYear);
								startDialog.setMonth(startMonth);
								startDialog.setDay(startDay);
								startDialog.refreshDayColumn();
								startTimeText.setText(startYear + "-" + startMonth + "-" + startDay);
							} else if (tempYear > startDialog.getYear()) {
								startTimeText.setText(startDialog.getDate());
								startYear = startDialog.getYear();
								startMonth = startDialog.getMonth();
								startDay = startDialog.getDay();
							} else if (tempYear == startDialog.getYear()) {
								if (tempMonth < startDialog.getMonth()) {
									ToastUtil.show(ISendAndNeedActivity.this, "开始时间必须早于结束时间!");
									startDialog.setYear(startYear);
									startDialog.setMonth(startMonth);
									startDialog.setDay(startDay);
									startDialog.refreshDayColumn();
									startTimeText.setText(startYear + "-" + startMonth + "-" + startDay);
								} else if (tempMonth > startDialog.getMonth()) {
									startTimeText.setText(startDialog.getDate());
									startYear = startDialog.getYear();
									startMonth = startDialog.getMonth();
									startDay = startDialog.getDay();
								} else if (tempMonth == startDialog.getMonth()) {
								    if (tempDay < startDialog.getDay()) {
										ToastUtil.show(ISendAndNeedActivity.this, "开始时间必须早于结束时间!");
										startDialog.setYear(startYear);
										startDialog.setMonth(startMonth);
										startDialog.setDay(startDay);
										startDialog.refreshDayColumn();
										startTimeText.setText(startYear + "-" + startMonth + "-" + startDay);
									} else {
										startTimeText.setText(startDialog.getDate());
										startYear = startDialog.getYear();
										startMonth = startDialog.getMonth();
										startDay = startDialog.getDay();
									}
								}
							}
						} else {
							// The end picker has never been opened, so there is nothing to compare
							// with and the pick is taken as is. The endYear, endMonth and endDay
							// defaults are not consulted here.
							startTimeText.setText(startDialog.getDate());
							startYear = startDialog.getYear();
							startMonth = startDialog.getMonth();
							startDay = startDialog.getDay();
						}
					}
				});
			}
			startDialog.show();
			startDialog.setTypeText("选择开始时间");
		} else if (type == 2) {
			if (endDialog == null) {
				endDialog = new DateWheelDialog(ISendAndNeedActivity.this, R.style.transparentFrameWindowStyle);
				endDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						// Mirrors the start check: the end pick is rejected only when it is
						// strictly before the start picker's date, and an equal date is kept.
						if (startDialog != null) {
							int tempYear = startDialog.getYear();
							int tempMonth = startDialog.getMonth();
							int tempDay = startDialog.getDay();
							if (tempYear > endDialog.getYear()) {
								ToastUtil.show(ISendAndNeedActivity.this, "结束时间必须晚于开始时间!");
                                endDialog.setYear(endYear);
                                endDialog.setMonth(endMonth);
                                endDialog.setDay(endDay);
                                endDialog.refreshDayColumn();
								endTimeText.setText(endYear + "-" + endMonth + "-" + endDay);
							} else if (tempYear < endDialog.getYear()) {
								endTimeText.setText(endDialog.getDate());
                                endYear = endDialog.getYear();
                                endMonth = endDialog.getMonth();
                                endDay = endDialog.getDay();
							} else if (tempYear == endDialog.getYear()) {
								if (tempMonth > endDialog.getMonth()) {
									ToastUtil.show(ISendAndNeedActivity.this, "结束时间必须晚于开始时间!");
                                    endDialog.setYear(endYear);
                                    endDialog.setMonth(endMonth);
                                    endDialog.setDay(endDay);
                                    endDialog.refreshDayColumn();
									endTimeText.setText(endYear + "-" + endMonth + "-" + endDay);
								} else if (tempMonth < endDialog.getMonth()) {
                                    endTimeText.setText(endDialog.getDate());
                                    endYear = endDialog.getYear();
                                    endMonth = endDialog.getMonth();
                                    endDay = endDialog.getDay();
								} else if (tempMonth == endDialog.getMonth()) {
									if (tempDay > endDialog.getDay()) {
										ToastUtil.show(ISendAndNeedActivity.this, "结束时间必须晚于开始时间!");
										endDialog.setYear(endYear);
										endDialog.setMonth(endMonth);
										endDialog.setDay(endDay);
										endDialog.refreshDayColumn();
										endTimeText.setText(endYear + "-" + endMonth + "-" + endDay);
									} else {
										endTimeText.setText(endDialog.getDate());
										endYear = endDialog.getYear();
										endMonth = endDialog.getMonth();
										endDay = endDialog.getDay();
									}
								}
							}
						} else {
                            // The start picker has never been opened, so the end pick is accepted
                            // without a check.
                            endTimeText.setText(endDialog.getDate());
                            endYear = endDialog.getYear();
                            endMonth = endDialog.getMonth();
                            endDay = endDialog.getDay();
						}
					}
				});
			}
			endDialog.show();
			endDialog.setTypeText("选择结束时间");
		}
	}

	/**
	 * Submits in two requests. The map starts with jsonStr and sessionid, and timestamp, nonce and
	 * sign are added once the server time arrives, followed by the add-item call.
	 */
	private void submitService(String jsonObject) {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("jsonStr", jsonObject);
		parameters.put("sessionid", sessionId);
		ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
			@Override
			public void onDataLoaded(CacheRequest<?> request, String response,
                                 DataSource source) {
				super.onDataLoaded(request, response, source);
                JsonWrapper json = JsonWrapper.parse(response);
				String result = json.getString("result");
				// A result of "0" means the time request succeeded, and info then carries the
				// timestamp used for the nonce and the signature.
				if(result.equals("0")){
					// 服务器返回的时间戳用于生成随机串和签名
					String ts =  json.getString("info");
					// The nonce is derived from the timestamp and the submit action name, so it
					// differs from the one the setup call makes from the pre action name.
					String nc = NonceUtil.generate(ts, "addAppServiceItemAction.action");
                    // The signed text is the sessionid, timestamp and nonce joined as query pairs
                    // plus a fixed suffix, hashed by SignUtil with utf-8.
                    String sign = SignUtil.sign("sessionid="
                            + sessionId + "&timestamp=" + ts + "&nonce=" + nc
                            + "/SIGN_SECRET_PLACEHOLDER", "utf-8");
					parameters.put("timestamp", ts);
					parameters.put("nonce", nc);
					parameters.put("sign", sign);

					ApiClient.getInstance().addServiceItem(ISendAndNeedActivity.this, parameters,
                            new SimpleCallback<Object>() {
								@Override
								public void onPrepare() {
									super.onPrepare();
								}
								@Override
								public void onDataLoaded(
                                        CacheRequest<?> request, String response,
                                        DataSource source) {
									super.onDataLoaded(request, response, source);
									// The progress dialog is closed before the response is parsed,
									// so it goes away on both the success and the failure branch.
									progressDialog12.dismiss();
                                    JsonWrapper json = JsonWrapper.parse(response);
									String result = json.getString("result");
									if (result.equals("0")) {
										ToastUtil.show(ISendAndNeedActivity.this, json.getString("msg"));
										// On success the activity closes. On any other result it
										// stays open with the form intact, so the user can submit
										// again.
										finish();
									} else {
										ToastUtil.show(ISendAndNeedActivity.this, json.getString("msg"));
									}
								}
								@Override
								public void onError(String message) {
									super.onError(message);
									progressDialog12.dismiss();
								}
							});
				} else {
					progressDialog12.dismiss();
					ToastUtil.show(context, "请求失败，请重试");
				}
			}

			@Override
			public void onError(String message) {
				super.onError(message);
				progressDialog12.dismiss();
				ToastUtil.show(context, "请求失败，请重试");

			}
		});
	};

	/**
	 * The title bar is built only for itemType 1 or 2; for any other value no TitleBar is created.
	 */
	private void initViews() {
		if (AppState.itemType == 1) {
            new TitleBar(this, "我要发布");
		} else if (AppState.itemType == 2) {
            new TitleBar(this, "组织发布");
		}


        choosePlaceLayout = (MinRelativeLayout) findViewById(R.id.rl_choose_place);
        choosePlaceText = (TextView) findViewById(R.id.tv_choose_place);
        choosePlaceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (regionDialog != null) {
                	// The callback is set again on each click. When an item is picked, it reads
                	// the district and street now selected in the dialog, not the clicked entity.
                	regionDialog.setCallback(new ItemClickListener<CodeNameEntity>() {
						@Override
						public void onItemClick(CodeNameEntity codeNameEntity, int position) {
							regionDialog.dismiss();
							addressBroad = regionDialog.getSelectedDistrict().getCode();
							addressSub = regionDialog.getSelectedStreet().getCode();
							// The shown text is a fixed province-and-city prefix followed by the
							// selected district and street names, while only the codes are
							// submitted.
							choosePlaceText.setText("广东省惠州市" + regionDialog.getSelectedDistrict().getName() +
									regionDialog.getSelectedStreet().getName());
						}
					});
					regionDialog.show();
                } else {
					ToastUtil.show(context, "未获取到区域信息");
				}
            }
        });


        endTimeLayout = (LinearLayout) findViewById(R.id.llayout_end_time);

        signCountLayout = (LinearLayout) findViewById(R.id.llayout_party_sign_count);

        allowSwitch = (CheckSwitchButton) findViewById(R.id.cb_allow);

        signCountInput = (EditText) findViewById(R.id.et_sign_count);

        signDeadlineInput = (EditText) findViewById(R.id.et_choose_time_sign);

        peopleCountInput = (EditText) findViewById(R.id.et_people_count);

        // Checking the switch shows the sign-count and deadline rows. Unchecking hides them but
        // keeps their values, which are then ignored because allowFlag is "0".
        allowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    signCountLayout.setVisibility(View.VISIBLE);
                    endTimeLayout.setVisibility(View.VISIBLE);
					allowFlag = "1";
                } else {
					signCountLayout.setVisibility(View.GONE);
                    endTimeLayout.setVisibility(View.GONE);
					allowFlag = "0";
                }
            }
        });


		signDeadlineInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the start and end pickers, a new dialog is made on each click, so it
				// always opens at its own default. Every dismissal writes its date with no range
				// check against the service dates.
				final DateWheelDialog dialog = new DateWheelDialog(context,
                        R.style.transparentFrameWindowStyle);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog1) {
						signDeadlineInput.setText(dialog.getDate());
						signDeadline = dialog.getDate();
					}
				});
				dialog.show();
			}
		});




		locationLayout = (RelativeLayout) findViewById(R.id.rl_location);

		serviceTypeLayout = (RelativeLayout) findViewById(R.id.rl_service_type);

		serviceTypeTextView = (TextView) findViewById(R.id.servece_type);

		serviceNameInput = (EditText) findViewById(R.id.et_service_name);

		serviceContentInput = (EditText) findViewById(R.id.et_service_content);

		serviceTypeText = (TextView) findViewById(R.id.tv_service_type);

		startTimeText = (TextView) findViewById(R.id.tv_start_time);

		endTimeText = (TextView) findViewById(R.id.tv_end_time);

		serviceTimeInput = (EditText) findViewById(R.id.et_service_time);

		contactNameInput = (EditText) findViewById(R.id.et_connection_people);

		contactPhoneInput = (EditText) findViewById(R.id.et_connection_type);
		// Prefilled from the stored name and phone. A successful setup response then replaces them
		// with the server's username and phone.
		contactNameInput.setText(PrefsUtil.getString(this,
                PrefKeys.preferenceFileName, "name", ""));
		contactPhoneInput.setText(PrefsUtil.getString(this,
                PrefKeys.preferenceFileName, "phone", ""));

		addressInput = (EditText) findViewById(R.id.et_service_place);

		locationText = (TextView) findViewById(R.id.tv_location);

		submitButton = (Button) findViewById(R.id.btn_submit);

		locationLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picked location is not returned here; it arrives through onEventMainThread.
				openActivity(TxMapActivity.class);
			}
		});

		startTimeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDateDialog(1);
			}
		});

		endTimeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDateDialog(2);
			}
		});

		serviceTypeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (serviceTypeDialog != null) {
					// Any dismissal copies the dialog's current selection, even if the user closes
					// it without choosing anything new.
					serviceTypeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							serviceTypeText.setText(serviceTypeDialog.getSelectedName());
							serviceTypeId = serviceTypeDialog.getSelectedUuid();
						}
					});
					serviceTypeDialog.show();
				} else {
					ToastUtil.show(context, "未获取到服务类别信息");
				}
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// validateForm also copies the inputs into the fields read below, so it must run
				// before the JSON is built.
				if (validateForm()) {
					progressDialog12.setMessage("提交中...");
					progressDialog12.show();

					JSONObject params = new JSONObject();
					try {
						params.put("itemtype", AppState.itemType);
						params.put("name", serviceName);
						params.put("content", serviceContent);
						params.put("serviceType", serviceTypeId);
						params.put("startDate", startDate);
						params.put("endDate", endDate);
						params.put("duration", duration);
						params.put("contactsName", contactsName);
						params.put("contactsPhone", contactsPhone);
						params.put("address", address);
						params.put("addressPosition", addressPosition);
						params.put("sfyxdycj", allowFlag);
						params.put("addressBroad", addressBroad);
						params.put("addressSub", addressSub);
						// The member sign-up limit and deadline are sent only when sign-up is
						// allowed; limitedNeedNum is always sent.
						if (allowFlag.equals("1")) {
							params.put("limitedOfferNum", limitedOfferNum);
							params.put("bmjzDate", signDeadline);
						}
						params.put("limitedNeedNum", limitedNeedNum);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					submitService(params.toString());
				}
			}
		});
	}

	/**
	 * Calendar months are 0-based, hence the +1. Start and end both begin at today, so a rejected
	 * first pick rolls back to today.
	 */
	private void initDefaultDate() {
		Calendar c = Calendar.getInstance();
		startYear = endYear = c.get(Calendar.YEAR);
		startMonth = endMonth = c.get(Calendar.MONTH) + 1;
		startDay = endDay = c.get(Calendar.DAY_OF_MONTH);
	}

	private TextView serviceTypeTextView;

	@Override
	public void onNetworkChanged(int status) {
		super.onNetworkChanged(status);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Shown before the layout is set and dismissed by the setup chain that loadPreSubmitInfo
        // starts.
        progressDialog12 = new ProgressDialog(this);
		progressDialog12.setMessage("加载中...");
		progressDialog12.show();

		initDefaultDate();

		// FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_i_send_and_need);

		// Registered here and unregistered in onDestroy, so the subscriber receives location
		// events only while the activity exists.
		EventBus.getDefault().register(this);
		sessionId = PrefsUtil.getString(context, PrefKeys.preferenceFileName,
                "sessionid", "");
		initViews();
		// Runs after initViews because its callback writes into the contact inputs and builds the
		// dialogs that the click handlers test for null.
		loadPreSubmitInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// These are static caches in TextViewRegistry, so clearing them here affects any other
		// code that uses them.
		TextViewRegistry.textViewCacheA.clear();
		TextViewRegistry.textViewCacheB.clear();
		TextViewRegistry.textViewCacheC.clear();
	}

	@Subscribe
	public void onEventMainThread(Event<String> event) {
		if (event.getEventType() == EventType.LAL) {
			locationText.setText(event.getExtraData());
		}
	}

	/**
	 * Same time-then-sign pattern as submitService, but with the pre action name. The parameter
	 * string starts with the session id value, followed by the timestamp, nonce and sign pairs.
	 */
	private void loadPreSubmitInfo() {
		ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
			@Override
			public void onDataLoaded(CacheRequest<?> request, String response,
                                 DataSource source) {
				super.onDataLoaded(request, response, source);
                JsonWrapper json = JsonWrapper.parse(response);
				String result = json.getString("result");
				if(result.equals("0")){
					String ts = json.getString("info");
					String nc = NonceUtil.generate(ts, "addAppServiceItemPreAction.action");
					String sign = SignUtil.sign("sessionid="+sessionId+"&timestamp="+ts+"&nonce="+nc+"/SIGN_SECRET_PLACEHOLDER", "utf-8");
					String param = sessionId+"&timestamp="+ts+"&nonce="+nc+"&sign="+sign;
                    ApiClient.getInstance().loadAddPreServiceItem(ISendAndNeedActivity.this,param , new UserInfoCallback());
				} else {
					progressDialog12.dismiss();
					ToastUtil.show(context, "请求失败，请重试");
				}
			}

			@Override
			public void onError(String message) {
				super.onError(message);
				progressDialog12.dismiss();
				ToastUtil.show(context, "请求失败，请重试");
			}
		});
	}

	/**
	 * On "0" it fills the contact fields and builds the two dialogs, on "-1" it opens the login
	 * screen, and on any other result it only shows the message.
	 */
	private class UserInfoCallback extends SimpleCallback<Object> {
		@Override
		public void onDataLoaded(CacheRequest<?> request, String response,
                             DataSource source) {
			super.onDataLoaded(request, response, source);
			progressDialog12.dismiss();
            JsonWrapper json = JsonWrapper.parse(response);
			String result = json.getString("result");
			if (result.equals("0")) {
				String name = json.getString("username");
				String phone = json.getString("phone");
				contactNameInput.setText(name);
				contactPhoneInput.setText(phone);
				ToastUtil.show(ISendAndNeedActivity.this, json.getString("msg"));
				JsonWrapper infoJson = json.getObject("info");
				JsonWrapper organJson = json.getObject("organ");
				// Each dialog is created only when its object is present and length2 is above
				// zero, otherwise the field stays null.
				if (infoJson != null && infoJson.length2() > 0) {
					serviceTypeDialog = new ServiceTypeDialog(
                            ISendAndNeedActivity.this,
							R.style.transparentFrameWindowStyle, infoJson);
				}
				if (organJson != null && organJson.length2() > 0) {
					regionDialog = new DistrictDialog(
                            ISendAndNeedActivity.this,
							R.style.transparentFrameWindowStyle, organJson);
				}
			} else if (result.equals("-1")) {
				ToastUtil.show(ISendAndNeedActivity.this, json.getString("msg"));
				// The login screen is opened without finishing this activity.
				openActivity(LoginActivity.class);
			} else {
				ToastUtil.show(ISendAndNeedActivity.this, json.getString("msg"));
			}
		}
		@Override
		public void onError(String message) {
			super.onError(message);
			progressDialog12.dismiss();
		}
	}

	/**
	 * Checks the fields in a fixed order and stops at the first failure, so at most one toast is
	 * shown per tap.
	 */
	private Boolean validateForm() {
		serviceName = serviceNameInput.getText().toString().trim();
		serviceContent = serviceContentInput.getText().toString().trim();
		startDate = startTimeText.getText().toString().trim();
		endDate = endTimeText.getText().toString().trim();
		duration = serviceTimeInput.getText().toString().trim();
		contactsName = contactNameInput.getText().toString().trim();
		contactsPhone = contactPhoneInput.getText().toString().trim();
		address = addressInput.getText().toString().trim();
		addressPosition = locationText.getText().toString().trim();

		// These two counts are copied without trim, unlike the other inputs.
		limitedOfferNum = signCountInput.getText().toString();
		limitedNeedNum = peopleCountInput.getText().toString();

		Boolean flag = true;
		if (StringUtils.isEmpty(serviceName)) {
			ToastUtil.show(context, "请填写服务名称");
			flag = false;
		} else if (StringUtils.isEmpty(serviceContent)) {
			ToastUtil.show(context, "请填写服务内容");
			flag = false;
		} else if (StringUtils.isEmpty(startDate)) {
			ToastUtil.show(context, "请选择开始时间");
			flag = false;
		} else if (StringUtils.isEmpty(endDate)) {
			ToastUtil.show(context, "请选择结束时间");
			flag = false;
		} else if (StringUtils.isEmpty(duration)) {
			ToastUtil.show(context, "请填写服务时长");
			flag = false;
		} else if (StringUtils.isEmpty(contactsName)) {
			ToastUtil.show(context, "请填写联系人");
			flag = false;
		} else if (StringUtils.isEmpty(contactsPhone)) {
			ToastUtil.show(context, "请填写联系方式");
			flag = false;
		} else if (!StringUtils.isPhoneNumber(contactsPhone)) {
			ToastUtil.show(context, "请填写正确的联系方式");
			flag = false;
		} else if (StringUtils.isEmpty(address)) {
			ToastUtil.show(context, "请填写服务地点");
			flag = false;
		} else if (StringUtils.isEmpty(addressPosition)) {
			ToastUtil.show(context, "请填写服务地点位置");
			flag = false;
		} else if (StringUtils.isEmpty(limitedOfferNum) && allowFlag.equals("1")) {
            ToastUtil.show(context, "请填写允许党员报名的数量");
            flag = false;
        } else if (StringUtils.isEmpty(signDeadline) && allowFlag.equals("1")) {
            ToastUtil.show(context, "请选择报名截止日期");
            flag = false;
        } else if (StringUtils.isEmpty(limitedNeedNum)) {
            ToastUtil.show(context, "请填写可服务群众数量");
            flag = false;
        } else if (StringUtils.isEmpty(addressBroad)) {
			ToastUtil.show(context, "请选择地区");
			flag = false;
		}
		return flag;
	}
}
