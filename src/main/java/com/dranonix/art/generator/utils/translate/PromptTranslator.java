/*
 * Turns prompt text into English by chaining asynchronous ML Kit and HTTP tasks.
 * translateToEnglish identifies the language, then routeTranslation passes English through
 * unchanged and sends Chinese to an on-device ML Kit model when it is downloaded. If that yields
 * nothing, Chinese falls back to BaiduTranslateApi, which also receives every other language and
 * any unidentified text directly. downloadZhModel fetches the Chinese model over Wi-Fi and deletes
 * it if the download fails. Results arrive through ResultCallback, with null meaning no
 * translation.
 */
package com.dranonix.art.generator.utils.translate;

import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.common.model.DownloadConditions;
import com.google.mlkit.common.model.RemoteModelManager;

import com.google.mlkit.nl.languageid.LanguageIdentification;
import com.google.mlkit.nl.languageid.LanguageIdentifier;
import com.google.mlkit.nl.translate.TranslateRemoteModel;
import com.google.mlkit.nl.translate.Translation;
import com.google.mlkit.nl.translate.Translator;
import com.google.mlkit.nl.translate.TranslatorOptions;
import com.dranonix.art.generator.callback.ResultCallback;
import com.dranonix.art.generator.utils.translate.api.BaiduTranslateApi;

import java.util.Set;

/*
翻译管理
 */
public class PromptTranslator {

    // 中文翻译模型未下载时进行下载
    public static void downloadZhModel() {
        // Checks first so an already present model is not downloaded again.
        isZhModelReady(isReady -> {
            if (!isReady) {
                RemoteModelManager modelManager = RemoteModelManager.getInstance();
                TranslateRemoteModel zhModel = new TranslateRemoteModel.Builder("zh").build();
                DownloadConditions.Builder conditionsBuilder = new DownloadConditions.Builder();
                // The download only proceeds once the device is on Wi-Fi.
                conditionsBuilder.requireWifi();
                Task downloadTask = modelManager.download(zhModel, conditionsBuilder.build());
                downloadTask.addOnSuccessListener((OnSuccessListener<Void>) unused -> Log.e("TranslateManager", "downloadGoogleTranslateModelIfNeed: 下载成功"));
                // A failed download triggers deleteZhModel, which removes whatever was downloaded
                // for the model.
                downloadTask.addOnFailureListener(PromptTranslator::deleteZhModel);
            }
        });
    }

    // 判断 是否 中文模型已经下载完毕
    private static void isZhModelReady(ResultCallback<Boolean> callback) {
        // Any failure to list the downloaded models is reported as not ready, so callers take the
        // fallback path.
        Task task = RemoteModelManager.getInstance().getDownloadedModels(TranslateRemoteModel.class);
        task.addOnSuccessListener((OnSuccessListener<Set>) translateRemoteModels -> {
            callback.onResult(translateRemoteModels.contains(new TranslateRemoteModel.Builder("zh").build()));
        });
        task.addOnFailureListener(e -> {
            Log.e("TranslateManager", "isGoogleTranslateModelReady: ", e);
            callback.onResult(false);
        });
    }

    /**
     * Logs the download error, then asks ML Kit to delete the zh model; the deletion result is
     * only logged.
     */
    static void deleteZhModel(Exception e) {
        // 下载失败
        Log.e("TranslateManager", "downloadGoogleTranslateModelIfNeed: ", e);
        TranslateRemoteModel zhModel = new TranslateRemoteModel.Builder("zh").build();
        Task deleteTask = RemoteModelManager.getInstance().deleteDownloadedModel(zhModel);
        deleteTask.addOnSuccessListener((OnSuccessListener<Void>) unused -> Log.e("TranslateManager", "onSuccess: 删除成功"));
        deleteTask.addOnFailureListener(ex -> Log.e("TranslateManager", "onSuccess: 删除成功", ex));
    }

    // 路由 翻译
    static void routeTranslation(String text, ResultCallback<String> callback, String inputLang) {
        // A null language, from unidentified text or a failed identification, matches neither
        // branch and goes to Baidu with source auto.
        if ("zh".equals(inputLang)) {
            // Both a null result (model missing or ML Kit failure) and an empty string send the
            // original text to Baidu instead.
            ResultCallback<String> fallbackToBaidu = googleText -> {
                if (TextUtils.isEmpty(googleText)) {
                    BaiduTranslateApi.translateByBaidu(text, "auto", "en", callback);
                } else {
                    callback.onResult(googleText);
                }
            };
            isZhModelReady(isReady -> translateZhToEnGoogle(fallbackToBaidu, text, isReady));
        } else if ("en".equals(inputLang)) {
            callback.onResult(text);
        } else {
            BaiduTranslateApi.translateByBaidu(text, "auto", "en", callback);
        }
    }

    // 使用 Google ML Kit 将中文翻译为英文
    static void translateZhToEnGoogle(ResultCallback<String> callback, String text,
            Boolean isReady) {
        // Returning null here lets the caller's fallback take over rather than waiting on a model
        // that is absent.
        if (!isReady) {
            callback.onResult(null);
            return;
        }

        TranslatorOptions.Builder optionsBuilder =
                new TranslatorOptions.Builder();
        optionsBuilder.setSourceLanguage("zh");
        optionsBuilder.setTargetLanguage("en");
        TranslatorOptions options = optionsBuilder.build();
        Translator translator = Translation.getClient(options);
        Task task = translator.translate(text);
        task.addOnSuccessListener((OnSuccessListener<String>) callback::onResult);
        task.addOnFailureListener(e -> {
            Log.e("TranslateManager", "translateZhToEnByGoogle: ", e);
            callback.onResult(null);
        });
        // The translator is closed once the task finishes, whether it succeeded or failed.
        task.addOnCompleteListener(t -> translator.close());
    }


    // 文字转英文
    public static void translateToEnglish(String text, ResultCallback<String> callback) {
        // Empty or null input returns null without starting language identification.
        if (TextUtils.isEmpty(text)) {
            callback.onResult(null);
            return;
        }
        ResultCallback<String> onLanguageIdentified = inputLang -> routeTranslation(text, callback, inputLang);

        LanguageIdentifier languageIdentifier = LanguageIdentification.getClient();
        Task task = languageIdentifier.identifyLanguage(text);
        task.addOnSuccessListener((OnSuccessListener<String>) inputLang -> {
            // "und" 表示无法识别语言
            if (!"und".equals(inputLang)) {
                onLanguageIdentified.onResult(inputLang);
            } else {
                onLanguageIdentified.onResult(null);
            }
        });
        task.addOnFailureListener(e -> {
            Log.e("TranslateManager", "onFailure: ", e);
            onLanguageIdentified.onResult(null);
        });
        // Closing on completion frees the identifier after either outcome.
        task.addOnCompleteListener(t -> languageIdentifier.close());
    }

}
