/*
 * Creates an AES key under the alias "lockGallery" in the Android key store, then builds an
 * AES/CBC/PKCS7 cipher set for encryption with that key, and fetches the system fingerprint
 * manager. The key needs user authentication on API 23 and up. The cipher and manager sit in
 * package-visible fields, so a caller in the same package can wrap the cipher for fingerprint
 * authentication. The key must exist before createCipher fetches it by alias, which is why the
 * constructor generates it first.
 */
package org.oblenex.player.hdvideoplayer.LockView;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public final class FingerprintHelper {

    private final Context context;
    private KeyStore keyStore;
    private KeyGenerator keyGenerator;
    FingerprintManager fingerprintManager;
    Cipher cipher;

    public FingerprintHelper(Context context) {
        this.context = context;

        try {
            this.keyStore = KeyStore.getInstance("AndroidKeyStore");
            this.keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            // Loading with a null parameter opens the Android key store; getKey in createCipher
            // throws if the store was never loaded.
            this.keyStore.load(null);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.keyGenerator.init(new KeyGenParameterSpec.Builder("lockGallery", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setUserAuthenticationRequired(true)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .build());
            }


            this.keyGenerator.generateKey();
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.cipher = this.createCipher();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintManager = (FingerprintManager) this.context.getSystemService(Context.FINGERPRINT_SERVICE);
        }

    }

    /**
     * On any failure the error is printed and the method returns what it reached: null if
     * getInstance threw, otherwise a cipher that may not be initialised.
     */
    private Cipher createCipher() {
        Cipher cipher = null;
        try {

            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            cipher.init(Cipher.ENCRYPT_MODE,
                    (SecretKey) this.keyStore.getKey("lockGallery", null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cipher;
    }

    /**
     * One-method callback for a successful fingerprint match; LockScreenActivity supplies it as a
     * lambda that finishes the screen.
     */
    protected interface SuccessCallback {
        void onSuccess();
    }

}
