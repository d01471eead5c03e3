package com.dranonix.art.generator.http.response;

import e.d.a.a.t;

import java.util.List;

public class TransResponse {
    public String from;
    public String to;
    @t("trans_result")
    public List<Result> transResult;

    /**
     * One entry of trans_result: the source text and its translation.
     */
    public static class Result {
        public String src;//原始数据
        public String dst;//翻译结果
    }
}
