/*
 * Shows versions as rows, each with a version label, a color bar for its active flag, and a nested
 * list of that version's events. Each row holder drives the nested list with its own
 * VersionEventAdapter. Tapping the label or the bar flips the version through activeEvents,
 * redraws the row and its nested list, and reports onVersionSelected. Toggles inside the nested
 * list are forwarded as onEventSelected with their owning version attached. One
 * OnVersionOptionListener, set via setListener, receives both callbacks.
 */
package com.prilaren.debug.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.R;
import com.prilaren.googleanalysis.debug.bean.VersionEvent;
import com.prilaren.googleanalysis.debug.bean.VersionRecord;

import java.util.List;

public class VersionOptionAdapter extends RecyclerView.Adapter {

    /**
     * Package-private and optional; when null, clicks still toggle state but nothing is reported.
     */
    OnVersionOptionListener listener;

    private List<VersionRecord> records;

    public void setListener(OnVersionOptionListener listener) {
        this.listener = listener;
    }

    public void setRecords(List<VersionRecord> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return records != null ? records.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((VersionOptionHolder) holder).bind(position, records.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_version_option, parent, false);
        return new VersionOptionHolder(itemView);
    }

    public interface OnVersionOptionListener {
        void onVersionSelected(VersionRecord versionRecord);
        void onEventSelected(VersionRecord versionRecord, VersionEvent versionEvent);
    }

    class VersionOptionHolder extends RecyclerView.ViewHolder {

        private TextView versionText;
        private View selectView;
        private RecyclerView eventList;

        /**
         * Created once per holder and reused for whichever version the holder is bound to next.
         */
        private VersionEventAdapter eventAdapter;

        public VersionOptionHolder(@NonNull View itemView) {
            super(itemView);

            versionText = itemView.findViewById(R.id.tv_version);
            selectView = itemView.findViewById(R.id.view_select);
            eventList = itemView.findViewById(R.id.rv_events);

            eventAdapter = new VersionEventAdapter();
            eventList.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.VERTICAL, false));
            ((DefaultItemAnimator) eventList.getItemAnimator()).setSupportsChangeAnimations(false);
            eventList.setAdapter(eventAdapter);
        }

        public void bind(int position, VersionRecord versionRecord) {
            // The label "old_version" is shown as is; any other version gets a "v" prefix, so
            // "1.2" becomes "v1.2".
            String version = "old_version".equals(versionRecord.version) ? versionRecord.version : "v" + versionRecord.version;
            versionText.setText(version);
            selectView.setBackgroundColor(Color.parseColor(versionRecord.active ? "#06B106" : "#838282"));

            // setEvents also redraws the nested list for the newly bound version.
            eventAdapter.setEvents(versionRecord.eventList);

            versionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends label taps to the bar's handler, so both toggle the version the same
                    // way.
                    selectView.callOnClick();
                }
            });

            selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the opposite of the current active flag to activeEvents, so each tap
                    // flips the version.
                    versionRecord.activeEvents(!versionRecord.active);
                    notifyItemChanged(position);
                    // The nested rows are redrawn along with the outer row, so their color bars
                    // are rebound from the current event state.
                    eventAdapter.notifyDataSetChanged();
                    if (listener != null) {
                        listener.onVersionSelected(versionRecord);
                    }
                }
            });

            // Replaced on each bind so that forwarded events carry the version this holder
            // currently shows.
            eventAdapter.setListener(new VersionEventAdapter.OnEventSelectListener() {
                @Override
                public void onEventSelected(VersionEvent versionEvent) {
                    if (listener != null) {
                        listener.onEventSelected(versionRecord, versionEvent);
                    }
                }
            });
        }
    }
}
