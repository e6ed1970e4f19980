/*
 * Lists meetings that have not ended, binding each MpMeetings entry to a row and adding one
 * load-more footer after the last meeting. The status given at construction applies to every row:
 * pending meetings hide the enter button, and others show it and forward clicks to the
 * OnClickEnterMeetingInterface registered through setEnterMeetingInterface. Tapping a row opens
 * MeetingDetailActivity for that meeting. Paging code drives the footer through changeMoreStatus
 * and supplies data through setItem, addFooterItem or setMeetingList, all of which act on the
 * single list reference the adapter holds.
 */
package com.dorlaria.meeting.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.chat.util.TimeUtil;
import com.dorlaria.meeting.activity.MeetingDetailActivity;
import com.dorlaria.plugin.beans.gen.MpMeetings;

import java.util.Date;
import java.util.List;

/**
 * 未结束会议列表adapter
 */
public class MeetingNotEndAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MpMeetings> meetingList;
    private Context mContext;
    private String status;
    private LayoutInflater inflater;
    private LinearLayout.LayoutParams params;
    /**
     * Rows use TYPE_ITEM, and only the last position uses TYPE_FOOTER.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * These are the footer states accepted by changeMoreStatus. The adapter starts in
     * PULLUP_LOAD_MORE, so the footer shows the pull-up hint until told otherwise.
     */
    public final static int PULLUP_LOAD_MORE = 0;
    public final static int LOADING_MORE = 1;
    public final static int NO_LOAD_MORE = 2;
    private int mLoadMoreStatus = PULLUP_LOAD_MORE;

    public MeetingNotEndAdapter(Context context, List<MpMeetings> meetingList, String status) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.meetingList = meetingList;
        this.status = status;
        params = new LinearLayout.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
    }

    /**
     * 进入会议接口
     */
    public interface OnClickEnterMeetingInterface {
        void enterMeeting(long id, String sourceMeetingId, String sourceMeetingPwd);

    }

    /**
     * Null until setEnterMeetingInterface is called; clicks on the enter button do nothing while
     * it is null.
     */
    private OnClickEnterMeetingInterface enterMeetingInterface;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View convertView = inflater.inflate(R.layout.meeting_not_end_item, parent, false);
            return new MeetingNotEndHolder(convertView);
        } else if (viewType == TYPE_FOOTER) {
            View itemView = inflater.inflate(R.layout.load_more, parent, false);
            return new FooterViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Row and footer holders are told apart by class rather than by view type. Rows index
        // straight into meetingList because the footer is always the last position.
        if (holder instanceof MeetingNotEndHolder) {
            ((MeetingNotEndHolder) holder).meeting_dur_time_tv.setText(TimeUtil.turnToHour(meetingList.get(position).duration));
            ((MeetingNotEndHolder) holder).meeting_number_tv.setText(meetingList.get(position).meetingCount + "人");
            // A null creation date clears the send-time text.
            Date date = meetingList.get(position).creationDate;
            if (date != null) {
                String sendTime = TimeUtil.parseTimeNormal(date.getTime());
                ((MeetingNotEndHolder) holder).send_time_tv.setText(sendTime + "发布");
            } else {
                ((MeetingNotEndHolder) holder).send_time_tv.setText("");
            }
            ((MeetingNotEndHolder) holder).meeting_title_tv.setText(meetingList.get(position).meetingSubject);
            ((MeetingNotEndHolder) holder).send_meeting_tv.setText("召集人:" + meetingList.get(position).ownerName);
            ((MeetingNotEndHolder) holder).meeting_begin_time_tv.setText(TimeUtil.parseTimeNormal(meetingList.get(position).beginDate) + "开始");
            // A null or empty status skips both branches, leaving the button's visibility and
            // listener as the layout or an earlier binding left them. "PENDING" is compared
            // case-sensitively, so any other non-empty value, including lower-case "pending",
            // shows the button.
            if (!TextUtils.isEmpty(status)) {
                if (status.equals("PENDING")) {//等待中
                    ((MeetingNotEndHolder) holder).into_meeting_btn.setVisibility(View.GONE);
                } else {//进行中
                    ((MeetingNotEndHolder) holder).into_meeting_btn.setVisibility(View.VISIBLE);
                    ((MeetingNotEndHolder) holder).into_meeting_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The meeting is read from meetingList at the bound position when the
                            // click happens. Its id, source meeting id and password are passed to
                            // the callback.
                            if (enterMeetingInterface != null) {
                                enterMeetingInterface.enterMeeting(meetingList.get(position).meetingId, meetingList.get(position).sourceMeetingId, meetingList.get(position).sourceMeetingPwd);
                            }
                        }
                    });
                }
            }
            ((MeetingNotEndHolder) holder).item_click_meeting_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The meeting id travels as a string extra, built by appending an empty
                    // string, alongside the owner's name.
                    Intent intent = new Intent(mContext, MeetingDetailActivity.class);
                    intent.putExtra("meetingId", meetingList.get(position).meetingId + "");
                    intent.putExtra("ownerName", meetingList.get(position).ownerName);
                    mContext.startActivity(intent);
                }
            });
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // A status other than the three constants matches no case and leaves the footer as it
            // was.
            switch (mLoadMoreStatus) {
                case PULLUP_LOAD_MORE: // 表示正在显示
                    footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.mTvLoadText.setText("上拉加载更多...");
                    break;
                case LOADING_MORE: // 表示正在加载
                    footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.mTvLoadText.setText("正加载更多...");
                    break;
                case NO_LOAD_MORE: // 表示没有更多数据了
                    footerViewHolder.mLoadLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // One extra slot holds the footer: with 3 meetings the count is 4, and with an empty list
        // the footer is the only item.
        return meetingList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer. With 3 meetings, position 3 gives 3 + 1 == 4 and
        // returns TYPE_FOOTER, while positions 0 to 2 are rows.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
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


    /**
     * A full refresh is needed because the footer's state is read at bind time. Pass one of the
     * three footer constants, for example LOADING_MORE while a page is being fetched and
     * NO_LOAD_MORE to hide the footer once there is no more data.
     */
    public void changeMoreStatus(int status) {
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }


    public class MeetingNotEndHolder extends RecyclerView.ViewHolder {
        /**
         * 会议总时长
         */
        public TextView meeting_dur_time_tv;
        /**
         * 与会人数
         */
        public TextView meeting_number_tv;
        /**
         * 发送会议的时间
         */
        public TextView send_time_tv;
        /**
         * 会议的标题
         */
        public TextView meeting_title_tv;
        /**
         * 发送会议的人
         */
        public TextView send_meeting_tv;
        /**
         * 进入会议
         */
        public Button into_meeting_btn;
        /**
         * 会议开始时间
         */
        public TextView meeting_begin_time_tv;


        public RelativeLayout item_click_meeting_rl;

        public MeetingNotEndHolder(View convertView) {
            super(convertView);
            initView(convertView);
        }

        private void initView(View convertView) {
            meeting_title_tv = (TextView) convertView.findViewById(R.id.meeting_title_tv);
            send_time_tv = (TextView) convertView.findViewById(R.id.send_time_tv);
            send_meeting_tv = (TextView) convertView.findViewById(R.id.send_meeting_tv);
            meeting_number_tv = (TextView) convertView.findViewById(R.id.meeting_number_tv);
            meeting_dur_time_tv = (TextView) convertView.findViewById(R.id.meeting_dur_time_tv);
            into_meeting_btn = (Button) convertView.findViewById(R.id.into_meeting_btn);
            item_click_meeting_rl = (RelativeLayout) convertView.findViewById(R.id.item_click_meeting_rl);
            meeting_begin_time_tv = (TextView) convertView.findViewById(R.id.meeting_begin_time_tv);
        }
    }

    /**
     * 更新Item
     */
    public void setItem(List<MpMeetings> meetingList) {
        // Swaps in a new list reference and rebinds every row, so later addFooterItem calls append
        // to this list.
        this.meetingList = meetingList;
        notifyDataSetChanged();
    }

    /**
     * 追加会议并刷新列表
     *
     * @param meetingList
     */
    public void addFooterItem(List<MpMeetings> meetingList) {
        // Appends in place to the held list, which is the same object the caller passed in
        // earlier, so that caller's list grows too. The held list must support addAll.
        this.meetingList.addAll(meetingList);
        notifyDataSetChanged();
    }

    public void setMeetingList(List<MpMeetings> meetingList) {
        // Replaces the list without notifying the RecyclerView. A notify call must follow before
        // the next layout so the item count and bound rows match the new list.
        this.meetingList = meetingList;
    }

    public void setEnterMeetingInterface(OnClickEnterMeetingInterface enterMeetingInterface) {
        this.enterMeetingInterface = enterMeetingInterface;
    }
}
