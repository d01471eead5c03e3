/*
 * Lists the events of one version as rows that toggle on click. Each row shows the event name, a
 * color bar for its active flag, and a bottom divider on the last row only. A click flips the
 * VersionEvent's active field in place, redraws that row, and then tells the listener set through
 * setListener. setEvents replaces the list and redraws all rows.
 */
package com.prilaren.debug.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.R;
import com.prilaren.googleanalysis.debug.bean.VersionEvent;

import java.util.List;

public class VersionEventAdapter extends RecyclerView.Adapter {

    private List<VersionEvent> events;
    private OnEventSelectListener listener;

    /**
     * True only when position is the final index. It is false for a null list, and an empty list
     * gives -1, which no position matches.
     */
    public boolean isLast(int position) {
        return events != null && events.size() - 1 == position;
    }

    public void setListener(OnEventSelectListener listener) {
        this.listener = listener;
    }

    public void setEvents(List<VersionEvent> events) {
        this.events = events;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return events != null ? events.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((EventOptionHolder) holder).bind(position, events.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_option, parent, false);
        return new EventOptionHolder(itemView);
    }

    public interface OnEventSelectListener {
        void onEventSelected(VersionEvent versionEvent);
    }

    class EventOptionHolder extends RecyclerView.ViewHolder {

        private TextView eventText;
        private View selectView;
        private View bottomLine;

        public EventOptionHolder(@NonNull View itemView) {
            super(itemView);
            eventText = itemView.findViewById(R.id.tv_event);
            selectView = itemView.findViewById(R.id.view_select);
            bottomLine = itemView.findViewById(R.id.view_line_bottom);
        }

        public void bind(int position, VersionEvent versionEvent) {
            eventText.setText(versionEvent.event);
            // The bar color follows the active flag: one color when active, another when not.
            selectView.setBackgroundColor(Color.parseColor(versionEvent.active ? "#06B106" : "#838282"));
            bottomLine.setVisibility(isLast(position) ? View.VISIBLE : View.GONE);
            // A new click listener replaces the previous one on each bind, because holders are
            // reused for other rows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mutates the shared VersionEvent object, so the caller's list holds the new
                    // state.
                    versionEvent.active = !versionEvent.active;
                    // Rebinds just this row so its color bar picks up the flipped flag.
                    notifyItemChanged(position);
                    // The listener is optional; without one the toggle still happens but nothing
                    // is reported.
                    if (listener != null) {
                        listener.onEventSelected(versionEvent);
                    }
                }
            });
        }
    }
}
