/*
 * Shows group invitations and applications in a ListView, one row per MpGroupInvitation with a
 * name, a date, remark text and either accept/reject buttons or a status label. getView reuses
 * rows through a holder kept as the view's tag and fills it from the list item. Which name is
 * shown depends on invitationType, and the date format depends on whether the year matches the one
 * captured when the adapter was built. The remark is split at its first newline. Button taps go to
 * an IGroupInvitationBtnClickListener with the invitation and position, and
 * notifyDataSetChanged(View, invitation) redraws just one row's buttons after its status changes.
 */
package com.dorlaria.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpGroupInvitation;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class GroupInvitationAdapter extends BaseAdapter {
    /**
     * 上下文
     */
    private Context mContext;
    private List<MpGroupInvitation> list = new ArrayList<>();
    /**
     * 按钮事件监听
     */
    IGroupInvitationBtnClickListener btnClickListner;
    /**
     * 年份
     */
    private SimpleDateFormat sdfYear;
    /**
     * The year the adapter was created, as "yyyy" text; it is never recomputed, so every later row
     * is compared against that year.
     */
    private String currentYear;
    /**
     * 当年的日期格式
     */
    private SimpleDateFormat sfMonthDate;
    /**
     * 非当年的年月日日期格式
     */
    private SimpleDateFormat sfDate;

    public GroupInvitationAdapter(Context con, List<MpGroupInvitation> list, IGroupInvitationBtnClickListener listener) {
        mContext = con;
        this.list = list;
        btnClickListner = listener;
        // All three formatters use the default locale and time zone, and currentYear uses the same
        // yyyy pattern as each row's year, so the two strings compare directly.
        sdfYear = new SimpleDateFormat("yyyy");
        currentYear = sdfYear.format(TimeUtils.newDate());
        sfMonthDate = new SimpleDateFormat("MM-dd HH:mm");
        sfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MemberViewHolder viewHolder = null;
        // Only a new row inflates the layout and looks up its views; a reused convertView gets its
        // holder back from the tag set here.
        if (convertView == null) {
            viewHolder = new MemberViewHolder();
            // With a null parent and attachToRoot false, the row root's XML layout params are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group_invitation, null, false);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.txt_group_invitation_name);
            viewHolder.tvRemark = (TextView) convertView.findViewById(R.id.txt_group_invitation_remark);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.txt_group_invitation_content);
            viewHolder.tvDate = (TextView) convertView.findViewById(R.id.txt_group_invitation_date);
            viewHolder.imageAvatar = (ImageView) convertView.findViewById(R.id.img_group_invitation_avatar);
            viewHolder.tvAccept = (TextView) convertView.findViewById(R.id.text_group_invitation_aaccept);
            viewHolder.tvReject = (TextView) convertView.findViewById(R.id.text_group_invitation_reject);
            viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.text_group_invitation_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MemberViewHolder) convertView.getTag();
        }

        final MpGroupInvitation invitation = list.get(position);
        // APPLY rows show invitationToName and INVITATION rows show invitationFromName, both types
        // matched ignoring case; any other, empty or null type, or an empty name, hides the name
        // view.
        if (!StringUtils.isNullOrEmpty(invitation.invitationType)) {
            if (invitation.invitationType.equalsIgnoreCase("APPLY")) {
                if (!StringUtils.isNullOrEmpty(invitation.invitationToName)) {
                    viewHolder.tvName.setVisibility(View.VISIBLE);
                    viewHolder.tvName.setText(invitation.invitationToName);
                } else {
                    viewHolder.tvName.setVisibility(View.GONE);
                }
            } else if (invitation.invitationType.equalsIgnoreCase("INVITATION")) {
                if (!StringUtils.isNullOrEmpty(invitation.invitationFromName)) {
                    viewHolder.tvName.setVisibility(View.VISIBLE);
                    viewHolder.tvName.setText(invitation.invitationFromName);
                } else {
                    viewHolder.tvName.setVisibility(View.GONE);
                }
            } else {
                viewHolder.tvName.setVisibility(View.GONE);
            }
        } else {
            viewHolder.tvName.setVisibility(View.GONE);
        }

        // The converted date is written back onto the list item, replacing the stored value, and
        // each later bind of the row passes that stored value through getDisplayDate again.
        invitation.invitationDate = TimeUtils.getDisplayDate(invitation.invitationDate);
        // A date within currentYear shows as MM-dd HH:mm; any other year shows as yyyy-MM-dd
        // HH:mm.
        String invitationYear = sdfYear.format(invitation.invitationDate);
        if (currentYear.equalsIgnoreCase(invitationYear)) {
            viewHolder.tvDate.setText(sfMonthDate.format(invitation.invitationDate));
        } else {
            viewHolder.tvDate.setText(sfDate.format(invitation.invitationDate));
        }
        // 设置邀请通知内容：理由与邀请说明, 进群邀请
        if (!StringUtils.isNullOrEmpty(invitation.invitationRemark)) {
            // 邀请说明文本与理由文本通过换行隔开，若文本没有换行则默认理由文本
            if (invitation.invitationRemark.contains("\n")) {
                // Only the first newline splits: "a\nb\nc" gives remark "a" and content "b\nc",
                // and the split newline belongs to neither part.
                String remark = invitation.invitationRemark.substring(0, invitation.invitationRemark.indexOf("\n"));
                String content = invitation.invitationRemark.substring(invitation.invitationRemark.indexOf("\n") + 1, invitation.invitationRemark.length());
                // Both lines are shown only when both parts are non-empty. For input like "\nb" or
                // "a\n", only the non-empty part goes into tvRemark.
                if (!StringUtils.isNullOrEmpty(remark) || !StringUtils.isNullOrEmpty(content)) {
                    if (StringUtils.isNullOrEmpty(remark) && !StringUtils.isNullOrEmpty(content)) {
                        viewHolder.tvRemark.setVisibility(View.VISIBLE);
                        viewHolder.tvContent.setVisibility(View.GONE);
                        viewHolder.tvRemark.setText(content);
                    } else if (!StringUtils.isNullOrEmpty(remark) && StringUtils.isNullOrEmpty(content)) {
                        viewHolder.tvRemark.setVisibility(View.VISIBLE);
                        viewHolder.tvContent.setVisibility(View.GONE);
                        viewHolder.tvRemark.setText(remark);
                    } else {
                        viewHolder.tvRemark.setVisibility(View.VISIBLE);
                        viewHolder.tvContent.setVisibility(View.VISIBLE);
                        viewHolder.tvContent.setText(content);
                        viewHolder.tvRemark.setText(remark);
                    }
                } else {
                    // Reached only when the remark is exactly "\n", making both parts empty; the
                    // raw text then goes into tvRemark.
                    viewHolder.tvRemark.setVisibility(View.VISIBLE);
                    viewHolder.tvContent.setVisibility(View.GONE);
                    viewHolder.tvRemark.setText(invitation.invitationRemark);
                }
            } else {
                // Text without a newline is shown whole in tvRemark, and the content line is
                // hidden.
                viewHolder.tvRemark.setVisibility(View.VISIBLE);
                viewHolder.tvContent.setVisibility(View.GONE);
                viewHolder.tvRemark.setText(invitation.invitationRemark);
            }
        } else {
            // Both text views are hidden explicitly because a reused row may still show them from
            // an earlier invitation.
            viewHolder.tvContent.setVisibility(View.GONE);
            viewHolder.tvRemark.setVisibility(View.GONE);
        }

        // Statuses compare ignoring case: PENDING shows both buttons, ACCEPT and REJECT hide them
        // and show their status string, and anything else, including empty or null, hides all
        // three; notifyDataSetChanged(View, MpGroupInvitation) repeats this block and must be kept
        // matching.
        if (!StringUtils.isNullOrEmpty(invitation.invitationStatus) && invitation.invitationStatus.equalsIgnoreCase("PENDING")) {
            viewHolder.tvReject.setVisibility(View.VISIBLE);
            viewHolder.tvAccept.setVisibility(View.VISIBLE);
            viewHolder.tvStatus.setVisibility(View.GONE);
        } else if (!StringUtils.isNullOrEmpty(invitation.invitationStatus) && invitation.invitationStatus.equalsIgnoreCase("ACCEPT")) {
            viewHolder.tvReject.setVisibility(View.GONE);
            viewHolder.tvAccept.setVisibility(View.GONE);
            viewHolder.tvStatus.setVisibility(View.VISIBLE);
            viewHolder.tvStatus.setText(mContext.getString(R.string.group_invitation_status_accept));
        } else if (!StringUtils.isNullOrEmpty(invitation.invitationStatus) && invitation.invitationStatus.equalsIgnoreCase("REJECT")) {
            viewHolder.tvReject.setVisibility(View.GONE);
            viewHolder.tvAccept.setVisibility(View.GONE);
            viewHolder.tvStatus.setVisibility(View.VISIBLE);
            viewHolder.tvStatus.setText(mContext.getString(R.string.group_invitation_status_reject));
        } else {
            viewHolder.tvReject.setVisibility(View.GONE);
            viewHolder.tvAccept.setVisibility(View.GONE);
            viewHolder.tvStatus.setVisibility(View.GONE);
        }

        // Set on each bind so a reused row reports the invitation and position it now shows.
        if (btnClickListner != null) {
            // 同意事件
            viewHolder.tvAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnClickListner.onAcceptBtnClick(v, invitation, position);
                }
            });

            // 拒绝事件
            viewHolder.tvReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnClickListner.onRejectBtnClick(v, invitation, position);
                }
            });
        }

        return convertView;
    }

    /**
     * Redraws only the accept, reject and status views of one row, found in v by id, so v must be
     * a row inflated from item_group_invitation; it does nothing when v or invitation is null and
     * does not call the no-argument notifyDataSetChanged.
     */
    public void notifyDataSetChanged(View v, MpGroupInvitation invitation) {
        if (v != null && invitation != null) {
            TextView tvAccept = (TextView) v.findViewById(R.id.text_group_invitation_aaccept);
            TextView tvReject = (TextView) v.findViewById(R.id.text_group_invitation_reject);
            TextView tvStatus = (TextView) v.findViewById(R.id.text_group_invitation_status);
            if (!StringUtils.isNullOrEmpty(invitation.invitationStatus) && invitation.invitationStatus.equalsIgnoreCase("PENDING")) {
                tvReject.setVisibility(View.VISIBLE);
                tvAccept.setVisibility(View.VISIBLE);
                tvStatus.setVisibility(View.GONE);
            } else if (!StringUtils.isNullOrEmpty(invitation.invitationStatus) && invitation.invitationStatus.equalsIgnoreCase("ACCEPT")) {
                tvReject.setVisibility(View.GONE);
                tvAccept.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(mContext.getString(R.string.group_invitation_status_accept));
            } else if (!StringUtils.isNullOrEmpty(invitation.invitationStatus) && invitation.invitationStatus.equalsIgnoreCase("REJECT")) {
                tvReject.setVisibility(View.GONE);
                tvAccept.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(mContext.getString(R.string.group_invitation_status_reject));
            } else {
                tvReject.setVisibility(View.GONE);
                tvAccept.setVisibility(View.GONE);
                tvStatus.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Caches a row's views so findViewById runs once per inflated row; it travels with the row as
     * its tag.
     */
    class MemberViewHolder {
        TextView tvName;
        TextView tvRemark;
        TextView tvContent;
        TextView tvDate;
        ImageView imageAvatar;
        TextView tvAccept;
        TextView tvReject;
        TextView tvStatus;
    }

    /**
     * Callbacks for the two buttons on a PENDING row; each receives the tapped view, the
     * invitation bound to that row and its position.
     */
    public interface IGroupInvitationBtnClickListener {
        // 同意
        void onAcceptBtnClick(View view, MpGroupInvitation invitationInfo, int position);

        // 拒绝
        void onRejectBtnClick(View view, MpGroupInvitation invitationInfo, int position);
    }
}
