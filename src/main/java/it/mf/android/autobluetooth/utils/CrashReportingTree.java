/*
 * A Timber tree whose log method discards every message it receives.
 */
package it.mf.android.autobluetooth.utils;

import timber.log.Timber;

class CrashReportingTree extends Timber.Tree {

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
    }
}
