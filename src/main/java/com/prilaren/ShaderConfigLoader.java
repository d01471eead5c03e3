/*
 * Runs on a background thread started by AppInitializer. It reads a JSON asset through
 * EncryptShaderUtil, parses it as a string-to-string map and stores two of its values in
 * ShaderConfig's static fields.
 */
package com.prilaren;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.prilaren.utils.EncryptShaderUtil;
import com.prilaren.utils.JsonUtil;

import java.io.IOException;
import java.util.Map;

final class ShaderConfigLoader implements Runnable {

    @Override
    public void run() {
        String config = EncryptShaderUtil.instance.getShaderStringFromAsset(
                "y2.json");
        try {
            Class<?>[] typeParams = {String.class, String.class};
            // Unknown properties are tolerated, and this setting also changes the shared mapper
            // for every later caller.
            JsonUtil.mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            JavaType mapType = JsonUtil.mapper.getTypeFactory().constructParametricType(Map.class, typeParams);
            Map<String, String> configMap = JsonUtil.mapper.readValue(config, mapType);
            if (configMap != null) {
                ShaderConfig.fragmentShader = configMap.get("fs");
                String noiseData = configMap.get("ws");
                ShaderConfig.initVector = configMap.get("iv");
                String fragmentKey = configMap.get("sk");
            }
        } catch (IOException e) {
            // A read or parse failure leaves ShaderConfig's fields as they were, which is null if
            // they were never set.
            e.printStackTrace();
        }
    }
}
