/*
 * Lists meeting rooms by name in a RecyclerView. When a row is tapped, the room for that row is
 * passed to a ChoiceAddressInterface callback if one has been set.
 */
package com.dorlaria.meeting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.plugin.beans.gen.MpMeetingroom;

import java.util.List;

public class MeetingAddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<MpMeetingroom> rooms;
    private LayoutInflater inflater;
    private ChoiceAddressInterface mChoiceAddressInterface;

    /**
     * The given list itself is kept and later appended to by setRoomList, so it must be non-null
     * and modifiable.
     */
    public MeetingAddressAdapter(Context mContext, List<MpMeetingroom> rooms) {
        this.mContext = mContext;
        this.rooms = rooms;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the RecyclerView's layout
        // params without attaching it twice.
        View convertView = inflater.inflate(R.layout.meeting_address_room_item, parent, false);
        return new MeetingAddressHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((MeetingAddressHolder) holder).end_meeting_address_tv.setText(rooms.get(position).roomName);
        ((MeetingAddressHolder) holder).item_rl_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The room is looked up at click time using the position captured at bind time;
                // with no callback set, a tap does nothing.
                if (mChoiceAddressInterface != null) {
                    mChoiceAddressInterface.choiceInterface(rooms.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows; a null list throws here.
        return rooms.size();
    }

    /**
     * Appends to the current list instead of replacing it, then rebinds every row, so passing the
     * same rooms twice shows them twice.
     */
    public void setRoomList(List<MpMeetingroom> rooms) {
        this.rooms.addAll(rooms);
        notifyDataSetChanged();
    }

    public void setmChoiceAddressInterface(ChoiceAddressInterface mChoiceAddressInterface) {
        this.mChoiceAddressInterface = mChoiceAddressInterface;
    }

    /**
     * Callback that receives the room the user picks.
     */
    public interface ChoiceAddressInterface {
        void choiceInterface(MpMeetingroom meetingroom);
    }


    public class MeetingAddressHolder extends RecyclerView.ViewHolder {
        /**
         * The row container, which takes the click.
         */
        RelativeLayout item_rl_end;
        TextView end_meeting_address_tv;

        public MeetingAddressHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            end_meeting_address_tv = (TextView) itemView.findViewById(R.id.end_meeting_address_tv);
            item_rl_end = (RelativeLayout) itemView.findViewById(R.id.item_rl_end);
        }
    }

}
