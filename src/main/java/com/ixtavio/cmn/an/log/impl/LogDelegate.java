package com.ixtavio.cmn.an.log.impl;

import com.ixtavio.cmn.an.log.model.LogCallback;
import com.ixtavio.cmn.an.log.model.LogParams;
import com.ixtavio.cmn.an.log.model.LogRecord;

/**
 * A log implementation behind LogFacade. The varargs forms join their objects into one message.
 */
public interface LogDelegate {

    void init(LogParams params);

    /**
     * Writes the record and answers through the callback (which may be null).
     */
    void print(LogRecord record, LogCallback callback);

    void verbose(String tag, Object msg);

    void verbose(String tag, String msg);

    void verbose(String tag, String msg, Throwable tr);

    void verbose(String tag, Object... objects);

    void debug(String tag, String msg);

    void debug(String tag, String msg, Throwable tr);

    void debug(String tag, Object... objects);

    void info(String tag, String msg);

    void info(String tag, String msg, Throwable tr);

    void info(String tag, Object... objects);

    void warn(String tag, String msg);

    void warn(String tag, String msg, Throwable tr);

    /**
     * Writes out what is buffered.
     */
    void flush();
}
