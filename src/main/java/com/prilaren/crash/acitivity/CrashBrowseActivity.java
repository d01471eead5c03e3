/*
 * Shows stored crash logs in four tabs over one RecyclerView: unresolved, resolved, ANR unresolved
 * and ANR resolved. Each tab click selects only that tab and calls CrashLogManager.queryLogs with
 * a loader. The loader posts an updater to the UI thread, which fills the matching adapter and
 * attaches it only if that tab is still selected. The two unresolved tabs share unresolvedAdapter
 * and the two resolved tabs share resolvedAdapter. Item clicks on either open one reused
 * CrashLogDialog.
 */
package com.prilaren.crash.acitivity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.R;
import com.prilaren.crashlog.CrashLogManager;
import com.prilaren.crashlog.adapter.CrashLogAdapter;

/**
 * 错误日志浏览
 */
public class CrashBrowseActivity extends AppCompatActivity {

    CrashLogAdapter resolvedAdapter;
    CrashLogAdapter unresolvedAdapter;
    /**
     * The selection state of these four views is what listeners and updaters read to tell which
     * list is showing.
     */
    TextView unresolvedTab;
    TextView resolvedTab;
    TextView anrUnresolvedTab;
    TextView anrResolvedTab;
    RecyclerView recyclerView;
    protected CrashLogDialog detailDialog;

    /**
     * The first queryLogs flag is true only for the two resolved tabs, and the second only for the
     * two non-ANR tabs. For example, the unresolved tab passes false, true.
     */
    static void loadUnresolvedCrashes(final CrashBrowseActivity activity) {
        CrashLogManager.getInstance().queryLogs(new UnresolvedLoader(activity), false, true);
    }

    static void loadAnrResolvedCrashes(final CrashBrowseActivity activity) {
        CrashLogManager.getInstance().queryLogs(new AnrResolvedLoader(activity), true, false);
    }

    /**
     * Colors the selected tab with the highlight color and the rest black, so call it after any
     * selection change.
     */
    final void updateTabColors() {
        resolvedTab.setTextColor(
                resolvedTab.isSelected() ? Color.parseColor("#FF5722") : Color.BLACK);
        unresolvedTab.setTextColor(
                unresolvedTab.isSelected() ? Color.parseColor("#FF5722") : Color.BLACK);
        anrResolvedTab.setTextColor(
                anrResolvedTab.isSelected() ? Color.parseColor("#FF5722") : Color.BLACK);
        anrUnresolvedTab.setTextColor(
                anrUnresolvedTab.isSelected() ? Color.parseColor("#FF5722") : Color.BLACK);
    }

    static void deselectTabs(final CrashBrowseActivity activity) {
        activity.unresolvedTab.setSelected(false);
        activity.resolvedTab.setSelected(false);
        activity.anrUnresolvedTab.setSelected(false);
        activity.anrResolvedTab.setSelected(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_crash_browse);

        recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(
                false);    // 不更新的item不会频闪

        findViewById(R.id.tv_back).setOnClickListener(new BackClickListener(this));

        unresolvedTab = findViewById(R.id.tv_unresolved);
        // The unresolved tab starts selected to match the first query below, so its updater
        // accepts that result.
        unresolvedTab.setSelected(true);
        unresolvedTab.setOnClickListener(new UnresolvedTabClickListener(this));

        resolvedTab = findViewById(R.id.tv_resolved);
        resolvedTab.setSelected(false);
        resolvedTab.setOnClickListener(new ResolvedTabClickListener(this));

        anrUnresolvedTab = findViewById(R.id.tv_anr_unresolved);
        anrUnresolvedTab.setSelected(false);
        anrUnresolvedTab.setOnClickListener(new AnrUnresolvedTabClickListener(this));

        anrResolvedTab = findViewById(R.id.tv_anr_resolved);
        anrResolvedTab.setSelected(false);
        anrResolvedTab.setOnClickListener(new AnrResolvedTabClickListener(this));

        updateTabColors();

        unresolvedAdapter = new CrashLogAdapter();
        CrashLogManager.getInstance().queryLogs(new UnresolvedLoader(this), false, true);
        // Each adapter's listener reloads the selected list after an item's state changes.
        unresolvedAdapter.setListener(new AnrCrashLogListener(this));

        resolvedAdapter = new CrashLogAdapter();
        resolvedAdapter.setListener(new ResolvedCrashLogListener(this));
    }

    @Override
    protected void onDestroy() {
        // Dismisses a showing detail dialog before the activity goes, so the dialog does not
        // outlive its window.
        if (detailDialog != null && detailDialog.isShowing()) {
            detailDialog.dismiss();
            detailDialog = null;
        }
        super.onDestroy();
    }
}
