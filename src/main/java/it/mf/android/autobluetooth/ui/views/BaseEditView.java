/*
 * Base for trigger edit views. Each instance is on the event bus only while attached to a window,
 * so subclasses' @Subscribe handlers run only while the view is shown. checkCompleteness posts the
 * subclass's isEditComplete result on the bus.
 */
package it.mf.android.autobluetooth.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import it.mf.android.autobluetooth.ui.bus.Bus;

public abstract class BaseEditView extends RelativeLayout {

    // --------------------------------------------------------------------------
    // init-end

    public BaseEditView(Context context, AttributeSet atts) {
        super(context, atts);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Bus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Bus.unregister(this);
    }

    // --------------------------------------------------------------------------
    // control

    public void checkCompleteness() {
        Bus.sendEditCompleteness(isEditComplete());
    }

    /**
     * Subclasses report whether the trigger being edited is complete enough to be saved.
     */
    public abstract boolean isEditComplete();

}
