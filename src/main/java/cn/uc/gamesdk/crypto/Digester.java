/*
 * Encrypts data with RSA/ECB/PKCS1Padding under the provider's public key.
 */
package cn.uc.gamesdk.crypto;

import cn.uc.gamesdk.core.crypto.keys.KeyProvider;

import javax.crypto.Cipher;

/**
 * 用服务器公钥加密对称密钥和向量,只有服务器能取回
 */
public class Digester {

    public byte[] digest(byte[] data, KeyProvider keyProvider) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keyProvider.getPublicKey());
        // PKCS#1 v1.5 padding limits input to the key size in bytes minus 11; e.g. a 2048-bit key
        // takes at most 245 bytes.
        return cipher.doFinal(data);
    }
}
