/*
 * Shows forward-search results as a RecyclerView with one row per key of a map: key 0 holds
 * contacts and key 1 holds groups. Each row has its own nested RecyclerView, driven by a
 * CommonSearchAdapter that is kept in a field. Because of that, the nested adapters outlive the
 * view holders and are reused across binds and refreshData calls. getItemViewType turns a position
 * into a key, and the create and bind methods branch on that key. The click listener must be set
 * before the bind that builds a nested adapter, since it is passed on only then.
 */
package com.dorlaria.contact.adapter;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlaria.R;
import com.dorlaria.contact.widget.AutoLinearLayoutManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ForwardSearchAdapter extends RecyclerView.Adapter{
    protected CommonSearchAdapter contactsAdapter;      //联系人adapter
    protected CommonSearchAdapter groupAdapter;         //群adapter
    protected Context context;
    /**
     * Keys are view types and values are the items for that row. The initial empty map is replaced
     * by the constructor argument; if that argument is null, getItemCount reports no rows.
     */
    protected Map<Integer, List<Object>> data = new HashMap<>();    //联系人ViewType -> 0， 群ViewType -> 1
    protected View.OnClickListener onClickListener;

    public ForwardSearchAdapter(Context context, Map<Integer, List<Object>> data){
        this.context = context;
        this.data = data;
    }

    /**
     * Only nested adapters created after this call receive the listener; adapters already built
     * keep whatever they had.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Only view types 0 and 1 inflate a layout, and the holder stores its recycler_view in the
        // field matching the type.
        if( viewType == 0 || viewType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.item_forward_search, null, false);
        }
        return new ForwardSearchViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder != null && holder instanceof ForwardSearchViewHolder) {
            ForwardSearchViewHolder forwardSearchViewHolder = (ForwardSearchViewHolder) holder;
            // The type is recomputed from the position rather than read from the holder, so it
            // follows the current map's key order.
            int viewType = getItemViewType(position);
            if(viewType == 0){//联系人
                List<Object> list = data.get(viewType);
                if (list != null && list.size() > 0) {
                    // The nested adapter is built once, on the first bind with a non-empty list.
                    // Later binds reuse it through refreshData, an empty list included. A missing
                    // list leaves the row as it was last bound.
                    if (contactsAdapter == null) {
                        contactsAdapter = new CommonSearchAdapter(context, list, viewType);
                        if (onClickListener != null) {
                            contactsAdapter.setOnClickListener(onClickListener);
                        }
                        forwardSearchViewHolder.contactsRecyclerView.setAdapter(contactsAdapter);
                        forwardSearchViewHolder.contactsRecyclerView.setHasFixedSize(true);
                        forwardSearchViewHolder.contactsRecyclerView.setLayoutManager(new AutoLinearLayoutManager(context));
                        forwardSearchViewHolder.contactsRecyclerView.setItemAnimator(new DefaultItemAnimator());
                    } else {
                        contactsAdapter.refreshData(list);
                    }
                } else if (list != null && contactsAdapter != null) {
                    contactsAdapter.refreshData(list);
                }
            }else if(viewType == 1){//群
                List<Object> list = data.get(viewType);
                if (list != null && list.size() > 0) {
                    if (groupAdapter == null) {
                        groupAdapter = new CommonSearchAdapter(context, list, viewType);
                        if (onClickListener != null) {
                            groupAdapter.setOnClickListener(onClickListener);
                        }
                        forwardSearchViewHolder.groupsRecyclerView.setAdapter(groupAdapter);
                        forwardSearchViewHolder.groupsRecyclerView.setHasFixedSize(true);
                        forwardSearchViewHolder.groupsRecyclerView.setLayoutManager(new AutoLinearLayoutManager(context));
                        forwardSearchViewHolder.groupsRecyclerView.setItemAnimator(new DefaultItemAnimator());
                    } else {
                        groupAdapter.refreshData(list);
                    }
                } else if (list != null && groupAdapter != null) {
                    groupAdapter.refreshData(list);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // There is one row per map key, so a map with both keys gives two rows and a map with only
        // key 1 gives one.
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the key found at index position in the key set's iteration order. For example,
        // keys {0, 1} give type 0 at position 0 and type 1 at position 1. A position past the last
        // key falls back to the base type, which is 0.
        int pos = 0;
        Set<Integer> sets = data.keySet();
        for(Integer integer : sets){
            if(pos == position){
                return integer;
            }
            pos++;
        }
        return super.getItemViewType(position);
    }

    /**
     * Swaps the whole map and rebinds every row; the cached nested adapters survive and receive
     * the new lists during those binds.
     */
    public void refreshData(Map<Integer, List<Object>> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public class ForwardSearchViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView contactsRecyclerView;
        public RecyclerView groupsRecyclerView;

        /**
         * Only the field matching viewType is set and the other stays null; onBindViewHolder reads
         * only the field for the same type.
         */
        public ForwardSearchViewHolder(View itemView, int viewType) {
            super(itemView);
            if(viewType == 0){
                contactsRecyclerView = (RecyclerView)itemView.findViewById(R.id.recycler_view);
            }else if(1 == viewType){
                groupsRecyclerView = (RecyclerView)itemView.findViewById(R.id.recycler_view);
            }
        }
    }
}
