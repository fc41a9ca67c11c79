/*
 * Shared base for trigger cards: it holds the Trigger a card shows and turns card gestures into
 * actions. A tap posts an edit event for that trigger through Bus, while a swipe or a long press
 * opens a delete confirmation dialog for it. Subclasses cast and read trigger when their views are
 * set up, so setTrigger has to be called before that happens.
 */
package it.mf.android.autobluetooth.ui.cards;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import it.gmariotti.cardslib.library.internal.Card;
import it.mf.android.autobluetooth.data.Trigger;
import it.mf.android.autobluetooth.ui.bus.Bus;
import it.mf.android.autobluetooth.ui.fragments.DeleteConfirmationDialogFragment;

public class BaseCard extends Card
        implements Card.OnCardClickListener, Card.OnLongCardClickListener, Card.OnSwipeListener {

    protected Trigger trigger;

    public BaseCard(Context context, int layout) {
        super(context, layout);

        setSwipeable(true);

        this.setOnClickListener(this);
        this.setOnLongClickListener(this);
        this.setOnSwipeListener(this);
    }

    @Override
    public void onClick(Card card, View view) {
        Bus.sendEdit(trigger);
    }

    public void setTrigger(Trigger t) {
        trigger = t;
    }

    @Override
    public void onSwipe(Card card) {
        // The card's context must be a FragmentActivity, or this cast throws ClassCastException.
        FragmentActivity act = (FragmentActivity) getContext();
        DeleteConfirmationDialogFragment frag = new DeleteConfirmationDialogFragment(trigger);
        frag.show(act.getSupportFragmentManager(), "");
    }

    @Override
    public boolean onLongClick(Card card, View view) {
        FragmentActivity act = (FragmentActivity) getContext();
        DeleteConfirmationDialogFragment frag = new DeleteConfirmationDialogFragment(trigger);
        frag.show(act.getSupportFragmentManager(), "");
        // Returning true marks the long press as handled.
        return true;
    }

}
