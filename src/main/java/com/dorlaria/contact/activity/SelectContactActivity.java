/*
 * Lets the user pick contacts, employees and departments from tabbed fragment pages and returns
 * the picks to the caller as a list of SelectedModel objects. Settings come from intent extras:
 * page titles, fragment class names, the ids already chosen, the pick limit and the org. Fragments
 * are built from their class names by reflection and call back into the public add/remove methods.
 * Those methods keep two id-keyed maps (people in childMap, departments in parentMap) in step with
 * the horizontal strip of chosen items. State changes reach the fragments as EventBus ContactEvent
 * codes, and the confirm button packs both maps into the result intent and finishes.
 */
package com.dorlaria.contact.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.beans.gen.MpDepartments;
import com.dorlaria.beans.gen.MpEmployeeUserV;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.contact.adapter.HorizontalAdapter;
import com.dorlaria.contact.adapter.TitleFragmentPagerAdapter;
import com.dorlaria.contact.beans.SelectedModel;
import com.dorlaria.contact.event.ContactEvent;
import com.dorlaria.contact.fragment.TagContactFragment;
import com.dorlaria.contact.fragment.TagOrgFragment;
import com.dorlaria.contact.utils.CommUtil;
import com.dorlaria.contact.utils.Constant;
import com.dorlaria.contact.widget.HorizontalListView;
import com.dorlaria.contact.widget.PagerSlidingTabStrip;
import com.dorlaria.contact.widget.PublicSearch;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class SelectContactActivity extends BaseActivity implements View.OnClickListener {
    protected final String TAG = SelectContactActivity.class.getSimpleName();

    protected PublicSearch publicSearch;
    protected ViewPager viewpager;
    protected PagerSlidingTabStrip pagerSlidingTabStrip;
    protected String[] pagerTitles;  //fragment title
    /**
     * Fully qualified fragment class names read from the fragmentFullName extra; getFragments
     * turns each into one pager page.
     */
    protected String[] fragments;

    /**
     * Items shown in the bottom strip, in the order they were added; it can mix MpContactsV,
     * MpEmployeeUserV and MpDepartments objects from both maps.
     */
    protected List<Object> horizontalData = new ArrayList<Object>();
    protected HorizontalListView horizontalListView;
    protected HorizontalAdapter horizontalAdapter;
    protected TitleFragmentPagerAdapter adapter;
    //save select contact
    protected Map<Long, Object> childMap = new HashMap<Long, Object>();
    /**
     * Departments keyed by deptId; childMap above holds contacts and employees under the id their
     * caller passes in, which strip removal takes from contactSourceId or userId.
     */
    protected Map<Long, Object> parentMap = new HashMap<Long, Object>();

    protected Button btnSure;
    protected LinearLayout llBottom;

    /**
     * menuVisible hides or shows the select-all item; selectAll true makes that item read as
     * cancel, and onPrepareOptionsMenu applies both.
     */
    protected boolean menuVisible = true;
    protected boolean selectAll;

    /**
     * 此处的parent指departments
     */
    protected boolean selectParent = false; //是否选择父节点，默认为false，不可以选择
    /**
     * With a limit of 1, each child add confirms at once; 0 is the value when the extra is absent.
     */
    protected int selectNumsLimit = 0; //最多可以选择的数量
    protected String groupType; //创建群组的类型
    //may be select by contact
    protected long[] contact;
    /**
     * dept, together with contact and emp, holds ids the caller passed in as already chosen; the
     * HasExistFromOutsideParams checks search these arrays.
     */
    protected long[] dept;
    protected long[] emp;
    protected boolean selectMyself = false;
    protected String title;
    protected long orgId;//选择的组织
    protected boolean selectMutilOrgs;
    /**
     * Passed to the one-argument constructor of TagContactFragment in getFragments.
     */
    protected boolean addMySelf;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_select_contact);
        // Extras must be read before initUI, because getFragments, getTitles and the title logic
        // use the values set here.
        initIntent();
        initUI();
    }

    /**
     * Every extra is optional: absent arrays stay null, absent booleans are false, and
     * selectNumsLimit and orgId fall back to 0.
     */
    protected void initIntent() {
        Intent intent = getIntent();
        if (null != intent) {
            selectParent = intent.getBooleanExtra("selectParent", false);  //是否选择父节点，默认为false，不可以选择
            selectNumsLimit = intent.getIntExtra("selectNumsLimit", 0); //最多可以选择的数量
            groupType = intent.getStringExtra("groupType");
            pagerTitles = intent.getStringArrayExtra("pageTitle");
            fragments = intent.getStringArrayExtra("fragmentFullName");
            contact = intent.getLongArrayExtra("USER");
            dept = intent.getLongArrayExtra("DEPT");
            emp = intent.getLongArrayExtra("EMP");
            selectMyself = intent.getBooleanExtra("selectMyself", false);
            title = intent.getStringExtra("title");
            orgId = intent.getLongExtra("orgId",0);
            selectMutilOrgs = intent.getBooleanExtra("multiOrgs", false);
          addMySelf = intent.getBooleanExtra("addMySelf",false);
        }
    }
    
    @Override
	protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	outState.putBoolean("selectParent", selectParent);
    	outState.putInt("selectNumsLimit", selectNumsLimit);
    	outState.putString("groupType", groupType);
    	outState.putStringArray("pageTitle", pagerTitles);
        outState.putStringArray("fragmentFullName", fragments);
        outState.putLongArray("USER", contact);
        outState.putLongArray("DEPT", dept);
        outState.putLongArray("EMP", emp);
        outState.putBoolean("selectMyself", selectMyself);
        outState.putString("title", title);
        outState.putLong("orgId", orgId);
        outState.putBoolean("multiOrgs", selectMutilOrgs);
        outState.putBoolean("addMySelf",addMySelf);
	}
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	// Android calls this after onStart, so these values replace the intent values only after
    	// initUI has already built the pages.
    	super.onRestoreInstanceState(savedInstanceState);
    	selectParent = savedInstanceState.getBoolean("selectParent", false);  //是否选择父节点，默认为false，不可以选择
        selectNumsLimit = savedInstanceState.getInt("selectNumsLimit", 0); //最多可以选择的数量
        groupType = savedInstanceState.getString("groupType");
        pagerTitles = savedInstanceState.getStringArray("pageTitle");
        fragments = savedInstanceState.getStringArray("fragmentFullName");
        contact = savedInstanceState.getLongArray("USER");
        dept = savedInstanceState.getLongArray("DEPT");
        emp = savedInstanceState.getLongArray("EMP");
        selectMyself = savedInstanceState.getBoolean("selectMyself", false);
        title = savedInstanceState.getString("title");
        orgId = savedInstanceState.getLong("orgId", 0);
        selectMutilOrgs = savedInstanceState.getBoolean("multiOrgs", false);
       addMySelf = savedInstanceState.getBoolean("addMySelf",false);
  }

    protected void initUI() {

        publicSearch = (PublicSearch) findViewById(R.id.public_search);
        // An empty key is ignored; a non-empty key hides the keyboard and is broadcast so the
        // fragments can filter. Clearing the field does nothing here.
        publicSearch.setOnPubicSearchListener(new PublicSearch.OnPubicSearchListener() {
            @Override
            public void onSearch(String key) {
                if(!TextUtils.isEmpty(key)){
                    CommUtil.hideSoftInputFromWindow(SelectContactActivity.this);
                    EventBus.getDefault().post(new ContactEvent(Constant.EVENT_BUS_CODE_SELECT_CONTACT_SEARCH,key));
                }

            }

            @Override
            public void onClear() {
            }
        });
        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        horizontalListView = (HorizontalListView) findViewById(R.id.horizontalListView);
        btnSure = (Button) findViewById(R.id.btn_sure);
        btnSure.setOnClickListener(this);
        horizontalAdapter = new HorizontalAdapter(this, horizontalData);
        horizontalListView.setAdapter(horizontalAdapter);
        // Tapping a strip item deselects it. Contacts are removed by contactSourceId, employees by
        // userId and departments by deptId. The menu is then shown with its label reset to
        // select-all, and a refresh event is posted.
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = parent.getItemAtPosition(position);
                if (obj instanceof MpContactsV) {
                    MpContactsV contactsV = (MpContactsV) obj;
                    removeSelectChildItem(contactsV.contactSourceId, contactsV, true);
                } else if (obj instanceof MpDepartments) {
                    MpDepartments tmpDep = (MpDepartments) obj;
                    removeSelectParentItem(tmpDep.deptId, tmpDep, true);
                } else if (obj instanceof MpEmployeeUserV) {
                    MpEmployeeUserV tmp = (MpEmployeeUserV) obj;
                    removeSelectChildItem(tmp.userId, tmp, true);
                }
                showRightMenu(true, false);
                EventBus.getDefault().post(new ContactEvent(Constant.EVENT_BUS_CODE_SELECT_CONTACT_UI_REFRESH));
            }
        });
        pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_sliding_tab_strip);
        pagerSlidingTabStrip.setTextSize((int) getResources().getDimension(R.dimen.psts_textsize));

        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // The list can be shorter than the name array if reflection fails. With exactly one page,
        // the tab strip is hidden.
        List<Fragment> list = getFragments();
        adapter = new TitleFragmentPagerAdapter(getSupportFragmentManager(), list, getTitles());
        if (list.size() == 1) {
            pagerSlidingTabStrip.setVisibility(View.GONE);
        } else {
            pagerSlidingTabStrip.setVisibility(View.VISIBLE);
        }
        viewpager.setAdapter(adapter);
        // A limit of titles minus one keeps every page alive; for example, 3 titles give a limit
        // of 2.
        if (null != getTitles() && getTitles().length > 0) {
            viewpager.setOffscreenPageLimit(getTitles().length - 1);
        }
        pagerSlidingTabStrip.setViewPager(viewpager);
        // The title is set only when one was passed in; the createCenterTitle override supplies a
        // default string otherwise.
        if (!TextUtils.isEmpty(title)) {
            createCenterTitle(title);
        }
    }

    protected String[] getTitles() {
        return pagerTitles;
    }


    /**
     * Loads each named class. For each declared one-argument constructor, it first builds a probe
     * instance through the no-argument constructor to test the type. It then builds the real page
     * with orgId for TagOrgFragment or addMySelf for TagContactFragment; other types with such a
     * constructor add nothing. Classes without a one-argument constructor are built through their
     * no-argument constructor. One catch wraps the whole loop, so an exception on the second of
     * three names leaves a list holding only the first page.
     */
    protected List<Fragment> getFragments() {
        List<Fragment> list = new ArrayList<Fragment>();
        if (null != fragments && fragments.length > 0) {
            try {
                for (int i = 0; i < fragments.length; i++) {
                    Class<?> clazz = Class.forName(fragments[i]);
                    boolean hasTargetConstructor = false;
                    Constructor<?>[] cons = clazz.getDeclaredConstructors();
                    for (Constructor<?> constructor : cons) {
                        Class<?>[] paras = constructor.getParameterTypes();
                        int len = paras.length;
                        if (len == 1) {
                            hasTargetConstructor = true;
                            Object fragment = clazz.newInstance();
                            if (fragment instanceof TagOrgFragment) {
                                list.add((Fragment) constructor.newInstance(orgId));
                            } else if (fragment instanceof TagContactFragment) {
                                list.add((Fragment) constructor.newInstance(addMySelf));
                            }
                        }
                    }
                    if (!hasTargetConstructor) {
                        list.add((Fragment) clazz.newInstance());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	 // The inflated menu holds the select_all item that onPrepareOptionsMenu and
    	 // onOptionsItemSelected look up.
    	 getMenuInflater().inflate(R.menu.menu_select_all, menu);
		 return true;
	}

	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	 // Runs again after each invalidateOptionsMenu. When menuVisible is false the item is
    	 // hidden and its title is left as it was.
    	 MenuItem item  = menu.findItem(R.id.select_all);
		 if(null!=item){
			 item.setVisible(menuVisible);
			 if(menuVisible){
				 if(selectAll){
					 item.setTitle(getString(R.string.cancle));
				 }else{
					 item.setTitle(getString(R.string.select_all));
				 }
			 }
		 }
		 return super.onPrepareOptionsMenu(menu);
	};
	
	/**
	 * 显示右侧菜单
	 * @param flag
	 * @param showSelectAll
	 */
	public void showRightMenu(boolean flag,boolean showSelectAll){
		// invalidateOptionsMenu makes the framework call onPrepareOptionsMenu, which redraws the
		// item from these two flags.
		selectAll = showSelectAll;
		this.menuVisible = flag;
		invalidateOptionsMenu();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Clicks flagged by CommUtil.isFastClick only show a toast. Otherwise the select-all item
		// posts cancel-all when selectAll is true and select-all when it is false, then flips the
		// flag. The title is set on the item directly rather than through invalidation.
		if(!CommUtil.isFastClick()){
			if (item.getItemId() == R.id.select_all) {
				 if(selectAll){
					 item.setTitle(getString(R.string.select_all));
					 EventBus.getDefault().post(new ContactEvent(Constant.EVENT_BUS_CODE_SELECT_CONTACT_CANCLE_ALL, null));
				 }else{
					 item.setTitle(getString(R.string.cancle));
					 EventBus.getDefault().post(new ContactEvent(Constant.EVENT_BUS_CODE_SELECT_CONTACT_SELECT_ALL, null));
				 }
				 selectAll = !selectAll;
			}
		}else{
			toast(getString(R.string.offten_click));
		}
		 return super.onOptionsItemSelected(item);
	}
	
    @Override
    protected void createCenterTitle() {
        // Falls back to the select_contact string when no title extra was given.
        super.createCenterTitle(TextUtils.isEmpty(title) ? getString(R.string.select_contact) : title);
    }

    @Override
    protected void registerRequestHandler() {
    }

    @Override
    public boolean handlePushMsg(List<MpMsgHis> list) {
        return false;
    }

    /**
     * Returns the map itself, so callers see and change the live selection.
     */
    public Map<Long, Object> getChildMap() {
        return childMap;
    }

    public Map<Long, Object> getParentMap() {
        return parentMap;
    }

    /***
     * 将子节点加入map和horizontalListView中
     *
     * @param id
     * @param obj
     * @param refresh
     */
    public void addSelectChildItem(long id, Object obj, boolean refresh) {
        if (id > 0 && null != obj) {
            if (null != childMap) {
                childMap.put(id, obj);
            }
            //只能选择一个时直接确认
            if (getSelectNumsLimit() == 1) {
                btnSure.performClick();
            } else {
                horizontalListViewAddData(obj, refresh);
            }
        }
    }

    /***
     * 将子节点移除map和horizontalListView中
     *
     * @param id
     * @param obj
     * @param refresh
     */
    public void removeSelectChildItem(long id, Object obj, boolean refresh) {
        // Guarded the same way as adding. The strip entry is found by comparing the object's own
        // id fields, not by the id argument.
        if (id > 0 && null != obj) {
            if (null != childMap) {
                childMap.remove(id);
            }
            horizontalListViewRemoveData(obj, refresh);
        }
    }


    /***
     * 将父节点加入map和horizontalListView中
     *
     * @param id
     * @param obj
     * @param refresh
     */
    public void addSelectParentItem(long id, Object obj, boolean refresh) {
        // Unlike child adds, this does not check selectNumsLimit and never confirms on its own.
        if (id > 0 && null != obj) {
            if (null != parentMap) {
                parentMap.put(id, obj);
            }
            horizontalListViewAddData(obj, refresh);
        }
    }

    /***
     * 将父节点移除map和horizontalListView中
     *
     * @param id
     * @param obj
     * @param refresh
     */
    public void removeSelectParentItem(long id, Object obj, boolean refresh) {
        if (id > 0 && null != obj) {
            if (null != parentMap) {
                parentMap.remove(id);
            }
            horizontalListViewRemoveData(obj, refresh);
        }
    }


    protected void horizontalListViewAddData(Object obj, boolean refresh) {
        // Appends and then hands the same list back to the adapter. The refresh flag is passed on
        // to showBottomAndRefreshUI.
        if (null != obj && horizontalData != null && horizontalAdapter != null) {
            horizontalData.add(obj);
            horizontalAdapter.refreshData(horizontalData);
            showBottomAndRefreshUI(refresh);
        }
    }

    /***
     * 移除item,集合中也得对其中的相关信息移除
     *
     * @param obj
     * @param refresh
     */
    protected void horizontalListViewRemoveData(Object obj, boolean refresh) {
        // Removes only the first matching strip entry; the break also stops indexes from shifting
        // mid-loop. A contact matches a strip contact with the same contactId, or a strip employee
        // whose userId equals its contactSourceId. An employee matches by userId, or a strip
        // contact whose contactSourceId equals that userId. So the same person picked in either
        // tab is removed either way; for example, an employee with userId 7 removes a strip
        // contact whose contactSourceId is 7. Departments match only departments by deptId. For
        // any other type nothing is removed, but the adapter and bar still refresh.
        if (null != obj && horizontalData != null && horizontalAdapter != null) {
        	for(int i=0;i<horizontalData.size();i++){
        		if(obj instanceof MpContactsV){
        			Object tmpObj = horizontalData.get(i);
        			  if(null != tmpObj){
		        			MpContactsV itemRemoveData = (MpContactsV) obj;
		        			 if(tmpObj instanceof MpContactsV){
		        				 MpContactsV sv = (MpContactsV) tmpObj;
		        				 if(sv.contactId==itemRemoveData.contactId){
		        					 horizontalData.remove(i);
		        					 break;
		        				 }
		        			 }else if(tmpObj instanceof MpEmployeeUserV){
		        				 MpEmployeeUserV sv = (MpEmployeeUserV) tmpObj;
		        				 if(sv.userId==itemRemoveData.contactSourceId){
		        					 horizontalData.remove(i);
		        					 break;
		        				 }
		        			 }
        			 } 
        		}else if(obj instanceof MpDepartments){
        			Object tmpObj = horizontalData.get(i);
        			  if(null != tmpObj){
        				  if(tmpObj instanceof MpDepartments){
		        			  MpDepartments sv = (MpDepartments) tmpObj;
		        			  MpDepartments itemRemoveData = (MpDepartments) obj;
		        				 if(sv.deptId==itemRemoveData.deptId){
		        					 horizontalData.remove(i);
		        					 break;
		        				 }
        				  }
        			  }
        		}else if(obj instanceof MpEmployeeUserV){
        			 Object tmpObj = horizontalData.get(i);
     			    if(null != tmpObj){
		        			MpEmployeeUserV itemRemoveData = (MpEmployeeUserV) obj;
		        			 if(tmpObj instanceof MpEmployeeUserV){
		        				 MpEmployeeUserV sv = (MpEmployeeUserV) tmpObj;
		        				 if(sv.userId==itemRemoveData.userId){
		        					 horizontalData.remove(i);
		        					 break;
		        				 }
		        			 }else if(tmpObj instanceof MpContactsV){
		        				 MpContactsV sv = (MpContactsV) tmpObj;
		        				 if(sv.contactSourceId==itemRemoveData.userId){
		        					 horizontalData.remove(i);
		        					 break;
		        				 }
		        			 }
        			 } 
        		}
      }
            horizontalAdapter.refreshData(horizontalData);
            showBottomAndRefreshUI(refresh);
        }
    }

    protected void showBottomAndRefreshUI(boolean refresh) {
        // The bottom bar shows only while the strip is non-empty. The button text is the
        // btn_sure_num string formatted with the strip count (3 items give it the number 3) and
        // parsed as HTML. The count is the strip size, not the map sizes.
        if (null != llBottom) {
            if (horizontalData != null && horizontalData.size() > 0) {
                llBottom.setVisibility(View.VISIBLE);
                if (null != btnSure)
                    btnSure.setText(Html.fromHtml(getString(R.string.btn_sure_num, horizontalData.size())));
            } else {
                llBottom.setVisibility(View.GONE);
            }
        }
        if (refresh)
            EventBus.getDefault().post(new ContactEvent(Constant.EVENT_BUS_CODE_SELECT_CONTACT_UI_REFRESH));
    }


    @Override
    public void onClick(View v) {
        // Builds people from childMap first, then departments from parentMap. HashMap order is not
        // fixed, so entries within each group come in no set order. Contacts keep their own
        // contactType; employees get type EMP with employeeId as model id. Departments get type
        // DEPT with only id and name set. groupType is added only when non-empty, while orgId is
        // always added.
        if (v.getId() == R.id.btn_sure) {
                //遍历childMap
                List<SelectedModel> list = new ArrayList<SelectedModel>();
                Set<Map.Entry<Long, Object>> set = getChildMap().entrySet();
                Iterator<Map.Entry<Long, Object>> it = set.iterator();
                while (it.hasNext()) {
                    Object obj = it.next().getValue();
                    if (obj instanceof MpContactsV) {
                        MpContactsV contactsV = (MpContactsV) obj;
                        SelectedModel model = new SelectedModel();
                        model.setAvatar(contactsV.contactAvatar);
                        model.setContactId(contactsV.contactSourceId);
                        model.setType(contactsV.contactType);
                        model.setName(contactsV.contactName);
                        model.setModelId(contactsV.contactId);
                        list.add(model);
                    } else if (obj instanceof MpEmployeeUserV) {
                        MpEmployeeUserV tmp = (MpEmployeeUserV) obj;
                        SelectedModel model = new SelectedModel();
                        model.setAvatar(tmp.avatar);
                        model.setContactId(tmp.userId);
                        model.setType("EMP");
                        model.setModelId(tmp.employeeId);
                        model.setName(tmp.userName);
                        list.add(model);
                    }
                }
                //遍历parentMap
                Set<Map.Entry<Long, Object>> setDep = getParentMap().entrySet();
                Iterator<Map.Entry<Long, Object>> itDep = setDep.iterator();
                while (itDep.hasNext()) {
                    Object obj = itDep.next().getValue();
                    if (obj instanceof MpDepartments) {
                        MpDepartments dep = (MpDepartments) obj;
                        SelectedModel model = new SelectedModel();
                        model.setModelId(dep.deptId);
                        model.setType("DEPT");
                        model.setName(dep.deptName);
                        list.add(model);
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("contact", (Serializable) list);
                if (!TextUtils.isEmpty(groupType)) {
                    intent.putExtra("groupType", groupType);
                }
                intent.putExtra("orgId", orgId);
                setResult(RESULT_OK, intent);
                finish();
        }

    }

    public void clearEditSearch() {
        // The fragments can call this to empty the search field.
        if (publicSearch != null) {
            publicSearch.clearEditSearch();
        }
    }

    public boolean isSelectParent() {
        return selectParent;
    }

    public int getSelectNumsLimit() {
        return selectNumsLimit;
    }

    /**
     * Sums both map sizes, so 2 people plus 1 department give 3, whatever the strip holds.
     */
    public int getHasSelectedNums() {
        int len = 0;
        if (null != childMap) {
            len += childMap.size();
        }
        if (null != parentMap) {
            len += parentMap.size();
        }
        return len;
    }

    /**
     * 检查子节点是否已在外部参数传入已经被选中
     *
     * @param id
     * @return true代表已存在，false代表不存在
     */
    public boolean childHasExistFromOutsideParams(long id) {
        if (null != contact && contact.length > 0) {
            int size = contact.length;
            for (int i = 0; i < size; i++) {
                if (contact[i] == id) {
                    return true;
                }
            }
        }
        if (null != emp && emp.length > 0) {
            int size = emp.length;
            for (int i = 0; i < size; i++) {
                if (emp[i] == id) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检查父节点是否已在外部参数传入已经被选中
     *
     * @param id
     * @return ture代表已存在，false代表不存在
     */
    public boolean parentHasExistFromOutsideParams(long id) {
        // Only the dept array is scanned; if it is null or empty, the result is false.
        if (null != dept && dept.length > 0) {
            int size = dept.length;
            for (int i = 0; i < size; i++) {
                if (dept[i] == id) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isSelectMyself() {
        return selectMyself;
    }

    public boolean isSelectMutilOrgs() {
        return selectMutilOrgs;
    }

    /**
     * Clears both maps and the strip and hides the bar, but posts no refresh event and leaves the
     * button text unchanged.
     */
    public void clearSelectedData() {
        if (null != childMap) {
            childMap.clear();
        }
        if (null != parentMap)
            parentMap.clear();
        if (horizontalData != null) {
            horizontalData.clear();
            horizontalAdapter.refreshData(horizontalData);
            llBottom.setVisibility(View.GONE);
        }
    }

    /**
     * The new value is what onClick puts in the result intent and what onSaveInstanceState stores.
     */
    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    /**
     * Returns the array itself; getDept and getEmp below do the same for their ids.
     */
    public long[] getContact() {
        return contact;
    }


    public long[] getDept() {
        return dept;
    }


    public long[] getEmp() {
        return emp;
    }

}
