package com.prilaren.cdn;

import java.io.IOException;

/**
 * One failed request waiting in RequestWorker's queue; exception is null for an HTTP error code.
 */
class ErrorRecord {
    final IOException exception;
    final int code;
    final String url;

    ErrorRecord(IOException exception, int code, String url) {
        this.exception = exception;
        this.code = code;
        this.url = url;
    }
}
