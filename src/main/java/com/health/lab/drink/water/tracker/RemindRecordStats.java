package com.health.lab.drink.water.tracker;

import com.bridazo.test.module.remind.analyze.data.bean.RemindRecord;

import java.util.List;

/**
 * Counts over a list of reminder records. A fixed alarm (type 0) counts as due when it was sent
 * (100), missed (101) or still expected (102); skipped and suppressed alarms (103-105) do not
 * count. The "unlock" figures add the unlock reminders shown (type 1) to both sides.
 */
public class RemindRecordStats {

    public static int getTotalCount(List<RemindRecord> records) {
        int count = 0;
        for (RemindRecord record : records) {
            if (record.getType() == 0 && record.getReason() >= 100 && record.getReason() <= 102) {
                count++;
            }
        }
        return count;
    }

    public static int getSuccessCount(List<RemindRecord> records) {
        int count = 0;
        for (RemindRecord record : records) {
            if (record.getType() == 0 && record.getReason() == 100) {
                count++;
            }
        }
        return count;
    }

    public static int getUnlockTotalCount(List<RemindRecord> records) {
        return getTotalCount(records) + getUnlockShownCount(records);
    }

    public static int getUnlockSuccessCount(List<RemindRecord> records) {
        return getSuccessCount(records) + getUnlockShownCount(records);
    }

    /**
     * Percentage of due fixed alarms that were sent, rounded down; 100 when none was due.
     */
    public static int getSuccessRate(List<RemindRecord> records) {
        return rate(getSuccessCount(records), getTotalCount(records));
    }

    public static int getUnlockSuccessRate(List<RemindRecord> records) {
        return rate(getUnlockSuccessCount(records), getUnlockTotalCount(records));
    }

    private static int getUnlockShownCount(List<RemindRecord> records) {
        int count = 0;
        for (RemindRecord record : records) {
            if (record.getType() == 1 && record.getReason() == 100) {
                count++;
            }
        }
        return count;
    }

    private static int rate(int success, int total) {
        return total == 0 ? 100 : success * 100 / total;
    }
}
