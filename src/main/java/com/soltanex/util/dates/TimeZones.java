/*
 * Maps a fixed set of constants to Joda DateTimeZone objects, resolving every zone ID once at
 * class initialization into an identity map that getTimeZone reads.
 */
package com.soltanex.util.dates;

import com.google.common.collect.Maps;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Map;

import org.joda.time.DateTimeZone;

public enum TimeZones {
    UTC ("UTC"),
    AM_MONTREAL ("America/Montreal"),
    AS_SEOUL ("Asia/Seoul"),
    AS_HONGKONG ("Hongkong"),
    AS_SINGAPORE ("Asia/Singapore"),
    AS_JAPAN ("Japan"),
    EU_CENTRAL ("CET"),
    EU_LONDON ("Europe/London"),
    US_EASTERN ("US/Eastern"),
    US_CENTRAL ("US/Central"),
    OC_SYDNEY ("Australia/Sydney");

    /**
     * Declared after the constants, so values() is already populated when this static initializer
     * runs.
     */
    private static final Map<TimeZones, DateTimeZone> timeZones = loadTimeZones();

    private static Map<TimeZones, DateTimeZone> loadTimeZones() {
        try {
            Map<TimeZones, DateTimeZone> zones = Maps.newIdentityHashMap();
            for (TimeZones zone : TimeZones.values()) {
                // forID throws IllegalArgumentException for an ID the current provider doesn't
                // know, which sends control to the catch below.
                zones.put(zone, DateTimeZone.forID(zone.timeZoneId));
            }
            return zones;
        } catch (IllegalArgumentException e) {
            // reset the zone provider to the default one and retry
            AccessController.doPrivileged(new PrivilegedAction<Void>() {
                @Override
                public Void run() {
                    // Runs inside doPrivileged so the provider change is checked against this
                    // class's permissions rather than every caller's; Joda treats a null provider
                    // as its default one.
                    DateTimeZone.setProvider(null);
                    return null;
                }
            });
            return loadTimeZones();
        }
    }

    private final String timeZoneId;

    TimeZones(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    public DateTimeZone getTimeZone() {
        return timeZones.get(this);
    }
}
