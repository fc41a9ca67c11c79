/*
 * Stand-in for the card library's CardArrayAdapter: each row inflates its card's inner layout into
 * a frame, hands both to the card, and wires the card's listeners; a horizontal fling on a
 * swipeable card removes it from the list and calls its swipe listener.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import java.util.List;

public class CardArrayAdapter extends ArrayAdapter<Card> {

    public CardArrayAdapter(Context context, List<Card> cards) {
        super(context, 0, cards);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Card card = getItem(position);
        // This stub ignores convertView and builds a fresh frame for every row, whereas the card
        // library reuses a recycled row view when one is passed in.
        final FrameLayout frame = new FrameLayout(getContext());
        int pad = (int) (8 * getContext().getResources().getDisplayMetrics().density);
        frame.setPadding(2 * pad, pad, 2 * pad, pad);
        frame.setBackgroundColor(0xFFFFFFFF);
        View inner = LayoutInflater.from(getContext()).inflate(card.getInnerLayout(), frame, false);
        frame.addView(inner);
        card.setupInnerViewElements(frame, inner);

        if (card.getOnClickListener() != null) {
            frame.setOnClickListener(v -> card.getOnClickListener().onClick(card, v));
        }
        if (card.getOnLongClickListener() != null) {
            frame.setOnLongClickListener(v -> card.getOnLongClickListener().onLongClick(card, v));
        }
        if (card.isSwipeable() && card.getOnSwipeListener() != null) {
            final GestureDetector detector = new GestureDetector(getContext(),
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onFling(MotionEvent down, MotionEvent up, float vx, float vy) {
                            if (Math.abs(vx) <= Math.abs(vy)) {
                                return false;
                            }
                            remove(card);
                            card.getOnSwipeListener().onSwipe(card);
                            return true;
                        }
                    });
            frame.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
        }
        return frame;
    }
}
