/*
 * Background service behind the floating event display. On creation it attaches itself to
 * FloatViewManager and listens for "action_float_service_op" broadcasts, which DebugRecordManager
 * sends as each event is logged. A "display" extra updates the shown text, and a true "stop" extra
 * stops the service. onDestroy detaches from FloatViewManager and unregisters the receiver.
 */
package com.prilaren.googleanalysis.debug.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.prilaren.googleanalysis.debug.activity.FloatViewManager;

public class FloatViewService extends Service {
    private static final String TAG = FloatViewService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means binding is not supported.
        return null;
    }

    @Override
    public void onCreate() {
        Log.e(TAG, "onCreate: " );

        FloatViewManager.getInstance().attachService(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_float_service_op");
        // From API 33 a receiver must say whether other apps may reach it (a throw on API 34+).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy: " );
        super.onDestroy();

        FloatViewManager.getInstance().detachService();

        unregisterReceiver(receiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "display" is checked first, so an intent carrying both extras only updates the text.
            // An empty string still counts as present and blanks the display.
            if (intent.getStringExtra("display") != null) {
                // 更新浮窗显示
                String display = intent.getStringExtra("display");
                FloatViewManager.getInstance().updateDisplay(display);
            } else if (intent.getBooleanExtra("stop", false)) {
                // 停止service
                FloatViewService.this.stopSelf();
            }
        }
    };

}
