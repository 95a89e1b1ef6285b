package com.ixtavio.cmn.an.log.model;

/**
 * Parameters of the log library's init: which file in the log folder to append to, and how long
 * old log files are kept.
 */
public class LogParams {

    /**
     * Name of the log file inside the log folder (files/logs of the configured context).
     */
    public String fileName = "app.log";

    /**
     * Files in the log folder last modified more than this many days ago are deleted on init;
     * 0 or less keeps them all.
     */
    public int retentionDays = 7;
}
