package com.landaRen.support.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ToolsTest {

    @Test
    public void signsValuesInKeyOrder() {
        Map<String, Object> params = new HashMap<>();
        params.put("b", Arrays.asList(1, 2));
        params.put("a", "x");
        params.put("c", null);
        assertEquals(HMACUtils.sha256HMAC("x1,2", "k"), Tools.sign(params, "k"));
        // RFC 4231 test case 2
        assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
                HMACUtils.sha256HMAC("what do ya want for nothing?", "Jefe"));
    }

    @Test
    public void parsesJsonLenientlyAndFormatsSafely() {
        List<Integer> codes = GsonUtils.toList("[500, 502]", int.class);
        assertEquals(Arrays.asList(500, 502), codes);
        assertTrue(GsonUtils.toMaps("not json").isEmpty());
        assertEquals("a=%s&b=%s", StringUtils.safeFormat("a=%s&b=%s", "only one"));
        assertEquals(0xFF112233L, StringUtils.str2Hex("#112233"));
        assertTrue(StringUtils.isEmpty("x", ""));
    }
}
