package com.brironex.kidscitymap.madrid.util;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class UtilsMaps {

    /** Initial approximate guess to the difference between two same-latitude or same-longitude points. */
    private static final double ASSUMED_INIT_LATLNG_DIFF = 1.0;

    /** Accuracy to the distance between each latitude or longitude created by binary search algorithm. Default is 1%. */
    private static final float ACCURACY = 0.01f;

    /**
     * Returns a LatLngBounds that has a center in {@code center} and a width (longitude distance) and a height (latitude distance) respect to the given distances in meters.
     *
     * @return A LatLngBounds enclosing a distance between {@code center} and each side that is fair for both latitudes and longitudes.
     */
    public static LatLngBounds boundsWithCenterAndLatLngDistance(LatLng center, float latDistanceInMeters, float lngDistanceInMeters) {
        // Each side of the box sits half the requested distance from the center. A 2000 m width
        // puts points 1000 m east and 1000 m west.
        float halfLatDistance = latDistanceInMeters / 2;
        float halfLngDistance = lngDistanceInMeters / 2;
        LatLngBounds.Builder builder = LatLngBounds.builder();
        LatLng nextLatLng;
        // distanceBetween writes its result into distance[0]. This one array is reused by all
        // three searches.
        float distance[] = new float[1];
        boolean foundMax;
        double tmp;

        // Algorithm for longitude.
        double foundMinLngDiff = 0;
        double assumedLngDiff = ASSUMED_INIT_LATLNG_DIFF;
        foundMax = false;

        // Searches for the longitude offset whose distance equals the half width. The offset
        // doubles until it overshoots, then moves by half the gap to the last short offset. The
        // loop stops once within ACCURACY, so 1000 m stops within 10 m.
        do {
            Location.distanceBetween(center.latitude, center.longitude, center.latitude, center.longitude + assumedLngDiff, distance);

            if (distance[0] - halfLngDistance < 0) {
                if (!foundMax) {
                    foundMinLngDiff = assumedLngDiff;
                    assumedLngDiff *= 2;
                } else {
                    tmp = assumedLngDiff;
                    assumedLngDiff += ((assumedLngDiff - foundMinLngDiff) / 2);
                    foundMinLngDiff = tmp;
                }
            } else {
                assumedLngDiff -= ((assumedLngDiff - foundMinLngDiff) / 2);
                foundMax = true;
            }
        } while (Math.abs(distance[0] - halfLngDistance) > (halfLngDistance * ACCURACY));

        // The same offset is used east and west, since distance along one parallel is the same
        // both ways.
        nextLatLng = new LatLng(center.latitude, center.longitude + assumedLngDiff);
        builder.include(nextLatLng);
        nextLatLng = new LatLng(center.latitude, center.longitude - assumedLngDiff);
        builder.include(nextLatLng);

        // Algorithm for latitude north.
        double foundMinLatDiff = 0;
        // North and south are searched separately because a degree of latitude does not cover
        // exactly the same distance in both directions.
        double assumedLatDiffNorth = ASSUMED_INIT_LATLNG_DIFF;
        foundMax = false;

        do {
            Location.distanceBetween(center.latitude, center.longitude, center.latitude + assumedLatDiffNorth, center.longitude, distance);

            if (distance[0] - halfLatDistance < 0) {
                if (!foundMax) {
                    foundMinLatDiff = assumedLatDiffNorth;
                    assumedLatDiffNorth *= 2;
                } else {
                    tmp = assumedLatDiffNorth;
                    assumedLatDiffNorth += ((assumedLatDiffNorth - foundMinLatDiff) / 2);
                    foundMinLatDiff = tmp;
                }
            } else {
                assumedLatDiffNorth -= ((assumedLatDiffNorth - foundMinLatDiff) / 2);
                foundMax = true;
            }
        } while (Math.abs(distance[0] - halfLatDistance) > (halfLatDistance * ACCURACY));

        nextLatLng = new LatLng(center.latitude + assumedLatDiffNorth, center.longitude);
        builder.include(nextLatLng);

        // Algorithm for latitude south.
        foundMinLatDiff = 0;
        // The lower bound was reset to 0 above, so this search does not inherit the north result.
        double assumedLatDiffSouth = ASSUMED_INIT_LATLNG_DIFF;
        foundMax = false;

        do {
            Location.distanceBetween(center.latitude, center.longitude, center.latitude - assumedLatDiffSouth, center.longitude, distance);

            if (distance[0] - halfLatDistance < 0) {
                if (!foundMax) {
                    foundMinLatDiff = assumedLatDiffSouth;
                    assumedLatDiffSouth *= 2;
                } else {
                    tmp = assumedLatDiffSouth;
                    assumedLatDiffSouth += ((assumedLatDiffSouth - foundMinLatDiff) / 2);
                    foundMinLatDiff = tmp;
                }
            } else {
                assumedLatDiffSouth -= ((assumedLatDiffSouth - foundMinLatDiff) / 2);
                foundMax = true;
            }
        } while (Math.abs(distance[0] - halfLatDistance) > (halfLatDistance * ACCURACY));

        nextLatLng = new LatLng(center.latitude - assumedLatDiffSouth, center.longitude);
        builder.include(nextLatLng);

        // The bounds are the smallest box holding the four points found.
        return builder.build();
    }
}
