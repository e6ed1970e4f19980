/*
 * Shows one work-circle post in detail. The current user can praise it, comment on it, reply to
 * other people's comments, and delete their own post or comments. onCreate loads the post by the
 * intent's clientId and sizes the picture cells. initView then builds the comment list and input
 * bar, and initHeader binds the header before setUIView fills it from the post's type and JSON
 * body. The lists comments, pariseList and pariseKeys are shared state; database reloads,
 * server-delete callbacks and EventBus events keep them in step with the adapters. Sending goes
 * through one shared MsgRequestManager, and a -10001 request event adds new comments at the top.
 */
package com.dorlaria.circle.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.appshop.AppLauncher;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.chat.bean.MsgCallBackEvent;
import com.dorlaria.chat.interfaces.IRecycleItemClickListener;
import com.dorlaria.chat.keyboard.util.EmojiUtil;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.chat.util.MsgRequestManager;
import com.dorlaria.chat.util.TimeUtil;
import com.dorlaria.circle.adapter.BaseHolder;
import com.dorlaria.circle.adapter.CircleAlbumReviewAdapter;
import com.dorlaria.circle.event.WorkCircleEvent;
import com.dorlaria.circle.manager.CircleHisManager;
import com.dorlaria.circle.util.CircleHisUtils;
import com.dorlaria.circle.util.CircleRequestUtil;
import com.dorlaria.circle.util.WorkCircleCommentPopWindowUtils;
import com.dorlaria.circle.widget.QCLayout;
import com.dorlaria.contact.utils.CommUtil;
import com.dorlaria.contact.widget.RefreshLayout;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.msg.PushMessageDispatcher;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.NetworkUtils;
import com.dorlaria.widget.PublicDialog;
import com.dorlaria.widget.XCRoundRectImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 朋友圈
 *
 */
public class PhotoAlbumDetailActivity extends BaseActivity implements View.OnClickListener {
    protected CircleHisManager dataManager;

    /**
     * Static, so every instance of this screen shares one request manager; sendMessage creates it
     * on first use.
     */
    protected static MsgRequestManager msgRequestManager;

    /**
     * Side length of one square picture cell in pixels, computed from the screen width in onCreate
     * and onRestoreInstanceState. Because it is static, all instances see the latest computed
     * value.
     */
    protected static int mImageWidth;
    protected static int mImageHeight;
    protected static int lines = 0;

    protected MpUsers user;
    protected String clientId = null;

    /**
     * The post shown, loaded by clientId in onCreate. Most methods read it without a null check,
     * so it must be set before initView runs.
     */
    protected MpCircleMsgHis msg;

    /**
     * Screen density, used to turn dp sizes into pixels for the grid gaps and the praise grid
     * height.
     */
    float den = 0f;

    /**
     * Delay after a pull-to-refresh before refreshRunnable ends the spinner, if it is still
     * showing.
     */
    protected long autoRefreshFinish = 10 * 1000;// 10s
    private Handler refreshHandler = null;

    //----------------------------------------------------
    protected RecyclerView recyclerView = null;
    /**
     * Input bar for comments and replies. Besides the text, it carries the reply target (toId,
     * msgId, linkChatId) that the send button reads.
     */
    protected QCLayout mITBLayout = null;
    protected boolean isHasMoreHis = true;

    protected CircleAlbumReviewAdapter adapter = null;
    /**
     * Still null when initView hands it to the adapter; addNewLocalMsg creates it if needed.
     */
    protected List msgHisList = null;
    /**
     * Tag set on the edit text when the user picks a comment to answer. The send button compares
     * it, ignoring case, to choose a reply over a plain comment.
     */
    protected final String TAG_REPLY = "reply";

    protected RefreshLayout swipeRefreshLayout;

    //------------header---------------------------------------------
    GridView gv_parise = null;
    PariseGridAdapter pariseAdapter = null;
    LinearLayout panel_details = null;
    LinearLayout panel_like = null;

    PopupWindow popupWindow = null;
    ImageButton ib_workcircle_comment = null;

    RelativeLayout panel_photo;
    RelativeLayout panel_video;

    VideoView videoView1;

    ImageView imgPlay;

    TextView text_circle_item_loc;

    XCRoundRectImageView img_avatar;
    TextView text_author;
    TextView text_content;
    TextView text_time;
    TextView text_delete;

    private LayoutInflater mInflater;

    //--------回复--- 发消息---------------
    private boolean isUploading = false;
    /**
     *  回复
     */
    List<MpCircleMsgHis> replies = new ArrayList<>();
    /**
     * Comments on this post in display order. The comment list's click positions index straight
     * into it, so it must hold the same items in the same order as the adapter.
     */
    ArrayList<MpCircleMsgHis> comments = new ArrayList<>();
    /**
     * Backing list of PariseGridAdapter. add and removeItem change it without notifying, so
     * callers must call notifyDataSetChanged.
     */
    ArrayList<MpCircleMsgHis> pariseList = new ArrayList<>();
    /**
     * clientIds already added to the praise grid, so a praise seen twice is shown once; its size
     * also sets the grid height.
     */
    ArrayList<String> pariseKeys = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workcircle_photoalbumdetail);
        // Precondition: the intent carries clientId, since setUIView and the send paths read msg
        // without a null check.
        if (getIntent().hasExtra("clientId")) {
            clientId = getIntent().getStringExtra("clientId");
            msg = DAOUtils.getEntity(MpCircleMsgHis.class, clientId);
        }
        // The current user's record; setUIView compares its userId with the post author to decide
        // whether the delete link shows.
        user = DAOUtils.getEntity(MpUsers.class, BaseApp.getUserId_2());

        den = getResources().getDisplayMetrics().density;

        // Three cells share the width left after 81dp of margins. Example: a 1080px screen at
        // density 3 leaves 1080 - 243 = 837px, so each cell is 279px square.
        int space = (int) (den * 81);
        int width = getResources().getDisplayMetrics().widthPixels;
        mImageWidth = (width - space) / 3;
        mImageHeight = mImageWidth;

        // Must run after the sizes above, because initView reaches setUIView, which lays out the
        // picture cells with them.
        initView();


    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Repeats the onCreate setup only when there is saved state, then lets the base class
        // restore view state.
        if (savedInstanceState != null) {
            if (getIntent().hasExtra("clientId")) {
                clientId = getIntent().getStringExtra("clientId");
                msg = DAOUtils.getEntity(MpCircleMsgHis.class, clientId);
            }
            user = DAOUtils.getEntity(MpUsers.class, BaseApp.getUserId_2());

            den = getResources().getDisplayMetrics().density;

            int space = (int) (den * 81);
            int width = getResources().getDisplayMetrics().widthPixels;
            mImageWidth = (width - space) / 3;
            mImageHeight = mImageWidth;
            super.onRestoreInstanceState(savedInstanceState);
        }
    }


    private void initHeader() {
        View listHeader = LayoutInflater.from(this).inflate(R.layout.layout_workcircle_albumdetail_header, null);
        // The header goes to the adapter before its views are looked up; the notifyDataSetChanged
        // at the end redraws the list once setUIView has filled the header.
        adapter.setHeaderView(listHeader);

        text_author = (TextView) listHeader.findViewById(R.id.text_author);
        text_content = (TextView) listHeader.findViewById(R.id.text_content);
        text_time = (TextView) listHeader.findViewById(R.id.text_time);
        text_delete = (TextView) listHeader.findViewById(R.id.text_delete);
        ib_workcircle_comment = (ImageButton) listHeader.findViewById(R.id.ib_workcircle_comment);
        img_avatar = (XCRoundRectImageView) listHeader.findViewById(R.id.img_avatar);
        panel_details = (LinearLayout) listHeader.findViewById(R.id.panel_details);
        panel_like = (LinearLayout) listHeader.findViewById(R.id.panel_like);

        gv_parise = (GridView) listHeader.findViewById(R.id.gv_parise);
        panel_photo = (RelativeLayout) listHeader.findViewById(R.id.panel_photo);
        panel_video = (RelativeLayout) listHeader.findViewById(R.id.panel_video);
        videoView1 = (VideoView) listHeader.findViewById(R.id.videoView1);
        imgPlay = (ImageView) listHeader.findViewById(R.id.imgPlay);
        // The video panel starts hidden; setUIView shows it only for a VIDEO post whose body has a
        // video entry.
        panel_video.setVisibility(View.GONE);
        text_circle_item_loc = (TextView) listHeader.findViewById(R.id.text_circle_item_loc);

        ib_workcircle_comment.setOnClickListener(this);
        text_delete.setOnClickListener(this);


        text_circle_item_loc.setOnClickListener(this);
        // setUIView uses both the header views and the adapter, so it must come after both are
        // set.
        setUIView();
        adapter.notifyDataSetChanged();
    }

    protected void setAvatar(ImageView img, String uri) {
        ImageLoaderUtils.loadImage(this, img, uri, R.drawable.default_avatar);
    }

    private void setUIView() {
        // The user's own profile comes from the cached current user; anyone else's avatar and name
        // come from the user info manager by id.
        if (msg.fromId == BaseApp.getUserId_2()) {
            setAvatar(img_avatar, BaseApp.getInstance().getCurrentUser().avatar);
            text_author.setText(BaseApp.getInstance().getCurrentUser().userName);
        } else {
            setAvatar(img_avatar, BaseApp.getInstance().getUserInfoManager().getAvatar(msg.fromId));
            text_author.setText(BaseApp.getInstance().getUserInfoManager().getName(msg.fromId));
        }
        // A first time label, replaced further down whenever sendDate is not null.
        text_time.setText(TimeUtil.getChatItemDate(msg.sendDate));

        //判断是否显示删除按钮
        if (msg.fromId == user.userId) {
            // Only the post's author, matched against the loaded user record, sees the delete
            // link.
            text_delete.setVisibility(View.VISIBLE);
        } else {
            text_delete.setVisibility(View.GONE);
        }

        if ("TEXT".equals(msg.msgType)) {   //文字动态
            // specialFlag 2 marks emoji content. That text is converted to emoji images and passed
            // through setText, which also makes links and phone numbers clickable; other text is
            // set as is.
            if (msg.specialFlag == 2) {
                CharSequence c = EmojiUtil.getEmojiText(msg.messageContent, text_content.getPaint());
                setText(text_content, c);
            } else {
                text_content.setText(msg.messageContent);
            }
        } else if ("IMAGE".equals(msg.msgType)) { //图文动态
            try {
                JSONObject jsonObject = new JSONObject(msg.messageContent);
                if (msg.specialFlag == 2) {
                    // IMAGE and VIDEO posts store their text under "comments" in a JSON body. If
                    // the key is missing, the text is empty and the pictures are still laid out.
                    CharSequence c = EmojiUtil.getEmojiText(jsonObject.optString("comments"), text_content.getPaint());
                    setText(text_content, c);
                } else {
                    text_content.setText(jsonObject.optString("comments"));
                }
                // Without a files entry, only the text is shown and the picture panel keeps its
                // layout visibility.
                if (jsonObject.has("files")) {
                    Gson gson = new Gson();
                    final JSONArray files = new JSONArray(jsonObject.getString("files"));
                    if (files != null && files.length() > 0) {
                        panel_photo.setVisibility(View.VISIBLE);
                        // The gap between cells is 1dp. It serves as each cell's right and bottom
                        // margin and as the step between columns and rows.
                        int right = (int) (den * 1);
                        int bottom = right;
                        final int space = right;
                        for (int i = 0; i < files.length(); i++) {
                            int top = 0;
                            int left = 0;
                            final int pos = i;
                            // Cells fill a three-column grid row by row: the column is i mod 3 and
                            // the row is i / 3 for the first nine. Example: with 279px cells and a
                            // 3px gap, i = 4 sits at left 282, top 282.
                            if (i >= 0 && i < 3) {
                                left = i * (mImageWidth + space);
                                top = 0;
                            } else if (i >= 3 && i < 6) {
                                left = (i - 3) * (mImageWidth + space);
                                top = mImageHeight + space;
                            } else {
                                left = (i - 6) * (mImageWidth + space);
                                top = (mImageHeight + space) * 2;
                            }

                            // Existing children of panel_photo are reused by index; a new
                            // ImageView is added only when the panel has fewer children than
                            // files.
                            ImageView iv = (ImageView) panel_photo.getChildAt(i);
                            if (iv == null) {
                                iv = new ImageView(this);
                                iv.setImageResource(R.drawable.default_bg);
                                panel_photo.addView(iv);
                            } else {
                                iv.setVisibility(View.VISIBLE);
                            }
                            // Clicking any cell opens the picture viewer on the full list of
                            // pictures, starting at this cell's index.
                            iv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        ArrayList<String> urls = new ArrayList<String>();
                                        // Builds the viewer's paths in file order. For the user's
                                        // own post, a local file record wins: its localPath, then
                                        // its webPath, then the webPath in the JSON. For other
                                        // posts, or when no record exists, the JSON webPath is
                                        // used.
                                        for (int j = 0; j < files.length(); j++) {
                                            JSONObject obj = files.getJSONObject(j);
                                            if (obj != null && null != obj) {
                                                String clientId = obj.getString("clientId");
                                                MpPhysicalFiles file = null;
                                                if (!TextUtils.isEmpty(clientId)) {
                                                    file = DbOperationUtils.getMpPhysicalFilesByClientId(clientId);
                                                }
                                                String filepath = null;
                                                if (file != null) {
                                                    if (msg.fromId == BaseApp.getUserId_2()) { //自己的图片
                                                        if (!TextUtils.isEmpty(file.localPath)) {
                                                            filepath = file.localPath;
                                                        } else if (!TextUtils.isEmpty(file.webPath)) {
                                                            filepath = file.webPath;
                                                        } else {
                                                            filepath = obj.getString("webPath");
                                                        }
                                                    } else {
                                                        filepath = obj.getString("webPath");
                                                    }
                                                } else {
                                                    filepath = obj.getString("webPath");
                                                }
                                                urls.add(filepath);
                                            }
                                        }
                                        Intent intent = new Intent(PhotoAlbumDetailActivity.this, MultiPicShowActivity.class);
                                        intent.putStringArrayListExtra("urls", urls);
                                        intent.putExtra("pos", pos);
                                        PhotoAlbumDetailActivity.this.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // Each cell is pinned to the panel's top-left corner and placed by its
                            // margins alone.
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mImageWidth, mImageHeight);
                            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                            lp.setMargins(left, top, right, bottom);
                            iv.setLayoutParams(lp);
                            // Clears whatever the cell showed, including the default background
                            // set on a new cell, before the new image loads.
                            iv.setImageBitmap(null);
                            //单张图片拉伸填满，多张图片居中裁剪
                            if (files.length() == 1) {
                                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                            } else {
                                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }

                            JSONObject joSummary = files.getJSONObject(i);

                            String clientId = joSummary.getString("clientId");
                            MpPhysicalFiles file = null;
                            if (!TextUtils.isEmpty(clientId)) {
                                file = DbOperationUtils.getMpPhysicalFilesByClientId(clientId);
                            }

                            String path = null;
                            if (file != null && msg.fromId == BaseApp.getUserId_2()) { //自己的图片
                                if (!TextUtils.isEmpty(file.localPath)) {
                                    path = "file://" + file.localPath;
                                } else if (!TextUtils.isEmpty(file.webPath)) {
                                    path = file.webPath;
                                } else {
                                    path = joSummary.getString("webPath");
                                }
                            } else {
                                path = joSummary.getString("webPath");
                            }
                            //显示图片到imageview
                            ImageLoaderUtils.loadImage(getBaseContext(), iv, path);
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("VIDEO".equals(msg.msgType)) {//视频动态
            try {
                // Unlike the IMAGE branch, comments is read with getString here. A body without it
                // throws, and the empty catch then skips the video setup.
                JSONObject jsonObject = new JSONObject(msg.messageContent);
                if (msg.specialFlag == 2) {
                    CharSequence c = EmojiUtil.getEmojiText(jsonObject.getString("comments"), text_content.getPaint());
                    setText(text_content, c);
                } else {
                    text_content.setText(jsonObject.getString("comments"));
                }
                if (jsonObject.has("video")) {
                    panel_video.setVisibility(View.VISIBLE);
                    // The inline view and the full-screen player both use the webPath inside the
                    // video entry.
                    final String videoPath = new JSONObject(jsonObject.getString("video")).getString("webPath");
                    videoView1.setVideoURI(Uri.parse(videoPath));
                    imgPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The play icon hides while the inline video plays and reappears when
                            // playback completes.
                            imgPlay.setVisibility(View.INVISIBLE);
                            videoView1.start();
                        }
                    });

                    videoView1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            imgPlay.setVisibility(View.VISIBLE);
                        }
                    });

                    // A click on the panel itself opens the separate player activity with the same
                    // path.
                    panel_video.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent it = new Intent(PhotoAlbumDetailActivity.this, VideoPalyerActivity.class);
                            it.putExtra("videoPath", videoPath);
                            startActivity(it);
                        }
                    });
                }
            } catch (JSONException e) {
            }
        }
        // sendDate is formatted back to text for TimeUtil.getTimeStrForString; when sendDate is
        // null, the label from getChatItemDate stays.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        if (msg.sendDate != null) {
            text_time.setText(TimeUtil.getTimeStrForString(dateformat.format(msg.sendDate)));
        }

        ib_workcircle_comment.setOnClickListener(this);

        // Loads every reply row linked to this post; the rest of the method splits them into
        // praises and comments.
        replies = CircleHisUtils.getMpCircleMsgHissByLinkChatId(msg.msgId);
        int count = replies.size();

        pariseAdapter = new PariseGridAdapter();
        gv_parise.setAdapter(pariseAdapter);
        if (count == 0) {
            panel_details.setVisibility(View.GONE);
        } else {
            // Keyed by clientId, the TreeMap drops duplicate rows and iterates in clientId order.
            // Because the loop walks backwards, the lowest index wins a clash. Example: if indexes
            // 0 and 3 share a clientId, 3 is put first and 0 overwrites it.
            SortedMap<String, MpCircleMsgHis> sort = new TreeMap<>();
            for (int i = replies.size() - 1; i >= 0; i--) {
                sort.put(replies.get(i).clientId, replies.get(i));
            }
            Iterator<Map.Entry<String, MpCircleMsgHis>> iter = sort.entrySet().iterator();
            while (iter.hasNext()) {
                MpCircleMsgHis item = iter.next().getValue();
                String clientId = item.clientId;
                if ("PRAISE".equals(item.msgType)) {     //点赞
                    // pariseKeys skips a praise already shown under the same clientId.
                    // pariseAdapter.add appends to pariseList, which the grid reads.
                    if (!pariseKeys.contains(clientId)) {
                        replies.add(item);
                        pariseAdapter.add(item);
                        pariseKeys.add(item.clientId);
                    }
                } else if ("REVIEW".equals(item.msgType)) {
                    replies.add(item);
                    comments.add(item);
                }

            }

            if (comments != null && comments.size() > 0) {
                // Comments are shown oldest first by sendDate. Every REVIEW row needs a non-null
                // sendDate, since compareTo is called on it.
                Collections.sort(comments, new Comparator<MpCircleMsgHis>() {
                    @Override
                    public int compare(MpCircleMsgHis lhs, MpCircleMsgHis rhs) {
                        return lhs.sendDate.compareTo(rhs.sendDate);
                    }
                });
                adapter.refreshData(comments);
            }


            // pariseList was filled through pariseAdapter.add in the loop above, so this tests
            // whether any praise was found.
            if (pariseList != null && pariseList.size() > 0) {
                panel_details.setVisibility(View.VISIBLE);
                panel_like.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gv_parise.getLayoutParams();
                // The praise grid uses rows of five avatars at 50dp each. Up to five praises give
                // one row. For example, seven praises give (7 + 4) / 5 = 2 rows, which is 100dp, or
                // 200px at density 2.
                if (pariseKeys.size() <= 5) {
                    linearParams.height = (int) (den * 50);
                } else {
                    linearParams.height = (int) (((pariseKeys.size() + 4) / 5) * (den * 50));
                }
                gv_parise.setLayoutParams(linearParams);
                pariseAdapter.notifyDataSetChanged();

            } else {
                panel_like.setVisibility(View.GONE);
                // Without praises, the details panel stays visible only when the comment adapter
                // has items.
                if (adapter.getItemCount() > 0) {
                    panel_details.setVisibility(View.VISIBLE);
                } else {
                    panel_details.setVisibility(View.GONE);
                }
            }
        }

    }


    /**
     * Sets up the comment list, pull-to-refresh and the input bar. The adapter must exist before
     * initHeader, which hands it the header view.
     */
    private void initView() {
        createCenterTitle(getString(R.string.work_circle_detail));
        mITBLayout = (QCLayout) findViewById(R.id.keyboardlayout);
        // Kept for PariseGridAdapter.getView, which inflates each avatar cell with it.
        mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swiperefresh_circle);
        recyclerView = (RecyclerView) findViewById(R.id.list_circle);

        swipeRefreshLayout.addFootView(LayoutInflater.from(this).inflate(R.layout.swipe_refresh_layout_footer, null));
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
        swipeRefreshLayout.setOnLoadListener(loadListener);
        refreshHandler = new Handler();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setReverseLayout(false);
        adapter = new CircleAlbumReviewAdapter(this, msgHisList, listener);
        recyclerView.setAdapter(adapter);

        initHeader();

        mITBLayout.reset();
        mITBLayout.setInputLayoutVisible(View.VISIBLE);

        mITBLayout.getSendBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mITBLayout.getEditText().getEditableText().toString();
                // Blank or whitespace-only input is refused with a toast and left in the box.
                if (text.trim().length() == 0) {
                    Toast.makeText(PhotoAlbumDetailActivity.this, R.string.no_send_empty_content, Toast.LENGTH_LONG).show();
                } else {
                    // The reply tag, set by the comment click listener, sends a reply to that
                    // comment with its author as toId and its msgId. Otherwise a plain comment
                    // goes to mITBLayout.toId, which the write action sets to 0.
                    if (mITBLayout.getEditText().getTag() != null && TAG_REPLY.equalsIgnoreCase(mITBLayout.getEditText().getTag().toString())) {
                        sendCircleReplyMsg(text, "REVIEW", msg.msgId, mITBLayout.toId, mITBLayout.msgId);
                    } else {
                        sendCircleMsg(text, "REVIEW", msg.msgId, mITBLayout.toId);
                    }

                    mITBLayout.getEditText().setText("");
                    // After sending, linkChatId points back at this post, and the bar is hidden
                    // and reset.
                    mITBLayout.linkChatId = msg.msgId;
                    mITBLayout.setInputLayoutVisible(View.GONE);
                    mITBLayout.reset();

                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        // toggleSoftInput flips the keyboard's state; here it closes the keyboard
                        // that was open for typing.
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        });

    }

    /**
     * Ends the pull-to-refresh spinner once autoRefreshFinish has passed, if it is still
     * refreshing.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    };

    RefreshLayout.OnLoadListener loadListener = new RefreshLayout.OnLoadListener() {
        @Override
        public void onLoad() {
        }
    };

    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A pull calls the push dispatcher with a null message. In this class, only the
            // delayed runnable ends the spinner.
            PushMessageDispatcher.getInstance().onReceiveMessage(null);

            if (refreshHandler == null) {
                refreshHandler = new Handler();
            }
            // Each pull posts another runnable; each one acts only while the layout is still
            // refreshing.
            refreshHandler.postDelayed(refreshRunnable, autoRefreshFinish);
        }
    };


    //回复消息
    protected void sendCircleReplyMsg(String content, String msgType, long linkChatId, long toId, long msgId) {
        // isEmoji chooses 2 or 0 for the bean; 2 is the value setUIView treats as emoji content.
        boolean isEmoji = BaseApp.getInstance().getEmojiManager().isEmoji(content);
        MpCircleMsgHis his = CircleHisUtils.getDefaultMsgBean(null, BaseApp.getUserId_2(), msgType, isEmoji ? 2 : 0, 3, content, content, linkChatId);
        his.toId = toId;
        // attribute8 carries the id of the comment being answered, as text, while linkChatId still
        // points at the post.
        his.attribute8 = String.valueOf(msgId);
        sendMessage(his);
    }

    //评论
    protected void sendCircleMsg(String content, String msgType, long linkChatId, long toId) {
        boolean isEmoji = BaseApp.getInstance().getEmojiManager().isEmoji(content);
        MpCircleMsgHis his = CircleHisUtils.getDefaultMsgBean(null, BaseApp.getUserId_2(), msgType, isEmoji ? 2 : 0, 3, content, content, linkChatId);
        his.toId = toId;
        sendMessage(his);
    }

    /**
     * Posts a request-complete event with code -10001 and the message under "msg".
     * registerRequestHandler pairs that code with addNewLocalMsg, which puts a new comment at the
     * top.
     */
    protected static void addNewMsg(MpCircleMsgHis his) {
        HashMap<String, Object> eventParams = new HashMap<String, Object>();
        eventParams.put("msg", his);
        RequestCompleteEvent evt = new RequestCompleteEvent();
        evt.response = eventParams;
        evt.what = -10001;
        EventBus.getDefault().post(evt);
    }

    IRecycleItemClickListener listener = new IRecycleItemClickListener() {
        @Override
        public void onItemLongClick(View v, int pos, Object obj) {
            // pos indexes comments directly, so the adapter must list comments in the same order.
            // Only the user's own comments get the delete dialog.
            MpCircleMsgHis rp = comments.get(pos);
            if (rp.fromId == user.userId) {//评论是自己的可删除
                showDeleteDialog(rp);
            }
        }


        @Override
        public void onItemClick(View v, int pos, Object obj) {
            MpCircleMsgHis rp = comments.get(pos);
            if (rp.fromId != user.userId) {
                // The draft is kept only while the bar is already aimed at the same linkChatId;
                // otherwise it is cleared.
                if (mITBLayout.linkChatId != rp.linkChatId) {
                    mITBLayout.getEditText().setText("");
                }
                mITBLayout.getEditText().setFocusable(true);
                mITBLayout.getEditText().setFocusableInTouchMode(true);
                mITBLayout.getEditText().requestFocus();
                mITBLayout.setInputLayoutVisible(View.VISIBLE);
                // Reply target for the send button: the comment's author as toId, this post as
                // linkChatId, and the comment's msgId, together with the reply tag below.
                mITBLayout.toId = rp.fromId;

                mITBLayout.linkChatId = msg.msgId;
                mITBLayout.msgId = rp.msgId;
                mITBLayout.getEditText().setTag(TAG_REPLY);
                //设置提示语
                String fromName = BaseApp.getInstance().getUserInfoManager().getName(rp.fromId);
                if (!TextUtils.isEmpty(fromName)) {
                    mITBLayout.getEditText().setHint(getString(R.string.reply_who, fromName));
                }

                //把软键盘弹开、
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Here the toggle opens the keyboard for typing the reply.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                Toast.makeText(PhotoAlbumDetailActivity.this, R.string.no_reply_myself_comment, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void showDeleteDialog(final MpCircleMsgHis rp) {

        final PublicDialog dialogDelete = new PublicDialog(this);
        dialogDelete.setTitle(false);
        // The left button confirms the delete and the right one dismisses the dialog.
        dialogDelete.setContent(getString(R.string.make_sure_delete_param_comment, ""));
        dialogDelete.setLeftButton(getString(R.string.sure));
        dialogDelete.setRightButton(getString(R.string.cancel));
        dialogDelete.setLeftButtonVisible(true);
        dialogDelete.setRightButtonVisible(true);

        dialogDelete.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteComment(rp);
            }
        });
        dialogDelete.setRightButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDelete.dismissDialog();
            }
        });
        dialogDelete.showDialog();
    }

    //删除子评论
    private void deleteComment(final MpCircleMsgHis msgHis) {
        // Nothing happens without a positive server msgId. checkNetAndTip comes last, so it runs,
        // and may show its tip, only for a deletable comment.
        if (msgHis != null && msgHis.msgId > 0 && NetworkUtils.checkNetAndTip(this, "")) {
            showMask();
            // The post, its comments and its praises are all removed through this same
            // deleteWorkcircle request, keyed by msgId.
            CircleRequestUtil.deleteWorkcircle(this, BaseApp.getUserId_2(), msgHis.msgId, new CircleRequestUtil.CircleRequestListener() {
                @Override
                public void onSuccess(HashMap<String, Object> response) {
                    hideMask();
                    // The local row is deleted first, so refreshCommentUI reloads a list without
                    // it; then -10005 is posted on EventBus with the deleted comment.
                    CircleHisUtils.deleteCircleMsgByMsgId(msgHis.msgId);

                    refreshCommentUI();
                    EventBus.getDefault().post(new WorkCircleEvent(-10005, msgHis));
                }

                @Override
                public void onFail(String errMsg) {
                    hideMask();
                    toast(getString(R.string.delete_review_fail));
                }
            });

        }
    }


    @Override
    protected void registerRequestHandler() {
        requestCompleteListener.put(-10001, "addNewLocalMsg"); // 增加消息
    }


    /**
     * Handles the -10001 event from addNewMsg. A new REVIEW goes to index 0 of both comments and
     * the adapter, keeping their order aligned for the click listener.
     */
    public void addNewLocalMsg(HashMap<String, Object> response) {
        if (response != null) {
            MpCircleMsgHis msg = (MpCircleMsgHis) response.get("msg");
            if (msg != null) {
                if (msgHisList == null) {
                    msgHisList = new ArrayList();
                }
                if (adapter == null) {
                    adapter = new CircleAlbumReviewAdapter(this, msgHisList, listener);
                    recyclerView.setAdapter(adapter);
                }

                if ("REVIEW".equals(msg.msgType)) {
                    replies.add(msg);
                    comments.add(0, msg);

                    adapter.add(0, msg);
                    adapter.notifyItemInserted(1);

                    adapter.notifyItemRangeChanged(1, msgHisList.size() - 2);
                } else if ("PRAISE".equals(msg.msgType)) {

                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_workcircle_comment) {
            commentButtonClick();
        } else if (id == R.id.text_delete) {
            showDeleteChatHisDialog();
        }
    }

    protected void showDeleteChatHisDialog() {
        try {
            // The dialog is offered only when a post is loaded; any exception while building it is
            // swallowed.
            if (msg != null) {
                final PublicDialog dialogDelete = new PublicDialog(this);
                dialogDelete.setTitle(false);
                dialogDelete.setContent(getString(R.string.make_sure_delete_record));
                dialogDelete.setLeftButton(getString(R.string.sure));
                dialogDelete.setRightButton(getString(R.string.cancel));
                dialogDelete.setLeftButtonVisible(true);
                dialogDelete.setRightButtonVisible(true);

                dialogDelete.setLeftButtonClick(new PublicDialog.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteWorkCircleMsg(msg);
                    }
                });
                dialogDelete.setRightButtonClick(new PublicDialog.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogDelete.dismissDialog();
                    }
                });
                dialogDelete.showDialog();
            }
        } catch (Exception e) {
        }
    }

    //删除作品圈
    protected void deleteWorkCircleMsg(final MpCircleMsgHis msgHis) {
        // On success, the post and its linked rows are removed locally, -10006 is posted, and the
        // screen closes because its post is gone.
        if (msgHis != null && msgHis.msgId > 0 && NetworkUtils.checkNetAndTip(this, "")) {
            showMask();
            CircleRequestUtil.deleteWorkcircle(this, BaseApp.getUserId_2(), msgHis.msgId, new CircleRequestUtil.CircleRequestListener() {
                @Override
                public void onSuccess(HashMap<String, Object> response) {
                    hideMask();
                    CircleHisUtils.deleteWorkCircleAndSubItems(msgHis);
                    EventBus.getDefault().post(new WorkCircleEvent(-10006, msgHis));
                    PhotoAlbumDetailActivity.this.finish();
                }

                @Override
                public void onFail(String errMsg) {
                    hideMask();
                    toast(getString(R.string.delete_cricle_msg_fail));
                }
            });

        }
    }

    //评论的按钮的展开
    void commentButtonClick() {

        // Looked up once when the popup opens, so the like action works from the praise state at
        // that moment.
        final MpCircleMsgHis praiseItem = CircleHisUtils.getPraiseItem(msg.msgId, BaseApp.getUserId_2());

        View.OnClickListener commentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_like) {
                    // With no praise yet, one is sent. A praise in NORMAL send state is withdrawn.
                    // Any other state only shows a toast.
                    if (praiseItem == null) {
                        sendPraiseMsg(msg);
                    } else if ("NORMAL".equalsIgnoreCase(praiseItem.sendState)) {
                        canclePraise(praiseItem);
                    } else {
                        Toast.makeText(getBaseContext(), R.string.praised_but_work_circle_msg_no_send_success, Toast.LENGTH_SHORT).show();
                    }
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }

                } else if (v.getId() == R.id.tv_write) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    //回复
                    if (mITBLayout != null) {
                        mITBLayout.linkChatId = msg.msgId;
                        // toId 0 and an empty tag make the send button take the plain comment
                        // path.
                        mITBLayout.toId = 0;
                        mITBLayout.setInputLayoutVisible(View.VISIBLE);
                        mITBLayout.editInput.setHint(R.string.send_content);
                        mITBLayout.getEditText().setTag("");
                        mITBLayout.editInput.setFocusable(true);
                        mITBLayout.editInput.setFocusableInTouchMode(true);
                        mITBLayout.editInput.requestFocus();

                        //把软键盘弹开、
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                }
            }
        };

        PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        };

        // The popup is anchored on the comment button with offsets -118 and 3, and receives
        // praiseItem together with the click listener.
        popupWindow = WorkCircleCommentPopWindowUtils.showCommentPopWindow(this, R.layout.layout_workcircle_pop_operation, ib_workcircle_comment, commentClickListener, dismissListener, -118, 3, praiseItem);
    }

    //取消点赞
    protected void canclePraise(final MpCircleMsgHis msgHis) {
        // Withdrawing deletes the praise row by its own msgId, first on the server and then
        // locally, reloads the grid and posts -10004.
        if (msgHis != null && msgHis.msgId > 0 && NetworkUtils.checkNetAndTip(this, "")) {
            showMask();
            CircleRequestUtil.deleteWorkcircle(this, BaseApp.getUserId_2(), msgHis.msgId, new CircleRequestUtil.CircleRequestListener() {
                @Override
                public void onSuccess(HashMap<String, Object> response) {
                    hideMask();
                    CircleHisUtils.deleteCircleMsgByMsgId(msgHis.msgId);

                    refreshPraiseUI();
                    EventBus.getDefault().post(new WorkCircleEvent(-10004, msgHis));
                }

                @Override
                public void onFail(String errMsg) {
                    hideMask();
                    toast(getString(R.string.cancle_praise_fail));
                }
            });

        }
    }

    //点赞
    protected void sendPraiseMsg(MpCircleMsgHis msg) {
        // Only a post with a positive msgId gets a praise; the praise has empty content and links
        // to that msgId.
        if (msg != null && msg.msgId > 0) {
            MpCircleMsgHis praiseMsg = CircleHisUtils.getDefaultMsgBean("", BaseApp.getUserId_2(), "PRAISE", 0, 3, "", "", msg.msgId);
            sendMessage(praiseMsg);
        }
    }


    protected void sendMessage(MpCircleMsgHis circleMsgHis) {
        // Sends only when online and the bean has a clientId, which is also passed to the manager
        // as a separate argument.
        if (NetworkUtils.checkNetAndTip(this, "") && circleMsgHis != null && !TextUtils.isEmpty(circleMsgHis.clientId)) {
            if (msgRequestManager == null) {
                msgRequestManager = new MsgRequestManager();
            }
            msgRequestManager.sendMessage(circleMsgHis, BaseApp.getUserId_2(), circleMsgHis.clientId);
        }
    }


    @Subscribe
    public void onEventMainThread(final MsgCallBackEvent event) {
        // Only successful sends (result "S") of WORKCIRCLE messages refresh the screen. Any such
        // praise reloads the praise grid, while a comment reloads the list only when it is linked
        // to this post.
        if (event != null && !TextUtils.isEmpty(event.getCallBackResult())
                && event.getCallBackResult().equals("S")) {
            AbstractMsgHis abstractMsgHis = event.getMsgHis();
            if (abstractMsgHis != null && abstractMsgHis instanceof MpCircleMsgHis) {
                MpCircleMsgHis mpMsgHis = (MpCircleMsgHis) abstractMsgHis;
                if ("WORKCIRCLE".equalsIgnoreCase(mpMsgHis.moduleType)) {
                    if ("PRAISE".equalsIgnoreCase(mpMsgHis.msgType)) {
                        //点赞
                        refreshPraiseUI();
                    } else if ("REVIEW".equalsIgnoreCase(mpMsgHis.msgType) && mpMsgHis.linkChatId == msg.msgId) {
                        //评论
                        refreshCommentUI();
                    }
                }

            }
        }
    }


    /**
     * Reloads comments in the order the database returns them, without the sendDate sort that
     * setUIView applies; a null result leaves the list as it was.
     */
    protected void refreshCommentUI() {
        if (comments != null) {
            // comments and the adapter are replaced by what the database holds, also when the
            // last comment was deleted.
            List<MpCircleMsgHis> list = CircleHisUtils.getWorkCircleCommentMsg(msg.msgId);
            if (list != null) {
                comments.clear();
                comments.addAll(list);
                adapter.refreshData(list);
            }
        }
    }

    //刷新点赞UI
    private void refreshPraiseUI() {
        // Rebuilds pariseList from the database and toggles the panels. pariseKeys and the grid
        // height set in setUIView are left as they were.
        if (msg != null && msg.msgId > 0) {
            if (pariseList != null) {
                pariseList.clear();
            }
            List<MpCircleMsgHis> list = CircleHisUtils.getWorkCirclePraiseMsg(msg.msgId);
            if (list != null && list.size() > 0) {
                pariseList.addAll(list);
                panel_like.setVisibility(View.VISIBLE);
                panel_details.setVisibility(View.VISIBLE);
            } else {
                panel_details.setVisibility(View.GONE);
                panel_like.setVisibility(View.GONE);
            }
            pariseAdapter.notifyDataSetChanged();
        }
    }




/**
 * Grid adapter over the activity's pariseList, one avatar per praise. As an inner class, it also
 * uses the activity's inflater and context.
 */
class PariseGridAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        int count = 0;
        if (pariseList != null) {
            count = pariseList.size();
        }
        return count;
    }

    public void add(MpCircleMsgHis item) {
        if (pariseList != null) {
            pariseList.add(item);
        }
    }

    public void removeItem(MpCircleMsgHis chat) {
        if (chat != null && pariseList != null) {
            pariseList.remove(chat);
        }
    }

    /**
     * Linear search by clientId that returns the first match, or null when none matches.
     */
    public MpCircleMsgHis getItemById(String clientId) {
        MpCircleMsgHis his = null;
        for (int i = 0; i < pariseList.size(); i++) {
            if (pariseList.get(i).clientId.equals(clientId)) {
                his = pariseList.get(i);
                break;
            }
        }
        return his;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Reuses the recycled row's holder, so findViewById runs only when a row is first
        // inflated.
        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.list_item_photoalbum_parise_item, parent, false);
            holder.iv = (XCRoundRectImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        if (pariseList != null) {
            MpCircleMsgHis item = pariseList.get(position);
            if (item != null) {
                String avatar = "";
                // The user's own avatar comes from the current user record and others' from the
                // user info manager; an empty result shows the default avatar.
                if (BaseApp.getUserId_2() == item.fromId) {
                    MpUsers user = BaseApp.getInstance().getCurrentUser();
                    if (user != null) {
                        avatar = user.avatar;
                    }
                } else {
                    avatar = BaseApp.getInstance().getUserInfoManager().getAvatar(item.fromId);
                }
                if (!TextUtils.isEmpty(avatar)) {
                    ImageLoaderUtils.loadImage(getBaseContext(), holder.iv, avatar, R.drawable.default_avatar);
                } else {
                    holder.iv.setImageResource(R.drawable.default_avatar);
                }
            }
        }

        return convertView;
    }

    class Holder {
        private XCRoundRectImageView iv;
    }
}

    /**
     * Colors a URL in the notice color and opens it through AppLauncher on click. updateDrawState
     * does not call super, so this span draws no underline; setText adds an UnderlineSpan for
     * that.
     */
    protected class WebClickSpan extends ClickableSpan {
        String text;

        public WebClickSpan(String text) {
            this.text = text;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.msg_notice_special));
        }

        @Override
        public void onClick(View widget) {
            AppLauncher.getInstance().openUrl(PhotoAlbumDetailActivity.this, text);

        }
    }

    /**
     * Colors a phone number the same way; a click offers to call it or save it as a contact.
     */
    protected class PhoneClickSpan extends ClickableSpan {
        String text;

        public PhoneClickSpan(String text) {
            this.text = text;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.msg_notice_special));
        }

        @Override
        public void onClick(View widget) {
            showPhoneInfoDailog(text);
        }

    }

    /**
     * Makes URLs and mobile numbers in the text clickable and underlined, then enables link clicks
     * on the view. setUIView calls it only for emoji content (specialFlag 2).
     */
    protected void setText(TextView tv, CharSequence str) {
        // Each link hit gets a WebClickSpan and an underline.
        Matcher m = BaseHolder.URL_PATTERN.matcher(str);
        SpannableString sps = new SpannableString(str);
        int startPoint = 0;
        // find(startPoint) resumes the search after the previous hit, and endPoint - hit.length()
        // is the hit's start. Example: a 13-character match ending at 20 gets spans over 7 to 20.
        while (m.find(startPoint)) {
            int endPoint = m.end(); // 点位
            final String hit = m.group();
            final ClickableSpan clickSpan = new WebClickSpan(hit);
            sps.setSpan(clickSpan, endPoint - hit.length(), endPoint, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            final UnderlineSpan underlineSpan = new UnderlineSpan();
            sps.setSpan(underlineSpan, endPoint - hit.length(), endPoint,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 加下划线
            startPoint = endPoint;
        }
        // Matches an 11-digit number starting with 1 and a digit from 3 to 9, optionally preceded
        // by 86, which makes the match 13 characters. A number inside a URL can get both kinds of
        // span.
        Pattern phonePattern = Pattern.compile("(86){0,1}1[3-9]\\d{9}", Pattern.CASE_INSENSITIVE);
        Matcher phoneMatcher = phonePattern.matcher(str);
        int phoneStartPoint = 0;
        while (phoneMatcher.find(phoneStartPoint)) {
            int endPoint = phoneMatcher.end(); // 点位
            final String hit = phoneMatcher.group();
            final ClickableSpan clickSpan = new PhoneClickSpan(hit);
            sps.setSpan(clickSpan, endPoint - hit.length(), endPoint, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            final UnderlineSpan underlineSpan = new UnderlineSpan();
            sps.setSpan(underlineSpan, endPoint - hit.length(), endPoint,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 加下划线
            phoneStartPoint = endPoint;
        }

        // LinkMovementMethod routes taps to the ClickableSpans; without it, the spans would only
        // be colored.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(sps);
    }

    /**
     * Item 0 dials the number and item 1 adds it as a contact with an empty name; tapping outside
     * or pressing back cancels.
     */
    protected void showPhoneInfoDailog(final String phoneNum) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        String[] str = {getString(R.string.dialog_phone_call), getString(R.string.dialog_phone_save)};
        builder.setItems(str, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int pos) {
                if (pos == 0) {
                    CommUtil.call(PhotoAlbumDetailActivity.this, phoneNum);
                } else if (pos == 1) {
                    CommUtil.addContact(PhotoAlbumDetailActivity.this, "", phoneNum);
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

}
