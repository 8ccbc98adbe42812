package com.ixleria.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextCodecTest {

    @Test
    public void encodesCredentialsAsReversedBase64() {
        // "13800000000" in Base64 is "MTM4MDAwMDAwMDA=", which the app sends reversed
        assertEquals("=ADMwADMwADM4MTM", TextCodec.encodeBase64Reversed("13800000000"));
    }
}
