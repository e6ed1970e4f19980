/*
 * Shows meeting members in a RecyclerView grid, one cell per list entry, each with an avatar and a
 * name. Binding loads the avatar from its path through ImageLoaderUtils, or uses the default
 * avatar drawable when the path is empty. It then brightens the avatar with a color filter. The
 * adapter keeps the list reference passed in, so the item count and the bound data follow that
 * list as it stands.
 */
package com.dorlaria.meeting.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.plugin.beans.gen.MpMeetingMember;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 会议成员Adapter
 */
public class MeetingMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MpMeetingMember> mlist;
    private Context mContext;
    private LayoutInflater mInflater;
    private LinearLayout.LayoutParams params;

    public MeetingMemberAdapter(List<MpMeetingMember> mlist, Context mContext) {
        this.mlist = mlist;
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        params = new LinearLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = mInflater.inflate(R.layout.grid_view_item, parent, false);
        return new GridViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // An empty path gets the default avatar set directly, so a recycled cell does not keep the
        // previous member's picture.
        String path = mlist.get(position).memberAvatar;
        if (!TextUtils.isEmpty(path)) {
            ImageLoaderUtils.loadImage(mContext, ((GridViewHolder) holder).mIcon, path, R.drawable.default_avatar);
        } else {
            ((GridViewHolder) holder).mIcon.setImageResource(R.drawable.default_avatar);
        }
        // An empty or null name clears the text view.
        String name = mlist.get(position).memberName;
        if (!TextUtils.isEmpty(name)) {
            ((GridViewHolder) holder).mName.setText(name);
        } else {
            ((GridViewHolder) holder).mName.setText("");
        }
        // This runs on every bind after either image branch, so each avatar gets the same
        // brightened tint whichever way its image was set.
        changeLight(((GridViewHolder) holder).mIcon, 50);
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    public class GridViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIcon;
        public TextView mName;
        public ImageView rightIcon;

        public GridViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            mIcon = (ImageView) itemView.findViewById(R.id.grid_view_meeting_img_avatar);
            mName = (TextView) itemView.findViewById(R.id.grid_view_user_name_tv);
            rightIcon = (ImageView) itemView.findViewById(R.id.img_message_unread_ban_notice);
        }
    }

    /**
     * Builds a 4x5 color matrix that keeps each channel and adds brightness to red, green and
     * blue, leaving alpha unchanged. With 50, a pixel of (100, 200, 230) becomes (150, 250, 255),
     * because results are clamped to 255.
     */
    private void changeLight(ImageView imageView, int brightness) {
        ColorMatrix cMatrix = new ColorMatrix();
        cMatrix.set(new float[]{1, 0, 0, 0, brightness, 0, 1, 0, 0,
                brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0});
        imageView.setColorFilter(new ColorMatrixColorFilter(cMatrix));
    }

}
