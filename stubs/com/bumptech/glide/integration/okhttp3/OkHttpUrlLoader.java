// Stand-in for Glide's okhttp3 integration (OkHttpUrlLoader): fetches GlideUrls with an OkHttpClient.
package com.bumptech.glide.integration.okhttp3;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUrlLoader {
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        private final OkHttpClient mClient;

        public Factory(OkHttpClient client) {
            mClient = client;
        }

        /** GETs the URL; any reply other than 2xx is an IOException. */
        @Override
        public InputStream open(GlideUrl url) throws IOException {
            // Blocks and reads the whole body into memory, unlike Glide's OkHttp fetcher, which
            // streams the response body.
            try (Response response = mClient.newCall(new Request.Builder().url(url.toStringUrl()).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("Request failed with status code: " + response.code());
                }
                return new ByteArrayInputStream(response.body().bytes());
            }
        }
    }
}
