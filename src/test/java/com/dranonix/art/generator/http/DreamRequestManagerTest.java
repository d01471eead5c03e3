package com.dranonix.art.generator.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static standin.Await.await;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.dranonix.art.generator.bean.procard.GPPurchaseFrontendInfo;
import com.dranonix.art.generator.bean.procard.ProCardInfo;
import com.dranonix.art.generator.http.request.AsyncAIDreamRequest;
import com.dranonix.art.generator.http.request.PurchaseProCardRequest;
import com.dranonix.art.generator.http.request.QueryDreamResultRequest;
import com.dranonix.art.generator.http.response.AsyncAIDreamResponse;
import com.dranonix.art.generator.http.response.QueryDreamResultResponse;
import com.dranonix.art.generator.http.response.QueryDreamStateResponse;
import com.dranonix.art.generator.manager.ProCardManager;
import com.dranonix.art.generator.utils.download.DownloadHelper;
import com.dranonix.art.generator.utils.download.DownloadStatus;
import com.prilaren.utils.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Await;
import standin.SharedStandin;
import standin.StandinServer;

/**
 * The app's server calls, made through DreamRequestManager against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class DreamRequestManagerTest {
    private StandinServer server;
    private ProCardManager cards;

    /** One answer of a DreamCallback. */
    static final class Answer<T> {
        T result;
        ResponseBase status;
    }

    static <T> Answer<T> call(Consumer<DreamRequestManager.DreamCallback<T>> request) throws InterruptedException {
        return Await.<Answer<T>>await(done -> request.accept((result, status) -> {
            Answer<T> answer = new Answer<>();
            answer.result = result;
            answer.status = status;
            done.accept(answer);
        }));
    }

    @Before
    public void setUp() throws Exception {
        server = SharedStandin.get();
        cards = ProCardManager.getInstance();
        // A fresh account for each test, so each starts with a full day of cards.
        cards.setAccountId(UUID.randomUUID().toString());
        cards.setToken(await(done -> DreamRequestManager.generateToken(done::accept)));
    }

    private Answer<AsyncAIDreamResponse> submit(String prompt) throws InterruptedException {
        AsyncAIDreamRequest request = new AsyncAIDreamRequest();
        request.uuid = cards.getAccountId();
        request.ct = 1;
        request.prompt = Base64.encodeToString(prompt.getBytes(), Base64.NO_WRAP);
        request.promptText = request.prompt;
        request.gpd = new ArrayList<>();
        return call(cb -> DreamRequestManager.submitAsyncDream(request, cb));
    }

    @Test
    public void tokenFromTheServerIsAcceptedByIt() throws Exception {
        String token = cards.getToken();
        assertFalse(token.isEmpty());
        Answer<ProCardInfo> answer = call(DreamRequestManager::queryProCards);
        assertEquals(100, answer.status.resultCode);
        assertEquals(token, cards.getToken());
    }

    @Test
    public void dreamIsPolledToItsResultAndTheImageDownloaded() throws Exception {
        Answer<AsyncAIDreamResponse> submitted = submit("a lighthouse at dawn, oil painting");
        assertEquals(100, submitted.status.resultCode);
        String key = submitted.result.key;
        assertEquals(2, submitted.result.procards.daily);

        int stage = 0;
        for (int polls = 0; polls < 10 && stage != QueryDreamStateResponse.TASK_FINISHED; polls++) {
            Answer<QueryDreamStateResponse> state = call(cb -> DreamRequestManager.queryDreamState(key, cb));
            assertEquals(100, state.status.resultCode);
            stage = state.result.stage;
        }
        assertEquals(QueryDreamStateResponse.TASK_FINISHED, stage);

        QueryDreamResultRequest query = new QueryDreamResultRequest();
        query.key = key;
        Answer<QueryDreamResultResponse> result = call(cb -> DreamRequestManager.queryDreamResult(query, cb));
        ResponseBase entry = result.result.results.get(key);
        assertEquals(100, entry.resultCode);

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dream.png");
        DownloadStatus status = await(done -> DownloadHelper.getInstance().download("AiDreamPic",
                (String) entry.getData(), file.getPath(), (tag, read, length, st) -> {
                    if (st != DownloadStatus.ING) {
                        done.accept(st);
                    }
                }));
        assertEquals(DownloadStatus.SUCCESS, status);
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        assertNotNull(bitmap);
        assertEquals(256, bitmap.getWidth());
    }

    @Test
    public void cancelWhileQueuedGivesTheCardBack() throws Exception {
        String key = submit("a cat").result.key;
        Answer<ProCardInfo> cancel = call(cb -> DreamRequestManager.cancelDream(key, cb));
        assertEquals(100, cancel.status.resultCode);
        assertEquals(3, cancel.result.daily);
        assertEquals(ResponseBase.TASK_CANCELED.resultCode,
                call((DreamRequestManager.DreamCallback<QueryDreamStateResponse> cb)
                        -> DreamRequestManager.queryDreamState(key, cb)).status.resultCode);
    }

    @Test
    public void purchaseReportAddsExtraCards() throws Exception {
        ProCardInfo before = call(DreamRequestManager::queryProCards).result;
        assertEquals(3, before.daily);
        assertEquals(0, before.extra);

        GPPurchaseFrontendInfo purchase = new GPPurchaseFrontendInfo();
        purchase.sku = "com.dranonix.art.generator.10extracards";
        purchase.purchaseToken = UUID.randomUUID().toString();
        purchase.purchaseTime = System.currentTimeMillis();
        List<GPPurchaseFrontendInfo> history = new ArrayList<>();
        history.add(purchase);
        cards.setGpHistoryPurchaseInfo(JsonUtil.toJsonSafe(history));
        PurchaseProCardRequest request = new PurchaseProCardRequest();
        request.uuid = cards.getAccountId();
        request.cnt = 10;
        request.sku = purchase.sku;
        request.gpd = JsonUtil.fromJsonWithTypes(cards.getGpHistoryPurchaseInfo(), ArrayList.class, GPPurchaseFrontendInfo.class);

        ProCardInfo after = call((DreamRequestManager.DreamCallback<ProCardInfo> cb)
                -> DreamRequestManager.submitProCardPurchase(request, cb)).result;
        assertEquals(10, after.extra);
        cards.updateCardInfo(after);
        assertEquals(10, cards.getExtraCards());
        assertEquals(13, cards.getSumCount());
    }

    @Test
    public void serverTimeShiftsTheTokenRequest() throws Exception {
        server.setClockOffset(2 * 60 * 60 * 1000L);
        try {
            long synced = await(done -> ServerTimeFetcher.fetchServerTime((text, status) -> {
                ProCardManager.syncServerTime(text, status);
                done.accept(ProCardManager.getInstance().getServerTime());
            }));
            assertTrue(Math.abs(server.now() - synced) < 10000);
            // The authKey's time is shifted to the server's clock, so the token is still issued.
            assertFalse(Await.<String>await(done -> DreamRequestManager.generateToken(done::accept)).isEmpty());
        } finally {
            server.setClockOffset(0);
            await(done -> ServerTimeFetcher.fetchServerTime((text, status) -> {
                ProCardManager.syncServerTime(text, status);
                done.accept(text);
            }));
        }
    }

    @Test
    public void invalidTokenReachesTheCallerAndIsReplaced() throws Exception {
        cards.setToken("expired");
        Answer<ProCardInfo> answer = call(DreamRequestManager::queryProCards);
        assertNull(answer.result);
        assertEquals(ResponseBase.INVALID_TOKEN.resultCode, answer.status.resultCode);
        assertNotEquals("expired", cards.getToken());
        assertEquals(100, call(DreamRequestManager::queryProCards).status.resultCode);
    }
}
