/*
 * Binds one circle post into a recycled row view and wires the actions on it: deleting one's own
 * post, liking or unliking it, commenting, and replying to or deleting comments.
 * onBindItemViewHolder fills the header, the collapsible content and the comment button, then
 * calls buildReview. buildReview loads the post's linked praise and comment records, sorts them by
 * send date and renders them into reusable comment rows. Deletes and likes are posted as
 * RequestCompleteEvent objects on the default EventBus, carrying a what code and the record under
 * "msg", while new comments go out through a shared MsgRequestManager. One static QCLayout input
 * bar, set through setQCBLayout, is shared by every holder: the comment button and comment-row
 * taps write target ids and a tag into it, and its send button reads them back.
 */
package com.dorlaria.circle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.chat.keyboard.util.EmojiUtil;
import com.dorlaria.chat.keyboard.weight.ITBEditText;
import com.dorlaria.chat.util.MsgRequestManager;
import com.dorlaria.chat.util.TimeUtil;
import com.dorlaria.circle.util.CircleHisUtils;
import com.dorlaria.circle.util.WorkCircleCommentPopWindowUtils;
import com.dorlaria.circle.widget.QCLayout;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.utils.NetworkUtils;
import com.dorlaria.widget.PublicDialog;
import com.dorlaria.widget.WindowAnimatorBuilder;
import com.dorlaria.widget.XCRoundRectImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 工作圈
 */
public class ItemHolder extends BaseHolder {

    /**
     * 用户名，内容，删除
     **/
    public TextView text_circle_item_author, text_circle_item_time,
            text_circle_item_content, text_circle_item_delete, text_circle_item_more;
    /***
     *
     * 地点
     */
    public TextView text_circle_item_loc;
    /**
     * 点赞
     ***/
    public TextView text_circle_item_comment_like;
    /**
     * 用户头像
     ***/
    public XCRoundRectImageView img_circle_item_avatar;
    /**
     * 评论面板
     **/
    public LinearLayout panel_circle_item_comment, panel_circle_item_details;
    /**
     * 评论按钮
     **/
    public ImageButton ib_circle_item_comment;
    /**
     * 回复TAG
     **/
    protected final String TAG_REPLY = "reply";
    /**
     * Linked praise and comment records of the post last passed to buildReview; each call replaces
     * the list.
     */
    protected List<MpCircleMsgHis> subMsgs;
    /**
     * Created lazily by sendMessage on the first send and then shared by every holder.
     */
    protected static MsgRequestManager msgRequestManager;

    /**
     * Pool of inflated comment rows kept across rebinds: the i-th comment of the bound post uses
     * the row at index i, and rows past the comment count are hidden.
     */
    public List<View> reply_items;
    /**
     * Input bar shared by all holders, null until setQCBLayout is called. While it is null, the
     * send listener is not installed and the popup's write action does nothing.
     */
    static QCLayout mITBLayout;
    /**
     * 照片宽高度
     ***/
    protected static int mImageWidth, mImageHeight;
    /**
     * Line count of the content last measured by any holder, written inside the posted runnable.
     */
    protected static int lines = 0;
    /**
     * Screen density, stored statically and overwritten by every constructor.
     */
    protected static float den = 0;

    /**
     * Last popup shown by any holder's comment button, kept so the popup's click listener can
     * dismiss it.
     */
    static PopupWindow popupWindow;
    protected ITBEditText editInput;

    /**
     * Every construction recomputes the static density and image size, so all holders share the
     * values from the latest one.
     */
    public ItemHolder(View itemView, Context context) {
        super(itemView,context);
        den = context.getResources().getDisplayMetrics().density;
        // Example: at density 3 the reserved space is 243 px, and with widthPixels 1080 each image
        // is (1080 - 243) / 3 = 279 px.
        int space = (int) (den * 81);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // square images, three per row
        mImageWidth = (width - space) / 3;
        mImageHeight = mImageWidth;
        initView();
    }

    /**
     * Looks up the child views once per holder so binding does not search the view tree again.
     */
    private void initView() {
        text_circle_item_author = (TextView) itemView.findViewById(R.id.text_circle_item_author);
        text_circle_item_time = (TextView) itemView.findViewById(R.id.text_circle_item_time);
        text_circle_item_content = (TextView) itemView.findViewById(R.id.text_circle_item_content);
        text_circle_item_delete = (TextView) itemView.findViewById(R.id.text_circle_item_delete);
        text_circle_item_more = (TextView) itemView.findViewById(R.id.text_circle_item_more);
        text_circle_item_comment_like = (TextView) itemView.findViewById(R.id.text_circle_item_comment_like);
        panel_circle_item_comment = (LinearLayout) itemView.findViewById(R.id.panel_circle_item_comment);
        ib_circle_item_comment = (ImageButton) itemView.findViewById(R.id.ib_circle_item_comment);
        img_circle_item_avatar = (XCRoundRectImageView) itemView.findViewById(R.id.img_circle_item_avatar);
        panel_circle_item_details = (LinearLayout) itemView.findViewById(R.id.panel_circle_item_details);
        text_circle_item_loc = (TextView) itemView.findViewById(R.id.text_circle_item_loc);
    }

    /**
     * Binds his into the given holder's views, using this holder's context, and installs every
     * listener again on each bind, because a recycled row may still carry listeners from the post
     * it showed before.
     */
    @SuppressLint("NewApi")
    public void onBindItemViewHolder(final ItemHolder holder, final MpCircleMsgHis his, int position) {
        // The post's author is compared with the current user's id. Only the author sees the
        // delete button, and their own name and avatar come from the current-user profile instead
        // of the user info manager.
        if (his.fromId == BaseApp.getUserId_2()) {
            holder.text_circle_item_delete.setVisibility(View.VISIBLE);
            setAvatar(holder.img_circle_item_avatar, BaseApp.getInstance().getCurrentUser().avatar);
            holder.text_circle_item_author.setText(BaseApp.getInstance().getCurrentUser().userName);
            holder.text_circle_item_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final PublicDialog dialogDelete = new PublicDialog(context);
                    dialogDelete.setTitle(false);
                    dialogDelete.setContent(context.getString(R.string.make_sure_delete_record));
                    dialogDelete.setLeftButton(context.getString(R.string.sure));
                    dialogDelete.setRightButton(context.getString(R.string.cancel));
                    dialogDelete.setLeftButtonVisible(true);
                    dialogDelete.setRightButtonVisible(true);
                    dialogDelete.setLeftButtonClick(new PublicDialog.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The record is read again from the database by clientId, so the check
                            // uses the stored state at click time rather than the state when the
                            // row was bound. Only a record with a server msgId above zero and send
                            // state NORMAL is posted with code -10006; a missing record or any
                            // other state only shows a toast.
                            MpCircleMsgHis msg = DAOUtils.getEntity(MpCircleMsgHis.class, his.clientId);
                            if (msg != null && msg.msgId > 0 && "NORMAL".equalsIgnoreCase(msg.sendState)) {
                                sendMsgBroadcast(-10006,msg);
                            } else {
                                Toast.makeText(context, R.string.circle_msg_no_send_sucess_no_operate, Toast.LENGTH_SHORT).show();
                            }
                        }

                    });
                    // The cancel button only dismisses the dialog.
                    dialogDelete.setRightButtonClick(new PublicDialog.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogDelete.dismissDialog();
                        }
                    });
                    dialogDelete.showDialog();
                }
            });

        } else {
            holder.text_circle_item_delete.setVisibility(View.GONE);
            // Other authors' names and avatars are looked up by fromId through the user info
            // manager.
            setAvatar(holder.img_circle_item_avatar, BaseApp.getInstance().getUserInfoManager().getAvatar(his.fromId));
            holder.text_circle_item_author.setText(BaseApp.getInstance().getUserInfoManager().getName(his.fromId));
        }
        holder.text_circle_item_time.setText(TimeUtil.getTimeBefore(his.sendDate));
        final ItemHolder viewHolder = holder;
        // The cap is lifted before measuring, so a recycled view that was limited to four lines
        // for an earlier post reports the full line count of the new text.
        holder.text_circle_item_content.setMaxLines(Integer.MAX_VALUE);
        // The count is read in a posted runnable because getLineCount reflects the new text only
        // after layout has run.
        holder.text_circle_item_content.post(new Runnable() {

            @Override
            public void run() {

                lines = viewHolder.text_circle_item_content.getLineCount();

                // More than four lines collapses the content to four and shows the full-text
                // toggle; four or fewer hides the toggle.
                if (lines > 4) {
                    viewHolder.text_circle_item_more.setVisibility(View.VISIBLE);
                    viewHolder.text_circle_item_content.setMaxLines(4);
                    viewHolder.text_circle_item_more
                            .setText(context.getString(R.string.full_text));
                    viewHolder.text_circle_item_more
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The current cap serves as the state: above four means
                                    // expanded, so the tap collapses. Expanding sets 100 lines, so
                                    // text longer than 100 lines is still cut.
                                    if (viewHolder.text_circle_item_content
                                            .getMaxLines() > 4) {
                                        viewHolder.text_circle_item_content
                                                .setMaxLines(4);
                                        viewHolder.text_circle_item_more
                                                .setText(context
                                                        .getString(R.string.full_text));
                                    } else {
                                        viewHolder.text_circle_item_content
                                                .setMaxLines(100);
                                        viewHolder.text_circle_item_more
                                                .setText(context
                                                        .getString(R.string.collapse));
                                    }
                                }
                            });
                } else {
                    viewHolder.text_circle_item_more.setVisibility(View.GONE);
                }
            }

        });


        holder.ib_circle_item_comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup opens only for a post that has a server msgId above zero and send
                // state NORMAL; otherwise a toast says the post was not sent.
                if (his != null && his.msgId > 0 && his.sendState.equalsIgnoreCase("NORMAL")) {
                    // The current user's praise record for this post, or null. It is read once
                    // when the popup opens, and that value decides between liking and unliking in
                    // the listener below.
                    final MpCircleMsgHis praiseItem = CircleHisUtils.getPraiseItem(his.msgId, BaseApp.getUserId_2());
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.tv_like) {
                                // When the network check fails, the popup is closed and nothing is
                                // posted.
                                if (!NetworkUtils.checkNetAndTip(context, "")) {
                                    if (popupWindow != null && popupWindow.isShowing()) {
                                        popupWindow.dismiss();
                                    }
                                    return;
                                }
                                // No existing praise: an animation starts at the row view and the
                                // post itself is posted with code -10002.
                                if (praiseItem == null) {
                                    View start = holder.itemView;
                                    if (start != null) {
                                        WindowAnimatorBuilder builder = new WindowAnimatorBuilder(context);
                                        builder.startAnimator(start, 0, R.drawable.friendactivity_comment_likeicon_havon);
                                    }
                                    sendMsgBroadcast(-10002,his);
                                } else {
                                    // An existing praise is posted with code -10004 only if its
                                    // own send state is NORMAL; a praise that has not finished
                                    // sending only shows a toast.
                                    if ("NORMAL".equalsIgnoreCase(praiseItem.sendState)) {
                                        sendMsgBroadcast(-10004,praiseItem);
                                    } else {
                                        Toast.makeText(context, R.string.praised_but_work_circle_msg_no_send_success, Toast.LENGTH_SHORT).show();
                                    }
                                }
                                if (popupWindow != null && popupWindow.isShowing()) {
                                    popupWindow.dismiss();
                                }
                            } else if (v.getId() == R.id.tv_write) {
                                if (popupWindow != null && popupWindow.isShowing()) {
                                    popupWindow.dismiss();
                                }
                                // Writing a comment points the shared input bar at this post.
                                // linkChatId and msgId both become the post id and toId becomes 0,
                                // after any cached draft for this post is restored.
                                if (mITBLayout != null) {
                                    mITBLayout.recoverCommentFromCache(his.msgId);
                                    mITBLayout.linkChatId = his.msgId;
                                    mITBLayout.msgId = his.msgId;
                                    mITBLayout.toId = 0;
                                    mITBLayout.setInputLayoutVisible(View.VISIBLE);
                                    mITBLayout.editInput.setHint(R.string.send_content);
                                    // The empty tag marks a plain comment for the send listener.
                                    mITBLayout.getEditText().setTag("");
                                    mITBLayout.editInput.setFocusable(true);
                                    mITBLayout.editInput.setFocusableInTouchMode(true);
                                    mITBLayout.editInput.requestFocus();

                                    InputMethodManager imm = (InputMethodManager) context
                                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                                    if (imm != null) {
                                        // toggleSoftInput opens the keyboard for the focused
                                        // field, since it was hidden before.
                                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                    }
                                }

                            }
                        }
                    };
                    // Empty dismiss listener; it is passed only because the popup helper takes
                    // one.
                    PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                        }
                    };
                    // The helper receives the click listener, the offsets -140 and -25 and the
                    // praise record, and the popup it returns is kept in the static field so later
                    // clicks can dismiss it.
                    popupWindow = WorkCircleCommentPopWindowUtils.showCommentPopWindow(context, R.layout.layout_workcircle_pop_operation, v, listener, onDismissListener, -140, -25, praiseItem);
                } else {
                    Toast.makeText(context, R.string.circle_msg_no_send_sucess_no_operate, Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Each bind replaces the shared send button's listener. It reads its target only from the
        // fields of mITBLayout, so the post that receives a comment is whichever one the comment
        // button or a comment-row tap last wrote there, not the row bound last.
        if (mITBLayout != null) {
            mITBLayout.getSendBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String content = mITBLayout.getEditText().getEditableText()
                            .toString();
                    // Content that is blank after trimming is not sent; the toast is shown and the
                    // code falls through to hide the keyboard.
                    if (content.trim().length() == 0) {
                        Toast.makeText(context, R.string.no_send_empty_content, Toast.LENGTH_LONG).show();
                    } else {
                        if (!NetworkUtils.checkNetAndTip(context, "")) {
                            return;
                        }
                        //移除缓存的评论
                        mITBLayout.removeCommentFromCache(mITBLayout.msgId);
                        Object tag = mITBLayout.getEditText().getTag();
                        // TAG_REPLY is set when a comment row is tapped. An
                        // empty tag, set by the comment button, sends a plain comment instead. The
                        // tag is cleared before sending so a later send does not repeat as a
                        // reply.
                        if (tag != null && TAG_REPLY.equalsIgnoreCase(tag.toString())) {
                            mITBLayout.getEditText().setTag("");
                            sendCircleReplyMsg(content, "REVIEW",
                                    mITBLayout.linkChatId, mITBLayout.toId, mITBLayout.msgId);
                        } else {
                            sendCircleMsg(content, "REVIEW",
                                    mITBLayout.linkChatId, mITBLayout.toId);
                        }
                        // After sending, the text, the two ids and the bar's visibility are reset,
                        // so the next send needs a fresh comment-button or row tap to set a
                        // target.
                        mITBLayout.getEditText().setText("");
                        mITBLayout.linkChatId = 0;
                        mITBLayout.msgId = 0;
                        mITBLayout.setInputLayoutVisible(View.GONE);
                        mITBLayout.reset();

                    }
                    // The keyboard is hidden after a send and after the blank-content toast, but
                    // not when the network check returned early.
                    InputMethodManager imm = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(mITBLayout.getEditText().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            });
        }
        buildReview(holder, his);
    }

    /**
     * Renders the post's praises as one comma-separated line of styled names and its comments as
     * rows, then decides which of the panels show. Any exception stops the build in the catch
     * below, which can leave the panels partly updated.
     */
    protected void buildReview(ItemHolder holder, MpCircleMsgHis his) {
        try {
            // PRAISE REVIEW
            subMsgs = CircleHisUtils.getMpCircleMsgHissByLinkChatId(his.msgId);
            // A post with msgId 0 or no linked records hides the whole details panel.
            if (his.msgId != 0 && subMsgs != null && subMsgs.size() > 0) {
                holder.panel_circle_item_details.setVisibility(View.VISIBLE);
                long linkChatId = his.msgId;
                int ret = subMsgs.size();
                int reviewCount = 0;
                String templike = "";
                // Ascending sendDate order, so names and comments appear oldest first.
                Collections.sort(subMsgs, new Comparator<MpCircleMsgHis>() {
                    @Override
                    public int compare(MpCircleMsgHis lhs,
                                       MpCircleMsgHis rhs) {
                        return lhs.sendDate.compareTo(rhs.sendDate);
                    }
                });
                // The names are appended below, so the text is cleared first; without this a
                // recycled row would keep the names of its previous post.
                holder.text_circle_item_comment_like.setText("");
                for (final MpCircleMsgHis reply : subMsgs) {
                    // Records whose linkChatId differs from the post's msgId are skipped.
                    if (reply.linkChatId == linkChatId) {
                        String type = reply.msgType;
                        String fromName = null;
                        if (reply.fromId == BaseApp.getUserId_2()) {
                            fromName = BaseApp.getInstance().getCurrentUser().userName;

                        } else {
                            fromName = BaseApp.getInstance().getUserInfoManager().getName(reply.fromId);
                        }

                        String toName = null;

                        // This toId name is only a first choice; when attribute8 is set it may be
                        // replaced further down.
                        if (reply.toId == BaseApp.getUserId_2()) {
                            toName = BaseApp.getInstance().getCurrentUser().userName;
                        } else {
                            toName = BaseApp.getInstance().getUserInfoManager().getName(reply.toId);
                        }

                        // Captured in a final local for the reply-row click listener, which shows
                        // it in the input hint.
                        final String replyName = fromName;

                        // Every PRAISE record adds at least a "," to templike, so templike is
                        // non-empty exactly when one or more praises were seen, and only its
                        // length is used later.
                        if ("PRAISE".equals(type)) {
                            templike = templike + fromName + ",";

                            // The first name is added bare and later ones with a leading ", ". The
                            // null check only matters for the first name, because the other branch
                            // always builds a non-null string.
                            String realValue = holder.text_circle_item_comment_like.getText().toString().equals("") ? fromName : ", " + fromName;
                            if (realValue != null) {
                                SpannableString spanString = new SpannableString(realValue);
                                // The click handler is empty; the span only draws the name in the
                                // link color without an underline, made active by the
                                // LinkMovementMethod set below.
                                ClickableSpan span = new ClickableSpan() {
                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        ds.setColor(ds.linkColor);
                                        ds.setUnderlineText(false);   //去除超链接的下划线
                                    }

                                    @Override
                                    public void onClick(View v) {
                                    }
                                };
                                spanString.setSpan(span, 0, realValue.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(context, R.style.workcircle_comment_name);
                                spanString.setSpan(textAppearanceSpan, 0, realValue.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                holder.text_circle_item_comment_like.append(spanString);
                            }
                        } else if ("REVIEW".equals(type)) {
                            // reviewCount is the 1-based index of this comment. Example: for the
                            // first comment it is 1, so row 0 is reused if the pool holds one,
                            // otherwise a new row is inflated, added to the panel and appended to
                            // the pool.
                            reviewCount++;
                            if (holder.reply_items == null) {
                                holder.reply_items = new ArrayList<View>();
                            }
                            int currSize = holder.reply_items.size();
                            View riView = null;
                            if (currSize > (reviewCount - 1)) {
                                riView = holder.reply_items.get(reviewCount - 1);
                            } else {
                                riView = View.inflate(context,
                                        R.layout.list_workcircle_item_comment_item, null);
                                holder.panel_circle_item_comment.addView(riView);
                                holder.reply_items.add(riView);
                            }
                            // The row is tagged with the record's clientId, and its title below
                            // with the server msgId.
                            riView.setTag(reply.clientId);
                            riView.setVisibility(View.VISIBLE);

                            // fnamelen and tnamelen drive the color spans below; tnamelen stays 0
                            // unless the record has a replied-to id.
                            int fnamelen = fromName == null ? 0 : fromName.length();
                            int tnamelen = 0;
                            String prefix = fromName + ":";

                            // attribute8 holds the id of the comment being replied to, as written
                            // by sendCircleReplyMsg. When that comment is found locally, its
                            // sender's name replaces the name from reply.toId. When it is not
                            // found, the reply.toId name stays.
                            if (!TextUtils.isEmpty(reply.attribute8)) {
                                // A non-numeric attribute8 makes parseLong throw, which the outer
                                // catch handles, so the rest of the list is not built.
                                MpCircleMsgHis mpCircleMsgHisByMsgId = CircleHisUtils.getMpCircleMsgHisByMsgId(Long.parseLong(reply.attribute8));
                                if (mpCircleMsgHisByMsgId != null) {
                                    if (mpCircleMsgHisByMsgId.fromId != BaseApp.getUserId_2()) {
                                        toName = BaseApp.getInstance().getUserInfoManager().getName(mpCircleMsgHisByMsgId.fromId);
                                    } else {
                                        toName = BaseApp.getInstance().getCurrentUser().userName;
                                    }

                                }
                                // With a replied-to id present, the prefix comes from the
                                // formatted string with both names, and tnamelen above zero
                                // selects the two-span branch below.
                                tnamelen = toName == null ? 0 : toName.length();
                                prefix = context.getString(R.string.who_reply_who, fromName, toName);
                            }

                            TextView workcircle_comment_title = (TextView) riView.findViewById(R.id.workcircle_comment_title);

                            workcircle_comment_title.setTag(reply.msgId);
                            workcircle_comment_title.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    // Tapping a comment written by someone else sets up a reply:
                                    // toId becomes that author, linkChatId the post, msgId the
                                    // comment, and the edit text gets the reply tag that the send
                                    // listener checks. Tapping one's own comment only shows a
                                    // toast.
                                    if (reply.fromId != BaseApp.getUserId_2()) {
                                        mITBLayout.recoverCommentFromCache(reply.msgId);
                                        mITBLayout.toId = reply.fromId;
                                        mITBLayout.linkChatId = his.msgId;
                                        mITBLayout.msgId = reply.msgId;
                                        mITBLayout.editInput.setHint(context.getString(R.string.reply_who, replyName));
                                        mITBLayout.getEditText().setVisibility(View.VISIBLE);
                                        mITBLayout.getEditText().setTag(TAG_REPLY);
                                        mITBLayout.getEditText().setFocusable(true);
                                        mITBLayout.getEditText().setFocusableInTouchMode(true);
                                        mITBLayout.getEditText().requestFocus();
                                        mITBLayout.setInputLayoutVisible(View.VISIBLE);
                                        InputMethodManager imm = (InputMethodManager) context
                                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                                        if (imm != null) {
                                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                        }
                                    } else {
                                        Toast.makeText(context, R.string.no_reply_myself_comment, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                            int namecolor = context.getResources().getColor(R.color.list_item_workcircle_name);
                            SpannableStringBuilder builder = new SpannableStringBuilder(EmojiUtil.getEmojiText(prefix + reply.messageContent, workcircle_comment_title.getPaint()));
                            // With a target name, the first span covers the sender name and the
                            // second starts two characters after it and runs one past the target
                            // name. Example: with names of 3 characters each, the spans cover 0..3
                            // and 5..9.
                            if (tnamelen == 0) {
                                ForegroundColorSpan blueSpan0 = new ForegroundColorSpan(namecolor);
                                // Without a target name, the span covers the sender name plus the
                                // ":" from the prefix built above. For example, "Ann:" is colored
                                // over 0..4. A null name gives fnamelen 0, so only the first
                                // character is colored.
                                builder.setSpan(blueSpan0, 0, fnamelen + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else {
                                ForegroundColorSpan blueSpan0 = new ForegroundColorSpan(namecolor);
                                builder.setSpan(blueSpan0, 0, fnamelen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ForegroundColorSpan blueSpan1 = new ForegroundColorSpan(namecolor);
                                builder.setSpan(blueSpan1, fnamelen + 2, fnamelen + 2 + tnamelen + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }

                            workcircle_comment_title.setText(builder);
                            //add delete option
                            if (reply.fromId == BaseApp.getUserId_2()) {
                                final CharSequence title = prefix + reply.messageContent;
                                workcircle_comment_title.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        final PublicDialog dialogDelete = new PublicDialog(context);
                                        dialogDelete.setTitle(false);
                                        dialogDelete.setContent(context.getString(R.string.make_sure_delete_param_comment, title));
                                        dialogDelete.setLeftButton(context.getString(R.string.sure));
                                        dialogDelete.setRightButton(context.getString(R.string.cancel));
                                        dialogDelete.setLeftButtonVisible(true);
                                        dialogDelete.setRightButtonVisible(true);
                                        dialogDelete.setLeftButtonClick(new PublicDialog.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                sendMsgBroadcast(-10005,reply);

                                            }

                                        });
                                        dialogDelete.setRightButtonClick(new PublicDialog.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialogDelete.dismissDialog();
                                            }
                                        });
                                        dialogDelete.showDialog();
                                        return true;
                                    }
                                });
                            } else {
                                // The listener is cleared because a reused row may still hold the
                                // delete handler from an own comment it showed before.
                                workcircle_comment_title.setOnLongClickListener(null);
                            }
                        }
                    }

                }
                // 点赞名单的长度
                int ilen = templike.length();
                // The like line shows, and gets the link movement method and the post as its tag,
                // only when one or more praises were seen.
                if (ilen > 0) {
                    holder.text_circle_item_comment_like.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.text_circle_item_comment_like.setVisibility(View.VISIBLE);
                    holder.text_circle_item_comment_like.setTag(his);
                } else {
                    holder.text_circle_item_comment_like
                            .setVisibility(View.GONE);
                }
                // Pooled rows past the number of comments in this post are hidden rather than
                // removed, so later binds can reuse them.
                if (holder.reply_items != null) {
                    int rlen = holder.reply_items.size();
                    for (int i = reviewCount; i < rlen; i++) {
                        holder.reply_items.get(i).setVisibility(View.GONE);
                    }
                }

                if (reviewCount > 0) {
                    holder.panel_circle_item_comment.setVisibility(View.VISIBLE);
                } else {
                    holder.panel_circle_item_comment.setVisibility(View.GONE);
                }

                // Records of the post may all be of other types, so the details panel is checked
                // again here even though it was shown above.
                if (ilen <= 0 && reviewCount <= 0) {
                    holder.panel_circle_item_details.setVisibility(View.GONE);
                } else {
                    holder.panel_circle_item_details
                            .setVisibility(View.VISIBLE);
                }

            } else {
                holder.panel_circle_item_details.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The field is static, so this sets the input bar for every holder, not only this one.
     */
    public void setQCBLayout(QCLayout qcbLayout) {
        mITBLayout = qcbLayout;
    }

    /**
     * Builds a comment from the current user with flag 2 when the whole content is recognized as
     * emoji and 0 otherwise, links it to linkChatId, sets the target user, and sends it.
     */
    protected static void sendCircleMsg(String content, String subType, long linkChatId, long toId) {
        boolean isEmoji = BaseApp.getInstance().getEmojiManager().isEmoji(content);
        MpCircleMsgHis sendMsg = CircleHisUtils.getDefaultMsgBean(null,
                BaseApp.getUserId_2(), subType,
                isEmoji ? 2L
                        : 0L,
                3L, content, content, linkChatId);
        sendMsg.toId = toId;
        sendMessage(sendMsg);
    }

    /**
     * Same as sendCircleMsg, but also stores the replied comment's id in attribute8, which
     * buildReview reads to show the replied-to author's name.
     */
    protected static void sendCircleReplyMsg(String content, String subType,
                                             long linkChatId, long toId, long repliedMessageId) {
        boolean isEmoji = BaseApp.getInstance().getEmojiManager().isEmoji(content);
        MpCircleMsgHis sendMsg = CircleHisUtils.getDefaultMsgBean(null,
                BaseApp.getUserId_2(), subType,
                isEmoji ? 2L
                        : 0L,
                3L, content, content, linkChatId);
        sendMsg.toId = toId;
        sendMsg.attribute8 = String.valueOf(repliedMessageId);

        sendMessage(sendMsg);
    }

    /**
     * The manager is created on first use and kept statically; the message goes out with the
     * current user's id and the record's clientId.
     */
    protected static void sendMessage(MpCircleMsgHis his) {
        if (msgRequestManager == null) {
            msgRequestManager = new MsgRequestManager();
        }
        msgRequestManager.sendMessage(his, BaseApp.getUserId_2(), his.clientId);
    }

    /**
     * Posts the record under "msg" with code -10001, in the same event shape as sendMsgBroadcast
     * but without its null check.
     */
    protected static void addNewMsg(MpCircleMsgHis his) {
        HashMap<String,Object> map =  new HashMap<String,Object>();
        map.put("msg",his);
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.response = map;
        event.what = -10001;
        EventBus.getDefault().post(event);
    }

    /**
     * Wraps the record under the key "msg" in a RequestCompleteEvent, whose what code tells
     * subscribers which action is meant. A null record posts nothing.
     */
    public void sendMsgBroadcast(int what, MpCircleMsgHis msgHis) {
        if (msgHis != null) {
            HashMap<String,Object> map =  new HashMap<String,Object>();
            map.put("msg",msgHis);
            RequestCompleteEvent event = new RequestCompleteEvent();
            event.response = map;
            event.what = what;
            EventBus.getDefault().post(event);
        }
    }


}
