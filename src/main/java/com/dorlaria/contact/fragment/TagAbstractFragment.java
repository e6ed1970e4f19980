/*
 * Base for the contact-picker tabs that list selectable items in a ScanTreeView. initUI builds the
 * view and a TagScanTreeAdapter over the data list, routes checkbox clicks to subclasses through
 * onCheckBoxClick, and SelectContact reacts to ContactEvent codes from the EventBus. Selection
 * state lives in the host SelectContactActivity: most helpers forward to it only when the host is
 * that activity and otherwise do nothing or return null, false or 0. New selections are checked
 * against the host's limit and, for child items, against the self-selection rule; bulk changes end
 * with notifyRefreshUI so every tab redraws.
 */
package com.dorlaria.contact.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.contact.activity.SelectContactActivity;
import com.dorlaria.contact.adapter.TagScanTreeAdapter;
import com.dorlaria.contact.event.ContactEvent;
import com.dorlaria.contact.utils.Constant;
import com.dorlaria.contact.widget.ScanTreeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class TagAbstractFragment extends BaseFragment implements ScanTreeView.ScanTreeListener<Object>, View.OnClickListener {

    protected ScanTreeView scanTreeView;
    protected TagScanTreeAdapter adapter;
    /**
     * Items shown in this tab; handed to the adapter in initUI and passed again to refreshData on
     * each redraw.
     */
    protected List<Object> data = new ArrayList<Object>();
    /**
     * Holds the tab-column entries that subclasses return through the ScanTreeListener column
     * callbacks.
     */
    protected List<Object> tabs = new ArrayList<Object>();
    protected ImageView imgNoData;
    /**
     * Current user id, read once in onCreate; addSelectChildItem compares against it to block
     * self-selection.
     */
    protected long userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        userId = BaseApp.getUserId_2();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tag_abstract, container, false);
        initUI(view);
        return view;
    }

    /**
     * Subclasses call super.onCreateView first, so scanTreeView and adapter exist before they
     * touch them; setOnClickListener(this) sends item clicks to onClick.
     */
    protected void initUI(View view) {
        scanTreeView = (ScanTreeView) view.findViewById(R.id.view_scan_tree);
        scanTreeView.setScanTreeListener(this);
        imgNoData = (ImageView) view.findViewById(R.id.img_no_data);
        adapter = new TagScanTreeAdapter(getActivity(), data);
        scanTreeView.setAdapter(adapter);
        adapter.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected abstract void cancleSelectAll ();

    protected abstract void selectAll();

    protected abstract boolean needShowRightMenu();

    protected abstract boolean isSelectAll();

    protected abstract void onCheckBoxClick(CheckBox checkBox);


    /**
     * Several tag fragments can receive the same event. Select-all, cancel and search act only in
     * the tab the user can see. EVENT_BUS_CODE_SELECT_CONTACT_UI_REFRESH refreshes every tab,
     * visible or not.
     */
    @Subscribe
    public void SelectContact(ContactEvent event) {
        // Codes are tested in turn and any other code is ignored.
        if (event.getCode() == Constant.EVENT_BUS_CODE_SELECT_CONTACT_SELECT_ALL) {
            if (getUserVisibleHint()) {
                selectAll();
            }

        } else if (event.getCode() == Constant.EVENT_BUS_CODE_SELECT_CONTACT_CANCLE_ALL) {
            if (getUserVisibleHint()) {
                cancleSelectAll();
            }
        } else if (event.getCode() == Constant.EVENT_BUS_CODE_SELECT_CONTACT_UI_REFRESH) {
            if (adapter != null) {
                adapter.refreshData(data);
            }
        } else if (event.getCode() == Constant.EVENT_BUS_CODE_SELECT_CONTACT_SEARCH) {
            if (getUserVisibleHint()) {
                // String.valueOf turns the payload into text; a null payload becomes the string
                // "null".
                String content = String.valueOf(event.getObject());
                search(content);
            }
        }
    }

    /**
     * Ends both the load-more and the pull-to-refresh indicators; the null check allows calls
     * before the view exists.
     */
    protected void onRefreshOrLoadCompelte() {
        if (scanTreeView != null) {
            scanTreeView.onLoadComplete();
            scanTreeView.onRefreshComplete();
        }
    }

    public abstract void search(String content);


    /**
     * 添加选中对象--子节点
     *
     * @param id
     * @param object
     * @param notify
     */
    protected void addSelectChildItem(long id, Object object, boolean notify) {
        // When self-selection is off and the id is the current user, the item is not recorded and
        // the list is redrawn from data.
        if (!isSelectMyself() && userId == id) {
            Toast.makeText(getActivity(), R.string.no_allow_select_myself, Toast.LENGTH_SHORT).show();
            adapter.refreshData(data);
        } else {
            // Outside SelectContactActivity nothing is recorded and no message is shown.
            if (getActivity() != null && getActivity() instanceof SelectContactActivity) {
                SelectContactActivity activity = (SelectContactActivity) getActivity();
                // A limit of 0 or less means no limit. With limit 5, five selected items reject
                // the next one and four let it through.
                if (activity.getSelectNumsLimit() > 0 && activity.getHasSelectedNums() >= activity.getSelectNumsLimit()) {
                    adapter.refreshData(data);
                    Toast.makeText(getActivity(), getString(R.string.select_num_limit_tip , activity.getSelectNumsLimit()), Toast.LENGTH_SHORT).show();
                } else {
                    activity.addSelectChildItem(id, object, notify);
                }
            }
        }
    }


    /**
     * 添加选中对象--父节点
     *
     * @param id
     * @param object
     * @param notify
     */
    protected void addSelectParentItem(long id, Object object, boolean notify) {
        // Same limit rule as addSelectChildItem, but with no self-selection check for parent
        // items.
        if (getActivity() != null && getActivity() instanceof SelectContactActivity) {
            SelectContactActivity activity = (SelectContactActivity) getActivity();
            if (activity.getSelectNumsLimit() > 0 && activity.getHasSelectedNums() >= activity.getSelectNumsLimit()) {
                adapter.refreshData(data);
                Toast.makeText(getActivity(), getString(R.string.select_num_limit_tip , activity.getSelectNumsLimit()), Toast.LENGTH_SHORT).show();
            } else {
                activity.addSelectParentItem(id, object, notify);
            }
        }
    }

    /**
     * 去除选中对象--子节点
     *
     * @param id
     * @param object
     * @param notify
     */
    protected void removeSelectChildItem(long id, Object object, boolean notify) {
        // Removal is forwarded without any limit or self check.
        if (getActivity() != null && getActivity() instanceof SelectContactActivity) {
            SelectContactActivity activity = (SelectContactActivity) getActivity();
            activity.removeSelectChildItem(id, object, notify);
        }
    }

    /**
     * 去除选中对象--父节点
     *
     * @param id
     * @param object
     * @param notify
     */
    protected void removeSelectParentItem(long id, Object object, boolean notify) {
        if (getActivity() != null && getActivity() instanceof SelectContactActivity) {
            SelectContactActivity activity = (SelectContactActivity) getActivity();
            activity.removeSelectParentItem(id, object, notify);

        }
    }


    /**
     * 清除搜索框
     */
    protected void clearEditSearch() {
        if (getActivity() != null && getActivity() instanceof SelectContactActivity) {
            SelectContactActivity activity = (SelectContactActivity) getActivity();
            activity.clearEditSearch();
        }

    }

    /**
     * Returns null outside the picker, so callers test for null; each call fetches the map from
     * the host again.
     */
    protected Map<Long, Object> getChildMap() {
        Map<Long, Object> map = null;
        if (getActivity() != null && getActivity() instanceof SelectContactActivity) {
            SelectContactActivity activity = (SelectContactActivity) getActivity();
            map = activity.getChildMap();
        }

        return map;
    }

    protected Map<Long, Object> getParentMap() {
        Map<Long, Object> map = null;
        if (getActivity() != null && getActivity() instanceof SelectContactActivity) {
            SelectContactActivity activity = (SelectContactActivity) getActivity();
            map = activity.getParentMap();
        }
        return map;
    }


    /**
     * A positive selection limit forces the menu flag to false whatever needShowRightMenu says;
     * isAll is passed through unchanged.
     */
    protected void showRightMenu(boolean needShowRightMenu, boolean isAll) {
        if (getActivity() != null && getActivity() instanceof SelectContactActivity) {
            SelectContactActivity activity = (SelectContactActivity) getActivity();
            if (activity.getSelectNumsLimit() > 0) {
                activity.showRightMenu(false, isAll);
            } else {
                activity.showRightMenu(needShowRightMenu, isAll);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            // Only CheckBox clicks reach subclasses; clicks on other views are ignored.
            if (v instanceof CheckBox) {
                onCheckBoxClick((CheckBox) v);
            }
        }

    }

    /**
     * Every subscribed tag fragment, this one included, answers this event by calling refreshData
     * on its adapter.
     */
    protected void notifyRefreshUI() {
        EventBus.getDefault().post(new ContactEvent(Constant.EVENT_BUS_CODE_SELECT_CONTACT_UI_REFRESH));
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the tab comes into view, the host's menu is synced with this tab's own state.
        if (isVisibleToUser) {
            showRightMenu(needShowRightMenu(), isSelectAll());
        }
    }

    /**
     * Returns false outside the picker, which makes addSelectChildItem block the current user.
     */
    public boolean isSelectMyself() {
        if (getActivity() != null && getActivity() instanceof SelectContactActivity) {
            SelectContactActivity activity = (SelectContactActivity) getActivity();
            return activity.isSelectMyself();
        }
        return false;
    }

    public boolean isSelectMutilOrgs() {
        if (getActivity() != null && getActivity() instanceof SelectContactActivity) {
            SelectContactActivity activity = (SelectContactActivity) getActivity();
            return activity.isSelectMutilOrgs();
        }
        return false;
    }


    public void clearSelectedData() {
        if (getActivity() != null && getActivity() instanceof SelectContactActivity) {
            SelectContactActivity activity = (SelectContactActivity) getActivity();
            activity.clearSelectedData();
        }
    }

    public int getHasSelectedNums() {
        if (getActivity() != null && getActivity() instanceof SelectContactActivity) {
            SelectContactActivity activity = (SelectContactActivity) getActivity();
            return activity.getHasSelectedNums();
        }

        return 0;
    }

    public void setOrgId(long orgId) {
        if (getActivity() != null && getActivity() instanceof SelectContactActivity) {
            SelectContactActivity activity = (SelectContactActivity) getActivity();
            activity.setOrgId(orgId);
        }
    }

    /**
     * These three getters return the host's arrays unchanged, or null outside the picker.
     */
    public long[] getSelectedContact(){
        if (getActivity() != null && getActivity() instanceof SelectContactActivity) {
            SelectContactActivity activity = (SelectContactActivity) getActivity();
            return activity.getContact();
        }
        return null;
    }
    public long[] getSelectedDept(){
        if (getActivity() != null && getActivity() instanceof SelectContactActivity) {
            SelectContactActivity activity = (SelectContactActivity) getActivity();
            return activity.getDept();
        }
        return null;
    }
    public long[] getSelectedEmp(){
        if (getActivity() != null && getActivity() instanceof SelectContactActivity) {
            SelectContactActivity activity = (SelectContactActivity) getActivity();
            return activity.getEmp();
        }
        return null;
    }


    /**
     * Ids of 0 or less never match. The array is scanned before the map keys, so id 7 with
     * parentIds {3, 7} returns true without reading the map.
     */
    public boolean parentIdExist(long id, long[] parentIds, Map<Long, Object> map) {
        boolean isExist = false;
        if (id > 0) {
            if (parentIds != null && parentIds.length > 0) {
                for (long i : parentIds) {
                    if (i == id) {
                        return true;
                    }
                }
            }
            if (map != null && map.size() > 0) {
                if (map.containsKey(id)) {
                    return true;
                }
            }
        }

        return isExist;
    }

    /**
     * Same rule as parentIdExist, checking emps, then contacts, then the map keys; id 5 absent
     * from both arrays but a key in the map returns true.
     */
    public boolean childIdExist(long id, long[] emps, long[] contacts, Map<Long, Object> map) {
        boolean isExist = false;
        if (id > 0) {
            if (emps != null && emps.length > 0) {
                for (long i : emps) {
                    if (i == id) {
                        return true;
                    }
                }

            }
            if (contacts != null && contacts.length > 0) {
                for (long i : contacts) {
                    if (i == id) {
                        return true;
                    }
                }
            }
            if (map != null && map.size() > 0) {
                if (map.containsKey(id)) {
                    return true;
                }
            }
        }

        return isExist;
    }

    /**
     * Returns false outside the picker.
     */
    public boolean isSelectParent()
    {
        if (getActivity() != null && getActivity() instanceof SelectContactActivity) {
            SelectContactActivity activity = (SelectContactActivity) getActivity();
            return activity.isSelectParent();
    }
        return false;
    }
}
