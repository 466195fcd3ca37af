/*
 * Lets the user pick one of five fixed withdrawal amounts and pay for it in coins. Clicking a row
 * stores its position in selectedIndex, reveals the confirm button, prints the coin cost and
 * rebinds every row, so only the chosen one shows a checked radio button. Confirming compares the
 * cost with the stored balance. If the balance covers it, the balance is reduced, a success
 * ResultDialog is shown and RESULT_OK is set for the caller; otherwise a failure dialog appears.
 * Close events are logged for the toolbar arrow, the back key and the home key broadcast.
 */
package com.health.lab.drink.water.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class WithdrawOptionActivity extends ToolbarActivity {
  /**
   * Shared by the activity and the adapter; it is filled once in onCreate before the adapter is
   * attached.
   */
  private List<WithdrawOption> options = new ArrayList<>();
  /**
   * -1 means nothing has been chosen yet; otherwise it holds an index into options, set by the row
   * click handler.
   */
  private int selectedIndex = -1;

  @Override public void onBackPressed() {
    super.onBackPressed();
    AnalyticsLogger.logEvent(
        "Withdraw_Selectionpage_Closed",
        new String[] { "from", "phoneback" }
    );
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.bj);

    Toolbar toolbar = (Toolbar) findViewById(R.id.ve);
    setupToolbar(toolbar);
    actionBar().setDisplayShowTitleEnabled(false);
    actionBar().setDisplayHomeAsUpEnabled(true);

    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        WithdrawOptionActivity.this.finish();
        AnalyticsLogger.logEvent(
            "Withdraw_Selectionpage_Closed",
            new String[] { "from", "appback" }
        );
      }
    });

    final Button confirmBtn = (Button) findViewById(R.id.xx);
    final Button btnMask = (Button) findViewById(R.id.y5);

    final TextView tvCost = (TextView) findViewById(R.id.eh);
    // The cost reads 0 until an option is chosen.
    tvCost.setText(BonusManager.formatCoinCount(0L));
    final TextView tvBalance = (TextView) findViewById(R.id.eg);
    tvBalance.setText(BonusManager.formatCoinCount(BonusManager.getOwnCoinCount()));

    // Each entry is a dollar amount and a discount fraction. Before rounding, they come to 1, 2,
    // 3, 4.5 and 7 dollars, which is 50,000, 100,000, 150,000, 225,000 and 350,000 coins.
    options.add(new WithdrawOption(1, 0));
    options.add(new WithdrawOption(2, 0));
    options.add(new WithdrawOption(3, 0));
    options.add(new WithdrawOption(5, 0.1f));
    options.add(new WithdrawOption(10, 0.3f));

    RecyclerView optionsLV = (RecyclerView) findViewById(R.id.y7);
    optionsLV.setHasFixedSize(true);
    optionsLV.setNestedScrollingEnabled(false);
    optionsLV.setLayoutManager(new LinearLayoutManager(this));
    ((SimpleItemAnimator) optionsLV.getItemAnimator()).setSupportsChangeAnimations(false);

    final OptionAdapter adapter = new OptionAdapter();
    adapter.setOnOptionClickListener(new OnOptionClickListener() {
      @Override public void onOptionClick(View view, int position) {
        // Positions outside the list are dropped, so selectedIndex only ever receives a valid
        // index.
        if (position < 0 || position > options.size() - 1) {
          return;
        }
        selectedIndex = position;

        // Swapping the mask for the real button is what allows confirming; the confirm handler
        // reads options.get(selectedIndex) and so relies on a choice having been made first.
        btnMask.setVisibility(View.GONE);
        confirmBtn.setVisibility(View.VISIBLE);

        int dollars = options.get(position).option;
        float discount = options.get(position).discount;
        long coins = BonusManager.calculateCoinCost(dollars, discount);
        tvCost.setText(BonusManager.formatCoinCount(coins));

        // Every row is rebound, not just the clicked one, so the previous selection's radio button
        // gets unchecked. Change animations are off on the list, so these rebinds do not flash.
        adapter.notifyItemRangeChanged(0, options.size());
        AnalyticsLogger.logEvent(
            "Withdraw_Selectionpage_Option_Clicked",
            new String[] { "option", String.valueOf(dollars) }
        );
      }
    });
    optionsLV.setAdapter(adapter);

    confirmBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        int dollars = options.get(selectedIndex).option;
        long cost =
            BonusManager.calculateCoinCost(dollars, options.get(selectedIndex).discount);
        long sumCoins = BonusManager.getOwnCoinCount();
        // A balance equal to the cost is enough; for example, 225,000 coins buys the 5 dollar
        // option and leaves 0.
        if (sumCoins >= cost) {
          ResultDialog resultDialog = new ResultDialog(WithdrawOptionActivity.this, 1);
          showDialog(resultDialog);
          // The new balance is written first and then read back for the label below.
          BonusManager.saveOwnCoinCount(sumCoins - cost);

          tvBalance.setText(BonusManager.formatCoinCount(BonusManager.getOwnCoinCount()));
          // Tells CoinStoreActivity to refresh its balance when this screen closes; it is only set
          // after coins are actually spent.
          setResult(RESULT_OK);
          AnalyticsLogger.logEvent(
              "Withdraw_Selectionpage_Verifyalert_Viewed",
              new String[] { "option", String.valueOf(dollars) }
          );
          EventTracker.track(
              "topic-7178tcjax",
              "withdraw_selectionpage_" + dollars + "_verifyalert_viewed"
          );
        } else {
          ResultDialog resultDialog = new ResultDialog(WithdrawOptionActivity.this, 0);
          showDialog(resultDialog);
          AnalyticsLogger.logEvent(
              "Withdraw_Selectionpage_Failedalert_Viewed",
              new String[] { "option", String.valueOf(dollars) }
          );
          EventTracker.track(
              "topic-7178tcjax",
              "withdraw_selectionpage_failedalert_viewed"
          );
        }
        // These two events are logged on every confirm tap, after the success or failure events.
        EventTracker.track(
            "topic-7178tcjax",
            "withdraw_selectionpage_" + dollars + "_button_clicked"
        );
        AnalyticsLogger.logEvent(
            "Withdraw_Selectionpage_Button_Clicked",
            new String[] { "option", String.valueOf(dollars) }
        );
      }
    });
    // Paired with the unregisterReceiver in onDestroy.
    registerReceiver(closeDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
  }

  /**
   * Only an ACTION_CLOSE_SYSTEM_DIALOGS broadcast whose "reason" extra is "homekey" logs a close
   * from "home".
   */
  private BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
        String reason = intent.getStringExtra("reason");
        if (reason != null && reason.equals("homekey")) {
          AnalyticsLogger.logEvent(
              "Withdraw_Selectionpage_Closed",
              new String[] { "from", "home" }
          );
        }
      }
    }
  };

  @Override protected void onDestroy() {
    super.onDestroy();
    unregisterReceiver(closeDialogReceiver);
  }

  /**
   * On API 19 and up, the status bar is made transparent with alpha 44, and the RelativeLayout
   * root is padded by the status bar height.
   */
  @Override protected void applyToolbarColor() {
    if (Build.VERSION.SDK_INT >= 19) {
      StatusBarUtils.setTransparentStatusBar(this);
      StatusBarUtils.setStatusBarAlpha(this, 44);
      RelativeLayout layout = (RelativeLayout) findViewById(R.id.f2);
      layout.setPadding(
          0,
          StatusBarUtils.getStatusBarHeight((Context) this),
          0,
          0
      );
    }
  }

  /**
   * Raw adapter whose rows are OptionViewHolder. It reads options and selectedIndex straight from
   * the activity, so a change to either only shows after a notify call.
   */
  class OptionAdapter extends RecyclerView.Adapter {
    private OnOptionClickListener listener;

    private OptionAdapter() {}

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return createOptionHolder(parent, viewType);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindOptionHolder((OptionViewHolder) holder, position);
    }

    @Override public int getItemCount() {
      return options.size();
    }

    public OptionViewHolder createOptionHolder(ViewGroup parent, int viewType) {
      return new OptionViewHolder(
          LayoutInflater.from(WithdrawOptionActivity.this).inflate(R.layout.dy, parent, false)
      );
    }

    /**
     * Fills a row. The title is the whole-dollar amount, the amount line is the coin cost, and the
     * description gets the discount as a whole percent, so 0.3 gives 30.
     */
    public void bindOptionHolder(OptionViewHolder holder, final int position) {
      int dollars = options.get(position).option;
      float discount = options.get(position).discount;
      long coins = BonusManager.calculateCoinCost(dollars, discount);

      holder.titleView.setText(BonusManager.formatDollarAmount(
          WithdrawOptionActivity.this,
          dollars,
          false
      ));
      holder.amountView.setText(BonusManager.formatCoinCount(coins));
      holder.descriptionView.setText(
              getString(R.string.mo, (int)(discount * 100.0f))
      );
      // The checks go from the largest discount down: 0.3 and above gets the b3 background, 0.1 up
      // to 0.3 gets b2, and anything lower hides the view. With the listed options, 10 gets b3, 5
      // gets b2, and 1, 2 and 3 get none.
      if (discount >= 0.3f) {
        holder.highlightView.setVisibility(View.VISIBLE);
        holder.highlightView.setBackgroundResource(R.drawable.b3);
      } else if (discount >= 0.1f) {
        holder.highlightView.setVisibility(View.VISIBLE);
        holder.highlightView.setBackgroundResource(R.drawable.b2);
      } else {
        holder.highlightView.setVisibility(View.GONE);
      }

      // The checked state is set in both branches because a recycled holder keeps the state of the
      // last row it showed.
      if (selectedIndex != -1 && selectedIndex == position) {
        holder.radioButton.setChecked(true);
      } else {
        holder.radioButton.setChecked(false);
      }
    }

    public void setOnOptionClickListener(OnOptionClickListener listener) {
      this.listener = listener;
    }

    class OptionViewHolder
        extends RecyclerView.ViewHolder implements View.OnClickListener {
      RadioButton radioButton;
      View highlightView;
      TextView titleView;
      TextView amountView;
      TextView descriptionView;

      OptionViewHolder(View view) {
        super(view);

        View itemRoot = view.findViewById(R.id.f2);
        highlightView = view.findViewById(R.id.gt);
        radioButton = (RadioButton) view.findViewById(R.id.q0);
        // The radio button takes no clicks itself, so its check state changes only through binding
        // from selectedIndex.
        radioButton.setClickable(false);
        titleView = (TextView) view.findViewById(R.id.na);
        amountView = (TextView) view.findViewById(R.id.ei);
        descriptionView = (TextView) view.findViewById(R.id.gu);

        itemRoot.setOnClickListener(this);
      }

      @Override public void onClick(View v) {
        // A position of -1 means the holder currently has no layout position; clicks at that
        // moment are dropped.
        if (listener != null && getLayoutPosition() != -1) {
          listener.onOptionClick(itemView, getLayoutPosition());
        }
      }
    }
  }

  public interface OnOptionClickListener {
    void onOptionClick(View view, int position);
  }

  /**
   * One withdrawal choice: option is the dollar amount, and discount is the fraction taken off its
   * coin price.
   */
  class WithdrawOption {
    int option;
    float discount;

    public WithdrawOption(int option, float discount) {
      this.discount = discount;
      this.option = option;
    }
  }
}
