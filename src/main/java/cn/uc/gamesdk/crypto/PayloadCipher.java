/*
 * AES in CBC mode with PKCS5 padding. Each call builds a fresh Cipher from the spec's key and IV.
 */
package cn.uc.gamesdk.crypto;

import cn.uc.gamesdk.core.crypto.keys.SecurityKeySpec;

import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 数据的 AES/CBC 加解密
 */
public class PayloadCipher {

    public byte[] encrypt(byte[] data, SecurityKeySpec spec) throws Exception {
        return run(Cipher.ENCRYPT_MODE, data, spec);
    }

    public byte[] decrypt(byte[] data, KeySpec spec) throws Exception {
        // Accepts any KeySpec but casts it, so any other spec type throws ClassCastException.
        return run(Cipher.DECRYPT_MODE, data, (SecurityKeySpec) spec);
    }

    private byte[] run(int mode, byte[] data, SecurityKeySpec spec) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Key length picks the AES variant (16, 24 or 32 bytes), and the IV must be 16 bytes.
        cipher.init(mode, new SecretKeySpec(spec.getKey(), "AES"), new IvParameterSpec(spec.getIv()));
        // Padding rounds encrypted output up to the next multiple of 16; e.g. 20 bytes become 32,
        // and exactly 16 bytes also become 32.
        return cipher.doFinal(data);
    }
}
