/*
 * Mirrors every Timber log call into logcat and appends it as a line to a text file in external
 * storage. The constructor opens the file once in append mode and records whether that worked. log
 * builds a timestamped line, and logStream writes it only if the open succeeded, so a failed open
 * drops only the file output.
 */
package it.mf.android.autobluetooth;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import it.mf.android.autobluetooth.utils.TimeUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import timber.log.Timber;

class ABTLogAdapter extends Timber.Tree {

    protected OutputStream _outputStream;
    /**
     * Set only by the constructor; while false, logStream writes nothing and logcat output
     * continues.
     */
    protected boolean streamInit = false;

    public ABTLogAdapter(Context context) {
        super();
        File filelocation = null;
        try {
            filelocation = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                    "AutoBluetooth_log.txt");
            Log.i("ABT", "LOG FILE PATH " + filelocation.getAbsolutePath());
        } catch (Exception e) {

        }
        try {
            // Start a fresh log once the file grows beyond 300 KB
            if (filelocation.length() > 300 * 1024) {
                // Deleting before opening lets the append stream below create an empty file, e.g.
                // a 310 KB log is discarded and the new log starts at zero bytes.
                filelocation.delete();
            }
        } catch (Exception e) {

        }
        try {
            // The true argument appends, so entries survive app restarts until the size check
            // clears the file.
            _outputStream = new FileOutputStream(filelocation, true);
            streamInit = true;
        } catch (FileNotFoundException e) {
            streamInit = false;
            e.printStackTrace();
        }
    }

    private void logStream(final String msg) {
        try {
            if (streamInit) {
                _outputStream.write(msg.getBytes());
                // Each entry gets its own newline, so one message is one line in the file.
                _outputStream.write("\n".getBytes());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void log(final int priority, String tag, final String message, final Throwable t) {

        // Timber passes a null tag when the caller set none; ABT is then used for both logcat and
        // the file.
        if (tag == null) {
            tag = "ABT";
        }

        String msg = TimeUtil.nowAsString() + " " + message;

        // Every priority goes to logcat at info level; the priority argument and the throwable are
        // not used.
        Log.i(tag, msg);
        // The file line puts the tag first, then the timestamp and the message, separated by
        // spaces.
        logStream(tag + " " + msg);
    }
}
