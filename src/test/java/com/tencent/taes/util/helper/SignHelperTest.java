/*
 * Pins three properties of the POST signature by signing variants of one JSON body: reordered
 * fields plus a sig field give the same result, while a changed value or a changed path gives a
 * different one.
 */
package com.tencent.taes.util.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignHelperTest {

    /** The signature covers path and fields whatever their order, and never the "sig" field. */
    @Test
    public void signatureIgnoresFieldOrderAndOwnSigButNotValues() throws Exception {
        JSONObject a = new JSONObject().put("nonce", 7).put("sKey", "k").put("wecarId", "w");
        // Same fields as a in reverse order, plus a sig that must be left out of the signing.
        JSONObject b = new JSONObject().put("wecarId", "w").put("sKey", "k").put("nonce", 7).put("sig", "old");
        JSONObject c = new JSONObject().put("wecarId", "w").put("sKey", "k").put("nonce", 8);

        String sigA = SignHelper.generateSigForHttpPost("/mqtt", a);

        assertEquals(sigA, SignHelper.generateSigForHttpPost("/mqtt", b));
        assertNotEquals(sigA, SignHelper.generateSigForHttpPost("/mqtt", c));
        assertNotEquals(sigA, SignHelper.generateSigForHttpPost("/other", a));
    }
}
