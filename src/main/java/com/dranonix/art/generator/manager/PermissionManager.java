package com.dranonix.art.generator.manager;

import android.app.Activity;
import android.content.Context;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.dialog.DismissDialog;

/**
 * Whether the AI dream features may be used: the remote config can hide them (ProCardManager's
 * dream-hidden flag, set from the banner config).
 */
public class PermissionManager {
    private static final PermissionManager instance = new PermissionManager();

    public static PermissionManager getInstance() {
        return instance;
    }

    public boolean checkAccess(Context context) {
        return !ProCardManager.getInstance().isDreamHidden();
    }

    /**
     * Null when access is allowed; else a dialog, already shown, telling the user the feature is
     * not available.
     */
    public DismissDialog getBlockDialog(Activity activity) {
        if (checkAccess(activity)) {
            return null;
        }
        DismissDialog dialog = new DismissDialog(activity, activity.getString(R.string.label_tips),
                activity.getString(R.string.img2img_not_available));
        dialog.show();
        return dialog;
    }
}
