/*
 * Default load-more footer: the constructor finds the container, progress bar and text in the
 * inflated footer layout, and bindDateView restyles them from the adapter's load state each time
 * the footer binds. Only the error state installs a click handler, which retries by calling the
 * adapter's load-more listener; the loading and last states clear it.
 */
package com.dorlaria.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlaria.R;

public class DefaultBottomViewHolder<T> extends RecyclerView.ViewHolder {

    private final TextView content;
    private final ProgressBar pb;
    private final LinearLayout container;

    public DefaultBottomViewHolder(View itemView) {

        super(itemView);
        container = (LinearLayout) itemView.findViewById(R.id.footer_container);
        pb = (ProgressBar) itemView.findViewById(R.id.progressbar);
        content = (TextView) itemView.findViewById(R.id.content);
    }

    /**
     * Any state other than the three constants changes nothing. The loading case shows the text
     * but leaves the container's visibility as it was. It returns this holder so the adapter can
     * keep it.
     */
    public RecyclerView.ViewHolder bindDateView(final ILoadMoreEven even) {
        // Captured now, so a retry tap uses the listener that was set when the footer was bound.
        final ILoadMoreEven.OnLoadMoreListener loadMoreListener = even.getLoadMoreListener();
        switch (even.getLoadState()) {
            case ILoadMoreEven.STATE_LOADING:
                content.setVisibility(View.VISIBLE);
                content.setText(R.string.text_load_more);
                container.setOnClickListener(null);
                pb.setVisibility(View.VISIBLE);
                break;
            case ILoadMoreEven.STATE_LASTED:
                pb.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
                container.setOnClickListener(null);
                content.setText(R.string.text_no_more);
                break;
            case ILoadMoreEven.STATE_ERROR:
                container.setVisibility(View.VISIBLE);
                pb.setVisibility(View.GONE);
                content.setText(R.string.text_load_error);
                // Tapping the error footer switches it back to the loading look and asks the
                // adapter's listener for the page again.
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The retry leaves the adapter's loadState unchanged; the footer only
                        // looks like it is loading until it binds again.
                        content.setText(R.string.text_load_more);
                        pb.setVisibility(View.VISIBLE);
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                    }
                });
                break;
            default:
                break;
        }

        return this;
    }
}
