/*
 * Checks a set of runtime permissions and runs one of two callbacks: granted when all are already
 * held or all are granted in the system dialog's result, denied otherwise. Both callbacks default
 * to a no-op, and the request code is fixed at 1.
 */
package com.dranonix.art.generator.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionRequester {
    private static final Runnable NOOP = () -> {
    };

    private Runnable grantedAction;
    private Runnable deniedAction;
    private int requestCode;

    public PermissionRequester() {
        grantedAction = NOOP;
        deniedAction = NOOP;
        requestCode = 1;
    }

    // 提供的权限，都要允许
    public PermissionRequester request(Activity activity, String... permissions) {
        // checkSelfPermission returns 0 when granted and -1 when denied, so the sum is 0 only if
        // every permission is held; an empty list also sums to 0 and runs the granted action at
        // once.
        int allow = 0;
        for (String permission : permissions) {
            allow += (ContextCompat.checkSelfPermission(activity, permission));
        }
        if (allow == 0) {
            // Runs synchronously inside request, so the actions must be set before calling it.
            grantedAction.run();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
        return this;
    }

    /**
     * The caller must forward the result of the matching request, since the request code isn't
     * checked here. An empty result array counts as denied.
     */
    public void handleResult(int[] grantResults) {
        boolean allow = true;
        for (int result : grantResults) {
            allow &= (result == PackageManager.PERMISSION_GRANTED);
        }
        if (grantResults.length > 0 && allow) {
            /* 允许权限申请 */
            grantedAction.run();
        } else {
            /* 拒绝权限申请 */
            deniedAction.run();
        }
    }

    public void setDeniedAction(Runnable deniedAction) {
        this.deniedAction = deniedAction;
    }

    public void setGrantedAction(Runnable grantedAction) {
        this.grantedAction = grantedAction;
    }
}
