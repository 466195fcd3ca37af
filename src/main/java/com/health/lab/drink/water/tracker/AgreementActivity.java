/*
 * Shows a consent screen whose checkbox mirrors the consent flag stored through GdprHelper.
 * onCreate wires the toolbar back arrow and a click target that changes consent. Granting goes
 * straight to GdprHelper.setPermissionGranted, while clicking when the box is already checked
 * opens an agreement dialog first. onResume re-reads GdprHelper.isConsentGranted(), so the box
 * matches the stored value each time the screen comes back.
 */
package com.health.lab.drink.water.tracker;

import android.os.Build;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

public class AgreementActivity extends BaseActivity {

    /**
     * On API 19 and later the status bar becomes translucent, so the top container is padded by
     * the status bar height to keep content below it. findViewById only finds that container after
     * setContentView has run.
     */
    @Override
    protected void applyToolbarColor() {
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTranslucentStatusBar(this);

            ViewGroup group = (ViewGroup) findViewById(R.id.f2);
            group.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    /**
     * Assigned in onCreate and read by the click handler and by onResume, so neither may run
     * before onCreate.
     */
    private CompoundButton agreeCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.am);

        Toolbar toolbar = (Toolbar) findViewById(R.id.ve);
        setupToolbar(toolbar);
        getToolbarActionBar().setDisplayHomeAsUpEnabled(true);
        getToolbarActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(), R.drawable.et, null));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.az)).setText(getString(R.string.eg, getString(R.string.ad)));

        agreeCheckBox = (CompoundButton) findViewById(R.id.ue);

        // Example: box unchecked, click, and it becomes checked and consent is saved as granted.
        // Box checked, click, and the dialog opens. Agreeing keeps it checked; declining sends the
        // task to the background and unchecks the box without calling setPermissionGranted.
        findViewById(R.id.qo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreeCheckBox.isChecked()) {
                    // The text argument is the same string resource that WebViewActivity loads as
                    // its page URL.
                    GdprHelper.showGdprDialog(AgreementActivity.this, AgreementDialog.Style.AGREE_STYLE,
                            getString(R.string.hk),
                            new AgreementDialog.Listener() {
                                @Override
                                public void onAgree() {
                                    agreeCheckBox.setChecked(true);
                                }

                                @Override
                                public void onDecline() {
                                    moveTaskToBack(true);
                                    agreeCheckBox.setChecked(false);
                                }
                            });
                } else {
                    agreeCheckBox.setChecked(true);
                    GdprHelper.setPermissionGranted(true);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHome = false;
        if (item.getItemId() == android.R.id.home) {
            finish();
            isHome = true;
        } else {
            isHome = super.onOptionsItemSelected(item);
        }
        return isHome;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The stored flag wins over any checkbox state left from before, including an uncheck made
        // by declining the dialog.
        agreeCheckBox.setChecked(GdprHelper.isConsentGranted());
    }
}
