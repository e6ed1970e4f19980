/*
 * Runs the app shop search screen, where users find apps by typing a name or tapping a tag.
 * onCreate reads the intent extras, builds the views, asks the server for tags and loads the saved
 * search history. A query runs on startup if a tag or name was passed in. doQuery hides the
 * history panel and sends a paged list request carrying this screen's stamp. afterQueryApp accepts
 * only replies with that stamp, updates the list adapter and flips the switcher. Typed searches
 * build up a history list that is written to shared preferences, per module type, in onDestroy.
 */
package com.dorlaria.appshop;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.beans.gen.MpAppTypes;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.widget.TagGroup;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 应用市场搜索
 */
public class AppSearchActvitiy extends BaseActivity implements CustomSwipeRefreshLayout.IScrollupStateProvider {
    
    private EditText edt_search_cond;

    private RelativeLayout lyt_tags;
    private TagGroup tag_group;
    
    private ListView list_his;
    /**
     * Holds history entries in the order they were added; SearchHisAdapter shows one extra row
     * after them for clearing the whole list.
     */
    private List<String> searchHisList = new ArrayList<>();
    private SearchHisAdapter hisAdapter;
    
    private LinearLayout lyt_his;
    private ListView lv_listview;
    

    /**
     * Child 0 is shown until a query returns at least one app, and child 1 while results exist.
     */
    private ViewSwitcher switcher;
    private Animation slide_in_left, slide_out_right;
    
    /**
     * Stays null until the first reply arrives; the same list object is given to listAdapter, and
     * later pages are appended to it in place.
     */
    private List<MpAppHisV> apps;
    private String moduleType;
    private String searchTag;// 这是根据标签查询
    private String searchToken;// 根据名称查询
    
    private AppListAdapter listAdapter;
    private SetupAppMgr setupMgr;
    /**
     * Sent with every list request and compared in afterQueryApp, so replies not sent by this
     * activity instance are ignored.
     */
    private String stamp;
    private Page page;
    
    /**
     * Set whenever the history list changes; saveSearchHis writes to preferences only when this is
     * true.
     */
    private boolean hasNewSearchHis;
    
    private CustomSwipeRefreshLayout refresh_layout;
    
    @Override
    protected void registerRequestHandler() {	
        // Maps each request entry point to the name of the method below that handles its
        // completion or error.
        this.requestCompleteListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYAPPALLTAG, "afterQueryAppTags");		
        this.requestCompleteListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYSHOPAPPLIST, "afterQueryApp");
        this.requestErrorListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYSHOPAPPLIST, "onQueryAppError");
    }

    @Override
    public boolean handlePushMsg(List<MpMsgHis> msg) {
        return false;
    }
    
    /**
     * Starts paging at offset 0 with 40 rows; afterQueryApp replaces the results instead of
     * appending while begin is 0, and sets eof when a page comes back short.
     */
    private void resetPage(){
        page = new Page();
        page.setBegin(0);
        page.setLength(40);
        page.setCount(false);
        page.setEof(false);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_search);
        
        this.moduleType = getIntent().getStringExtra("moduleType");
        this.searchTag=getIntent().getStringExtra("searchTag");
        this.searchToken=getIntent().getStringExtra("searchToken");
        // Random 0..99 plus the current millisecond time, e.g. 42 and 1234567 give
        // "AppShopListFragment421234567", so two open screens are unlikely to share a stamp.
        this.stamp = "AppShopListFragment" + (int) (Math.random() * 100) + System.currentTimeMillis();
        this.resetPage();
        
        // Order matters: bindViews fills the view fields that initViews uses, and initViews
        // creates hisAdapter, which initSearchHis notifies after loading.
        bindViews();
        initViews();
        syncTags();
        initSearchHis();
        
        this.headerToolbar.setNavigationIcon(null);
        this.findViewById(R.id.lyt_search_area).setBackgroundColor(getResources().getColor(R.color.transparent));
        
        // A tag or name passed by the caller starts the search at once; otherwise the history
        // panel stays visible until the user acts.
        if(!StringUtils.isNullOrEmpty(searchTag) || !StringUtils.isNullOrEmpty(searchToken)){
            this.doQuery();
        }
    }
    

    /**
     * Builds the setup manager around listAdapter, so listAdapter must already exist; onDestroy
     * releases it.
     */
    private void initSetupAppMgr(){
        setupMgr = new SetupAppMgr(this.listAdapter);
        setupMgr.setUseAppMessage(false);
        setupMgr.setModuleType(this.moduleType);
        setupMgr.loadApps();
    }
    
    private void initSearchHis(){
        // The key includes moduleType, so each module keeps its own history. Entries are
        // URL-encoded before joining with ';', so a stored "a%3Bb" decodes back to the single
        // entry "a;b".
        String token = SharedPreferencesUtils.getString("appSearchHis" + moduleType, null);
        if (token != null) {
            String[] searchHis = token.split(";");
            if (searchHis != null) {
                for (int i = 0; i < searchHis.length; i++) {
                    this.searchHisList.add(URLDecoder.decode(searchHis[i]));
                }
                this.hisAdapter.notifyDataSetChanged();
            }
        }    
    }
    
    // get the views, and make it easy to reference.
    private void bindViews(){
        lyt_his= (LinearLayout) findViewById(R.id.lyt_his);
        lv_listview = (ListView) findViewById(R.id.lv_listview);
      
        lyt_tags= (RelativeLayout) findViewById(R.id.lyt_tags);
        tag_group= (TagGroup) this.findViewById(R.id.tag_group);
        list_his = (ListView) findViewById(R.id.list_his);
        edt_search_cond = (EditText) findViewById(R.id.edt_search_cond);
        switcher = (ViewSwitcher) findViewById(R.id.switcher);
        refresh_layout = (CustomSwipeRefreshLayout) findViewById(R.id.refresh_layout);
    }
    
    private void initViews() {
        // Send, Done and Search actions, or an Enter key press going down, start a name search.
        // Other actions return false so the editor keeps its default handling.
        edt_search_cond.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    refresh_layout.setRefreshing(true);
                    
                    // A typed search always drops any active tag. Empty text leaves searchToken
                    // null, so the request carries no name and no history entry is added.
                    AppSearchActvitiy.this.searchTag=null;
                    if(StringUtils.isNullOrEmpty(edt_search_cond.getText())){
                        AppSearchActvitiy.this.searchToken=null;;
                    }else{
                        searchToken=edt_search_cond.getText().toString().trim();
                    }
                    AppSearchActvitiy.this.doQuery();
                    hideSoftInput();
                    handled = true;
                }
                return handled;
            }
        });
        
        // Registers allowScrollUp as the source the refresh layout asks about whether the result
        // list can still scroll up.
        refresh_layout.setScrollupStateProvider(this);
        refresh_layout.setOnRefreshListener(refreshListener);
        
        
        // The tag area stays hidden until afterQueryAppTags receives at least one tag.
        this.lyt_tags.setVisibility(View.GONE);
        
        hisAdapter = new SearchHisAdapter();
        this.list_his.setAdapter(hisAdapter);
        
        listAdapter = new AppListAdapter();
        listAdapter.setSetupMgr(this.setupMgr);
        listAdapter.setContext(this);
        initSetupAppMgr();
        // apps is still null here; afterQueryApp hands the real list to the adapter when a reply
        // arrives.
        listAdapter.setApps(this.apps);
        this.lv_listview.setAdapter(this.listAdapter);
        
        this.lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes apps directly, and the icon view becomes the shared element of
                // the detail transition.
                View iconView=view.findViewById(R.id.img_app_icon);
                showAppDetail(apps.get(position),view.getX(),view.getY(),iconView);
            }
        });

        
        findViewById(R.id.img_search_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        
        findViewById(R.id.img_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if( !StringUtils.isNullOrEmpty(edt_search_cond.getText()) ){
                   edt_search_cond.setText(null);
               }
            }
        });
        
        
        // The platform slide animations play whenever the switcher changes between the empty view
        // and the results view.
        slide_in_left = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        slide_out_right = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
        switcher.setInAnimation(slide_in_left);
        switcher.setOutAnimation(slide_out_right);
        
        switcher.setDisplayedChild(0);
        
        // Shows a name passed in by the caller in the search box, matching the query onCreate
        // starts.
        if(!StringUtils.isNullOrEmpty(this.searchToken)){
            this.edt_search_cond.setText(this.searchToken);
        }
    }
    
    private void hideSoftInput(){
        InputMethodManager imm = (InputMethodManager) edt_search_cond.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window token of whichever view currently has focus to close the keyboard.
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    @Override
    public boolean allowScrollUp() {
        // Returns true only while the result list is visible and not at its top. API 14 and later
        // ask ViewCompat with direction -1, meaning upward. Older versions check whether the first
        // visible row is past 0 or the first child's top sits above the top padding.
        boolean canScroll = false;
        if (lv_listview.getVisibility() == View.VISIBLE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                canScroll = ViewCompat.canScrollVertically(lv_listview, -1);
            } else {
                if (lv_listview.getChildCount() > 0) {
                    if (lv_listview.getFirstVisiblePosition() > 0 || lv_listview.getChildAt(0).getTop() < lv_listview.getPaddingTop()) {
                        canScroll = true;
                    }
                }
            }
        }
        return canScroll;
    }

    
    
    private void syncTags(){
        // The reply arrives at afterQueryAppTags through the name registered in
        // registerRequestHandler.
        BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYAPPALLTAG, new Object[] { "userId", BaseApp.getUserId_2() , "moduleType", this.moduleType});
    }
    
    /**
     * Returned by SearchHisAdapter.getItem for the trailing clear-history row, which has no entry
     * in searchHisList.
     */
    private String emptyTag="X.APP.SEARCH.CLAR.";
    private List<MpAppTypes> tags;
    
    /**
     * Builds the tag cloud only for a non-empty "tags" list; a missing or empty list leaves the
     * tag area hidden.
     */
    public void afterQueryAppTags(HashMap<String, Object> response) {
        if (response != null && response.containsKey("tags")) {
            tags = (List<MpAppTypes>) response.get("tags");
            if (tags != null && tags.size() > 0) {
                createTags();
            }
        }
    }
    
    /**
     * Shows each type's typeName as a tag. A tap starts a tag search that replaces any typed name.
     */
    private void createTags() {
        if (tags != null) {
            List<String> ts = new ArrayList<String>();
            for (int i = 0; i < tags.size(); i++) {
                ts.add(tags.get(i).typeName);
            }
            tag_group.setTags(ts);
            tag_group.setOnTagClickListener(new TagGroup.OnTagClickListener() {

                @Override
                public void onTagClick(String tag) {
                   searchTag(tag);
                }
            });

            this.lyt_tags.setVisibility(View.VISIBLE);
        }
    }
    
    
    /**
     * The spinner stops on every reply, even a discarded one. Replies whose stamp differs
     * (case-insensitively) from this screen's stamp are ignored.
     */
    public void afterQueryApp(HashMap<String, Object> response) {
        this.refresh_layout.setRefreshing(false);
        if (response != null  && response.containsKey("apps")) {
            String s = (String) response.get("stamp");
            if (this.stamp.equalsIgnoreCase(s)) {
                List<MpAppHisV> his= (List<MpAppHisV>) response.get("apps");
                
                // Appends only when results already exist and the page offset is not 0; otherwise
                // the new list replaces the old one.
                if (apps != null && page.getBegin() != 0) {
                    apps.addAll(his);
                } else {
                    apps = his;
                }
                if(apps != null){
                    listAdapter.setApps(apps);
                }
                
                listAdapter.notifyDataSetChanged();
                
               
                // A page shorter than the page length marks the end, e.g. 25 rows against a length
                // of 40; a null page does the same.
                if (his == null || his.size() < page.getLength()) {
                    page.setEof(true);
                }
                
                // Switches to the results view on the first non-empty result and back to the empty
                // view when a later result is empty.
                if(switcher.getDisplayedChild() == 0){
                    if(apps != null && apps.size() > 0){
                        switcher.setDisplayedChild(1);
                    }
                }else{
                    if(apps == null || apps.size() == 0){
                        switcher.setDisplayedChild(0);
                    }
                }
            }
        }
    }
    
    /**
     * Only stops the spinner; the current results and the switcher state stay as they are.
     */
    public void onQueryAppError(RequestErrorEvent event) {
        this.refresh_layout.setRefreshing(false);
    }
    
    /**
     * On the first query, swaps the history panel for the refresh layout; after that it just shows
     * the spinner and sends the request.
     */
    private void doQuery(){
        if(this.lyt_his.getVisibility() == View.VISIBLE){
            this.lyt_his.setVisibility(View.GONE);
            this.refresh_layout.setVisibility(View.VISIBLE);
        }
        
        this.refresh_layout.setRefreshing(true);
        // searchTag and searchToken are sent together; the search paths above set one and null the
        // other, so one filter is active. includeSetup and the stamp always go with the request.
        BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYSHOPAPPLIST, new Object[] { "userId", BaseApp.getUserId_2(),
                "tagName", this.searchTag, "osName","ANDROID","page",this.page, "moduleType", this.moduleType,"appName",this.searchToken,"includeSetup", "Y", "stamp", this.stamp });
        
        // Only name searches are recorded in history; tag searches are not.
        if(!StringUtils.isNullOrEmpty(searchToken)){
            addSearchHis();
        }
    }
    
    /**
     * Skips a name that already exists in any letter case, e.g. "Maps" is not added when "maps" is
     * stored; a new name goes to the end.
     */
    private void addSearchHis() {
        if (searchHisList != null) {
            
            int len = this.searchHisList == null ? 0 : this.searchHisList.size();
            String t;
            for (int i = 0; i < len; i++) {
                t = this.searchHisList.get(i);
                if (this.searchToken.equalsIgnoreCase(t)) {
                    return;
                }
            }

            this.searchHisList.add(this.searchToken);
            this.hasNewSearchHis=true;
        }
    }
    
    /**
     * Clears the typed name and the search box so the request filters by tag only.
     */
    private void searchTag(String tgName) {
       this.searchTag=tgName;
       this.searchToken=null;
       edt_search_cond.setText(null);
       doQuery();
    }
    
    /**
     * Joins the URL-encoded entries with ';', e.g. ["a b","c"] becomes "a+b;c". An emptied list
     * removes the key, so the history starts empty next time.
     */
    private void saveSearchHis(){
        if(this.hasNewSearchHis){
            int len = this.searchHisList == null ? 0 : this.searchHisList.size();
            
            if (len > 0) {
                StringBuffer buff = new StringBuffer();
                for (int i = 0; i < len; i++) {
                    if (i > 0) {
                        buff.append(";");
                    }
                    buff.append(URLEncoder.encode(this.searchHisList.get(i)));
                }
                    
                SharedPreferencesUtils.setString("appSearchHis" + moduleType, buff.toString());
            }else{
                SharedPreferencesUtils.remove("appSearchHis" + moduleType);
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        // History is saved before the setup manager is destroyed and before the base class tears
        // down the activity.
        this.saveSearchHis();
        if(this.setupMgr != null){
            this.setupMgr.destroy();
        }
        super.onDestroy();
    }

    private class SearchHisAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Always one row more than the history size, so an empty history still shows the clear
            // row.
            return searchHisList == null ? 0 : (searchHisList.size() + 1);
        }
        
        @Override
        public Object getItem(int position) {
            return  position == searchHisList.size () ? emptyTag :  searchHisList.get(position);
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HisHolder holder = null;
            
            if (convertView == null) {
                convertView = View.inflate(AppSearchActvitiy.this, R.layout.holder_item_app_search_his, null);
                holder = new HisHolder();
                // Save the ViewHolder object to the tag of the converView
                convertView.setTag(holder);
                holder.img_clear_his = (ImageView) convertView.findViewById(R.id.img_clear_his);
                holder.txt_his = (TextView) convertView.findViewById(R.id.txt_his);
            } else {
                // Get the ViewHolder object from the tag of convertView
                holder = (HisHolder) convertView.getTag();
            }
            
            // The click listeners read these tags back to find which searchHisList entry was
            // tapped.
            holder.txt_his.setTag(position);
            holder.img_clear_his.setTag(position);
            
            // The last row clears the history. Its remove icon is hidden and its listener and tag
            // are cleared, because this view may be recycled for an entry row.
            if(position ==  searchHisList.size() ){
                holder.txt_his.setText(getResources().getString(R.string.clear_app_search_his));
                holder.txt_his.setOnClickListener(onClearHisClick);
                holder.img_clear_his.setVisibility(View.GONE);
                holder.img_clear_his.setTag(null);
                holder.img_clear_his.setOnClickListener(null);
                holder.txt_his.setGravity(Gravity.CENTER);
                holder.txt_his.setTextColor(getResources().getColor(R.color.green_dark_primary_color));
            }else{
                // Gravity and colour are set again because a recycled view may have been the
                // centred clear row.
                holder.txt_his.setGravity(Gravity.CENTER_VERTICAL);
                holder.txt_his.setOnClickListener(onSearchHisClick);
                holder.txt_his.setText(searchHisList.get(position));
                holder.img_clear_his.setVisibility(View.VISIBLE);
                holder.img_clear_his.setOnClickListener(onRemoveHisClick);
                holder.txt_his.setTextColor(getResources().getColor(R.color.txt_grey));
            }

            return convertView;
        }
    }
    
    private class HisHolder {
        private ImageView img_clear_his;
        private TextView  txt_his;
    }
    
    
    private View.OnClickListener onSearchHisClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reruns the chosen history entry as the name search, using the row index stored in
            // the view tag.
            final int p=(Integer)v.getTag();
            searchToken=searchHisList.get(p);
            doQuery();
        }
    };
    
    
    private View.OnClickListener onRemoveHisClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int p=(Integer)v.getTag();
            // p is an int, so List.remove(int) removes by index rather than by value.
            searchHisList.remove(p);
            hasNewSearchHis=true;
            hisAdapter.notifyDataSetChanged();
        }
    };
    
    private View.OnClickListener onClearHisClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Marks the history as changed, so saveSearchHis removes the stored key on destroy.
            hasNewSearchHis=true;
            searchHisList.clear();
            hisAdapter.notifyDataSetChanged();
        }
    };
    
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh repeats the current query with the same tag, name and page.
            doQuery();
        }
    };
    
    
    private void showAppDetail(MpAppHisV app,float x,float y,View view) {
        // Passes the app's id and the tapped row's coordinates to the detail screen. The icon
        // transition name must match the one the detail layout uses, and the request code is 1000.
        final Intent intent = new Intent().putExtra("appHisId", app.appHisId);
        intent.putExtra("px", x);
        intent.putExtra("py", y);

        
        intent.setClass(this,BaseAppDetailActivity.class);
        
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, view,"app_icon_translate");
        ActivityCompat.startActivityForResult(this, intent, 1000, options.toBundle());
    }
    
}
