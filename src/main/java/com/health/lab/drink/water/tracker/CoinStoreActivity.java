/*
 * Shows the user's coin balance and its dollar value, and opens WithdrawOptionActivity for a
 * result under request code 1000. A RESULT_OK reply triggers a redraw of the balance, since a
 * withdrawal there lowers the stored coins. Each way of leaving the screen logs a close event
 * tagged with its source: the toolbar arrow ("appback"), the back key ("phoneback") or the home
 * key ("home"). Home key presses are detected by a broadcast receiver registered in onCreate and
 * unregistered in onDestroy.
 */
package com.health.lab.drink.water.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class CoinStoreActivity extends ToolbarActivity {
  /**
   * Home key presses arrive as ACTION_CLOSE_SYSTEM_DIALOGS with a "reason" extra of "homekey";
   * broadcasts with any other reason are ignored.
   */
  private BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
        String reason = intent.getStringExtra("reason");
        if (reason != null && reason.equals("homekey")) {
          AnalyticsLogger.logEvent(
              "Withdraw_Mainpage_Closed",
              new String[] { "from", "home" }
          );
        }
      }
    }
  };

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // Only the withdraw screen's request code with RESULT_OK redraws the balance. That screen sets
    // RESULT_OK only after it deducts coins, so a cancelled return leaves figures that still match
    // the stored balance.
    if (requestCode == 1000 && resultCode == RESULT_OK) {
      showCoinBalance();
    }
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    AnalyticsLogger.logEvent(
        "Withdraw_Mainpage_Closed",
        new String[] { "from", "phoneback" }
    );
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.bi);
    Toolbar toolbar = (Toolbar) findViewById(R.id.ve);
    setupToolbar(toolbar);
    actionBar().setDisplayHomeAsUpEnabled(true);
    actionBar().setDisplayShowTitleEnabled(false);

    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        CoinStoreActivity.this.finish();
        AnalyticsLogger.logEvent(
            "Withdraw_Mainpage_Closed",
            new String[] { "from", "appback" }
        );
      }
    });

    showCoinBalance();
    Button withdrawBtn = (Button) findViewById(R.id.xx);

    withdrawBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent withdrawIntent = new Intent(CoinStoreActivity.this, WithdrawOptionActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses an instance already in the task instead of
        // stacking another copy.
        withdrawIntent.addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP
        );
        startActivityForResult(withdrawIntent, 1000);
        AnalyticsLogger.logEvent("Withdraw_Mainpage_Button_Clicked");
        EventTracker.track("topic-7178tcjax", "withdraw_mainpage_button_clicked");
      }
    });

    // Must stay paired with the unregisterReceiver in onDestroy; a receiver left registered
    // outlives the activity and Android reports it as leaked.
    registerReceiver(closeDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    AnalyticsLogger.logEvent("Withdraw_Mainpage_Viewed");
    EventTracker.track("topic-7178tcjax", "withdraw_mainpage_viewed");
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    unregisterReceiver(closeDialogReceiver);
  }

  /**
   * Reads the balance fresh from BonusManager on each call. The dollar figure goes through
   * coinsToDollars and the three-decimal format; for example, 225,000 coins is 4.5 dollars before
   * rounding.
   */
  private void showCoinBalance() {
    long ownCoinsCount = BonusManager.getOwnCoinCount();

    TextView coinCountTV = (TextView) findViewById(R.id.y0);
    coinCountTV.setText(BonusManager.formatCoinCount(ownCoinsCount));
    TextView moneyTV = (TextView) findViewById(R.id.y2);
    moneyTV.setText(BonusManager.formatDollars(this, BonusManager.coinsToDollars(ownCoinsCount)));
  }

  @Override protected void applyToolbarColor() {
    // On API 19 and up, the status bar is made transparent with alpha 44, and the root layout is
    // padded by the status bar height so content does not sit under it.
    if (Build.VERSION.SDK_INT >= 19) {
      StatusBarUtils.setTransparentStatusBar(this);
      StatusBarUtils.setStatusBarAlpha(this, 44);
      ConstraintLayout layout = (ConstraintLayout) findViewById(R.id.f2);
      layout.setPadding(
          0,
          StatusBarUtils.getStatusBarHeight((Context) this),
          0,
          0
      );
    }
  }
}
