/*
 * Renders plain-text chat messages in a RecyclerView. isSupport accepts beans whose msgType is
 * TEXT, and getViewType picks a right or left layout by sender. onBindViewHolder fills the bound
 * row. The content has at-names rewritten and emoji tags replaced, and then setText attaches
 * clickable, underlined spans to URL-like and phone-like runs. Web spans open the URL through
 * AppLauncher, and phone spans open a dialog to call or save the number. Both span types and the
 * dialog read the shared mContext field, which onBindViewHolder sets before any of them is
 * created.
 */
package com.dorlaria.chat.msgtype;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.appshop.AppLauncher;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.chat.keyboard.util.EmojiUtil;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.contact.utils.CommUtil;
import com.dorlaria.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本item
 *
 */

public class ChatTextView extends AbstractMsgChatItem {

    @Override
    public boolean isSupport(AbstractMsgHis bean) {
        boolean isSupport = false;

        // A null bean, or a null or empty msgType, leaves the result false, and the comparison
        // with TEXT is case-sensitive.
        if (bean != null && !StringUtils.isNullOrEmpty(bean.msgType)) {

            AbstractMsgHis msgChatBean = bean;

            if (msgChatBean.msgType.equals("TEXT")) {
                isSupport = true;
            }
        }

        return isSupport;
    }

    /**
     * 替换emoji标签为表情
     *
     * @param bean
     * @param tv
     */
    protected void setContent(AbstractMsgHis bean, TextView tv) {
        String str = bean.messageContent;
        // At-name markup is rewritten before the empty check, so that check applies to the
        // rewritten string.
        str = BaseApp.getInstance().getUserInfoManager().changeAtNameStr(str);
        // With no text, the view is cleared so a recycled row does not keep the previous message's
        // text. With no view, nothing happens.
        if (StringUtils.isNullOrEmpty(str) || tv == null) {
            if(tv != null) {
                tv.setText("");
            }
            return;
        }
        // Emoji replacement is sized with the view's own paint and runs before link scanning, so
        // setText works on the emoji-bearing CharSequence.
        CharSequence c = EmojiUtil.getEmojiText(str.toString(), tv.getPaint());
        setText(tv, c);
    }

    // 当前用户发出的消息使用右侧布局,其余使用左侧布局
    @Override
    public int getViewType(AbstractMsgHis msgChatBean) {
        // The right layout is used only when fromType equals USER ignoring case and fromId equals
        // the current user id. A null fromType always gives the left layout.
        return (msgChatBean.fromType != null && msgChatBean.fromType.equalsIgnoreCase("USER")
                && msgChatBean.fromId == BaseApp.getUserId_2() ? R.layout.item_chat_text_right
                : R.layout.item_chat_text_left);
    }

    @Override
    public boolean isSupport(int layoutId) {

        // This accepts both layouts that getViewType can return, so rows from either side map back
        // to this item type.
        return layoutId == R.layout.item_chat_text_left || layoutId == R.layout.item_chat_text_right;
    }

    @Override
    public void onBindViewHolder(final Context con, final RecyclerView.ViewHolder holder, int position, final AbstractMsgHis msgChatBean, final IMsgTypeCallBack msgTypeCallBack) {
        //进行必要的初始化操作
        mContext = con;
        // mContext is stored first because the spans and the phone dialog created later read it.
        initBaseInfo(holder, msgChatBean, position, msgTypeCallBack);

        initLongClickListener(mContext, "TEXT", BaseApp.getUserId_2(), holder, holder.itemView.findViewById(R.id.text_chat_item_content), position, msgChatBean, msgTypeCallBack);

        setContent(msgChatBean, (TextView) holder.itemView.findViewById(R.id.text_chat_item_content));

        // The state icon acts as a resend button: the callback is notified first, and then the
        // message is sent again with its existing clientId.
        holder.itemView.findViewById(R.id.img_chat_item_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //通知重发
                if (msgTypeCallBack != null) {
                    msgTypeCallBack.onReSendClickListener(msgChatBean);
                }
                //调用消息发送请求
                VPIMClient.getInstance().getMsgRequestManager().sendMessage(msgChatBean,BaseApp.getUserId_2(),msgChatBean.clientId);
            }
        });

    }


    protected void setText(TextView tv, CharSequence str) {
        if(!StringUtils.isNullOrEmpty(str)) {
            // Matches URL-like runs, meaning a scheme such as http:, a www prefix, or a domain
            // followed by a slash, then non-space characters with balanced parentheses allowed.
            // The last character cannot be punctuation, a quote or a character in U+4E00 to
            // U+9FA5, so trailing punctuation stays outside the link.
            Pattern pattern = Pattern.compile("((?:[a-z][\\w-]+:(?:/{1,3}|[a-z0-9%])|www\\d{0,3}[.]|[a-z0-9.\\-]+[.][a-z]{2,4}/)(?:[^\\s()<>]+|\\(([^\\s()<>]+|(\\([^\\s()<>]+\\)))*\\))+(?:\\(([^\\s()<>]+|(\\([^\\s()<>]+\\)))*\\)|[^\\s`!()\\[\\]{};:'\\\".,<>?«»“”‘’\\r\\n\\u4E00-\\u9FA5]))", Pattern.CASE_INSENSITIVE);
            Matcher m = pattern.matcher(str);
            SpannableString sps = new SpannableString(str);
            int startPoint = 0;
            int endPoint = 0;

            // Each search resumes at the previous match end, so hits never overlap. endPoint minus
            // the hit length is the match start; for example, a 15-character hit ending at 20
            // spans 5 to 20.
            while (m.find(startPoint)) {
                endPoint = m.end();
                String hit = m.group();
                ClickableSpan clickSpan = new WebClickSpan(hit);
                sps.setSpan(clickSpan, endPoint - hit.length(), endPoint, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                UnderlineSpan underlineSpan = new UnderlineSpan();
                sps.setSpan(underlineSpan,  endPoint - hit.length(), endPoint, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                startPoint = endPoint;
            }

            // Phone-like runs are an optional 0, then 13, 14, 15 or 18, then nine digits, as in
            // 13812345678. This pass marks the same spannable, so digits inside a URL can get a
            // phone span as well.
            pattern = Pattern.compile("0?(13|14|15|18)[0-9]{9}", Pattern.CASE_INSENSITIVE);
            m = pattern.matcher(str);
            startPoint = 0;
            endPoint = 0;
            while (m.find(startPoint)) {
                endPoint = m.end();
                String hit = m.group();
                ClickableSpan clickSpan = new PhoneClickSpan(hit);
                sps.setSpan(clickSpan, endPoint - hit.length(), endPoint, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                UnderlineSpan underlineSpan = new UnderlineSpan();
                sps.setSpan(underlineSpan, endPoint - hit.length(), endPoint, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                startPoint = endPoint;
            }
            // LinkMovementMethod is required for ClickableSpan.onClick to fire when the text is
            // tapped.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            if (sps != null) {
                tv.setText(sps);
            }
        }
    }


    class WebClickSpan extends ClickableSpan {
        String text;

        public WebClickSpan(String text) {
            this.text = text;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the color is set and the superclass is not called, so this span draws no
            // underline; the separate UnderlineSpan supplies it.
            ds.setColor(mContext.getResources().getColor(R.color.msg_notice_special));
        }

        @Override
        public void onClick(View widget) {
            AppLauncher.getInstance().openUrl(mContext, text);
        }
    }

    protected class PhoneClickSpan extends ClickableSpan {
        String text;

        public PhoneClickSpan(String text) {
            this.text = text;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(mContext.getResources().getColor(R.color.msg_notice_special));
        }

        @Override
        public void onClick(View widget) {
            showPhoneInfoDailog(text);
        }
    }

    public void showPhoneInfoDailog(final String phoneNum) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("");
        // Item order matters: index 0 places a call and index 1 saves the number to contacts with
        // an empty name, matching the position checks below.
        String str[] = {mContext.getString(R.string.dialog_phone_call), mContext.getString(R.string.dialog_phone_save)};
        builder.setItems(str, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int pos) {
                if (pos == 0) {
                    CommUtil.call(mContext, phoneNum);
                } else if (pos == 1) {
                    CommUtil.addContact(mContext, "", phoneNum);
                }
            }
        });

        AlertDialog dialog = builder.create();
        // Tapping outside the dialog or pressing back dismisses it with no action.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


}
