/*
 * Lets the user pick one person from a list supplied by the server and pass that choice on to
 * PayInfoActivity. onCreate reads the stored session id, wires the views and calls loadPersons.
 * loadPersons fetches the server time first and uses it to sign a second request, whose
 * PersonListCallback fills the persons list that the adapter shows. A click on an unselected row
 * makes it the only selected row and records its id in selectedUuid, which the confirm button
 * checks before moving on. The activity closes itself when a CHOOSE_FINISH event arrives on the
 * EventBus.
 */
package cn.jalmenia.dgdj.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.SelectPersonAdapter;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.event.Event;
import cn.jalmenia.dgdj.event.EventType;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.SelectableEntity;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 选择代理人
 */
public class ChoosePersonActivity extends BaseActivity {

    private ListView personList;
    /**
     * Handed to the adapter by reference: PersonListCallback appends to it and the click handler
     * flips selection flags in place, so each change needs notifyDataSetChanged before it shows.
     */
    private List<SelectableEntity> persons = new ArrayList<SelectableEntity>();
    private SelectPersonAdapter adapter;
    private TextView sureText;
    private RelativeLayout backLayout;
    /**
     * Empty until a row is picked, and the confirm button treats zero length as no selection; only
     * the click handler assigns it.
     */
    private String selectedUuid = "";
    private ProgressDialog progressDialog5;
    private String sessionId;

    @Override
    public void onNetworkChanged(int networkType) {
        super.onNetworkChanged(networkType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and hides the window contents in the recent-apps
        // thumbnail.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_choose_person);
        // Paired with the unregister in onDestroy; without this call the CHOOSE_FINISH subscriber
        // below never fires.
        EventBus.getDefault().register(this);

        // Falls back to an empty string when no session is stored; the value goes into both the
        // signed string and the request fragment in loadPersons.
        sessionId = PrefsUtil.getString(this, PrefKeys.preferenceFileName, "sessionid", "");

        // Must run before loadPersons, which shows progressDialog5 and whose callback uses the
        // adapter, both created in initViews.
        initViews();

        loadPersons();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        progressDialog5 = new ProgressDialog(this);
        progressDialog5.setMessage("加载中...");

        personList = (ListView) this.findViewById(R.id.list_person);
        sureText = (TextView) findViewById(R.id.txt_sure);
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);

        adapter = new SelectPersonAdapter(this, persons);
        personList.setAdapter(adapter);
        personList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click on the row that is already selected leaves every flag as it is.
                // Otherwise all rows but the clicked one are cleared: with rows 0 to 2 and row 1
                // selected, a click on row 2 leaves only row 2 selected and selectedUuid set to
                // its id.
                if (persons.get(position).isSelected() == false) {
                    for (int i = 0; i < persons.size(); i++) {
                        if (i == position) {
                            persons.get(i).setSelected(true);
                            // The name field holds the server id (see PersonListCallback), so this
                            // stores the id, not the text shown.
                            selectedUuid = persons.get(i).getName();
                        } else {
                            persons.get(i).setSelected(false);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty list is checked first, so with no persons the user gets the
                // nobody-available message, not the pick-someone prompt.
                if (persons.size() > 0) {
                    if (selectedUuid.length() == 0) {
                        ToastUtil.show(context, "请选择人选");
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("uuid", selectedUuid);
                        bundle.putString("type", "2");
                        openActivity(PayInfoActivity.class, bundle);
                    }
                } else {
                    ToastUtil.show(context, "没有可代缴的人员名单");
                }
            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void loadPersons() {
        // The dialog stays up across both requests and is dismissed by whichever branch ends the
        // chain: a failed time lookup, an error, or PersonListCallback.
        progressDialog5.show();
        ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String data, DataSource dataSource) {
                super.onDataLoaded(request, data, dataSource);
                final JsonWrapper jo = JsonWrapper.parse(data);
                String result = jo.getString("result");
                // Result "0" means info holds the server timestamp, so the signature uses server
                // time, not the device clock.
                if (result.equals("0")) {
                    final String time = jo.getString("info");
                    // The nonce is built from the timestamp and the target action name.
                    final String nonce = NonceUtil.generate(time, "getZdcyZdtdForApp.action");
                    // Session id, timestamp and nonce are joined as query-style pairs with a fixed
                    // suffix appended before signing.
                    final String s = "sessionid=" + sessionId + "&timestamp=" + time + "&nonce=" + nonce + "/cssdjy523!!!***";
                    final String sign = SignUtil.sign(s, "utf-8");
                    // Session id, timestamp, nonce and sign reach ApiClient as one pre-joined
                    // string, not as separate parameters.
                    ApiClient.getInstance().loadZdcyZdtd(ChoosePersonActivity.this, sessionId + "&timestamp=" + time + "&nonce=" + nonce + "&sign=" + sign, new PersonListCallback());
                } else {
                    progressDialog5.dismiss();
                    ToastUtil.show(context, "请求失败，请重试");
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                progressDialog5.dismiss();
                ToastUtil.show(context, "请求失败，请重试");
            }
        });

    }

    private class PersonListCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String data, DataSource dataSource) {
            super.onDataLoaded(request, data, dataSource);

            // Dismissed before parsing, so the dialog closes for every server reply, including the
            // login and error branches.
            progressDialog5.dismiss();
            JsonWrapper jo = JsonWrapper.parse(data);
            String result = jo.getString("result");
            if (result.equals("0")) {
                JsonWrapper info = jo.getObject("info");
                // A null or empty info skips the loop and falls through to the empty-list toast
                // below.
                if (info != null && info.length2() > 0) {
                    for (int i = 0; i < info.length2(); i++) {
                        JsonWrapper item = info.getItem(i);
                        String id = item.getString("id");
                        String pId = item.getString("pId");
                        String name = item.getString("name");
                        // Only entries with pId "1" become rows; each one stores the id in name
                        // and the display text in code. Other entries are passed by name to a new
                        // TitleBar and are not listed.
                        if (pId.equals("1")) {
                            SelectableEntity person = new SelectableEntity();
                            person.setName(id);
                            person.setCode(name);
                            persons.add(person);
                        } else {
                            new TitleBar(ChoosePersonActivity.this, name);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                if(persons.size()==0){
                    ToastUtil.show(ChoosePersonActivity.this,"没有可代缴的人员名单");
                }
            } else if (result.equals("-1")) {
                ToastUtil.show(ChoosePersonActivity.this, jo.getString("msg"));
                Bundle bundle = new Bundle();
                Intent intent = new Intent(ChoosePersonActivity.this, LoginActivity.class);
                bundle.putString("flag", "1");
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                ToastUtil.show(ChoosePersonActivity.this, jo.getString("msg"));
            }

        }

        @Override
        public void onError(String msg) {
            super.onError(msg);
            // Only the dialog is closed; unlike the time-lookup error path, no toast is shown.
            progressDialog5.dismiss();
        }
    }

    /**
     * No thread mode is given, so EventBus uses its default and calls this on the posting thread.
     */
    @Subscribe
    public void onEventMainThread(Event<String> event) {
        if (event.getEventType() == EventType.CHOOSE_FINISH) {
            finish();
        }
    }

}
