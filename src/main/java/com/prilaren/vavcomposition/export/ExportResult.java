/*
 * Carries how an export ended as a single int code, compared against the three constants;
 * VideoExporter passes one to the listener when an export ends.
 */
package com.prilaren.vavcomposition.export;

/**
 * How an export ended: SUCCESS (1000), CANCELLED (1001) or FAILED (1006).
 */
public class ExportResult {
    public static final int SUCCESS = 1000;
    public static final int CANCELLED = 1001;
    public static final int FAILED = 1006;

    public final int code;

    public ExportResult(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "ExportResult{code=" + code + '}';
    }
}
