/*
 * These tests check how JsonWrapper reads a response envelope and its info part. Counts and items
 * can be taken from arrays and objects alike, and a missing key, an item past the end, a value of
 * the wrong shape or unparsable input each read as empty instead of throwing.
 */
package cn.jalmenia.dgdj.json;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonWrapperTest {

    @Test
    public void readsTheEnvelopeAndItsList() {
        JsonWrapper json = JsonWrapper.parse("{\"result\":\"0\",\"msg\":\"ok\",\"info\":[{\"uuid\":\"a1\",\"n\":3},{\"uuid\":\"b2\"}]}");
        assertEquals("0", json.getString("result"));
        JsonWrapper info = json.getObject("info");
        // On an array, length2 counts the elements, so the two objects give 2.
        assertEquals(2, info.length2());
        assertEquals("b2", info.getItem(1).getString("uuid"));
        assertEquals(3, info.getItem(0).getInt("n"));
        // past the end, or a key that is missing: empty, not an exception
        assertEquals("", info.getItem(5).getString("uuid"));
        assertEquals("", info.getItem(1).getString("title"));
    }

    @Test
    public void objectCountsItsKeysAndWrongShapesAreEmpty() {
        JsonWrapper info = JsonWrapper.parse("{\"info\":{\"code\":\"1234\",\"time\":\"t\"}}").getObject("info");
        // On an object, length2 counts the keys: code and time make 2.
        assertEquals(2, info.length2());
        assertEquals("1234", info.getString("code"));
        // An item taken from an object rather than an array comes back empty, with no keys.
        assertEquals(0, info.getItem(0).length2());
        assertEquals(0, info.getObject("code").length2());
        assertEquals(0, JsonWrapper.parse("not json").length2());
        assertEquals("", JsonWrapper.parse(null).getString("result"));
    }
}
