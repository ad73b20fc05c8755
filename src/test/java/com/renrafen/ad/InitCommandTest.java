/*
 * Starts an ad page, sends it the init bridge command with an empty JSON body, and checks the data
 * object of the answer. That object holds the app's identity and permissions, the publisher id and
 * ad space, the inline mode and geometry, and device facts such as the openudid, the mcc and mnc
 * keys and memory.
 */
package com.renrafen.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitCommandTest {

    @Test
    public void initSendsTheAppDeviceAndAdSpaceFacts() throws Exception {
        JSONObject init = AdPage.start().call("init", "{}").getJSONObject("data");

        JSONObject app = init.getJSONObject("applicationInfo");
        assertEquals("com.renrafen.ad", app.getString("identifier"));
        assertEquals("Renrafen Ad", app.getString("displayName"));
        // requestedPermissions is read as one string, so this is a substring match for the
        // INTERNET permission, not an array lookup.
        assertTrue(app.getString("requestedPermissions").contains("android.permission.INTERNET"));
        assertEquals("testmobilesdk", init.getString("pubid"));
        assertEquals("ros", init.getJSONObject("adspace").getString("type"));
        assertEquals(320, init.getJSONObject("adspace").getInt("width"));
        assertEquals("INLINE", init.getString("mode"));
        assertTrue(init.getJSONObject("geometry").has("size"));
        JSONObject device = init.getJSONObject("deviceInfo");

        assertTrue(device.getJSONObject("id").getString("openudid").length() > 0);
        assertTrue(device.getJSONObject("misc").has("mcc"));
        assertTrue(device.getJSONObject("misc").has("mnc"));
        JSONObject memory = device.getJSONObject("memory");
        assertTrue(memory.getInt("free") > 0);
        // Total must be larger than free, not merely equal to it.
        assertTrue(memory.getInt("total") > memory.getInt("free"));
    }
}
