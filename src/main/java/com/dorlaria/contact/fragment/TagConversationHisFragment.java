/*
 * Shows the local conversation history in the contact picker and hands the tapped conversation
 * back to the calling activity. The first load lists every group and user conversation. A search
 * makes its key the only tab, shows the tab panel and reloads with a name filter, and deleteBtn
 * clears both and reloads the full list. Every load goes through getConversationHis, which
 * replaces the inherited data list and pushes it to the adapter. Pull-to-refresh never queries
 * again; it only ends the refresh indicator.
 */
package com.dorlaria.contact.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpConversationHis;
import com.dorlaria.contact.activity.SelectContactActivity;
import com.dorlaria.contact.beans.SelectedModel;
import com.dorlaria.utils.StringUtils;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述:会话历史标签Fragment<br>
 */
public class TagConversationHisFragment extends TagAbstractFragment {
    /**
     * Fetched from BaseApp on the first query and reused for later ones.
     */
    private Dao<MpConversationHis, Integer> conversationHisDao;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        scanTreeView.hidePanel();
        // The rows are local, so a refresh only stops the indicator and leaves the list as it is.
        scanTreeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefreshOrLoadCompelte();
            }
        });
        getConversationHis("");

        return rootView;
    }

    /**
     * 描述:获取群组或联系人
     */
    private void getConversationHis(String filter) {
        try {
            if (conversationHisDao == null) {
                conversationHisDao = BaseApp.getDao(MpConversationHis.class);
            }
            List<MpConversationHis> mpConversationHisList;
            if (TextUtils.isEmpty(filter)) {
                // Pinned rows come first: the expression gives 1 for IS_TOP 'Y', and it is sorted
                // descending. Then come rows by SEQ_NO ascending, then by SEND_DATE with the
                // newest first.
                QueryBuilder<MpConversationHis, Integer> builder = conversationHisDao.queryBuilder().orderByRaw("IS_TOP is 'Y' desc")
                        .orderByRaw("SEQ_NO asc").orderBy("SEND_DATE",false);
                // The unfiltered list takes only GROUP and USER rows, while a filtered search also
                // admits PUBLICNO.
                Where<MpConversationHis,Integer> where = builder.where().in("CONTACT_TYPE", "GROUP", "USER");
                mpConversationHisList = where.query();
            } else {
                // Apostrophes are doubled before the pattern is built, so the key a'b becomes the
                // pattern %a''b%, which matches anywhere in CONTACT_NAME.
                String ft = filter.replaceAll("'", "''");
                QueryBuilder<MpConversationHis, Integer> builder = conversationHisDao.queryBuilder().orderByRaw("IS_TOP is 'Y' desc")
                        .orderByRaw("SEQ_NO asc").orderBy("SEND_DATE",false);
                Where<MpConversationHis,Integer> where = builder.where().in("CONTACT_TYPE", "GROUP", "USER", "PUBLICNO").and()
                        .like("CONTACT_NAME", "%" + ft + "%");
                mpConversationHisList = where.query();
            }

            // While data is null the result is dropped and the adapter is not refreshed; search
            // creates the list before it queries.
            if (mpConversationHisList != null && data != null) {
                data.clear();
                data.addAll(mpConversationHisList);
                adapter.refreshData(data);
            }
        } catch (SQLException e) {
            // On an SQL error the stack trace is printed and the list shown keeps its previous
            // rows.
            e.printStackTrace();
        }
    }

    @Override
    public List<Object> columnData() {
        return tabs;
    }

    @Override
    public String getColumnName(int index) {
        // The index is not range-checked, so callers must pass an index inside tabs.
        return tabs == null ? "" : String.valueOf(tabs.get(index));
    }

    @Override
    public void onColumnClick(int positon, Object data) {
    }

    @Override
    public void deleteBtn() {
        // Back first drops the search tab and panel and empties the search box, then reloads the
        // unfiltered list.
        tabs.clear();
        scanTreeView.hidePanel();
        clearEditSearch();
        getConversationHis("");
    }

    @Override
    protected void selectAll() {
    }

    @Override
    protected void cancleSelectAll() {
    }

    @Override
    protected boolean isSelectAll() {
        return false;
    }

    @Override
    protected boolean needShowRightMenu() {
        return false;
    }

    @Override
    public void search(String key) {
        // A null or empty key is ignored, so the current results stay on screen.
        if (!StringUtils.isNullOrEmpty(key)) {
            if (data == null) {
                data = new ArrayList<>();
            }
            tabs.clear();
            tabs.add(key);
            scanTreeView.showPanel();
            scanTreeView.initTabColumn();
            getConversationHis(key);
        }
    }

    @Override
    protected void onCheckBoxClick(CheckBox v) {
        Object checkObj = v.getTag();
        if (checkObj != null && checkObj instanceof MpConversationHis) {
            MpConversationHis contacts = (MpConversationHis) checkObj;
            // A selection is returned only when the host is SelectContactActivity; under any other
            // host the tap does nothing.
            if (getActivity() != null && getActivity() instanceof SelectContactActivity) {
                SelectContactActivity activity = (SelectContactActivity) getActivity();
                List<SelectedModel> selected = new ArrayList<>();
                SelectedModel selectedModel = new SelectedModel();
                selectedModel.setContactId(contacts.contactId);
                selectedModel.setType(contacts.contactType);
                selected.add(selectedModel);
                Intent intent = new Intent();
                intent.putExtra("contact", (Serializable) selected);
                // The caller gets a one-item SelectedModel list under "contact", and the picker
                // closes on the first tap.
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        }
    }

    /**
     * All data comes from the local database, so no request handlers are registered.
     */
    @Override
    protected void registerRequestHandler() {

    }
}
