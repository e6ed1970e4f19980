/*
 * Runs a search screen whose results are loaded by SearchTypeManager, set up with a "type" string
 * from the intent or from saved state. The activity owns the input: the search button and clear
 * icon are active only while the trimmed text is non-empty. Searching passes the trimmed text to
 * manager.search, and clearing passes "". The manager reports through onSearchDataListener whether
 * results are empty, which switches between the list and the no-data text. onDestroy detaches that
 * listener.
 */
package com.dorlaria.chat.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.chat.interfaces.ISearchDataListener;
import com.dorlaria.chat.manager.SearchTypeManager;

import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener, ISearchDataListener {
    protected ImageView imgBack;
    protected ImageView imgClean;
    protected TextView tvNoData;
    protected EditText editContent;
    protected TextView textSearch;
    protected ListView listview;
    protected SearchTypeManager manager;
    protected String type = "";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // An empty or null type is not saved, so a restore then reads null from getString.
        if (!TextUtils.isEmpty(type)) {
            outState.putString("type", type);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        type = savedInstanceState.getString("type");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over the intent extra.
        if (savedInstanceState != null) {
            type = savedInstanceState.getString("type");
        } else {
            type = getIntent().getStringExtra("type");
        }
        setContentView(R.layout.activity_search);
        // initUI must run before the manager is built, because the manager receives listview.
        initUI();

        manager = new SearchTypeManager(this, listview,this);
        manager.initSearchListView(type);
    }

    private void initUI() {
        imgBack = (ImageView) findViewById(R.id.img_search_back);
        imgBack.setOnClickListener(this);
        imgClean = (ImageView) findViewById(R.id.img_search_clean);
        imgClean.setOnClickListener(this);
        tvNoData = (TextView) findViewById(R.id.text_search_no_data);
        editContent = (EditText) findViewById(R.id.edit_search_content);
        textSearch = (TextView) findViewById(R.id.text_search_btn);
        textSearch.setOnClickListener(this);
        listview = (ListView) findViewById(R.id.lv_search);

        // Disabled until text is typed; the watcher below keeps the button in step with the input.
        textSearch.setEnabled(false);
        editContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {


                // Example: "  " trims to "", so the clear icon is hidden and the search button
                // disabled; "a" shows the icon and enables the button.
                if (!editContent.getText().toString().trim().equals("")) {
                    imgClean.setVisibility(View.VISIBLE);
                    textSearch.setEnabled(true);

                } else {
                    imgClean.setVisibility(View.GONE);
                    textSearch.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void registerRequestHandler() {
    }

    @Override
    public boolean handlePushMsg(List<MpMsgHis> msgBeans) {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_search_back) {
            finish();
        } else if (v.getId() == R.id.img_search_clean) {
            if (editContent != null) {
                editContent.setText("");
                // Clearing also passes an empty query to the manager, unlike the search button,
                // which ignores empty input.
                manager.search("");
            }
        } else if (v.getId() == R.id.text_search_btn) {
            // The keyboard is hidden using the clicked view's window token before the search runs.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }

            if (editContent != null) {
                String searchData = editContent.getText().toString().trim();
                if (!TextUtils.isEmpty(searchData)) {
                    manager.search(searchData);
                }
            }
        }
    }


    private void showNoData() {
        if(listview != null) {
            listview.setVisibility(View.GONE);
        }
        if(tvNoData != null) {
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    private void showData() {
        if(listview != null) {
            listview.setVisibility(View.VISIBLE);
        }
        if(tvNoData != null) {
            tvNoData.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSearchDataListener(boolean isEmpty) {
        // The manager's empty flag decides which of the list and the no-data text is visible; both
        // helpers null-check their views.
        if (isEmpty) {
            showNoData();
        } else {
            showData();
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching the listener stops the manager from calling back into this destroyed activity.
        manager.setSearchDataListener(null);
        super.onDestroy();
    }
}
