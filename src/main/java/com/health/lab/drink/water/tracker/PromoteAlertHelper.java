/*
 * Builds a promotional dialog from the remote config map at Application/Modules/PromoteAlert.
 * selectAlert first checks a minimum interval since the last showing, then keeps only the alerts
 * that pass isEligible and draws one of them at random by weight. createAlert turns that alert
 * into a title, a message and up to three buttons whose clicks act on each action's Type. The
 * last-shown time is stored in PrefStore only when the dialog actually appears. That timestamp is
 * shared with selectAlert's interval check, so the limit counts from display and not from
 * creation. In debug builds, caught exceptions are rethrown; otherwise they are logged and the
 * code carries on.
 */
package com.health.lab.drink.water.tracker;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Button;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Utility class
 */

public class PromoteAlertHelper {

	/**
	 * PrefStore key, in store "optimizer_promote_alert", for the epoch millis of the last showing.
	 */
	private static final String LAST_SHOWN_TIME = "MMKV_KEY_LAST_SHOWN_TIME";

	/**
	 * Every branch logs its own click event, and the dialog is dismissed after any Type.
	 */
	private static DialogInterface.OnClickListener createClickListener(final Activity activity,
			final Map<String, ?> alert) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Type "2" opens the action's URL with ACTION_VIEW, "3" opens a market page, "1"
				// counts as cancel, and any other value, an empty one included, counts as ok.
				String type = ConfigMapUtils.getString(alert, "", "Type");
				if (TextUtils.equals("2", type)) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ConfigMapUtils.optString(alert, "URL")));
						activity.startActivity(intent);
					} catch (Exception e) {
						if (Logger.isDebug()) {
							throw e;
						} else {
							Logger.error(e.getLocalizedMessage());
						}
					}
					AnalyticsLogger.logEvent("PromoteAlert_Btn_Clicked", new String[] {"type", "url"});
				} else if (TextUtils.equals("3", type)) {
					MarketLauncher.openMarket(ConfigMapUtils.optString(alert, "Market"),
							ConfigMapUtils.optString(alert, "URLScheme"));
					AnalyticsLogger.logEvent("PromoteAlert_Btn_Clicked", new String[] {"type", "download"});
				} else if (TextUtils.equals("1", type)) {
					AnalyticsLogger.logEvent("PromoteAlert_Btn_Clicked", new String[] {"type", "cancel"});
				} else {
					AnalyticsLogger.logEvent("PromoteAlert_Btn_Clicked", new String[] {"type", "ok"});
				}
				dialog.dismiss();
			}
		};
	}

	public static BaseDialog createAlert(final Activity activity) {

		// The builder is made outside the try, so a dialog is still returned after a caught
		// exception in release builds. It then has only whatever was set before the failure.
		BaseDialog.Builder builder = new BaseDialog.Builder(activity);
		try {
			// selectAlert draws again on each call, so this can be a different alert from the one
			// a previous hasAlert call found.
			Map<String, ?> alert = selectAlert();

			builder.setCancelable(false);

			builder.setIcon(R.mipmap.ic_launcher);

			builder.setTitle(getLocalizedString(alert, "Title"));
			builder.setMessage(getLocalizedString(alert, "Body"));

			// Actions map by index: 0 to the positive button, 1 to neutral and 2 to negative. Any
			// actions after the third get no button.
			List actions = ConfigMapUtils.getList(alert, "Actions");
			if (actions != null) {
				if (actions.size() > 0) {
					builder.setPositiveButton(
							getLocalizedString((Map) actions.get(0), "Text"),
							createClickListener(activity, (Map<String, ?>) actions.get(0)));
				}

				if (actions.size() > 1) {
					builder.setNeutralButton(
							getLocalizedString((Map<String, ?>) actions.get(1), "Text"),
							createClickListener(activity, (Map<String, ?>) actions.get(1)));
				}

				if (actions.size() > 2) {
					builder.setNegativeButton(
							getLocalizedString((Map<String, ?>) actions.get(2), "Text"),
							createClickListener(activity, (Map<String, ?>) actions.get(2)));
				}
			}
		} catch (Exception e) {
			if (Logger.isDebug()) {
				throw e;
			} else {
				e.printStackTrace();
			}
		}

		final BaseDialog dialog = builder.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface arg0) {
				Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
				if (btn != null) {
					btn.setTextColor(activity.getResources().getColor(
							R.color.gh));
				}

				btn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
				if (btn != null) {
					btn.setTextColor(activity.getResources().getColor(
							R.color.gg));
				}

				btn = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
				if (btn != null) {
					btn.setTextColor(activity.getResources().getColor(
							R.color.gg));
				}

				// Written here, in onShow, so that only an alert the user actually saw starts the
				// MinimumShowInterval wait.
				PrefStore.get(AppContext.getContext(), "optimizer_promote_alert").putLong(
						LAST_SHOWN_TIME,
						System.currentTimeMillis());

				DialogMessageUtils.clearShowMessage((Dialog) arg0);

				AnalyticsLogger.logEvent("PromoteAlert_Viewed");
			}
		});
		return dialog;
	}

	/**
	 * The criteria for selecting alert information from the provided alerts are as follows: 1. the current date is within
	 * the range of dates for the ad to be displayed. 2. The current country is within the country range where the ad is
	 * to be displayed. And the current country is not in the range of countries in which advertisements are to be
	 * excluded. 3. According to the value of the weight field, arrange the corresponding random numbers in order. 4. You
	 * need to do a randomization change for every page view.
	 */
	private static Map<String, ?> selectAlert() {

		// A missing config, too short an interval since the last showing, or no eligible alert
		// with positive total weight all return null.
		Map<String, ?> content = RemoteConfig.getMap("Application", "Modules",
				"PromoteAlert");
		if (content == null) {
			return null;
		}

		long lastShownTime = PrefStore.get(AppContext.getContext(),
				"optimizer_promote_alert").getLong(LAST_SHOWN_TIME, 0);
		long currentTime = System.currentTimeMillis();
		// The interval is in minutes. 60L makes the product a long, so 30 becomes 30 × 60 × 1000 =
		// 1,800,000 ms. With no stored time the default is 0, so the first check always passes.
		long interval = ConfigMapUtils.getInt(content, 0,
				"MinimumShowInterval") * 60L * 1000;
		if ((currentTime - lastShownTime) < interval) {
			return null;
		}

		List alerts = ConfigMapUtils.getList(content, "Alerts");
		if (alerts == null || alerts.isEmpty()) {
			return null;
		}

		// Only Map entries that pass isEligible are kept. Missing weights count as 0, so those
		// alerts stay in the list but are never drawn.
		List<Map<String, ?>> candidates = new ArrayList<>();
		int totalWeight = 0;
		for (Object o : alerts) {
			if (o instanceof Map) {
				Map<String, ?> alert = (Map<String, ?>) o;
				if (!isEligible(alert)) {
					continue;
				}
				candidates.add(alert);
				totalWeight += ConfigMapUtils.getInt(alert, 0,
						"Weight");
			}
		}

		if (candidates.isEmpty() || totalWeight == 0) {
			return null;
		}

		// Weighted pick. With weights 3 and 1, the total is 4 and target is in 0..3. Targets 0, 1
		// and 2 reach 3 > target on the first alert, and target 3 goes on to 4 > 3 on the second.
		int target = new Random().nextInt(totalWeight);
		int accumulatedWeight = 0;
		for (Map<String, ?> alert : candidates) {

			int weight = ConfigMapUtils.getInt(alert, 0,
					"Weight");
			accumulatedWeight += weight;
			if (accumulatedWeight > target) {
				return alert;
			}
		}

		if (Logger.isDebug()) {
			throw new RuntimeException("return alertMap is null!");
		}

		// Release builds fall back to the first candidate.
		return candidates.get(0);
	}

	/**
	 * True only when selectAlert returns a non-empty map. Release builds turn exceptions into
	 * false.
	 */
	public static boolean hasAlert() {
		boolean hasAlert = false;
		try {
			Map<String, ?> alert = selectAlert();

			hasAlert = alert != null && !alert.isEmpty();
		} catch (Exception e) {
			if (Logger.isDebug()) {
				throw e;
			} else {
				e.printStackTrace();
			}
		}
		return hasAlert;
	}

	/**
	 * An alert is shown only when first-launch rules, a start and end date, the region lists and
	 * its download actions all allow it. Release builds treat any exception as ineligible.
	 */
	private static boolean isEligible(Map<String, ?> alert) {
		try {
			// Check whether it is the first time to login.

			if (!ConfigMapUtils.getBoolean(alert, false,
					"AllowFirstLaunchPromote")
					&& InterstitialGate.isFirstLaunch()) {
				return false;
			}

			Date dateStart = parseDate(ConfigMapUtils.getString(alert, "",
					"DateStart"));
			Date dateEnd = parseDate(ConfigMapUtils.getString(alert, "", "DateEnd"));
			// Both dates are required. A missing or unparsable date drops the alert.
			if (dateStart == null || dateEnd == null) {
				return false;
			}

			Date currentDate = new Date();
			// The range is inclusive at both ends, and the dates are read in the device's default
			// time zone.
			if (currentDate.compareTo(dateStart) < 0
					|| currentDate.compareTo(dateEnd) > 0) {
				return false;
			}

			// Compared against the default locale's country code, which can be an empty string.
			String currentCountry = Locale.getDefault().getCountry();
			// regionFilter
			List regionFilter = ConfigMapUtils.getList(alert,
					"RegionFilter");
			// An empty or missing RegionFilter allows every country.
			if (regionFilter != null && !regionFilter.isEmpty()
					&& !regionFilter.contains(currentCountry)) {
				return false;
			}

			// regionException
			List regionException = ConfigMapUtils.getList(alert,
					"RegionException");

			if (regionException != null && !regionException.isEmpty()
					&& regionException.contains(currentCountry)) {
				return false;
			}

			List actions = ConfigMapUtils.getList(alert, "Actions");
			if (actions != null) {

				for (Object action : actions) {
					// A download action drops the whole alert when its target app is already
					// installed or its market cannot be opened.
					if (TextUtils.equals("3",
							ConfigMapUtils.getString((Map<String, ?>) action, "", "Type"))) {
						if (SchemeChecker.isAppInstalled(ConfigMapUtils.optString((Map<String, ?>) action,
								"URLScheme"))) {
							return false;
						}

						if (!MarketLauncher.isMarketAvailable(ConfigMapUtils.optString((Map<String, ?>) action,
								"Market"))) {
							return false;
						}
					}
				}
			}

			return true;
		} catch (Exception e) {
			if (Logger.isDebug()) {
				throw e;
			} else {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * The ParsePosition overload returns null on unparsable input instead of throwing, so a bad
	 * date makes the alert ineligible rather than raising an error. The pattern is minute
	 * precision, such as "2020-01-31 18:00".
	 */
	private static Date parseDate(String s) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return formatter.parse(s, new ParsePosition(0));
	}

	@SuppressWarnings("unchecked")
	private static String getLocalizedString(Map<String, ?> m, String key) {
		if (m == null || key == null || !m.containsKey(key)) {
			return null;
		}

		Object v = m.get(key);
		if (v instanceof String) {
			return (String) v;
		}

		if (v instanceof Map) {
			Map<String, String> dic = (Map<String, String>) v;

			String language = Locale.getDefault().getLanguage();
			if (dic.containsKey(language)) {
				return dic.get(language);
			}
			return dic.get("en");
		}

		return null;
	}
}
