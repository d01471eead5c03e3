/*
 * Wraps one shared Jackson ObjectMapper to turn JSON text into objects and back. The readers
 * differ in how they name the target type and how they report failure: null with a log, a checked
 * IOException, or the same exception thrown unchecked.
 */
package com.prilaren.utils;

import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import lombok.SneakyThrows;

public class JsonUtil {


    /**
     * Shared by every method; each read reconfigures it, so the settings apply to all later calls,
     * writes included.
     */
    public final static ObjectMapper mapper = new ObjectMapper();

    public static <T> T fromJsonWithTypes(String data, Class<?> parentType, Class<?>... parameterType) {
        // Unknown JSON fields are skipped instead of failing the read.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Builds a generic type, e.g. parentType List.class with parameterType Foo.class gives
        // List<Foo>; any read error returns null after logging.
        JavaType type = mapper.getTypeFactory().constructParametricType(parentType, parameterType);
        try {
            return mapper.readValue(data, type);
        } catch (Exception e) {
            Log.e(" json反序列化错误", e.toString());
            return null;
        }
    }

    /**
     * The TypeReference carries the full generic type, so nested generics survive.
     */
    public static <T> T fromJsonWithTypeRef(String data, TypeReference<T> typeRef) throws IOException {
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return mapper.readValue(data, typeRef);
    }

    /**
     * fromJsonWithTypeRef without the checked exception: a read failure is thrown unchecked.
     */
    @SneakyThrows
    public static <T> T parseJson(String data, TypeReference<T> typeRef) {
        return fromJsonWithTypeRef(data, typeRef);
    }

    public static <T> T fromJson(String data, Class<T> type) throws IOException {
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return mapper.readValue(data, type);
    }

    /**
     * Returns null on failure, unlike toJson, which throws.
     */
    public static String toJsonSafe(Object object) {
        try {
            return mapper.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            Log.e(" json序列化错误", e.toString());
            return null;
        }
    }

    public static String toJson(Object object) throws JsonProcessingException {
        return mapper.writeValueAsString(object);
    }
}
