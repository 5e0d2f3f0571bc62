/*
 * Shows a PIN pad whose behaviour depends on the "Type" intent extra. For CreatePassword and
 * ChangePassword, the entered PIN becomes the stored password and the lock flags are turned on.
 * For Unlock, the PIN must match the stored password before the screen closes. When fingerprint
 * lock is enabled, fingerprint authentication also starts, using the cipher from
 * FingerprintHelper, and a success whose cipher can encrypt closes the screen too. All lock state
 * is read and written through static AppController calls.
 */
package org.oblenex.player.hdvideoplayer.LockView;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;

import org.oblenex.player.hdvideoplayer.AppController;
import org.oblenex.player.hdvideoplayer.CustomViews.LetterTileBuilder;
import org.oblenex.player.hdvideoplayer.R;

public class LockScreenActivity extends AppCompatActivity {

    PinLockView pinLockView;
    private IndicatorDots indicatorDots;
    /**
     * Stays empty when no extra is given, which shows the plain "Password" label and makes
     * onComplete do nothing.
     */
    String type = "";
    private ImageView lockImage;
    private TextView label;
    private LetterTileBuilder letterTileBuilder;
    private int tileSize;
    private TypedArray tileColors;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lockscreen);

        try {
            // getExtras() returns null when the intent carries no extras; the empty catch absorbs
            // the resulting exception and type stays empty.
            type = getIntent().getExtras().getString("Type", "");
        } catch (Exception e) {
        }

        letterTileBuilder = new LetterTileBuilder(this);
        tileSize = getResources().getDimensionPixelSize(R.dimen.letter_tile_size);
        tileColors = getResources().obtainTypedArray(R.array.letter_tile_colors);

        lockImage = (ImageView) findViewById(R.id.img_lock);
        // iconName is fixed, so the switch always decodes the lock drawable; both branches load
        // the same resource.
        String iconName = "lock";
        try {
            Resources resources = getResources();
            Bitmap bitmap;
            switch (iconName) {
                case "lock":
                    bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_lock_black_24dp);
                    break;
                default:
                    bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_lock_black_24dp);
                    break;
            }
            // Draws the lock icon on a square tile letter_tile_size pixels wide, coloured with
            // entry 8 of letter_tile_colors; if anything throws, the bare drawable is shown
            // instead.
            lockImage.setImageBitmap(letterTileBuilder.createTileBitmap(tileSize, tileSize,
                    tileColors.getColor(8, R.color.lightgrey), bitmap));
        } catch (Exception e) {
            e.printStackTrace();
            lockImage.setImageResource(R.drawable.ic_lock_black_24dp);
        }
        // The colour array is read only once above, so it is recycled right away.
        tileColors.recycle();

        label = (TextView) findViewById(R.id.lock_lable);
        if (type.equalsIgnoreCase("CreatePassword")) {
            label.setText("Create Password");
        } else if (type.equalsIgnoreCase("Unlock")) {
            label.setText("Enter Password");
        } else if (type.equalsIgnoreCase("ChangePassword")) {
            label.setText("Change Password");
        } else {
            label.setText("Password");
        }
        pinLockView = (PinLockView) findViewById(R.id.pin_lock_view);
        pinLockView.setButtonSize(AppController.dpToPx(130));
        indicatorDots = (IndicatorDots) findViewById(R.id.indicator_dots);
        pinLockView.attachIndicatorDots(indicatorDots);
        pinLockView.setShowDeleteButton(true);
        pinLockView.setPinLockListener(new PinLockListener() {
            @Override
            public void onComplete(String pin) {
                Log.d("LockScreen", "onComplete");
                // Create and change take the same path: the PIN overwrites the stored password and
                // both lock flags are set true before the screen closes.
                if (type.equalsIgnoreCase("CreatePassword") || type.equalsIgnoreCase("ChangePassword")) {
                    // set new password
                    AppController.setLockEnabled(true);
                    AppController.setPinLockEnabled(true);
                    AppController.setPassword(pin);
                    finish();
                } else if (type.equalsIgnoreCase("Unlock")) {
                    // match old password
                    if (AppController.getPassword().equalsIgnoreCase(pin)) {
                        finish();
                    } else {

                        // A wrong PIN clears the entered digits and indicator dots so another
                        // attempt can be made.
                        pinLockView.resetPinLockView();
                    }
                }
            }

            @Override
            public void onPinChange(int pinLength, String pin) {
                Log.d("LockScreen", "onPinChange");
            }
        });

        //FingerprintHelper
        if (AppController.isFingerprintLockEnabled()) {
            // The helper is built only when fingerprint lock is on; its constructor generates the
            // key and cipher that the authenticate call below wraps.
            final FingerprintHelper fingerprintHelper = new FingerprintHelper(LockScreenActivity.this);
            final FingerprintHelper.SuccessCallback successCallback = () -> finish();
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Fingerprint listening runs alongside the PIN pad, with flags 0 and a
                    // CancellationSignal that is created inline and not kept.
                    fingerprintHelper.fingerprintManager.authenticate(
                            new FingerprintManager.CryptoObject(fingerprintHelper.cipher),
                            new CancellationSignal(), 0, new FingerprintManager.AuthenticationCallback() {
                                @Override
                                public void onAuthenticationFailed() {
                                    // Failure, help and error only call the superclass, so after a
                                    // failed read the PIN pad remains the way to unlock.
                                    super.onAuthenticationFailed();
                                }

                                @Override
                                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                                    super.onAuthenticationSucceeded(result);
                                    // A success callback closes the screen only if the authorised
                                    // cipher can also complete an encryption.
                                    if (isCipherUnlocked(result)) {
                                        successCallback.onSuccess();
                                    }
                                }

                                @Override
                                public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                                    super.onAuthenticationHelp(helpCode, helpString);
                                }

                                @Override
                                public void onAuthenticationError(int errorCode, CharSequence errString) {
                                    super.onAuthenticationError(errorCode, errString);
                                }
                            }, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns true only when the result carries a cipher and encrypting one 16-byte block with it
     * succeeds. A missing crypto object or cipher, or any exception from doFinal, gives false.
     * Sixteen bytes is exactly one AES block, so with PKCS7 padding the call outputs 32 bytes.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static boolean isCipherUnlocked(FingerprintManager.AuthenticationResult result) {
        try {
            FingerprintManager.CryptoObject cryptoObject = result.getCryptoObject();
            if (cryptoObject == null || cryptoObject.getCipher() == null) {
                return false;
            }
            cryptoObject.getCipher().doFinal(new byte[16]);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * In Unlock mode back is swallowed, so the screen can be left only by a correct PIN or
     * fingerprint; other modes go back normally.
     */
    @Override
    public void onBackPressed() {

        if (!type.equalsIgnoreCase("Unlock")) {
            super.onBackPressed();
        }

    }
}
