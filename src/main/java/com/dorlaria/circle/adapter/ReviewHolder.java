/*
 * Binds one review row of a circle post. It resolves the sender and recipient names, using the
 * current user's own profile when an id equals BaseApp.getUserId_2() and the user info manager
 * otherwise. It then sets the sender's avatar and builds a colored "name:" or reply heading. The
 * heading, the formatted send time and the emoji-rendered content go into views that the
 * constructor looks up once. When attribute8 names a replied-to message, the reply target shown is
 * that message's sender rather than the toId user.
 */
package com.dorlaria.circle.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.chat.keyboard.util.EmojiUtil;
import com.dorlaria.chat.util.TimeUtil;
import com.dorlaria.circle.util.CircleHisUtils;
import com.dorlaria.widget.XCRoundRectImageView;

import java.text.SimpleDateFormat;

public class ReviewHolder extends BaseHolder {

    TextView text_friend_name;
    TextView text_time;
    TextView text_context;
    XCRoundRectImageView img_friend_avatar;
    ImageView img_chat_flg;
    LinearLayout lyt_content;

    public String clientId;

    public ReviewHolder(View itemView, Context context) {
        super(itemView, context);
        text_friend_name = (TextView) itemView.findViewById(R.id.text_friend_name);
        text_time = (TextView) itemView.findViewById(R.id.text_time);
        text_context = (TextView) itemView.findViewById(R.id.text_context);
        img_friend_avatar = (XCRoundRectImageView) itemView.findViewById(R.id.img_friend_avatar);
        img_chat_flg = (ImageView) itemView.findViewById(R.id.img_chat_flg);
        lyt_content = (LinearLayout) itemView.findViewById(R.id.lyt_content);
    }

    /**
     * Fills the holder passed in rather than this one; setAvatar and setText are inherited, not
     * declared here.
     */
    public void onBindItemViewHolder(ReviewHolder holder, MpCircleMsgHis his, int position) {
        holder.clientId = his.clientId;
        final String fromName;
        String toName;
        if(his.fromId == BaseApp.getUserId_2()) {
            fromName = BaseApp.getInstance().getCurrentUser().userName;
        }
        else {
            fromName = BaseApp.getInstance().getUserInfoManager().getName(his.fromId);
        }
        if(his.toId == BaseApp.getUserId_2()) {
            toName = BaseApp.getInstance().getCurrentUser().userName;
        }
        else {
            toName = BaseApp.getInstance().getUserInfoManager().getName(his.toId);
        }
        if(his.fromId == BaseApp.getUserId_2()) {
            setAvatar(holder.img_friend_avatar, BaseApp.getInstance().getCurrentUser().avatar);
        }
        else{
            setAvatar(holder.img_friend_avatar, BaseApp.getInstance().getUserInfoManager().getAvatar(his.fromId));
        }
        String tk;
        if(TextUtils.isEmpty(his.attribute8))
        {
            tk = fromName+":";
        }
        else{
            // attribute8 holds the id of the message being replied to
            MpCircleMsgHis mpCircleMsgHis = CircleHisUtils.getMpCircleMsgHisByMsgId(Long.parseLong(his.attribute8));
            if(mpCircleMsgHis!=null){
                if(mpCircleMsgHis.fromId == BaseApp.getUserId_2()) {
                    toName = BaseApp.getInstance().getCurrentUser().userName;
                }
                else {
                    toName = BaseApp.getInstance().getUserInfoManager().getName(mpCircleMsgHis.fromId);
                }
            }
            // The reply heading comes from the who_reply_who format string with the sender and
            // target names filled in.
            tk = context.getString(R.string.who_reply_who, fromName,toName);
        }

        int namecolor = context.getResources().getColor(R.color.list_item_workcircle_name);
        SpannableStringBuilder builder = new SpannableStringBuilder(tk);
        if(TextUtils.isEmpty(his.attribute8))
        {
            // Colors the name plus its colon: for fromName "Ann", tk is "Ann:" and the span covers
            // 0 to 4.
            builder.setSpan(new ForegroundColorSpan(namecolor), 0,fromName.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else
        {
            builder.setSpan(new ForegroundColorSpan(namecolor), 0,fromName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The second span starts two characters after the sender name and runs one past the
            // target name; with "Ann" and "Bo" it covers 5 to 8, matching the heading only when
            // the format string puts two characters between the names and one after the target.
            builder.setSpan(new ForegroundColorSpan(namecolor), fromName.length()+2,fromName.length()+2+toName.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.text_friend_name.setText(builder);
        // sendDate is turned into this pattern first because TimeUtil.getTimeStrForString takes
        // the time as a string.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        holder.text_time.setText(TimeUtil.getTimeStrForString(dateformat.format(his.sendDate)));
        // Emoji codes are replaced with images sized from the content view's paint before the
        // inherited setText shows them.
        CharSequence c=EmojiUtil.getEmojiText(his.messageContent,holder.text_context.getPaint());
        setText(holder.text_context,c);
    }
}
