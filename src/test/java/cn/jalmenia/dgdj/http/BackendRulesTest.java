/*
 * Checks the test backend's answers that the screen tests rely on, going through ApiClient and the
 * request library. Each login first fetches the server time and sends it as the timestamp. await
 * idles until the Answer holds data or an error, then parses the JSON. The answers carry result 0
 * when a call is accepted, 1 for a wrong password, and -1 for an unknown or ended session.
 */
package cn.jalmenia.dgdj.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.jalmenia.dgdj.config.ServerUrls;
import cn.jalmenia.dgdj.testing.Backend;
import cn.jalmenia.dgdj.util.CredentialEncoder;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.CookieStringRequest;
import com.welvatra.http.request.callback.SimpleCallback;
import com.welvatra.http.request.config.DataSource;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The stand-in server's rules that the jobs rest on, through ApiClient and the request library. */
@RunWith(RobolectricTestRunner.class)
public class BackendRulesTest {
    /**
     * Fixed timestamp, nonce and sign parameters, appended after a session id to complete a query
     * string.
     */
    private static final String SIGNED = "&timestamp=1&nonce=n&sign=s+/=";
    private Activity activity;

    /** Records what the request library hands the callback. */
    private static final class Answer extends SimpleCallback<Object> {
        /**
         * Kept so a test can reach the request that produced the data, as the cookie check does.
         */
        CacheRequest<?> request;
        String data;
        String error;

        @Override
        public void onDataLoaded(CacheRequest<?> request, String data, DataSource source) {
            this.request = request;
            this.data = data;
        }

        @Override
        public void onError(String error) {
            this.error = error;
        }
    }

    @Before
    public void setUp() {
        Backend.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static JSONObject await(Answer answer) throws Exception {
        // Returns as soon as either field is set; an error fails the test before any data is
        // parsed.
        Backend.idleUntil(() -> answer.data != null || answer.error != null);
        assertNull(answer.error);
        return new JSONObject(answer.data);
    }

    private Answer login(String code, String password) throws Exception {
        Answer time = new Answer();
        ApiClient.getInstance().loadCurrentTime(activity, time);
        // The server time from the first call becomes the login's timestamp parameter.
        String timestamp = await(time).getString("info");
        Answer login = new Answer();
        ApiClient.getInstance().loadByQuery(activity, "loginCode=" + CredentialEncoder.encode(code) + "&nonce=n&passWord="
                + CredentialEncoder.encode(password) + "&sign=s+/=&timestamp=" + timestamp, login);
        return login;
    }

    private String session(String code, String password) throws Exception {
        // The session id sits in the first object of the info array of a successful login.
        return await(login(code, password)).getJSONArray("info").getJSONObject(0).getString("sessionid");
    }

    @Test
    public void loginChecksThePasswordAndSetsTheSessionCookie() throws Exception {
        JSONObject wrong = await(login("zhangwei", "12345"));
        assertEquals("1", wrong.getString("result"));
        // A wrong password gives result 1 and no info, so there is no session to use.
        assertFalse(wrong.has("info"));

        Answer right = login("zhangwei", "123456");
        JSONObject answer = await(right);
        assertEquals("0", answer.getString("result"));
        JSONObject user = answer.getJSONArray("info").getJSONObject(0);
        assertEquals("张伟", user.getJSONObject("dyInfo").getString("realName"));
        assertEquals(2, user.getJSONArray("getRoleNameList").length());
        // The request is a CookieStringRequest, and its connection is handed to CookieJar; the
        // cookie header built afterwards must carry the session id from the answer.
        CookieJar.getInstance().saveCookies(activity, ((CookieStringRequest) right.request).getConnection());
        assertTrue(CookieJar.getInstance().getCookieHeader(activity).contains(user.getString("sessionid")));
    }

    @Test
    public void aPageNeedingASessionAnswersMinusOneToAnUnknownOne() throws Exception {
        String sid = session("lina", "654321");
        Answer unknown = new Answer();
        // Prefixing x gives an id the server does not know, and it answers -1.
        ApiClient.getInstance().loadPersonalCentre(activity, "x" + sid + SIGNED, unknown);
        assertEquals("-1", await(unknown).getString("result"));

        Answer known = new Answer();
        ApiClient.getInstance().loadPersonalCentre(activity, sid + SIGNED, known);
        JSONObject centre = await(known);
        assertEquals("0", centre.getString("result"));
        assertEquals("李娜", centre.getJSONArray("info").getJSONObject(0).getJSONObject("dyInfo").getString("realName"));

        Answer logout = new Answer();
        // Ends the session, after which the same id gets -1 like an unknown one.
        ApiClient.getInstance().loadSessionContext(activity, sid, logout);
        assertEquals("0", await(logout).getString("result"));
        Answer after = new Answer();
        ApiClient.getInstance().loadPersonalCentre(activity, sid + SIGNED, after);
        assertEquals("-1", await(after).getString("result"));
    }

    @Test
    public void listsFilterOnRecordFieldsAndPage() throws Exception {
        String sid = session("zhangwei", "123456");
        Answer members = new Answer();
        // Filtering on user type 5 returns two records, and the second is checked to carry that
        // type.
        ApiClient.getInstance().getUserTypeData(activity, sid + SIGNED, "5", members);
        JSONObject list = await(members);
        assertEquals(2, list.getJSONArray("info").length());
        assertEquals("5", list.getJSONArray("info").getJSONObject(1).getString("userType"));

        Answer page = new Answer();
        // The request is built by hand so the paging parameters go straight into the URL; it still
        // needs a cache config and a listener before it is added.
        CookieStringRequest request = new CookieStringRequest(activity);
        request.setCacheConfig(HttpManager.getInstance().createRequestConfig());
        request.setUrl(ServerUrls.zbcyListUrl + "?sessionid=" + sid + "&page.currentPage=2&page.size=4");
        request.setListener(page);
        HttpManager.getInstance().getClient().add(request);
        JSONObject second = await(page);
        // Six rows at four per page give two pages, and page 2 holds the last 6 - 4 = 2 rows.
        assertEquals(6, second.getInt("totalRows"));
        assertEquals(2, second.getInt("totalPages"));
        assertEquals(2, second.getJSONArray("info").length());
    }
}
