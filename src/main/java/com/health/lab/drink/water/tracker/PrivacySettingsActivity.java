/*
 * Shows a screen with one consent switch, which mirrors GdprHelper.isConsentGranted on each
 * resume. Tapping the row flips the switch. Turning consent off goes through the agreement dialog,
 * while turning it on stores consent directly without asking.
 */
package com.health.lab.drink.water.tracker;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

public class PrivacySettingsActivity extends ToolbarActivity{
    private CompoundButton consentSwitch;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.al);
        Toolbar toolbar = (Toolbar) findViewById(R.id.ve);
        setToolbar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PrivacySettingsActivity.this.finish();
            }
        });
        ((TextView) findViewById(R.id.az)).setText(getString(R.string.eg, new Object[]{getString(R.string.ad)}));
        this.consentSwitch = (CompoundButton) findViewById(R.id.ue);
        // When consent is on, the dialog decides. Agreeing keeps the switch on, while declining
        // sends the task to the back and turns the switch off; GdprHelper stores the choice after
        // these callbacks return. When consent is off, a single tap grants it with no dialog.
        findViewById(R.id.qo).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (PrivacySettingsActivity.this.consentSwitch.isChecked()) {
                    GdprHelper.showGdprDialog(PrivacySettingsActivity.this, AgreementDialog.Style.AGREE_STYLE, PrivacySettingsActivity.this.getString(R.string.hk), new AgreementDialog.Listener() {
                        public void onAgree() {
                            PrivacySettingsActivity.this.consentSwitch.setChecked(true);
                        }

                        public void onDecline() {
                            PrivacySettingsActivity.this.moveTaskToBack(true);
                            PrivacySettingsActivity.this.consentSwitch.setChecked(false);
                        }
                    });
                    return;
                }
                PrivacySettingsActivity.this.consentSwitch.setChecked(true);
                GdprHelper.setPermissionGranted(true);
            }
        });
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 16908332) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    protected void onResume() {
        super.onResume();
        // Reads the stored state again, so a change made while this screen was away, such as a
        // decline broadcast from elsewhere, shows on return.
        this.consentSwitch.setChecked(GdprHelper.isConsentGranted());
    }
}
