/*
 * Shows the details of one duty item. onCreate reads the id and name extras and the stored session
 * id, looks up the views and attaches five list adapters, then calls loadDetail. loadDetail makes
 * two chained requests. The first fetches the server time, and the second uses that time, a nonce
 * and a signature to fetch the detail. The detail's fields then fill the text views, the map
 * marker and the five lists. Each adapter wraps one of the activity's list fields directly, so
 * adding a row changes that field. A list with no entries is hidden and its matching empty-state
 * text is shown instead.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.EvaluateItem;
import cn.jalmenia.dgdj.model.JoinMember;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;
import cn.jalmenia.dgdj.view.MyListView;

import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.tencent.tencentmap.mapsdk.map.UiSettings;

import java.util.ArrayList;
import java.util.List;

public class PartyDutyDetailActivity extends BaseActivity
{

	private TextView addressView;
	private ListView evaluateListView;
	private ListView peopleEvaluateListView;
	private LinearLayout addressLayout;
	private TextView joinNoneView;
	private TextView claimNoneView;
	private TextView partyEvaluateNoneView;
	private TextView peopleEvaluateNoneView;

	private ServiceAdapter joinAdapter;
	private ServiceAdapter claimAdapter;
	private EvaluateAdapter evaluateAdapter;
	private EvaluateAdapter peopleEvaluateAdapter;
	private EvaluateAdapter peopleEvaluateToAdapter;

	/**
	 * Filled by ButterKnife.bind in onCreate rather than by findViewById, so it must stay
	 * non-private for the binder to assign it.
	 */
	@Bind(R.id.lv_people_evaluate_to)
	MyListView lvPeopleEvaluateTo;
	private String dutyName;
	@Bind(R.id.tv_people_evaluate_to_none)
	TextView tvPeopleEvaluateToNone;
	private String dutyId;
	private String sessionId;
	private TextView titleNameView;
	private TextView titleView;
	private TextView typeView;
	private TextView timeView;
	private TextView personView;
	private TextView startTimeView;
	private TextView providerView;
	private TextView numView;
	private TextView phoneView;
	private TextView endTimeView;
	private TextView contentView;
	private ListView joinListView;
	private ListView claimListView;
	/**
	 * These five lists are handed to the adapters without copying. Each adapter's add method
	 * appends to the same object that these fields hold.
	 */
	private List<JoinMember> joinItems = new ArrayList<JoinMember>();
	private List<JoinMember> claimItems = new ArrayList<JoinMember>();
	private List<EvaluateItem> evaluateItems = new ArrayList<EvaluateItem>();
	private List<EvaluateItem> peopleEvaluateItems = new ArrayList<EvaluateItem>();
	private MapView mapView;
	/**
	 * Default map coordinates. loadDetail overwrites them when the response holds a parsable
	 * position, and resets them to these values when parsing fails.
	 */
	private double latitude = 39.903277;
	private double longitude = 116.397389;
	private TextView numberView;
	private List<EvaluateItem> peopleEvaluateToItems = new ArrayList<>();
	/**
	 * Assigned from the detail response and start empty until a successful load.
	 */
	private String evaluationDetail = "";
	private String evaluationStatus = "";

	/**
	 * Must run after initViews and ButterKnife.bind, because every list view used here is assigned
	 * by those two calls. Each list view gets its own adapter over its own backing list.
	 */
	private void initAdapters()
	{
		joinAdapter = new ServiceAdapter(joinItems);
		claimAdapter = new ServiceAdapter(claimItems);
		evaluateAdapter = new EvaluateAdapter(evaluateItems);
		peopleEvaluateAdapter = new EvaluateAdapter(peopleEvaluateItems);
		peopleEvaluateToAdapter = new EvaluateAdapter(peopleEvaluateToItems);

		joinListView.setAdapter(joinAdapter);
		claimListView.setAdapter(claimAdapter);
		evaluateListView.setAdapter(evaluateAdapter);
		peopleEvaluateListView.setAdapter(peopleEvaluateAdapter);
		lvPeopleEvaluateTo.setAdapter(peopleEvaluateToAdapter);
	}

	/**
	 * Relies on setContentView having run first, since every lookup searches the activity's
	 * current layout.
	 */
	private void initViews()
	{

		numberView = (TextView) findViewById(R.id.tv_number);// 受理号

		joinNoneView = (TextView) findViewById(R.id.tv_service_join_none);
		joinNoneView = (TextView) findViewById(R.id.tv_service_join_none);
		claimNoneView = (TextView) findViewById(R.id.tv_service_claim_none);
		partyEvaluateNoneView = (TextView) findViewById(R.id.tv_party_evaluate_none);
		peopleEvaluateNoneView = (TextView) findViewById(R.id.tv_people_evaluate_none);

		addressLayout = (LinearLayout) findViewById(R.id.ll_address);
		mapView = (MapView) findViewById(R.id.mapview);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleNameView = (TextView) findViewById(R.id.tv_titlename);
		typeView = (TextView) findViewById(R.id.tv_type);
		timeView = (TextView) findViewById(R.id.tv_time);
		personView = (TextView) findViewById(R.id.tv_person);
		startTimeView = (TextView) findViewById(R.id.tv_start_time);
		addressView = (TextView) findViewById(R.id.tv_address);
		providerView = (TextView) findViewById(R.id.tv_privide);
		numView = (TextView) findViewById(R.id.tv_num);
		phoneView = (TextView) findViewById(R.id.tv_phone);
		endTimeView = (TextView) findViewById(R.id.tv_end_time);
		joinListView = (ListView) findViewById(R.id.lv_party_join_msg);
		claimListView = (ListView) findViewById(R.id.lv_party_claim_msg);
		contentView = (TextView) findViewById(R.id.tv_service_content);

		evaluateListView = (ListView) findViewById(R.id.lv_party_evaluate);
		peopleEvaluateListView = (ListView) findViewById(R.id.lv_people_evaluate);
	}

	/**
	 * Shows the progress indicator, then requests the server time, and only on success requests
	 * the detail. Every end path hides the progress indicator: outer failure result, outer error,
	 * inner data and inner error.
	 */
	private void loadDetail()
	{
		showProgress();
		ApiClient.getInstance().loadCurrentTime(PartyDutyDetailActivity.this, new com.welvatra.http.request.callback.SimpleCallback<Object>()
		{
			@Override
			public void onDataLoaded(com.welvatra.http.request.CacheRequest<?> cacheRequest, String data, com.welvatra.http.request.config.DataSource source)
			{
				super.onDataLoaded(cacheRequest, data, source);
				JsonWrapper wrapper = JsonWrapper.parse(data);
				String result = wrapper.getString("result");
				if (result.equals("0"))
				{
					// On success the server time arrives in "info" and seeds both the nonce and
					// the signed string. This ties the detail request to that timestamp.
					final String timestamp = wrapper.getString("info");
					final String nonce = NonceUtil.generate(timestamp, "getQzsuDetail.action");
					// The signed text is sessionid, timestamp and nonce joined as query pairs,
					// followed directly by a constant suffix with no separator. SignUtil.sign then
					// turns it into the sign value.
					String sign = "sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "YOUR_SIGN_SECRET";
					sign = SignUtil.sign(sign, "utf-8");

					// The first argument is the session id with the other parameters appended. For
					// example, session "s1", timestamp "t", nonce "n" and sign "g" give
					// "s1&timestamp=t&nonce=n&sign=g". The duty id and the literal "1" follow.
					ApiClient.getInstance().loadQzsuDetail(PartyDutyDetailActivity.this, sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sign=" + sign, dutyId,1+"",new com.welvatra.http.request.callback.SimpleCallback<Object>()
					{
						@Override
						public void onPrepare()
						{
							super.onPrepare();
						}

						@Override
						public void onDataLoaded(com.welvatra.http.request.CacheRequest<?> cacheRequest, String data, com.welvatra.http.request.config.DataSource source)
						{
							super.onDataLoaded(cacheRequest, data, source);
							// Hidden before the result is checked, so the indicator closes on
							// success and on a failure result alike.
							hideProgress();
							JsonWrapper wrapper = JsonWrapper.parse(data);
							String result = wrapper.getString("result");
							if (result.equals("0"))
							{
								JsonWrapper object = wrapper.getObject("info");
								String uuid = object.getString("uuid");
								String duration = object.getString("duration");
								String contactsName = object.getString("contactsName");
								String contactsPhone = object.getString("contactsPhone");
								String address = object.getString("address");
								String serviceSource = object.getString("serviceSource");
								String bmDyNum = object.getString("bmDyNum");
								String startDate = object.getString("startDate");
								String endDate = object.getString("endDate");
								String acceptanceNumber = object.getString("acceptanceNumber");//受理号

								// These two values are only stored in fields. Nothing else in this
								// callback reads them.
								evaluationDetail=  object.getString("evaluationDetail");
								evaluationStatus=  object.getString("evaluationStatus");


								JsonWrapper joinArray = object.getObject("bmDyDetail");
								JsonWrapper claimArray = object.getObject("qzfurlDetail");
								JsonWrapper evaluateArray = object.getObject("qzfupjDetail");

								JsonWrapper peopleEvaluateArray = object.getObject("dyPjDetail");
								JsonWrapper peopleEvaluateToArray = object.getObject("qzpjDetail");
								String dyName = object.getString("dyName");
								String dyPhone = object.getString("dyPhone");
								String sex = object.getString("sex");
								String organName = object.getString("organName");
								String fenshu = object.getString("fenshu");
								String qzpjDate = object.getString("qzpjDate");
								String addressPosition = object.getString("addressPosition");
								// addressPosition is split on a comma, and only a two-part value
								// updates the coordinates. For example, "31.2,121.5" gives
								// latitude 31.2 and longitude 121.5. A value with any other part
								// count leaves the current coordinates as they are.
								String[] latlng = addressPosition.split(",");
								if (latlng.length == 2)
								{
									// 有位置坐标

									try
									{
										latitude = Double.parseDouble(latlng[0]);
										longitude = Double.parseDouble(latlng[1]);
									} catch (NumberFormatException e)
									{
										// If either part fails to parse, both coordinates go back
										// to the defaults. This holds even when the latitude had
										// already been parsed.
										longitude = 116.397389;
										latitude = 39.903277;
									}
								}
								// Called on every successful load, so the map shows the default
								// point when no usable position came back.
								showMap(address);

								String content = object.getString("content");
								// Treats null, an empty string and the literal text "null" alike
								// and shows the placeholder text instead.
								if (content == null || content.equals("") || content.equals("null"))
								{
									contentView.setText("暂无内容");
								} else
								{
									contentView.setText(content);
								}
								String name = object.getString("name");
								// Each join entry becomes a JoinMember whose id is its array index
								// as a string, for example "0" and "1". Its name, sex, organ name
								// and phone are passed in that order.
								if (joinArray != null && joinArray.length2() > 0)
								{
									for (int i = 0; i < joinArray.length2(); i++)
									{
										JsonWrapper joinPerson = joinArray.getItem(i);
										String joinName = joinPerson.getString("dyName");
										String joinPhone = joinPerson.getString("dyPhone");
										String joinSex = joinPerson.getString("sex");
										String joinPlace = joinPerson.getString("organName");
										JoinMember joinMember = new JoinMember(i + "", joinName, joinSex, joinPlace, joinPhone);
										joinAdapter.addPerson(joinMember);
									}
								} else
								{
									// 无加入的服务

									joinListView.setVisibility(View.GONE);
									joinNoneView.setVisibility(View.VISIBLE);
								}

								// Claim entries use the qz-prefixed name and phone keys and the
								// entry's address as the place. They are otherwise handled like
								// join entries.
								if (claimArray != null && claimArray.length2() > 0)
								{
									for (int i = 0; i < claimArray.length2(); i++)
									{
										JsonWrapper claimPerson = claimArray.getItem(i);
										String qzName = claimPerson.getString("qzName");
										String qzPhone = claimPerson.getString("qzPhone");
										String claimSex = claimPerson.getString("sex");
										String address2 = claimPerson.getString("address");
										JoinMember claimMember = new JoinMember(i + "", qzName, claimSex, address2, qzPhone);
										claimAdapter.addPerson(claimMember);
									}
								} else
								{
									// 无认领本地党员

									claimListView.setVisibility(View.GONE);
									claimNoneView.setVisibility(View.VISIBLE);
								}

								// Entries from dyPjDetail go through the five-argument
								// EvaluateItem constructor, which is given no point. They fill
								// evaluateAdapter and therefore evaluateListView, and
								// partyEvaluateNoneView is shown when there are none.
								if (peopleEvaluateArray != null && peopleEvaluateArray.length2() > 0)
								{
									for (int i = 0; i < peopleEvaluateArray.length2(); i++)
									{
										JsonWrapper item = peopleEvaluateArray.getItem(i);

										String peopleEvDyName = item.getString("dyName");
										String peopleEvFuwuTime = item.getString("fuwuTime");
										String peopleEvPicUrl = item.getString("picUrl");
										String peopleEvDescription = item.getString("description");
										EvaluateItem evaluateItem = new EvaluateItem(i + "", peopleEvFuwuTime, peopleEvDyName, peopleEvPicUrl, peopleEvDescription);
										evaluateAdapter.addEvaluation(evaluateItem);
									}
								} else
								{
									// 无认领党员的评价
									evaluateListView.setVisibility(View.GONE);
									partyEvaluateNoneView.setVisibility(View.VISIBLE);
								}
								// Entries from qzfupjDetail carry a point and fill
								// peopleEvaluateAdapter, shown in peopleEvaluateListView. The
								// qzpjStatus value read here is not passed to the item.
								if (evaluateArray != null && evaluateArray.length2() > 0)
								{
									for (int i = 0; i < evaluateArray.length2(); i++)
									{
										JsonWrapper evaluate = evaluateArray.getItem(i);
										String evaluatName = evaluate.getString("qzName");
										String evaluateTime = evaluate.getString("fuwuTime");
										String rating = evaluate.getString("point");
										String evaluatePic = evaluate.getString("picUrl");
										String evaluateStatus = evaluate.getString("qzpjStatus");
										String evaluatComment = evaluate.getString("description");
										EvaluateItem evaluateItem = new EvaluateItem(i + "", evaluateTime, evaluatName, rating, evaluatePic, evaluatComment);
										peopleEvaluateAdapter.addEvaluation(evaluateItem);
									}
								} else
								{
									// 无党员对认领党员的评价
									peopleEvaluateListView.setVisibility(View.GONE);
									peopleEvaluateNoneView.setVisibility(View.VISIBLE);
								}

								// Entries from qzpjDetail use qzpjDate rather than fuwuTime as the
								// row date. They fill the ButterKnife-bound list.
								if (peopleEvaluateToArray != null && peopleEvaluateToArray.length2() > 0)
								{
									for (int i = 0; i < peopleEvaluateToArray.length2(); i++)
									{
										JsonWrapper toArray = peopleEvaluateToArray.getItem(i);
										String toName = toArray.getString("qzName");
										String toRating = toArray.getString("point");
										String toPicUrl = toArray.getString("picUrl");
										String toDate = toArray.getString("qzpjDate");
										String toComment = toArray.getString("description");

										EvaluateItem toItem = new EvaluateItem(i + "", toDate, toName, toRating, toPicUrl, toComment);
										peopleEvaluateToAdapter.addEvaluation(toItem);
									}
								} else
								{
									lvPeopleEvaluateTo.setVisibility(View.GONE);
									tvPeopleEvaluateToNone.setVisibility(View.VISIBLE);
								}

								// The plain text fields are filled only after all lists are built.
								// They are not touched at all when the result is not "0".
								titleNameView.setText(name);
								providerView.setText(serviceSource);
								timeView.setText(duration);
								personView.setText(contactsName);
								startTimeView.setText(startDate);
								addressView.setText(address);
								numView.setText(bmDyNum);
								phoneView.setText(contactsPhone);
								endTimeView.setText(endDate);
								numberView.setText(acceptanceNumber);
							} else if (result.equals("-1"))
							{
								// 跳转到登录页面
								openActivity(LoginActivity.class);
								ToastUtil.show(context, wrapper.getString("msg"));
							} else
							{
								ToastUtil.show(context, wrapper.getString("msg"));
							}
						}

						@Override
						public void onError(String error)
						{
							super.onError(error);
							hideProgress();
							ToastUtil.show(context, "请求失败，请重试");
						}
					});
				} else
				{
					hideProgress();
					ToastUtil.show(context, wrapper.getString("msg"));
				}
			}

			@Override
			public void onError(String errorInfo)
			{
				super.onError(errorInfo);
				hideProgress();
				ToastUtil.show(context, "请求失败，请重试");
			}
		});
	}

	/**
	 * Only delegates to the base class and adds no behavior of its own.
	 */
	@Override
	public void onNetworkChanged( int aStatus)
	{
		super.onNetworkChanged(aStatus);
	}

	/**
	 * Centers the map at zoom 11 on the current latitude and longitude fields, so those must be
	 * set before the call. It then adds a default marker anchored at its middle, titled with the
	 * given text, and opens its info window at once.
	 */
	public void showMap(String text)
	{
		TencentMap map = mapView.getMap();
		LatLng latlng = new LatLng(latitude, longitude);
		map.setCenter(latlng);
		map.setZoom(11);
		// 地图控件设置
		UiSettings settings = mapView.getUiSettings();
		settings.setLogoPosition(4);
		settings.setScaleViewPosition(2);
		settings.setScaleControlsEnabled(true);
		// 添加 Marker
		MarkerOptions markerOpt = new MarkerOptions();
		markerOpt.position(latlng);
		markerOpt.title(text);
		markerOpt.anchor(0.5f, 0.5f);
		markerOpt.icon(BitmapDescriptorFactory.defaultMarker());
		markerOpt.draggable(true);
		map.addMarker(markerOpt).showInfoWindow();

	}

	/**
	 * Renders JoinMember rows for both the join list and the claim list.
	 */
	private class ServiceAdapter extends BaseAdapter
	{

		private List<JoinMember> persons;

		/**
		 * Stores the given list reference, so rows added elsewhere to that list also appear here.
		 */
		public ServiceAdapter(List<JoinMember> items)
		{

			persons = items;
		}

		/**
		 * Notifies after every single add, so a response with n entries triggers n refreshes.
		 */
		public void addPerson(JoinMember joinMember)
		{
			persons.add(joinMember);
			notifyDataSetChanged();
		}

		@Override
		public int getCount()
		{
			return persons.size();
		}

		@Override
		public Object getItem(int position)
		{

			return persons.get(position);
		}

		@Override
		public long getItemId(int position)
		{

			// The row position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ServiceHolder holder;
			// A new row is inflated and given a holder only when no recycled view is offered.
			// Otherwise the holder stored in the tag is reused.
			if (convertView == null)
			{
				convertView = View.inflate(context, R.layout.item_party_duty_detail_service, null);
				holder = new ServiceHolder(convertView);
				convertView.setTag(holder);
			} else
			{
				holder = (ServiceHolder) convertView.getTag();
			}

			JoinMember member = persons.get(position);
			// Name, sex, place and phone are joined into the one name view, with two spaces after
			// the name and one between the others. For example, "A", "M", "P", "1" gives "A  M P
			// 1".
			holder.nameView.setText(member.getName() + "  " + member.getSex() + " " + member.getPlace() + " " + member.getPhone());

			return convertView;
		}

		private class ServiceHolder
		{

			private TextView nameView;
			private TextView sexView;
			private TextView placeView;
			private TextView phoneView;

			public ServiceHolder(View convertView)
			{
				nameView = (TextView) convertView.findViewById(R.id.tv_name);

				sexView = (TextView) convertView.findViewById(R.id.tv_sex);
				placeView = (TextView) convertView.findViewById(R.id.tv_place);
				phoneView = (TextView) convertView.findViewById(R.id.tv_phone);
			}
		}

	}

	/**
	 * Renders evaluation rows with a name, a date and an optional star rating. Each row's button
	 * opens a read-only screen showing that evaluation.
	 */
	private class EvaluateAdapter extends BaseAdapter
	{

		private List<EvaluateItem> evaluations;

		public EvaluateAdapter(List<EvaluateItem> items)
		{
			// Keeps the given list itself, like ServiceAdapter, so the activity's list fields and
			// the rows stay in step.
			evaluations = items;
		}

		public void addEvaluation(EvaluateItem evaluateItem)
		{
			evaluations.add(evaluateItem);
			notifyDataSetChanged();
		}

		@Override
		public int getCount()
		{
			return evaluations.size();
		}

		@Override
		public Object getItem(int position)
		{
			return evaluations.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			EvaluateHolder holder;
			if (convertView == null)
			{
				convertView = View.inflate(PartyDutyDetailActivity.this.context, R.layout.item_party_duty_detail_evaluate, null);
				holder = new EvaluateHolder(convertView);
				convertView.setTag(holder);
			} else
			{
				holder = (EvaluateHolder) convertView.getTag();
			}

			final EvaluateItem item = evaluations.get(position);

			String pjStatus = item.getPoint();
			if (pjStatus == null)
			{
			}
			// The rating view is shown only when the point is non-null and non-empty. Because
			// visibility is set on every call, a recycled row never keeps a previous row's state.
			if (item.getPoint() != null && !item.getPoint().equals(""))
			{
				holder.ratingView.setVisibility(View.VISIBLE);
			} else
			{
				holder.ratingView.setVisibility(View.GONE);
			}
			holder.nameView.setText(item.getName());
			holder.dateView.setText(item.getDate());
			// Appends the 星 character to the point. For example, a point of "4" displays as "4星".
			holder.ratingView.setText(item.getPoint() + "星");
			// The listener is replaced on every getView, so a recycled row opens its current item
			// rather than the one it was first built for.
			holder.evaluateButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Passes the item's picture URL, description and date under the keys "pic",
					// "detail" and "date".
					Bundle bundle = new Bundle();
					bundle.putString("pic", item.getPicUrl());
					bundle.putString("detail", item.getDescription());
					bundle.putString("date", item.getDate());

					openActivity(PartyEvaluateCantEditActivity.class, bundle);
				}
			});
			return convertView;
		}

		private class EvaluateHolder
		{
			private TextView nameView;
			private TextView dateView;
			private TextView ratingView;
			private Button evaluateButton;

			public EvaluateHolder(View convertView)
			{
				dateView = (TextView) convertView.findViewById(R.id.tv_date);
				nameView = (TextView) convertView.findViewById(R.id.tv_name);
				ratingView = (TextView) convertView.findViewById(R.id.tv_rating);
				evaluateButton = (Button) convertView.findViewById(R.id.btn_evaluate);
			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// FLAG_SECURE stops the window's content from appearing in screenshots or on non-secure
		// displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_party_duty_detail);
		// Must follow setContentView, because the binder looks the two annotated views up in the
		// layout just set.
		ButterKnife.bind(this);

		dutyId = getStringExtra2("id");
		dutyName = getStringExtra2("name");
		new TitleBar(this, dutyName);
		// sessionId falls back to an empty string when nothing is stored under "sessionid". It is
		// read before loadDetail, which signs requests with it.
		sessionId = PrefsUtil.getString(context, PrefKeys.preferenceFileName, "sessionid", "");
		initViews();
		// titleView is assigned only inside initViews, so this line must come after that call.
		titleView.setText(dutyName);
		initAdapters();
		// Runs last because its callbacks write to the views and adapters set up above.
		loadDetail();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// This override and the lifecycle overrides below forward each matching callback to the
		// map view after the activity's own handling.
		mapView.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		mapView.onRestart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		mapView.onStop();
	}
}
