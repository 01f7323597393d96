package com.brironex.kidscitymap.madrid.base;

import com.brironex.kidscitymap.madrid.util.UtilsJava;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The user's own filters (zones, ages, schedules and banners), edited in the drawer and, for a
 * registered user, read from and saved to the server. Each "all" flag wins over its detail: with
 * allTheZones set, the zone set is kept but not sent.
 */
public class UserFilters {

    /**
     * Age bands with their server ids. getAges() is indexed by ordinal.
     */
    public enum Ages {
        FROM_0_TO_3(1),
        FROM_3_TO_6(2),
        FROM_7_TO_12(3),
        FROM_12_TO_15(4),
        FROM_15(5);

        int id;

        Ages(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Schedules with their server ids. The same ids serve the week ("h1") and the weekend ("h2").
     */
    public enum Schedule {
        ALL_DAY(1),
        MORNINGS(2),
        AFTERNOONS(3);

        int id;

        Schedule(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    static final String DELIMITER = ",";

    Set<Integer> zones = new HashSet<Integer>();
    boolean allTheZones = true;

    boolean[] ages = new boolean[Ages.values().length];
    boolean allTheAges = true;

    Schedule week = Schedule.ALL_DAY;
    Schedule weekends = Schedule.ALL_DAY;
    boolean allTheSchedules = true;

    boolean banners = true;

    //region ZONES
    public Set<Integer> getZones() {
        return zones;
    }

    public void setZones(Set<Integer> zones) {
        this.zones = zones;
    }

    public boolean isAllTheZones() {
        return allTheZones;
    }

    public void setAllTheZones(boolean allTheZones) {
        this.allTheZones = allTheZones;
    }

    /**
     * @return the zone ids joined by commas, or "" when all the zones are wanted
     */
    public String getZonesString() {
        return allTheZones ? "" : UtilsJava.intSet2string(zones, DELIMITER);
    }

    /**
     * Takes a comma list of zone ids; an empty list means all the zones.
     */
    public void setZonesString(String zonesString) {
        zones = UtilsJava.string2intSet(zonesString, DELIMITER);
        allTheZones = zones.isEmpty();
    }
    //endregion

    //region AGES
    /**
     * The array itself, so callers write the bands straight into it.
     */
    public boolean[] getAges() {
        return ages;
    }

    public boolean isAllTheAges() {
        return allTheAges;
    }

    public void setAllTheAges(boolean allTheAges) {
        this.allTheAges = allTheAges;
    }

    /**
     * @return the ids of the ticked age bands joined by commas, in band order, or "" when all the
     * ages are wanted
     */
    public String getAgesString() {
        if (allTheAges) {
            return "";
        }
        Set<Integer> ids = new LinkedHashSet<Integer>();
        for (Ages age : Ages.values()) {
            if (ages[age.ordinal()]) {
                ids.add(age.getId());
            }
        }
        return UtilsJava.intSet2string(ids, DELIMITER);
    }

    /**
     * Takes a comma list of age band ids; an empty list means all the ages.
     */
    public void setAgesString(String agesString) {
        Set<Integer> ids = UtilsJava.string2intSet(agesString, DELIMITER);
        for (Ages age : Ages.values()) {
            ages[age.ordinal()] = ids.contains(age.getId());
        }
        allTheAges = ids.isEmpty();
    }
    //endregion

    //region SCHEDULES
    public Schedule getWeek() {
        return week;
    }

    /**
     * Also sets allTheSchedules, which holds only while both week and weekends are ALL_DAY.
     */
    public void setWeek(Schedule week) {
        this.week = week;
        allTheSchedules = (this.week == Schedule.ALL_DAY && this.weekends == Schedule.ALL_DAY);
    }

    public Schedule getWeekends() {
        return weekends;
    }

    /**
     * Also sets allTheSchedules, as setWeek does.
     */
    public void setWeekends(Schedule weekends) {
        this.weekends = weekends;
        allTheSchedules = (this.week == Schedule.ALL_DAY && this.weekends == Schedule.ALL_DAY);
    }

    public boolean isAllTheSchedules() {
        return allTheSchedules;
    }

    public void setAllTheSchedules(boolean allTheSchedules) {
        this.allTheSchedules = allTheSchedules;
    }
    //endregion

    //region BANNERS
    public boolean isBanners() {
        return banners;
    }

    public void setBanners(boolean banners) {
        this.banners = banners;
    }
    //endregion
}
