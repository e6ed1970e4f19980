/*
 * Builds and handles the long-press menu for one chat message row in a RecyclerView. init stores
 * the row, view, message, user id and callback in inherited fields, then attaches a long-click
 * listener to the content view. Each long press calls getClickMenu, which picks localized labels
 * from the message type, send state, sender, public-account flag and age, and shows them in an
 * AlertDialog. A picked label goes to onClick, which routes on the type to a per-type handler.
 * That handler matches the label text against the same string resources and then copies text, asks
 * for delete confirmation, or hands the message to the IMsgTypeCallBack to revoke, forward, save
 * or collect it.
 */
package com.dorlaria.chat.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.beans.IWPTBean;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.chat.msgtype.AbstractChatMsgLongClickManger;
import com.dorlaria.contact.utils.CommUtil;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.utils.TimeUtils;
import com.dorlaria.widget.PublicDialog;

import java.util.Date;

/**
 * Menu labels also serve as action keys. The text picked in the dialog is compared, ignoring case,
 * with resource strings in the per-type handlers, so a label added to getClickMenu needs a
 * matching branch in that type's handler, or picking it does nothing.
 */
public class ChatMsgLongClickManager extends AbstractChatMsgLongClickManger {
    /**
     * Window in milliseconds during which the sender may still withdraw a message: 3 * 200 * 1000
     * = 600,000 ms, which is ten minutes.
     */
    protected final long diffTime=3 * 200 * 1000;

    /**
     * The fields must be assigned before initLongClick runs, because the no-argument overload
     * reads them. A later init on the same instance overwrites them all, including msgType, which
     * the listener reads only when a press happens.
     */
    @Override
    public void init(Context con, String msgType, long userId, RecyclerView.ViewHolder viewHolder, View contentView, int position, AbstractMsgHis msgChatBean, IMsgTypeCallBack msgTypeCallBack) {
        this.mContext = con;
        this.msgType = msgType;
        this.holder = viewHolder;
        this.clickView = contentView;
        this.position = position;
        this.msgChatBean = msgChatBean;
        this.msgTypeCallBack = msgTypeCallBack;
        this.userId = userId;
        initLongClick();
    }

    /**
     * Passes the fields stored by init to the overload that attaches the listener.
     */
    protected void initLongClick() {
        initLongClick(mContext, holder, clickView, position, msgChatBean, msgTypeCallBack);
    }

    /**
     * Returns the labels to show, or null when no menu applies. Null comes back for an empty type,
     * a null message, a userId of 0, a null stored send state, a type not listed below, or a send
     * state that matches none of the values a branch tests. For the sender's own message that has
     * no PUBLICNO side and is still inside diffTime, the list includes withdrawal. When either
     * side is PUBLICNO, the list is shorter.
     */
    protected String[] getClickMenu(String msgType, AbstractMsgHis his) {
        String[] items = null;
        // This guard reads sendState from the stored msgChatBean field, while the branches below
        // read his.sendState. Through showLongClickDailog both are the same object, because that
        // object comes from the field that initLongClick passes in.
        if (StringUtils.isNullOrEmpty(msgType) || his == null || userId == 0 || msgChatBean.sendState == null)
            return items;
        // Age is measured each time the menu is built. A message that passes the limit while its
        // row stays on screen loses the withdrawal item on its next long press.
        Date localDate=TimeUtils.newDate();
        // isTimeOut becomes true once at least diffTime has passed since sendDate, which is read
        // through TimeUtils.getGMTDate. Sent 540,000 ms ago: 540,000 - 600,000 = -60,000, so false
        // and withdrawal is offered. Sent exactly 600,000 ms ago: 0, which already counts as timed
        // out. The value is computed for every type, including types that never use it.
        boolean isTimeOut=(localDate.getTime()-TimeUtils.getGMTDate(his.sendDate).getTime()-diffTime)>=0?true:false;
        // Types match without regard to case. The NORMAL and ERROR checks below use equals, so
        // sendState must match those values exactly, case included.
        if (msgType.equalsIgnoreCase("TEXT")) {
            if (his.sendState.equals("NORMAL")) {
                if (his.fromId == userId) {
                    // Own text message with no PUBLICNO side: copy, forward, collect and delete,
                    // with withdrawal second while still in time. This ternary puts the timed-out
                    // array first. If either fromType or toType is PUBLICNO, only copy and delete
                    // remain, whatever the age.
                    items = (!"PUBLICNO".equalsIgnoreCase(his.fromType)&&!"PUBLICNO".equalsIgnoreCase(his.toType))?(
                            isTimeOut?
                            new String[]{mContext.getString(R.string.msg_item_copy)
                                    , mContext.getString(R.string.msg_item_forwardmsg)
                                    , mContext.getString(R.string.msg_item_collect)
                                    , mContext.getString(R.string.msg_item_delete)}:
                            new String[]{mContext.getString(R.string.msg_item_copy)
                                    , mContext.getString(R.string.msg_item_longclick_withdrawal)
                                    , mContext.getString(R.string.msg_item_forwardmsg)
                                    , mContext.getString(R.string.msg_item_collect)
                                    , mContext.getString(R.string.msg_item_delete)})
                            :new String[]{mContext.getString(R.string.msg_item_copy)
                            , mContext.getString(R.string.msg_item_delete)};
                } else {
                    // Text from someone else gets the same list without withdrawal, since only the
                    // sender is offered that. A public-account message again gets only copy and
                    // delete.
                    items = (!"PUBLICNO".equalsIgnoreCase(his.fromType)&&!"PUBLICNO".equalsIgnoreCase(his.toType))?
                            new String[]{mContext.getString(R.string.msg_item_copy)
                                    , mContext.getString(R.string.msg_item_forwardmsg)
                                    , mContext.getString(R.string.msg_item_collect)
                                    , mContext.getString(R.string.msg_item_delete)}:
                            new String[]{mContext.getString(R.string.msg_item_copy)
                                    , mContext.getString(R.string.msg_item_delete)};
                }
            } else if (his.sendState.equals("ERROR")) {
                // A failed text send can still be copied or deleted, but is not offered forward or
                // collect.
                items = new String[]{mContext.getString(R.string.msg_item_copy)
                        , mContext.getString(R.string.msg_item_delete)};
            }
        } else if (msgType.equalsIgnoreCase("LOCATION")) {
            if (his.sendState.equals("NORMAL")) {
                if (his.fromId == userId) {
                    // Own location message. This ternary tests !isTimeOut, so its first array
                    // (with withdrawal) is the in-time case, the reverse order of the TEXT branch.
                    // Location menus never include copy.
                    items = (!"PUBLICNO".equalsIgnoreCase(his.fromType)&&!"PUBLICNO".equalsIgnoreCase(his.toType))
                            ?(!isTimeOut?
                            new String[]{mContext.getString(R.string.msg_item_longclick_withdrawal)
                                    , mContext.getString(R.string.msg_item_forwardmsg)
                                    , mContext.getString(R.string.msg_item_delete)}:
                            new String[]{mContext.getString(R.string.msg_item_forwardmsg)
                                    , mContext.getString(R.string.msg_item_delete)}):
                            new String[]{mContext.getString(R.string.msg_item_delete)};
                } else {
                    // Received location: forward and delete, or delete alone when either side is
                    // PUBLICNO.
                    items = (!"PUBLICNO".equalsIgnoreCase(his.fromType)&&!"PUBLICNO".equalsIgnoreCase(his.toType))?
                            new String[]{mContext.getString(R.string.msg_item_forwardmsg)
                                    , mContext.getString(R.string.msg_item_delete)}:
                            new String[]{mContext.getString(R.string.msg_item_delete)};
                }
            } else if (his.sendState.equals("ERROR")) {
                // A failed location send offers only delete.
                items = new String[]{mContext.getString(R.string.msg_item_delete)};
            }
        } else if (msgType.equalsIgnoreCase("IMAGE")) {
            if (his.sendState.equals("NORMAL")) {
                if (his.fromId == userId) {
                    // Own image: withdrawal while in time, then forward, save, collect and delete.
                    // An image with a PUBLICNO side keeps save and delete only.
                    items = (!"PUBLICNO".equalsIgnoreCase(his.fromType)&&!"PUBLICNO".equalsIgnoreCase(his.toType))
                            ?(!isTimeOut?
                            new String[]{mContext.getString(R.string.msg_item_longclick_withdrawal)
                                    , mContext.getString(R.string.msg_item_forwardmsg)
                                    , mContext.getString(R.string.msg_chat_img_save)
                                    , mContext.getString(R.string.msg_item_collect)
                                    , mContext.getString(R.string.msg_item_delete)}:
                            new String[]{mContext.getString(R.string.msg_item_forwardmsg)
                                    , mContext.getString(R.string.msg_chat_img_save)
                                    , mContext.getString(R.string.msg_item_collect)
                                    , mContext.getString(R.string.msg_item_delete)})
                            :new String[]{mContext.getString(R.string.msg_chat_img_save)
                            , mContext.getString(R.string.msg_item_delete)};
                } else {
                    // A received image gets the same list as the sender's, minus withdrawal.
                    items = (!"PUBLICNO".equalsIgnoreCase(his.fromType)&&!"PUBLICNO".equalsIgnoreCase(his.toType))?
                            new String[]{mContext.getString(R.string.msg_item_forwardmsg)
                                    , mContext.getString(R.string.msg_chat_img_save)
                                    , mContext.getString(R.string.msg_item_collect)
                                    , mContext.getString(R.string.msg_item_delete)}:
                            new String[]{mContext.getString(R.string.msg_chat_img_save)
                                    , mContext.getString(R.string.msg_item_delete)};
                }
            } else if (his.sendState.equals("ERROR")) {
                // Save stays available even when the send failed, along with delete.
                items = new String[]{mContext.getString(R.string.msg_chat_img_save)
                        , mContext.getString(R.string.msg_item_delete)};
            }
        } else if (msgType.equalsIgnoreCase("CARD")) {
            if (his.sendState.equals("NORMAL")) {
                if (his.fromId == userId) {
                    // Card messages follow the location rules: withdrawal while in time, forward
                    // and delete, or delete alone when either side is PUBLICNO.
                    items = (!"PUBLICNO".equalsIgnoreCase(his.fromType)&&!"PUBLICNO".equalsIgnoreCase(his.toType))
                            ?(!isTimeOut?
                            new String[]{mContext.getString(R.string.msg_item_longclick_withdrawal)
                                , mContext.getString(R.string.msg_item_forwardmsg)
                                , mContext.getString(R.string.msg_item_delete)}:
                            new String[]{mContext.getString(R.string.msg_item_forwardmsg)
                                , mContext.getString(R.string.msg_item_delete)}):
                            new String[]{mContext.getString(R.string.msg_item_delete)};
                } else {
                    // A received card gets forward and delete, or delete alone for public-account
                    // messages.
                    items = (!"PUBLICNO".equalsIgnoreCase(his.fromType)&&!"PUBLICNO".equalsIgnoreCase(his.toType))?
                            new String[]{mContext.getString(R.string.msg_item_forwardmsg)
                            , mContext.getString(R.string.msg_item_delete)}:
                            new String[]{mContext.getString(R.string.msg_item_delete)};
                }
            } else if (his.sendState.equals("ERROR")) {
                items = new String[]{mContext.getString(R.string.msg_item_delete)};
            }
        }else if (msgType.equalsIgnoreCase("VOICE")) {
            if (his.sendState.equals("NORMAL")) {
                if (his.fromId == userId) {
                    // Own voice message: withdrawal plus delete while in time. After the limit, or
                    // when either side is PUBLICNO, only delete. Voice menus never include
                    // forward.
                    items = (!"PUBLICNO".equalsIgnoreCase(his.fromType)&&!"PUBLICNO".equalsIgnoreCase(his.toType))
                            ?(!isTimeOut?
                            new String[]{mContext.getString(R.string.msg_item_longclick_withdrawal)
                                    , mContext.getString(R.string.msg_item_delete)}:
                            new String[]{mContext.getString(R.string.msg_item_delete)})
                            :new String[]{mContext.getString(R.string.msg_item_delete)};
                } else {
                    // Both outcomes of this ternary give the same single delete entry.
                    items = (!"PUBLICNO".equalsIgnoreCase(his.fromType)&&!"PUBLICNO".equalsIgnoreCase(his.toType))?
                            new String[]{mContext.getString(R.string.msg_item_delete)}:
                            new String[]{mContext.getString(R.string.msg_item_delete)};
                }
            } else if (his.sendState.equals("ERROR")) {
                items = new String[]{mContext.getString(R.string.msg_item_delete)};
            }
        }else if (msgType.equalsIgnoreCase("SMS")) {
            // SMS has only a NORMAL branch. Any other state, including ERROR, leaves items null,
            // and no dialog appears.
            if (his.sendState.equals("NORMAL")) {
                items =new String[]{mContext.getString(R.string.msg_item_delete)};
            }
        }else if (msgType.equalsIgnoreCase("DEFAULT")) {
            // DEFAULT always gets copy and delete. Unlike the types above, there is no send-state,
            // sender or age test, so any state produces a menu.
            items = new String[]{mContext.getString(R.string.msg_item_copy)
                    , mContext.getString(R.string.msg_item_delete)};
        }else if (msgType.equalsIgnoreCase("WEB")) {//web视图
            // WEB, like SINGLEWEB, SERVFORWARD and APPFORWARD below, offers delete alone under
            // every condition.
            items =new String[]{mContext.getString(R.string.msg_item_delete)};
        }else if (msgType.equalsIgnoreCase("SINGLEWEB")) {//web视图
            items =new String[]{mContext.getString(R.string.msg_item_delete)};
        }else if (msgType.equalsIgnoreCase("FILE")) {//文件消息
            // File messages follow the location and card pattern: withdrawal while in time,
            // forward and delete for the sender, with delete alone on a PUBLICNO side.
            if (his.sendState.equals("NORMAL")) {
                if (his.fromId == userId) {
                    items = (!"PUBLICNO".equalsIgnoreCase(his.fromType)&&!"PUBLICNO".equalsIgnoreCase(his.toType))
                            ?(!isTimeOut?
                            new String[]{mContext.getString(R.string.msg_item_longclick_withdrawal)
                            , mContext.getString(R.string.msg_item_forwardmsg)
                                    , mContext.getString(R.string.msg_item_delete)}:
                            new String[]{mContext.getString(R.string.msg_item_forwardmsg)
                                    , mContext.getString(R.string.msg_item_delete)}):
                            new String[]{mContext.getString(R.string.msg_item_delete)};
                } else {
                    // A received file offers forward and delete, or delete alone for
                    // public-account messages.
                    items = (!"PUBLICNO".equalsIgnoreCase(his.fromType)&&!"PUBLICNO".equalsIgnoreCase(his.toType))?new String[]{mContext.getString(R.string.msg_item_forwardmsg), mContext.getString(R.string.msg_item_delete)}:
                            new String[]{mContext.getString(R.string.msg_item_delete)};
                }
            } else if (his.sendState.equals("ERROR")) {
                items = new String[]{mContext.getString(R.string.msg_item_delete)};

            }
        }else if (msgType.equalsIgnoreCase("VIDEO")) {
            if (his.sendState.equals("NORMAL")) {
                if (his.fromId == userId) {
                    // Video uses exactly the FILE rules. The withdrawal entry appears only while
                    // !isTimeOut holds.
                    items = (!"PUBLICNO".equalsIgnoreCase(his.fromType)&&!"PUBLICNO".equalsIgnoreCase(his.toType))
                            ?(!isTimeOut?
                            new String[]{mContext.getString(R.string.msg_item_longclick_withdrawal)
                                    , mContext.getString(R.string.msg_item_forwardmsg)
                                    , mContext.getString(R.string.msg_item_delete)}:
                            new String[]{mContext.getString(R.string.msg_item_forwardmsg)
                                    , mContext.getString(R.string.msg_item_delete)}):
                            new String[]{mContext.getString(R.string.msg_item_delete)};
                } else {
                    items = (!"PUBLICNO".equalsIgnoreCase(his.fromType)&&!"PUBLICNO".equalsIgnoreCase(his.toType))?new String[]{mContext.getString(R.string.msg_item_forwardmsg), mContext.getString(R.string.msg_item_delete)}:
                            new String[]{mContext.getString(R.string.msg_item_delete)};
                }
            } else if (his.sendState.equals("ERROR")) {
                items = new String[]{mContext.getString(R.string.msg_item_delete)};

            }
        }else if (msgType.equalsIgnoreCase("SERVFORWARD")) {
            // Server-forwarded and app-forwarded messages offer only delete, regardless of state
            // or sender.
            items =new String[]{mContext.getString(R.string.msg_item_delete)};
        }else if (msgType.equalsIgnoreCase("APPFORWARD")) {
            items =new String[]{mContext.getString(R.string.msg_item_delete)};

        }
        // items is still null here if msgType matched no branch or the send state matched none of
        // that branch's tested values. The caller treats null as "show nothing."
        return items;
    }

    /**
     * The bean is cast to AbstractMsgHis at setup time, so any other IWPTBean type fails here with
     * a ClassCastException rather than on a later press.
     */
    protected void initLongClick(Context context, RecyclerView.ViewHolder viewHolder, View contentView, int position, IWPTBean bean, IMsgTypeCallBack msgTypeCallBack) {
        final AbstractMsgHis msgChatBean = (AbstractMsgHis) bean;
        // A View holds one long-click listener, so this replaces any listener set by an earlier
        // init on the same content view.
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // msgType here is the instance field, read at press time. context, viewHolder, the
                // cast bean and the callback are the values captured when the listener was set.
                showLongClickDailog(context, viewHolder, msgType, msgChatBean, msgTypeCallBack);
                // Returning true consumes the long press, so releasing the finger does not also
                // fire a normal click. This holds even when no dialog ends up showing.
                return true;
            }
        });
    }


    /**
     * The menu is rebuilt on every press, so the send state and the ten-minute window are checked
     * against the current time, not the time of setup.
     */
    protected void showLongClickDailog(Context con, RecyclerView.ViewHolder viewHolder, String msgType, final AbstractMsgHis msgChatBean, final IMsgTypeCallBack callBack) {
        final String[] items = getClickMenu(msgType, msgChatBean);
        // Null or empty items means the press ends silently, with no dialog.
        if (items == null || items.length == 0) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(con);
        // The empty title leaves the dialog showing just the list of actions.
        builder.setTitle("");
        // The picked label text, not its index, is passed on. The handlers identify the action by
        // comparing that text with resource strings.
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The call needs the outer-class qualifier. Inside the anonymous
                // DialogInterface.OnClickListener, an unqualified onClick would resolve to the
                // listener's own two-argument method.
                ChatMsgLongClickManager.this.onClick(con, msgType, viewHolder, items[which], msgChatBean, callBack);
            }
        });
        AlertDialog alertDialog = builder.create();
        // Back and touches outside the dialog dismiss it without calling any handler.
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    /**
     * Routes a picked label to the handler for the message type, using the same type names as
     * getClickMenu. An unlisted type does nothing. When reached from the dialog, msgType is
     * non-empty, because getClickMenu returns null otherwise.
     */
    public void onClick(Context con, String msgType,RecyclerView.ViewHolder viewHolder, String itemValue, AbstractMsgHis msgChatBean, IMsgTypeCallBack callBack) {
        if (msgType.equalsIgnoreCase("TEXT")) {
            onTextLongClickLisetener(con, viewHolder, itemValue, msgChatBean, callBack);
        } else if (msgType.equalsIgnoreCase("LOCATION")) {
            onLoctionLongClickLisetener(con, viewHolder, itemValue, msgChatBean, callBack);
        } else if (msgType.equalsIgnoreCase("IMAGE")) {
            onImageLongClickLisetener(con, viewHolder, itemValue, msgChatBean, callBack);
        } else if (msgType.equalsIgnoreCase("CARD")) {
            onCardLongClickLisetener(con, viewHolder, itemValue, msgChatBean, callBack);
        }else  if (msgType.equalsIgnoreCase("VOICE")){
            onVoiceLongClickLisetener(con, viewHolder, itemValue, msgChatBean, callBack);
        }else  if (msgType.equalsIgnoreCase("SMS")){
            onSmsLongClickLisetener(con, viewHolder, itemValue, msgChatBean, callBack);
        }else if (msgType.equalsIgnoreCase("DEFAULT")){
            onDefaultLongClickLisetener(con, viewHolder, itemValue, msgChatBean, callBack);
        }else if (msgType.equalsIgnoreCase("WEB")){//web视图
            onWebLongClickLisetener(con,viewHolder,itemValue,msgChatBean,callBack);
        }else if (msgType.equalsIgnoreCase("FILE")){//文件消息
            onFileLongClickLisetener(con,viewHolder,itemValue,msgChatBean,callBack);
        }else if (msgType.equalsIgnoreCase("SINGLEWEB")){//web视图
            onSingleWebLongClickLisetener(con,viewHolder,itemValue,msgChatBean,callBack);
        }else if (msgType.equalsIgnoreCase("VIDEO")){
            onVideoLongClickLisetener(con,viewHolder,itemValue,msgChatBean,callBack);
        }else if (msgType.equalsIgnoreCase("SERVFORWARD")){
            onServForwardLongClickLisetener(con,viewHolder,itemValue,msgChatBean,callBack);
        }else if (msgType.equalsIgnoreCase("APPFORWARD")){
            onAppForwardLongClickLisetener(con,viewHolder,itemValue,msgChatBean,callBack);

        }
    }

    /**
     * Text handler. Copy reads the displayed text from the row. Withdrawal, forward and collect go
     * to the callback. Delete first opens a confirmation. Labels are reloaded from con's resources
     * for each comparison, while the copy and the toast use mContext stored by init.
     */
    protected void onTextLongClickLisetener(Context con,RecyclerView.ViewHolder viewHolder, String itemValue, final AbstractMsgHis his, final IMsgTypeCallBack callback) {
        if (itemValue.equalsIgnoreCase(con.getResources().getString(R.string.msg_item_copy))) {
            // Copy takes the text shown in text_chat_item_content of the holder's row, not a field
            // of the message. The row layout must therefore contain a TextView with that id.
            TextView tvContext = (TextView) viewHolder.itemView.findViewById(R.id.text_chat_item_content);
            CommUtil.copy(mContext, tvContext.getText().toString());
            Toast.makeText(mContext, mContext.getString(R.string.msg_copy_finish), Toast.LENGTH_SHORT).show();
        } else if (itemValue.equalsIgnoreCase(con.getResources().getString(R.string.msg_item_longclick_withdrawal))) {
            // Revoking is only requested from the callback; this class changes no message state
            // itself.
            if (callback != null) {
                callback.onRevokeMessageClickListener(his);
            }
        } else if (itemValue.equalsIgnoreCase(con.getResources().getString(R.string.msg_item_delete))) {
            if (callback != null) {
                // The null check is on the callback parameter, but the dialog receives the
                // msgTypeCallBack field stored by init. showDeleteDialog returns without a dialog
                // if that field is null.
                showDeleteDialog(con,his,msgTypeCallBack);
            }
        } else if (itemValue.equalsIgnoreCase(con.getResources().getString(R.string.msg_item_forwardmsg))) {
            if (callback != null) {
                callback.onForwardMsgClickListener(his);
            }
        } else if (itemValue.equalsIgnoreCase(con.getResources().getString(R.string.msg_item_collect))) {
            callback.onCollectClickListener(his);
        }
    }

    /**
     * Location handler: withdrawal, delete or forward. No copy branch exists, matching the
     * location menus.
     */
    protected void onLoctionLongClickLisetener(Context con, RecyclerView.ViewHolder viewHolder, String itemValue, final AbstractMsgHis his,
                                               final IMsgTypeCallBack callback) {
        if (itemValue.equalsIgnoreCase(con.getResources().getString(R.string.msg_item_longclick_withdrawal))) {
            if (callback != null) {
                callback.onRevokeMessageClickListener(his);
            }
        } else if (itemValue.equalsIgnoreCase(con.getResources().getString(R.string.msg_item_delete))) {
            if (callback != null) {
                showDeleteDialog(con,his,msgTypeCallBack);
            }
        } else if (itemValue.equalsIgnoreCase(con.getResources().getString(R.string.msg_item_forwardmsg))) {
            if (callback != null) {
                callback.onForwardMsgClickListener(his);
            }
        }
    }

    /**
     * Image handler: same routing as location, plus save and collect. Save only calls
     * onSaveImageClickListener; the saving happens in the callback.
     */
    protected void onImageLongClickLisetener(Context con, RecyclerView.ViewHolder viewHolder, String itemValue, final AbstractMsgHis his,
                                             final IMsgTypeCallBack callback) {
        if (itemValue.equalsIgnoreCase(con.getResources().getString(R.string.msg_item_longclick_withdrawal))) {
            if (callback != null) {
                callback.onRevokeMessageClickListener(his);
            }
        } else if (itemValue.equalsIgnoreCase(con.getResources().getString(R.string.msg_item_delete))) {
            if (callback != null) {
                showDeleteDialog(con,his,msgTypeCallBack);
            }
        } else if (itemValue.equalsIgnoreCase(con.getResources().getString(R.string.msg_item_forwardmsg))) {
            if (callback != null) {
                callback.onForwardMsgClickListener(his);
            }
        } else if (itemValue.equalsIgnoreCase(con.getResources().getString(R.string.msg_chat_img_save))) {
            // Save is offered in every image menu that getClickMenu builds, including failed
            // sends.
            if (callback != null) {
                callback.onSaveImageClickListener(his);
            }
        } else if (itemValue.equalsIgnoreCase(con.getResources().getString(R.string.msg_item_collect))) {
            callback.onCollectClickListener(his);
        }
    }

    /**
     * Card handler: withdrawal, delete or forward, each delegated after a callback null check.
     */
    protected void onCardLongClickLisetener(Context con, RecyclerView.ViewHolder viewHolder, String itemValue, final AbstractMsgHis his, final IMsgTypeCallBack callback) {
        if (itemValue.equalsIgnoreCase(con.getResources().getString(R.string.msg_item_longclick_withdrawal))) {
            if (callback != null) {
                callback.onRevokeMessageClickListener(his);
            }
        } else if (itemValue.equalsIgnoreCase(con.getResources().getString(R.string.msg_item_delete))) {
            if (callback != null) {
                showDeleteDialog(con,his,msgTypeCallBack);
            }
        } else if (itemValue.equalsIgnoreCase(con.getResources().getString(R.string.msg_item_forwardmsg))) {
            if (callback != null) {
                callback.onForwardMsgClickListener(his);
            }
        }
    }

    /**
     * Voice handler routes withdrawal, delete and forward. A label that matches no branch is
     * ignored.
     */
    protected void onVoiceLongClickLisetener(Context con, RecyclerView.ViewHolder viewHolder, String itemValue, final AbstractMsgHis his,
                                             final IMsgTypeCallBack callback){
        if (itemValue.equalsIgnoreCase(con.getResources().getString(R.string.msg_item_longclick_withdrawal))) {
              if (callback != null) {
                  callback.onRevokeMessageClickListener(his);
              }
        }else if (itemValue.equalsIgnoreCase(con.getResources().getString(R.string.msg_item_delete))) {
            if (callback != null) {
                showDeleteDialog(con,his,msgTypeCallBack);
            }
        } else if (itemValue.equalsIgnoreCase(con.getResources().getString(R.string.msg_item_forwardmsg))) {
            if (callback != null) {
                callback.onForwardMsgClickListener(his);
            }
        }
    }

    /**
     * SMS handler. Copy reads the same text_chat_item_content view as the TEXT handler. The other
     * labels route just as they do for text.
     */
    protected void onSmsLongClickLisetener(Context con, RecyclerView.ViewHolder viewHolder, String itemValue, final AbstractMsgHis his,
                                             final IMsgTypeCallBack callback){
        if (itemValue.equalsIgnoreCase(con.getResources().getString(R.string.msg_item_copy))) {
            TextView tvContext = (TextView) viewHolder.itemView.findViewById(R.id.text_chat_item_content);
            CommUtil.copy(mContext, tvContext.getText().toString());
            Toast.makeText(mContext, mContext.getString(R.string.msg_copy_finish), Toast.LENGTH_SHORT).show();
        }else if (itemValue.equalsIgnoreCase(con.getResources().getString(R.string.msg_item_longclick_withdrawal))) {
            if (callback != null) {
                callback.onRevokeMessageClickListener(his);
            }
        }else if (itemValue.equalsIgnoreCase(con.getResources().getString(R.string.msg_item_delete))) {
            if (callback != null) {
                showDeleteDialog(con,his,msgTypeCallBack);
            }
        } else if (itemValue.equalsIgnoreCase(con.getResources().getString(R.string.msg_item_forwardmsg))) {
            if (callback != null) {
                callback.onForwardMsgClickListener(his);
            }
        }
    }

    /**
     * DEFAULT handler: copy from the row's text view, withdrawal, or delete with confirmation.
     */
    protected void onDefaultLongClickLisetener(Context con, RecyclerView.ViewHolder viewHolder, String itemValue, final AbstractMsgHis his,
                                             final IMsgTypeCallBack callback){
        if (itemValue.equalsIgnoreCase(con.getResources().getString(R.string.msg_item_copy))) {
            TextView tvContext = (TextView) viewHolder.itemView.findViewById(R.id.text_chat_item_content);
            CommUtil.copy(mContext, tvContext.getText().toString());
            Toast.makeText(mContext, mContext.getString(R.string.msg_copy_finish), Toast.LENGTH_SHORT).show();
        }else if (itemValue.equalsIgnoreCase(con.getResources().getString(R.string.msg_item_longclick_withdrawal))) {
            if (callback != null) {
                callback.onRevokeMessageClickListener(his);
            }
        }else if (itemValue.equalsIgnoreCase(con.getResources().getString(R.string.msg_item_delete))) {
            if (callback != null) {
                showDeleteDialog(con,his,msgTypeCallBack);
            }
        }
    }

    /**
     * Web handler: withdrawal goes to the callback, and delete goes through the confirmation
     * dialog.
     */
    protected void onWebLongClickLisetener(Context con, RecyclerView.ViewHolder viewHolder, String itemValue, final AbstractMsgHis his,
                                               final IMsgTypeCallBack callback){
        if (itemValue.equalsIgnoreCase(con.getResources().getString(R.string.msg_item_longclick_withdrawal))) {
            if (callback != null) {
                callback.onRevokeMessageClickListener(his);
            }
        }else if (itemValue.equalsIgnoreCase(con.getResources().getString(R.string.msg_item_delete))) {
            if (callback != null) {
                showDeleteDialog(con,his,msgTypeCallBack);
            }
        }
    }

    /**
     * SINGLEWEB is handled exactly like WEB.
     */
    protected void onSingleWebLongClickLisetener(Context con, RecyclerView.ViewHolder viewHolder, String itemValue, final AbstractMsgHis his,
                                           final IMsgTypeCallBack callback){
        if (itemValue.equalsIgnoreCase(con.getResources().getString(R.string.msg_item_longclick_withdrawal))) {
            if (callback != null) {
                callback.onRevokeMessageClickListener(his);
            }
        }else if (itemValue.equalsIgnoreCase(con.getResources().getString(R.string.msg_item_delete))) {
            if (callback != null) {
                showDeleteDialog(con,his,msgTypeCallBack);
            }
        }
    }

    /**
     * File handler: withdrawal, delete or forward, each behind a callback null check.
     */
    protected void onFileLongClickLisetener(Context con, RecyclerView.ViewHolder viewHolder, String itemValue, final AbstractMsgHis his, final IMsgTypeCallBack callback){
        if (itemValue.equalsIgnoreCase(con.getResources().getString(R.string.msg_item_longclick_withdrawal))) {
            if (callback != null) {
                callback.onRevokeMessageClickListener(his);
            }
        }else if (itemValue.equalsIgnoreCase(con.getResources().getString(R.string.msg_item_delete))) {
            if (callback != null) {
                showDeleteDialog(con,his,msgTypeCallBack);
            }
        }else if (itemValue.equalsIgnoreCase(con.getResources().getString(R.string.msg_item_forwardmsg))) {
            if (callback!=null){
                callback.onForwardMsgClickListener(his);
            }
        }
    }

    /**
     * Video handler is identical to the file handler.
     */
    protected void onVideoLongClickLisetener(Context con, RecyclerView.ViewHolder viewHolder, String itemValue, final AbstractMsgHis his, final IMsgTypeCallBack callback) {
        if (itemValue.equalsIgnoreCase(con.getResources().getString(R.string.msg_item_longclick_withdrawal))) {
            if (callback != null) {
                callback.onRevokeMessageClickListener(his);
            }
        }else if (itemValue.equalsIgnoreCase(con.getResources().getString(R.string.msg_item_delete))) {
            if (callback != null) {
                showDeleteDialog(con,his,msgTypeCallBack);
            }
        }else if (itemValue.equalsIgnoreCase(con.getResources().getString(R.string.msg_item_forwardmsg))) {
            if (callback!=null){
                callback.onForwardMsgClickListener(his);
            }
        }
    }

    /**
     * Server-forwarded messages handle only delete; any other label is ignored.
     */
    protected void onServForwardLongClickLisetener(Context con, RecyclerView.ViewHolder viewHolder, String itemValue, final AbstractMsgHis his, final IMsgTypeCallBack callback) {
        if (itemValue.equalsIgnoreCase(con.getResources().getString(R.string.msg_item_delete))) {
            if (callback != null) {
                showDeleteDialog(con,his,msgTypeCallBack);
            }
        }
    }

    /**
     * App-forwarded messages likewise handle only delete.
     */
    protected void onAppForwardLongClickLisetener(Context con, RecyclerView.ViewHolder viewHolder, String itemValue, final AbstractMsgHis his, final IMsgTypeCallBack callback) {
        if (itemValue.equalsIgnoreCase(con.getResources().getString(R.string.msg_item_delete))) {
            if (callback != null) {
                showDeleteDialog(con,his,msgTypeCallBack);
            }
        }
    }

    /**
     * Delete takes two steps. Nothing is removed until the confirm button is pressed. A null
     * context, message or callback returns without showing anything.
     */
    protected void showDeleteDialog(final Context con, final AbstractMsgHis his, final IMsgTypeCallBack callback) {
        if (con == null || his == null || callback == null)
            return;
        // 删除确认对话框
        final PublicDialog dialogMenu = new PublicDialog(con, con.getString(R.string.dialog_title), con.getString(R.string.dialog_chat_item_delete));
        // The left button confirms. Its listener calls onDeleteMsgHis with the message captured
        // when the dialog was built.
        dialogMenu.setLeftButton(con.getString(R.string.dialog_sure));
        dialogMenu.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onDeleteMsgHis(his);
                }
            }
        });
        // The right button cancels. Its listener is empty, so no callback reaches the message from
        // this button.
        dialogMenu.setRightButton(con.getString(R.string.dialog_cancel));
        dialogMenu.setRightButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // The dialog is shown only after both buttons and their listeners are set.
        dialogMenu.showDialog();
    }
}
