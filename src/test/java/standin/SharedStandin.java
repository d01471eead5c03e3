package standin;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * One stand-in server for the whole test run. The app reads the server's address once
 * (DreamRequestManager.BASE_URL is a constant), so every test that reaches the network shares it.
 */
public final class SharedStandin {
    private static StandinServer server;

    private SharedStandin() {
    }

    public static synchronized StandinServer get() {
        if (server == null) {
            StandinServer started = new StandinServer();
            try {
                started.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            started.pointAppHere();
            server = started;
        }
        return server;
    }
}
