/*
 * Builds and submits one image-to-image request, then records the accepted job as a draft. execute
 * reads the picture bytes, checks the input and fills an ImageToImageRequest with the account
 * data, Base64 prompt and image. It then sends the request, first fetching a token when none is
 * stored. onResponse turns a successful reply into a new draft registered and persisted with
 * AiDreamManager, and every failure path ends in fail, which passes a ResponseBase code to
 * onFailure.
 */
package com.dranonix.art.generator.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem;
import com.dranonix.art.generator.bean.procard.GPPurchaseFrontendInfo;
import com.dranonix.art.generator.http.DreamRequestManager;
import com.dranonix.art.generator.http.ResponseBase;
import com.dranonix.art.generator.http.request.ImageToImageRequest;
import com.dranonix.art.generator.http.response.AsyncAIDreamResponse;
import com.dranonix.art.generator.manager.AiDreamManager;
import com.dranonix.art.generator.manager.ProCardManager;
import com.dranonix.art.generator.view.crop.CropImageBean;
import com.prilaren.utils.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Sends one image-to-image task (the cropped picture, the prompt and the style) to the app's
 * server, as the text-to-image queue screen does with a prompt, and makes its draft, which the
 * background poll then follows to the finished picture. The listener is called on OkHttp's thread.
 */
public class DreamTask {

    public interface DreamTaskListener {
        void onSuccess(String requestId, AiDreamDraft draft, String promptPositive);

        void onFailure(int code);
    }

    /**
     * May be left null; both result paths check it and then drop the result.
     */
    public DreamTaskListener listener;

    private final String promptPositive;
    private final String promptNegative;
    private final DreamStyleItem style;
    private final CropImageBean cropBean;
    private final int type;
    private final int canvasIndex;
    private final boolean useFasterChannel;
    private final boolean boyType;

    /**
     * type is the request's ct: 1 a normal task, 2 one paid for with a reward ad.
     */
    public DreamTask(Context context, String promptPositive, String promptNegative, DreamStyleItem style,
                     CropImageBean cropBean, int type, int canvasIndex, boolean useFasterChannel, boolean boyType) {
        this.promptPositive = promptPositive;
        this.promptNegative = promptNegative;
        this.style = style;
        this.cropBean = cropBean;
        this.type = type;
        this.canvasIndex = canvasIndex;
        this.useFasterChannel = useFasterChannel;
        this.boyType = boyType;
    }

    /** Reads the picture, so it is run off the main thread. */
    public void execute() {
        byte[] picture = null;
        if (cropBean != null) {
            // The cropped file is preferred, and an empty crop path falls back to the original
            // picture.
            String path = TextUtils.isEmpty(cropBean.imageCropPath) ? cropBean.imagePath : cropBean.imageCropPath;
            try {
                picture = path == null ? null : Files.readAllBytes(new File(path).toPath());
            } catch (IOException e) {
                // An unreadable file is treated like a missing one and ends as INVALID_INPUT
                // below.
                picture = null;
            }
        }
        // Past this check picture is non-null, which means cropBean is non-null too, so
        // cropBean.denoising below can be read.
        if (picture == null || TextUtils.isEmpty(promptPositive)) {
            fail(ResponseBase.INVALID_INPUT.resultCode);
            return;
        }

        ImageToImageRequest request = new ImageToImageRequest();
        request.uuid = ProCardManager.getInstance().getAccountId();
        request.gpd = (List<GPPurchaseFrontendInfo>) JsonUtil.fromJsonWithTypes(
                ProCardManager.getInstance().getGpHistoryPurchaseInfo(), ArrayList.class, GPPurchaseFrontendInfo.class);
        request.ct = type;
        // As for text to image: the style's words follow the prompt (none for "no style"), and
        // only the style is sent when both would pass 2000 characters.
        String prompt = promptPositive;
        // A 1990-character prompt with a 30-character style gives 2022 characters, over 2000, so
        // only the style's words are sent as the prompt.
        if (style != null && style.getId() != DreamStyleItem.NO_STYLE_ID) {
            prompt = prompt + ", " + style.getPromptEnValue();
            if (prompt.length() > 2000) {
                prompt = style.getPromptEnValue();
            }
        }
        // NO_WRAP keeps the Base64 on one line. prompt carries the combined text, while promptText
        // keeps only the user's own words.
        request.prompt = Base64.encodeToString(prompt.getBytes(), Base64.NO_WRAP);
        request.promptText = Base64.encodeToString(promptPositive.getBytes(), Base64.NO_WRAP);
        // The style's text is sent whenever a style object is given, including the no-style item.
        request.promptStyle = style == null ? null : style.getPromptEnValue();
        request.image = Base64.encodeToString(picture, Base64.NO_WRAP);
        request.denoising = cropBean.denoising;
        request.canvas = canvasIndex;
        request.promptNegative = promptNegative;
        request.boyType = boyType;

        // Without a stored token, one is fetched and saved before submitting; an empty token ends
        // as INVALID_TOKEN and nothing is sent.
        if (TextUtils.isEmpty(ProCardManager.getInstance().getToken())) {
            DreamRequestManager.generateToken(token -> {
                if (TextUtils.isEmpty(token)) {
                    fail(ResponseBase.INVALID_TOKEN.resultCode);
                } else {
                    ProCardManager.getInstance().setToken(token);
                    DreamRequestManager.submitAsyncDream(request, this::onResponse);
                }
            });
        } else {
            DreamRequestManager.submitAsyncDream(request, this::onResponse);
        }
    }

    private void onResponse(AsyncAIDreamResponse response, ResponseBase status) {
        if (response == null || status == null || !status.isSuccessful()) {
            // A missing status maps to ERROR_CALLBACK; otherwise the status's own code is passed
            // on.
            fail(status == null ? ResponseBase.ERROR_CALLBACK.resultCode : status.resultCode);
            return;
        }
        ProCardManager.getInstance().updateCardInfo(response.procards);

        long time = System.currentTimeMillis();
        AiDreamDraft draft = new AiDreamDraft();
        // The random id also names the thumbnail and project files, so id 42 gives 42.webp and
        // 42.json.
        draft.id = UUID.randomUUID().getLeastSignificantBits();
        draft.editTime = time;
        draft.thumbnail = draft.id + ".webp";
        draft.projectJsonName = draft.id + ".json";
        // The draft keeps the server's key, the same value onSuccess receives as requestId.
        draft.taskId = response.key;
        draft.stateCode = 2;
        draft.taskCommitTime = time;
        draft.prompt = promptPositive;
        draft.style = style;
        draft.useFasterChannel = useFasterChannel;
        // Added and persisted before the listener runs, so onSuccess finds the draft already in
        // AiDreamManager.
        AiDreamManager.getInstance().addDraft(draft);
        AiDreamManager.getInstance().persistDraft(draft);

        if (listener != null) {
            listener.onSuccess(response.key, draft, promptPositive);
        }
    }

    private void fail(int code) {
        if (listener != null) {
            listener.onFailure(code);
        }
    }
}
