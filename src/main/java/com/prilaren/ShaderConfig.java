/*
 * Static holder for two values that ShaderConfigLoader fills on a background thread. Both getters
 * return null until it finishes.
 */
package com.prilaren;

public class ShaderConfig {

    static String fragmentShader;
    static String initVector;

    public static String getFragmentShader() {
        return fragmentShader;
    }

    public static String getInitVector() {
        return initVector;
    }
}
