/*
 * Holds up to five pending content items added through the provider. When UserPresentMonitor
 * reports the user present, it calls onUserPresent on the newest item. Entries are kept
 * newest-first in a list guarded by lock. The newest entry is delivered if it is everlasting or
 * was added at most 60 seconds earlier, and the whole list is emptied either way. Entries are
 * matched by content text, so adding content with the same text replaces the earlier entry.
 */
package com.health.lab.drink.water.tracker;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;

import java.util.LinkedList;
import java.util.List;

/**
 * This class manages all dynamic contents for 'user-present' scenario
 */
public class UserPresentPlacement {
    private volatile static UserPresentPlacement instance;
    private final Object lock = new Object();
    private List<DynamicContentEntry> pendingContents = new LinkedList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private UserPresentPlacement() {
        UserPresentMonitor.getInstance().addListener(new UserPresentMonitor.UserPresentListener() {
            @Override
            public void onUserPresent() {
                synchronized (lock) {
                    if (pendingContents != null && !pendingContents.isEmpty()) {
                        DynamicContentEntry entry = pendingContents.get(0);
                        if (entry.content != null) {
                            // Example: an entry added 45 s before the event is delivered, while
                            // one added 90 s before is dropped unless everLasting. Only entry 0 is
                            // ever considered; older entries are cleared with it.
                            if (entry.everLasting || System.currentTimeMillis() - entry.timestamp <= 60 * 1000) {
                                Logger.log("EXTERNAL_RR_PLACEMENT", "UserPresentPlacement call onUserPresent on dynamic content: " + entry.content.getText());
                                entry.content.onUserPresent();
                                pendingContents.clear();
                                return;
                            }
                        }
                        pendingContents.clear();
                    }
                }
            }

            @Override
            public void onUserAbsent() {
            }
        });
    }

    public static UserPresentPlacement getInstance() {
        if (instance == null) {
            synchronized (UserPresentPlacement.class) {
                if (instance == null) {
                    instance = new UserPresentPlacement();
                }
            }
        }
        return instance;
    }

    class DynamicContentEntry {
        IUserPresentDynamicContent content;
        long timestamp;
        boolean everLasting;

        DynamicContentEntry(IUserPresentDynamicContent content, boolean everLasting) {
            this.content = content;
            this.timestamp = System.currentTimeMillis();
            this.everLasting = everLasting;
        }
    }

    /**
     * Removes the first entry whose content text equals the given content's text, and reports
     * whether one was found.
     */
    boolean removeDynamicContent(IUserPresentDynamicContent content) {
        synchronized (lock) {
            for (int i = 0; i < pendingContents.size(); i++) {
                if (TextUtils.equals(content.getText(), pendingContents.get(i).content.getText())) {
                    pendingContents.remove(i);
                    return true;
                }
            }
        }
        return false;
    }

    boolean addDynamicContent(final IUserPresentDynamicContent content, boolean everLasting) {
        Logger.log("EXTERNAL_RR_PLACEMENT", "UserPresentPlacement registerDynamicContent: " + content.getText());
        synchronized (lock) {
            for (int i = 0; i < pendingContents.size(); i++) {
                if (TextUtils.equals(content.getText(), pendingContents.get(i).content.getText())) {
                    pendingContents.remove(i);
                    break;
                }
            }
            // Any earlier entry with the same text is removed first, then the new entry goes to
            // the front. If that makes six entries, the oldest at index 5 is dropped, so the list
            // holds at most five. The method returns true in every case.
            pendingContents.add(0, new DynamicContentEntry(content, everLasting));
            if (pendingContents.size() > 5) {
                pendingContents.remove(5);
            }
            return true;
        }
    }
}
