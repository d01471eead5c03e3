package com.prilaren.cdn;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.prilaren.feedback.http.HttpError;
import com.prilaren.feedback.http.HttpManager;

class ConfigResponseHandler implements HttpManager.Callback {
    final CdnManager manager;
    final CdnManager.ConfigCallback callback;

    ConfigResponseHandler(CdnManager manager, CdnManager.ConfigCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onFailure(HttpError error, String url) {
        // Rebuilds the URLs from the current server, leaving the saved URLs unchanged.
        manager.applyServer(manager.server);
    }

    @Override
    public void onSuccess(String text) {
        // With no callback, a successful response changes nothing.
        if (callback != null) {
            // CdnManager always passes a ConfigCallbackAdapter. Any other ConfigCallback here
            // would throw ClassCastException.
            ConfigCallbackAdapter adapter = (ConfigCallbackAdapter) callback;
            JSONObject jObject = null;
            try {
                jObject = new JSONObject(text);
                if (jObject.has("dispatch") && jObject.has("src")) {
                    String dispatch = jObject.getString("dispatch");
                    String src = jObject.getString("src");
                    if (TextUtils.isEmpty(dispatch) || TextUtils.isEmpty(src)) {
                        adapter.manager.applyServer(adapter.manager.server);
                    } else {
                        String disUrl = String.format("https://%s/", dispatch);
                        String srcUrl = String.format("https://%s/", src);
                        adapter.manager.applyServerUrls(disUrl, srcUrl);
                    }
                } else {
                    adapter.manager.applyServer(adapter.manager.server);
                }
            } catch (JSONException e) {
                adapter.manager.applyServer(adapter.manager.server);
                e.printStackTrace();
            }
        }
    }
}
