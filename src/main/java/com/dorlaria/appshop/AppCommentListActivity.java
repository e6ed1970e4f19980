/*
 * Shows the paged comments for one app, with a praise and gag summary, and lets a signed-in user
 * who is not a guest post a rating and a comment. onCreate reads the intent extras, wires the
 * views, resets the shared Page and sends the first query. registerRequestHandler maps each
 * request id to the names of the methods that handle its completion and error. The comments list
 * and page are shared by those handlers and the adapter, which asks for the next page when the
 * last row is drawn. A submit click passes through checkIsOrNotGuest to submitComments, and
 * afterSumbtmiComment puts the saved comment at the top of the list.
 */
package com.dorlaria.appshop;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpAppCommentsV;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.chat.bean.GusetEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.utils.TimeUtils;
import com.dorlaria.widget.PublicDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AppCommentListActivity extends BaseActivity{
    /**
     * Both ids come from intent extras and default to 0 when absent; appId drives the query, and
     * both ids are written into a new comment.
     */
    private long appId;
    private long appHisId;
    /**
     * Defaults to true; when false, onCreate hides the input area and getView leaves comment text
     * unbound.
     */
    private boolean allowComment;

    private SwipeRefreshLayout refresh_layout;
    private ListView lv_listview;
    private View lyt_comment_summary;
    private View lyt_comment_input;
    private RatingBar rating_score;
    private View txt_rate_submit;
    private View txt_comment_submit;
    private EditText edt_comment_content;

    private List<MpAppCommentsV> comments;
    private CommentAdapter adapter;
    private Page page;
    /**
     * When true and commenting is allowed, the comment box takes focus as the screen opens.
     */
    private boolean beginEdit;
    /**
     * The three counts are set only from a response for the first page (begin 0), and they feed
     * bindCommentSummary.
     */
    private long praiseCount;
    private long gagCount;
    private long commentCount;

    /**
     * One day-only format is shared by every row that getView draws.
     */
    protected SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void registerRequestHandler() {
        // Each request id is paired with the handler method names for success and error.
        requestCompleteListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYCOMMANDANDSUMMARY, "afterQueryComments");
        requestErrorListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYCOMMANDANDSUMMARY, "onQueryCommentsError");

        requestCompleteListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_COMMENTAPP, "afterSumbtmiComment");
        requestErrorListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_COMMENTAPP, "onSumbtmiCommentError");
    }

    @Override
    public boolean handlePushMsg(List<MpMsgHis> msg) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.appId = getIntent().getLongExtra("appId", 0);
        this.appHisId = getIntent().getLongExtra("appHisId", 0);
        this.beginEdit = getIntent().getBooleanExtra("beginEdit", false);
        this.allowComment = getIntent().getBooleanExtra("allowComment", true);
        setContentView(R.layout.activity_app_comments);
        lyt_comment_summary = findViewById(R.id.lyt_comment_summary);
        refresh_layout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        lv_listview = (ListView) findViewById(R.id.lv_listview);
        // The spinner starts before the first query so that afterQueryComments can stop it; while
        // it spins, getView does not ask for more pages.
        refresh_layout.setRefreshing(true);
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh goes back to begin 0, so afterQueryComments replaces the list
                // instead of appending to it.
                resetPage();
                queryComments();
            }
        });

        lyt_comment_input = findViewById(R.id.lyt_comment_input);
        txt_rate_submit = findViewById(R.id.txt_rate_submit);
        txt_comment_submit = findViewById(R.id.txt_comment_submit);
        txt_rate_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both submit buttons go through the same guest check before anything is sent.
                checkIsOrNotGuest();
            }
        });
        txt_comment_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkIsOrNotGuest();
            }
        });
        edt_comment_content = (EditText) findViewById(R.id.edt_comment_content);
        rating_score = (RatingBar) findViewById(R.id.rating_score);
        // Page is null until resetPage runs, so resetPage must come before the first
        // queryComments.
        resetPage();
        queryComments();
        adapter = new CommentAdapter();
        lv_listview.setAdapter(adapter);
        // Without comment rights the whole input area is hidden; with them, only the rate-only
        // button is hidden and the comment button stays.
        if (!allowComment) {
            lyt_comment_input.setVisibility(View.GONE);
        }
        else {
            txt_rate_submit.setVisibility(View.GONE);
            if (beginEdit) {
                edt_comment_content.requestFocus();
            }
        }
    }
    private void queryComments() {

        // Sends the shared Page as it stands (begin, length, eof) with isAsc set to "N".
        BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYCOMMANDANDSUMMARY, "appId", appId, "page", page, "isAsc", "N");
    }
    /**
     * Creates the Page once and reuses it afterwards, setting a window of 50 from the start and
     * clearing eof so that scrolling can load again.
     */
    private void resetPage() {
        if(page == null) {
            page = new Page();
        }
        page.setBegin(0);
        page.setLength(50);
        page.setEof(false);
    }
    /**
     * Caches one row's child views in the row's tag, so recycled rows skip findViewById.
     */
    private class CommentHolder {

        private ImageView img_avatar;
        private RatingBar rating_score;
        private TextView txt_comment;
        private TextView txt_comment_date;
        private TextView txt_user_name;
    }
    /**
     * Stops the spinner, then merges the returned page into comments. A response without
     * "comments" only stops the spinner.
     */
    public void afterQueryComments(HashMap<String, Object> response) {
        refresh_layout.setRefreshing(false);
        if(response != null && response.containsKey("comments")) {
            List<MpAppCommentsV> commentList = (List<MpAppCommentsV>) response.get("comments");
            // With no list yet, or on the first page, the returned list replaces the old rows
            // entirely.
            if(comments == null || page.getBegin() == 0) {
                comments = commentList;
            }
            else if(commentList != null) {
                comments.addAll(commentList);
            }
            // A full page means more may follow. With a length of 50, getting 50 rows keeps eof
            // false and scrolling loads from begin 50; getting 30 sets eof true and paging stops.
            if(commentList != null && commentList.size() >= page.getLength()) {
                page.setEof(false);
            }
            else {
                page.setEof(true);
            }
            adapter.notifyDataSetChanged();
            // The summary check reads begin from the page object in the response, not from the
            // local page.
            Page pageInfo = (Page) response.get("page");
            if(pageInfo.getBegin() == 0) {
                // Each count is parsed from its toString, so both numeric values and strings are
                // accepted.
                praiseCount = Long.parseLong(response.get("praiseCount").toString());
                gagCount = Long.parseLong(response.get("gagCount").toString());
                commentCount = Long.parseLong(response.get("commentCount").toString());
                bindCommentSummary();
            }

        }
    }

    /**
     * The spinner is stopped so that a later refresh or scroll can request again.
     */
    public void onQueryCommentsError(RequestErrorEvent event) {
        refresh_layout.setRefreshing(false);
        toast("亲，网络不给力哦");
    }
    /**
     * A missing user, or a user whose authStatus is "GUEST", gets a dialog instead of a submit.
     * Confirming posts a GusetEvent on the default EventBus, and cancelling does nothing.
     */
    private void checkIsOrNotGuest() {
        if (BaseApp.getInstance().getCurrentUser() == null || "GUEST".equals(BaseApp.getInstance().getCurrentUser().authStatus)) {
            PublicDialog pd = new PublicDialog(this,getString(R.string.dialog_title),
                    "当前权限不足，请注册后再使用！",getString(R.string.sure), getString(R.string.cancel),
                    new PublicDialog.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GusetEvent event = new GusetEvent();
                            EventBus.getDefault().post(event);
                        }
                    },
                    new PublicDialog.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
            pd.showDialog();
        } else {
            submitComments();
        }
    }
    /**
     * A blank text box gives a null content. Each valid submit builds a comment carrying both ids,
     * the star score, and the current user id as both creator and user. A mask stays up until
     * afterSumbtmiComment or onSumbtmiCommentError hides it.
     */
    private void submitComments() {
        float rating = rating_score.getRating();
        String content = null;
        if(!StringUtils.isNullOrEmpty(edt_comment_content.getText())) {
            content = edt_comment_content.getText().toString();
        }
        // A zero rating always stops here, even when text was typed.
        if(rating == 0) {
            toast(getString(R.string.app_comment_error_star_null));
        }
        else if(rating < 0.000001 && content == null) {
            toast(getString(R.string.app_comment_error_content_null));
        }
        else {
            MpAppCommentsV cmt = new MpAppCommentsV();
            cmt.appHisId = appHisId;
            cmt.appId=appId;
            if (!StringUtils.isNullOrEmpty(edt_comment_content.getText())) {
                cmt.commentContent=edt_comment_content.getText().toString();
            }
            cmt.commentScore= rating_score.getRating();
            cmt.createdBy = BaseApp.getUserId_2();
            cmt.userId = BaseApp.getUserId_2();
            showMask(getString(R.string.app_name), getString(R.string.shop_submit_comment_mask));
            BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_COMMENTAPP, "comment", cmt);
        }
    }
    /**
     * Inserts the saved comment at index 0, so it appears at the top without a new query. The
     * summary counts and the rating bar are left as they were, and only the text box is cleared.
     */
    public void afterSumbtmiComment(HashMap<String, Object> response) {
        hideMask();
        if(response != null && response.containsKey("comment")) {
            MpAppCommentsV cmt = (MpAppCommentsV) response.get("comment");
            if(cmt != null) {
                if(comments == null) {
                    comments = new ArrayList<MpAppCommentsV>();
                }
                comments.add(0, cmt);
                adapter.notifyDataSetChanged();
                edt_comment_content.setText("");
            }

        } else {
            hideMask();
            toast(getString(R.string.app_comment_error));
        }
    }

    public void onSumbtmiCommentError(RequestErrorEvent event) {
        hideMask();
        toast(getString(R.string.app_network_slow));
    }
    /**
     * Reads the activity's comments and page fields directly rather than keeping its own copy of
     * the data.
     */
    private class CommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Before the first response arrives, comments is null, so the list shows no rows.
            return comments == null ? 0 :comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift whenever a new comment is inserted at index 0.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommentHolder holder;
            // A new row is inflated and its holder stored in the tag; a recycled row reuses its
            // holder.
            if(convertView == null) {
                convertView = View.inflate(AppCommentListActivity.this, R.layout.item_app_comment_info, null);
                holder = new CommentHolder();
                convertView.setTag(holder);
                holder.img_avatar = (ImageView) convertView.findViewById(R.id.img_avatar);
                holder.rating_score = (RatingBar) convertView.findViewById(R.id.rating_score);
                holder.txt_comment = (TextView) convertView.findViewById(R.id.txt_comment);
                holder.txt_comment_date = (TextView) convertView.findViewById(R.id.txt_comment_date);
                holder.txt_user_name = (TextView) convertView.findViewById(R.id.txt_user_name);
            }
            else {
                holder = (CommentHolder)convertView.getTag();
            }
            MpAppCommentsV cmt = comments.get(position);
            // A null or whitespace-only avatar shows the default image; otherwise the trimmed path
            // is loaded.
            if(cmt.avatar == null || cmt.avatar.trim().length() == 0) {
                holder.img_avatar.setImageResource(R.drawable.default_avatar);
            }
            else {
                ImageLoaderUtils.loadImage(AppCommentListActivity.this, holder.img_avatar, cmt.avatar.trim());
            }
            holder.txt_user_name.setText(cmt.userName);
            if(cmt.commentDate != null) {
                holder.txt_comment_date.setVisibility(View.VISIBLE);
                // The date goes through TimeUtils.getDisplayDate before being formatted as
                // yyyy-MM-dd. A missing date hides the field.
                holder.txt_comment_date.setText(dateformat.format(TimeUtils.getDisplayDate(cmt.commentDate)));
            }
            else {
                holder.txt_comment_date.setVisibility(View.GONE);
            }

            holder.rating_score.setRating((float)cmt.commentScore);
            if(allowComment){
                holder.txt_comment.setText(cmt.commentContent);
            }
            // showing the last row loads the next page
            if(position == comments.size() - 1 && page.isEof() == false && !refresh_layout.isRefreshing()) {
                refresh_layout.setRefreshing(true);
                page.setBegin(page.getBegin() + page.getLength());
                queryComments();
            }
            return convertView;
        }

    }

    /**
     * Zero comments hides the summary, which also keeps the percent below from dividing by zero.
     * The percent uses integer division: 7 praises out of 9 comments gives 700 / 9 = 77.
     */
    private void bindCommentSummary() {
        if(commentCount == 0) {
            lyt_comment_summary.setVisibility(View.GONE);
            return;
        }
        lyt_comment_summary.setVisibility(View.VISIBLE);

        TextView txt_praise_percent = (TextView) lyt_comment_summary.findViewById(R.id.txt_praise_percent);
        txt_praise_percent.setText("" + praiseCount * 100 / commentCount);
        TextView txt_praise_count = (TextView) lyt_comment_summary.findViewById(R.id.txt_praise_count);
        txt_praise_count.setText(praiseCount + getString(R.string.shop_praise_count_tip));
        TextView txt_gag_count = (TextView) lyt_comment_summary.findViewById(R.id.txt_gag_count);
        txt_gag_count.setText(gagCount + getString(R.string.shop_gag_count_tip));

        ProgressBar prg_praise_count = (ProgressBar) lyt_comment_summary.findViewById(R.id.prg_praise_count);
        // Both bars share commentCount as their maximum, so each one fills in proportion to its
        // count; the longs are cast to int.
        prg_praise_count.setMax((int)commentCount);
        prg_praise_count.setProgress((int)praiseCount);
        ProgressBar prg_gag_count = (ProgressBar) lyt_comment_summary.findViewById(R.id.prg_gag_count);
        prg_gag_count.setMax((int)commentCount);
        prg_gag_count.setProgress((int)gagCount);
    }
}
