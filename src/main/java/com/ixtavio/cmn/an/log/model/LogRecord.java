package com.ixtavio.cmn.an.log.model;

/**
 * One log entry for print: its level (an android.util.Log priority such as Log.INFO), tag and
 * message.
 */
public class LogRecord {

    public final int level;
    public final String tag;
    public final String message;

    public LogRecord(int level, String tag, String message) {
        this.level = level;
        this.tag = tag;
        this.message = message;
    }
}
