/*
 * Exercises the app's server calls against the server from SharedStandin, using Await to turn
 * callbacks into blocking results. setUp gives ProCardManager a random account and a freshly
 * issued token. call() wraps any DreamCallback request so a test gets result and status together.
 * One test shifts the server clock and checks the synced time and that a token is still issued;
 * the other shows an invalid token reaching the caller while the manager gets a new one.
 */
package com.dranonix.art.generator.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static standin.Await.await;

import com.dranonix.art.generator.bean.procard.ProCardInfo;
import com.dranonix.art.generator.manager.ProCardManager;

import java.util.UUID;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    /**
     * The request receives a DreamCallback that packs result and status into one Answer and
     * completes the await with it.
     */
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
        // The token is issued for the fresh account before any test call uses it.
        cards.setToken(await(done -> DreamRequestManager.generateToken(done::accept)));
    }

    @Test
    public void serverTimeShiftsTheTokenRequest() throws Exception {
        // Moves the server clock two hours ahead (2 * 60 * 60 * 1000 ms).
        server.setClockOffset(2 * 60 * 60 * 1000L);
        try {
            long synced = await(done -> ServerTimeFetcher.fetchServerTime((text, status) -> {
                ProCardManager.syncServerTime(text, status);
                done.accept(ProCardManager.getInstance().getServerTime());
            }));
            // The synced time must be within 10 s of the server's shifted clock.
            assertTrue(Math.abs(server.now() - synced) < 10000);
            // The authKey's time is shifted to the server's clock, so the token is still issued.
            assertFalse(Await.<String>await(done -> DreamRequestManager.generateToken(done::accept)).isEmpty());
        } finally {
            // Clock reset and resync run in finally, so a failed assertion does not leave later
            // tests with a shifted clock on either side.
            server.setClockOffset(0);
            await(done -> ServerTimeFetcher.fetchServerTime((text, status) -> {
                ProCardManager.syncServerTime(text, status);
                done.accept(text);
            }));
        }
    }

    @Test
    public void invalidTokenReachesTheCallerAndIsReplaced() throws Exception {
        // Replaces the valid token so the next call is rejected.
        cards.setToken("expired");
        Answer<ProCardInfo> answer = call(DreamRequestManager::queryProCards);
        assertNull(answer.result);
        assertEquals(ResponseBase.INVALID_TOKEN.resultCode, answer.status.resultCode);
        // The rejected call must leave a different token behind, and a second query with it must
        // succeed with code 100.
        assertNotEquals("expired", cards.getToken());
        assertEquals(100, call(DreamRequestManager::queryProCards).status.resultCode);
    }
}
