/*
 * Debug screen that connects the DebugRecordManager singleton to three lists: version checkboxes
 * used as a filter, versions with their events, and recorded events. onCreate wires the buttons
 * and adapters, restores the saved active events once per process, then calls loadVersions.
 * loadVersions fetches the sorted versions, turns flagged events active again, and on the main
 * thread stores them in allVersions and refreshes the lists. Search edits and filter checks call
 * showVersions, whose asynchronous answers pass through showOnUi. showOnUi drops every answer
 * except the newest. Manager results reach the adapters only through runOnUiThread, whatever
 * thread the callback arrives on.
 */
package com.prilaren.googleanalysis.debug.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.R;
import com.prilaren.analytics.debug.DebugRecordManager;
import com.prilaren.debug.adapter.EventRecordAdapter;
import com.prilaren.debug.adapter.VersionOptionAdapter;
import com.prilaren.debug.adapter.VersionRecordAdapter;
import com.prilaren.googleanalysis.debug.bean.VersionEvent;
import com.prilaren.googleanalysis.debug.bean.VersionRecord;
import com.prilaren.googleanalysis.debug.service.FloatViewService;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件调试: the recorded versions with their events, searched or filtered by version; a tapped
 * version or event is marked active (DebugRecordManager records active events every time they are
 * logged, others only the first time). Also switches recording and the float window, and lists or
 * clears the records.
 */
public class EventSelectActivity extends AppCompatActivity {

    /**
     * The newest version's events are activated on the first open of the process only, so later
     * choices are kept.
     */
    private static boolean activeEventsLoaded;

    private final DebugRecordManager manager = DebugRecordManager.getInstance();
    /**
     * Holds the checked versions. Removing before adding in onChecked keeps each version in the
     * list at most once.
     */
    private final List<String> filterVersions = new ArrayList<>();
    /**
     * Replaced by each loadVersions. The reset button and the no-search, no-filter case of
     * showVersions read it.
     */
    private List<VersionRecord> allVersions = new ArrayList<>();
    /** Counts the list requests, so only the newest one updates the list. */
    private int showRequest;

    private VersionOptionAdapter versionAdapter;
    private VersionRecordAdapter filterAdapter;
    private EventRecordAdapter recordAdapter;
    private TextView recordButton;
    private TextView floatButton;
    private EditText searchInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_select);

        findViewById(R.id.tv_back).setOnClickListener(v -> finish());

        recordButton = findViewById(R.id.tv_record);
        recordButton.setOnClickListener(v -> {
            // Flips the manager's recording flag. updateButtons then relabels the button from the
            // new value.
            manager.setRecordingEnabled(!manager.isRecordingEnabled());
            updateButtons();
        });
        floatButton = findViewById(R.id.tv_float);
        floatButton.setOnClickListener(v -> toggleFloatWindow());
        findViewById(R.id.tv_clear).setOnClickListener(v -> {
            manager.clearEventRecords();
            // Reloads at once, so the emptied record list shows without waiting for onResume.
            loadRecords();
        });
        findViewById(R.id.tv_reset).setOnClickListener(v -> {
            // deactivateAllEvents only clears the flags, so each version's events are removed too.
            manager.deactivateAllEvents(null);
            // Only the versions as last loaded are covered; any recorded since stay until the next
            // reset.
            for (VersionRecord record : allVersions) {
                manager.removeVersionEvents(record.version);
            }
            // Reloading refreshes the lists after the removal.
            loadVersions();
        });

        searchInput = findViewById(R.id.et_search);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts a new request, and showRequest keeps only the last one's
                // answer.
                showVersions();
            }
        });

        filterAdapter = new VersionRecordAdapter();
        filterAdapter.setListener(new VersionRecordAdapter.OnVersionCheckListener() {
            @Override
            public void onChecked(VersionRecord versionRecord, boolean checked) {
                // Removing first makes a repeated check harmless and an uncheck drop the version.
                filterVersions.remove(versionRecord.version);
                if (checked) {
                    filterVersions.add(versionRecord.version);
                }
                showVersions();
            }
        });
        setupList(R.id.rv_filter, filterAdapter);

        versionAdapter = new VersionOptionAdapter();
        versionAdapter.setListener(new VersionOptionAdapter.OnVersionOptionListener() {
            @Override
            public void onVersionSelected(VersionRecord versionRecord) {
                // The adapter's active flag decides the action: an active version adds all its
                // events to the active set, and an inactive one removes that version's events.
                if (versionRecord.active) {
                    manager.addActiveEvents(versionRecord.eventList);
                } else {
                    manager.removeVersionEvents(versionRecord.version);
                }
            }

            @Override
            public void onEventSelected(VersionRecord versionRecord, VersionEvent versionEvent) {
                if (versionEvent.active) {
                    manager.addActiveEvent(versionEvent);
                } else {
                    manager.removeVersionEvent(versionEvent);
                }
            }
        });
        setupList(R.id.rv_versions, versionAdapter);

        recordAdapter = new EventRecordAdapter();
        setupList(R.id.rv_records, recordAdapter);

        // The static flag outlives the activity, so reopening the screen in the same process skips
        // this and keeps choices made since.
        if (!activeEventsLoaded) {
            activeEventsLoaded = true;
            manager.loadActiveEvents(null);
        }
        loadVersions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on each return, since the float window state and the records may have changed
        // while the screen was hidden.
        updateButtons();
        loadRecords();
    }

    private void setupList(int id, RecyclerView.Adapter adapter) {
        RecyclerView list = findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        list.setAdapter(adapter);
    }

    private void updateButtons() {
        recordButton.setText(manager.isRecordingEnabled() ? R.string.debug_record_on : R.string.debug_record_off);
        floatButton.setText(manager.isFloatWindowShown() ? R.string.debug_float_on : R.string.debug_float_off);
    }

    /**
     * The window needs the overlay permission; without it the settings page opens instead.
     */
    private void toggleFloatWindow() {
        Intent service = new Intent(this, FloatViewService.class);
        // Turning the window off clears the flag before stopping the service. Turning it on starts
        // the service before setting the flag.
        if (manager.isFloatWindowShown()) {
            manager.setFloatWindowShown(false);
            stopService(service);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            // The package: URI opens the overlay settings page for this app itself.
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
        } else {
            startService(service);
            manager.setFloatWindowShown(true);
        }
        updateButtons();
    }

    /**
     * All versions, newest first, for the filter and (unless a search or filter applies) the list.
     * Events flagged active in the saved records are made active again, since the active set
     * starts empty in each process.
     */
    private void loadVersions() {
        manager.getSortedVersions(records -> {
            // A shallow copy, with null turned into an empty list. The adapters and allVersions
            // then hold a list the manager does not change.
            List<VersionRecord> copy = records != null ? new ArrayList<>(records) : new ArrayList<>();
            List<VersionEvent> activeEvents = new ArrayList<>();
            for (VersionRecord record : copy) {
                if (record.eventList != null) {
                    for (VersionEvent event : record.eventList) {
                        if (event.active) {
                            activeEvents.add(event);
                        }
                    }
                }
            }
            // Runs on the callback's thread, before the UI update is posted.
            manager.addActiveEvents(activeEvents);
            runOnUiThread(() -> {
                allVersions = copy;
                filterAdapter.setRecords(copy);
                showVersions();
            });
        });
    }

    /**
     * A search keyword wins over the version filter; with neither, all versions show.
     */
    private void showVersions() {
        // The keyword is trimmed, so text made only of spaces counts as no search.
        String keyword = searchInput.getText().toString().trim();
        // The counter is raised in every branch, including the synchronous one. Example: typing
        // "ab" sends request 1, then clearing the field makes request 2 and shows allVersions;
        // when request 1's search answers, 1 differs from 2 and is dropped.
        int request = ++showRequest;
        if (!TextUtils.isEmpty(keyword)) {
            manager.searchVersionEvents(keyword, records -> showOnUi(request, records));
        } else if (!filterVersions.isEmpty()) {
            // A copy is passed, so checks changed while the query runs do not alter it.
            manager.getVersionRecords(new ArrayList<>(filterVersions), records -> showOnUi(request, records));
        } else {
            versionAdapter.setRecords(allVersions);
        }
    }

    private void showOnUi(int request, List<VersionRecord> records) {
        List<VersionRecord> copy = records != null ? new ArrayList<>(records) : new ArrayList<>();
        runOnUiThread(() -> {
            // Compared on the main thread, where showRequest is also raised, so the check sees the
            // latest count.
            if (request == showRequest) {
                versionAdapter.setRecords(copy);
            }
        });
    }

    private void loadRecords() {
        // The manager's list goes to the adapter uncopied.
        manager.getEventRecords(records -> runOnUiThread(() -> recordAdapter.setRecords(records)));
    }
}
