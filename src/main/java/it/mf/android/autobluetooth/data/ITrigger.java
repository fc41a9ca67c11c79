/*
 * Declares the store, delete and check operations that each trigger type implements.
 */
package it.mf.android.autobluetooth.data;

import android.content.Context;

public interface ITrigger {

  public abstract void delete(Context ctx);

  public abstract void store(Context ctx);

  public abstract boolean check(Context ctx, Trigger skip);

}
