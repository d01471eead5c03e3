/*
 * Jackson maps the JSON field trans_result onto transResult, a list of items.
 */
package com.dranonix.art.generator.utils.translate.api;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class TranslateResponse {

    @JsonProperty("trans_result")
    public List<TranslationItem> transResult;

}
