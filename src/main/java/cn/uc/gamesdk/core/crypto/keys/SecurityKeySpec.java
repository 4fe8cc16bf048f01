/*
 * Symmetric key material for PayloadCipher, which casts a KeySpec to this type. The arrays are
 * stored and returned without copying.
 */
package cn.uc.gamesdk.core.crypto.keys;

import java.security.spec.KeySpec;

/**
 * 对称密钥和向量
 */
public class SecurityKeySpec implements KeySpec {

    private final byte[] key;
    private final byte[] iv;

    public SecurityKeySpec(byte[] key, byte[] iv) {
        this.key = key;
        this.iv = iv;
    }

    public byte[] getKey() {
        return key;
    }

    public byte[] getIv() {
        return iv;
    }
}
