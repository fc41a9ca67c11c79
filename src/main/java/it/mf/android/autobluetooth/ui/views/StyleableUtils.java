/*
 * Static helpers that each read one attribute from an AttributeSet through the context theme's
 * obtainStyledAttributes. Each recycles the TypedArray in a finally block, so it is released even
 * if the read throws.
 */
package it.mf.android.autobluetooth.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class StyleableUtils {


    public static boolean getBoolean(Context context, AttributeSet attrs, int[] styleable, int styleable_value) {

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, styleable, 0, 0);

        try {
            // An attribute absent from attrs reads as true.
            return a.getBoolean(styleable_value, true);
        } finally {
            a.recycle();
        }
    }

    public static int getInt(Context context, AttributeSet attrs, int[] styleable, int styleable_value) {

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, styleable, 0, 0);

        try {
            // An absent attribute reads as -1.
            return a.getInt(styleable_value, -1);
        } finally {
            a.recycle();
        }
    }

    public static Drawable getDrawable(Context context, AttributeSet attrs, int[] styleable, int styleable_value) {

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, styleable, 0, 0);

        try {
            // Returns null when the attribute is not set.
            return a.getDrawable(styleable_value);
        } finally {
            a.recycle();
        }

    }

    public static int getResId(Context context, AttributeSet attrs, int[] styleable, int styleable_value) {

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, styleable, 0, 0);

        int res;
        try {
            // The id is copied into res before recycle, since the TypedArray must not be read
            // after it is recycled. An unset attribute gives -1.
            res = a.getResourceId(styleable_value, -1);
        } finally {
            a.recycle();
        }

        return res;
    }
}
