package com.dranonix.art.generator.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens that may show a banner ad: each time the screen comes back, it sizes its
 * banner for the user's VIP state (updateAdBanner).
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        updateAdBanner();
    }

    /** Screens with a banner show or hide it here; by default there is none. */
    public void updateAdBanner() {
    }
}
