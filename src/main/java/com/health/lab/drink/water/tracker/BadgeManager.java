/*
 * Keeps the app's achievement badges in a JSON file in private storage and decides which ones the
 * user has earned. The file is seeded from a bundled asset on first use. requestBadge picks one
 * evaluator by id; the drink and alarm evaluators wait for their data through listener callbacks
 * before running. Each evaluator loads a fresh badge list, clears every badge's obtained-animation
 * flag, indexes badges by id, and updates those whose condition holds. It saves the list only if
 * something changed, then hands it to selectBadgeToShow, which picks at most one badge for a
 * popup. Icon readiness is checked by recomputing Glide's disk-cache key for the icon URL and
 * looking it up in Glide's cache directory.
 */
package com.health.lab.drink.water.tracker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.widget.Toast;

import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.signature.EmptySignature;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bridazo.test.module.water.badge.bean.Badge;
import com.bridazo.test.module.water.badge.utils.GlideCacheKey;
import com.bridazo.test.module.water.badge.utils.GlideSafeKeyGenerator;
import com.bridazo.test.module.water.data.bean.DrinkHistory;
import com.bridazo.test.module.water.data.bean.DrinkRecord;
import com.bridazo.test.module.water.remind.data.bean.Alarm;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Static-only helper with no fields; all persistent state lives in badges.json under getFilesDir
 * and in the "health_badge" PrefStore, so each method reads that state again rather than caching
 * it.
 */
public class BadgeManager {

    /**
     * Any exception while locating the file is treated as "no file", which sends loadBadges down
     * the asset-seeding branch.
     */
    private static boolean hasSavedBadgeFile() {
        try {
            File file = new File(AppContext.getContext().getFilesDir(), "badges.json");
            if (file.exists()) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Each call parses the file again and returns new Badge objects, so a caller's changes stay in
     * memory until it passes the list to saveBadges. If the saved file cannot be read, the second
     * branch returns an empty list.
     */
    public static List<Badge> loadBadges() {
        List<Badge> badges = new ArrayList<>();
        if (!hasSavedBadgeFile()) {
            // readLine strips line breaks, and JSON needs none between tokens, so the joined text
            // parses the same as the original.
            StringBuilder stringBuffer = new StringBuilder();
            AssetManager assetManager = AppContext.getContext().getAssets();
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new InputStreamReader(assetManager.open("badge/badges.json")));
                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuffer.append(line);
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Expects a top-level object holding the badge array under the key "Badge", which is
            // the same shape saveBadges writes.
            final JsonArray jsonArray = new JsonParser().parse(stringBuffer.toString()).getAsJsonObject().getAsJsonArray("Badge");
            Gson gson = new Gson();
            for (JsonElement jsonElement : jsonArray) {
                Badge badge = gson.fromJson(jsonElement, Badge.class);
                badges.add(badge);
            }
            // Persisting the seeded list at once creates badges.json, so every later call takes
            // the else branch and keeps earned progress instead of re-reading the asset.
            saveBadges(badges);
        } else {
            BufferedReader reader = null;
            try {
                // openFileInput reads from the same getFilesDir location that hasSavedBadgeFile
                // checks.
                FileInputStream inputStream = AppContext.getContext().openFileInput("badges.json");
                reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                final JsonArray jsonArray = new JsonParser().parse(builder.toString()).getAsJsonObject().getAsJsonArray("Badge");
                Gson gson = new Gson();
                for (JsonElement jsonElement : jsonArray) {
                    Badge badge = gson.fromJson(jsonElement, Badge.class);
                    badges.add(badge);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return badges;
    }

    /**
     * Rewrites the whole file from the given list on every call; nothing is merged with what is
     * already on disk, so passing a partial list would drop the missing badges.
     */
    public static void saveBadges(List<Badge> badges) {
        Gson gson = new Gson();
        JsonArray objArr = new JsonArray();
        JsonObject jsonObject = new JsonObject();
        for (Badge badge : badges) {
            // This adds the badge as a JSON object, so the file holds nested objects.
            objArr.add(gson.toJsonTree(badge));
        }
        // The array goes under the "Badge" key because both branches of loadBadges look it up by
        // that name.
        jsonObject.add("Badge", objArr);

        OutputStreamWriter writer = null;
        try {
            // MODE_PRIVATE replaces any previous contents instead of appending, so the file always
            // holds exactly one JSON object.
            FileOutputStream outputStream = AppContext.getContext().openFileOutput("badges.json", Context.MODE_PRIVATE);
            writer = new OutputStreamWriter(outputStream);
            // Each badge is a nested object in objArr, so loadBadges can read it back with
            // fromJson.
            String result = jsonObject.toString();
            // The write reaches the file when the writer is closed in the finally block, which
            // flushes the OutputStreamWriter's buffer.
            writer.write(result);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Returns the cached image file for a URL, or null for an empty URL, a cache miss or an I/O
     * error. It opens Glide's default disk cache folder, looks up the hashed key, and closes the
     * cache again on every call.
     */
    public static File getCachedBrightIconFile(String downloadUrl) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return null;
        }
        // The key pairs the URL with an empty signature; the lookup only matches entries stored
        // under that same URL-and-signature pair.
        final GlideCacheKey originalKey = new GlideCacheKey(new GlideUrl(downloadUrl), EmptySignature.obtain());
        String safeKey = new GlideSafeKeyGenerator().getSafeKey(originalKey);
        DiskLruCache diskLruCache = null;
        try {
            // Opened with app version 1, one value per entry and a size cap of 100,000,000 bytes;
            // entry index 0 below is that single value.
            diskLruCache = DiskLruCache.open(new File(AppContext.getContext().getCacheDir(), "image_manager_disk_cache"), 1, 1, 100000000);
            final DiskLruCache.Value diskLruCacheValue = diskLruCache.get(safeKey);
            // The finally block still runs after this return, so the cache is closed before the
            // File reaches the caller.
            return diskLruCacheValue == null ? null : diskLruCacheValue.getFile(0);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (diskLruCache != null) {
                try {
                    diskLruCache.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Badges that need no download count as ready at once; otherwise readiness means the bright
     * icon URI has a cache entry.
     */
    public static boolean isBrightIconReady(Badge badge) {
        return !badge.getNeedDownloadIcon() || getCachedBrightIconFile(badge.getBrightIconUri()) != null;
    }

    /**
     * Same rule for the dark icon URI, looked up through the same cache helper as the bright icon.
     */
    public static boolean isDarkIconReady(Badge badge) {
        return !badge.getNeedDownloadIcon() || getCachedBrightIconFile(badge.getDarkIconUri()) != null;
    }

    /**
     * Reads the badge file on each call and stops at the first badge whose red-dot flag is set.
     */
    public static boolean hasAnyRedDot() {
        List<Badge> badges = loadBadges();
        for (Badge b : badges) {
            if (b.getShowRedDot()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ids 100 and 102 run asynchronously and return at once, with the callback fired later from
     * the listener. The other known ids call back before returning. Any other id calls back with
     * null, and a null callback is allowed.
     */
    @SuppressLint("SwitchIntDef")
    public static void requestBadge(final int badgeId, final BadgeCallback callback) {
        Badge badge = null;
        switch (badgeId) {
            case 100:
                // Records are loaded first and history inside their listener, so both lists are at
                // hand when the drink badges are evaluated.
                DrinkDataRepository.getInstance().loadRecords(new DrinkDataRepository.DrinkRecordListener() {
                    @Override
                    public void onRecordsLoaded(final List<DrinkRecord> records) {
                        DrinkDataRepository.getInstance().loadHistory(new DrinkDataRepository.DrinkHistoryListener() {
                            @Override
                            public void onHistoryLoaded(List<DrinkHistory> histories) {
                                // Passes copies because evaluateDrinkBadges sorts its arguments in
                                // place; the lists handed over by the listeners are left in their
                                // original order.
                                Badge badge = evaluateDrinkBadges(new ArrayList<>(records), new ArrayList<>(histories));
                                if (callback != null) {
                                    callback.onBadgeReady(badge);
                                }
                            }
                        }, null);
                    }
                }, null);
                // Returning here skips the shared callback at the end of the method, which would
                // otherwise report null before the data had loaded.
                return;
            case 101:
                badge = grantVolumeBadge();
                break;
            case 102:
                AlarmScheduler.getInstance().loadAlarms(AppContext.getContext(), new AlarmScheduler.AlarmListCallback() {
                    @Override
                    public void onAlarmsLoaded(List<Alarm> alarms) {
                        // Copied for the same reason as the drink lists; grantAlarmBadge only
                        // reads the list size.
                        Badge badge = grantAlarmBadge(new ArrayList<>(alarms));
                        if (callback != null) {
                            callback.onBadgeReady(badge);
                        }
                    }
                }, null);
                return;
            case 103:
                badge = grantBadge900();
                break;
            case 104:
                badge = grantBadge1000();
                break;
            default:
                break;
        }
        // Reached only by the synchronous cases; badge is null for unknown ids or when the
        // evaluator found nothing to show.
        if (callback != null) {
            callback.onBadgeReady(badge);
        }
    }

    /**
     * Returns null without touching the badge file when no custom cup volumes exist.
     */
    private static Badge grantVolumeBadge() {
        List<Float> customCupVolumes = DrinkSettings.getCustomCupVolumes();
        if (customCupVolumes == null || customCupVolumes.isEmpty()) {
            return null;
        }
        boolean badgesChanged = false;
        List<Badge> badges = loadBadges();
        // Keys are appended as 0..n-1 in order, so the index returned by indexOfValue equals the
        // badge's list position. Every id looked up must exist in the file, because indexOfValue
        // gives -1 for a missing value and badges.get(-1) throws.
        SparseIntArray intArray = new SparseIntArray();
        for (int i = 0; i < badges.size(); i++) {
            final Badge badge = badges.get(i);
            // Clearing every animation flag first means selectBadgeToShow only sees badges earned
            // in this pass.
            badge.setShouldShowObtainedAnim(false);
            intArray.append(i, badge.getId());
        }

        // 徽章 - 容量 ≥600ml
        Badge badge601 = badges.get(intArray.indexOfValue(601));
        // Treats the last element as the largest volume, so it relies on the list being in
        // ascending order; for example [250, 500, 650] gives 650 and earns badge 601.
        float maxVolumn = customCupVolumes.get(customCupVolumes.size() - 1);
        if (maxVolumn >= 600f && badge601.getFirstObtainedTime() == 0) {
            badge601.setFirstObtainedTime(System.currentTimeMillis());
            badge601.setLastObtainedTime(System.currentTimeMillis());
            badge601.setObtainedCount(1);
            badge601.setShowRedDot(true);
            badge601.setShouldShowObtainedAnim(true);
            badgesChanged = true;
        }

        // 徽章 - 只有一个容量
        Badge badge600 = badges.get(intArray.indexOfValue(600));
        // Only checks the count, so a single cup of any volume qualifies for badge 600.
        if (customCupVolumes.size() == 1 && badge600.getFirstObtainedTime() == 0) {
            badge600.setFirstObtainedTime(System.currentTimeMillis());
            badge600.setLastObtainedTime(System.currentTimeMillis());
            badge600.setObtainedCount(1);
            badge600.setShowRedDot(true);
            badge600.setShouldShowObtainedAnim(true);
            badgesChanged = true;
        }

        // One analytics event is logged per badge flagged for animation in this pass, which here
        // is at most two.
        if (badgesChanged) {
            saveBadges(badges);
            for (Badge badge : badges) {
                if (badge.getShouldShowObtainedAnim()) {
                    // 日志
                    Analytics2.logEvent("topic-74fgt8j3x", "badge_total_amount");
                }
            }
        }
        // selectBadgeToShow removes entries from the list it receives, so this must come after
        // saveBadges has written the full list.
        return selectBadgeToShow(badges);
    }

    /**
     * The achievement system is off unless the remote config value turns it on, since the default
     * passed is false.
     */
    public static boolean isAchievementSystemEnabled() {
        return RemoteConfig.getBoolean("topic-74fgt8j3x", "enable_achievement_system", false);
    }

    private static Badge grantAlarmBadge(List<Alarm> alarms) {
        boolean badgesChanged = false;
        List<Badge> badges = loadBadges();
        SparseIntArray intArray = new SparseIntArray();
        for (int i = 0; i < badges.size(); i++) {
            final Badge badge = badges.get(i);
            badge.setShouldShowObtainedAnim(false);
            intArray.append(i, badge.getId());
        }

        // 徽章 - 闹钟 ≥ 20个提醒
        Badge badge700 = badges.get(intArray.indexOfValue(700));
        // A null list is treated as zero alarms; 20 or more earn badge 700 once.
        if (alarms != null && alarms.size() >= 20 && badge700.getFirstObtainedTime() == 0) {
            badge700.setFirstObtainedTime(System.currentTimeMillis());
            badge700.setLastObtainedTime(System.currentTimeMillis());
            badge700.setObtainedCount(1);
            badge700.setShowRedDot(true);
            badge700.setShouldShowObtainedAnim(true);
            badgesChanged = true;
        }

        if (badgesChanged) {
            saveBadges(badges);
            for (Badge badge : badges) {
                if (badge.getShouldShowObtainedAnim()) {
                    // 日志
                    Analytics2.logEvent("topic-74fgt8j3x", "badge_total_amount");
                }
            }
        }
        return selectBadgeToShow(badges);
    }

    /**
     * Needs at least one record and one history entry, else returns null without loading badges.
     * Each history entry is handled as one day with an amount and a target, and the last element
     * after sorting is treated as the most recent. Records are single drinks, and their sum is
     * compared with the current drink target.
     */
    private static Badge evaluateDrinkBadges(List<DrinkRecord> drinkRecords, List<DrinkHistory> drinkHistories) {
        if (drinkRecords == null || drinkRecords.isEmpty()) {
            return null;
        }

        if (drinkHistories == null || drinkHistories.isEmpty()) {
            return null;
        }

        // Sorting uses the elements' natural order; everything below reads index size()-1 as the
        // latest day or drink and index 0 as the earliest.
        Collections.sort(drinkRecords);
        Collections.sort(drinkHistories);

        List<Badge> badges = loadBadges();
        SparseIntArray intArray = new SparseIntArray();
        for (int i = 0; i < badges.size(); i++) {
            final Badge badge = badges.get(i);
            badge.setShouldShowObtainedAnim(false);
            intArray.append(i, badge.getId());
        }

        boolean badgesChanged = false;
        // Badge - 第一杯水
        Badge badge100 = badges.get(intArray.indexOfValue(100));
        // The first-cup badge takes its times from the earliest history entry. It animates only
        // when there is exactly one record and one day, i.e. the very first drink; otherwise it is
        // filled in quietly with just a red dot.
        if (badge100.getFirstObtainedTime() == 0) {
            if (drinkRecords.size() == 1 && drinkHistories.size() == 1) {
                badge100.setShouldShowObtainedAnim(true);
            }
            badge100.setFirstObtainedTime(drinkHistories.get(0).getTimestamp());
            badge100.setLastObtainedTime(drinkHistories.get(0).getTimestamp());
            badge100.setObtainedCount(1);
            badge100.setShowRedDot(true);
            // 日志
            Analytics2.logEvent("topic-74fgt8j3x", "first_cup_earned");
            badgesChanged = true;
        }

        // The else-if chain awards at most one day-count badge per pass: the highest tier whose
        // threshold is met and which is still unearned. With 25 days, 206 (90) fails, so 205 (21)
        // is earned; later passes then award 204, 203 and so on, one per call.
        if (drinkHistories.size() >= 90 && badges.get(intArray.indexOfValue(206)).getFirstObtainedTime() == 0) {
            // Badge - 喝水天数 ≥ 90天
            final Badge badge206 = badges.get(intArray.indexOfValue(206));
            badge206.setFirstObtainedTime(System.currentTimeMillis());
            badge206.setLastObtainedTime(System.currentTimeMillis());
            badge206.setObtainedCount(1);
            badge206.setShowRedDot(true);
            badge206.setShouldShowObtainedAnim(true);
            badgesChanged = true;
        } else if (drinkHistories.size() >= 21 && badges.get(intArray.indexOfValue(205)).getFirstObtainedTime() == 0) {
            // Badge - 喝水天数 ≥ 21天
            final Badge badge205 = badges.get(intArray.indexOfValue(205));
            badge205.setFirstObtainedTime(System.currentTimeMillis());
            badge205.setLastObtainedTime(System.currentTimeMillis());
            badge205.setObtainedCount(1);
            badge205.setShowRedDot(true);
            badge205.setShouldShowObtainedAnim(true);
            badgesChanged = true;
        } else if (drinkHistories.size() >= 14 && badges.get(intArray.indexOfValue(204)).getFirstObtainedTime() == 0) {
            // Badge - 喝水天数 ≥ 14天
            final Badge badge204 = badges.get(intArray.indexOfValue(204));
            badge204.setFirstObtainedTime(System.currentTimeMillis());
            badge204.setLastObtainedTime(System.currentTimeMillis());
            badge204.setObtainedCount(1);
            badge204.setShowRedDot(true);
            badge204.setShouldShowObtainedAnim(true);
            badgesChanged = true;
        } else if (drinkHistories.size() >= 10 && badges.get(intArray.indexOfValue(203)).getFirstObtainedTime() == 0) {
            // Badge - 喝水天数 ≥ 10天
            final Badge badge203 = badges.get(intArray.indexOfValue(203));
            badge203.setFirstObtainedTime(System.currentTimeMillis());
            badge203.setLastObtainedTime(System.currentTimeMillis());
            badge203.setObtainedCount(1);
            badge203.setShowRedDot(true);
            badge203.setShouldShowObtainedAnim(true);
            badgesChanged = true;
        } else if (drinkHistories.size() >= 7 && badges.get(intArray.indexOfValue(202)).getFirstObtainedTime() == 0) {
            // Badge - 喝水天数 ≥ 7天
            final Badge badge202 = badges.get(intArray.indexOfValue(202));
            badge202.setFirstObtainedTime(System.currentTimeMillis());
            badge202.setLastObtainedTime(System.currentTimeMillis());
            badge202.setObtainedCount(1);
            badge202.setShowRedDot(true);
            badge202.setShouldShowObtainedAnim(true);
            badgesChanged = true;
        } else if (drinkHistories.size() >= 5 && badges.get(intArray.indexOfValue(201)).getFirstObtainedTime() == 0) {
            // Badge - 喝水天数 ≥ 5天
            final Badge badge201 = badges.get(intArray.indexOfValue(201));
            badge201.setFirstObtainedTime(System.currentTimeMillis());
            badge201.setLastObtainedTime(System.currentTimeMillis());
            badge201.setObtainedCount(1);
            badge201.setShowRedDot(true);
            badge201.setShouldShowObtainedAnim(true);
            badgesChanged = true;
        } else if (drinkHistories.size() >= 3 && badges.get(intArray.indexOfValue(200)).getFirstObtainedTime() == 0) {
            // Badge - 喝水天数 ≥ 3天
            final Badge badge200 = badges.get(intArray.indexOfValue(200));
            badge200.setFirstObtainedTime(System.currentTimeMillis());
            badge200.setLastObtainedTime(System.currentTimeMillis());
            badge200.setObtainedCount(1);
            badge200.setShowRedDot(true);
            badge200.setShouldShowObtainedAnim(true);
            badgesChanged = true;
        }

        // All streak badges below are checked only when there are at least 7 days of history.
        if (drinkHistories.size() >= 7) {
            // 徽章 - 连续一个月每天都达到饮水目标
            int monthContinuousCount = 0;
            final Calendar monthCalendar = Calendar.getInstance();
            // Moves to the last day of the current month, keeping today's time of day. The search
            // below finds that day's entry scanning from the newest; if none matches,
            // indexMaxDrink stays 0 and the month check is skipped.
            monthCalendar.set(Calendar.DAY_OF_MONTH, monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            int indexMaxDrink = 0;
            for (int monthDailyDrinkIndex = drinkHistories.size() - 1; monthDailyDrinkIndex >= 0; monthDailyDrinkIndex--) {
                if (DateUtils.isSameDay(drinkHistories.get(monthDailyDrinkIndex).getTimestamp(), monthCalendar.getTimeInMillis())) {
                    indexMaxDrink = monthDailyDrinkIndex;
                    break;
                }
            }
            if (indexMaxDrink >= (monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) - 1)) {
                for (int monthDailyDrinkIndex = indexMaxDrink; monthDailyDrinkIndex > indexMaxDrink - (monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) - 1); monthDailyDrinkIndex--) {
                    if (monthDailyDrinkIndex > 0) {
                        // 中间有空缺的日子，停止统计
                        if (DateUtils.daysBetween(drinkHistories.get(monthDailyDrinkIndex - 1).getTimestamp(), drinkHistories.get(monthDailyDrinkIndex).getTimestamp()) > 1) {
                            break;
                        }
                    }
                    // A day counts when its amount reaches its target, i.e. the ratio is at least
                    // 1.
                    if (drinkHistories.get(monthDailyDrinkIndex).getAmount() / drinkHistories.get(monthDailyDrinkIndex).getTarget() >= 1) {
                        monthContinuousCount++;
                    }
                }
                final DrinkHistory monthDrinkHistory = drinkHistories.get(indexMaxDrink - (monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) - 1));
                if (monthDrinkHistory.getAmount() / monthDrinkHistory.getTarget() >= 1) {
                    monthContinuousCount++;
                }
            }

            final Badge badge300 = badges.get(intArray.indexOfValue(300));
            // Repeat awards happen at most once per calendar month, compared against the month of
            // the last award time.
            if (monthContinuousCount >= monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                if (badge300.getFirstObtainedTime() == 0) {
                    badge300.setFirstObtainedTime(System.currentTimeMillis());
                    badge300.setLastObtainedTime(System.currentTimeMillis());
                    badge300.setObtainedCount(1);
                    badge300.setShowRedDot(true);
                    badge300.setShouldShowObtainedAnim(true);
                    badgesChanged = true;
                } else {
                    if (!DateUtils.isSameMonth(monthCalendar.getTimeInMillis(), badge300.getLastObtainedTime())) {
                        badge300.setLastObtainedTime(System.currentTimeMillis());
                        badge300.setObtainedCount(badge300.getObtainedCount() + 1);
                        badge300.setShowRedDot(true);
                        badge300.setShouldShowObtainedAnim(true);
                        badgesChanged = true;
                    }
                }
            }

            // 徽章 - 连续一周每天都达到饮水目标
            final Calendar weekCalendar = Calendar.getInstance();
            // DAY_OF_WEEK 1 is Sunday. On any other day the calendar is set to the Sunday of its
            // current week, which depends on the locale's first day of week, and then moved 7 days
            // on. On a Sunday it stays on today.
            if (weekCalendar.get(Calendar.DAY_OF_WEEK) != 1) {
                weekCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                weekCalendar.add(Calendar.DAY_OF_MONTH, 7);
            }
            int weekContinuousCount = 0;
            int indexMaxDrinkForWeek = 0;
            for (int weekDailyDrinkIndex = drinkHistories.size() - 1; weekDailyDrinkIndex >= 0; weekDailyDrinkIndex--) {
                if (DateUtils.isSameDay(drinkHistories.get(weekDailyDrinkIndex).getTimestamp(), weekCalendar.getTimeInMillis())) {
                    indexMaxDrinkForWeek = weekDailyDrinkIndex;
                    break;
                }
            }
            if (indexMaxDrinkForWeek >= 6) {
                for (int weekDailyDrinkIndex = indexMaxDrinkForWeek; weekDailyDrinkIndex > indexMaxDrinkForWeek - 6; weekDailyDrinkIndex--) {
                    // 中间有空缺的日子，停止统计
                    if (DateUtils.daysBetween(drinkHistories.get(weekDailyDrinkIndex - 1).getTimestamp(), drinkHistories.get(weekDailyDrinkIndex).getTimestamp()) > 1) {
                        break;
                    }
                    weekContinuousCount = drinkHistories.get(weekDailyDrinkIndex).getAmount()
                            / drinkHistories.get(weekDailyDrinkIndex).getTarget() >= 1 ? weekContinuousCount + 1 : weekContinuousCount;
                }
                final DrinkHistory weekDrinkHistory = drinkHistories.get(indexMaxDrinkForWeek - 6);
                if (weekDrinkHistory.getAmount() / weekDrinkHistory.getTarget() >= 1) {
                    weekContinuousCount++;
                }
            }

            if (weekContinuousCount >= 7) {
                final Badge badge301 = badges.get(intArray.indexOfValue(301));
                if (badge301.getFirstObtainedTime() == 0) {
                    badge301.setFirstObtainedTime(System.currentTimeMillis());
                    badge301.setLastObtainedTime(System.currentTimeMillis());
                    badge301.setObtainedCount(1);
                    badge301.setShowRedDot(true);
                    badge301.setShouldShowObtainedAnim(true);
                    badgesChanged = true;
                } else {
                    // A repeat week badge is granted only when the last award falls outside the
                    // week that contains now.
                    if (!isInSameWeek(System.currentTimeMillis(), badge301.getLastObtainedTime())) {
                        badge301.setLastObtainedTime(System.currentTimeMillis());
                        badge301.setObtainedCount(badge301.getObtainedCount() + 1);
                        badge301.setShowRedDot(true);
                        badge301.setShouldShowObtainedAnim(true);
                        badgesChanged = true;
                    }
                }
            }

            // 徽章 - 连续一个禮拜每天都达到饮水目标
            int longestStreak = 0;
            int currentStreak = 0;
            for (int i = drinkHistories.size() - 1; i >= 0; i--) {
                final DrinkHistory drinkHistory = drinkHistories.get(i);
                if (drinkHistory.getAmount() / drinkHistory.getTarget() >= 1) {
                    if (i > 0) {
                        if (DateUtils.daysBetween(drinkHistories.get(i - 1).getTimestamp(), drinkHistories.get(i).getTimestamp()) > 1) {
                            // drinkHistories 中的空缺表示中间有一天没有喝水
                            // 遇到空缺的那一天，如果喝水量大于等于目标值，则计入后退出循环
                            if (drinkHistories.get(i).getAmount() / drinkHistories.get(i).getTarget() >= 1) {
                                currentStreak = currentStreak + 1;
                            }
                            break;
                        }
                    } else if (i == 0) {
                        if (drinkHistories.get(i).getAmount() / drinkHistories.get(i).getTarget() < 1) {
                            // 在喝水记录的开始处，如果喝水量小于目标值，则退出循环，不再继续统计
                            break;
                        }
                    }
                    currentStreak = currentStreak + 1;
                } else {
                    if (currentStreak >= 7) {
                        break;
                    }
                    currentStreak = 0;
                }
            }
            // longestStreak starts at 0, so it simply takes the run the scan ended with.
            longestStreak = currentStreak > longestStreak ? currentStreak : longestStreak;
            if (longestStreak >= 7) {
                final Badge badge800 = badges.get(intArray.indexOfValue(800));
                if (badge800.getFirstObtainedTime() == 0) {
                    badge800.setFirstObtainedTime(System.currentTimeMillis());
                    badge800.setLastObtainedTime(System.currentTimeMillis());
                    badge800.setObtainedCount(1);
                    badge800.setShowRedDot(true);
                    badge800.setShouldShowObtainedAnim(true);
                    // Stores the streak length under the key that getLongestDrinkStreakDays reads.
                    saveLongestDrinkStreakDays(longestStreak);
                    badgesChanged = true;
                } else {
                    // Re-earned at most once per calendar day, and only when the clock is past the
                    // last award time; repeats show a red dot but no animation.
                    if (!DateUtils.isToday(badge800.getLastObtainedTime()) && System.currentTimeMillis() > badge800.getLastObtainedTime()) {
                        badge800.setLastObtainedTime(System.currentTimeMillis());
                        badge800.setObtainedCount(badge800.getObtainedCount() + 1);
                        badge800.setShowRedDot(true);
                        saveLongestDrinkStreakDays(longestStreak);
                        badgesChanged = true;
                    }
                }
            }
        }

        // Badge - 单日完成饮水目标
        int totolAmount = 0;
        for (int i = 0; i < drinkRecords.size(); i++) {
            totolAmount += drinkRecords.get(i).getAmount();
        }
        // The result is the total as a percentage of the current target; for example a total of
        // 2000 against a target of 2000 gives 100 and earns badge 400.
        float value = 100.0f * (totolAmount / DrinkSettings.getDrinkTarget());

        // Badge - 单日喝水量 ≥ 饮水目标的100%
        if (Math.ceil(value) >= 100) {
            final Badge badge400 = badges.get(intArray.indexOfValue(400));
            if (badge400.getFirstObtainedTime() == 0) {
                badge400.setFirstObtainedTime(System.currentTimeMillis());
                badge400.setLastObtainedTime(System.currentTimeMillis());
                badge400.setObtainedCount(1);
                badge400.setShowRedDot(true);
                badge400.setShouldShowObtainedAnim(true);
                badgesChanged = true;
                // 日志
                Analytics2.logEvent("topic-74fgt8j3x", "drink_goal100_earned");
            } else {
                // After the first award, the badge is counted again at most once per calendar day,
                // without animation.
                if (!DateUtils.isToday(badge400.getLastObtainedTime())) {
                    badge400.setLastObtainedTime(System.currentTimeMillis());
                    badge400.setObtainedCount(badge400.getObtainedCount() + 1);
                    badge400.setShowRedDot(true);
                    badgesChanged = true;
                    // 日志
                    Analytics2.logEvent("topic-74fgt8j3x", "drink_goal100_earned");
                }
            }
        }

        // Badge - 单日喝水量 ≥ 饮水目标的120%
        if (Math.ceil(value) >= 120) {
            final Badge badge401 = badges.get(intArray.indexOfValue(401));
            if (badge401.getFirstObtainedTime() == 0) {
                badge401.setFirstObtainedTime(System.currentTimeMillis());
                badge401.setLastObtainedTime(System.currentTimeMillis());
                badge401.setObtainedCount(1);
                badge401.setShowRedDot(true);
                badge401.setShouldShowObtainedAnim(true);
                badgesChanged = true;
            } else {
                if (!DateUtils.isToday(badge401.getLastObtainedTime())) {
                    badge401.setLastObtainedTime(System.currentTimeMillis());
                    badge401.setObtainedCount(badge401.getObtainedCount() + 1);
                    badge401.setShowRedDot(true);
                    badgesChanged = true;
                }
            }
        }

        // Uses only the latest record. Repeat awards are keyed on that record's timestamp, so
        // evaluating the same drink again does not count it twice. Unlike most badges, the times
        // come from the record rather than the clock.
        if (drinkRecords.get(drinkRecords.size() - 1).getAmount() >= 500) {
            // Badge - 单次喝水量 ≥ 500ml
            final Badge badge500 = badges.get(intArray.indexOfValue(500));
            if (badge500.getFirstObtainedTime() == 0) {
                badge500.setFirstObtainedTime(drinkRecords.get(drinkRecords.size() - 1).getTimestamp());
                badge500.setLastObtainedTime(drinkRecords.get(drinkRecords.size() - 1).getTimestamp());
                badge500.setObtainedCount(1);
                badge500.setShowRedDot(true);
                badge500.setShouldShowObtainedAnim(true);
                badgesChanged = true;
            } else {
                if (badge500.getLastObtainedTime() != drinkRecords.get(drinkRecords.size() - 1).getTimestamp()) {
                    badge500.setLastObtainedTime(drinkRecords.get(drinkRecords.size() - 1).getTimestamp());
                    badge500.setObtainedCount(badge500.getObtainedCount() + 1);
                    badge500.setShowRedDot(true);
                    badgesChanged = true;
                }
            }
        }

        // Badge - 单次喝水量 ≥ 1000ml
        final Badge badge501 = badges.get(intArray.indexOfValue(501));
        // Badge 501 is awarded once and never counted again.
        if (drinkRecords.get(drinkRecords.size() - 1).getAmount() >= 1000) {
            if (badge501.getFirstObtainedTime() == 0) {
                badge501.setFirstObtainedTime(System.currentTimeMillis());
                badge501.setLastObtainedTime(System.currentTimeMillis());
                badge501.setObtainedCount(1);
                badge501.setShowRedDot(true);
                badge501.setShouldShowObtainedAnim(true);
                badgesChanged = true;
            }
        }

        // Badge - 单次喝水量 ≤ 10ml
        final Badge badge1100 = badges.get(intArray.indexOfValue(1100));
        // Badge 1100 is awarded once for a latest drink of 10 or less, and never counted again.
        if (drinkRecords.get(drinkRecords.size() - 1).getAmount() <= 10) {
            if (badge1100.getFirstObtainedTime() == 0) {
                badge1100.setFirstObtainedTime(System.currentTimeMillis());
                badge1100.setLastObtainedTime(System.currentTimeMillis());
                badge1100.setObtainedCount(1);
                badge1100.setShowRedDot(true);
                badge1100.setShouldShowObtainedAnim(true);
                badgesChanged = true;
            }
        }

        // 徽章 - 累计多少次达到饮水目标
        final Badge badge1200 = badges.get(intArray.indexOfValue(1200));
        // Counts goal-met days from the oldest and awards badge 1200 the moment the count hits
        // 100. If the badge is already held, the loop runs to the end with no effect.
        int count = 0;
        for (DrinkHistory drinkHistory : drinkHistories) {
            if (drinkHistory.getAmount() / drinkHistory.getTarget() >= 1) {
                count++;
            }

            if (count == 100 && badge1200.getFirstObtainedTime() == 0) {
                badge1200.setFirstObtainedTime(System.currentTimeMillis());
                badge1200.setLastObtainedTime(System.currentTimeMillis());
                badge1200.setObtainedCount(1);
                badge1200.setShowRedDot(true);
                badge1200.setShouldShowObtainedAnim(true);
                badgesChanged = true;
                break;
            }
        }

        // Same save-then-log step as the other evaluators, with one event per badge flagged in
        // this pass.
        if (badgesChanged) {
            saveBadges(badges);
            for (Badge badge : badges) {
                if (badge.getShouldShowObtainedAnim()) {
                    // 日志
                    Analytics2.logEvent("topic-74fgt8j3x", "badge_total_amount");
                }
            }
        }
        return selectBadgeToShow(badges);
    }

    /**
     * Written only when badge 800 is granted, so the stored value is the streak length at the most
     * recent award.
     */
    private static void saveLongestDrinkStreakDays(int days) {
        PrefStore.get(AppContext.getContext(), "health_badge").putInt("MMKV_KEY_LONGEST_DRINK_STREAK_DAYS", days);
    }

    /**
     * Returns 0 until badge 800 has been granted at least once.
     */
    public static int getLongestDrinkStreakDays() {
        return PrefStore.get(AppContext.getContext(), "health_badge").getInt("MMKV_KEY_LONGEST_DRINK_STREAK_DAYS", 0);
    }

    /**
     * The second argument is a timestamp. For a Sunday-first calendar and a Wednesday, the window
     * runs from that week's Monday 00:00:00.000 to the following Sunday 23:59:59.999. On Sundays
     * both ends move back 7 days, so the window is the Monday-to-Sunday week ending today.
     */
    private static boolean isInSameWeek(long milliseconds, long days) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        final Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(milliseconds);
        endCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        endCalendar.add(Calendar.DAY_OF_MONTH, 7);
        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
        endCalendar.set(Calendar.MINUTE, 59);
        endCalendar.set(Calendar.SECOND, 59);
        endCalendar.set(Calendar.MILLISECOND, 999);
        // Checks today's weekday rather than the milliseconds argument; the only caller passes the
        // current time, so the two agree.
        if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == 1) {
            calendar.add(Calendar.DAY_OF_MONTH, -7);
            endCalendar.add(Calendar.DAY_OF_MONTH, -7);
        }
        return calendar.getTimeInMillis() <= days && days <= endCalendar.getTimeInMillis();
    }

    /**
     * Until a threshold is stored, it is the gender-based starting weight plus 5: 75 for male
     * users and 65 otherwise.
     */
    private static float getBadgeWeightThreshold() {
        final float initialWeight = DrinkSettings.getGender() == DrinkSettings.GENDER_MALE ? 70.0f : 60.0f;
        return PrefStore.get(AppContext.getContext(), "health_badge").getFloat("MMKV_KEY_CAN_OBTAINED_BADGE_USER_WEIGHT", initialWeight + 5);
    }

    public static void setBadgeWeightThreshold(float threshold) {
        PrefStore.get(AppContext.getContext(), "health_badge").putFloat("MMKV_KEY_CAN_OBTAINED_BADGE_USER_WEIGHT", threshold);
    }

    /**
     * Awarded once, when the daily target differs from the default. If the condition fails,
     * nothing is saved and null is returned without calling selectBadgeToShow.
     */
    private static Badge grantBadge900() {
        List<Badge> badges = loadBadges();
        SparseIntArray intArray = new SparseIntArray();
        for (int i = 0; i < badges.size(); i++) {
            final Badge badge = badges.get(i);
            badge.setShouldShowObtainedAnim(false);
            intArray.append(i, badge.getId());
        }
        // Badge - 每日饮水目标不是默认值
        Badge badge = badges.get(intArray.indexOfValue(900));
        if (DrinkSettings.getDrinkTarget() != DrinkSettings.getDefaultDrinkTarget() && badge.getFirstObtainedTime() == 0) {
            badge.setFirstObtainedTime(System.currentTimeMillis());
            badge.setLastObtainedTime(System.currentTimeMillis());
            badge.setObtainedCount(1);
            badge.setShowRedDot(true);
            badge.setShouldShowObtainedAnim(true);
            saveBadges(badges);
            for (Badge b : badges) {
                if (b.getShouldShowObtainedAnim()) {
                    // 日志
                    Analytics2.logEvent("topic-74fgt8j3x", "badge_total_amount");
                }
            }
            return selectBadgeToShow(badges);
        }
        return null;
    }

    /**
     * Grants or re-grants badge 1000 each time the weight is at or below the stored threshold.
     * Every award lowers the threshold to the current weight minus 5: a male user with the default
     * 75 who weighs 74 earns it, and the next award then needs 69 or less.
     */
    private static Badge grantBadge1000() {
        // Badge - 体重不高于记录的门槛
        if (DrinkSettings.getUserWeight() > getBadgeWeightThreshold()) {
            return null;
        }
        List<Badge> badges = loadBadges();
        SparseIntArray intArray = new SparseIntArray();
        for (int i = 0; i < badges.size(); i++) {
            final Badge badge = badges.get(i);
            badge.setShouldShowObtainedAnim(false);
            intArray.append(i, badge.getId());
        }
        Badge badge1000 = badges.get(intArray.indexOfValue(1000));
        if (badge1000.getFirstObtainedTime() == 0) {
            badge1000.setFirstObtainedTime(System.currentTimeMillis());
            badge1000.setLastObtainedTime(System.currentTimeMillis());
            badge1000.setObtainedCount(1);
            badge1000.setShouldShowObtainedAnim(true);
            badge1000.setShowRedDot(true);
        } else {
            badge1000.setLastObtainedTime(System.currentTimeMillis());
            badge1000.setObtainedCount(badge1000.getObtainedCount() + 1);
            badge1000.setShouldShowObtainedAnim(true);
            badge1000.setShowRedDot(true);
        }
        saveBadges(badges);
        // Saved after the badge list, so the lowered threshold applies to the next call.
        setBadgeWeightThreshold(DrinkSettings.getUserWeight() - 5f);
        for (Badge item : badges) {
            if (item.getShouldShowObtainedAnim()) {
                // 日志
                Analytics2.logEvent("topic-74fgt8j3x", "badge_total_amount");
            }
        }
        return selectBadgeToShow(badges);
    }

    /**
     * Mutates the list it receives: badges not flagged for animation are removed, then those whose
     * bright icon is not cached. The do-while(false) is a block that break can leave, ending in
     * the shared return null.
     */
    private static Badge selectBadgeToShow(List<Badge> badges) {
        Iterator<Badge> iterator = badges.iterator();
        while (iterator.hasNext()) {
            Badge badge = iterator.next();
            if (!badge.getShouldShowObtainedAnim()) {
                iterator.remove();
            }
        }
        do {
            if (badges.isEmpty()) {
                break;
            }

            // 过滤在将要显示的弹窗中没有获取到图标的徽章
            iterator = badges.iterator();
            while (iterator.hasNext()) {
                Badge badge = iterator.next();
                if (!isBrightIconReady(badge)) {
                    iterator.remove();
                }
            }

            // 所有的徽章都没有获取到图标
            if (badges.isEmpty()) {
                // The toast is shown only when some badges were earned in this pass but none had
                // its icon ready.
                Toast.makeText(AppContext.getContext(), R.string.l0, Toast.LENGTH_SHORT).show();
                break;
            }

            // Picks the highest weight; because the comparison is <=, ties go to the later badge,
            // so weights [3, 5, 5] select the third.
            Badge maxWeightBadge = badges.get(0);
            for (int i = 1; i < badges.size(); i++) {
                if (maxWeightBadge.getWeight() <= badges.get(i).getWeight()) {
                    maxWeightBadge = badges.get(i);
                }
            }
            // 返回最终将要展示的徽章弹窗
            return maxWeightBadge;
        } while (false);
        return null;
    }

    /**
     * Also clears every badge's animation flag and rewrites the file, even when no badge has the
     * given id.
     */
    public static void clearBadgeRedDot(final int badgeId) {
        List<Badge> badges = loadBadges();
        for (Badge badge : badges) {
            badge.setShouldShowObtainedAnim(false);
            if (badge.getId() == badgeId) {
                badge.setShowRedDot(false);
            }
        }
        saveBadges(badges);
    }

    /**
     * Receives the badge to show in a popup, or null when none was earned, none had its icon
     * ready, or the id was unknown.
     */
    public interface BadgeCallback {
        void onBadgeReady(Badge badge);
    }
}
