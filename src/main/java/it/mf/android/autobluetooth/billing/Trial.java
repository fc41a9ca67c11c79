/*
 * Manages a trial period tied to the device, kept both in Firebase Storage and in local
 * preferences. The public activateTrial downloads the JSON object stored at "trial/<ANDROID_ID>".
 * If that object exists, its endTime decides the result: the trial is either refused as already
 * expired or activated with that same end time. If the object is not found, createTrialRef uploads
 * a new one and activates the trial once the upload succeeds. Activation writes the preferences
 * that hasExpired and shallAllowProByTrial read later. processExpireDate posts a one-time
 * notification for non-Pro users, and every outcome of activation is reported through short
 * toasts.
 */
package it.mf.android.autobluetooth.billing;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageException;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.ui.activities.MainActivity_;
import it.mf.android.autobluetooth.ui.activities.SettingsActivity;
import it.mf.android.autobluetooth.ui.bus.Bus;
import it.mf.android.autobluetooth.utils.ABTLog;
import it.mf.android.autobluetooth.utils.Preferences;
import it.mf.android.autobluetooth.utils.TimedTriggersUtil;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.json.JSONObject;

public class Trial {

    /**
     * Reads only the local flag, which is also set when the remote trial turned out to be already
     * expired, so true does not by itself mean the trial is usable.
     */
    public static boolean hasBeenActivated(Context context) {
        return Preferences.getBoolean(context, "preferences_trial_activated");
    }

    public static boolean hasExpired(Context context) {
        // When no date is stored, the fixed past default makes this return true. The stored text
        // must match ISODateTimeFormat.dateTime(), for example "2000-01-01T00:00:00.000+01:00";
        // any other shape makes parseDateTime throw IllegalArgumentException to the caller.
        String expireDay = Preferences.getString(context, "preferences_trial_expire_date", "2000-01-01T00:00:00.000+01:00");
        DateTimeFormatter fmt = ISODateTimeFormat.dateTime();
        DateTime expireDate = fmt.parseDateTime(expireDay);
        return expireDate.isBeforeNow();
    }

    /**
     * Both conditions must hold: a device that was activated but whose stored date has passed gets
     * false, and so does a device that was never activated.
     */
    public static boolean shallAllowProByTrial(Context context) {
        return it.mf.android.autobluetooth.billing.Trial.hasBeenActivated(context) && !it.mf.android.autobluetooth.billing.Trial.hasExpired(context);
    }

    /**
     * For non-Pro users, cleans up their triggers on every call and shows the expiry notification
     * at most once. Any exception is logged and swallowed.
     */
    public static void processExpireDate(final Context context) {
        try {
            boolean shallNotify;
            if (!Pro.isPro(context)) {
                // Runs on every call for a non-Pro user, even after the notification has already
                // been shown.
                Pro.cleanUpTriggersForNonPro(context);
                // The flag is set to true only after a successful notify and is never cleared
                // here, so later calls skip the notification.
                if (!Preferences.getBoolean(context, "preferences_trial_expired_notified", false)) {
                    shallNotify = true;
                } else {
                    shallNotify = false;
                }
                if (shallNotify) {
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.ic_redeem_white_24dp)
                            .setContentTitle(context.getString(R.string.notification_trial_expired_title))
                            .setContentText(context.getString(R.string.notification_trial_expired_summary))
                            .setAutoCancel(true)
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

                    Intent resultIntent = new Intent(context, SettingsActivity.class);
                    // The parent stack of MainActivity_ lets Back from SettingsActivity return to
                    // the main screen instead of leaving the app.
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                    stackBuilder.addParentStack(MainActivity_.class);
                    stackBuilder.addNextIntent(resultIntent);
                    PendingIntent resultPendingIntent =
                            stackBuilder.getPendingIntent(
                                    0,
                                    PendingIntent.FLAG_UPDATE_CURRENT
                            );
                    mBuilder.setContentIntent(resultPendingIntent);
                    NotificationManager mNotificationManager =
                            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Uses a fixed id, so a second notify with the same id replaces the existing
                    // notification instead of adding one.
                    mNotificationManager.notify(101010, mBuilder.build());
                    Preferences.setBoolean(context, "preferences_trial_expired_notified", true);
                }
            }
        } catch (Exception e) {
            ABTLog.notifyException("Error in Trial:processExpireDate", e);
        }
    }

    /**
     * Returns true as soon as the request has started or the "already active" toast has been
     * shown. The real outcome arrives later in the Firebase callbacks and is shown as a toast. It
     * returns false only when the setup that runs before those callbacks throws.
     */
    public static boolean activateTrial(final Context context) {
        try {
            if (!it.mf.android.autobluetooth.billing.Trial.hasBeenActivated(context)) {
                // The record is keyed by ANDROID_ID, so reinstalling on the same device finds the
                // same remote record and cannot start a new trial.
                final String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                ABTLog.i("DeviceId is " + deviceId);
                FirebaseStorage storageInstance = FirebaseStorage.getInstance(FirebaseApp.getInstance());
                StorageReference storageRef = storageInstance
                        .getReferenceFromUrl("gs://YOUR_PROJECT_ID.appspot.com");
                final StorageReference device = storageRef.child("trial/" + deviceId);


                StorageReference islandRef = device;

                // 1024 * 1024 = 1048576 bytes is the most getBytes will download; a larger object
                // makes the download fail.
                final long ONE_MEGABYTE = 1024 * 1024;
                islandRef.getBytes(ONE_MEGABYTE).addOnSuccessListener(new OnSuccessListener<byte[]>() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        ABTLog.i("DOWNLOAD BYTES " + bytes);
                        try {
                            // The body must be JSON holding a string "endTime". The bytes are
                            // decoded with the platform default charset, and malformed JSON or a
                            // malformed date leads to the error toast.
                            String endtime = new JSONObject(new String(bytes)).getString("endTime");
                            ABTLog.i("ENDTIME: " + endtime);
                            final DateTimeFormatter fmt = ISODateTimeFormat.dateTime();
                            final DateTime expireDate = fmt.parseDateTime(endtime);
                            if (expireDate.isBeforeNow()) {
                                // Sets the activated flag without storing an expire date, so
                                // hasExpired falls back to its past default and
                                // shallAllowProByTrial returns false.
                                Preferences.setBoolean(context, "preferences_trial_activated", true);
                                it.mf.android.autobluetooth.billing.Trial.notification(context, R.string.cannot_activate_trial_already_expired);
                            } else {
                                // Reuses the end time already stored remotely instead of starting
                                // a new period, so the trial cannot be extended by asking again.
                                it.mf.android.autobluetooth.billing.Trial.activateTrial(context, endtime);
                            }
                        } catch (Exception e1) {
                            it.mf.android.autobluetooth.billing.Trial.notification(context, R.string.trial_activation_error);
                        }

                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        StorageException se = (StorageException) exception;
                        // -13010 is StorageException.ERROR_OBJECT_NOT_FOUND. Any other failure,
                        // such as a network error, only shows the error toast and writes nothing.
                        if (-13010 == se.getErrorCode()) { // no trial stored for this device yet: create it
                            it.mf.android.autobluetooth.billing.Trial.createTrialRef(context, device, deviceId);
                        } else {
                            it.mf.android.autobluetooth.billing.Trial.notification(context, R.string.trial_activation_error);
                        }
                    }
                });
            } else {
                Toast.makeText(context, R.string.trial_already_active, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            it.mf.android.autobluetooth.billing.Trial.notification(context, R.string.activate_trial_general_error);
            return false;
        }
        return true;
    }

    /**
     * Uploads {deviceId, startTime, endTime} under the device's reference. The trial is activated
     * locally only after the upload succeeds, so a failed upload leaves the device unactivated and
     * a later attempt will try to create the record again.
     */
    private static void createTrialRef(final Context context, final StorageReference device, final String deviceId) {
        try {
            // This string is later parsed with ISODateTimeFormat.dateTime(), both by hasExpired
            // and by the download path, so its format must match that parser.
            final String expireDate = TimedTriggersUtil.getDayFromToday(3).toString();
            JSONObject object = new JSONObject();
            object.put("deviceId", deviceId);
            object.put("startTime", TimedTriggersUtil.getToday().toString());
            object.put("endTime", expireDate);
            UploadTask uploadTask = device.putBytes(object.toString().getBytes());
            uploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    it.mf.android.autobluetooth.billing.Trial.notification(context, R.string.trial_activation_error);
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    // Stores the same end time that was uploaded, so the local and remote expiry
                    // stay the same.
                    it.mf.android.autobluetooth.billing.Trial.activateTrial(context, expireDate);
                }
            });
        } catch (Exception e) {
            it.mf.android.autobluetooth.billing.Trial.notification(context, R.string.trial_activation_error);
        }
    }

    /**
     * Writes both preferences before calling Bus.askRefresh, so anything refreshed on that request
     * reads the new activation state.
     */
    private static void activateTrial(final Context act, final String expireDate) {
        it.mf.android.autobluetooth.billing.Trial.notification(act, R.string.trial_active);
        Preferences.setBoolean(act, "preferences_trial_activated", true);
        Preferences.setString(act, "preferences_trial_expire_date", expireDate);
        Bus.askRefresh();
    }

    private static void notification(final Context act, final int id) {
        final String msg = act.getString(id);
        Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
    }
}
