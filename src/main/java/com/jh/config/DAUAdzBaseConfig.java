package com.jh.config;

/**
 * The settings common to every ad zone.
 */
public class DAUAdzBaseConfig {
    public String adzId;
    /** Daily caps "req,fill,show,click" of the zone; "0,0,0,0" is none. */
    public String timesLimit;
    /** Request timeout in seconds. Not 0 by default: that would time every request out at once. */
    public double skipOutTime = 10;
}
