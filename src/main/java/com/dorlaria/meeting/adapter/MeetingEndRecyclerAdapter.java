/*
 * Shows ended meetings in a RecyclerView, followed by one extra footer row whose look follows a
 * load-more status set by the caller. Every position before the last binds a meeting row with its
 * end time and subject. Tapping a meeting row opens MeetingDetailActivity with that meeting's id
 * and owner name. The caller drives paging: changeMoreStatus switches the footer state, and
 * setItem or addFooterItem replace or extend the list, each rebinding all rows.
 */
package com.dorlaria.meeting.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.chat.util.TimeUtil;
import com.dorlaria.meeting.activity.MeetingDetailActivity;
import com.dorlaria.plugin.beans.gen.MpMeetings;

import java.util.List;

public class MeetingEndRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Footer states passed to changeMoreStatus; any other value leaves the footer as it was last
     * bound.
     */
    public static final int PULLUP_LOAD_MORE = 0;
    public static final int LOADING_MORE = 1;
    public static final int NO_LOAD_MORE = 2;
    private int mLoadMoreStatus = PULLUP_LOAD_MORE;
    /**
     * View types returned by getItemViewType, where only the last position is a footer.
     */
    private static final int TYPE_ITEM = 0;
    //上拉加载
    private static final int TYPE_FOOTER = 1;

    private Context mContext;
    private List<MpMeetings> meetingList;
    private LayoutInflater inflater;
    private LinearLayout.LayoutParams params;

    public MeetingEndRecyclerAdapter(Context mContext, List<MpMeetings> meetingList) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        this.meetingList = meetingList;
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns TYPE_ITEM or TYPE_FOOTER, so one of the two branches always
        // runs.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View convertView = inflater.inflate(R.layout.meeting_end_item, parent, false);
            holder = new MeetingNotEndHolder(convertView);
        } else if (viewType == TYPE_FOOTER) {
            View itemView = inflater.inflate(R.layout.load_more, parent, false);
            holder = new FooterViewHolder(itemView);
            return holder;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Dispatch goes by holder class; the footer is the only position with no meeting in
        // meetingList.
        if (holder instanceof MeetingNotEndHolder) {
            ((MeetingNotEndHolder) holder).end_send_time_tv.setText(TimeUtil.parseTimeNormal(meetingList.get(position).endDate));
            ((MeetingNotEndHolder) holder).end_meeting_title_tv.setText(meetingList.get(position).meetingSubject);
            ((MeetingNotEndHolder) holder).item_rl_end.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MeetingDetailActivity.class);
                    // Concatenating with an empty string sends meetingId as a String extra.
                    intent.putExtra("meetingId", meetingList.get(position).meetingId + "");
                    intent.putExtra("ownerName", meetingList.get(position).ownerName);
                    mContext.startActivity(intent);
                }
            });
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // PULLUP_LOAD_MORE hides the loading layout and sets a hint, LOADING_MORE shows it
            // with another hint, and NO_LOAD_MORE hides it and leaves the text unchanged.
            switch (mLoadMoreStatus) {
                case PULLUP_LOAD_MORE:
                    footerViewHolder.mLoadLayout.setVisibility(View.GONE);
                    footerViewHolder.mTvLoadText.setText("上拉加载更多...");
                    break;
                case LOADING_MORE:
                    footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.mTvLoadText.setText("正加载更多...");
                    break;
                case NO_LOAD_MORE:
                    footerViewHolder.mLoadLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // One more than the meeting count to make room for the footer: 10 meetings give 11 rows,
        // and an empty list still shows the footer alone.
        return meetingList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 10 meetings getItemCount is 11, so position 10 is the footer and positions
        // 0 to 9 are meetings.
        if (position + 1 == getItemCount()) {
            //最后一个应该加载Footer
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Replaces the list without notifying; setItem does the same and then rebinds.
     */
    public void setMeetingList(List<MpMeetings> meetingList) {
        this.meetingList = meetingList;
    }

    public class MeetingNotEndHolder extends RecyclerView.ViewHolder {
        public RelativeLayout item_rl_end;
        public TextView end_send_time_tv;
        public TextView end_meeting_title_tv;

        public MeetingNotEndHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            item_rl_end = (RelativeLayout) itemView.findViewById(R.id.item_rl_end);
            end_meeting_title_tv = (TextView) itemView.findViewById(R.id.end_meeting_title_tv);
            end_send_time_tv = (TextView) itemView.findViewById(R.id.end_send_time_tv);
        }
    }

    /**
     * Stores the footer state and rebinds all rows so the footer redraws with it.
     */
    public void changeMoreStatus(int status) {
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    public void setItem(List<MpMeetings> list) {
        meetingList = list;
        notifyDataSetChanged();
    }

    /**
     * Appends the next page to the current list, which must be modifiable, and rebinds; the footer
     * stays last because it always sits at meetingList.size().
     */
    public void addFooterItem(List<MpMeetings> list) {
        this.meetingList.addAll(list);
        notifyDataSetChanged();
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView mTvLoadText;
        LinearLayout mLoadLayout;
        ProgressBar mPbLoad;

        public FooterViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            mTvLoadText = (TextView) itemView.findViewById(R.id.tvLoadText);
            mLoadLayout = (LinearLayout) itemView.findViewById(R.id.loadLayout);
            mPbLoad = (ProgressBar) itemView.findViewById(R.id.pbLoad);
        }
    }


}
