/*
 * Lists RpStruct.ActionAck entries in RecyclerView rows, styled by whether the user has checked
 * each one. Taps report the row position to an optional AckClickListener. Colours come from theme
 * attributes resolved by SiteImageLoader.color with the adapter's context. The icon is chosen from
 * request type and priority, and the time text comes from ErrorMessages.formatEventTime.
 */
package com.zennenor.android.rasmobile.main.acknowledge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.AckItemBinding;

import com.zennenor.android.icm.R;
import com.zennenor.android.rasmobile.util.ErrorMessages;
import com.zennenor.android.rasmobile.util.SiteImageLoader;
import com.zennenor.android.redx.rp.RpStruct;

import java.util.ArrayList;

public final class AcknowledgeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held as passed in; the adapter reads its size and elements directly.
     */
    private final ArrayList<RpStruct.ActionAck> acks;
    private final Context context;
    /**
     * Optional and can be set at any time; while it is null, taps are ignored.
     */
    private AckClickListener listener;

    public final void setListener(AckClickListener listener) {
        this.listener = listener;
    }

    public AcknowledgeAdapter(Context context, ArrayList<RpStruct.ActionAck> acks) {
        this.context = context;
        this.acks = acks;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AckItemBinding binding = AckItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new AckViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((AckViewHolder)holder).bind(this.acks.get(position));
    }

    @Override
    public int getItemCount() {
        return this.acks.size();
    }

    public interface AckClickListener {
        void onAckClick(int position);
    }

    public final class AckViewHolder extends RecyclerView.ViewHolder {

        private final AckItemBinding binding;

        /**
         * The position is read from the holder when the tap happens rather than captured in bind,
         * so a row that moved since binding reports where it is now.
         */
        private void handleClick(AcknowledgeAdapter adapter, AckViewHolder holder, View view) {
            if (adapter.listener != null)
                adapter.listener.onAckClick(holder.getPosition());
        }

        public void bind(RpStruct.ActionAck ack) {

            // Unchecked rows use label06 for the name and label05 for time and device, on
            // backSystem. Checked rows use seperator01 for all three texts, on searchBack. Both
            // branches set every colour because holders are reused, and a skipped colour would
            // carry over from the previous item.
            if (!ack.getIsUserChecked()) {
                binding.eventNameText.setTextColor(SiteImageLoader.INSTANCE.color(context, R.attr.RC_label06));
                int color = SiteImageLoader.INSTANCE.color(context, R.attr.RC_label05);
                binding.eventTimeText.setTextColor(color);
                binding.deviceText.setTextColor(color);
                binding.getRoot().setBackgroundColor(SiteImageLoader.INSTANCE.color(context, R.attr.RC_backSystem));
            } else {
                int color = SiteImageLoader.INSTANCE.color(context, R.attr.RC_seperator01);
                binding.eventNameText.setTextColor(color);
                binding.eventTimeText.setTextColor(color);
                binding.deviceText.setTextColor(color);
                binding.getRoot().setBackgroundColor(SiteImageLoader.INSTANCE.color(context, R.attr.RC_searchBack));
            }

            SiteImageLoader.INSTANCE.setEventIcon(context, ack.getReqType(), ack.getPriority(), binding.eventIcon);
            binding.eventNameText.setText(ack.getEventName());
            binding.eventTimeText.setText(ErrorMessages.INSTANCE.formatEventTime(ack.getEventTime()));
            binding.deviceText.setText(ack.getDevice());
            // Passes this holder so the click reads its current position, not the one at bind
            // time.
            binding.getRoot().setOnClickListener((v) -> handleClick(AcknowledgeAdapter.this, this, v));
        }

        public AckViewHolder(AckItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

}
