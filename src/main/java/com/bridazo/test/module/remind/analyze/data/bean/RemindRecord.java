package com.bridazo.test.module.remind.analyze.data.bean;

/**
 * What happened, or is expected to happen, to one reminder.
 * <ul>
 * <li>time: when the reminder is due (a fixed alarm) or was shown (an unlock reminder);</li>
 * <li>type: 0 for a fixed alarm, 1 for an unlock reminder;</li>
 * <li>reason: 100 sent, 101 missed, 102 due and expected to be sent, 103 to be skipped after a
 * recent drink, 104 to be skipped after a recent unlock reminder, 105 suppressed because the daily
 * target is met.</li>
 * </ul>
 */
public class RemindRecord {
    private long time;
    private int type;
    private int reason;

    public RemindRecord(long time, int type, int reason) {
        this.time = time;
        this.type = type;
        this.reason = reason;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }
}
