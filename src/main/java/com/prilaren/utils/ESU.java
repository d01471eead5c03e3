package com.prilaren.utils;

/**
 * The asset decoder EncryptShaderUtil calls. The shader and config assets here are plain files,
 * so dpd hands the bytes back unchanged and state.enabled is false.
 */
public class ESU {
    public static final State state = new State();

    public static byte[] dpd(byte[] data) {
        return data;
    }

    public static class State {
        public boolean enabled = false;
    }
}
