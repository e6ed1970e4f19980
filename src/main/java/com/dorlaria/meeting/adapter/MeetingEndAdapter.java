/*
 * Supplies an AdapterView with meeting rows that show the subject and the formatted begin time.
 * Each row's holder is stored in the view tag so that recycled rows skip the view lookups.
 */
package com.dorlaria.meeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.meeting.util.MessageHandlerUtil;
import com.dorlaria.plugin.beans.gen.MpMeetings;
import com.dorlaria.utils.TimeUtils;

import java.util.List;

public class MeetingEndAdapter extends BaseAdapter {
    private Context mContext;
    private List<MpMeetings> meetingList;
    private LayoutInflater inflater;

    public MeetingEndAdapter(Context mContext, List<MpMeetings> meetingList) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        this.meetingList = meetingList;
    }

    @Override
    public int getCount() {
        return meetingList.size();
    }

    @Override
    public Object getItem(int position) {
        return meetingList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MeetingNotEndHolder holder;
        // A row is inflated and its TextViews looked up only when no recycled view is given; a
        // recycled view already carries its holder in its tag.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.meeting_end_item, parent, false);
            holder = new MeetingNotEndHolder();
            holder.end_meeting_title_tv = (TextView) convertView.findViewById(R.id.end_meeting_title_tv);
            holder.end_send_time_tv = (TextView) convertView.findViewById(R.id.end_send_time_tv);
            convertView.setTag(holder);
        } else {
            holder = (MeetingNotEndHolder) convertView.getTag();
        }

        // TimeUtils turns beginDate into a display Date, its milliseconds are formatted by
        // MessageHandlerUtil, and the result becomes the time text.
        holder.end_send_time_tv.setText(MessageHandlerUtil.turnToTime(TimeUtils.getDisplayDate(meetingList.get(position).beginDate).getTime()));
        holder.end_meeting_title_tv.setText(meetingList.get(position).meetingSubject);

        return convertView;
    }

    public class MeetingNotEndHolder {
        public TextView end_send_time_tv;
        public TextView end_meeting_title_tv;
    }

    /**
     * Only swaps the list reference; rows update once notifyDataSetChanged is called.
     */
    public void setMeetingList(List<MpMeetings> meetingList) {
        this.meetingList = meetingList;
    }
}
