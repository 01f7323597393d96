/*
 * Requests location updates from the GPS and network providers and keeps the most accurate fix
 * received so far. Each provider has its own LocationStep: tryToGetALocation sets it to TRYING or
 * DISABLED, the inner listener moves it to SUCCESS or ERROR as fixes and status changes arrive,
 * and stopTryingToGetALocation resets all of them to UNKNOWN and unregisters. One listener
 * instance serves both requests, so the provider name on each callback decides which step and
 * LocationMethod apply. Every fix, and every out-of-service or temporarily-unavailable status, is
 * forwarded to the callback.
 */
package com.brironex.kidscitymap.madrid.base.manager;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

public class MyLocationManager {
    Context context;
    LocationManager locationManager;
    MyLocationListener myLocationListener;
    MyLocationManagerListener callback;

    LocationStep locationStepGPS = LocationStep.UNKNOWN;
    LocationStep locationStepNetwork = LocationStep.UNKNOWN;
    /**
     * No passive request is made here, so this step never becomes TRYING; it only changes if a
     * passive fix or status reaches the listener.
     */
    LocationStep locationStepPassive = LocationStep.UNKNOWN;

    /**
     * Kept across stop and restart because stopTryingToGetALocation does not clear it, so a new
     * attempt only replaces it with a strictly more accurate fix.
     */
    Location bestLocation;
    LocationMethod bestLocationMethod;

    public MyLocationManager(Context context, MyLocationManagerListener callback) {
        super();
        this.context = context;
        this.callback = callback;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        myLocationListener = new MyLocationListener();
    }

    /**
     * minTime and minDistance go unchanged to both requests. Returns false when both providers are
     * off, leaving both steps DISABLED and no updates requested.
     */
    public boolean tryToGetALocation(long minTime, float minDistance) {
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationStepGPS = LocationStep.TRYING;
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, myLocationListener);
        } else {
            locationStepGPS = LocationStep.DISABLED;
        }
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationStepNetwork = LocationStep.TRYING;
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, myLocationListener);
        } else {
            locationStepNetwork = LocationStep.DISABLED;
        }

        return isTryingToGetALocation();
    }

    public boolean isTryingToGetALocation() {
        return (locationStepGPS == LocationStep.TRYING || locationStepNetwork == LocationStep.TRYING || locationStepPassive == LocationStep.TRYING);
    }

    public void stopTryingToGetALocation() {
        locationStepGPS = LocationStep.UNKNOWN;
        locationStepNetwork = LocationStep.UNKNOWN;
        locationStepPassive = LocationStep.UNKNOWN;

        locationManager.removeUpdates(myLocationListener);
    }

    /**
     * Null or any name other than the three known providers becomes UNKNOWN.
     */
    public LocationMethod getProvider(String provider) {
        return (provider == null) ? LocationMethod.UNKNOWN :
                (provider.equals(LocationManager.GPS_PROVIDER)) ? LocationMethod.GPS :
                        (provider.equals(LocationManager.NETWORK_PROVIDER)) ? LocationMethod.NETWORK :
                                (provider.equals(LocationManager.PASSIVE_PROVIDER)) ? LocationMethod.PASSIVE :
                                        LocationMethod.UNKNOWN;
    }

    public Location getBestLocation() {
        return bestLocation;
    }

    public LocationMethod getBestLocationMethod() {
        return bestLocationMethod;
    }

    private class MyLocationListener implements LocationListener {
        public void onStatusChanged(String provider, int status, Bundle extras) {
            LocationMethod lp = getProvider(provider);
            switch (status) {
                case LocationProvider.OUT_OF_SERVICE:
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    if (lp == LocationMethod.GPS) {
                        locationStepGPS = LocationStep.ERROR;
                    } else if (lp == LocationMethod.NETWORK) {
                        locationStepNetwork = LocationStep.ERROR;
                    } else if (lp == LocationMethod.PASSIVE) {
                        locationStepPassive = LocationStep.ERROR;
                    }
                    // onError is called even when the provider maps to UNKNOWN, in which case no
                    // step changes.
                    callback.onError(lp);
                    break;
            }
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onLocationChanged(Location location) {
            LocationMethod locationMethod = getProvider(location.getProvider());
            if (locationMethod == LocationMethod.GPS) {
                locationStepGPS = LocationStep.SUCCESS;
                // Location accuracy is an error radius in meters, so a 5 m fix replaces a 30 m one
                // but not the reverse; an equal value keeps the earlier fix.
                if (bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy()) {
                    bestLocation = location;
                    bestLocationMethod = LocationMethod.GPS;
                }
            } else if (locationMethod == LocationMethod.NETWORK) {
                locationStepNetwork = LocationStep.SUCCESS;
                if (bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy()) {
                    bestLocation = location;
                    bestLocationMethod = LocationMethod.NETWORK;
                }
            } else if (locationMethod == LocationMethod.PASSIVE) {
                locationStepPassive = LocationStep.SUCCESS;
                if (bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy()) {
                    bestLocation = location;
                    bestLocationMethod = LocationMethod.PASSIVE;
                }
            }

            // The callback receives every fix, not only those that became the best one, including
            // fixes from an UNKNOWN provider.
            callback.onLocationChanged(location, locationMethod);
        }
    }

    public enum LocationStep {
        /**
         * ERROR is set only from status callbacks, and a later fix from the same provider
         * overwrites it with SUCCESS.
         */
        UNKNOWN, TRYING, DISABLED, SUCCESS, ERROR
    }

    public enum LocationMethod {
        UNKNOWN, GPS, NETWORK, PASSIVE
    }

    public interface MyLocationManagerListener {
        public void onLocationChanged(Location location, LocationMethod locationMethod);

        public void onError(LocationMethod locationMethod);
    }
}
