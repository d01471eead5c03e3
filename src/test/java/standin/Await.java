package standin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * Waits for the answer of an asynchronous call to the stand-in server.
 */
public final class Await {
    private Await() {
    }

    /** Runs call, hands it a sink for one answer, and waits for it (running main-thread tasks meanwhile). */
    public static <T> T await(Consumer<Consumer<T>> call) throws InterruptedException {
        AtomicReference<T> answer = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        call.accept(value -> {
            answer.set(value);
            done.countDown();
        });
        long end = System.currentTimeMillis() + 15000;
        while (!done.await(10, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer in 15 s", done.getCount() == 0);
        return answer.get();
    }
}
