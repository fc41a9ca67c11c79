/*
 * Stand-in for the card library's Card (not served by any registry): a context, an inner layout
 * that the adapter inflates and hands back through setupInnerViewElements, and the click,
 * long-click and swipe listeners the adapter wires to the card's view.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class Card {

    public interface OnCardClickListener {
        void onClick(Card card, View view);
    }

    public interface OnLongCardClickListener {
        boolean onLongClick(Card card, View view);
    }

    public interface OnSwipeListener {
        void onSwipe(Card card);
    }

    private final Context context;
    private final int innerLayout;
    private boolean swipeable;
    private OnCardClickListener clickListener;
    private OnLongCardClickListener longClickListener;
    private OnSwipeListener swipeListener;

    public Card(Context context, int innerLayout) {
        this.context = context;
        this.innerLayout = innerLayout;
    }

    public Context getContext() {
        return context;
    }

    int getInnerLayout() {
        return innerLayout;
    }

    public void setupInnerViewElements(ViewGroup parent, View view) {
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }

    boolean isSwipeable() {
        return swipeable;
    }

    public void setOnClickListener(OnCardClickListener listener) {
        clickListener = listener;
    }

    public void setOnLongClickListener(OnLongCardClickListener listener) {
        longClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        swipeListener = listener;
    }

    OnCardClickListener getOnClickListener() {
        return clickListener;
    }

    OnLongCardClickListener getOnLongClickListener() {
        return longClickListener;
    }

    OnSwipeListener getOnSwipeListener() {
        return swipeListener;
    }
}
