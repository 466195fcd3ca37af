/*
 * Supplies the text and the sensory cues for a drink reminder. pickRemindMessage chooses a message
 * by time of day. playRemindEffects wakes the screen on devices with a secure lock, vibrates, and
 * plays a notification sound, depending on ringer mode and settings. One static MediaPlayer is
 * shared across calls and is cleared when playback completes or preparation fails, so a new sound
 * starts only after the previous one has finished.
 */
package com.health.lab.drink.water.tracker;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;
import android.os.Vibrator;

import java.io.IOException;
import java.util.Random;

public class RemindEffects {
    private static MediaPlayer mediaPlayer;

    /**
     * Windows are offsets from DateUtils.getDayStartMillis(), with inclusive bounds. From 6 to 10
     * hours (21600000 to 36000000 ms) array c is used, from 11.75 to 12.25 hours the single string
     * et, from 14 to 18 hours array a, and at any other time array b. For example, 12 hours after
     * day start fails the first window and matches the second, so et is returned. Each array must
     * be non-empty, because Random.nextInt rejects a bound of 0.
     */
    public static String pickRemindMessage(Context context) {
        String message;
        if (System.currentTimeMillis() < DateUtils.getDayStartMillis() + 21600000
                || System.currentTimeMillis() > DateUtils.getDayStartMillis() + 36000000) {
            if (System.currentTimeMillis() < DateUtils.getDayStartMillis() + 42300000
                    || System.currentTimeMillis() > DateUtils.getDayStartMillis() + 44100000) {
                if (System.currentTimeMillis() < DateUtils.getDayStartMillis() + 50400000
                        || System.currentTimeMillis() > DateUtils.getDayStartMillis() + 64800000) {
                    String[] messageArray = context.getResources().getStringArray(R.array.b);
                    message = messageArray[new Random().nextInt(messageArray.length)];
                } else {
                    String[] messageArray = context.getResources().getStringArray(R.array.a);
                    message = messageArray[new Random().nextInt(messageArray.length)];
                }
            } else {
                message = context.getString(R.string.et);
            }
        } else {
            String[] messageArray = context.getResources().getStringArray(R.array.c);
            message = messageArray[new Random().nextInt(messageArray.length)];
        }
        return message;
    }

    public static void playRemindEffects(boolean useCustomSound) {
        // The wake lock is acquired and released immediately, and only when the keyguard is
        // secure.
        if (DeviceLock.isKeyguardSecure(AppContext.getContext())) {
            PowerManager powerManager = (PowerManager) AppContext.getContext().getSystemService(Context.POWER_SERVICE);
            if (powerManager != null) {
                // Briefly wake the screen
                PowerManager.WakeLock wakeLock = powerManager.newWakeLock(268435482, ":RemindReceiver");
                wakeLock.acquire();
                wakeLock.release();
            }
        }

        // Silent mode suppresses both vibration and sound, while vibrate mode allows only
        // vibration. The pattern waits 100 ms, vibrates 200 ms, pauses 100 ms and vibrates 200 ms,
        // and the -1 means it does not repeat.
        if (!DeviceStatus.isSilentMode()) {
            Vibrator vibrator = (Vibrator) AppContext.getContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (DrinkSettings.isReminderVibrationEnabled() && vibrator != null && vibrator.hasVibrator()) {
                vibrator.vibrate(new long[]{100, 200, 100, 200}, -1);
            }
            if (!DeviceStatus.isVibrateMode()) {
                Uri uri = null;
                // Without a custom sound, the default notification ringtone is used. If that
                // lookup throws SecurityException or yields null, the bundled water_flow sound is
                // used instead.
                if (useCustomSound) {
                    uri = Uri.parse(DrinkSettings.getReminderSoundUri());
                }
                if (uri == null) {
                    try {
                        uri = RingtoneManager.getActualDefaultRingtoneUri(AppContext.getContext(), RingtoneManager.TYPE_NOTIFICATION);
                    } catch (SecurityException e) {
                    }
                    if (uri == null) {
                        uri = Uri.parse("android.resource://" + AppContext.getContext().getPackageName() + "/" + R.raw.water_flow);
                    }
                }
                // A non-null player means an earlier sound has not completed, so this call starts
                // no new sound.
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                    try {
                        mediaPlayer.setDataSource(AppContext.getContext(), uri);
                        mediaPlayer.prepare();
                    } catch (IOException | SecurityException e) {
                        // Custom sound no longer readable: fall back to the bundled sound
                        if (e instanceof SecurityException && useCustomSound) {
                            uri = Uri.parse("android.resource://" + AppContext.getContext().getPackageName() + "/" + R.raw.water_flow);
                            DrinkSettings.setReminderSoundUri(uri.toString());
                        }
                        e.printStackTrace();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        return;
                    }
                    // Releasing and nulling the shared field on completion lets the next reminder
                    // create a fresh player.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            RemindEffects.mediaPlayer.release();
                            RemindEffects.mediaPlayer = null;
                        }
                    });
                    AudioManager audioManager = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
                    int maxVolume = audioManager.getStreamMaxVolume(5);
                    // Volume is the stream's current level as a fraction of its maximum, applied
                    // to both channels; for example, 5 of 7 gives about 0.71.
                    float volume = ((float) audioManager.getStreamVolume(5)) / ((float) maxVolume);
                    mediaPlayer.setVolume(volume, volume);
                    mediaPlayer.start();
                }
            }
        }
    }
}
