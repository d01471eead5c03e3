/*
 * Shows recorded events in a RecyclerView, one row per EventRecord with its event text and a time
 * of day. setRecords swaps in the whole list and redraws every row. onCreateViewHolder inflates
 * each row holder, and onBindViewHolder fills it through bind.
 */
package com.prilaren.debug.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.R;
import com.prilaren.googleanalysis.debug.bean.EventRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EventRecordAdapter extends RecyclerView.Adapter {

    private List<EventRecord> records;
    /**
     * One formatter is shared by every row. It uses a 24-hour clock with no date part and a
     * trailing space, so a record at 14:05:09 shows as "14:05:09 " whatever its day.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss ");

    /**
     * The caller's list reference is kept as given, not copied, so later edits to that list only
     * show after another notify call.
     */
    public void setRecords(List<EventRecord> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list, as before setRecords is first called, counts as zero rows.
        return records != null ? records.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((EventRecordHolder) holder).bind(records.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_record, parent, false);
        return new EventRecordHolder(itemView);
    }

    class EventRecordHolder extends RecyclerView.ViewHolder {

        private TextView eventText;
        private TextView timeText;

        public EventRecordHolder(@NonNull View itemView) {
            super(itemView);
            eventText = itemView.findViewById(R.id.tv_event);
            timeText = itemView.findViewById(R.id.tv_time);
        }

        public void bind(EventRecord eventRecord) {
            eventText.setText(eventRecord.event);
            // recordTime is read as milliseconds since the epoch, as Date(long) expects.
            timeText.setText(timeFormat.format(new Date(eventRecord.recordTime)));
        }
    }
}
