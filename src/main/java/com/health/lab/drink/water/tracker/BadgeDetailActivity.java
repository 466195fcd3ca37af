/*
 * Shows one badge, picked by the id in the launching intent. onCreate finds that badge in the list
 * from BadgeManager, loads its icon through Glide over a placeholder, and fills in the
 * description, the title and the first-obtained date. An unobtained badge gets a dimmed icon and a
 * different title colour. An obtained badge that can be earned repeatedly also gets its
 * last-obtained date. formatDate builds those date strings, and applyToolbarColor fits the toolbar
 * under a transparent status bar.
 */
package com.health.lab.drink.water.tracker;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bridazo.test.module.water.badge.bean.Badge;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.List;

public class BadgeDetailActivity extends ToolbarActivity {
    /**
     * The badge whose id matches the intent extra; it is set in onCreate and read again by the
     * Glide callback when the icon arrives.
     */
    private Badge badge;

    /**
     * Month names come from DateFormatSymbols for the app's configured locale, not the device
     * default. Calendar.MONTH is zero-based, so it indexes that array directly: January gives
     * index 0. The parts go into the format resource in the order month, day, year.
     */
    private String formatDate(long timeInMills) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMills);
        int day = calendar.get(Calendar.DATE);
        String month = new DateFormatSymbols(AppSettings.getInstance().getLocale()).getMonths()[calendar.get(Calendar.MONTH)];
        int year = calendar.get(Calendar.YEAR);
        return getString(R.string.ki, month, day, year);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai);
        Toolbar toolbar = findViewById(R.id.ve);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The scan has no break, so if ids repeated, the last match would win. The id 100 is used
        // when the intent carries no extra.
        List<Badge> badges = BadgeManager.loadBadges();
        for (int i = 0; i < badges.size(); i++) {
            if (badges.get(i).getId() == getIntent().getIntExtra("EXTRA_BADGE_ID", 100)) {
                badge = badges.get(i);
            }
        }

        final ImageView iconView = findViewById(R.id.c1);
        // The placeholder stays until Glide delivers the bitmap; onLoadCleared leaves the view as
        // it is.
        iconView.setImageResource(R.drawable.svg_badge_placeholder);
        Glide.with(this)
                .asBitmap()
                .load(badge.getIconUri())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        showBitmap(resource, transition);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    public void showBitmap(Bitmap resource, Transition<? super Bitmap> transition) {
                        // Only an unobtained badge is dimmed to 0.8 alpha; an obtained one keeps
                        // the view's alpha.
                        if (!badge.isObtained()) {
                            iconView.setAlpha(0.8f);
                        }
                        iconView.setImageBitmap(resource);
                    }
                });

        // The description is the base text. For an obtained badge that can be earned repeatedly, a
        // space and a string formatted with the last obtained time are appended.
        StringBuilder content = new StringBuilder(badge.getDesc());
        if (badge.isObtained() && badge.getCanObtainedMultipleTimes()) {
            content.append(" ");
            content.append(getString(R.string.ge, formatDate(badge.getLastObtainedTime())));
        }
        TextView descView = findViewById(R.id.bz);
        descView.setText(content);

        TextView titleView = findViewById(R.id.c4);
        // The comparison uses the assembled text. A hidden-reward description therefore gets the
        // hidden title only when no date was appended to it.
        if (TextUtils.equals(content.toString(), getString(R.string.badge_hidden_reward_desc))) {
            titleView.setText(getString(R.string.badge_hidden_reward));
        } else {
            titleView.setText(badge.getName());
        }

        TextView timeView = findViewById(R.id.c0);
        // The first-obtained time view is shown only here. Otherwise it keeps its layout
        // visibility, and the title colour changes instead.
        if (badge.isObtained()) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(getString(R.string.d9, formatDate(badge.getFirstObtainedTime())));
        } else {
            titleView.setTextColor(getResources().getColor(R.color.ao));
        }
    }

    @Override
    protected void applyToolbarColor() {
        // Below KitKat the toolbar is left as is. From KitKat on, the top padding equals the
        // status bar height, so the toolbar content is not drawn under the now transparent status
        // bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        StatusBarUtils.setStatusBarTransparent(this);
        ViewGroup toolbarContainer = findViewById(R.id.b2);
        toolbarContainer.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        if (AppSettings.isTestMode()) {
            toolbarContainer.setBackgroundColor(DimenUtils.getColor2(R.color.g2));
        }
    }
}
