/*
 * Checks that a geofence's request id is the fence's fields joined by underscores and that parsing
 * the id rebuilds a fence with the same identity.
 */
package it.mf.android.autobluetooth.ui.fragments.common;

import static org.junit.Assert.assertEquals;

import it.mf.android.autobluetooth.data.GeoFence;

import org.junit.Test;

/** A geofence's request id carries what a transition needs to rebuild the fence. */
public class GeoFenceRequestIdTest {

    @Test
    public void requestIdRebuildsTheFence() {
        GeoFence fence = new GeoFence();
        fence.whenEnters = false;
        fence.doEnable = true;
        fence.days = 5;
        fence.lat = -45.125;
        fence.lon = 9.5;
        fence.radius = 150;
        String id = new GeoFenceAddUtility().createRequestId(fence);
        // Fields in order are whenEnters, doEnable, days, lat, lon, radius. The radius prints as
        // 150.0 because it is a floating-point value, and the negative latitude keeps its minus
        // sign within its underscore-separated slot.
        assertEquals("false_true_5_-45.125_9.5_150.0", id);

        GeoFence rebuilt = GeoFenceAddUtility.getFromRequestId(id);
        // The rebuilt fence's id must equal the original's, so the id fields round-trip through
        // the string.
        assertEquals(fence.getId(), rebuilt.getId());
        assertEquals(150, rebuilt.radius, 0);
    }
}
