/*
 * Lets the user choose which of the current user's active contacts belong to one self-built group,
 * named by the "tagName" intent extra, and saves that choice to the local database. On creation
 * the group's current members are loaded into both oldSelectedData and curSelectedData. All
 * candidate contacts are loaded into allData, which the adapter lists with one checkbox per row.
 * Checkbox clicks only edit curSelectedData; nothing is written until the confirm menu item runs
 * dealData, which clears the tag on the old members and then sets it on the current selection in
 * one transaction. On success an event is posted and the screen finishes with RESULT_OK.
 */
package com.dorlaria.contact.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.contact.event.ContactEvent;
import com.dorlaria.contact.utils.Constant;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import com.j256.ormlite.misc.TransactionManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 自建群的选择好友页
 *
 */

public class SelectLocalGroupActivity extends BaseActivity {

    public RecyclerView recyclerView;

    public SelectLocalGroupAdapter adapter;

    /**
     * Members as loaded at start. They are kept unchanged so that dealData can clear the tag on
     * each of them before the current selection is tagged again.
     */
    public List<MpContactsV> oldSelectedData; //原来已选择的数据
    /**
     * Starts as a copy of the old members and is then edited by checkbox clicks. hasSelected reads
     * it on every bind, so it alone decides each row's checked state.
     */
    public List<MpContactsV> curSelectedData = new ArrayList<>(); //当前已选中的数据
    public List<MpContactsV> allData; //所有人的数据

    public String tagName; //当前选择的自建群的名称

    /**
     * Set by dealData and read straight after it in onOptionsItemSelected to decide whether the
     * screen closes.
     */
    private boolean dataSaved; //数据库更新是否成功

    @Override
    protected void registerRequestHandler() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_local_group);
        init();
    }

    @Override
    protected void createCenterTitle() {
        super.createCenterTitle(getString(R.string.select_contact));
    }

    private void init() {
        if (getIntent() != null) {
            tagName = getIntent().getStringExtra("tagName");
        }
        // initData must run after tagName is read. With an empty or missing name both queries are
        // skipped, allData stays null and the list shows no rows.
        initData();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new SelectLocalGroupAdapter(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBindViewHolder tags each checkbox with its row's contact; views without such a
                // tag are ignored.
                if (v != null && v.getTag() != null && v.getTag() instanceof MpContactsV) {
                    MpContactsV contact = (MpContactsV) v.getTag();
                    if (v instanceof CheckBox) {
                        CheckBox checkBox = (CheckBox) v;
                        // isChecked already holds the state after this click, so checking adds the
                        // contact and unchecking removes it.
                        updateSelectedData(contact, checkBox.isChecked());
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * 根据checkbox是否选中，来对已选中的数据集合来进行数据的更新
     * @param contact
     * @param checkedStatus
     */
    private void updateSelectedData(MpContactsV contact, boolean checkedStatus) {
        if (curSelectedData == null) {
            return;
        }
        if (contact == null) {
            return;
        }
        // Adding does not look for an existing entry. Removal walks the whole list without
        // stopping, so every entry with the same contactId is dropped.
        if (checkedStatus) {
            curSelectedData.add(contact);
        } else {
            // Iterator.remove lets entries be dropped during the loop without a
            // ConcurrentModificationException.
            Iterator<MpContactsV> iterator = curSelectedData.iterator();
            while (iterator.hasNext()) {
                MpContactsV temp = iterator.next();
                if (temp != null) {
                    if (contact.contactId ==  temp.contactId) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    private void initData() {
        try {
            if (!TextUtils.isEmpty(tagName)) {
                Dao<MpContactsV, Integer> contactDao = BaseApp.getDao(MpContactsV.class);
                if (contactDao != null) {
                    // Current members are the contacts whose TAGS_NAME column equals the group
                    // name.
                    oldSelectedData = contactDao.queryBuilder().where().eq("TAGS_NAME", tagName).query();
                    if (oldSelectedData != null && oldSelectedData.size() > 0) {
                        curSelectedData.addAll(oldSelectedData);
                    }
                    // Candidates are contacts of type USER, owned by the current user, whose
                    // CONTAT_STATUS column is "A".
                    allData = contactDao.queryBuilder().where().eq("CONTACT_TYPE", "USER").and().eq("OWNER_ID", BaseApp.getUserId_2()).and().eq("CONTAT_STATUS", "A").query();
                }
            }
        } catch (Exception e) {
            // A query failure is printed and swallowed, and the lists stay as far as they were
            // filled.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sure, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_sure) {
            dealData();
            // dealData runs synchronously, so dataSaved already holds its outcome here. On failure
            // the screen stays open and the user can confirm again.
            if (dataSaved) {
                EventBus.getDefault().post(new ContactEvent(Constant.EVENT_BUS_CODE_lOCAL_GROUP_UPDATE));
                setResult(RESULT_OK);
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * 对数据进行清理，对数据库中的数据进行更新
     */
    private void dealData() {
        // Reset first, so that an earlier success cannot hide a failure in this call.
        dataSaved = false;
        try {
            final Dao<MpContactsV, Integer> contactDao = BaseApp.getDao(MpContactsV.class);
            if (contactDao != null) {
                // Both passes run in one transaction. If any createOrUpdate throws, every change
                // rolls back and the exception reaches the catch below.
                TransactionManager.callInTransaction(contactDao.getConnectionSource(), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // The order matters: old members are cleared first and current ones tagged
                        // second, so a contact in both lists ends up with tagName. Example: old
                        // {1,2}, current {2,3}; 1 gets "", 2 gets "" and then tagName, and 3 gets
                        // tagName.
                        if (oldSelectedData != null && oldSelectedData.size() > 0) {
                            for (MpContactsV temp: oldSelectedData) {
                                temp.tagsName = "";
                                contactDao.createOrUpdate(temp);
                            }
                        }
                        if (curSelectedData != null && curSelectedData.size() > 0) {
                            for (MpContactsV temp: curSelectedData) {
                                temp.tagsName = tagName;
                                contactDao.createOrUpdate(temp);
                            }
                        }
                        return null;
                    }
                });
            }
            // Reached when the transaction returns normally, and also when no DAO is available.
            dataSaved = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class SelectLocalGroupAdapter extends RecyclerView.Adapter<SelectLocalGroupViewHolder> {

        private Context mContext;

        private View.OnClickListener onClickListener;

        public SelectLocalGroupAdapter(Context context, View.OnClickListener listener) {
            mContext = context;
            onClickListener = listener;
        }

        @Override
        public SelectLocalGroupViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_select_local_group, viewGroup, false);
            return new SelectLocalGroupViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SelectLocalGroupViewHolder viewHolder, int position) {
            // Rows come from allData by position; getItemCount returns 0 while allData is null.
            MpContactsV contact = allData.get(position);
            if (contact != null) {
                if (!TextUtils.isEmpty(contact.contactAvatar)) {
                    ImageLoaderUtils.loadAvatar(mContext, viewHolder.imgAvatar, contact.contactAvatar);
                } else {
                    viewHolder.imgAvatar.setImageResource(R.drawable.default_avatar);
                }
                viewHolder.tvName.setText(!TextUtils.isEmpty(contact.contactName) ? contact.contactName : "");
                // The checked state is set on every bind from curSelectedData, so a recycled row
                // never keeps the previous contact's tick.
                if (hasSelected(contact.contactId)) { //如果已经被添加过，则checkbox默认选中
                    viewHolder.checkBox.setChecked(true);
                } else { //否则，为非选中状态
                    viewHolder.checkBox.setChecked(false);
                }
                if (onClickListener != null) {
                    // The tag is renewed on each bind, so the shared listener gets the contact
                    // this row shows now.
                    viewHolder.checkBox.setTag(contact);
                    viewHolder.checkBox.setOnClickListener(onClickListener);
                }
            }
        }

        @Override
        public int getItemCount() {
            return allData == null ? 0 : allData.size();
        }
    }

    /**
     * 判断当前的这个contact是否已经被添加过进行了自建群
     * @param contactId
     * @return
     */
    private boolean hasSelected(long contactId) {
        // A linear scan by contactId, run once for each bound row. It returns false when the
        // selection is null or empty.
        boolean isSelected = false;
        if (curSelectedData != null && curSelectedData.size() > 0) {
            for (MpContactsV temp: curSelectedData) {
                if (temp != null) {
                    if (contactId == temp.contactId) {
                        isSelected = true;
                        break;
                    }
                }
            }
        }
        return isSelected;
    }


    class SelectLocalGroupViewHolder extends RecyclerView.ViewHolder {

        public ImageView imgAvatar;
        public TextView tvName;
        public CheckBox checkBox;

        public SelectLocalGroupViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            imgAvatar = (ImageView) itemView.findViewById(R.id.img_avatar);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox_select);
        }
    }

}
