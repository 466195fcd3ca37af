/*
 * Describes a cup by its volume and a custom flag, and maps it to display assets. Each asset
 * lookup follows one pattern: a custom cup gets its own fixed result; otherwise the volume is
 * rounded to an int and matched against volume pairs such as 200/205, and any unmatched volume
 * falls to a default. The icon and outline lookups also choose between two drawable sets on every
 * call via AppSettings.isTestMode(), while the preview and small icon lookups do not. Equality,
 * hashing and Parcel serialization all use just the two fields.
 */
package com.bridazo.test.module.water.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.health.lab.drink.water.tracker.AppContext;
import com.health.lab.drink.water.tracker.DimenUtils;
import com.health.lab.drink.water.tracker.DrinkSettings;
import com.health.lab.drink.water.tracker.AppSettings;
import com.health.lab.drink.water.tracker.R;

public class CupType implements Parcelable {

    /**
     * Cup volume as a float. Lookups compare only its rounded value, so 204.6 and 205 select the
     * same assets.
     */
    private float volume;
    /**
     * When true, every asset and path lookup ignores the volume and takes the custom branch.
     */
    private boolean custom;

    public CupType(float volume, boolean custom) {
        this.volume = volume;
        this.custom = custom;
    }

    /**
     * Parcel constructor used by CREATOR. It reads the fields in the order writeToParcel writes
     * them, float then byte, and treats any nonzero byte as custom.
     */
    protected CupType(Parcel in) {
        volume = in.readFloat();
        custom = in.readByte() != 0;
    }

    /**
     * Formats the raw float volume, not the rounded one, through DrinkSettings with the
     * application context.
     */
    public String getVolumeText() {
        return DrinkSettings.formatVolumeWithUnit(AppContext.getContext(), volume);
    }

    /**
     * Vertical offset in pixels. A custom cup shifts -0.5dp; 200/205 shift -2.5dp; 400/410 and
     * 88/100 shift +0.5dp; every other rounded volume, including 300 and 500, gets 0. For example,
     * 204.4 rounds to 204 and hits the default, while 204.5 rounds to 205 and gets -2.5dp.
     */
    public float getYOffset() {
        float offset;
        if (custom) {
            offset = -DimenUtils.dpToPxFloat(0.5f);
        } else {
            int vol = Math.round(volume);
            switch (vol) {
                case 200:
                case 205:
                    offset = -DimenUtils.dpToPxFloat(2.5f);
                    break;
                case 400:
                case 410:
                    offset = DimenUtils.dpToPxFloat(0.5f);
                    break;
                case 88:
                case 100:
                    offset = DimenUtils.dpToPxFloat(0.5f);
                    break;
                default:
                    offset = DimenUtils.dpToPx(0);
                    break;
            }
        }
        return offset;
    }

    /**
     * Filled icon drawable. Each branch picks the test-mode variant when AppSettings.isTestMode()
     * is true at call time, so the result can change without the CupType changing.
     */
    public int getIconResId() {
        int id;
        if (custom) {
            // custom
            id = AppSettings.isTestMode() ? R.drawable.m8 : R.drawable.dz;
        } else {
            int vol = Math.round(volume);
            switch (vol) {
                case 200:
                case 205:
                    id = AppSettings.isTestMode() ? R.drawable.m4 : R.drawable.dr;
                    break;
                case 293:
                case 300:
                    id = AppSettings.isTestMode() ? R.drawable.m5 : R.drawable.dt;
                    break;
                case 400:
                case 410:
                    id = AppSettings.isTestMode() ? R.drawable.m6 : R.drawable.dv;
                    break;
                case 500:
                case 498:
                    id = AppSettings.isTestMode() ? R.drawable.m7 : R.drawable.dx;
                    break;
                default:
                    id = AppSettings.isTestMode() ? R.drawable.m3 : R.drawable.dp;
                    break;
            }
        }
        return id;
    }

    /**
     * Outline counterpart of getIconResId, with the same branches and the same test-mode switch,
     * so icon and outline stay paired for each cup.
     */
    public int getIconOutlineResId() {
        int id;
        if (custom) {
            // custom
            id = AppSettings.isTestMode() ? R.drawable.mh : R.drawable.e6;
        } else {
            int vol = Math.round(volume);
            switch (vol) {
                case 200:
                case 205:
                    id = AppSettings.isTestMode()? R.drawable.mc : R.drawable.e2;
                    break;
                case 293:
                case 300:
                    id = AppSettings.isTestMode()? R.drawable.me : R.drawable.e3;
                    break;
                case 400:
                case 410:
                    id = AppSettings.isTestMode()? R.drawable.mf : R.drawable.e4;
                    break;
                case 500:
                case 498:
                    id = AppSettings.isTestMode()? R.drawable.mg : R.drawable.e5;
                    break;
                default:
                    id = AppSettings.isTestMode()? R.drawable.mb : R.drawable.e1;
                    break;
            }
        }
        return id;
    }

    /**
     * This getter and the three path getters after it (frame, body, bottom) return one path string
     * per branch, written as move, line and close commands. They use the same custom flag,
     * rounding and volume pairs as the icon lookups.
     */
    public String getWavePath() {
        String path;
        if (custom) {
            // custom
            path = "M110,120.3 L30.7,120.3 L30.7,120.7 L110,120.7 Z";
        } else {
            int vol = Math.round(volume);
            switch (vol) {
                case 200:
                case 205:
                    path = "M108,115.3 L30.7,115.3 L30.7,115.3 L108,115.3 Z";
                    break;
                case 293:
                case 300:
                    path = "M98,123 L45.5,123 L40.5,122.3 L102,122.3 Z";
                    break;
                case 400:
                case 410:
                    path = "M94.9,130.8 L50.4,130.8 L52,73.1 L50.4,130 L93,130 L91.2,75 Z";
                    break;
                case 500:
                case 498:
                    path = "M99,130.3 L39,130.3 L39,130 L99,130 Z";
                    break;
                default:
                    path = "M108,94.3 L40.7,94.3 L35.7,90.3 L113,90.3 Z";
                    break;
            }
        }
        return path;
    }

    /**
     * Frame path. The branches mirror getWavePath, so a case added or changed here needs the same
     * case in the other path getters, or one cup would mix shapes from different branches.
     */
    public String getFramePath() {
        String path;
        if (custom) {
            // custom
            path = "M113.2,185 L30.8,185 L30.8,95 L113.2,95 Z";
        } else {
            int vol = Math.round(volume);
            switch (vol) {
                case 200:
                case 205:
                    path = "M99.2,190 L30.8,190 L30.8,130 L99.2,130 Z";
                    break;
                case 293:
                case 300:
                    path = "M100.2,184.1 L50.8,184.1 L44.8,127.8 L106.2,127.8 Z";
                    break;
                case 400:
                case 410:
                    path = "M100.5,185.8 L50,185.8 L50.5,123.1 L50,80.8 L93,80.8 L101,80.8 Z";
                    break;
                case 500:
                case 498:
                    path = "M119.2,185 L30.8,185 L30.8,70 L119.2,70 Z";
                    break;
                default:
                    path = "M100.2,180 L50.8,180 L44.8,147.8 L106.2,147.8 Z";
                    break;
            }
        }
        return path;
    }

    /**
     * Body path, chosen with the same branch rules as the other path getters.
     */
    public String getBodyPath() {
        String path;
        if (custom) {
            // custom
            path = "M110,120.3 L30.7,120.3 L30.7,43.7 L110,43.7 Z";
        } else {
            int vol = Math.round(volume);
            switch (vol) {
                case 200:
                case 205:
                    path = "M108,115.3 L30.7,115.3 L30.7,44.3 L108,44.3 Z";
                    break;
                case 293:
                case 300:
                    path = "M98,123 L45.5,123 L40.5,58.3 L102,58.3 Z";
                    break;
                case 400:
                case 410:
                    path = "M94.9,130.8 L50.4,130.8 L52,73.1 L50.4,46.8 L93,46.8 L91.2,75 Z";
                    break;
                case 500:
                case 498:
                    path = "M99,130.3 L39,130.3 L39,48 L99,48 Z";
                    break;
                default:
                    path = "M108,94.3 L40.7,94.3 L35.7,44.3 L113,44.3 Z";
                    break;
            }
        }
        return path;
    }

    /**
     * Bottom path, chosen with the same branch rules as the other path getters.
     */
    public String getBottomPath() {
        String path;
        if (custom) {
            // custom
            path = "M113.2,185 L30.8,185 L30.8,185 L113.2,185 Z";
        } else {
            int vol = Math.round(volume);
            switch (vol) {
                case 200:
                case 205:
                    path = "M99.2,190 L30.8,190 L30.8,188 L99.2,188 Z";
                    break;
                case 293:
                case 300:
                    path = "M100.2,184.1 L50.8,184.1 L44.8,183.8 L106.2,183.8 Z";
                    break;
                case 400:
                case 410:
                    path = "M100.5,185.8 L50,185.8 L50.5,123.1 L50,185.8 L93,185.8 L101,185.8 Z";
                    break;
                case 500:
                case 498:
                    path = "M119.2,185 L30.8,185 L30.8,185 L119.2,185 Z";
                    break;
                default:
                    path = "M100.2,180 L50.8,180 L44.8,180.8 L106.2,180.8 Z";
                    break;
            }
        }
        return path;
    }

    public float getVolume() {
        return volume;
    }

    public boolean isCustom() {
        return custom;
    }

    /**
     * Changes which rounded case every lookup picks, and also changes the results of equals and
     * hashCode.
     */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    /**
     * Switches every lookup between the custom branch and the volume-based branches, and changes
     * the results of equals and hashCode.
     */
    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    /**
     * Preview drawable. Unlike the icon getters, it ignores test mode.
     */
    public int getPreviewResId() {
        int id;
        if (custom) {
            // custom
            id = R.drawable.ec;
        } else {
            int vol = Math.round(volume);
            switch (vol) {
                case 200:
                case 205:
                    id = R.drawable.e9;
                    break;
                case 293:
                case 300:
                    id = R.drawable.e_;
                    break;
                case 400:
                case 410:
                    id = R.drawable.ea;
                    break;
                case 500:
                case 498:
                    id = R.drawable.eb;
                    break;
                default:
                    id = R.drawable.e8;
                    break;
            }
        }
        return id;
    }

    /**
     * Small icon drawable. It is also independent of test mode and uses the same volume pairs as
     * the icon lookups.
     */
    public int getSmallIconResId() {
        int id;
        if (custom) {
            // custom
            id = R.drawable.e0;
        } else {
            int vol = Math.round(volume);
            switch (vol) {
                case 200:
                case 205:
                    id = R.drawable.ds;
                    break;
                case 293:
                case 300:
                    id = R.drawable.du;
                    break;
                case 400:
                case 410:
                    id = R.drawable.dw;
                    break;
                case 500:
                case 498:
                    id = R.drawable.dy;
                    break;
                default:
                    id = R.drawable.dq;
                    break;
            }
        }
        return id;
    }

    /**
     * Two cups are equal when their volumes compare equal as floats and their custom flags match.
     * Unlike the lookups, this does not round, so 204.6 and 205 are different cups even though
     * they share assets.
     */
    @Override
    public boolean equals(Object other) {
        boolean result = false;
        if (other != null && other instanceof CupType) {
            CupType otherCup = (CupType) other;
            if (otherCup.getVolume() == volume && otherCup.isCustom() == custom) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // The check volume == 0.0f also holds for -0.0f, so both zeros hash to 0, which keeps
        // hashing consistent with equals, where 0.0f == -0.0f. floatToIntBits alone would give the
        // two zeros different bits.
        int result = volume == 0.0f ? 0 : Float.floatToIntBits(volume);
        return 31 * result + (custom ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor: volume first, then custom as the byte 1
     * or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(volume);
        dest.writeByte((byte) (custom ? 1 : 0));
    }

    public static final Creator<CupType> CREATOR = new Creator<CupType>() {
        @Override
        public CupType createFromParcel(Parcel in) {
            return new CupType(in);
        }

        @Override
        public CupType[] newArray(int size) {
            return new CupType[size];
        }
    };
}
