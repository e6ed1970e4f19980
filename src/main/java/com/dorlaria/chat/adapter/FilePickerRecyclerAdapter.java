/*
 * Draws a directory path history as a row of entries. Each entry shows its title followed by an
 * arrow, except the last one. Clicks and long clicks on an entry go to the supplied
 * IRecycleItemClickListener with its position and HistoryEntry.
 */
package com.dorlaria.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.chat.interfaces.IRecycleItemClickListener;
import com.dorlaria.filepicker.HistoryEntry;

import java.util.List;

/**
 * 历史选择路径地址Adapter
 *
 */
public class FilePickerRecyclerAdapter extends RecyclerView.Adapter<FilePickerRecyclerAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    private Context mContext;
    private List<HistoryEntry> mDatas;
    protected IRecycleItemClickListener mRecycleItemClickListener;

    public FilePickerRecyclerAdapter(Context context, List<HistoryEntry> datas, IRecycleItemClickListener listener) {
        mContext = context;
        mDatas = datas;
        inflater = LayoutInflater.from(mContext);
        mRecycleItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The position is captured at bind time, and the handlers read the entry from mDatas when
        // they fire. If the list changes without a rebind, the handlers therefore read from the
        // changed list.
        final int pos = position;
        if (mRecycleItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mRecycleItemClickListener.onItemClick(v, pos, mDatas.get(pos));
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    mRecycleItemClickListener.onItemLongClick(v, pos, mDatas.get(pos));
                    return true;
                }
            });
        }

        HistoryEntry entry = mDatas.get(pos);
        holder.tvHistory.setText(entry.getTitle());
        //末尾时隐藏
        if (position == mDatas.size() - 1) {
            holder.imgArrow.setVisibility(View.INVISIBLE);
        } else {
            holder.imgArrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the parent's layout params apply and
        // RecyclerView adds the view itself.
        View layout = inflater.inflate(R.layout.item_file_picker_history, parent, false);
        return new MyViewHolder(layout);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty. Binding, however, reads mDatas without a null check.
        return mDatas == null ? 0 : mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvHistory;//路径目录名称
        ImageView imgArrow;

        public MyViewHolder(View view) {
            super(view);
            tvHistory = (TextView) view.findViewById(R.id.text_file_picker_item_history);
            imgArrow = (ImageView) view.findViewById(R.id.img_file_picker_item_history_arrow);

        }

    }

}
