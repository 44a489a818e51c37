package cn.jalmenia.dgdj.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.jalmenia.dgdj.testing.Backend;
import cn.jalmenia.dgdj.util.CredentialEncoder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The stand-in server's rules that the jobs rest on: login, the session check, paging. */
@RunWith(RobolectricTestRunner.class)
public class BackendRulesTest {
    private final String base = System.getProperty("dgdj.baseUrl");
    private String cookie;

    @Before
    public void setUp() {
        Backend.start();
    }

    private JSONObject get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) {
            out.write(b);
        }
        cookie = c.getHeaderField("Set-Cookie");
        return new JSONObject(out.toString("UTF-8"));
    }

    private JSONObject login(String code, String password) throws Exception {
        return get("loginApp.action?loginCode=" + CredentialEncoder.encode(code) + "&nonce=n&passWord="
                + CredentialEncoder.encode(password) + "&sign=s+/=&timestamp=" + get("getCurrentTime.action").getString("info"));
    }

    @Test
    public void loginChecksThePassword() throws Exception {
        JSONObject wrong = login("zhangwei", "12345");
        assertEquals("1", wrong.getString("result"));
        assertFalse(wrong.has("info"));

        JSONObject right = login("zhangwei", "123456");
        assertEquals("0", right.getString("result"));
        JSONObject user = right.getJSONArray("info").getJSONObject(0);
        assertEquals("张伟", user.getJSONObject("dyInfo").getString("realName"));
        assertEquals(2, user.getJSONArray("getRoleNameList").length());
        assertTrue(cookie.contains(user.getString("sessionid")));
    }

    @Test
    public void aPageNeedingASessionAnswersMinusOneToAnUnknownOne() throws Exception {
        String sid = login("lina", "654321").getJSONArray("info").getJSONObject(0).getString("sessionid");
        String signed = "&timestamp=1&nonce=n&sign=s";
        assertEquals("-1", get("personalCentre.action?sessionid=x" + sid + signed).getString("result"));
        JSONObject centre = get("personalCentre.action?sessionid=" + sid + signed);
        assertEquals("0", centre.getString("result"));
        assertEquals("李娜", centre.getJSONArray("info").getJSONObject(0).getJSONObject("dyInfo").getString("realName"));

        assertEquals("0", get("loginOut.action?sessionid=" + sid).getString("result"));
        assertEquals("-1", get("personalCentre.action?sessionid=" + sid + signed).getString("result"));
    }

    @Test
    public void listsPageAndFilterOnRecordFields() throws Exception {
        String sid = login("zhangwei", "123456").getJSONArray("info").getJSONObject(0).getString("sessionid");
        JSONObject page = get("dirAppZbcyListAction.action?sessionid=" + sid + "&page.currentPage=3&page.size=4");
        assertEquals("0", page.getString("result"));
        assertEquals(6, page.getInt("totalRows"));
        assertEquals(2, page.getInt("totalPages"));
        assertEquals(0, page.getJSONArray("info").length());
        page = get("dirAppZbcyListAction.action?sessionid=" + sid + "&page.currentPage=2&page.pageSize=4");
        assertEquals(2, page.getJSONArray("info").length());

        JSONObject members = get("dirAppZbcyListAction.action?sessionid=" + sid + "&userType=5");
        assertEquals(2, members.getJSONArray("info").length());
        assertEquals("5", members.getJSONArray("info").getJSONObject(1).getString("userType"));
    }
}
