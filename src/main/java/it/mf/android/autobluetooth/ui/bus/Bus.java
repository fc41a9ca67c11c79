/*
 * Static front for one app-wide Guava EventBus. UI classes register themselves here, and each
 * helper below builds a fresh event object, fills its public fields and posts it. Guava delivers
 * each event by its runtime class to the @Subscribe methods of registered objects, on the posting
 * thread. An event posted before its receiver has registered is therefore not seen by that
 * receiver.
 */
package it.mf.android.autobluetooth.ui.bus;

import com.google.common.eventbus.EventBus;

import it.mf.android.autobluetooth.data.Trigger;

public class Bus {

    /**
     * Shared by every caller in the process; it is created once and never replaced.
     */
    protected static final EventBus bus = new EventBus();

    public static void register(Object obj) {
        bus.register(obj);
    }

    /**
     * Guava throws IllegalArgumentException for an object that was never registered, so each call
     * should pair with an earlier register.
     */
    public static void unregister(Object obj) {
        if (bus != null) {
            bus.unregister(obj);
        }
    }

    public static void askRefresh() {
        bus.post(new RefreshUI());
    }

    /**
     * The int is passed on unchecked; receivers decide what each value means.
     */
    public static void showTriggerEdit(int type) {
        ShowCardAdd req = new ShowCardAdd();
        req.type = type;
        bus.post(req);
    }

    public static void postSaveTrigger() {
        SaveTrigger req = new SaveTrigger();
        bus.post(req);
    }

    public static void sendEditCompleteness(boolean isComplete) {
        EditComplete completeness = new EditComplete();
        completeness.isComplete = isComplete;
        bus.post(completeness);
    }

    public static void sendError(int resId) {
        EditError error = new EditError();
        error.resId = resId;
        bus.post(error);
    }

    /**
     * which is expected to be one of the CreateNew TYPE_ constants, for example TYPE_WIFI (1); no
     * range check is done here.
     */
    public static void sendCreateNew(int which) {
        CreateNew msg = new CreateNew();
        msg.type = which;
        bus.post(msg);
    }

    public static void sendEdit(Trigger trigger) {
        EditTrigger edit = new EditTrigger();
        edit.trigger = trigger;
        bus.post(edit);
    }

    public static void sendIsModifyingOrNew(boolean isModifying) {
        IsModifyingOrNew imn = new IsModifyingOrNew();
        imn.isModifying = isModifying;
        bus.post(imn);
    }

    /**
     * Both strings are copied into the event as given, null included.
     */
    public static void sendBSSID(String bssid, String ssid) {
        PickedBSSID pbssid = new PickedBSSID();
        pbssid.bssid = bssid;
        pbssid.ssid = ssid;
        bus.post(pbssid);
    }

    public static void sendShowAddButton() {
        ShowAddButton sab = new ShowAddButton();
        bus.post(sab);
    }

    public static void purchasePRO() {
        PurchasePRO ppro = new PurchasePRO();
        bus.post(ppro);
    }

    public static void closeAddTriggerDialog() {
        bus.post(new CloseAddTrigger());
    }

    public static void sendGPlayNotInstalled() {
        bus.post(new GPlayNotInstalled());
    }

    public static void sendShowPlacePicker() {
        bus.post(new ShowPlacePicker());
    }

    public static void sendPickerChoice(double latitude, double longitude) {
        PickerChoice choice = new PickerChoice();
        choice.latitude = latitude;
        choice.longitude = longitude;
        bus.post(choice);
    }

    public static void askPermissions() {
        bus.post(new AskPermissions());
    }
}
