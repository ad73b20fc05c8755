package com.renrafen.ad;

import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitCommandTest {

    private AdPage page() {
        return AdPage.of(Robolectric.buildActivity(TestActivity.class).setup().get());
    }

    @Test
    public void initSendsTheDeviceIdMobileCodesAndMemory() throws Exception {
        JSONObject device = page().call("init", "{}").getJSONObject("data").getJSONObject("deviceInfo");

        assertTrue(device.getJSONObject("id").getString("openudid").length() > 0);
        assertTrue(device.getJSONObject("misc").has("mcc"));
        assertTrue(device.getJSONObject("misc").has("mnc"));
        JSONObject memory = device.getJSONObject("memory");
        assertTrue(memory.getInt("free") > 0);
        assertTrue(memory.getInt("total") > memory.getInt("free"));
    }
}
