/*
 * Converts between strings and values: it reformats web-service datetimes, formats dates for
 * requests, turns integer sets into delimited strings and back, picks random ints and renders
 * distances. Each method is static and keeps no state, and every SimpleDateFormat is created per
 * call.
 */
package com.brironex.kidscitymap.madrid.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

public class UtilsJava {

    public static String getDateFromWSDatetime(String datetime) {
        // Null, empty or unparseable input gives "". For example, "2012-09-21 14:05:00" becomes
        // "21/09/12".
        String date = "";
        if (datetime != null && datetime.length() != 0) {
            SimpleDateFormat sdfIn;
            SimpleDateFormat sdfOut;
            try {
                // Locale.US keeps the digits and separators independent of the device language.
                sdfIn = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                sdfOut = new SimpleDateFormat("dd/MM/yy", Locale.US);
                date = sdfOut.format(sdfIn.parse(datetime));
            } catch (Exception ex) {
                // The failure is only logged, and the empty result is returned.
                ex.printStackTrace();
            }
        }
        return date;
    }

    public static String getTimeFromWSDatetime(String datetime) {
        String date = "";
        if (datetime != null && datetime.length() != 0) {
            SimpleDateFormat sdfIn;
            SimpleDateFormat sdfOut;
            try {
                sdfIn = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                sdfOut = new SimpleDateFormat("HH:mm", Locale.US);
                // For example, "2012-09-21 14:05:00" gives "14:05"; seconds are dropped.
                date = sdfOut.format(sdfIn.parse(datetime));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return date;
    }

    /**
     * @return in the format "yyyy/MM/dd", i.e. "2012/09/21"
     */
    public static String formatDateForWS(Date date) {
        SimpleDateFormat sdfOut = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        return sdfOut.format(date);
    }

    /**
     * Joins the integers of the set, separated by the delimiter.
     *
     * @param delimiter Delimiter
     */
    public static String intSet2string(Set<Integer> ints, String delimiter) {
        // An empty set gives "". Elements follow the set's own iteration order, so a HashSet
        // yields no fixed order.
        StringBuilder out = new StringBuilder();
        Iterator<Integer> iter = ints.iterator();
        boolean firstIteration = true;
        while (iter.hasNext()) {
            if (firstIteration) {
                firstIteration = false;
                out.append(iter.next());
            } else {
                out.append(delimiter);
                out.append(iter.next());
            }
        }
        return out.toString();
    }

    /**
     * Builds an integer set from a string of integers separated by the delimiter.
     *
     * @param delimiter Delimiter
     */
    public static Set<Integer> string2intSet(String s, String delimiter) {
        Set<Integer> out = new HashSet<Integer>();
        if (s != null && delimiter != null) {
            // String.split treats delimiter as a regular expression, so characters such as "." or
            // "|" need escaping. Empty tokens, as in ",1,,2", are skipped.
            String[] sTokens = s.split(delimiter);
            for (String n : sTokens) {
                if (n.length() > 0)
                    out.add(Integer.parseInt(n));
            }
        }
        return out;
    }

    public static int getRandom(int from, int to) {
        Random r = new Random();
        // Both ends are inclusive: from 3 to 5 gives a bound of 3, so the result is 3, 4 or 5. If
        // to is less than from, the bound is not positive and nextInt throws.
        return r.nextInt((to + 1 - from)) + from;
    }

    /**
     * Distance in meters, i.e. 5000m becomes 5 km
     */
    public static String getDistanceString(int distanceInMetres) {
        // Kilometres use integer division, so 1999 gives "1 km" and 5000 gives "5 km".
        return distanceInMetres < 1000 ? String.format("%d m", distanceInMetres) : String.format("%d km", distanceInMetres / 1000);
    }
}
