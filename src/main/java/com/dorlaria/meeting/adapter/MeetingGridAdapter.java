/*
 * Shows contacts as RecyclerView cells, each with an avatar, a name and a badge chosen from the
 * contact's attribute1 flag. A value of Y or N shows the badge, each with its own drawable, and
 * keeps the avatar fully opaque. Any other value hides the badge and dims the avatar to half
 * opacity. Every avatar also gets a color filter that adds a fixed brightness offset.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.List;

public class MeetingGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<MpContactsV> mlist;
    private LayoutInflater mInflater;
    private LinearLayout.LayoutParams params;

    /**
     * The list is kept by reference and read on every bind, so it must be non-null.
     */
    public MeetingGridAdapter(List<MpContactsV> mlist, Context mContext) {
        this.mlist = mlist;
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = mInflater.inflate(R.layout.grid_view_item, parent, false);
        return new GridViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null or empty avatar URL sets the default avatar directly; otherwise loadImage gets
        // the same default as its placeholder.
        if (!TextUtils.isEmpty(mlist.get(position).contactAvatar)) {
            ImageLoaderUtils.loadImage(mContext, ((GridViewHolder) holder).mIcon, mlist.get(position).contactAvatar, R.drawable.default_avatar);
        } else {
            ((GridViewHolder) holder).mIcon.setImageResource(R.drawable.default_avatar);
        }

        // Each branch sets both badge visibility and alpha because a recycled holder may still
        // carry the state of another contact.
        if (!TextUtils.isEmpty(mlist.get(position).attribute1) && "Y".equals(mlist.get(position).attribute1)) {
            ((GridViewHolder) holder).rightIcon.setVisibility(View.VISIBLE);
            ((GridViewHolder) holder).rightIcon.setBackgroundResource(R.drawable.meeting_access_bg);
            ((GridViewHolder) holder).mIcon.setAlpha(1f);
        } else if (!TextUtils.isEmpty(mlist.get(position).attribute1) && "N".equals(mlist.get(position).attribute1)) {
            ((GridViewHolder) holder).rightIcon.setVisibility(View.VISIBLE);
            ((GridViewHolder) holder).rightIcon.setBackgroundResource(R.drawable.chat_message_remind_ban_notice);
            ((GridViewHolder) holder).mIcon.setAlpha(1f);
        } else {
            ((GridViewHolder) holder).rightIcon.setVisibility(View.INVISIBLE);
            ((GridViewHolder) holder).mIcon.setAlpha(0.5f);
        }

        ((GridViewHolder) holder).mName.setText(mlist.get(position).contactName);
        // Applied on every bind; a brightness of 5 adds 5 to each of R, G and B on the 0–255
        // scale, so a pixel at (100, 100, 100) becomes (105, 105, 105).
        changeLight(((GridViewHolder) holder).mIcon, 5);
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }


    // Adds the brightness offset to the R, G and B channels of the image
    private void changeLight(ImageView imageView, int brightness) {
        // The rows are R, G, B and A; each keeps its own channel at scale 1, the fifth column is
        // the added offset, results are clamped to 0–255, and alpha gets no offset.
        ColorMatrix cMatrix = new ColorMatrix();
        cMatrix.set(new float[]{1, 0, 0, 0, brightness,
                0, 1, 0, 0, brightness,
                0, 0, 1, 0, brightness,
                0, 0, 0, 1, 0});
        imageView.setColorFilter(new ColorMatrixColorFilter(cMatrix));
    }


    /**
     * Holds the three views a cell binds; rightIcon is the badge that attribute1 toggles.
     */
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

}
