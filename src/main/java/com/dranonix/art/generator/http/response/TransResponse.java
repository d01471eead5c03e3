/*
 * Result of a translation call: source and target language, plus a list of source and translated
 * text pairs.
 */
package com.dranonix.art.generator.http.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class TransResponse {
    public String from;
    public String to;
    @JsonProperty("trans_result")
    public List<Result> transResult;

    public static class Result {
        public String src;//原始数据
        public String dst;//翻译结果
    }
}
