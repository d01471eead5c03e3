/*
 * Sends the refund form's requests through one shared OkHttp client and reads each JSON reply in
 * enqueue, which turns it into an Answer: success when the code field is 0, otherwise an error
 * with a RefundErrorType. fetchReasons, uploadImage and submitRefund wrap Answer to reach their
 * own callback types, while postTease ignores both outcomes. The static helpers choose a storage
 * root, derive the temp and image folders from it, and compressImage writes shrunk JPEG copies
 * into the temp folder. Every answer arrives on OkHttp's worker thread, so callers must move UI
 * work to the main thread themselves.
 */
package com.prilaren.feedback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.dranonix.art.generator.http.DreamRequestManager;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilaren.feedback.api.RefundApi;
import com.prilaren.feedback.api.RefundErrorType;
import com.prilaren.feedback.api.request.RefundRequest;
import com.prilaren.feedback.http.response.WechatRefundReasonResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Start-up holder of the feedback setting that AppInitializer passes on, and the refund form's
 * link to the app's server (GET /refund/reasons, POST /refund/upload, POST /refund/submit on the
 * base URL that the system property artgen.api.base can point elsewhere), with its local folders.
 */
public class FeedbackManager {
    public interface ReasonCallback {
        void onReasons(WechatRefundReasonResponse response);
    }

    public interface UploadCallback {
        void onSuccess(String url);

        void onFailure(RefundErrorType errorType);
    }

    /**
     * Shared by every request. A connect taking over 15 s, or a read stalling over 30 s, ends in
     * onFailure and so in NetwordError.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private final ObjectMapper json = new ObjectMapper();

    /**
     * A process-wide value held for other code to read; nothing in this class reads it.
     */
    public static FeedbackCallback callback;

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final FeedbackManager instance = new FeedbackManager();

    public static FeedbackManager getInstance() {
        return instance;
    }

    /**
     * Every endpoint path is appended to this value, so all four requests go to the same server.
     */
    private static String baseUrl() {
        return DreamRequestManager.baseUrl();
    }

    /** The form's storage root: external files when storage is mounted, else internal files. */
    private static String storageRoot(Context context) {
        // getExternalFilesDir can still return null while storage is mounted, so the null check
        // falls back to internal files in that case too.
        File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? context.getExternalFilesDir("") : null;
        return (root != null ? root : context.getFilesDir()).getAbsolutePath();
    }

    public static String getTempDirPath(Context context) {
        return storageRoot(context) + "/adrefund/temp";
    }

    public static String getImageDirPath(Context context) {
        return storageRoot(context) + "/adrefund/img";
    }

    /** A JPEG copy in the temp folder, at most 1280 px on its long side; the path itself if unreadable. */
    public static String compressImage(Context context, String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return path;
        }
        // Only shrinks, never enlarges. A 4000x3000 picture gives 1280/4000 = 0.32 and becomes
        // 1280x960; an 800x600 one gives min(1, 1.6) = 1, keeps its size and is only re-encoded.
        float scale = Math.min(1f, 1280f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        // The nanoTime name keeps copies apart. The temp folder is created first because
        // FileOutputStream will not create missing folders.
        File out = new File(getTempDirPath(context), System.nanoTime() + ".jpg");
        out.getParentFile().mkdirs();
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            return out.getAbsolutePath();
        } catch (IOException e) {
            // On a write failure the caller still gets a usable path, the original file.
            return path;
        }
    }

    /** Answers with the server's reasons; a failed or empty answer is not passed on. */
    public void fetchReasons(final ReasonCallback callback) {
        enqueue(new Request.Builder().url(baseUrl() + "/refund/reasons").get().build(), new Answer() {
            @Override
            void onAnswer(JsonNode body) {
                WechatRefundReasonResponse response = new WechatRefundReasonResponse();
                // A reply without a reasons array yields nothing to iterate, so the response stays
                // empty and is not passed on.
                for (JsonNode reason : body.path("reasons")) {
                    response.reasons.add(new WechatRefundReasonResponse.WechatRefundReasonConfig(reason.path("reason").asText()));
                }
                if (!response.reasons.isEmpty()) {
                    callback.onReasons(response);
                }
            }

            @Override
            void onError(RefundErrorType errorType, String msg) {
            }
        });
    }

    public void uploadImage(File file, final UploadCallback callback) {
        // The whole file is posted as the raw request body with an image/jpeg type, not as a
        // multipart form.
        RequestBody body = RequestBody.create(file, MediaType.parse("image/jpeg"));
        enqueue(new Request.Builder().url(baseUrl() + "/refund/upload").post(body).build(), new Answer() {
            @Override
            void onAnswer(JsonNode body) {
                callback.onSuccess(body.path("url").asText());
            }

            @Override
            void onError(RefundErrorType errorType, String msg) {
                callback.onFailure(errorType);
            }
        });
    }

    public void submitRefund(RefundRequest request, final RefundApi.RefundCallback callback) {
        String text;
        try {
            // A serialization failure is reported at once, on the caller's thread, as
            // ParameterConstructError, and no request is sent.
            text = json.writeValueAsString(request);
        } catch (IOException e) {
            callback.onFailure(RefundErrorType.ParameterConstructError, e.getMessage());
            return;
        }
        RequestBody body = RequestBody.create(text, MediaType.parse("application/json; charset=utf-8"));
        enqueue(new Request.Builder().url(baseUrl() + "/refund/submit").post(body).build(), new Answer() {
            @Override
            void onAnswer(JsonNode body) {
                callback.onSuccess(body.path("msg").asText());
            }

            @Override
            void onError(RefundErrorType errorType, String msg) {
                callback.onFailure(errorType, msg);
            }
        });
    }

    /** Sends the rate-us feedback form (TeaseBean JSON); nobody waits for the answer. */
    public void postTease(String teaseJson) {
        RequestBody body = RequestBody.create(teaseJson, MediaType.parse("application/json; charset=utf-8"));
        enqueue(new Request.Builder().url(baseUrl() + "/refund/tease").post(body).build(), new Answer() {
            @Override
            void onAnswer(JsonNode body) {
            }

            @Override
            void onError(RefundErrorType errorType, String msg) {
            }
        });
    }

    /** A JSON answer {"code": 0, ...} is success; any other code or an HTTP error is a server error. */
    private abstract static class Answer {
        abstract void onAnswer(JsonNode body);

        abstract void onError(RefundErrorType errorType, String msg);
    }

    private void enqueue(Request request, final Answer answer) {
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No reply reached the client (connect, timeout or I/O failure).
                answer.onError(RefundErrorType.NetwordError, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                // try-with-resources closes the response even when reading its body fails.
                try (Response r = response) {
                    text = r.body().string();
                } catch (IOException e) {
                    answer.onError(RefundErrorType.NetwordError, e.getMessage());
                    return;
                }
                JsonNode body;
                try {
                    body = json.readTree(text);
                } catch (IOException e) {
                    // Text that is not JSON is treated below like a refused answer.
                    body = null;
                }
                // asInt(-1) makes a missing code count as failure, and the HTTP status is never
                // checked, so the code field alone decides. For example, {"code":3,"msg":"x"}
                // gives ServerError with "x", and the plain text "oops" gives ServerError with an
                // empty message.
                if (body == null || body.path("code").asInt(-1) != 0) {
                    answer.onError(RefundErrorType.ServerError, body == null ? "" : body.path("msg").asText());
                } else {
                    answer.onAnswer(body);
                }
            }
        });
    }
}
