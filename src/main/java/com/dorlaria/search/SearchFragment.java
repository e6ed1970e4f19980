/*
 * Lists contacts that match a query and opens a contact's detail screen when the contact is
 * tapped. onCreateView first resets the paging settings in initData, then initView binds a
 * SearchFriendAdapter to the contacts list. showFilterData empties that list, sends the query with
 * the current page through ContactRequestUtil.searchFriends, and the success or failure callback
 * refills the list, refreshes the adapter and hides the mask. Subclasses can override the
 * protected steps, such as initData, refreshData and showData.
 */
package com.dorlaria.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.contact.adapter.SearchFriendAdapter;
import com.dorlaria.contact.fragment.BaseFragment;
import com.dorlaria.contact.utils.CharacterParser;
import com.dorlaria.contact.utils.CommUtil;
import com.dorlaria.contact.utils.Constant;
import com.dorlaria.contact.utils.ContactRequestUtil;
import com.dorlaria.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment {

    private String title = "";
    protected ListView listview;
    protected long userId;
    protected Dao<MpContactsV, Integer> contactDao;
    /**
     * This one list is given to the adapter and is only cleared and refilled in place, never
     * reassigned.
     */
    protected List<MpContactsV> contacts= new ArrayList<>();
    /**
     * After a successful search it holds the Page the server returned, and the next search sends
     * that Page. initData resets its begin and length each time the view is created.
     */
    protected Page page = new Page();
    protected SearchFriendAdapter adapter;
    protected CharacterParser characterParser;

    /**
     * The system recreates fragments with this no-argument constructor, and title then stays "".
     */
    public SearchFragment() {
    }

    public SearchFragment(String title) {
        this.title = title;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.search_fragment_layout,container,false);
        // initData runs before initView, so userId and page are ready before the list and its
        // listeners are set up.
        initData();
        initView(layout);
        return layout;
    }

    protected void initData() {
        userId = BaseApp.getUserId_2();
        characterParser = new CharacterParser();
        // page can be null here, because the success callback assigns the Page the server
        // returned.
        if (page == null) {
            page = new Page();
        }
        page.setBegin(Constant.PAGE_BEGIN);
        page.setLength(Constant.PAGE_LENGTH);
        page.setCount(false);
    }

    protected void initView(View view) {

        listview = (ListView) view.findViewById(R.id.recycler_view);
        adapter = new SearchFriendAdapter(getActivity(), contacts);

        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The clicked item comes from the adapter, and a null item is skipped.
                MpContactsV contact = (MpContactsV) parent.getItemAtPosition(position);
                if (contact != null) {
                    toUserDetailActivity(contact);
                }
            }
        });
        // CommUtil.toggleSoftInput runs 200 ms after the view is posted rather than during
        // onCreateView.
        listview.postDelayed(new Runnable() {
            public void run() {
                CommUtil.toggleSoftInput(getActivity());
            }
        }, 200);
    }

    protected void toUserDetailActivity(MpContactsV contact) {
        // Contacts whose contactSourceId is 0 or less do not open, and every contact that does is
        // passed with "isFriend" set to "Y".
        if (contact != null&&contact.contactSourceId>0) {
            BaseApp.getInstance().toUserDetailActivity(this.getActivity(), "targetUserId", contact.contactSourceId,
                    "name", contact.contactName,
                    "avatar", contact.contactAvatar,
                    "isFriend", "Y");
        }
    }

    public void showFilterData(String content) {
        // Without a network searchFriends only shows a toast and calls back neither way, so the
        // mask is shown only when a callback will hide it.
        if (NetworkUtils.checkNet(getContext())) {
            showMask();
        }
        // New results replace the old ones. The adapter is refreshed with every result, including
        // an empty one.
        contacts.clear();
        ContactRequestUtil.searchFriends(getContext(), userId, content,page,new ContactRequestUtil.OnSeachFriendListener(){
            @Override
            public void onSuccess(List<MpContactsV> mpContactsVs, Page resultPage) {
                // Appends to the list emptied before the request, so the adapter shows only this
                // query's results.
                contacts.addAll(mpContactsVs);
                page = resultPage;
                if (contacts != null) {
                    refreshData(contacts);
                }
                hideMask();
            }

            @Override
            public void onFail(String errMsg) {
                // On failure the list has already been cleared, so the adapter is refreshed with
                // an empty list and old results disappear.
                refreshData(contacts);
                hideMask();
                // The callback can arrive after the fragment has left its activity, so the toast
                // is skipped then.
                if (getActivity() != null) {
                    // An empty error message falls back to the request_error string.
                    Toast.makeText(getActivity(), TextUtils.isEmpty(errMsg) ? getString(R.string.request_error) : errMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    protected void refreshData(List<MpContactsV> data) {
        // adapter is null until initView runs, but showData is still called.
        if (adapter != null) {
            adapter.refreshData(data);
        }

        showData();
    }

    protected void showData() {
        // listview is null before onCreateView, so an early refresh does nothing here.
        if (this.listview != null) {
            this.listview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void registerRequestHandler() {

    }
}
