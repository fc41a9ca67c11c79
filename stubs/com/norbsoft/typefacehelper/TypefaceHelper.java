/*
 * Stand-in for the typeface helper library's TypefaceHelper: typeface(view) gives every TextView
 * under the view the collection's typeface for that text's own style.
 */
package com.norbsoft.typefacehelper;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TypefaceHelper {

    private static TypefaceCollection collection;

    public static void init(TypefaceCollection typefaces) {
        collection = typefaces;
    }

    public static void typeface(View view) {
        if (collection == null || view == null) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            Typeface current = text.getTypeface();
            int style = current != null ? current.getStyle() : Typeface.NORMAL;
            Typeface typeface = collection.getTypeface(style);
            if (typeface != null) {
                text.setTypeface(typeface);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                typeface(group.getChildAt(i));
            }
        }
    }
}
