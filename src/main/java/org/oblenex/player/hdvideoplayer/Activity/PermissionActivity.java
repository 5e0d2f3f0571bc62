/*
 * Entry screen that requires privacy-policy acceptance and the permission checked by
 * PermissionHelper before opening MainActivity. If the policy was accepted earlier and the check
 * passes, it moves on after 500 ms. Otherwise the Get Started button records acceptance and checks
 * again, and a granted result for request code 102 also moves on. Each route to MainActivity calls
 * finish(), so back does not return to this screen.
 */
package org.oblenex.player.hdvideoplayer.Activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.oblenex.player.hdvideoplayer.AppController;
import org.oblenex.player.hdvideoplayer.MainActivity;
import org.oblenex.player.hdvideoplayer.R;
import org.oblenex.player.hdvideoplayer.Utils.PermissionHelper;

public class PermissionActivity extends AppCompatActivity {
    private PermissionHelper permissionHelper;
    private TextView versionText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        permissionHelper = new PermissionHelper(PermissionActivity.this);
        versionText = (TextView) findViewById(R.id.txt_app_version);
        // Any failure while reading the package version hides the label instead of showing partial
        // text.
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionText.setText("Version ".concat(String.valueOf(versionName)));
        } catch (Exception e) {
            versionText.setVisibility(View.GONE);
        }
        final CheckBox policyCheck = (CheckBox) findViewById(R.id.signup_policy);
        final LinearLayout policyLayout = (LinearLayout) findViewById(R.id.privacy_policy_layout);
        // When the policy is accepted but the check fails, nothing more happens here; the app
        // waits for a button press or a permission result.
        if (AppController.isPolicyAccepted()) {
            policyLayout.setVisibility(View.GONE);
            if (permissionHelper.checkPermission()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        Intent i = new Intent(PermissionActivity.this, MainActivity.class);
                        startActivity(i);
                        finish();
                    }
                }, 500);
            }
        } else {
            policyLayout.setVisibility(View.VISIBLE);
        }

        ((Button) findViewById(R.id.btn_get_started)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The checkbox must be ticked before acceptance is stored. Otherwise the policy
                // area is shown again with a toast.
                if (policyCheck.isChecked()) {
                    policyLayout.setVisibility(View.GONE);
                    AppController.setPolicyAccepted(true);
                    if (permissionHelper.checkPermission()) {
                        Intent i = new Intent(PermissionActivity.this, MainActivity.class);
                        startActivity(i);
                        finish();
                    }
                } else {
                    policyLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(PermissionActivity.this, "Accept the privacy policy.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ((TextView) findViewById(R.id.checkPolicy)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Opening the link is wrapped so that a missing handler for ACTION_VIEW, which
                // throws ActivityNotFoundException, fails silently.
                try {
                    String privacypolicy_link = getString(R.string.privacypolicy_link);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(privacypolicy_link));
                    startActivity(i);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case 102:
                // Only the first result is checked, and a denial leaves the user on this screen.
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent(PermissionActivity.this, MainActivity.class);
                    startActivity(i);
                    finish();
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
