package com.jh.config;

/**
 * One ad platform's settings within a zone.
 */
public class DAUAdPlatDistribConfig {
    public int platId;
    /** "appid,pid" */
    public String adIdVals;
    public double priority;
    public double percent;
    /** Seconds between requests. */
    public double reqInter;
    public int maxReqFailTimes;
    /** Daily caps "req,fill,show,click"; "0,0,0,0" is none. */
    public String timesLimit;
    public int clsbtnPosition;
    public String clsbtnSize;
}
