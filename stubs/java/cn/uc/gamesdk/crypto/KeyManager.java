/*
 * Stand-in for the UC game SDK's vendor key: the vendor's public key and its version are not part of this
 * program, so it holds a key pair made for this run (the game SDK server stand-in would hold the private key).
 */
package cn.uc.gamesdk.crypto;

import java.security.KeyPairGenerator;
import java.security.PublicKey;

public class KeyManager {

    private static final KeyManager INSTANCE = new KeyManager();

    private final PublicKey publicKey;

    private KeyManager() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            publicKey = generator.generateKeyPair().getPublic();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static KeyManager getInstance() {
        return INSTANCE;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    public int getKeyVersion() {
        return 1;
    }
}
