/*
 * Shows the detail page of one shop app and keeps its action button in step with install state.
 * onCreate reads appId, appHisId and moduleType from the intent and sends a detail request. The
 * response reaches afterGetAppDetail, which stores the app, images, comments and counts and calls
 * bindData to fill the views. bindButton chooses subscribe, setup, run or upgrade from the local
 * database and AppLauncher, or hides the button while an install task runs. It also sends a sync
 * request whose answer sets appStatus, which every action click handler checks first. The
 * SetupAppMgr observer callbacks re-run bindButton and refreshProgress so the button and progress
 * wave follow installs.
 */
package com.dorlaria.appshop;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.activity.ShareActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.ShareBean;
import com.dorlaria.beans.gen.MpAppCommentsV;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.beans.gen.MpAppImages;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.chat.bean.GusetEvent;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.DimensionUtils;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.utils.TimeUtils;
import com.dorlaria.utils.VAppConfigManager;
import com.dorlaria.widget.PublicDialog;
import com.dorlaria.widget.TagGroup;
import com.dorlaria.widget.WaveProgressView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements ISetupAppObserver so the SetupAppMgr created in onCreate can report app additions,
 * removals, changes and loading back to this page.
 */
public class BaseAppDetailActivity extends BaseActivity implements ISetupAppObserver {

    /**
     * Is 0 when the intent has no "appHisId" extra, and that selects the by-appId request.
     * afterGetAppDetail overwrites it with the server's value.
     */
    private long appHisId;
    /**
     * Is 0 when absent. bindButton replaces it with the local record's appId when such a record
     * exists.
     */
    private long appId;
    /**
     * Comes from the intent and may be null, then is replaced by app.moduleType once details load.
     * "SHOP" picks the title, and "PUBLICNO" hides the share menu.
     */
    private String moduleType;
    private MpAppHisV app;
    private List<MpAppCommentsV> comments;
    private List<MpAppImages> images;
    /**
     * praiseCount, gagCount and commentCount come from the detail response. commentCount is the
     * maximum of both summary bars and the divisor of the praise percentage.
     */
    private long praiseCount;
    private long gagCount;
    private String cfg;
    private long commentCount;

    // UI
    private ImageView img_app_icon;
    private TextView txt_app_desc;
    private TextView txt_app_name;
    private RatingBar five_star;
    private TextView txt_app_size;
    private TextView btn_download;
    private RelativeLayout lyt_tags;
    private TagGroup tag_group;
    private HorizontalScrollView lyt_img_desc;
    private LinearLayout lyt_img_galley;
    private TextView txt_app_detail_desc;
    private ImageView img_expand;
    private View lyt_feedback;
    private View lyt_comment_summary;
    private LinearLayout lyt_comment_list;
    private TextView txt_view_all_comments;
    private TextView txt_feedback;
    private TextView img_tip_redPoint;
    private WaveProgressView prg_download;

    /**
     * Formats each inline comment date as year-month-day.
     */
    protected SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");

    private List<String> tags;
    /**
     * Created in onCreate, may be replaced through injectAppMgr, and destroyed in onDestroy.
     */
    private SetupAppMgr setupMgr;
    /**
     * 应用状态---标识用户是否有权限使用该应用
     */
    private String appStatus = "";
    /**
     * 提示没有权限--框
     */
    private PublicDialog grantTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_detail);
        // Missing extras read as 0 here, and getAppHisDetail uses these zeros to choose which
        // request to send.
        appHisId = getIntent().getLongExtra("appHisId", 0);
        appId = getIntent().getLongExtra("appId", 0);
        moduleType = getIntent().getStringExtra("moduleType");
        // The request is sent before the views below are looked up. Its result is handled later in
        // afterGetAppDetail, which writes into these view fields.
        getAppHisDetail();
        img_tip_redPoint = (TextView) findViewById(R.id.img_tip_redPoint);
        img_app_icon = (ImageView) findViewById(R.id.img_app_icon);
        txt_app_desc = (TextView) findViewById(R.id.txt_app_desc);
        txt_app_name = (TextView) findViewById(R.id.txt_app_name);
        five_star = (RatingBar) findViewById(R.id.five_star);
        txt_app_size = (TextView) findViewById(R.id.txt_app_size);
        btn_download = (TextView) findViewById(R.id.btn_download);
        lyt_tags = (RelativeLayout) findViewById(R.id.lyt_tags);
        tag_group = (TagGroup) findViewById(R.id.tag_group);
        lyt_img_desc = (HorizontalScrollView) findViewById(R.id.lyt_img_desc);
        lyt_img_galley = (LinearLayout) findViewById(R.id.lyt_img_galley);
        txt_app_detail_desc = (TextView) findViewById(R.id.txt_app_detail_desc);
        img_expand = (ImageView) findViewById(R.id.img_expand);
        lyt_feedback = findViewById(R.id.lyt_feedback);
        lyt_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A guest gets the registration prompt instead of the comment editor.
                if (isOrNotGuest()) {
                    checkIsOrNotGuest();
                    return;
                }
                // true opens the comment list ready for editing. The "view all" link below passes
                // false to open it for reading only.
                showComments(true);
            }
        });
        lyt_comment_summary = findViewById(R.id.lyt_comment_summary);
        lyt_comment_list = (LinearLayout) findViewById(R.id.lyt_comment_list);
        txt_view_all_comments = (TextView) findViewById(R.id.txt_view_all_comments);
        txt_view_all_comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showComments(false);
            }
        });
        txt_feedback = (TextView) findViewById(R.id.txt_feedback);
        txt_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Feedback is also closed to guests, by the same check as the comment entry.
                if (isOrNotGuest()) {
                    checkIsOrNotGuest();
                    return;
                }
                toFeedback();
            }
        });
        prg_download = (WaveProgressView) findViewById(R.id.prg_download);
        // The manager gets this activity as its observer. It reports back through injectAppMgr and
        // the onApp* methods near the end of the class.
        setupMgr = new SetupAppMgr(this);
        setupMgr.setModuleType(moduleType);
        setupMgr.setUseAppMessage(false);

        // Starts loading the app list that the observer callbacks report on.
        setupMgr.loadApps();
    }

    /**
     * Shows the no-permission dialog, which is built once and kept. The left button deletes the
     * app history entry through VPIMClient and sets the button text back to "setup". The right
     * button only dismisses the dialog.
     */
    private void tipNoAccessGrant() {
        if (grantTip == null) {
            grantTip = new PublicDialog(this);
            grantTip.setTitle(R.string.app_name);
            grantTip.setContent(R.string.shop_no_grant_tip);
            grantTip.setLeftButtonVisible(true);
            grantTip.setRightButtonVisible(true);
            grantTip.setLeftButton(R.string.shop_delete_tip);
            grantTip.setRightButton(R.string.shop_cancel_tip);
            grantTip.setLeftButtonClick(new PublicDialog.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // app is non-null here, because the run handler that opens this dialog is only
                    // attached after details have loaded.
                    VPIMClient.getInstance().deleteAppHis(app.appHisId);
                    btn_download.setText(getString(R.string.shop_list_operation_setup));
                }
            });
            grantTip.setRightButtonClick(new PublicDialog.OnClickListener() {
                @Override
                public void onClick(View v) {
                    grantTip.dismissDialog();
                }
            });
        }
        grantTip.showDialog();
    }

    private void setAppTitle() {
        // By the time this runs, moduleType holds the server's value from afterGetAppDetail.
        if ("SHOP".equals(moduleType)) {
            createCenterTitle(getString(R.string.app_detail));
        } else {
            createCenterTitle(getString(R.string.public_details));
        }
    }

    private void getAppHisDetail() {
        // The by-id request is used only when an appId was given and no appHisId was. For example,
        // appId=42 with appHisId=0 sends GETAPPDETAILBYID. Any non-zero appHisId sends
        // GETAPPDETAIL, and so does the case where both are 0.
        if (appId != 0 && appHisId == 0L) {
            // moduleType is added to the request only when it is non-empty.
            if (!TextUtils.isEmpty(moduleType)) {
                BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPDETAILBYID, new Object[]{
                        "appId", appId,
                        "userId", BaseApp.getUserId_2(),
                        "osName", "ANDROID",
                        "moduleType", moduleType == null ? "SHOP" : moduleType
                });
            } else {
                BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPDETAILBYID, new Object[]{
                        "appId", appId,
                        "userId", BaseApp.getUserId_2(),
                        "osName", "ANDROID"
                });
            }
        } else {
            BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPDETAIL, new Object[]{
                    "appHisId", appHisId,
                    "userId", BaseApp.getUserId_2(),
                    "osName", "ANDROID"
            });
        }
    }

    private void getRedPoint() {
        // The to-do request is sent only when the config enables red points. Its answer goes to
        // afterQueryAppToDoList.
        if (VAppConfigManager.getInstance().isAppUserRedPoint()) {
            BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYAPPTODOLIST, new Object[]{
                    "userId", BaseApp.getUserId_2()
            });
        }
    }

    //动态设置layoutparams
    private void setLayout(View view, int x, int y) {
        // Copies the view's current params and sets left=x, top=y, right=x+width and
        // bottom=y+height. For x=10, y=20, width=100 and height=50 the margins become 10, 20, 110,
        // 70. The result is LinearLayout params, so the view must sit inside a LinearLayout.
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
        margin.setMargins(x, y, x + margin.width, y + margin.height);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(margin);
        view.setLayoutParams(layoutParams);
    }


    // 获取设备宽度
    private int getDeviceWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Returns the default display's width in pixels.
        return wm.getDefaultDisplay().getWidth();
    }

    @Override
    protected void registerRequestHandler() {
        // Handlers are registered by method name as strings, so renaming any handler method below
        // must be matched here. Both detail requests share one success handler and one error
        // handler.
        requestCompleteListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPDETAIL, "afterGetAppDetail");
        requestErrorListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPDETAIL, "onGetAppDetailError");

        requestCompleteListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPDETAILBYID, "afterGetAppDetail");
        requestErrorListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPDETAILBYID, "onGetAppDetailError");

        requestCompleteListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_SUBSCRIBEAPP, "afterSubscribeApp");
        requestErrorListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_SUBSCRIBEAPP, "onSubscribeError");

        requestCompleteListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_SYNCAPPHISINFO, "afterSyncAppSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_SYNCAPPHISINFO, "afterSyncAppError");

        requestCompleteListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYAPPTODOLIST, "afterQueryAppToDoList");
        requestErrorListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYAPPTODOLIST, "onQueryAppToDoListError");

    }

    @Override
    public boolean handlePushMsg(List<MpMsgHis> msg) {
        // Returning false leaves every push message unhandled by this page.
        return false;
    }

    public void afterQueryAppToDoList(HashMap<String, Object> response) {
        if (response != null && response.containsKey("list")) {
            // The "list" entry is cast straight to MpAppHisV items.
            List<MpAppHisV> his = (List<MpAppHisV>) response.get("list");
            toShowRedPoint(his);
        }
    }

    private void toShowRedPoint(List<MpAppHisV> his) {
        if (app != null) {
            for (int i = 0; i < his.size(); i++) {
                MpAppHisV mpAppHisV = his.get(i);
                if (mpAppHisV.appId == app.appId) {
                    img_tip_redPoint.setText(mpAppHisV.todoNum + "");
                    img_tip_redPoint.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * A failed to-do query shows the detail error and closes the whole page.
     */
    public void onQueryAppToDoListError(RequestErrorEvent event) {
        toast(getResources().getString(R.string.app_detail_error));
        finish();
    }

    public void afterSyncAppSuccess(HashMap<String, Object> response) {
        // Only the first returned app's status is kept. An empty "apps" list leaves appStatus as
        // it was.
        if (response != null && response.containsKey("apps")) {
            List<MpAppHisV> his = (List<MpAppHisV>) response.get("apps");
            if (his.size() > 0) {
                MpAppHisV mMpAppHisV = his.get(0);
                appStatus = mMpAppHisV.appStatus;
            }
        }
    }

    public void afterSyncAppError(RequestErrorEvent event) {
        Toast.makeText(this, getString(R.string.request_error), Toast.LENGTH_LONG).show();
    }

    public void afterSubscribeApp(HashMap<String, Object> resp) {
        // A successful subscription switches the button to "run" at once.
        Toast.makeText(this, getString(R.string.subscribe_success_tip), Toast.LENGTH_LONG).show();
        btn_download.setText(getString(R.string.shop_list_operation_run));
        btn_download.setOnClickListener(onRunClick);
    }

    public void onSubscribeError(RequestErrorEvent event) {
        Toast.makeText(this, getString(R.string.request_error), Toast.LENGTH_LONG).show();
    }

    public void afterGetAppDetail(HashMap<String, Object> response) {
        if (response != null && response.containsKey("app")) {
            // Whenever "app" is present, the response must also carry praiseCount, gagCount and
            // commentCount, because each is read with toString and parsed as a long.
            app = (MpAppHisV) response.get("app");
            // Server values replace the intent's, so the title, tag search, button lookup and
            // later requests all use them.
            moduleType = app.moduleType;
            appHisId = app.appHisId;
            images = (List<MpAppImages>) response.get("imgs");
            comments = (List<MpAppCommentsV>) response.get("comments");
            praiseCount = Long.parseLong(response.get("praiseCount").toString());
            gagCount = Long.parseLong(response.get("gagCount").toString());
            commentCount = Long.parseLong(response.get("commentCount").toString());
            cfg = (String) response.get("cfg");
            // bindData must run after every field above is set, because it reads images, comments
            // and the counts.
            bindData();
            setAppTitle();
        } else {
            toast(getResources().getString(R.string.app_detail_error));
            finish();
        }

    }

    public void onGetAppDetailError(RequestErrorEvent event) {
        toast(getResources().getString(R.string.app_detail_error));
        finish();
    }

    private void bindData() {
        // A null or blank logo falls back to the launcher icon.
        if (app.appLogo == null || app.appLogo.trim().length() == 0) {
            img_app_icon.setImageResource(R.drawable.ic_launcher);
        } else {
            ImageLoaderUtils.loadImage(this, img_app_icon, app.appLogo);
        }
        txt_app_name.setText(app.appName);
        txt_app_desc.setText(app.appSlogan);
        five_star.setRating(app.appScore);

        // Builds the size line from positive parts only. With a file size and downloadCount=120 it
        // reads "<size> 120<suffix>". With only downloads it starts with "120". With neither, the
        // line is hidden.
        String tk = null;
        if (app.fileSize > 0)
            tk = StringUtils.formatFileSize(app.fileSize);
        if (app.downloadCount > 0) {
            if (tk != null) {
                tk += " ";
            } else {
                tk = "";
            }
            tk += (app.downloadCount + getResources().getString(R.string.app_down_counts));
        }
        if (tk != null) {
            txt_app_size.setText(tk);
        } else {
            txt_app_size.setVisibility(View.GONE);
        }

        // Tags are split on ";", trimmed, and blank pieces dropped. "game; ;tools;" gives [game,
        // tools]. If nothing is left, the tag row is hidden.
        tk = app.itemTags;
        if (tk == null || tk.length() == 0) {
            lyt_tags.setVisibility(View.GONE);
        } else {
            String[] tks = tk.split(";");
            if (tks == null || tks.length == 0) {
                lyt_tags.setVisibility(View.GONE);
            } else {
                tags = new ArrayList<String>();
                for (int i = 0; i < tks.length; i++) {
                    if (tks[i] == null || tks[i].trim().length() <= 0) {
                        continue;
                    }
                    tags.add(tks[i].trim());
                }
                if (tags.size() == 0) {
                    lyt_tags.setVisibility(View.GONE);
                } else {
                    buildTags();
                }
            }

        }

        // Hides the gallery strip itself when there are no images.
        buildGallery();

        txt_app_detail_desc.setText(app.appDesc);
        // Tapping either the arrow or the text toggles the expanded description.
        img_expand.setOnClickListener(onExpandClick);
        txt_app_detail_desc.setOnClickListener(onExpandClick);

        // A null list skips this call and leaves the comment section as the layout has it. An
        // empty list is hidden inside buildComments.
        if (comments != null) {
            buildComments();
        }

        bindButton();
        refreshProgress();
    }

    private void refreshProgress() {
        if (app != null) {
            // While AppLauncher holds an install task for this app, the wave shows its progress;
            // progress 35 shows "35%". Otherwise the wave is hidden.
            AppLauncher.AppInstallTask t = AppLauncher.getInstance().findInstallTask(app.appId);
            if (t != null) {
                prg_download.setVisibility(View.VISIBLE);
                prg_download.setCurrent(t.progress, t.progress + "%");
            } else {
                prg_download.setVisibility(View.GONE);
            }
        } else {
            prg_download.setVisibility(View.GONE);
        }
    }

    /**
     * Called on first bind and again on every observer event, so it resets both the button's text
     * and its click handler each time.
     */
    private void bindButton() {
        if (app != null) {
            AppLauncher.AppInstallTask t = AppLauncher.getInstance().findInstallTask(app.appId);
            if (t != null) {
                // While installing, the button is hidden and has no listener, and the progress
                // wave takes its place.
                btn_download.setVisibility(View.GONE);
                btn_download.setOnClickListener(null);
            } else {
                btn_download.setVisibility(View.VISIBLE);
                // A local record for this appHisId means the app is already on the device. If
                // there is none, it is offered for subscribe or setup.
                MpAppHisV h = DAOUtils.getEntity(MpAppHisV.class, appHisId);
                if (h == null) {
                    // Apps of type "PUBLICNO" are subscribed rather than set up. The tag holds
                    // their appId.
                    if ("PUBLICNO".equalsIgnoreCase(app.appType)) {
                        btn_download.setText(getString(R.string.shop_list_operation_subscribe));
                        btn_download.setTag(app.appId);
                        btn_download.setOnClickListener(onSubscribeClick);
                    } else {
                        btn_download.setText(getString(R.string.shop_list_operation_setup));
                        btn_download.setOnClickListener(onSetupClick);
                        setUpgradState();
                    }
                } else {
                    // Uses the local record's appId from here on.
                    appId = h.appId;
                    btn_download.setText(getString(R.string.shop_list_operation_run));
                    btn_download.setOnClickListener(onRunClick);
                    setUpgradState();
                }
            }
            // Sent on every call, including each observer event. Its answer sets appStatus in
            // afterSyncAppSuccess. "sync" carries the current time in milliseconds.
            BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_SYNCAPPHISINFO, new Object[]{
                    "userId", BaseApp.getUserId_2(),
                    "appHisIds", app.appHisId,
                    "module", app.moduleType,
                    "osName", "ANDROID",
                    "sync", System.currentTimeMillis()
            });
        } else {
            btn_download.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the first local record with this APP_ID. If its lastHisId is non-zero and differs
     * from its appHisId, the button becomes "upgrade". For example, lastHisId=9 with appHisId=7
     * upgrades, while lastHisId=0 changes nothing. A failed query leaves the button as bindButton
     * set it.
     */
    private void setUpgradState() {
        try {
            if (!"PUBLICNO".equalsIgnoreCase(app.appType)) {
                Dao dao = BaseApp.getDao(MpAppHisV.class);
                QueryBuilder builder = dao.queryBuilder();
                builder.where().eq("APP_ID", app.appId);
                List<MpAppHisV> list = dao.query(builder.prepare());
                if (list.size() > 0) {
                    MpAppHisV h = list.get(0);
                    if ((h.lastHisId != h.appHisId) && h.lastHisId != 0) {
                        btn_download.setText(getString(R.string.shop_list_operation_upgrade));
                        btn_download.setOnClickListener(onUpgradClick);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private void buildTags() {
        if (tags == null || tags.size() == 0) {
            return;
        }
        tag_group.setTags(tags);
        // Tapping a tag opens the app search for that tag.
        tag_group.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(String tag) {
                searchTag(tag);
            }
        });
    }

    private void buildGallery() {
        if (images == null || images.size() == 0) {
            lyt_img_desc.setVisibility(View.GONE);
            return;
        }
        // Each thumbnail is 180dp tall and 9/16 as wide. If 180dp is 360px, the width is 202
        // (202.5 cut to an int). One params object with an 8dp left margin is shared by all
        // thumbnails.
        int height = DimensionUtils.dip2Pixel(this, 180);
        int width = (int) (height * 9.0 / 16.0);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, height);
        param.setMargins(DimensionUtils.dip2Pixel(this, 8), 0, 0, 0);
        int len = images.size();
        for (int i = 0; i < len; i++) {
            MpAppImages img = images.get(i);
            ImageView view = new ImageView(this);
            view.setLayoutParams(param);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            lyt_img_galley.addView(view);
            ImageLoaderUtils.loadImage(this, view, img.filePath);
            // Any thumbnail opens the full gallery, and the tapped position is not passed on.
            view.setOnClickListener(onGalleryClick);
        }
    }

    private void showGallery() {
        if (images != null && images.size() != 0) {
            Class<AppImageShowActivity> c = AppImageShowActivity.class;
            final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create(); //将时间格式转换为指定格式
            // The images travel to AppImageShowActivity as a JSON string in the "images" extra,
            // with dates in the format set above.
            toActivity(c, 0, "images", gson.toJson(images));
        }
    }

    private void buildComments() {
        // An empty list hides the summary, the inline list and the "view all" link together.
        if (comments == null || comments.size() == 0) {
            lyt_comment_summary.setVisibility(View.GONE);
            lyt_comment_list.setVisibility(View.GONE);
            txt_view_all_comments.setVisibility(View.GONE);
            return;
        }
        ProgressBar p = (ProgressBar) lyt_comment_summary.findViewById(R.id.prg_praise_count);
        // Both bars are scaled to commentCount, and the long counts are cast to int. With 50
        // comments, 40 praises and 10 gags, the bars show 40/50 and 10/50.
        p.setMax((int) commentCount);
        p.setProgress((int) praiseCount);
        TextView t = (TextView) lyt_comment_summary.findViewById(R.id.txt_praise_count);
        t.setText(praiseCount + getString(R.string.shop_praise_count_tip));
        ProgressBar p1 = (ProgressBar) lyt_comment_summary.findViewById(R.id.prg_gag_count);
        p1.setMax((int) commentCount);
        p1.setProgress((int) gagCount);

        TextView t1 = (TextView) lyt_comment_summary.findViewById(R.id.txt_gag_count);
        t1.setText(gagCount + getString(R.string.shop_gag_count_tip));


        TextView t2 = (TextView) lyt_comment_summary.findViewById(R.id.txt_praise_percent);
        // Integer percentage. 40*100/50 gives "80", and 2 of 3 gives "66" because the result is
        // truncated.
        t2.setText((praiseCount * 100 / commentCount) + "");

        lyt_comment_summary.setVisibility(View.VISIBLE);
        lyt_comment_list.setVisibility(View.VISIBLE);
        txt_view_all_comments.setVisibility(View.VISIBLE);

        // At most three comments are shown inline. The rest are reached through "view all".
        int len = Math.min(comments.size(), 3);
        for (int i = 0; i < len; i++) {
            MpAppCommentsV cmt = comments.get(i);
            View view = View.inflate(this, R.layout.item_app_comment_info, null);
            ImageView imgAvatar = (ImageView) view.findViewById(R.id.img_avatar);
            // A blank avatar leaves the layout's default image.
            if (cmt.avatar != null && cmt.avatar.trim().length() > 0) {
                ImageLoaderUtils.loadAvatar(this, imgAvatar, cmt.avatar.trim());
            }
            TextView txt = (TextView) view.findViewById(R.id.txt_user_name);
            txt.setText(cmt.userName);
            TextView txt_comment_date = (TextView) view.findViewById(R.id.txt_comment_date);
            // A comment without a date hides the date view.
            if (null != cmt.commentDate) {
                txt_comment_date.setText(dateformat.format(TimeUtils.getDisplayDate(cmt.commentDate)));
            } else {
                txt_comment_date.setVisibility(View.GONE);
            }
            RatingBar rt = (RatingBar) view.findViewById(R.id.rating_score);
            rt.setRating((float) cmt.commentScore);

            // Comment text is filled in only when allowComment is "Y", ignoring case.
            if ("Y".equalsIgnoreCase(app.allowComment)) {
                TextView txt_comment = (TextView) view.findViewById(R.id.txt_comment);
                txt_comment.setText(cmt.commentContent);
            }
            lyt_comment_list.addView(view);
        }
    }

    private boolean isOrNotGuest() {
        // The user counts as a guest when there is no current user or when its authStatus is
        // "GUEST".
        return BaseApp.getInstance().getCurrentUser() == null || "GUEST".equals(BaseApp.getInstance().getCurrentUser().authStatus);
    }

    private void checkIsOrNotGuest(){
        PublicDialog reg = new PublicDialog(this, getString(R.string.dialog_title), "当前权限不足，请注册后再使用！",
                getString(R.string.sure), getString(R.string.cancel), new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming posts a GusetEvent on the default EventBus for its subscribers to
                // handle. Cancel adds nothing of its own.
                GusetEvent event = new GusetEvent();
                EventBus.getDefault().post(event);
            }
        }, new PublicDialog.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        reg.showDialog();
    }

    /**
     * 跳转查看评论页
     */
    private void showComments(boolean edit) {
        if (app == null) {
            return;
        }
        // Commenting is allowed unless allowComment is "N". A null allowComment therefore allows
        // commenting in the list, while buildComments hides the comment text inline.
        toActivity(AppCommentListActivity.class, 0, "appHisId", appHisId, "beginEdit", edit, "allowComment", !("N".equalsIgnoreCase(app.allowComment)), "appId", app.appId);
    }

    /**
     * 跳转反馈页
     */
    private void toFeedback() {
        if (app == null) {
            return;
        }
        // Feedback is filed with the issue type "APP_SETUP".
        toActivity(AppFeedbackActivity.class, 0, "appId", app.appId, "appHisId", appHisId, "issueType", "APP_SETUP");
    }

    private void searchTag(String tg) {
        Intent it = new Intent();
        it.putExtra("searchTag", tg);
        // The search is limited to the current moduleType.
        it.putExtra("moduleType", moduleType);
        it.setClass(this, AppSearchActvitiy.class);
        startActivity(it);
    }

    private View.OnClickListener onRunClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An empty appStatus, meaning the sync has not answered yet, or "RELEASED" launches
            // the app. Any other status opens the no-permission dialog, and both inner branches do
            // the same.
            if (!TextUtils.isEmpty(appStatus) && !"RELEASED".equalsIgnoreCase(appStatus)) {
                if ("DISABLE".equalsIgnoreCase(appStatus)) {
                    tipNoAccessGrant();
                } else {
                    tipNoAccessGrant();
                }
            } else {
                // The app is launched by appHisId, which afterGetAppDetail set from the server.
                AppLauncher.getInstance().callApp(BaseAppDetailActivity.this, appHisId);
            }
        }
    };

    private View.OnClickListener onUpgradClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Uses the same status gate as run, but blocked users get a toast instead of the
            // dialog.
            if (!TextUtils.isEmpty(appStatus) && !"RELEASED".equalsIgnoreCase(appStatus)) {
                if ("DISABLE".equalsIgnoreCase(appStatus)) {
                    Toast.makeText(BaseAppDetailActivity.this, "该应用/公众号已没有权限使用", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(BaseAppDetailActivity.this, "该应用/公众号已没有权限使用", Toast.LENGTH_LONG).show();
                }
            } else {
                AppLauncher.getInstance().upgradeApp(app);
            }
        }
    };

    private View.OnClickListener onSubscribeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(appStatus) && !"RELEASED".equalsIgnoreCase(appStatus)) {
                if ("DISABLE".equalsIgnoreCase(appStatus)) {
                    Toast.makeText(BaseAppDetailActivity.this, R.string.you_have_not_use_app, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(BaseAppDetailActivity.this, R.string.you_have_not_use_app, Toast.LENGTH_LONG).show();
                }
            } else {
                // The button switches to "run" as soon as the install request is made. Later
                // observer callbacks re-run bindButton, which hides the button while an install
                // task exists.
                AppLauncher.getInstance().installApp(app);
                btn_download.setText(getString(R.string.shop_list_operation_run));
                btn_download.setOnClickListener(onRunClick);
            }
        }
    };

    private View.OnClickListener onSetupClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(appStatus) && !"RELEASED".equalsIgnoreCase(appStatus)) {
                if ("DISABLE".equalsIgnoreCase(appStatus)) {
                    Toast.makeText(BaseAppDetailActivity.this, R.string.you_have_not_use_app, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(BaseAppDetailActivity.this, R.string.you_have_not_use_app, Toast.LENGTH_LONG).show();
                }
            } else {
                // Setup follows the same path as subscribe: the status gate, installApp, and then
                // the button becomes "run".
                AppLauncher.getInstance().installApp(app);
                btn_download.setText(getString(R.string.shop_list_operation_run));
                btn_download.setOnClickListener(onRunClick);
            }
        }
    };

    private View.OnClickListener onExpandClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The icon's tag records the state: null means collapsed. Expanding animates maxLines
            // to 20 and turns the arrow to 180°. Collapsing goes back to 4 lines and 0°, both over
            // 200 ms.
            if (img_expand.getTag() == null) {
                img_expand.setTag("Y");
                ObjectAnimator txtAnim = ObjectAnimator.ofInt(txt_app_detail_desc, "maxLines", 20);
                ObjectAnimator imgAnim = ObjectAnimator.ofFloat(img_expand, "rotation", 180f);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(txtAnim, imgAnim);
                set.setDuration(200);
                set.setInterpolator(new AccelerateInterpolator());
                set.start();
            } else {
                img_expand.setTag(null);
                ObjectAnimator txtAnim = ObjectAnimator.ofInt(txt_app_detail_desc, "maxLines", 4);
                ObjectAnimator imgAnim = ObjectAnimator.ofFloat(img_expand, "rotation", 0f);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(txtAnim, imgAnim);
                set.setDuration(200);
                set.setInterpolator(new AccelerateInterpolator());
                set.start();
            }
        }
    };

    private View.OnClickListener onGalleryClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each gallery thumbnail shares this listener.
            showGallery();

        }
    };

    @Override
    public void injectAppMgr(SetupAppMgr appMgr) {
        // Replaces the manager, and onDestroy destroys whichever one is current.
        setupMgr = appMgr;
    }

    @Override
    public void onAppAdd(long appId, long appHisId, int index) {
        // Events for other apps are ignored. Before details load, app is null and every event is
        // ignored.
        if (app != null && app.appId == appId) {
            bindButton();
            refreshProgress();
        }
    }

    @Override
    public void onAppRemove(long appId, long appHisId, int index) {
        if (app != null && app.appId == appId) {
            bindButton();
            refreshProgress();
        }
    }

    @Override
    public void onAppChanged(long appId, long appHisId, int index) {
        if (app != null && app.appId == appId) {
            bindButton();
            refreshProgress();
        }
    }

    @Override
    public void onAppLoaded() {
        // Rebinds without checking appId. If details have not loaded yet, bindButton hides the
        // button and refreshProgress hides the wave.
        bindButton();
        refreshProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the current manager after the base class teardown.
        setupMgr.destroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The share menu appears only when sharing is enabled, the user is not a guest, and
        // moduleType is not "PUBLICNO". Returning false shows no menu.
        if (BaseApp.getInstance().getShareManager().isShowShare() && !isOrNotGuest() && !"PUBLICNO".equalsIgnoreCase(moduleType)) {
            getMenuInflater().inflate(R.menu.menu_share, menu);
            return super.onCreateOptionsMenu(menu);
        } else {
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            // Share taps are ignored until details load. The text is built from the string
            // template with this app's name and the app's name. The link and image come from
            // fields on ShareActivity.
            if (app != null) {
                String title = getResources().getString(R.string.app_name);
                ShareBean bean = new ShareBean();
                bean.setTitle(title);
                String content = String.format(getResources().getString(R.string.share_app_content), title, app.appName);
                bean.setContent(content);
                bean.setLink(ShareActivity.appDownloadUrl);
                bean.setImgUrl(ShareActivity.logoUrl);
                bean.setBitmap(null);
                bean.setContentType(10);
                BaseApp.getInstance().getShareManager().toShareActivity(this, bean);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }

        // Every selection is still passed on to the base class, including share.
        return super.onOptionsItemSelected(item);
    }
}
