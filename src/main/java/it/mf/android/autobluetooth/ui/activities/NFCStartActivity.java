/*
 * Short-lived screen opened for an NFC trigger. On each resume it looks up the current NFC trigger
 * and, if that trigger is planned for today, records it as triggered and schedules a Bluetooth-off
 * broadcast at its stop time. The text shows whether a trigger was found, and a background thread
 * closes the screen after three seconds.
 */
package it.mf.android.autobluetooth.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.data.NFC;
import it.mf.android.autobluetooth.data.Triggered;
import it.mf.android.autobluetooth.receivers.BTOffBroadcastReceiver;
import it.mf.android.autobluetooth.utils.TimedTriggersUtil;

import org.joda.time.ReadableInstant;

public class NFCStartActivity extends Activity {


    public  static  final String INTENT = "it.mf.android.autobluetooth.NFCStartActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfcstart);
    }


    @Override
    protected void onResume() {
        super.onResume();

        TextView txt = (TextView)findViewById(R.id.act_msg);

        NFC nfc = NFC.getCurrentTimer(getBaseContext());

        if (nfc != null && nfc.isPlannedForToday()) {
            txt.setText(R.string.label_nfc_start_found);
            Triggered.setTriggered(getBaseContext(),nfc);

            //
            // We should be able to run this timer
            //
            try {

                // The stop moment is built from the trigger's stop hours and minutes counted from
                // midnight. Any failure while scheduling is swallowed, so the trigger stays marked
                // as triggered with no stop scheduled.
                ReadableInstant stop_moment = TimedTriggersUtil.getMomentFromMidnight(nfc.stop_hours,nfc.stop_minutes);

                TimedTriggersUtil.registerIntent(getBaseContext(), stop_moment.getMillis(),
                        TimedTriggersUtil.getPendingIntent(getBaseContext(), "it.mf.android.autobluetooth.receivers.NFCOffBroadcastReceiver", BTOffBroadcastReceiver.class, nfc));
            }
            catch (Exception e) {

            }




        }
        else
            txt.setText(R.string.label_nfc_start_not_found);


        // finish is called from this worker thread after the delay, and every resume starts a new
        // such thread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(3 * 1000);
                } catch (InterruptedException e) {

                }
                finish();
            }
        }).start();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.nfcstart, menu);
        return true;
    }
}
