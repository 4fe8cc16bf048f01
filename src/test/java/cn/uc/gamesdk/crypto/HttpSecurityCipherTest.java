package cn.uc.gamesdk.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import cn.tornevia.sdk.shell.util.EncodeUtils;
import cn.uc.gamesdk.core.crypto.keys.SecurityKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpSecurityCipherTest {

    @Test
    public void payloadIsEncryptedAndAnswersDecryptWithTheSameKeySpec() throws Exception {
        HttpSecurityCipher cipher = HttpSecurityCipher.getInstance();
        SecurityKeySpec spec = cipher.getKeySpec();
        // The request is JSON with v set to 1, k and i each decoding to 128 bytes, and d being the
        // payload encrypted under spec.
        JSONObject request = new JSONObject(new String(cipher.encrypt("{\"id\":1}".getBytes(), spec)));
        assertEquals(1, request.getInt("v"));
        assertEquals(128, EncodeUtils.decode(request.getString("k")).length);
        assertEquals(128, EncodeUtils.decode(request.getString("i")).length);
        assertEquals("{\"id\":1}", new String(new PayloadCipher().decrypt(EncodeUtils.decode(request.getString("d")), spec)));
        // A fresh key spec gives a different d for the same payload.
        assertNotEquals(request.getString("d"),
                new JSONObject(new String(cipher.encrypt("{\"id\":1}".getBytes(), cipher.getKeySpec()))).getString("d"));

        String data = EncodeUtils.encode(new PayloadCipher().encrypt("{\"ok\":true}".getBytes(), spec));
        // An answer needs a c field beside d. Without c, decrypt throws SecurityException.
        String answer = "{\"c\":0,\"d\":\"" + data + "\"}";
        assertEquals("{\"ok\":true}", new String(cipher.decrypt(answer.getBytes(), spec)));
        try {
            cipher.decrypt(("{\"d\":\"" + data + "\"}").getBytes(), spec);
            fail("an answer without c is refused");
        } catch (SecurityException expected) {
        }
    }
}
