/*
 * setData swaps in a whole new list and redraws every row, and a null list shows zero rows. Each
 * row's holder shows one CrashLog and passes events to the single ItemListener. Ticking the box
 * changes the log object itself before the listener hears about it, so the caller only has to save
 * or move the row.
 */
package com.prilaren.crashlog.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.R;
import com.prilaren.crash.bean.CrashLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Crash log rows: exception class, message and time, with a "resolved" box. Ticking the box
 * changes the log's state and reports it; tapping the row reports the log.
 */
public class CrashLogAdapter extends RecyclerView.Adapter {

    private List<CrashLog> data;
    private ItemListener listener;
    /**
     * One formatter serves every row. It uses the device's default locale and time zone, so the
     * same log can show a different time on another device.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public void setData(List<CrashLog> data) {
        this.data = data;
        // A full refresh, because the new list may share nothing with the old one.
        notifyDataSetChanged();
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((CrashLogHolder) holder).bind(position, data.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crash_log, parent, false);
        return new CrashLogHolder(itemView);
    }

    public interface ItemListener {
        void onStateChanged(int position, CrashLog crashLog);

        void onItemClick(int position, CrashLog crashLog);
    }

    /**
     * Inner class, so rows reach the adapter's shared listener and formatter directly.
     */
    class CrashLogHolder extends RecyclerView.ViewHolder {

        private TextView classText;
        private TextView messageText;
        private TextView timeText;
        private CheckBox resolvedBox;

        CrashLogHolder(@NonNull View itemView) {
            super(itemView);
            classText = itemView.findViewById(R.id.tv_class);
            messageText = itemView.findViewById(R.id.tv_message);
            timeText = itemView.findViewById(R.id.tv_time);
            resolvedBox = itemView.findViewById(R.id.cb_resolved);
        }

        /**
         * Holders are reused for other rows, so every view and both listeners are set again on
         * each bind; the position is the one at bind time.
         */
        void bind(int position, CrashLog crashLog) {
            classText.setText(crashLog.exceptionClass);
            messageText.setText(crashLog.message);
            timeText.setText(timeFormat.format(new Date(crashLog.time)));
            // The old listener goes first, so setting the box for this log reports nothing.
            resolvedBox.setOnCheckedChangeListener(null);
            resolvedBox.setChecked(crashLog.resolved);
            resolvedBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The log object is changed directly, so the change stays on that object even
                    // if no listener is set.
                    crashLog.resolved = isChecked;
                    if (listener != null) {
                        listener.onStateChanged(position, crashLog);
                    }
                }
            });
            // The tap listener holds this bind's position and log, and the next bind replaces it.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position, crashLog);
                    }
                }
            });
        }
    }
}
