/*
 * Checks the log written to AutoBluetooth_log.txt in external storage. Each line starts with ABT
 * and a two-digit date and 24-hour time stamp. A file already past 300 KB is started again.
 */
package it.mf.android.autobluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import it.mf.android.autobluetooth.utils.ABTLog;
import it.mf.android.autobluetooth.utils.TimeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The log file. */
@RunWith(RobolectricTestRunner.class)
public class LogTest extends AppRunner {

    private static File logFile() {
        return new File(Environment.getExternalStorageDirectory(), "AutoBluetooth_log.txt");
    }

    @Test
    public void linesAreAppendedWithA24HourTimestamp() throws Exception {
        ABTLog.i("first line");
        ABTLog.i("second line");
        List<String> lines = Files.readAllLines(logFile().toPath());
        // Only the last two lines are checked because other runs may leave earlier lines in the
        // file.
        assertTrue(lines.get(lines.size() - 1).matches("ABT \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d second line"));
        assertTrue(lines.get(lines.size() - 2).endsWith(" first line"));

        assertEquals("12/12/2026 13:05:09", TimeUtil.getFormattedDate(new GregorianCalendar(2026, 11, 12, 13, 5, 9).getTime()));
        // GregorianCalendar months start at 0, so 11 is December. An hour of 1 printing as 01, not
        // 13, shows the clock is 24-hour.
        assertEquals("12/12/2026 01:05:09", TimeUtil.getFormattedDate(new GregorianCalendar(2026, 11, 12, 1, 5, 9).getTime()));
    }

    @Test
    public void aFileOver300KbStartsAfresh() throws Exception {
        try (FileOutputStream out = new FileOutputStream(logFile())) {
            // 300*1024+1 = 307,201 bytes, one byte past the limit.
            out.write(new byte[300 * 1024 + 1]);
        }
        timber.log.Timber.uprootAll();
        // A fresh ABTLogAdapter is planted so the next line goes through a new adapter, which
        // faces the oversized file. The test then expects the file to hold exactly one line.
        timber.log.Timber.plant(new ABTLogAdapter(app()));
        ABTLog.i("fresh");
        assertEquals(1, Files.readAllLines(logFile().toPath()).size());
    }
}
