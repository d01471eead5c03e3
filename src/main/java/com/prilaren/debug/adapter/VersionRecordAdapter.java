/*
 * Shows versions as checkbox rows and keeps the set of checked versions inside the adapter, so
 * check state survives row recycling. Tapping anywhere on a row toggles its checkbox. That adds or
 * removes the version from the set and then reports the new state to the optional listener. Only
 * the last row shows a bottom divider.
 */
package com.prilaren.debug.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.R;
import com.prilaren.googleanalysis.debug.bean.VersionRecord;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VersionRecordAdapter extends RecyclerView.Adapter {

    private List<VersionRecord> records;
    private OnVersionCheckListener listener;
    /**
     * Holds the checked versions, matched by VersionRecord's equals and hashCode. setRecords does
     * not clear it.
     */
    private final Set<VersionRecord> checkedRecords = new HashSet<>();

    /**
     * True only for the final index; false for a null list, and an empty list gives -1, which no
     * position matches.
     */
    public boolean isLast(int position) {
        return records != null && records.size() - 1 == position;
    }

    public void setRecords(List<VersionRecord> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    public void setListener(OnVersionCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return records != null ? records.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((VersionFilterHolder) holder).bind(position, records.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_version_filter, parent, false);
        return new VersionFilterHolder(itemView);
    }

    public interface OnVersionCheckListener {
        void onChecked(VersionRecord versionRecord, boolean checked);
    }

    class VersionFilterHolder extends RecyclerView.ViewHolder {

        private TextView versionText;
        private CheckBox checkBox;
        private View bottomLine;

        public VersionFilterHolder(@NonNull View itemView) {
            super(itemView);
            versionText = itemView.findViewById(R.id.tv_version);
            checkBox = itemView.findViewById(R.id.cb_select);
            bottomLine = itemView.findViewById(R.id.view_line_bottom);
        }

        public void bind(int position, VersionRecord versionRecord) {
            // "old_version" stays as is; any other version gets a "v" prefix, so "2.0" shows as
            // "v2.0".
            String version = "old_version".equals(versionRecord.version) ? versionRecord.version : "v" + versionRecord.version;
            versionText.setText(version);
            bottomLine.setVisibility(isLast(position) ? View.VISIBLE : View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // performClick toggles the checkbox, so a row tap goes through the same
                    // checked-change path as a direct tap.
                    checkBox.performClick();
                }
            });
            // Detaching the old listener first stops setChecked below from firing it. Otherwise it
            // would add or remove the previously bound version and send a spurious callback.
            checkBox.setOnCheckedChangeListener(null);
            // Check state comes from the set, not from the view, because a recycled view may last
            // have shown another version.
            checkBox.setChecked(checkedRecords.contains(versionRecord));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Adding an existing entry or removing a missing one leaves the set unchanged,
                    // so repeated events keep it consistent.
                    if (isChecked) {
                        checkedRecords.add(versionRecord);
                    } else {
                        checkedRecords.remove(versionRecord);
                    }
                    // Every change is reported, including those started by a row tap through
                    // performClick.
                    if (listener != null) {
                        listener.onChecked(versionRecord, isChecked);
                    }
                }
            });
        }
    }
}
