package com.brironex.kidscitymap.madrid.base;

import android.content.Context;
import android.location.Location;
import android.util.DisplayMetrics;

import com.brironex.kidscitymap.madrid.base.manager.BannerManager;
import com.brironex.kidscitymap.madrid.base.manager.MyLocationManager;
import com.brironex.kidscitymap.madrid.model.City;
import com.brironex.kidscitymap.madrid.model.EventType;
import com.brironex.kidscitymap.madrid.model.PoiFile;
import com.brironex.kidscitymap.madrid.model.PoiSubtype;
import com.brironex.kidscitymap.madrid.model.PoiType;
import com.brironex.kidscitymap.madrid.model.User;
import com.brironex.kidscitymap.madrid.model.Zone;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Everything the app keeps in memory while it runs: who is using it, the chosen city, the lists
 * loaded from the server and the filters. MyApplication holds the one instance.
 */
public class Session {

    public enum SessionType {
        UNREGISTERED, GUEST, REGISTERED
    }

    //region ATTRIBUTES
    Context context;

    SessionType sessionType = SessionType.UNREGISTERED;
    User user;

    City city;
    List<City> cities;

    UserFilters userFilters = new UserFilters();
    SessionFilters sessionFilters = new SessionFilters();

    List<EventType> eventTypes;
    List<Zone> zones;
    List<PoiType> poiTypes;
    /**
     * POI type id to the subtypes of that type.
     */
    Map<Integer, List<PoiSubtype>> poiType2subtypes;

    /**
     * Id of the POI type being searched, 0 for none.
     */
    int poiType;
    /**
     * Text being searched, null for none.
     */
    String query;

    MyLocationManager myLocationManager;
    BannerManager bannerManager = new BannerManager();
    //endregion

    public Session(Context context) {
        this.context = context;
        // Callers read the best location when they need it, so the updates themselves need no
        // handling here.
        myLocationManager = new MyLocationManager(context, new MyLocationManager.MyLocationManagerListener() {
            @Override
            public void onLocationChanged(Location location, MyLocationManager.LocationMethod locationMethod) {
            }

            @Override
            public void onError(MyLocationManager.LocationMethod locationMethod) {
            }
        });
    }

    //region GETTERS & SETTERS
    public SessionType getSessionType() {
        return sessionType;
    }

    public void setSessionType(SessionType sessionType) {
        this.sessionType = sessionType;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public List<City> getCities() {
        return cities;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }

    public UserFilters getUserFilters() {
        return userFilters;
    }

    public void setUserFilters(UserFilters userFilters) {
        this.userFilters = userFilters;
    }

    public SessionFilters getSessionFilters() {
        return sessionFilters;
    }

    public List<EventType> getEventTypes() {
        return eventTypes;
    }

    public void setEventTypes(List<EventType> eventTypes) {
        this.eventTypes = eventTypes;
    }

    public List<Zone> getZones() {
        return zones;
    }

    public void setZones(List<Zone> zones) {
        this.zones = zones;
    }

    public List<PoiType> getPoiTypes() {
        return poiTypes;
    }

    public void setPoiTypes(List<PoiType> poiTypes) {
        this.poiTypes = poiTypes;
    }

    public Map<Integer, List<PoiSubtype>> getPoiType2subtypes() {
        return poiType2subtypes;
    }

    public void setPoiType2subtypes(Map<Integer, List<PoiSubtype>> poiType2subtypes) {
        this.poiType2subtypes = poiType2subtypes;
    }

    public int getPoiType() {
        return poiType;
    }

    public void setPoiType(int poiType) {
        this.poiType = poiType;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public MyLocationManager getMyLocationManager() {
        return myLocationManager;
    }

    public BannerManager getBannerManager() {
        return bannerManager;
    }
    //endregion

    /**
     * The device language, e.g. "es", sent to the server as "t".
     */
    public String getLang() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The image size that suits the screen: SMALL up to mdpi, MEDIUM up to xhdpi, LARGE above.
     */
    public PoiFile.Size getSize() {
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return PoiFile.Size.SMALL;
        } else if (densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
            return PoiFile.Size.MEDIUM;
        } else {
            return PoiFile.Size.LARGE;
        }
    }
}
