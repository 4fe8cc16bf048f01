/*
 * Pairs a public key with a version number. Digester encrypts with the key.
 */
package cn.uc.gamesdk.core.crypto.keys;

import java.security.PublicKey;

public class KeyProvider {

    private final PublicKey publicKey;
    private final int version;

    public KeyProvider(PublicKey publicKey, int version) {
        this.publicKey = publicKey;
        this.version = version;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    public int getVersion() {
        return version;
    }
}
