/*
 * Sends analytics events through FirebaseEventLogger. Each public helper builds an event name,
 * either fixed or with a caller value appended, and passes it with a version string to logEvent.
 * Every helper passes self as false, so all of them take the logVersionEvent branch. Exceptions
 * thrown by the logger are caught and printed, so a failed log never reaches the calling screen.
 */
package com.dranonix.art.generator.analytics;

import com.prilaren.analytics.FirebaseEventLogger;

import java.util.Locale;

public class EventTracker {

    public static void logMediaSelected() {
        logEvent("img功能_相册页_图片选择", "1.2", false);
    }

    public static void logPlusPageLoadingBack() {
        logEvent("加号页_loading返回", "1.0", false);
    }

    public static void logHomePlusClick() {
        logEvent("应用主页_加号点击", "1.0", false);
    }

    public static void logHomeHistoryClick() {
        logEvent("应用主页_历史页点击", "1.4", false);
    }

    public static void logDreamQueueOverThreshold() {
        logEvent("Dream功能_排队超过阈值", "1.4", false);
    }

    public static void logDreamCreateClick(String toolName) {
        // The tool name follows an underscore, so each tool gets its own event name; a null tool
        // name is concatenated as the text "null".
        logEvent("Dream功能_编辑页_create点击" + "_" + toolName, "1.1", false);
    }

    public static void logDreamRemainingTimesClick() {
        logEvent("Dream功能_编辑页_剩余次数点击", "1.4", false);
    }

    public static void logLexiconClick() {
        logEvent("Dream功能_编辑页_咒语生成器点击", "1.6", false);
    }

    public static void logImageEditClick() {
        logEvent("img功能_编辑页_图片编辑点击", "1.2", false);
    }

    public static void logDreamPromptRefresh() {
        logEvent("Dream功能_编辑页_输入框文案刷新", "1.4", false);
    }

    public static void logGenerativeCode() {
        logEvent("Generative功能_编辑页_代码", "1.1", false);
    }

    public static void logGenerativeSave() {
        logEvent("Generative功能_编辑页_保存", "1.0", false);
    }

    public static void logGenerativeSaveWith(String randomSeed) {
        // Formats with the default locale; %s inserts randomSeed as given, and a null seed becomes
        // "null".
        logEvent(String.format(Locale.getDefault(),
                "Generative功能_编辑页_保存_%s", randomSeed), "1.0", false);
    }

    public static void logGenerativePreview() {
        logEvent("Generative功能_编辑页_预览", "1.1", false);
    }

    public static void logAbstractSave(String toolName) {
        logEvent("abstract功能_" + toolName + "_保存", "1.0", false);
    }

    /**
     * A purchase that made the features usable, by the screen's entry type and the sku chosen.
     */
    public static void logPurchaseEvent(int fromType, String sku) {
        // The int is concatenated in decimal: fromType 3 with sku "a" gives a name ending in
        // "_3_a".
        logEvent("内购成功_" + fromType + "_" + sku, "1.1", false);
    }

    /**
     * When self is true, the name and version go as the last two arguments of logEventWithParam;
     * otherwise they go to logVersionEvent.
     */
    public static void logEvent(String eventName, String version, boolean self) {
        try {
            if (self) {
                FirebaseEventLogger.logEventWithParam("", "", eventName, version);
            } else {
                FirebaseEventLogger.logVersionEvent(eventName, version);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
