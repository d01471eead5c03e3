/*
 * Runs CdnManager.init against the server from SharedStandin and checks the version list it
 * returns, including its entry for config/config.json. The list must also be saved as
 * saved_self_v.json in the app's files directory. The test then checks how getResourceUrl builds a
 * URL from base URL, app key, path and version. Finally it downloads that URL with HttpRequests
 * and expects the exact text of the source asset, so the server must serve the project's asset
 * files.
 */
package com.prilaren.cdn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.Await.await;

import android.app.Application;

import com.dranonix.art.generator.http.HttpRequests;
import com.dranonix.art.generator.http.MtResponse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.SharedStandin;
import standin.StandinServer;

/**
 * The CDN calls made at start-up and by the config loaders, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class CdnManagerTest {
    private StandinServer server;
    private Application app;

    @Before
    public void setUp() {
        server = SharedStandin.get();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void versionListIsFetchedSavedAndUsedForConfigUrls() throws Exception {
        CdnManager cdn = CdnManager.getInstance();
        // A failed init hands null to await, so the next line fails with a NullPointerException
        // instead of hanging.
        VersionInfo info = await(done -> cdn.init("YOUR_SERVICE_APP_KEY", "", "wb", null,
                (success, loaded) -> done.accept(success ? loaded : null)));
        assertEquals("2", info.getVersion("config/config.json"));
        assertTrue(new File(app.getFilesDir(), "saved_self_v.json").isFile());

        String url = cdn.getResourceUrl(true, "config/config.json");
        // With version "2", the URL is the base URL, then the app key, then the path, with ?v=2
        // appended.
        assertEquals(server.baseUrl() + "/YOUR_SERVICE_APP_KEY/config/config.json?v=2", url);
        String text = await(done -> HttpRequests.get(url, new HttpRequests.ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                done.accept(result);
            }

            @Override
            public void onError(MtResponse error) {
                // A failed download passes null, which makes the comparison below fail.
                done.accept(null);
            }
        }));
        assertEquals(new String(Files.readAllBytes(new File("src/main/assets/config/config.json").toPath()),
                StandardCharsets.UTF_8), text);
    }
}
