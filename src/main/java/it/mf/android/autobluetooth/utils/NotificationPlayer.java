/*
 * Gives the user feedback for a Bluetooth state change, either a vibration or a sound chosen in
 * preferences. playNotificationResource reads the default shared preferences. If the vibrate
 * preference is on, it vibrates; otherwise it passes the sound URI stored under the given key to
 * play. From API 23, play hands the URI to RingtoneService through a JobScheduler job; below that,
 * it plays the ringtone directly.
 */
package it.mf.android.autobluetooth.utils;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PersistableBundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import it.mf.android.autobluetooth.services.RingtoneService;

public class NotificationPlayer {

    /**
     * Off and on durations in milliseconds, starting with no delay: three 300 ms buzzes separated
     * by 500 ms pauses.
     */
    protected static final long[] vibration_pattern = new long[]{0, 300, 500, 300, 500, 300};

    public static final void invokePlayNotification(Context context, String playbackPrefKey){
        playNotificationResource(context, playbackPrefKey);
    }


    public static void playNotificationResource(Context context, String playbackPrefKey) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Vibration and sound never both happen: with the vibrate preference on, the sound
        // preference is not read.
        boolean r = prefs.getBoolean("preference_key_notification_vibrate", false);
        if(r){
            vibrate(context);
        }else{
            // A missing key gives the empty string, which play treats as no sound.
            String sound = prefs.getString(playbackPrefKey, "");
            play(context, sound);
        }
    }

    private static void vibrate(Context context) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null && v.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A repeat index of -1 plays the pattern once instead of looping.
                VibrationEffect s = VibrationEffect.createWaveform(vibration_pattern, -1);
                v.vibrate(s);
            } else {
                //deprecated in API 26
                v.vibrate(vibration_pattern, -1);
            }
        }
    }

    public static void play(Context context, String notificationUrl) {
        try {
            if(notificationUrl != null && !notificationUrl.equals("")){

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ABTLog.i("Scheduling Notification sound");
                    // the sound is played by RingtoneService through a scheduled job
                    PersistableBundle params = new PersistableBundle();
                    params.putString("NOTIFICATION_URI", notificationUrl);
                    ComponentName serviceComponent =
                            new ComponentName(context, RingtoneService.class);
                    // Every job uses id 0, so a new sound replaces any pending job with that id
                    // instead of queuing behind it.
                    JobInfo.Builder builder = new JobInfo.Builder(0, serviceComponent);
                    // The job may run between 100 ms and 1 second after scheduling. The URI
                    // travels in the extras under NOTIFICATION_URI for RingtoneService to read.
                    builder.setMinimumLatency(100);
                    builder.setOverrideDeadline(1000);
                    builder.setExtras(params);
                    JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
                    jobScheduler.schedule(builder.build());
                }else{
                    ABTLog.i("Playing sound");
                    try {
                        ABTLog.i("Trying to play rintone " + notificationUrl);
                        Ringtone r = RingtoneManager.getRingtone(context.getApplicationContext(), Uri.parse(notificationUrl));
                        ABTLog.i("RINGTONE CLASS= " + r);
                        // Below API 23, failures while playing are only printed here. Failures
                        // elsewhere reach the outer catch and are logged.
                        r.play();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            ABTLog.notifyException("NotificationPlayer::play", e);
        }
    }
}
