// Stand-in for androidx.fragment (DialogFragment), which can't be had here. show() makes the dialog
// on the manager's activity (onCreateDialog, with onCreateView's view as content) and shows it.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DialogFragment {
    private Dialog dialog;
    private boolean cancelable = true;
    private FragmentManager manager;

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public Context getContext() {
        return manager == null ? null : manager.host;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getContext());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void show(FragmentManager manager, String tag) {
        this.manager = manager;
        dialog = onCreateDialog(null);
        View view = onCreateView(LayoutInflater.from(getContext()), null, null);
        if (view != null) {
            dialog.setContentView(view);
        }
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
