package com.ixtavio.cmn.an.log.impl;

import android.util.Log;

import com.ixtavio.cmn.an.log.model.LogCallback;
import com.ixtavio.cmn.an.log.model.LogParams;
import com.ixtavio.cmn.an.log.model.LogRecord;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes each line to android.util.Log at its level and, when LogConfig finds logging available,
 * appends it to the log file LogParams names in the log folder, buffered until flush() or
 * LogFileCleaner.release(). A file line reads "yyyy-MM-dd HH:mm:ss.SSS L/tag: message", followed
 * by the stack trace where a Throwable is given.
 */
public class DefaultLogDelegate implements LogDelegate {

    private static final String LEVEL_LETTERS = "VDIWEA";

    private final SimpleDateFormat mTimeFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    private LogParams mParams;
    private Writer mWriter;

    /**
     * Keeps the params and deletes log files older than their retention when logging is
     * available.
     */
    @Override
    public synchronized void init(LogParams params) {
        close();
        mParams = params;
        File dir = LogConfig.availableLogDir();
        if (dir != null) {
            LogFileCleaner.deleteOlderThan(dir, params.retentionDays);
        }
    }

    @Override
    public void print(LogRecord record, LogCallback callback) {
        try {
            write(record.level, record.tag, record.message, null);
        } catch (IOException e) {
            if (callback != null) {
                callback.onFailure(e);
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void verbose(String tag, Object msg) {
        log(Log.VERBOSE, tag, String.valueOf(msg), null);
    }

    @Override
    public void verbose(String tag, String msg) {
        log(Log.VERBOSE, tag, msg, null);
    }

    @Override
    public void verbose(String tag, String msg, Throwable tr) {
        log(Log.VERBOSE, tag, msg, tr);
    }

    @Override
    public void verbose(String tag, Object... objects) {
        log(Log.VERBOSE, tag, join(objects), null);
    }

    @Override
    public void debug(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    @Override
    public void debug(String tag, String msg, Throwable tr) {
        log(Log.DEBUG, tag, msg, tr);
    }

    @Override
    public void debug(String tag, Object... objects) {
        log(Log.DEBUG, tag, join(objects), null);
    }

    @Override
    public void info(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    @Override
    public void info(String tag, String msg, Throwable tr) {
        log(Log.INFO, tag, msg, tr);
    }

    @Override
    public void info(String tag, Object... objects) {
        log(Log.INFO, tag, join(objects), null);
    }

    @Override
    public void warn(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    @Override
    public void warn(String tag, String msg, Throwable tr) {
        log(Log.WARN, tag, msg, tr);
    }

    @Override
    public synchronized void flush() {
        if (mWriter != null) {
            try {
                mWriter.flush();
            } catch (IOException ignored) {
                // Nothing to report to: the lines stay lost.
            }
        }
    }

    /**
     * Flushes and closes the log file writer; the next line reopens it.
     */
    synchronized void close() {
        if (mWriter != null) {
            try {
                mWriter.close();
            } catch (IOException ignored) {
                // The writer is dropped either way.
            }
            mWriter = null;
        }
    }

    /**
     * Writes a line; a failed file write is dropped (only print reports it).
     */
    private void log(int level, String tag, String msg, Throwable tr) {
        try {
            write(level, tag, msg, tr);
        } catch (IOException ignored) {
            // The line still went to android.util.Log.
        }
    }

    private synchronized void write(int level, String tag, String msg, Throwable tr)
            throws IOException {
        msg = String.valueOf(msg);
        if (tr == null) {
            Log.println(level, tag, msg);
        } else if (level == Log.VERBOSE) {
            Log.v(tag, msg, tr);
        } else if (level == Log.DEBUG) {
            Log.d(tag, msg, tr);
        } else if (level == Log.INFO) {
            Log.i(tag, msg, tr);
        } else {
            Log.w(tag, msg, tr);
        }
        if (mWriter == null) {
            File dir = LogConfig.availableLogDir();
            if (mParams == null || dir == null) {
                return;
            }
            mWriter = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(new File(dir, mParams.fileName), true),
                    StandardCharsets.UTF_8));
            LogFileCleaner.register(this);
        }
        char letter = level >= Log.VERBOSE && level <= Log.ASSERT
                ? LEVEL_LETTERS.charAt(level - Log.VERBOSE) : '?';
        mWriter.write(mTimeFormat.format(new Date()) + " " + letter + "/" + tag + ": " + msg + "\n");
        if (tr != null) {
            mWriter.write(Log.getStackTraceString(tr));
        }
    }

    /**
     * Joins the objects into one message, without separators.
     */
    private static String join(Object... objects) {
        if (objects == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (Object object : objects) {
            sb.append(object);
        }
        return sb.toString();
    }
}
