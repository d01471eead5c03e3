/*
 * Holds a result query reply: card info and a map from String keys to ResponseBase entries.
 */
package com.dranonix.art.generator.http.response;

import com.dranonix.art.generator.bean.procard.ProCardInfo;
import com.dranonix.art.generator.http.ResponseBase;

import java.util.Map;

public class QueryDreamResultResponse {

    public ProCardInfo procards;
    public Map<String, ResponseBase> results;
}
