/*
 * Passes every RecyclerView call straight to one wrapped adapter, so a list built through Builder
 * shows exactly the wrapped adapter's rows, view types and count. Builder.with keeps the given
 * adapter and build wraps it. Positions are therefore never shifted: position n here is position n
 * in the wrapped adapter.
 */
package com.video.videostatus;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Wraps a list adapter so that Facebook native-ad rows can sit between its rows. The ad network
 * serves no native ads here, so every row is the wrapped adapter's own.
 */
public class FBNativeAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    private FBNativeAdAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        this.adapter = adapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        adapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // The count is the wrapped count with nothing added, which is why onBindViewHolder and
        // getItemViewType can forward each position unchanged.
        return adapter.getItemCount();
    }

    public static class Builder {
        private RecyclerView.Adapter adapter;

        private Builder(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
        }

        public static Builder with(String placementId, RecyclerView.Adapter adapter) {
            return new Builder(adapter);
        }

        /**
         * The builder holds a raw-typed adapter, and passing it to the generic constructor is the
         * unchecked conversion suppressed here.
         */
        @SuppressWarnings("unchecked")
        public FBNativeAdAdapter build() {
            return new FBNativeAdAdapter(adapter);
        }
    }
}
