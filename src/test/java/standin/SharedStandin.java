package standin;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * One stand-in server for the whole test run (of this Robolectric sandbox). The app reads the CDN's
 * address once (ServerConfig), so every test that reaches the network shares it.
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
