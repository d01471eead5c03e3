package com.dranonix.art.generator.utils.translate.api;

import c.c.a.a.t;

import java.util.List;

public class TranslateResponse {

    @t("trans_result")
    public List<TranslationItem> transResult;

}
