// Stand-in for androidx.fragment (DialogFragment), which can't be had here. show() makes the dialog
// on the manager's activity (onCreateDialog, with onCreateView's view as content), shows it and
// registers the fragment under its tag; dismissing the dialog removes it again.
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
    private String tag;

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public Context getContext() {
        return manager == null ? null : manager.host;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getContext());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void show(FragmentManager manager, String tag) {
        this.manager = manager;
        this.tag = tag;
        dialog = onCreateDialog(null);
        View view = onCreateView(LayoutInflater.from(getContext()), null, null);
        if (view != null) {
            dialog.setContentView(view);
        }
        dialog.setCancelable(cancelable);
        dialog.setOnDismissListener(d -> manager.added.remove(tag));
        manager.added.put(tag, this);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
