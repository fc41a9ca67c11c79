/*
 * Plays a ringtone as a scheduled job: the sound URI is read from the job extras and played with
 * media audio attributes.
 */
package it.mf.android.autobluetooth.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PersistableBundle;
import android.support.annotation.RequiresApi;

import it.mf.android.autobluetooth.utils.ABTLog;

/**
 * JobService and JobScheduler exist only from API 21.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class RingtoneService extends JobService {

    /**
     * Extras key under which the scheduler must put the ringtone URI.
     */
    public static final String NOTIFICATION_URI = "NOTIFICATION_URI";


    /**
     * @see android.app.job.JobService#onStartJob(JobParameters)
     */
    @Override
    public boolean onStartJob(JobParameters jobParameter) {

        try
        {
            // retrieve parameters
            PersistableBundle bundle = jobParameter.getExtras();

            String uri = bundle.getString(NOTIFICATION_URI);
            // Parsing and turning it back into a string gives the form that is logged; a null
            // extra fails here and ends in the catch.
            uri = Uri.parse(uri).toString();
            ABTLog.i("Trying to play ringtone "+uri);

            // Regular Ringtone
            Ringtone mRingtone = null;
            RingtoneManager manager = new RingtoneManager(getBaseContext());
            mRingtone = RingtoneManager.getRingtone(getBaseContext(), Uri.parse(uri));
            AudioAttributes attributes = mRingtone.getAudioAttributes();
            // Media usage makes the sound follow the media volume rather than the ringtone volume.
            mRingtone.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());
            mRingtone.play();

            return true;
        }catch (Exception e)
        {
            e.printStackTrace();
            // false tells the scheduler no work is pending for this job.
            return false;
        }
    }

    /**
     * @see android.app.job.JobService#onStopJob(JobParameters)
     */
    @Override
    public boolean onStopJob(JobParameters jobParameter) {
        // false means a job stopped by the system is not rescheduled.
        return false;
    }
}
