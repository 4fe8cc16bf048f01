/*
 * Each createKeySpec call fills a new 16-byte key and then a new 16-byte IV from the instance's
 * shared SecureRandom, and wraps both in a SecurityKeySpec.
 */
package cn.uc.gamesdk.crypto;

import cn.uc.gamesdk.core.crypto.keys.SecurityKeySpec;

import java.security.SecureRandom;

/**
 * 生成一次性的对称密钥和向量
 */
public class PayloadEncoder {

    private final SecureRandom random = new SecureRandom();

    public SecurityKeySpec createKeySpec() {
        byte[] key = new byte[16];
        byte[] iv = new byte[16];
        random.nextBytes(key);
        random.nextBytes(iv);
        return new SecurityKeySpec(key, iv);
    }
}
