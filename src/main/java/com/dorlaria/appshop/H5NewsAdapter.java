/*
 * Backs a list that shows a news page's header, a praise/forward/share bar and a flattened comment
 * thread. Row 0 is the header view passed to the constructor and row 1 is the action bar. Then
 * comes either one placeholder row when there are no comments, or each top-level comment followed
 * by its replies. getCount, getItemViewType, getItem and getView all work out a row's place by
 * walking the same comments list, so they must stay in step. Praise state is kept in
 * SharedPreferences as strings of ';'-terminated tokens: clicks toggle a token, play an animation,
 * update counts and notify the H5NewsActivity. The setters for context, comments, users, svr,
 * materialId and itemid must be called before rows are bound, because getView reads them all.
 */
package com.dorlaria.appshop;

import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.widget.WindowAnimatorBuilder;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.beans.gen.MpSvrBroadcastReply;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class H5NewsAdapter extends BaseAdapter implements View.OnClickListener{
	/**
	 * Row type ids; they must stay within 0..4 because getViewTypeCount returns 5 and the list
	 * recycles views per type.
	 */
	public int VIEW_TYPE_WEBVIEW = 0;
	public int VIEW_TYPE_PRIASE = 1;  //点赞区
	public int VIEW_TYPE_SOFFA = 2;	//抢沙发
	public int VIEW_TYPE_COMMENT = 3; //评论区
	public int VIEW_TYPE_REPLY = 4; //回复区
	
	/**
	 * Html template with two font spans, the displayed name first and then the reply text, filled
	 * by String.format for reply rows.
	 */
	private String replyPattern = "<font color=\"#191970\">%s</font> <font color=\"#2f4f4f\">%s</font>";
	private SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private H5NewsActivity context;
	private List<MpSvrBroadcastReply> comments;
	private List<MpUsers> users;
	
	private MpAppHisV svr;
	private long materialId;
	private String itemid;
	/**
	 * Returned as row 0 whenever the list has no view to recycle there.
	 */
	private View hearderView;
	
	public H5NewsAdapter(View headerView){
		this.hearderView = headerView;
	}
	
	public H5NewsActivity getContext() {
		return context;
	}
	public void setContext(H5NewsActivity context) {
		this.context = context;
	}
	public List<MpSvrBroadcastReply> getComments() {
		return comments;
	}
	public void setComments(List<MpSvrBroadcastReply> comments) {
		this.comments = comments;
	}
	public List<MpUsers> getUsers() {
		return users;
	}
	public void setUsers(List<MpUsers> users) {
		this.users = users;
	}
	public MpAppHisV getSvr() {
		return svr;
	}
	public void setSvr(MpAppHisV svr) {
		this.svr = svr;
	}
	public long getMaterialId() {
		return materialId;
	}
	public void setMaterialId(long materialId) {
		this.materialId = materialId;
	}
	public String getItemid() {
		return itemid;
	}
	public void setItemid(String itemid) {
		this.itemid = itemid;
	}
	
	/**
	 * Counts one row per top-level comment plus one per reply, e.g. two comments with 1 and 3
	 * replies give 2 + 1 + 3 = 6.
	 */
	private int getCommentAndReplyCount(){
		if(comments == null || comments.size() == 0)
			return 0;
		
		int count = 0;
		int len = comments.size();
		for(int i = 0; i < len; i++){
			count++;
			MpSvrBroadcastReply cmt = comments.get(i);
			count += (cmt.replies == null) ? 0 : cmt.replies.size();
		}
		return count;
	}

	@Override
	public int getCount() {
		int appendCount= getCommentAndReplyCount();
		// Adds the header and the action bar, plus the placeholder row only when there are no
		// comments: no comments gives 1 + 0 + 2 = 3 rows, and six comment/reply rows give 0 + 6 +
		// 2 = 8.
		return (appendCount == 0 ? 1 : 0) + appendCount + 1 + 1;  //1 : 表头, 下面:点赞区,抢沙发,评论,回复
	}
	
	@Override
	public int getViewTypeCount() {
		// Must equal the number of VIEW_TYPE_ values so every id returned by getItemViewType is in
		// range.
		return 5;
	}

	@Override
	public int getItemViewType(int position) {
		if(position == 0){
			return VIEW_TYPE_WEBVIEW;
		}else if(position == 1){
			return VIEW_TYPE_PRIASE;
		}
		
		/////////////////////////
		int idx = 2; //表头与点赞区各占一行
		// The placeholder row exists only at position 2 and only when the list is null or empty.
		if((comments == null || comments.size() == 0)
				&& position == idx){ //没有评论时，显示抢沙发
			return VIEW_TYPE_SOFFA;
		}
		//处理评论/回复...
		int len = comments.size();
		int rl;
		// Walks comments while idx tracks the list position. For comments [A with r1, r2] and [B
		// with none]: 2 is A, 3 is r1, 4 is r2 and 5 is B.
		for(int i = 0; i < len; i++){
			if(idx == position)
				return VIEW_TYPE_COMMENT;
			
			MpSvrBroadcastReply cmt = comments.get(i);
			// A comment with replies moves idx onto its first reply, and the inner loop then steps
			// over each reply. A comment without replies just moves idx past itself.
			if(cmt.replies != null && cmt.replies.size() > 0){
				idx++;
				rl = cmt.replies.size();
				for(int j = 0; j < rl; j++){
					if(idx == position)
						return VIEW_TYPE_REPLY;
					idx++;
				}
			}else
				idx++;
		}
		throw new RuntimeException("--------------->无效的视图类型:" + position + "; idx :" + idx + "getCount:" + getCount()  );
	}

	@Override
	public Object getItem(int position) {
		// Marker strings stand in for the fixed rows. Comment and reply rows return the
		// MpSvrBroadcastReply object, found by the same walk that getItemViewType uses.
		if(position == 1)
			return "PRAISE";

		/////////////////////////
		int idx = 2; //表头与点赞区各占一行
		if((comments == null || comments.size() == 0)
				&& position == idx){ //没有评论时，显示抢沙发
			return "SOFFA";
		}
		//处理评论/回复...
		int len = comments.size();
		int rl ;
		// Same position walk as getItemViewType, so a row typed as comment or reply here returns
		// the matching object that getView casts.
		for(int i = 0; i < len; i++){
			if(idx == position)
				return comments.get(i);
			
			MpSvrBroadcastReply cmt = comments.get(i);
			if(cmt.replies != null && cmt.replies.size() > 0){
				idx++;
				rl = cmt.replies.size();
				for(int j = 0; j < rl; j++){
					if(idx == position)
						return cmt.replies.get(j);
					idx++;
				}
			}else
				idx++;
		}
		return super.getItemViewType(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable ids of their own, so the position is used.
		return position;
	}
	
	
	
	
	/**
	 * Holds the type of the row most recently bound in getView, read by callers through
	 * getLastViewType.
	 */
	private int lastViewType;
	public int getLastViewType() {
		return lastViewType;
	}
	public void setLastViewType(int val){
		lastViewType = val;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup vg) {
		// Recycled views are only handed back for the same type, so each branch below can cast the
		// tag to its own holder.
		lastViewType = getItemViewType(position);
		CommentAreaHolder holder;
		ReplyAreaHolder holder2;
		if(lastViewType == VIEW_TYPE_WEBVIEW){
			if(contentView == null){
				contentView = hearderView;
			}
		}else if(lastViewType == VIEW_TYPE_PRIASE){
			if(contentView == null){
				// Listeners and the initial praised state are attached only when the view is first
				// inflated. The three count labels below are refreshed on every bind from the
				// activity's fields.
				contentView = View.inflate(context, R.layout.list_item_praise_area, null);
				
				ImageView imgView = (ImageView) contentView.findViewById(R.id.img_praise);
				imgView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						praiseAll(v);
					}
				});
				
				// Whole-article praise is stored under a per-article, per-user key. For example,
				// materialId 12, itemid "a" and user 7 look for token "12a;" under
				// "replyPraiseId_12_7".
				String end = materialId + "_" + BaseApp.getUserId_2();
				imgView.setSelected(isPraised(end, materialId + itemid + ";"));
				
				contentView.findViewById(R.id.img_forward).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						forward();
					}
				});
				
				contentView.findViewById(R.id.img_share).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						share();
					}
				});
			}
			
			contentView.findViewById(R.id.lytCount).setVisibility(View.VISIBLE);
			
			TextView txt = (TextView) contentView.findViewById(R.id.txtReadCount);
			txt.setText(context.getString(R.string.label_read_count) + ":" + context.readCount);
			
			txt = (TextView) contentView.findViewById(R.id.txtCommentCount);
			txt.setText(context.getString(R.string.label_comment_count) + ":" + context.commentCount);
			
			txt = (TextView) contentView.findViewById(R.id.txtPraiseCount);
			txt.setText(context.getString(R.string.label_praise_count) + ":" + context.praiseCount);
		}else if(lastViewType == VIEW_TYPE_SOFFA){
			if(contentView == null)
				contentView = View.inflate(context, R.layout.list_item_sofa_area, null);
			// The placeholder image shows only while there are no comments.
			if(comments != null && comments.size() > 0){
				contentView.findViewById(R.id.img_sofa).setVisibility(View.GONE);
			}else{
				contentView.findViewById(R.id.img_sofa).setVisibility(View.VISIBLE);
			}
		}else if(lastViewType == VIEW_TYPE_COMMENT){
			if(contentView == null){
				contentView = View.inflate(context, R.layout.list_item_comment, null);
				
				// Caches child views in the row's tag so recycled rows skip findViewById.
				holder = new CommentAreaHolder();
				holder.img_avatar = (ImageView) contentView.findViewById(R.id.img_avatar);
				holder.txt_comment = (TextView) contentView.findViewById(R.id.txt_comment);
				holder.txt_comment_date = (TextView) contentView.findViewById(R.id.txt_comment_date);
				holder.txt_praise = (TextView) contentView.findViewById(R.id.txt_praise);
				holder.txt_split_line = contentView.findViewById(R.id.txt_split_line);
				holder.txt_username = (TextView) contentView.findViewById(R.id.txt_username);
				
				contentView.setTag(holder);
			}else
				holder = (CommentAreaHolder) contentView.getTag();
			
			MpSvrBroadcastReply rpy = (MpSvrBroadcastReply) getItem(position);
			// The author may be missing from users, in which case the row shows the default avatar
			// and an empty name.
			MpUsers u = findUserById(rpy.replyBy);
			
			if(u == null){
				holder.img_avatar.setImageResource(R.drawable.default_avatar);
				holder.txt_username.setText("");
			}else{
				if(u.avatar == null)
					holder.img_avatar.setImageResource(R.drawable.default_avatar);
				else
					ImageLoaderUtils.loadAvatar(context, holder.img_avatar, u.avatar);
				
				holder.txt_username.setText(u.userName);
			}
			
			// Clickable children carry the reply id as a Long tag, which onClick casts back to
			// find the comment.
			holder.img_avatar.setTag(rpy.replyId);
			holder.img_avatar.setOnClickListener(this);
			
			holder.txt_username.setTag(rpy.replyId);
			holder.txt_username.setOnClickListener(this);
			
			if(rpy.replyDate != null)
				holder.txt_comment_date.setText(fmt.format(TimeUtils.getDisplayDate(rpy.replyDate)));
			
			/**
			 * 点赞区域
			 */
			String priaseCount = context.getString(R.string.news_praise);
			TextView txt_praise = holder.txt_praise;
			// The label is the praise count followed by the praise word, or just the word when the
			// count is zero.
			if(rpy.praiseCount != 0){
				priaseCount = rpy.praiseCount + priaseCount ;
			}
			txt_praise.setText(priaseCount);
			txt_praise.setOnClickListener(this);
			txt_praise.setTag(rpy.replyId);
			
			if(rpy.praiseCount > 0){
				holder.txt_praise.setText(rpy.praiseCount + context.getString(R.string.news_praise));
            }else{
            	holder.txt_praise.setText(context.getString(R.string.news_praise) );
            }
			
            // Highlighted only when the count is positive and this reply's token is stored under
            // the key named by the bare current user id, the same store that theNewHandlePraise
            // writes.
            if(rpy.praiseCount > 0 && isPraised("" + BaseApp.getUserId_2(), "" + rpy.replyId + ";")){
            	holder.txt_praise.setTextColor(context.getResources().getColor(R.color.red_btn_color_normal));
            	holder.txt_praise.setSelected(true);
            }else{
                holder.txt_praise.setTextColor(context.getResources().getColor(R.color.color_item_gray));
                holder.txt_praise.setSelected(false);
            }
			
			holder.txt_comment.setText(rpy.replyContent);
			holder.txt_comment.setOnClickListener(this);
			holder.txt_comment.setTag(rpy.replyId);
			
			// The divider is hidden when replies follow, because the last of those replies draws
			// it instead via isLastReply.
			holder.txt_split_line.setVisibility((rpy.replies != null && rpy.replies.size() > 0) ? View.GONE : View.VISIBLE);
		}else if(lastViewType == VIEW_TYPE_REPLY){
			if(contentView == null){
				contentView = View.inflate(context, R.layout.list_item_reply, null);
				
				holder2 = new ReplyAreaHolder();
				holder2.txt_reply_info = (TextView) contentView.findViewById(R.id.txt_reply_info);
				holder2.txt_reply_line = contentView.findViewById(R.id.txt_reply_line);
				
				contentView.setTag(holder2);
			}else
				holder2 = (ReplyAreaHolder) contentView.getTag();
			
			String tk = null;
			MpUsers u;
			
			MpSvrBroadcastReply rpy = (MpSvrBroadcastReply) getItem(position);
			// The author label is the subscriber's user name, or the app name from svr for replies
			// posted by the app.
			if("SUBSCRIBER".equalsIgnoreCase(rpy.replyByType)){ //回复人
				u = findUserById(rpy.replyBy);
				tk = u == null ? "" : u.userName;
			}else{
				tk = svr.appName;
			}
			
			// s starts as the author of the reply this one answers. The shown name is the author's
			// name only if there is no linked reply or the linked author's name matches it,
			// ignoring case; otherwise it is blank. For example, Ann answering Bob shows "", and
			// Ann with no link shows "Ann".
			String s = null;
			//回复回复时的状态(即回复人和被回复人)
			if(rpy.linkReplyId > 0){
				MpSvrBroadcastReply r = findReplyById(rpy.linkReplyId);
				
				if("SUBSCRIBER".equalsIgnoreCase(r.replyByType)){
					u = findUserById(r.replyBy);
					if(u != null)
						s = u.userName;
				}else{ //应用的回复
					s = svr.appName;
				}
			}
			
			//脱敏处理
			if(s != null && !s.equalsIgnoreCase(tk))
				s = "";
			else
				s = tk;
			
			holder2.txt_reply_info.setText(Html.fromHtml(String.format(replyPattern, s, rpy.replyContent)));
			
			// Only the last reply under a comment shows the closing line.
			holder2.txt_reply_line.setVisibility(isLastReply(rpy) ? View.VISIBLE : View.GONE);
		}
		
		//加载更多
		if(comments != null && !context.isEof() && position == context.countComment() + 1)
			if(getCount() > 19){
				// Asks the activity for more comments when the row just bound is at position
				// countComment()+1, the activity is not at end of data and the list holds more
				// than 19 rows.
				context.loadMore();
			}
		
		return contentView;
	}

    private void setYesPraised(String userId, String rplyId) {
        // Adds rplyId+";" to the user's token string unless the string already holds it. For
        // example, "5;" plus 15 gives "5;15;", and adding 5 again leaves it unchanged.
        String tk = SharedPreferencesUtils.getString("replyPraiseId_" + userId, "");
        if(TextUtils.isEmpty(tk)){ //尚未点过赞
        	tk = rplyId + ";";
        }else{
        	// Prefixing ';' makes the match start at a token boundary, so "15;" is not taken for
        	// "5;".
        	if((";" + tk).indexOf(";" + rplyId + ";") < 0)
        		tk += rplyId + ";";
        }
        
        setPraised(userId, tk);
    }
    
    /**
     * 替换点赞标记(replacement用空串替换时为取消点赞)
     */
    private void setPraised(String userId, String replyIdStr, String replacement){
        String tk = SharedPreferencesUtils.getString("replyPraiseId_" + userId, "");
        
        if(!TextUtils.isEmpty(tk)){
        	// Removes or replaces every boundary-aligned occurrence. For example, "5;15;" with
        	// "5;" and "" becomes ";5;15;", then ";15;", then "15;". Nothing is written when the
        	// stored string is empty.
        	tk = (";" + tk).replace(";" + replyIdStr, ";" + replacement).substring(1);
        	setPraised(userId, tk);
        }
    }
    
    /**
     * @param params 多个时以;分割
     */
    private void setPraised(String userId, String params){
    	SharedPreferencesUtils.setString("replyPraiseId_" + userId, params);
    }
    
    private boolean isPraised(String userId, String tk){
        String tokens = SharedPreferencesUtils.getString("replyPraiseId_" + userId, "");
        // Boundary-aligned prefix test. With "5;15;" stored, "15;" and "5;" match, but "1;" does
        // not.
        return tokens == null || (";" + tokens).indexOf(";" + tk) < 0 ? false : true;
    }
    
    private boolean isPraised(String tk){
        String tokens = SharedPreferencesUtils.getString("replyPraiseId", "");
        // Reads the shared "replyPraiseId" key, not a per-user one, and searches for tk as a plain
        // substring with no ';' boundary.
        return tokens == null || tokens.indexOf(tk) < 0 ? false : true;
    }
	
	/**
	 * This returns true only when rpy is the last entry in the replies of the top-level comment
	 * that holds it. If no top-level comment holds it, it returns false.
	 */
	private boolean isLastReply(MpSvrBroadcastReply rpy){
		int len = comments == null ? 0 : comments.size();
		int jl;
		for(int i = 0; i < len; i++){
			MpSvrBroadcastReply r = comments.get(i);
			if(r.replies != null){
				jl = r.replies.size();
				for(int j = 0; j < jl; j++){
					// Matches by replyId, and a hit decides the result at once from the reply's
					// index in its group.
					if(r.replies.get(j).replyId == rpy.replyId) //bingo!
						return j == jl - 1;
				}
			}
		}
		return false;
	}
	
	private MpUsers findUserById(long userId){
        // The current user is returned from BaseApp instead of being looked up in users, so their
        // own posts resolve even if users does not list them.
        if (userId != BaseApp.getUserId_2()) {
            int len = users == null ? 0 : users.size();
            MpUsers user;
            for (int i = 0; i < len; i++) {
                user = users.get(i);
                if (user.userId == userId) {
                    return user;
                }
            }
            return null;
        }else {
            return BaseApp.getInstance().getCurrentUser();
        }
	}
	
	private void praise(View v){
		// Toggles the article token in the shared "replyPraiseId" string, plays a -1 or +1
		// animation over v and tells the activity to cancel or add the praise.
		String key = materialId + itemid + ";";
		
        WindowAnimatorBuilder ani = new WindowAnimatorBuilder(context, true);
        TextView txtView = (TextView) ani.getmAnimatorVirtualView(); //animView

        txtView.setGravity(Gravity.CENTER);
        TextPaint tp = txtView.getPaint();
        tp.setFakeBoldText(true);
        
        if(isPraised(key)){
            ani.startAnimator(v, 0, R.drawable.comment_like_bg, "-1");
            String tk = SharedPreferencesUtils.getString("replyPraiseId", "");
            v.setSelected(false);
            if(tk != null){
                tk = tk.replace(key, "");
                SharedPreferencesUtils.setString("replyPraiseId", tk);
            }
            txtView.setTextColor(context.getResources().getColor(R.color.color_item_gray));
            
            context.cancelPraise();
        }else{
        	ani.startAnimator(v, 0, R.drawable.comment_liked_bg, "+1");
        	v.setSelected(true);
            String tk = SharedPreferencesUtils.getString("replyPraiseId", "");
            if(tk == null){
            	tk = key + ";";
            }else if(tk.indexOf(key) < 0){
            	tk += key;
            	SharedPreferencesUtils.setString("replyPraiseId", tk);
            }
            txtView.setTextColor(context.getResources().getColor(R.color.red_btn_color_pressed));
            
            context.praise();
        }
	}
	
	private void share(){
	}
	
	private void forward(){
		context.forward();
	}
	
	private void oldTxtPraise(View v){
		// The view's tag must be the Long reply id set in getView. The reply is looked up in
		// comments so its praiseCount can be changed in place.
		long rplyId = (Long) v.getTag();
		MpSvrBroadcastReply rpy = findReplyById(rplyId);
	
        WindowAnimatorBuilder ani = new WindowAnimatorBuilder(context, true);
        TextView txtView = (TextView) ani.getmAnimatorVirtualView(); //animView
        TextView srcTxt = (TextView) v; //srcView

        txtView.setGravity(Gravity.CENTER);
        txtView.setTextColor(context.getResources().getColor(R.color.red_btn_color_pressed));
        TextPaint tp = txtView.getPaint();
        tp.setFakeBoldText(true);
        
        // Tokens for this path live under the shared "replyPraiseId" key, keyed by reply id alone.
        if(isPraised(rplyId + ";")){
            ani.startAnimator(v, 0, R.drawable.comment_like_bg, "-1");
            String tk = SharedPreferencesUtils.getString("replyPraiseId", "");
            v.setSelected(false);
            if(tk != null){
                tk = tk.replace("" + rplyId + ";", "");
                SharedPreferencesUtils.setString("replyPraiseId", tk);
            }
            
            // Clamped so the count never shows below zero.
            rpy.praiseCount = rpy.praiseCount - 1;
            rpy.praiseCount = Math.max(0, rpy.praiseCount);
            
            if(rpy.praiseCount > 0){
            	srcTxt.setText(rpy.praiseCount + context.getString(R.string.news_praise));
            }else{
            	srcTxt.setText(context.getString(R.string.news_praise) );
            }
            srcTxt.setTextColor(context.getResources().getColor(R.color.color_item_gray));
            
            context.praiseItem(rplyId);
        }else{
        	ani.startAnimator(v, 0, R.drawable.comment_liked_bg, "+1");
        	v.setSelected(true);
            String tk = SharedPreferencesUtils.getString("replyPraiseId", "");
            if(tk == null){
            	tk = rplyId + ";";
            }else if(tk.indexOf(rplyId + ";") < 0){
            	tk += rplyId + ";";
            	SharedPreferencesUtils.setString("replyPraiseId", tk);
            }
            
            rpy.praiseCount = rpy.praiseCount + 1;
            rpy.praiseCount = Math.max(0, rpy.praiseCount);
            
            if(rpy.praiseCount > 0){
            	srcTxt.setText(rpy.praiseCount + context.getString(R.string.news_praise) );
            }else{
            	srcTxt.setText(context.getString(R.string.news_praise) );
            }
            srcTxt.setTextColor(context.getResources().getColor(R.color.red_btn_color_pressed));
            
            context.cancelPraiseItem(rplyId);
        }
	}
	
	private void praiseAll(View v){
		// Uses the same per-user key and token as the praised check made when the action bar is
		// inflated, so the icon's selected state agrees with what this stores.
		String key = materialId + itemid + ";";
		String end = materialId + "_" + BaseApp.getUserId_2();
		
        WindowAnimatorBuilder ani = new WindowAnimatorBuilder(context, true);
        TextView txtView = (TextView) ani.getmAnimatorVirtualView(); //animView

        txtView.setGravity(Gravity.CENTER);
        TextPaint tp = txtView.getPaint();
        tp.setFakeBoldText(true);
		
		if(isPraised(end, key)){
			/**
			 * 已点赞, 取消赞动作
			 */
			ani.startAnimator(v, 0, R.drawable.comment_like_bg, "-1");
			v.setSelected(false);
			// Cancelling strips the token. The token already ends with ';', and the replacement is
			// empty.
			setPraised(end, key, "");
			txtView.setTextColor(context.getResources().getColor(R.color.color_item_gray));
			
			context.cancelPraise();
		}else{
			/**
			 * 尚未点赞, 做点赞动作
			 */
			ani.startAnimator(v, 0, R.drawable.comment_liked_bg, "+1");
        	v.setSelected(true);
        	// Passes the token without its ';' because setYesPraised appends one.
        	setYesPraised(end, materialId + itemid);
            txtView.setTextColor(context.getResources().getColor(R.color.red_btn_color_pressed));
            
			context.praise();
		}
	}

	private void theNewHandlePraise(View v){
		// Handles praise taps on comment rows. The state lives under the key named by the bare
		// current user id, the same one getView reads to colour the label.
		long rplyId = (Long) v.getTag();
		MpSvrBroadcastReply rpy = findReplyById(rplyId);
	
        WindowAnimatorBuilder ani = new WindowAnimatorBuilder(context, true);
        TextView txtView = (TextView) ani.getmAnimatorVirtualView(); //animView
        TextView srcTxt = (TextView) v; //srcView

        txtView.setGravity(Gravity.CENTER);
        txtView.setTextColor(context.getResources().getColor(R.color.red_btn_color_pressed));
        TextPaint tp = txtView.getPaint();
        tp.setFakeBoldText(true);
        
        if(isPraised("" + BaseApp.getUserId_2(), rplyId + ";")){
            ani.startAnimator(v, 0, R.drawable.comment_like_bg, "-1");
            v.setSelected(false);
            // Removes this reply's token, after which the local count drops by one, is clamped at
            // zero and the label is redrawn.
            setPraised("" + BaseApp.getUserId_2(), rplyId + ";", "");
            
            // The change is made on the shared reply object, so later rebinds show the new count
            // without reloading.
            rpy.praiseCount = rpy.praiseCount - 1;
            rpy.praiseCount = Math.max(0, rpy.praiseCount);
            
            if(rpy.praiseCount > 0){
            	srcTxt.setText(rpy.praiseCount + context.getString(R.string.news_praise));
            }else{
            	srcTxt.setText(context.getString(R.string.news_praise) );
            }
            srcTxt.setTextColor(context.getResources().getColor(R.color.color_item_gray));
            
            context.cancelPraiseItem(rplyId);
        }else{
        	ani.startAnimator(v, 0, R.drawable.comment_liked_bg, "+1");
        	v.setSelected(true);
        	setYesPraised("" + BaseApp.getUserId_2(), "" + rplyId);
            
            rpy.praiseCount = rpy.praiseCount + 1;
            rpy.praiseCount = Math.max(0, rpy.praiseCount);
            
            if(rpy.praiseCount > 0){
            	srcTxt.setText(rpy.praiseCount + context.getString(R.string.news_praise) );
            }else{
            	srcTxt.setText(context.getString(R.string.news_praise) );
            }
            srcTxt.setTextColor(context.getResources().getColor(R.color.red_btn_color_pressed));
            
            context.praiseItem(rplyId);
        }
	}
	
	public void refreshReplyCount(long praiseCount, long commentCount, long readCount){
	}

	@Override
	public void onClick(View v) {
		// Dispatches by child view id. Each branch that reads the tag expects the Long reply id
		// set in getView.
		int vid = v.getId();
		if(vid == R.id.txt_praise)
			theNewHandlePraise(v);
		else if(vid == R.id.img_avatar){
			long replyId = (Long) v.getTag();
		}else if(vid == R.id.txt_username){
			long replyId = (Long) v.getTag();
		}else if(vid == R.id.txt_comment){
			long replyId = (Long) v.getTag();
			// A tap on comment text hands its reply id to the activity.
			context.addReplyFlag(replyId);
		}
	}
	
	/**
	 * Searches top-level comments first and then one level of their replies. It returns null if
	 * none match or comments is null.
	 */
	private MpSvrBroadcastReply findReplyById(long replyId){
		if(comments != null){
			int len = comments.size();
			for(int i = 0; i < len; i++){
				MpSvrBroadcastReply reply = comments.get(i);
				if(reply.replyId == replyId)
					return reply;
				
				if(reply.replies != null){
					int jl = reply.replies.size();
					for(int j = 0; j < jl; j++){
						MpSvrBroadcastReply r = reply.replies.get(j);
						if(r.replyId == replyId)
							return r;
					}
				}
			}
			
			return null;
		}else
			return null;
	}
	
	/**
	 * Child views of a comment row, stored as the row's tag.
	 */
	private class CommentAreaHolder{
		ImageView img_avatar;
		TextView txt_username, txt_comment, txt_comment_date, txt_praise;
		View txt_split_line;
	}
	
	/**
	 * Child views of a reply row, stored as the row's tag.
	 */
	private class ReplyAreaHolder{
		TextView txt_reply_info;
		View txt_reply_line;
	}
}
