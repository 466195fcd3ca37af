/*
 * Runs a daily coin reward scheme kept in the "health_coin" PrefStore under three keys: the time
 * of the last collection, how many collections happened that day, and the coin balance. Collecting
 * raises the day's count and stamps the time. For the first 20 collections of a day it also adds
 * the rewardTable entry to the balance. The day's count reads as zero once the stored time is no
 * longer today, so no separate write is needed to reset it. Coins convert to dollars at 50,000 per
 * dollar, and a remote config flag, off by default, is exposed through several alias methods.
 */
package com.health.lab.drink.water.tracker;

import android.content.Context;

import java.text.DecimalFormat;

public class BonusManager {
  // Coins granted for each collection of the day, indexed by collection number minus one.
  private final static int[] rewardTable = {150, 160, 170, 180, 190, 200, 200, 200, 200, 200, 200, 200, 200, 200, 200, 200, 200, 200,
      200, 200};

  /**
   * Returns the reward that today's most recent collection added: with a count of 3 it reads
   * rewardTable[2], which is 170. Any day other than today, or a count outside 1..20, falls back
   * to the first entry, 150.
   */
  public static long getNextCoinReward() {
    int todayCollectCount = getTodayCollectCount();
    long rewardAmount;

    if (!DateUtils.isToday(getLastCollectTime())) {
      rewardAmount = rewardTable[0];
    } else if (todayCollectCount <= 0 || todayCollectCount > 20) {
      rewardAmount = rewardTable[0];
    } else {
      rewardAmount = rewardTable[todayCollectCount - 1];
    }
    return rewardAmount;
  }

  private static void saveLastCollectTime(long time) {
    PrefStore
        .open(AppContext.get(), "health_coin")
        .putLong("PREF_KEY_USER_LAST_OBTAINED_COIN_TIME", time);
  }

  /**
   * Yields 0 when the last collection was not today, so a stale count from an earlier day is
   * ignored without being cleared.
   */
  private static int getTodayCollectCount() {
    int count = 0;
    if (DateUtils.isToday(getLastCollectTime())) {
      count = PrefStore
          .open(AppContext.get(), "health_coin")
          .getInt("PREF_KEY_USER_TODAY_OBTAINED_COIN_NUMBER_OF_TIMES", 0);
    }
    return count;
  }

  private static long getLastCollectTime() {
    return PrefStore
        .open(AppContext.get(), "health_coin")
        .getLong("PREF_KEY_USER_LAST_OBTAINED_COIN_TIME", 0L);
  }

  /**
   * Takes the discounted dollar amount (amount times 1 minus rate), rounds it with
   * IntakeUtils.roundDollars and scales it by 50,000. For example, 5 dollars at rate 0.1 is 4.5
   * dollars before rounding, about 225,000 coins. The product is cast to int before it widens to
   * long.
   */
  public static long calculateCoinCost(float amount, float rate) {
    return (int) (IntakeUtils.roundDollars(amount * (1 - rate)) * 50000);
  }

  public static String formatDollars(Context context, float dollars) {
    return formatDollarAmount(context, dollars, true);
  }

  /**
   * With the flag set, the rounded amount is printed with three decimals ("$4.500"); otherwise it
   * is rounded to a whole number ("$5"). Either string is then placed into the R.string.mp
   * template.
   */
  public static String formatDollarAmount(Context context, float dollars, boolean isTwoDigitRounding) {
    String amountStr;
    if (isTwoDigitRounding) {
      amountStr = "$" + new DecimalFormat("0.000").format(IntakeUtils.roundDollars(dollars));
    } else {
      amountStr = "$" + String.valueOf(Math.round(dollars));
    }
    return context.getString(R.string.mp, amountStr);
  }

  private static void saveTodayCollectCount(int count) {
    PrefStore.open(AppContext.get(), "health_coin")
        .putInt("PREF_KEY_USER_TODAY_OBTAINED_COIN_NUMBER_OF_TIMES", count);
  }

  public static void saveOwnCoinCount(long count) {
    PrefStore.open(AppContext.get(), "health_coin")
        .putLong("PREF_KEY_USER_OWN_COIN_COUNT", count);
  }

  public static void collectCoins(String from) {
    // Clamping to 1 keeps the table index valid even if the stored count is below zero.
    int collectCount = getTodayCollectCount() + 1;
    if (collectCount < 1) {
      collectCount = 1;
    }

    // Time and count are saved before the limit check, so a 21st call on one day still records a
    // count of 21, after which canCollectCoins reports false.
    saveLastCollectTime(System.currentTimeMillis());
    saveTodayCollectCount(collectCount);

    // Only counts 1..20 map into rewardTable; past that, nothing is added and no event is logged.
    if (collectCount <= 20) {
      long ownPrice = getOwnCoinCount() + rewardTable[collectCount - 1];
      saveOwnCoinCount(ownPrice);

      EventTracker.track("topic-7178tcjax", "coins_collected");
      AnalyticsLogger.logEvent(
          "Coins_Collected",
          new String[] { "from", from }
      );
    }
  }

  public static boolean isCoinSystemEnabled() {
    return RemoteConfig2.getBoolean("topic-7178tcjax", "enable_coin_system", false);
  }

  public static String formatCoinCount(long count) {
    return new DecimalFormat("#,###").format(count);
  }

  public static boolean canCollectCoins() {
    boolean obtainAble = true;
    // Stays true through the 20th collection; only a stored count above 20 for today turns it off.
    if (DateUtils.isToday(getLastCollectTime()) && getTodayCollectCount() > 20) {
      obtainAble = false;
    }
    return obtainAble;
  }

  // 50,000 coins are worth one dollar.
  public static float coinsToDollars(long coins) {
    return IntakeUtils.roundDollars(((float) coins) / 50000);
  }

  public static long getOwnCoinCount() {
    return PrefStore.open(AppContext.get(), "health_coin")
        .getLong("PREF_KEY_USER_OWN_COIN_COUNT", 0L);
  }

  /**
   * Returns what the next collection would add: with 3 collections today it reads rewardTable[3],
   * which is 180. With none today it is 150, and from 20 on it is 0.
   */
  public static long getCurrentCoinReward() {
    final long result;
    final int savedCollectCount = getTodayCollectCount();
    if (!DateUtils.isToday(getLastCollectTime())) {
      result = rewardTable[0];
    } else if (savedCollectCount < 20) {
      result = rewardTable[savedCollectCount];
    } else {
      result = 0;
    }
    return result;
  }

  /**
   * Each of the next four methods only forwards to the remote flag.
   */
  public static boolean isEnabled() {
    return isCoinSystemEnabled();
  }

  public static boolean isBonusEnabled() {
    return isCoinSystemEnabled();
  }

  public static boolean isBonusAvailable() {
    return isCoinSystemEnabled();
  }

  public static boolean isCoinEnabled() {
    return isCoinSystemEnabled();
  }

  /**
   * Both getters below return the upcoming reward, not the last one added.
   */
  public static long getBonusAmount() {
    return getCurrentCoinReward();
  }

  public static long getBonusValue() {
    return getCurrentCoinReward();
  }

  public static long getCoinCount() {
    return getOwnCoinCount();
  }

  /**
   * Coins added by the latest collection today.
   */
  public static long getLastAddedCoins() {
    return getNextCoinReward();
  }

  /**
   * True while today's collections still add coins, so a punch-in just collected some.
   */
  public static boolean hasBonusReady() {
    return canCollectCoins();
  }

  public static boolean hasPendingCoins() {
    return canCollectCoins();
  }

  /**
   * Both record methods run a full collection, including the balance update and event logging.
   */
  public static void recordBonus(String from) {
    collectCoins(from);
  }

  public static void recordPunchSource(String from) {
    collectCoins(from);
  }
}
