package com.dranonix.art.generator.utils.translate;

import android.text.TextUtils;
import android.util.Log;

import c.d.a.b.e.h_2;
import c.d.a.b.e.l;
import c.d.c.a.b.d_2;
import c.d.c.a.c.g_2;

import com.google.mlkit.nl.languageid.internal.LanguageIdentifierImpl;
import com.google.mlkit.nl.translate.b_2;
import com.google.mlkit.nl.translate.internal.TranslatorImpl;
import com.dranonix.art.generator.callback.ResultCallback;
import com.dranonix.art.generator.utils.translate.api.BaiduTranslateApi;

import java.util.Set;

/*
翻译管理
 */
public class PromptTranslator {

    // 中文翻译模型未下载时进行下载
    public static void downloadZhModel() {
        isZhModelReady(isReady -> {
            if (!isReady) {
                d_2 modelManager = d_2.d();
                b_2 zhModel = new b_2.a_2("zh").a();
                c.d.c.a.b.b_2.a_2 conditionsBuilder = new c.d.c.a.b.b_2.a_2();
                conditionsBuilder.b();
                l voidTask = modelManager.b(zhModel, conditionsBuilder.a());
                voidTask.f((h_2<Void>) unused -> Log.e("TranslateManager", "downloadGoogleTranslateModelIfNeed: 下载成功"));
                voidTask.d(PromptTranslator::deleteZhModel);
            }
        });
    }

    // 判断 是否 中文模型已经下载完毕
    private static void isZhModelReady(ResultCallback<Boolean> callback) {
        l task = d_2.d().c(b_2.class);
        task.f((h_2<Set>) translateRemoteModels -> {
            callback.onResult(translateRemoteModels.contains(new b_2.a_2("zh").a()));
        });
        task.d(e -> {
            Log.e("TranslateManager", "isGoogleTranslateModelReady: ", e);
            callback.onResult(false);
        });
    }

    static void deleteZhModel(Exception e) {
        // 下载失败
        Log.e("TranslateManager", "downloadGoogleTranslateModelIfNeed: ", e);
        b_2 build = new b_2.a_2("zh").a();
        l voidTask1 = d_2.d().a(build);
        voidTask1.f((h_2<Void>) unused -> Log.e("TranslateManager", "onSuccess: 删除成功"));
        voidTask1.d(ex -> Log.e("TranslateManager", "onSuccess: 删除成功", ex));
    }

    // 路由 翻译
    static void routeTranslation(String text, ResultCallback<String> callback, String inputLang) {
        if ("zh".equals(inputLang)) {
            ResultCallback<String> callback2 = googleText -> {
                if (TextUtils.isEmpty(googleText)) {
                    BaiduTranslateApi.translateByBaidu(text, "auto", "en", callback);
                } else {
                    callback.onResult(googleText);
                }
            };
            isZhModelReady(isReady -> translateZhToEnGoogle(callback2, text, isReady));
        } else if ("en".equals(inputLang)) {
            callback.onResult(text);
        } else {
            BaiduTranslateApi.translateByBaidu(text, "auto", "en", callback);
        }
    }

    // 使用 Google ML Kit 将中文翻译为英文
    static void translateZhToEnGoogle(ResultCallback<String> callback, String text,
            Boolean isReady) {
        if (!isReady) {
            callback.onResult(null);
            return;
        }

        com.google.mlkit.nl.translate.d_2.a_2 optionsBuilder =
                new com.google.mlkit.nl.translate.d_2.a_2();
        optionsBuilder.b("zh");
        optionsBuilder.c("en");
        com.google.mlkit.nl.translate.d_2 options = optionsBuilder.a();
        TranslatorImpl translator = (TranslatorImpl) g_2.c().a(TranslatorImpl.a_2.class).a(options);
        l task = translator.F(text);
        task.f((h_2<String>) callback::onResult);
        task.d(e -> {
            Log.e("TranslateManager", "translateZhToEnByGoogle: ", e);
            callback.onResult(null);
        });
    }


    // 文字转英文
    public static void translateToEnglish(String text, ResultCallback<String> callback) {
        if (TextUtils.isEmpty(text)) {
            callback.onResult(null);
            return;
        }
        ResultCallback<String> callback1 = inputLang -> routeTranslation(text, callback, inputLang);

        LanguageIdentifierImpl languageIdentifier = (LanguageIdentifierImpl) g_2.c()
                .a(LanguageIdentifierImpl.a_2.class)
                .a(com.google.mlkit.nl.languageid.a_2.c);
        l task = languageIdentifier.F(text);
        task.f((h_2<String>) inputLang -> {
            // "und" 表示无法识别语言
            if (!"und".equals(inputLang)) {
                callback1.onResult(inputLang);
            } else {
                callback1.onResult(null);
            }
        });
        task.d(e -> {
            Log.e("TranslateManager", "onFailure: ", e);
            callback1.onResult(null);
        });
    }

}
