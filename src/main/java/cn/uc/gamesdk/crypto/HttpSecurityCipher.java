/*
 * Wraps the HTTP request body in an encrypted JSON envelope and unwraps the server's reply.
 * encrypt takes a SecurityKeySpec (callers can get one from getKeySpec), encrypts the body with
 * PayloadCipher, and digests the spec's key and IV with Digester under the shared KeyProvider.
 * Each result is encoded with EncodeUtils and placed in EncryptedPayload. decrypt parses the reply
 * into Envelope, decodes its "d" field and decrypts it with the same PayloadCipher and the spec
 * the caller passes. One instance is shared by all callers.
 */
package cn.uc.gamesdk.crypto;

import android.text.TextUtils;

import cn.tornevia.sdk.shell.param.Params;
import cn.tornevia.sdk.shell.util.EncodeUtils;
import cn.tornevia.sdk.shell.util.JsonUtils;
import cn.uc.gamesdk.core.crypto.keys.KeyProvider;
import cn.uc.gamesdk.core.crypto.keys.SecurityKeySpec;

import java.security.spec.KeySpec;

import org.json.JSONObject;

/**
 * http通信协议加解密实现
 */
public class HttpSecurityCipher implements CryptoCodec {

    private static final String TAG = "HttpSecurity";

    /**
     * Built eagerly when the class loads, so KeyManager must already be able to supply its public
     * key and key version at that point.
     */
    private static final HttpSecurityCipher INSTANCE = new HttpSecurityCipher();

    private PayloadEncoder encoder;
    private PayloadCipher cipher;
    private Digester digester;
    private KeyProvider keyProvider;

    private HttpSecurityCipher() {
        encoder = new PayloadEncoder();
        cipher = new PayloadCipher();
        digester = new Digester();
        // The key provider is created once, so a key or version that changes later in KeyManager
        // is not picked up by this instance.
        keyProvider = new KeyProvider(KeyManager.getInstance().getPublicKey(), KeyManager.getInstance().getKeyVersion());
    }

    public static final HttpSecurityCipher getInstance() {
        return INSTANCE;
    }

    @Override
    public byte[] encrypt(byte[] data, KeySpec spec) throws Exception {

        if (!(spec instanceof SecurityKeySpec)) {
            throw new SecurityException("加密失败，keyspec错误");
        }

        SecurityKeySpec keySpec = (SecurityKeySpec) spec;
        // The key, the body and the IV each go through their own step; if any step throws, no
        // envelope is built.
        String keyName = digestKey(keySpec);
        String payload = encryptPayload(data, keySpec);
        // The "i" field carries a digest of the IV, not of the data.
        String signature = digestSignature(keySpec);

        EncryptedPayload encryptedPayload = new EncryptedPayload();
        encryptedPayload.data = payload;
        encryptedPayload.keyName = keyName;
        encryptedPayload.id = signature;
        encryptedPayload.version = keyProvider.getVersion();

        // The JSON text is turned into bytes with the platform default charset.
        return encryptedPayload.toString().getBytes();
    }

    @Override
    public byte[] decrypt(byte[] result, KeySpec spec) throws Exception {

        // An empty, unparseable or "c"-less reply leaves code at -1, so it is rejected before any
        // decoding; any other code passes, whatever its value.
        HttpSecurityCipher.Envelope envelope = new HttpSecurityCipher.Envelope(result);
        if (!envelope.isValid()) {
            throw new SecurityException("HttpSecurity 解密失败");
        }
        return cipher.decrypt(EncodeUtils.decode(envelope.data), spec);
    }

    public SecurityKeySpec getKeySpec() {
        return encoder.createKeySpec();
    }

    private String digestKey(SecurityKeySpec keySpec) throws Exception {
        return EncodeUtils.encode(digester.digest(keySpec.getKey(), keyProvider));
    }

    private String encryptPayload(byte[] payload, SecurityKeySpec keySpec) throws Exception {
        return EncodeUtils.encode(cipher.encrypt(payload, keySpec));
    }

    private String digestSignature(SecurityKeySpec keySpec) throws Exception {
        return EncodeUtils.encode(digester.digest(keySpec.getIv(), keyProvider));
    }

    /**
     * 加密数据结构
     */
    private static class EncryptedPayload extends Params {

        @Key("k")
        String keyName;

        @Key("v")
        int version;

        @Key("d")
        String data;

        @Key("i")
        String id;

        @Override
        public String toString() {
            return toJsonObject().toString();
        }
    }


    /**
     * 服务端返回数据结构
     */
    private static class Envelope extends Params {

        /**
         * -1 is the "not received" marker that isValid checks against.
         */
        @Key("c")
        int code = -1;

        @Key("d")
        String data = "";

        public Envelope(String json) {

            if (!TextUtils.isEmpty(json)) {

                JSONObject jobj = JsonUtils.parse(json);
                if (jobj != null) {
                    code = jobj.optInt("c", -1);
                    data = jobj.optString("d", "");
                }
            }
        }

        public Envelope(byte[] raw) {
            this(new String(raw));
        }

        public boolean isValid() {
            return code != -1;
        }
    }

}
