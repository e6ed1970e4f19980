/*
 * A generic list screen where the user picks one or more items from `data` and confirms the choice
 * from a toolbar action. Tapping a row toggles that object in `selected_object`, calls the
 * subclass hook, redraws the list and updates the done action. Subclasses build the row views,
 * reload the list on swipe-to-refresh and handle confirmation. The intent extra "allowMultiSel"
 * decides whether a new tap replaces the earlier choice or adds to it.
 */
package com.dorlaria.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dorlaria.R;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractLookupActivity<T> extends BaseActivity implements Toolbar.OnMenuItemClickListener{
    protected ListView listview;
    /**
     * Rows shown by the adapter; if it is null the list shows no rows, because getCount returns 0.
     */
    protected List<T> data;
    protected SwipeRefreshLayout refresh_layout;
    /**
     * Created on the first selection, so null means nothing has been picked yet; it holds the same
     * references as `data`.
     */
    protected List<T> selected_object;
    protected AbstractLookupActivity<T>.LookupListAdapter adapter;
    protected boolean allowMultiSel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initIntentData runs before initData so that `allowMultiSel` is already set when subclass
        // data setup runs.
        initIntentData();
        initData();
        setContentView(R.layout.activity_simple_lookup);
        listview = (ListView)findViewById(R.id.lv_listview);
        refresh_layout = (SwipeRefreshLayout)findViewById(R.id.refresh_layout);
        refresh_layout.setOnRefreshListener(onRefresh);
        adapter = new LookupListAdapter();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                T item = (T)parent.getAdapter().getItem(position);
                // A negative index means the tapped object is not selected yet, so the tap selects
                // it; otherwise the tap deselects it.
                int idx =  getLookupSelectedItemIndex(item);
                if(idx < 0) {
                    if(selected_object == null)
                        selected_object = new ArrayList<>();
                    // In single-select mode the earlier pick is dropped first, so the list never
                    // holds more than one object.
                    if(!allowMultiSel)
                        selected_object.clear();
                    selected_object.add(item);
                    // On select the hook runs after the add, but on deselect it runs before the
                    // remove, so the hook sees the object still in the list.
                    AbstractLookupActivity.this.onLookupItemSelected(true, v, item);
                } else {
                    if(selected_object != null) {
                        AbstractLookupActivity.this.onLookupItemSelected(false, v, item);
                        selected_object.remove(idx);
                    }
                }
                // Redraws the rows and then re-checks whether the done action should be visible.
                adapter.notifyDataSetChanged();
                showMenu();
            }
        });
        listview.setAdapter(adapter);
    }

    /**
     * Compares references, not equals(): an equal but distinct object gives -1, so the selection
     * must hold the very instances taken from `data`.
     */
    protected int getLookupSelectedItemIndex(T item) {
        if(selected_object != null) {
            int len = selected_object.size();
            for(int i = 0; i < len; i++) {
                T d = selected_object.get(i);
                if(d == item) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 初始化Activity数据
     */
    protected void initData() {
        data = new ArrayList<>();
    }
    /**
     * 获取传过来的数据,当前版本只可获取是否可以选择多个对象的配置
     */
    protected void initIntentData(){
        // Defaults to true when the caller passes no extra.
        allowMultiSel = getIntent().getBooleanExtra("allowMultiSel", true);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // The menu supplies action_search and action_done, and clicks on both come back to
        // onMenuItemClick.
        headerToolbar.inflateMenu(R.menu.menu_lookup);
        headerToolbar.setOnMenuItemClickListener(this);
        // At this point nothing is selected, so the done action starts hidden.
        showMenu();
    }

    private void showMenu(){
        Menu mnu = headerToolbar.getMenu();
        MenuItem item = mnu.findItem(R.id.action_done);
        // The done action shows only when at least one item is selected.
        item.setVisible(selected_object != null &&selected_object.size() > 0);
    }

    /**
     * Swipe-to-refresh only forwards to the subclass's onListRefresh.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefresh = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            AbstractLookupActivity.this.onListRefresh();
        }
    };


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int vid = item.getItemId();
        if(vid == R.id.action_search) {
            toggleSearchContainer();
        } else if(vid == R.id.action_done) {
            // Rechecks the selection even though the done action is hidden while nothing is
            // selected, and shows a toast instead of confirming.
            if(selected_object == null || selected_object.size() == 0) {
                toast(getString(R.string.lookup_select_error));
            } else {
                onConfirmSelect();
            }
        }
        // Returns false in every branch.
        return false;
    }

    protected abstract void onListRefresh();

    protected abstract void onConfirmSelect();

    /**
     * Only the position and the recycled view are passed in; the subclass reads `data` itself and
     * can call getLookupSelectedItemIndex to find out whether a row is selected.
     */
    protected abstract View createLookupItemView(int position, View convertView);
    protected abstract void  onLookupItemSelected(boolean isSel, View v, Object data);

    /**
     * For subclasses to call after they change `data`.
     */
    protected void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }
    private class LookupListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return AbstractLookupActivity.this.data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // A row's id is simply its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object obj = getItem(position);
            return AbstractLookupActivity.this.createLookupItemView(position, convertView);
        }
    }
}
