// Stand-in for ML Kit (com.google.mlkit:common, MlKitException): why an ML Kit task failed.
package com.google.mlkit.common;

public class MlKitException extends Exception {
    public static final int UNAVAILABLE = 14;

    public MlKitException(String message, int code) {
        super(message);
    }
}
