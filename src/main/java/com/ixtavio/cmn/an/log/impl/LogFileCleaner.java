package com.ixtavio.cmn.an.log.impl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Removes old log files and frees the library's open log file writers.
 */
public final class LogFileCleaner {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /**
     * Delegates that hold an open log file writer.
     */
    private static final List<DefaultLogDelegate> sOpen = new ArrayList<>();

    private LogFileCleaner() {
    }

    /**
     * Flushes and closes every open log file writer. Logging may go on afterwards: the next line
     * reopens the file.
     */
    public static void release() {
        List<DefaultLogDelegate> open;
        synchronized (sOpen) {
            open = new ArrayList<>(sOpen);
            sOpen.clear();
        }
        for (DefaultLogDelegate delegate : open) {
            delegate.close();
        }
    }

    static void register(DefaultLogDelegate delegate) {
        synchronized (sOpen) {
            if (!sOpen.contains(delegate)) {
                sOpen.add(delegate);
            }
        }
    }

    /**
     * Deletes the files in dir last modified more than days days ago; days of 0 or less deletes
     * nothing.
     */
    static void deleteOlderThan(File dir, int days) {
        File[] files = dir.listFiles();
        if (days <= 0 || files == null) {
            return;
        }
        long oldest = System.currentTimeMillis() - days * DAY_MS;
        for (File file : files) {
            if (file.isFile() && file.lastModified() < oldest) {
                file.delete();
            }
        }
    }
}
