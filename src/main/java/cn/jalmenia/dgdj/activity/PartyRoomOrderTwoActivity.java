/*
 * Drives a form where a citizen files a problem report with a representative identified by the
 * launching intent. The user picks a sex and two problem categories from dialogs, types contact
 * details, requests an SMS code for the phone number, then submits. Getting a code calls
 * sendDdbVerifyCode, whose response supplies a session id and the code the typed value must match;
 * success starts a 60-second timer that relabels the code button once a second through
 * countdownHandler on the main thread. Submitting first runs validateSubmit, which also copies the
 * trimmed field texts into the fields the request map reads, then sends the map through
 * addConsultationToDdb and, on success, opens the result screen and closes this one.
 */
package cn.jalmenia.dgdj.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.CodeNameEntity;
import cn.jalmenia.dgdj.util.StringUtils;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

import cn.jalmenia.dgdj.http.ApiClient;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PartyRoomOrderTwoActivity extends BaseActivity {

	private TextView partyRoomNameText;
	private TextView partyRoomPositionText;
	private EditText titleInput;
	private EditText nameInput;
	private TextView sexText;
	private EditText phoneInput;
	private EditText codeInput;
	private EditText emailInput;
	private EditText positionInput;
	private EditText problemInput;
	private EditText ageInput;
	private Button getCodeButton;
	
	private LinearLayout sexLayout;
	private Dialog sexDialog;
	/**
	 * Holds "1" or "2" after a choice in the sex dialog; it is empty until then and is sent as is.
	 */
	private String sexId = "";
	
	private TextView problemTypeText;
	private TextView problemSortText;
	private Dialog selectDialog;
	/**
	 * Backing list for whichever selection dialog is open; refilled by showSelectDialog and read
	 * by position in SelectItemAdapter.
	 */
	private List<CodeNameEntity> questionItems = new ArrayList<CodeNameEntity>();
	/**
	 * Codes chosen in the type and sort dialogs; they stay empty strings until picked, so no row
	 * shows the green mark before a choice.
	 */
	private String problemTypeId = "";
	private String problemSortId = "";
	private SelectItemAdapter selectAdapter;
	
	private Button commitButton;
	private String verifyCode;
	private String verifyCodeSessionId;
	/**
	 * Code returned by the send-code response; validateSubmit rejects any typed code that does not
	 * equal it, so submitting before a code has been sent fails at that check while this is null.
	 */
	private String expectedCode;
	private ProgressDialog submitDialog;

	private String ddbId, realName, studioId, duty;
	private String peopleName;
	private String peoplePhone;
	private String consultContent;
	private String consultTheme;
	
	private TimerTask countdownTask;
	private Timer countdownTimer;
	private ProgressDialog codeProgressDialog;
	
	/**
	 * Runs on the main thread so timer ticks can change the button: what 0 restores the button
	 * after a reset, and what 1 shows the seconds left carried in arg1.
	 */
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getCodeButton.setText("重新获得验证码");
				getCodeButton.setTextColor(getResources().getColor(R.color.black));
				getCodeButton.setClickable(true);
				break;
			case 1:
				getCodeButton.setText(msg.arg1 + "秒后重新获取");
				// At zero, stopCountdown cancels the timer and queues a what 0 message, which is
				// handled after this one and so replaces this text and the white color with the
				// retry label in black.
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
	 * Seconds left; it is decremented on the timer thread before each message, so the first tick
	 * shows 59 and the sixtieth shows 0.
	 */
	private int countdownSeconds = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps the window, with its phone number and personal details, out of
		// screenshots and non-secure displays.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_partyroom_order_two);
		new TitleBar(this, "反映问题登记表");
		// Representative id, duty, display name and studio id come from the launching intent; duty
		// and name are shown at the top, and the two ids go into the submit request.
		ddbId = getIntent().getStringExtra("id");
		duty = getIntent().getStringExtra("duty");
		realName = getIntent().getStringExtra("realName");
		studioId = getIntent().getStringExtra("ddbStudioId");
		initViews();
	}

	@Override
	public void onNetworkChanged(int networkType) {
		super.onNetworkChanged(networkType);
	}

	@Override
	protected void onDestroy() {
		// Cancels the timer and drops queued messages so no tick reaches the handler and its
		// button after the activity is gone.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		countdownTask = null;
		countdownHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Rebuilds questionItems for the requested list and shows a new dialog over it on every call;
	 * type 1 lists ten problem types coded 1 to 10, type 2 lists four problem sorts coded 1 to 4,
	 * and any other type leaves the list empty.
	 */
	private void showSelectDialog(final int type) {
		questionItems.clear();
		if (type == 1) {
			CodeNameEntity a1 = new CodeNameEntity("1", "党的建设");
			CodeNameEntity a2 = new CodeNameEntity("2", "经济发展");
			CodeNameEntity a3 = new CodeNameEntity("3", "创新创业");
			CodeNameEntity a4 = new CodeNameEntity("4", "文化教育");
			CodeNameEntity a5 = new CodeNameEntity("5", "环境卫生");
			CodeNameEntity a6 = new CodeNameEntity("6", "就业保障");
			CodeNameEntity a7 = new CodeNameEntity("7", "交通运输");
			CodeNameEntity a8 = new CodeNameEntity("8", "社会治安");
			CodeNameEntity a9 = new CodeNameEntity("9", "土地房屋");
			CodeNameEntity a10 = new CodeNameEntity("10", "其他");
			questionItems.add(a1);
			questionItems.add(a2);
			questionItems.add(a3);
			questionItems.add(a4);
			questionItems.add(a5);
			questionItems.add(a6);
			questionItems.add(a7);
			questionItems.add(a8);
			questionItems.add(a9);
			questionItems.add(a10);
		} else if (type == 2) {
			CodeNameEntity b1 = new CodeNameEntity("1", "建议");
			CodeNameEntity b2 = new CodeNameEntity("2", "咨询");
			CodeNameEntity b3 = new CodeNameEntity("3", "投诉");
			CodeNameEntity b4 = new CodeNameEntity("4", "其他");
			questionItems.add(b1);
			questionItems.add(b2);
			questionItems.add(b3);
			questionItems.add(b4);
		}
		View inflate = getLayoutInflater().inflate(
				R.layout.dialog_select_job, null);
		selectDialog = new Dialog(this,
				R.style.transparentFrameWindowStyle);
		selectDialog.setContentView(inflate, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView title = (TextView) selectDialog.findViewById(R.id.tv_title);
		if (type == 1) {
			title.setText("选择问题类型");
		} else if (type == 2) {
			title.setText("选择问题分类");
		}
		ListView selectView = (ListView) selectDialog
				.findViewById(R.id.lv_change_role);
		RelativeLayout dismissView = (RelativeLayout) selectDialog
				.findViewById(R.id.rl_dismiss);
		dismissView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectDialog.dismiss();
			}
		});
		// The adapter keeps the type so a row click writes problemTypeId for 1 or problemSortId
		// for 2.
		selectAdapter = new SelectItemAdapter(type);
		selectView.setAdapter(selectAdapter);
		Window window = selectDialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();

		wl.x = 0;
		// The window spans the full width and its y offset is the display height, shown with the
		// menu animation; the sex dialog uses the same setup.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		selectDialog.onWindowAttributesChanged(wl);
		// Touching outside closes this list without changing the current choice.
		selectDialog.setCanceledOnTouchOutside(true);
		selectDialog.show();
	}

	/**
	 * Called from SendCodeCallback after a successful send; closes the progress dialog and locks
	 * the button until the countdown ends.
	 */
	private void startCountdown() {
		codeProgressDialog.dismiss();
		getCodeButton.setClickable(false);
		// Only one timer runs at a time: while countdownTask is set, a repeat call only relocks
		// the button, and stopCountdown clears it for the next round.
		if (countdownTask == null) {
			countdownTask = new TimerTask() {
				public void run() {
					Message message = new Message();
					message.what = 1;
					message.arg1 = --countdownSeconds;
					countdownHandler.sendMessage(message); // 告诉主线程执行任务
				}
			};

			countdownTimer = new Timer();
			// First tick after 100 ms, then one per second, so the label runs from 59 down to 0 in
			// about a minute.
			countdownTimer.schedule(countdownTask, 100, 1000);
		}
	}

	/**
	 * Resets countdownSeconds to 60 so the next send starts a full minute again, and queues what 0
	 * to restore the button.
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
		countdownHandler.sendEmptyMessage(0);
	}
	
	private void initViews() {
		problemTypeText = (TextView) findViewById(R.id.tv_problem_type);
		problemSortText = (TextView) findViewById(R.id.tv_problem_sort);
		commitButton = (Button) findViewById(R.id.btn_commit);
		getCodeButton = (Button) findViewById(R.id.btn_get_code);
		partyRoomNameText = (TextView) findViewById(R.id.tv_partyroom_name);
		partyRoomPositionText = (TextView) findViewById(R.id.tv_partyroom_position);
		titleInput = (EditText) findViewById(R.id.edit_title);
		nameInput = (EditText) findViewById(R.id.edit_name);
		sexText = (TextView) findViewById(R.id.tv_sex);
		phoneInput = (EditText) findViewById(R.id.edit_phone);
		codeInput = (EditText) findViewById(R.id.edit_code);
		emailInput = (EditText) findViewById(R.id.edit_email);
		positionInput = (EditText) findViewById(R.id.edit_position);
		problemInput = (EditText) findViewById(R.id.edit_problem);
		ageInput = (EditText) findViewById(R.id.edit_age);
		sexLayout = (LinearLayout) findViewById(R.id.llayout_sex);
		
		partyRoomNameText.setText(realName);
		partyRoomPositionText.setText(duty);
		
		commitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// validateSubmit must run first because it fills peopleName, peoplePhone,
				// verifyCode, consultContent and consultTheme, which the map below reads.
				if (validateSubmit()) {
					submitDialog = new ProgressDialog(context);
					submitDialog.setMessage("正在提交...");
					submitDialog.setCanceledOnTouchOutside(false);
					submitDialog.show();
					// Keys are the request parameters; age, duty and email are read straight from
					// their inputs and may be empty because validateSubmit does not check them,
					// while wtlx and wtfl carry the problem type and sort codes.
					Map<String, Object> mData = new HashMap<String, Object>();
					mData.put("ddbId", ddbId);
					mData.put("ddbStudioId", studioId);
					mData.put("consultTheme", consultTheme);
					mData.put("peopleName", peopleName);
					mData.put("sexId", sexId);
					mData.put("peoplePhone", peoplePhone);
					mData.put("peopleAge", ageInput.getText().toString().trim());
					mData.put("peopleDuty", positionInput.getText().toString().trim());
					mData.put("consultContent", consultContent);
					mData.put("peopleEmail", emailInput.getText().toString().trim());
					mData.put("peopleDuty", positionInput.getText().toString().trim());
					// The session id from the send-code response ties the typed code to that send.
					mData.put("verifyCodeSessionId", verifyCodeSessionId);
					mData.put("code", verifyCode);
					mData.put("wtlx", problemTypeId);
					mData.put("wtfl", problemSortId);
					ApiClient.getInstance().addConsultationToDdb(PartyRoomOrderTwoActivity.this, mData, new CommitCallback());
				}
			}
		});
		
		getCodeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// validatePhone stores the trimmed number in peoplePhone, and that is the number
				// the code is sent to; the "2" argument is passed as is.
				if (validatePhone()) {
					codeProgressDialog = new ProgressDialog(PartyRoomOrderTwoActivity.this);
					codeProgressDialog.setMessage("正在获取...");
					codeProgressDialog.show();
					ApiClient.getInstance().sendDdbVerifyCode(PartyRoomOrderTwoActivity.this, peoplePhone, "2", new SendCodeCallback());
				}
			}
		});
		
		sexLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The sex dialog is built once and reused; later clicks only show it again, and
				// its click handlers keep the orange mark on the chosen option.
				if (sexDialog == null) {
					sexDialog = new Dialog(
							PartyRoomOrderTwoActivity.this,
							R.style.transparentFrameWindowStyle);
					View view = View
							.inflate(
									PartyRoomOrderTwoActivity.this,
									R.layout.dialog_sex,
									null);
					sexDialog.setContentView(view);
					TextView man = (TextView) sexDialog
							.findViewById(R.id.tv_man);
					TextView women = (TextView) sexDialog
							.findViewById(R.id.tv_women);
					// Marks the current choice in orange when the dialog is first built; with no
					// choice yet, both options keep their layout colors.
					if (sexId
							.equals("1")) {
						man.setTextColor(getResources()
								.getColor(R.color.orange));
						women
								.setTextColor(getResources()
										.getColor(R.color.black));
					} else if (sexId.equals("2")) {
						man.setTextColor(getResources().getColor(R.color.black));
						women.setTextColor(getResources().getColor(R.color.orange));
					}
					man.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							sexId = "1";
							sexText.setText("男");
							man.setTextColor(getResources().getColor(R.color.orange));
							women.setTextColor(getResources().getColor(R.color.black));
							sexDialog.dismiss();
						}
					});
					women.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							sexId = "2";
							sexText.setText("女");
							man.setTextColor(getResources().getColor(R.color.black));
							women.setTextColor(getResources().getColor(R.color.orange));
							sexDialog.dismiss();
						}
					});
					Window window = sexDialog.getWindow();
					window.setWindowAnimations(R.style.main_menu_animstyle);
					WindowManager.LayoutParams wl = window.getAttributes();
					wl.x = 0;
					wl.y = getWindowManager().getDefaultDisplay().getHeight();
					wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
					wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					sexDialog.onWindowAttributesChanged(wl);
					sexDialog.setCanceledOnTouchOutside(false);
					sexDialog.show();
					// Back closes the dialog and consumes the key, since touching outside does not
					// close this one.
					sexDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								dialog.dismiss();
								return true;
							}
							return false;
						}
					});
				} else {
					sexDialog.show();
				}
			}
		});
		
		problemTypeText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSelectDialog(1);
			}
		});
		
		problemSortText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSelectDialog(2);
			}
		});
		
	}

	/**
	 * Handles the send-code response: result "0" stores the session id and expected code from info
	 * and starts the countdown, and "1" shows the server message; on a network error it only
	 * closes the progress dialog.
	 */
	private class SendCodeCallback extends SimpleCallback<Object> {

		@Override
		public void onDataLoaded(CacheRequest<?> request, String rawJsonData,
				DataSource dataSource) {
			super.onDataLoaded(request, rawJsonData, dataSource);
			JsonWrapper json = JsonWrapper.parse(rawJsonData);
			String result = json.getString("result");
			if (result.equals("0")) {
				codeProgressDialog.dismiss();
				JsonWrapper infoObject = json.getObject("info");
				verifyCodeSessionId = infoObject.getString("verifyCodeSessionId");
				expectedCode = infoObject.getString("code");
				startCountdown();
			} else if (result.equals("1")) {
				codeProgressDialog.dismiss();
				ToastUtil.show(PartyRoomOrderTwoActivity.this, json.getString("msg"));
			}
		}

		@Override
		public void onError(String op) {
			super.onError(op);
			codeProgressDialog.dismiss();
		}

	}
	
	/**
	 * Handles the submit response: result "0" passes acceptanceNumber to the result screen and
	 * finishes this activity so back does not return to the filled form, and "1" shows the server
	 * message and leaves the form open for correction.
	 */
	private class CommitCallback extends SimpleCallback<Object> {

		@Override
		public void onDataLoaded(CacheRequest<?> request, String rawJsonData,
				DataSource dataSource) {
			super.onDataLoaded(request, rawJsonData, dataSource);
			JsonWrapper json = JsonWrapper.parse(rawJsonData);
			String result = json.getString("result");
			if (result.equals("0")) {
				submitDialog.dismiss();
				String acceptanceNumber = json.getString("acceptanceNumber"); //受理编号
				Bundle bundle = new Bundle();
				bundle.putString("acceptanceNumber", acceptanceNumber);
				openActivity(PartyRoomOrderResultActivity.class, bundle);
				finish();
			} else if (result.equals("1")) {
				submitDialog.dismiss();
				ToastUtil.show(PartyRoomOrderTwoActivity.this, json.getString("msg"));
			}
		}

		@Override
		public void onError(String op) {
			super.onError(op);
			submitDialog.dismiss();
		}

	}

	/**
	 * Checks fields in a fixed order and shows a toast only for the first failure: name, title,
	 * phone presence and format, code presence, problem text, then equality with the code from the
	 * send response; each value it reads is also kept in a field for the request.
	 */
	private boolean validateSubmit() {
		peopleName = nameInput.getText().toString().trim();
		peoplePhone = phoneInput.getText().toString().trim();
		verifyCode = codeInput.getText().toString().trim();
		consultContent = problemInput.getText().toString().trim();
		consultTheme = titleInput.getText().toString().trim();
		if (StringUtils.isEmpty(peopleName)) {
			ToastUtil.show(this, "请输入姓名");
			return false;
		} else if (StringUtils.isEmpty(consultTheme)) {
			ToastUtil.show(this, "请输入反映的问题");
			return false;
		} else if (StringUtils.isEmpty(peoplePhone)) {
			ToastUtil.show(this, "请输入手机号");
			return false;
		} else if (!StringUtils.isPhoneNumber(peoplePhone)) {
			ToastUtil.show(this, "请输入正确的手机号");
			return false;
		} else if (StringUtils.isEmpty(verifyCode)) {
			ToastUtil.show(this, "请输入验证码");
			return false;
		} else if (StringUtils.isEmpty(consultContent)) {
			ToastUtil.show(this, "请输入问题");
			return false;
		} else if (!verifyCode.equals(expectedCode)) {
			ToastUtil.show(this, "请输入正确的验证码");
			return false;
		}
		return true;
	}
	
	/**
	 * Same phone checks as validateSubmit, run before requesting a code so the SMS goes to a
	 * well-formed number.
	 */
	private boolean validatePhone() {
		peoplePhone = phoneInput.getText().toString().trim();
		if (StringUtils.isEmpty(peoplePhone)) {
			ToastUtil.show(this, "请输入手机号");
			return false;
		} else if (!StringUtils.isPhoneNumber(peoplePhone)) {
			ToastUtil.show(this, "请输入正确的手机号");
			return false;
		}
		return true;
	}
	
	/**
	 * Lists questionItems for the open selection dialog; selectType picks which chosen id marks a
	 * row green and which id and label a row click updates.
	 */
	private class SelectItemAdapter extends BaseAdapter {
		private int selectType;
		
		public SelectItemAdapter(int type) {
			this.selectType = type;
		}

		@Override
		public int getCount() {
			return questionItems.size();
		}

		@Override
		public Object getItem(int position) {
			return questionItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows keep their looked-up views in the ViewHolder tag, so findViewById runs
			// only when a row is first inflated.
			if (convertView == null) {
				convertView = View.inflate(PartyRoomOrderTwoActivity.this, R.layout.item_change_role, null);
				holder = new ViewHolder();
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
				holder.checkIcon = (ImageView) convertView.findViewById(R.id.img_choose);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.nameText.setText(questionItems.get(position).getName());
			if (selectType == 1) {
				// Example: after picking 经济发展, problemTypeId is "2", so only the row with code "2"
				// gets the green icon when the type list is opened again.
				if (problemTypeId.equals(questionItems.get(position).getCode())) {
					holder.checkIcon.setBackgroundResource(R.mipmap.icon_information_switch_roles_green);
				} else {
					holder.checkIcon.setBackgroundResource(R.mipmap.icon_information_switch_roles_gray);
				}
			} else if (selectType == 2) {
				if (problemSortId.equals(questionItems.get(position).getCode())) {
					holder.checkIcon.setBackgroundResource(R.mipmap.icon_information_switch_roles_green);
				} else {
					holder.checkIcon.setBackgroundResource(R.mipmap.icon_information_switch_roles_gray);
				}
			}
			
			// The listener is reattached on every bind so a recycled row acts for its current
			// position; a click stores the code, shows the name and closes the dialog.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (selectType == 1) {
						problemTypeId = questionItems.get(position).getCode();
						problemTypeText.setText(questionItems.get(position).getName());
					} else if (selectType == 2) {
						problemSortId = questionItems.get(position).getCode();
						problemSortText.setText(questionItems.get(position).getName());
					}
					selectDialog.dismiss();
				}
			});
			
			return convertView;
		}

		private class ViewHolder {
			private TextView nameText;
			private ImageView checkIcon;
		}
	}
}
