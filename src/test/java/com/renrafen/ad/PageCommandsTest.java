package com.renrafen.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageCommandsTest {
    private AdPage page;

    @Before
    public void setUp() {
        page = AdPage.of(Robolectric.buildActivity(TestActivity.class).setup().get());
    }

    private JSONObject string(String s) throws Exception {
        return new JSONObject().put("string", s);
    }

    @Test
    public void encodeThenDecodeGivesTheStringBack() throws Exception {
        String encoded = page.call("encode", string("hello, ad page").toString()).getString("data");

        assertEquals("hello, ad page", page.call("decode", string(encoded).toString()).getString("data"));
    }

    @Test
    public void decodeOfAShortOrAlteredStringGivesNull() throws Exception {
        String encoded = page.call("encode", string("hello, ad page").toString()).getString("data");
        char[] altered = encoded.toCharArray();
        altered[6] = altered[6] == 'm' ? 'n' : 'm';

        assertTrue(page.call("decode", string("a1m").toString()).isNull("data"));
        assertTrue(page.call("decode", string(new String(altered)).toString()).isNull("data"));
    }
}
