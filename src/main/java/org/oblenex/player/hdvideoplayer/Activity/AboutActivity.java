/*
 * Shows the app's About screen: a toolbar with back navigation, an icon chosen by API level, and
 * the version name read from the package manager. Taps on the screen's views reach onClick, which
 * dispatches by view id. Depending on the view, it opens a community page, shares a text that
 * embeds the package name, opens the store listing, or opens a feedback dialog. The three dialog
 * variants all go through showFeedbackDialog and differ only in the int type constant, which picks
 * the title and texts. The dialog's send button builds an email intent from what the user typed.
 */
package org.oblenex.player.hdvideoplayer.Activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.oblenex.player.hdvideoplayer.R;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Type codes passed to showFeedbackDialog. They are final ints with constant values, which is
     * what lets them serve as that method's switch case labels.
     */
    private final int contactType = 0;
    private final int bugReportType = 1;
    private final int feedbackType = 2;
    private Toolbar toolbar;
    private TextView versionText;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_about);
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setTitle(R.string.about);
        this.setSupportActionBar(toolbar);
        // Hands off to onBackPressed, so the toolbar arrow behaves like the back key.
        toolbar.setNavigationOnClickListener(view -> this.navigateBack(view));
        final AppCompatImageView imgIcon = (AppCompatImageView) this.findViewById(R.id.material_design_icon);
        // API 21 and above get the vector drawable; older versions get a separate non-vector
        // image.
        if (Build.VERSION.SDK_INT >= 21) {
            imgIcon.setImageResource(R.drawable.rateus_icons);
        } else {
            imgIcon.setImageResource(R.drawable.rateus_icons_not_vector);
        }
        this.versionText = (TextView) this.findViewById(R.id.tvAppVersion);
        // If the package lookup throws, the version text is hidden. A null versionName is not an
        // exception and would show as "Version null" through String.valueOf.
        try {
            final PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            final String version = pInfo.versionName;
            this.versionText.setText("Version ".concat(String.valueOf(version)));
        } catch (Exception e) {
            this.versionText.setVisibility(View.GONE);
        }
    }

    private void navigateBack(final View view) {
        this.onBackPressed();
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.app_google_plus:
                final String url = "https://community.example/app-community";
                // Opens the community URL in whatever app handles ACTION_VIEW for it, started in a
                // new task.
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(intent);
                break;
            case R.id.shareApp:
                // Builds a plain-text share intent whose text is the app_share format string, with
                // the package name as its argument.
                ShareCompat.IntentBuilder builder = new ShareCompat.IntentBuilder(this);
                builder.intent.setType("text/plain");
                final String text = String.format(this.getString(R.string.app_share), this.getPackageName());
                builder.intent.putExtra(Intent.EXTRA_TEXT, text);
                // Each address list that is present is appended to its extra and then set to null,
                // so a later pass would not append it again.
                if (builder.toAddresses != null) {
                    builder.combineArrayExtra(Intent.EXTRA_EMAIL, builder.toAddresses);
                    builder.toAddresses = null;
                }
                if (builder.ccAddresses != null) {
                    builder.combineArrayExtra(Intent.EXTRA_CC, builder.ccAddresses);
                    builder.ccAddresses = null;
                }
                if (builder.bccAddresses != null) {
                    builder.combineArrayExtra(Intent.EXTRA_BCC, builder.bccAddresses);
                    builder.bccAddresses = null;
                }
                // The two blocks below make the action agree with the count of stream items.
                boolean multipleStreams = builder.streams != null && builder.streams.size() > 1;
                final boolean sendsMultiple = builder.intent.getAction().equals(Intent.ACTION_SEND_MULTIPLE);
                // Example: with no streams and action ACTION_SEND_MULTIPLE, the action drops to
                // ACTION_SEND and EXTRA_STREAM is removed. With exactly one stream, that stream
                // becomes the single EXTRA_STREAM value.
                if (!multipleStreams && sendsMultiple) {
                    builder.intent.setAction(Intent.ACTION_SEND);
                    if (builder.streams != null && !builder.streams.isEmpty()) {
                        builder.intent.putExtra(Intent.EXTRA_STREAM, builder.streams.get(0));
                    } else {
                        builder.intent.removeExtra(Intent.EXTRA_STREAM);
                    }
                    builder.streams = null;
                }
                // Two or more streams under a single-send action switch it to
                // ACTION_SEND_MULTIPLE, with the whole list put as EXTRA_STREAM.
                if (multipleStreams && !sendsMultiple) {
                    builder.intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    if (builder.streams != null && !builder.streams.isEmpty()) {
                        builder.intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, builder.streams);
                    } else {
                        builder.intent.removeExtra(Intent.EXTRA_STREAM);
                    }
                }
                final Intent shareIntent = builder.intent;
                // The chooser is started only when some activity resolves the intent; otherwise
                // the tap does nothing.
                if (shareIntent.resolveActivity(this.getPackageManager()) != null) {
                    this.startActivity(Intent.createChooser(shareIntent, this.getResources().getText(R.string.action_share)));
                    break;
                }
                break;
            case R.id.contact_us:
                this.showFeedbackDialog(contactType);
                break;
            case R.id.report_bug:
                this.showFeedbackDialog(bugReportType);
                break;
            case R.id.feedback_feature:
                this.showFeedbackDialog(feedbackType);
                break;
            case R.id.rateus_card:
            case R.id.rateUs:
                // The store URL is built from this package's name. Any exception from starting it,
                // such as no app for the link, is swallowed, so the tap has no effect.
                try {
                    final String appPackageName = this.getPackageName();
                    final String url1 = "https://play.google.com/store/apps/details?id=" + appPackageName;
                    final Intent intent1 = new Intent(Intent.ACTION_VIEW);
                    intent1.setData(Uri.parse(url1));
                    this.startActivity(intent1);
                } catch (Exception localException) {
                    // ignored
                }
                break;
            default:
                break;
        }
    }

    /**
     * Inflates feedback_dialog and fills its title, heading and description according to
     * dialogType.
     */
    private void showFeedbackDialog(final int dialogType) {
        String title;
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.feedback_dialog, null, false);
        final MaterialDialog.Builder customDialogBuilder = new MaterialDialog.Builder(this);
        // With autoDismiss off, a button press does not close the dialog by itself; each callback
        // below decides when to dismiss.
        customDialogBuilder.autoDismiss(false);
        // Fallback title, kept only when dialogType matches none of the three type constants.
        title = "Contact us" + this.getString(R.string.app_name);
        final TextView tvGeneral = (TextView) dialogView.findViewById(R.id.tvGeneral);
        final TextView tvDesc = (TextView) dialogView.findViewById(R.id.txt_desc);
        final EditText edFeedbackDetails = (EditText) dialogView.findViewById(R.id.edFeedbackDetails);
        switch (dialogType) {
            case contactType:
                title = "Contact us : " + this.getString(R.string.app_name);
                tvGeneral.setText(R.string.contact_us);
                tvDesc.setText(R.string.contact_us_desc);
                break;
            case bugReportType:
                title = "Report Bug : " + this.getString(R.string.app_name);
                tvGeneral.setText(R.string.report_bug);
                tvDesc.setText(R.string.report_bug_desc);
                break;
            case feedbackType:
                title = "Feedback & Feature : " + this.getString(R.string.app_name);
                tvGeneral.setText(R.string.feedback_feature);
                tvDesc.setText(R.string.feedback_feature_desc);
            default:
                break;
        }
        // Copied to a final local because the anonymous callback below captures it, and title
        // itself is reassigned.
        final String newtitle = title;
        customDialogBuilder.customView(dialogView, false).positiveText("Send Mail").positiveColor(ContextCompat.getColor(this, R.color.colorAccent)).negativeText("Cancel")
                .negativeColor(ContextCompat.getColor(this, R.color.black)).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(final MaterialDialog materialDialog, final DialogAction dialogAction) {
                final String feedbackDetail = edFeedbackDetails.getText().toString();
                // Empty input shows a toast and leaves the dialog open for another try.
                if (!TextUtils.isEmpty(feedbackDetail)) {
                    try {
                        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, newtitle);
                        emailIntent.putExtra(Intent.EXTRA_TEXT, feedbackDetail);
                        // If reading the address resource throws, the intent is still started, but
                        // without a recipient, MIME type or target package.
                        try {
                            final String emailId = AboutActivity.this.getResources().getString(R.string.contactus_email);
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailId});
                            emailIntent.setType("message/rfc822");
                            // setPackage restricts the send to that one mail app. If starting it
                            // throws, the outer catch swallows the error, and the dialog stays
                            // open because dismiss is never reached.
                            emailIntent.setPackage("com.google.android.gm");
                        } catch (Exception e) {
                            // ignored
                        }
                        AboutActivity.this.startActivity(emailIntent);
                        materialDialog.dismiss();
                    } catch (Exception e) {
                        // ignored
                    }
                } else {
                    Toast.makeText(AboutActivity.this, "Please enter something.", Toast.LENGTH_SHORT).show();
                }
            }
        }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(final MaterialDialog materialDialog, final DialogAction dialogAction) {
                materialDialog.dismiss();
            }
        });
        customDialogBuilder.show();
    }
}
