/*
 * Encrypt and decrypt contract keyed by a KeySpec. Either direction may throw.
 */
package cn.uc.gamesdk.crypto;

import java.security.spec.KeySpec;

public interface CryptoCodec {

    byte[] encrypt(byte[] data, KeySpec spec) throws Exception;

    byte[] decrypt(byte[] data, KeySpec spec) throws Exception;
}
