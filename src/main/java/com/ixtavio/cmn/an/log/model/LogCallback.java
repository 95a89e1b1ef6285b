package com.ixtavio.cmn.an.log.model;

/**
 * Answer of a print call.
 */
public interface LogCallback {

    /**
     * The record was written.
     */
    void onSuccess();

    /**
     * Writing the record to the log file failed.
     *
     * @param error the error of the write
     */
    void onFailure(Throwable error);
}
