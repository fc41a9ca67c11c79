/*
 * Stand-in for Google Play services' PlacePicker. IntentBuilder builds the intent of the device's
 * place picker screen ("gms.places.PICK_PLACE"); the picked place comes back as the result intent
 * with these extras, which getPlace and getAttributions read:
 *   "gms.place.LATITUDE", "gms.place.LONGITUDE"  double
 *   "gms.place.ATTRIBUTIONS"                     CharSequence, optional
 */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public class PlacePicker {

    public static final String ACTION_PICK_PLACE = "gms.places.PICK_PLACE";
    public static final String EXTRA_LATITUDE = "gms.place.LATITUDE";
    public static final String EXTRA_LONGITUDE = "gms.place.LONGITUDE";
    public static final String EXTRA_ATTRIBUTIONS = "gms.place.ATTRIBUTIONS";

    public static Place getPlace(Intent data, Context context) {
        return new Place(new LatLng(data.getDoubleExtra(EXTRA_LATITUDE, 0), data.getDoubleExtra(EXTRA_LONGITUDE, 0)));
    }

    public static CharSequence getAttributions(Intent data) {
        return data.getCharSequenceExtra(EXTRA_ATTRIBUTIONS);
    }

    public static class IntentBuilder {

        public Intent build(Activity activity) {
            return new Intent(ACTION_PICK_PLACE);
        }
    }
}
