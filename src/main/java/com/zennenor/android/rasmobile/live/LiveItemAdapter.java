/*
 * A RecyclerView adapter that shows each LiveEvent's title in an AudioFileItemBinding row. When a
 * row is tapped, it passes that event's id to an ItemClickListener. The list given to the
 * constructor is read directly, so its size and order set the row count and binding.
 */
package com.zennenor.android.rasmobile.live;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.AudioFileItemBinding;

import model.LiveEvent;

import java.util.ArrayList;

public final class LiveItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held as passed in; callers that change it must notify the adapter so the rows stay in step.
     */
    private final ArrayList<LiveEvent> items;
    /**
     * Called on every tap without a null check, so it must not be null.
     */
    private final ItemClickListener clickListener;

    public LiveItemAdapter(ArrayList<LiveEvent> items, ItemClickListener clickListener) {
        super();
        this.items = items;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AudioFileItemBinding binding = AudioFileItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new LiveItemViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((LiveItemViewHolder)holder).bind(this.items.get(position));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public interface ItemClickListener {
        void onItemClick(String id);
    }

    /**
     * An inner class, so its click handler can reach the owning adapter's listener through
     * LiveItemAdapter.this.
     */
    public final class LiveItemViewHolder extends RecyclerView.ViewHolder {
        private final AudioFileItemBinding binding;

        private void handleClick(LiveItemAdapter adapter, LiveEvent audioFile, View view) {
            adapter.clickListener.onItemClick(audioFile.getId());
        }

        @SuppressLint("ClickableViewAccessibility")
        public void bind(LiveEvent audioFile) {
            this.binding.audioFileText.setText(audioFile.getTitle());
            // The listener is replaced on each bind, so a recycled row reports the id of the event
            // it now shows.
            this.binding.getRoot().setOnClickListener((v) -> handleClick(LiveItemAdapter.this, audioFile, v));
        }

        public LiveItemViewHolder(AudioFileItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

}
