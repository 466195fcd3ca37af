/*
 * Holds one achievement badge: resource names for its title and descriptions, obtain timestamps
 * and count, icon URIs and display flags. Whether it counts as obtained comes only from
 * firstObtainedTime, and that choice drives both getDesc and getIconUri. Text and drawable ids are
 * found at runtime by reflecting on the app's R classes through getResId, where -1 means no match
 * and callers turn it into an empty string. Equality, ordering and hashing use only id.
 */
package com.bridazo.test.module.water.badge.bean;

import com.health.lab.drink.water.tracker.AppContext;
import com.health.lab.drink.water.tracker.BadgeManager;
import com.health.lab.drink.water.tracker.DimenUtils;
import com.health.lab.drink.water.tracker.R;

import java.lang.reflect.Field;

public class Badge implements Comparable<Badge> {

    /**
     * Sole identity key: equals, hashCode and compareTo read only this field, so two badges with
     * the same id match whatever their other state.
     */
    private int id;

    // 显示在徽章图像上面或下面的标题名字
    private String nameResName;

    // 当徽章没有被获得的时候显示
    private String notObtainedDescResName;

    // 当徽章已经被获得的时候显示
    private String obtainedDescResName;

    // 第一次获得该徽章
    private long firstObtainedTime;

    // 最近一次获得该徽章
    private long lastObtainedTime;

    // 获得该徽章的次数
    private int obtainedCount;

    // 彩色图标Uri
    private String brightIconUri;

    // 灰色图标Uri
    private String darkIconUri;

    // 是否显示小红点提示
    private boolean showRedDot;

    // 是否应当显示获得奖品动画提示
    private boolean shouldShowObtainedAnim;

    // 不同徽章需要显示不一样的扫光效果
    private String lightSweepPathResName;

    // 权重排序
    private int weight;

    // 成就是否可重复达成
    private boolean canObtainedMultipleTimes;

    // 通过R文件反射获取资源ID

    private int getResId(String resName, Class<?> cls) {
        // Looks up a static int field of the given R class by name, such as the R.string field
        // named by nameResName. Any failure, including a missing field or a null name, is caught
        // and leaves -1, which callers in this class treat as no resource.
        int resId = -1;
        try {
            Field field = cls.getDeclaredField(resName);
            // The field is static, so the object passed to getInt is ignored.
            resId = field.getInt(field);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resId;
    }

    @Override
    public int compareTo(Badge info) {
        // Ascending by id: ids 3 against 7 give -1 and 7 against 3 give 1, and comparing instead
        // of subtracting keeps large ids of opposite sign correct.
        return id > info.getId() ? 1 : (id == info.getId() ? 0 : -1);
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof check already rejects null, and a subclass instance with the same id also
        // counts as equal.
        if (o == null || !(o instanceof Badge)) {
            return false;
        }

        return ((Badge) o).getId() == id;

    }

    @Override
    public int hashCode() {
        return id;
    }

    public String getBrightIconUri() {
        return brightIconUri;
    }

    public boolean getCanObtainedMultipleTimes() {
        return canObtainedMultipleTimes;
    }

    public String getDarkIconUri() {
        return darkIconUri;
    }

    public String getDesc() {
        // Starts empty so a missing resource yields an empty string rather than null.
        String desc = "";
        // 是否已获得
        if (isObtained()) {
            // Obtained badges read their obtained description, and a lookup returning -1 leaves
            // desc empty.
            int resId = getResId(getObtainedDescResName(), R.string.class);
            if (resId != -1) {
                // Only id 800 treats its string as a format, with the longest goal streak in days
                // as its single argument. Other ids use the string unformatted.
                if (id == 800) {
                    // 特殊处理
                    desc = AppContext.getContext().getString(resId,
                            Integer.valueOf(BadgeManager.getLongestDrinkStreakDays()));
                } else {
                    desc = DimenUtils.getString2(resId);
                }

            }

        } else {
            // Not-obtained badges use the other resource name, with no format argument for any id.
            int resId = getResId(getNotObtainedDescResName(), R.string.class);
            if (resId != -1) {
                desc = DimenUtils.getString2(resId);
            }
        }

        return desc;
    }

    public long getFirstObtainedTime() {
        return firstObtainedTime;
    }

    public String getIconUri() {
        String iconUrl;
        if (isObtained()) {
            // 已获得,使用彩色版本Icon
            iconUrl = getBrightIconUri();

        } else {
            // 未获得,使用黑白版本Icon
            iconUrl = getDarkIconUri();
        }
        return iconUrl;
    }

    public int getId() {
        return id;
    }

    public long getLastObtainedTime() {
        return lastObtainedTime;
    }

    public int getLightSweepPath() {
        // Drawable id of the mask outline used by BadgeLightSweepView, or -1 when the name matches
        // no R.drawable field.
        return getResId(getLightSweepPathResName(), R.drawable.class);
    }

    public String getLightSweepPathResName() {
        return lightSweepPathResName;
    }

    public String getName() {
        int resId = getResId(getNameResName(), R.string.class);

        // Unresolved names give an empty string, as in getDesc.
        return resId == -1 ?  "" : DimenUtils.getString2(resId);
    }

    public String getNameResName() {
        return nameResName;
    }

    public boolean getNeedDownloadIcon() {
        // True if either URI contains the text http anywhere, so both URIs must be non-null when
        // this is called.
        return getBrightIconUri().contains("http") || getDarkIconUri().contains("http");
    }

    public String getNotObtainedDescResName() {
        return notObtainedDescResName;
    }

    public int getObtainedCount() {
        return obtainedCount;
    }

    public String getObtainedDescResName() {
        return obtainedDescResName;
    }

    public boolean getShouldShowObtainedAnim() {
        return shouldShowObtainedAnim;
    }

    public boolean getShowRedDot() {
        return showRedDot;
    }

    public int getWeight() {
        return weight;
    }

    public boolean isObtained() {
        // A first-obtained time of zero or less means not obtained; obtainedCount and
        // lastObtainedTime play no part.
        return firstObtainedTime > 0;
    }

    public void setBrightIconUri(String brightIconUri) {
        this.brightIconUri = brightIconUri;
    }

    public void setCanObtainedMultipleTimes(boolean canObtainedMultipleTimes) {
        this.canObtainedMultipleTimes = canObtainedMultipleTimes;
    }

    public void setDarkIconUri(String darkIconUri) {
        this.darkIconUri = darkIconUri;
    }

    public void setFirstObtainedTime(long firstObtainedTime) {
        this.firstObtainedTime = firstObtainedTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastObtainedTime(long lastObtainedTime) {
        this.lastObtainedTime = lastObtainedTime;
    }

    public void setLightSweepPathResName(String lightSweepPathResName) {
        this.lightSweepPathResName = lightSweepPathResName;
    }

    public void setNameResName(String nameResName) {
        this.nameResName = nameResName;
    }

    public void setNotObtainedDescResName(String notObtainedDescResName) {
        this.notObtainedDescResName = notObtainedDescResName;
    }

    public void setObtainedCount(int count) {
        obtainedCount = count;
    }

    public void setObtainedDescResName(String obtainedDescResName) {
        this.obtainedDescResName = obtainedDescResName;
    }

    public void setShouldShowObtainedAnim(boolean shouldShowObtainedAnim) {
        this.shouldShowObtainedAnim = shouldShowObtainedAnim;
    }

    public void setShowRedDot(boolean showRedDot) {
        this.showRedDot = showRedDot;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        // Prints the raw resource name, not the resolved title.
        return "Name:" + getNameResName() + ", Obtained Count:" + obtainedCount;
    }
}
