/*
 * Settings screen with three switches (overall lock, PIN lock, fingerprint lock) and a
 * change-password row. Each switch and its row share the same handler logic. Turning the lock or
 * PIN on opens LockScreenActivity in CreatePassword mode, where the flags are actually set once a
 * PIN is entered. Turning either off clears all three AppController flags at once. Fingerprint can
 * be toggled only once a PIN lock is on and a fingerprint is enrolled; otherwise showLockDialog
 * says what is missing and offers a way to set it. onResume re-reads the flags and fingerprint
 * hardware each time the screen shows, which is how the switches catch up after the user returns
 * from another screen.
 */
package org.oblenex.player.hdvideoplayer.LockView;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.transition.Slide;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.oblenex.player.hdvideoplayer.Advertize.AdManager;
import org.oblenex.player.hdvideoplayer.AppController;
import org.oblenex.player.hdvideoplayer.CustomViews.LetterTileBuilder;
import org.oblenex.player.hdvideoplayer.R;

public class LockSettings extends AppCompatActivity {

    private Toolbar toolbar;
    SwitchCompat switchEnableLock, switchFingerprint, switchPinLock;
    private LinearLayout enableLockLayout, fingerprintLayout, pinLockLayout, changePasswordLayout;
    private LetterTileBuilder letterTileBuilder;
    private int tileSize;
    private TypedArray tileColors;
    private Dialog dialog;
    /**
     * Set true by onResume only when fingerprint hardware is detected and at least one fingerprint
     * is enrolled; the fingerprint handlers use it to choose between toggling and the enrolment
     * dialog.
     */
    boolean fingerprintAvailable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lock_settings);

        // Slide transitions need API 21. The status and navigation bar backgrounds are excluded so
        // that only the content slides in from the bottom.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slide slideTransition = new Slide(Gravity.BOTTOM);
            slideTransition.excludeTarget(android.R.id.navigationBarBackground, true);
            slideTransition.excludeTarget(android.R.id.statusBarBackground, true);
            getWindow().setEnterTransition(slideTransition);
        }
        fingerprintAvailable = false;

        //Instantiating toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.lock_settings));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);

        //Instantiating navigation arrow
        toolbar.setNavigationOnClickListener(view -> navigateBack(view));

        // Instantiating tile colors
        letterTileBuilder = new LetterTileBuilder(this);
        tileSize = getResources().getDimensionPixelSize(R.dimen.letter_tile_size);
        tileColors = getResources().obtainTypedArray(R.array.letter_tile_colors);


        // Getting switches and linear layouts
        switchEnableLock = (SwitchCompat) findViewById(R.id.switchEnableLock);
        switchFingerprint = (SwitchCompat) findViewById(R.id.switchFingerprint);
        switchPinLock = (SwitchCompat) findViewById(R.id.switchPinLock);
        changePasswordLayout = (LinearLayout) findViewById(R.id.changepassword_layout);
        enableLockLayout = (LinearLayout) findViewById(R.id.enablelock_layout);
        fingerprintLayout = (LinearLayout) findViewById(R.id.fingerprint_layout);
        pinLockLayout = (LinearLayout) findViewById(R.id.pinlock_layout);

        enableLockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The switch is forced on before the password screen opens. If the user backs out
                // without entering a PIN, onResume sets it back from isLockEnabled.
                if (!AppController.isLockEnabled()) {
                    switchEnableLock.setChecked(true);
                    Intent intent = new Intent(LockSettings.this, LockScreenActivity.class);
                    intent.putExtra("Type", "CreatePassword");
                    startActivity(intent);
                } else {
                    // Turning off clears the PIN and fingerprint flags as well, keeping the rule,
                    // enforced in the fingerprint handlers, that fingerprint needs the PIN lock
                    // on. The stored password itself is left as it is.
                    AppController.setPinLockEnabled(false);
                    AppController.setLockEnabled(false);
                    AppController.setFingerprintLockEnabled(false);
                    switchPinLock.setChecked(false);
                    switchFingerprint.setChecked(false);
                    switchEnableLock.setChecked(false);
                }
            }
        });

        // Repeats the row handler so that tapping the switch or its row has the same effect. A
        // click on a SwitchCompat has already toggled it, and the setChecked calls here overwrite
        // that toggle.
        switchEnableLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppController.isLockEnabled()) {
                    switchEnableLock.setChecked(true);
                    Intent intent = new Intent(LockSettings.this, LockScreenActivity.class);
                    intent.putExtra("Type", "CreatePassword");
                    startActivity(intent);
                } else {
                    AppController.setPinLockEnabled(false);
                    AppController.setLockEnabled(false);
                    AppController.setFingerprintLockEnabled(false);
                    switchPinLock.setChecked(false);
                    switchFingerprint.setChecked(false);
                    switchEnableLock.setChecked(false);
                }
            }
        });


        pinLockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks the PIN flag rather than the overall lock flag, but otherwise matches the
                // enable-lock handlers: on creates a password, off clears all three flags.
                if (!AppController.isPinLockEnabled()) {
                    switchPinLock.setChecked(true);
                    Intent intent = new Intent(LockSettings.this, LockScreenActivity.class);
                    intent.putExtra("Type", "CreatePassword");
                    startActivity(intent);
                } else {
                    AppController.setPinLockEnabled(false);
                    AppController.setLockEnabled(false);
                    AppController.setFingerprintLockEnabled(false);
                    switchPinLock.setChecked(false);
                    switchFingerprint.setChecked(false);
                    switchEnableLock.setChecked(false);
                }
            }
        });

        switchPinLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppController.isPinLockEnabled()) {
                    switchPinLock.setChecked(true);
                    Intent intent = new Intent(LockSettings.this, LockScreenActivity.class);
                    intent.putExtra("Type", "CreatePassword");
                    startActivity(intent);
                } else {
                    AppController.setPinLockEnabled(false);
                    AppController.setLockEnabled(false);
                    AppController.setFingerprintLockEnabled(false);
                    switchPinLock.setChecked(false);
                    switchFingerprint.setChecked(false);
                    switchEnableLock.setChecked(false);
                }
            }
        });

        fingerprintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a PIN lock the dialog asks for a password first. With a PIN and an
                // enrolled fingerprint, the fingerprint flag flips and the lock and PIN flags are
                // set true again. With no enrolled fingerprint, the dialog points to system
                // settings.
                if (!AppController.isPinLockEnabled()) {
                    showLockDialog("pinlock");
                } else {
                    if (fingerprintAvailable) {
                        boolean enable = !AppController.isFingerprintLockEnabled();
                        AppController.setFingerprintLockEnabled(enable);
                        AppController.setLockEnabled(true);
                        AppController.setPinLockEnabled(true);
                        switchFingerprint.setChecked(enable);
                    } else {
                        showLockDialog("fingerprint");
                    }
                }
            }
        });

        // Same logic as the fingerprint row. The switch's own toggle is either replaced by
        // setChecked(enable) or, when a dialog opens and is cancelled, reset by the cancel button.
        switchFingerprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppController.isPinLockEnabled()) {
                    showLockDialog("pinlock");
                } else {
                    if (fingerprintAvailable) {
                        boolean enable = !AppController.isFingerprintLockEnabled();
                        AppController.setFingerprintLockEnabled(enable);
                        AppController.setLockEnabled(true);
                        AppController.setPinLockEnabled(true);
                        switchFingerprint.setChecked(enable);
                    } else {
                        showLockDialog("fingerprint");
                    }
                }
            }
        });

        changePasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing unless a PIN lock is on; onResume also hides this row in that case.
                if (AppController.isPinLockEnabled()) {
                    Intent intent = new Intent(LockSettings.this, LockScreenActivity.class);
                    intent.putExtra("Type", "ChangePassword");
                    startActivity(intent);
                }
            }
        });

        // Banner loading is handed to the instance from AdManager.getInstance, together with the
        // layout's AdView.
        AdManager adManager = AdManager.getInstance(LockSettings.this);
        AdView adView = (AdView) findViewById(R.id.adView);
        adManager.loadBannerAd(adView);
    }


    private void navigateBack(View view) {
        onBackPressed();
    }

    /**
     * Builds and shows a custom dialog whose message depends on type: "pinlock" asks for a
     * password, and any other value asks for a fingerprint. Each call creates a new Dialog and
     * stores it in the dialog field, which both button listeners dismiss.
     */
    private void showLockDialog(String type) {
        dialog = new Dialog(LockSettings.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.lock_alert_dialog);
        // A transparent window background removes the default dialog frame so only the inflated
        // layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        ImageView imgAction = (ImageView) dialog.findViewById(R.id.imgAction);
        // iconName is fixed to "lock", so colorIndex is always 6 and the default branch never
        // runs.
        String iconName = "lock";
        int colorIndex = 0;
        try {
            Resources resources = getResources();
            Bitmap bitmap;
            switch (iconName) {
                case "lock":
                    colorIndex = 6;
                    bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_lock_black_24dp);
                    break;
                default:
                    bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_lock_black_24dp);
                    break;
            }
            // tileColors is read again for every dialog, so this activity keeps the array rather
            // than recycling it after onCreate.
            imgAction.setImageBitmap(letterTileBuilder.createTileBitmap(tileSize, tileSize,
                    tileColors.getColor(colorIndex, R.color.lightgrey), bitmap));
        } catch (Exception e) {
            e.printStackTrace();
            imgAction.setImageResource(R.drawable.ic_lock_black_24dp);
        }
        TextView txt_alert = (TextView) dialog.findViewById(R.id.txt_alert_lable);
        if (type.equals("pinlock")) {
            txt_alert.setText("Please set any password first, to active this lock.");
        } else {
            txt_alert.setText("Can't find any fingerprint. Please set a fingerprint first.");
        }
        TextView btn = (TextView) dialog.findViewById(R.id.btn_cancel);
        TextView btnset = (TextView) dialog.findViewById(R.id.btn_set);

        // Listeners can be attached after show() because clicks arrive later, on the main thread.
        dialog.show();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Cancel sets the fingerprint switch back to the stored flag, undoing a toggle the
                // click on the switch may have made.
                if (AppController.isFingerprintLockEnabled()) {
                    switchFingerprint.setChecked(true);
                } else {
                    switchFingerprint.setChecked(false);
                }
            }
        });

        btnset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Set opens LockScreenActivity to create a password, or, for the fingerprint case,
                // the system security settings screen. onResume rechecks enrolment when the user
                // returns.
                if (type.equals("pinlock")) {
                    Intent intent = new Intent(LockSettings.this, LockScreenActivity.class);
                    intent.putExtra("Type", "CreatePassword");
                    startActivity(intent);
                } else {
                    Intent fingerprintintent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                    startActivity(fingerprintintent);
                }
            }
        });

    }


    /**
     * Runs on first show and again after returning from LockScreenActivity or system settings, so
     * the switches match AppController and the current fingerprint enrolment.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AppController.isPinLockEnabled()) {
            switchPinLock.setChecked(true);
            // Changing a password needs a PIN, so the row is shown only while the PIN lock is on.
            changePasswordLayout.setVisibility(View.VISIBLE);
        } else {
            switchPinLock.setChecked(false);
            changePasswordLayout.setVisibility(View.GONE);
        }

        if (AppController.isFingerprintLockEnabled()) {
            switchFingerprint.setChecked(true);
        } else {
            switchFingerprint.setChecked(false);
        }

        if (AppController.isLockEnabled()) {
            switchEnableLock.setChecked(true);
        } else {
            switchEnableLock.setChecked(false);
        }

        // FingerprintManager exists from API 23. On older releases, or when no hardware is
        // detected, the fingerprint row is hidden and fingerprintAvailable keeps its previous
        // value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {

                if (fingerprintManager.hasEnrolledFingerprints()) {
                    fingerprintAvailable = true;
                } else {
                    fingerprintAvailable = false;
                }
            } else {
                fingerprintLayout.setVisibility(View.GONE);
            }
        } else {
            fingerprintLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The home id navigates up to the parent activity declared for this one, and the
            // result of super is still returned.
            android.support.v4.app.NavUtils.navigateUpFromSameTask(this);
        }
        return super.onOptionsItemSelected(item);
    }

}
