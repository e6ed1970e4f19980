/*
 * Shows an organization's directory as a drill-down list of departments and employees, with a row
 * of tabs for the path taken. At start it loads the user's organizations, keeping those of type
 * "ORG". It shows one directly or offers several in a spinner, unless a department passed in the
 * intent fixes the starting point. Tree loads go through BaseApp.sendRequest and come back to the
 * callbacks named in registerRequestHandler. Keyword searches go through ContactRequestUtil with a
 * listener. The shared fields tablist, data, clear, page and deptPage link every handler: each one
 * resets or advances the paging, sets clear, then issues one request for whatever the last tab
 * stands for.
 */
package com.dorlaria.contact.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpDepartments;
import com.dorlaria.beans.gen.MpEmployeeUserV;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.beans.gen.MpOrgs;
import com.dorlaria.contact.adapter.ScanTreeAdapter;
import com.dorlaria.contact.utils.CommUtil;
import com.dorlaria.contact.utils.Constant;
import com.dorlaria.contact.utils.ContactRequestUtil;
import com.dorlaria.contact.widget.PublicSearch;
import com.dorlaria.contact.widget.RefreshLayout;
import com.dorlaria.contact.widget.ScanTreeView;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 组织结构
 */
public class OrgActivity extends BaseActivity implements ScanTreeView.ScanTreeListener<Object>,
		AdapterView.OnItemClickListener {

	protected static final String TAG = "OrgActivity";

	protected ImageView imgNoData;
	protected PublicSearch publicSearch;
	protected Spinner spinner;
	protected ScanTreeView scanTreeView;

	/**
	 * Built over the data list itself, so refreshData passes the same list it already holds after
	 * each merge.
	 */
	protected ScanTreeAdapter adapter;
	/**
	 * Holds only organizations whose orgType equals "ORG", ignoring case, filled by
	 * queryUserOrgsSuccess. Its indices line up with the spinner positions and the choose-org
	 * dialog items.
	 */
	protected List<MpOrgs> orgs = new ArrayList<MpOrgs>();
	/**
	 * Path of column tabs; elements are MpOrgs, MpDepartments or String search keywords, and the
	 * last element is what refresh, load-more and back reload.
	 */
	protected List<Object> tablist = new ArrayList<Object>();
	/**
	 * Rows shown by the adapter, mixing MpDepartments and MpEmployeeUserV; replaced when clear is
	 * true and appended to when false.
	 */
	protected List<Object> data = new ArrayList<Object>();
	/**
	 * Employee paging; deptPage pages departments with length 200. Only the keyword search sends
	 * deptPage, while tree queries send page alone.
	 */
	protected Page page = new Page();
	protected Page deptPage = new Page();
	/**
	 * Currently selected organization, 0 until one is chosen; a search is refused while it is not
	 * positive.
	 */
	protected long orgId;
	/**
	 * Set before every request: true makes the success callback replace data, false (set only by
	 * load-more) makes it append.
	 */
	protected boolean clear;
	/**
	 * Department passed in the intent; when set it is the root tab, and deleteBtn returns to it.
	 */
	protected MpDepartments dep;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initUI must run before initData, because initData touches scanTreeView, which initUI
		// looks up.
		setContentView();
		initUI();
		initData();
	}

	protected void setContentView() {
		setContentView(R.layout.activity_contact_org);
	}

	protected void initUI() {
		spinner = (Spinner) findViewById(R.id.spinner);
		publicSearch = (PublicSearch) findViewById(R.id.public_search);
		publicSearch.setOnPubicSearchListener(new PublicSearch.OnPubicSearchListener() {
			@Override
			public void onSearch(String content) {
				// Drops any keyword search still in flight so its late response is not merged into
				// the new list.
				cancleRequestByTag(ContactRequestUtil.REQ_SEACHDEPTANDEMPLOYEEBYTOKEN);
				clear = true;
				if (page == null) {
					page = new Page();
				}
				if (deptPage == null) {
					deptPage = new Page();
				}
				page.setBegin(Constant.PAGE_BEGIN);
				deptPage.setBegin(Constant.PAGE_BEGIN);
				CommUtil.hideSoftInputFromWindow(OrgActivity.this);
				// An empty keyword only resets paging. With no organization loaded (orgId 0) the
				// user is told there is no org data instead.
				if (!TextUtils.isEmpty(content)) {
					if (orgId > 0) {
						search(content);
					} else {
						toast(getString(R.string.get_org_no_data));
					}
				}
			}

			@Override
			public void onClear() {
			}
		});
		imgNoData = (ImageView) findViewById(R.id.img_no_data);
		scanTreeView = (ScanTreeView) findViewById(R.id.view_scan_tree);
		scanTreeView.setScanTreeListener(this);
		scanTreeView.setOnItemClickListener(this);

		scanTreeView.hidePanel();
		initScanTreeAdapter();
		scanTreeView.setAdapter(adapter);
		// Pull-to-refresh reloads the first page of whatever the last tab denotes, or the
		// organization root when no tab exists.
		scanTreeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				cancleRequestByTag(ContactRequestUtil.REQ_SEACHDEPTANDEMPLOYEEBYTOKEN);
				// Without a network, stops the spinner and leaves all state untouched.
				if (!NetworkUtils.checkNetAndTip(OrgActivity.this, "")) {
					scanTreeView.onRefreshComplete();
					return;
				}
				clear = true;
				if (page == null) {
					page = new Page();
				}
				if (deptPage == null) {
					deptPage = new Page();
				}
				page.setBegin(Constant.PAGE_BEGIN);
				deptPage.setBegin(Constant.PAGE_BEGIN);

				if (tablist != null && tablist.size() > 0) {
					Object obj = tablist.get(tablist.size() - 1);
					if (obj != null) {
						// An org tab reloads its root and a department tab with a positive id
						// reloads that subtree. A department without an id is searched by its
						// name, and a String tab re-runs that keyword search.
						if (obj instanceof MpOrgs) {
							MpOrgs org = (MpOrgs) obj;
							queryDeptAndEmployeeTree(org.orgId, 0, false);
						} else if (obj instanceof MpDepartments) {
							MpDepartments dep = (MpDepartments) obj;
							if (dep != null) {
								if (dep.deptId > 0) {
									queryDeptAndEmployeeTree(orgId, dep.deptId, false);
								} else {
									seachDeptAndEmployeeByToken(dep.deptName, false);
								}
							}

						}else if(obj instanceof String) {
							seachDeptAndEmployeeByToken(String.valueOf(obj), false);
						}
					}
				}else {
					queryDeptAndEmployeeTree(orgId, 0, false);
				}
			}
		});
		scanTreeView.setOnLoadListener(new RefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				cancleRequestByTag(ContactRequestUtil.REQ_SEACHDEPTANDEMPLOYEEBYTOKEN);
				if (!NetworkUtils.checkNetAndTip(OrgActivity.this, "")) {
					scanTreeViewComplete();
					return;
				}

				// Append mode: the callbacks add the next page's rows behind the ones already
				// shown.
				clear = false;
				if (page == null) {
					page = new Page();
				}
				if (deptPage == null) {
					deptPage = new Page();
				}

				// Offsets grow by fixed steps, e.g. employee begin 0 becomes 10 and department
				// begin 0 becomes 200. After a tree load, page is replaced by the server's copy,
				// so the next step builds on that.
				int begin = page.getBegin();
				page.setBegin(begin + 10);

				int depBegin = deptPage.getBegin();
				deptPage.setBegin(depBegin + 200);

				if (tablist != null && tablist.size() > 0) {
					Object obj = tablist.get(tablist.size() - 1);
					if (obj != null) {
						if (obj instanceof MpOrgs) {
							queryDeptAndEmployeeTree(orgId, 0, false);
						} else if (obj instanceof MpDepartments) {
							MpDepartments dep = (MpDepartments) obj;
							if (dep != null) {
								if (dep.deptId > 0) {
									queryDeptAndEmployeeTree(orgId, dep.deptId, false);
								} else {
									seachDeptAndEmployeeByToken(dep.deptName, false);
								}

							}

						}else if(obj instanceof String) {
							seachDeptAndEmployeeByToken(String.valueOf(obj), false);
						}
					}
				}else {
					queryDeptAndEmployeeTree(orgId, 0, false);
				}
			}
		});
		showLoading();
	}

	protected void initScanTreeAdapter() {
		adapter = new ScanTreeAdapter(this, data);
	}

	protected void showLoading() {
		// Posted rather than set directly so the indicator is switched on after the current setup
		// pass finishes.
		if (NetworkUtils.checkNet(this)) {
			scanTreeView.getRefreshLayout().post(new Runnable() {
				@Override
				public void run() {
					scanTreeView.getRefreshLayout().setRefreshing(true);
				}
			});
		}
	}

	/**
	 * Page objects are created or reused, reset to the first page and given their lengths before
	 * any request reads them.
	 */
	protected void initData() {
		if (page == null) {
			page = new Page();
		}
		if (deptPage == null) {
			deptPage = new Page();
		}
		page.setBegin(Constant.PAGE_BEGIN);
		page.setLength(Constant.PAGE_LENGTH);
		page.setCount(false);
		deptPage.setBegin(Constant.PAGE_BEGIN);
		deptPage.setLength(200);
		deptPage.setCount(false);
		// Launched with a department: the org list query is skipped, and orgId comes from the
		// intent, defaulting to 0. The title uses the locally stored org name, falling back to the
		// generic string. If the extra is present but null, the method returns without loading
		// anything.
		if(getIntent() != null && getIntent().hasExtra("dep")) {
			dep = (MpDepartments) getIntent().getSerializableExtra("dep");
			orgId = getIntent().getLongExtra("orgId", 0);
			if(dep != null) {
				MpOrgs org = DAOUtils.getEntity(MpOrgs.class, orgId);
				findViewById(R.id.toolbae_center_container).setVisibility(View.VISIBLE);
				if(null != org && !TextUtils.isEmpty(org.orgName)) {
					createCenterTitle(org.orgName);
				}else {
					createCenterTitle(getString(R.string.organizational_structure));
				}
				tablist.add(dep);
				scanTreeView.initTabColumn();
				queryDeptAndEmployeeTree(orgId, dep.deptId, false);
			}
			return;
		}
		queryUserOrgs();
	}

	/**
	 * 查询当前选中企业的部门和员工
	 * 
	 * @param orgId
	 * @param deptId
	 */
	protected void queryDeptAndEmployeeTree(long orgId, long deptId, boolean showProDialog) {
		if (NetworkUtils.checkNetAndTip(this, "")) {
			if(showProDialog){
				showMask();
			}
			if (deptId > 0) {
				MpDepartments department = new MpDepartments();
				department.deptId = deptId;
				BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREE,
						"userId", BaseApp.getUserId_2(), "orgId",
						orgId, "parentDept", department, "page", page);
				
			} else {
				BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREE,
						"userId", BaseApp.getUserId_2(), "orgId",
						orgId, "page", page);
			}
		}
	}

	/**
	 * 展示企业选择弹出框
	 * 
	 * @param items
	 * @param token
	 */
	protected void showChooseOrgDialog(String[] items, final String token) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.choose_org));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int pos) {
				MpOrgs org = orgs.get(pos);
				if (org != null) {
					orgId = org.orgId;
					final MpDepartments dep = new MpDepartments();
					dep.deptName = token;
					tablist.add(token);
					scanTreeView.initTabColumn();
					seachDeptAndEmployeeByToken(token, true);
				}
			}
		});
		AlertDialog dialog = builder.create();
		// 点击模态窗口外部,窗口消失,按 Back 键也可以使窗口消失
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * 查询部门和员工树回调
	 */
	public void queryDeptAndEmployeeTreeSuccess(HashMap<String, Object> result) {
		hideMask();
		scanTreeViewComplete();
		if (data == null) {
			data = new ArrayList<Object>();
		} else {
			if (clear) {
				data.clear();
			}
		}

		if (result != null) {
			List<MpDepartments> departments = (List<MpDepartments>) result.get("depts");
			if (departments != null && departments.size() > 0) {
				data.addAll(departments);
			}
			List<MpEmployeeUserV> employeeUsers = (List<MpEmployeeUserV>) result.get("employees");
			if (employeeUsers != null && employeeUsers.size() > 0) {
				data.addAll(employeeUsers);
			}
			// Taken from the response; if the key is absent page becomes null, which the null
			// checks elsewhere recover from by creating a fresh Page.
			this.page = (Page) result.get("page");
			refreshData(data);
		}
	}

	/**
	 * 刷新数据
	 * 
	 * @param data2
	 */
	protected void refreshData(List<Object> data2) {
		if (adapter != null) {
			adapter.refreshData(data2);
		}
	}

	/**
	 * Empties the list even when a load-more fails, so the view is left blank rather than showing
	 * earlier pages.
	 */
	public void queryDeptAndEmployeeTreeFail(RequestErrorEvent errorEvent) {
		hideMask();
		scanTreeViewComplete();
		if (data != null) {
			data.clear();
			refreshData(data);
		}
	}

	/**
	 * 停止下拉刷新和加载更多的loading
	 */
	protected void scanTreeViewComplete() {
		if (scanTreeView != null) {
			scanTreeView.onRefreshComplete();
			scanTreeView.onLoadComplete();
		}
	}

	/**
	 * 设置标题
	 */
	@Override
	protected void createCenterTitle() {
		super.createCenterTitle(getString(R.string.organizational_structure));
	}

	/**
	 * 注册请求接受事件
	 */
	@Override
	protected void registerRequestHandler() {
		requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREE, "queryDeptAndEmployeeTreeSuccess");
		requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREE, "queryDeptAndEmployeeTreeFail");
		requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYUSERORGS, "queryUserOrgsSuccess");
		requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYUSERORGS, "queryUserOrgsFail");
		requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_SEACHDEPTANDEMPLOYEEBYTOKEN, 
				"seachDeptAndEmployeeByTokenSuccess");
		requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_SEACHDEPTANDEMPLOYEEBYTOKEN, 
				"seachDeptAndEmployeeByTokenFail");
	}

	@Override
	public boolean handlePushMsg(List<MpMsgHis> msgList) {
		return false;
	}

	@Override
	public List<Object> columnData() {
		return tablist;
	}

	@Override
	public String getColumnName(int position) {
		if (tablist != null && tablist.size() > 0) {
			Object obj = tablist.get(position);
			if (obj != null) {
				if (obj instanceof MpOrgs) {
					MpOrgs org = (MpOrgs) obj;
					if (org != null && !TextUtils.isEmpty(org.orgName)) {
						return org.orgName;
					}
				} else if (obj instanceof MpDepartments) {
					MpDepartments dep = (MpDepartments) obj;
					if (dep != null && !TextUtils.isEmpty(dep.deptName)) {
						return dep.deptName;
					}
				}else if(obj instanceof String) {
					return String.valueOf(obj);
				}
			}
		}
		return "";
	}

	@Override
	public void onColumnClick(int position, Object column) {
		cancleRequestByTag(ContactRequestUtil.REQ_SEACHDEPTANDEMPLOYEEBYTOKEN);
		clear = true;
		if (tablist != null && tablist.size() > 0) {
			Object obj = tablist.get(position);
			if (obj != null) {
				if (page == null) {
					page = new Page();
				}
				if (deptPage == null) {
					deptPage = new Page();
				}
				page.setBegin(Constant.PAGE_BEGIN);
				deptPage.setBegin(Constant.PAGE_BEGIN);
				if (obj instanceof MpOrgs) {
					queryDeptAndEmployeeTree(orgId, 0, true);
				} else if (obj instanceof MpDepartments) {
					MpDepartments dep = (MpDepartments) obj;
					if (dep != null) {
						if (dep.deptId > 0) {
							queryDeptAndEmployeeTree(orgId, dep.deptId, true);
						}
					}
				}else if(obj instanceof String) {
					seachDeptAndEmployeeByToken(String.valueOf(obj), true);
				}
			}
		}
	}

	@Override
	public void deleteBtn() {
		publicSearch.clearEditSearch();
		tablist.clear();
		scanTreeView.hidePanel();
		clear = true;
		if (page == null) {
			page = new Page();
		}
		if (deptPage == null) {
			deptPage = new Page();
		}
		page.setBegin(Constant.PAGE_BEGIN);
		deptPage.setBegin(Constant.PAGE_BEGIN);
		if(dep != null) {
			tablist.add(dep);
			scanTreeView.initTabColumn();
			queryDeptAndEmployeeTree(orgId, dep.deptId, false);
		}else {
			queryDeptAndEmployeeTree(orgId, 0, true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		Object obj = adapter.getItemAtPosition(position);
		if (obj != null) {
			clear = true;
			if (page == null) {
				page = new Page();
			}
			if (deptPage == null) {
				deptPage = new Page();
			}
			page.setBegin(Constant.PAGE_BEGIN);
			if (obj instanceof MpDepartments) {
				MpDepartments dep = (MpDepartments) obj;
				if (dep != null) {
					if (dep.deptId > 0) {
						if (tablist != null) {
							tablist.add(dep);
							if (scanTreeView != null) {
								scanTreeView.initTabColumn();
							}
						}
						queryDeptAndEmployeeTree(orgId, dep.deptId, true);
					}
				}
			} else if (obj instanceof MpEmployeeUserV) {
				MpEmployeeUserV user = (MpEmployeeUserV) obj;
				if (user != null) {
					if(user.userId > 0) {
						BaseApp.getInstance().toUserDetailActivity(this, "targetUserId", user.userId, 
								"name", user.userName, "avatar", user.avatar, "orgId",user.orgId);
					}
				}
			}else if(obj instanceof MpOrgs) {
				MpOrgs org = (MpOrgs) obj;
				orgId = org.orgId;
				tablist.add(org);
				scanTreeView.initTabColumn();
				queryDeptAndEmployeeTree(org.orgId, 0, true);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (tablist != null) && (tablist.size() > 1)) {
			tablist.remove(tablist.size() - 1);
			if (scanTreeView != null) {
				scanTreeView.initTabColumn();
			}
			Object obj = tablist.get(tablist.size() - 1);
			if (obj != null) {
				if (page == null) {
					page = new Page();
				}
				if (deptPage == null) {
					deptPage = new Page();
				}
				page.setBegin(Constant.PAGE_BEGIN);
				deptPage.setBegin(Constant.PAGE_BEGIN);
				clear = true;
				if (obj instanceof MpDepartments) {
					MpDepartments dep = (MpDepartments) obj;
					if (dep != null) {
						if (dep.deptId > 0) {
							queryDeptAndEmployeeTree(orgId, dep.deptId, true);
						} else {
							seachDeptAndEmployeeByToken(dep.deptName, true);
						}
					}
				} else if (obj instanceof MpOrgs) {
					MpOrgs org = (MpOrgs) obj;
					if (org != null) {
						if (org.orgId > 0) {
							queryDeptAndEmployeeTree(orgId, 0, true);
						}
					}
				}else if(obj instanceof String) {
					seachDeptAndEmployeeByToken(String.valueOf(obj), true);
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 查询用户下的企业
	 */
	protected void queryUserOrgs() {
		if (NetworkUtils.checkNetAndTip(this, "")) {
			BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYUSERORGS, "userId",
					BaseApp.getUserId_2());
		} else {
			scanTreeViewComplete();
		}
	}

	/**
	 * 查询用户下的企业回调
	 */
	public void queryUserOrgsSuccess(HashMap<String, Object> result) {
		scanTreeViewComplete();

		// A response lacking the "orgs" key changes nothing; otherwise the previous org list is
		// discarded first.
		if (result != null && result.containsKey("orgs")) {

			orgs.clear();
			List<MpOrgs> list = (List<MpOrgs>) result.get("orgs");
			if (list != null && list.size() > 0) {
				for(MpOrgs org : list) {
					if("ORG".equalsIgnoreCase(org.orgType)) {
						orgs.add(org);
					}
				}
			}

			if (orgs != null && orgs.size() > 0) {
				// A single org is shown under a centered title and loaded with the mask; several
				// orgs fill the spinner and the first one is loaded at once without it.
				if (orgs.size() == 1) {
					findViewById(R.id.toolbae_center_container).setVisibility(View.VISIBLE);
					MpOrgs org = orgs.get(0);
					if (org != null) {
						orgId = org.orgId;
						String orgName = org.orgName;
						if (!TextUtils.isEmpty(orgName)) {
							createCenterTitle(orgName);
						}

						queryDeptAndEmployeeTree(orgId, 0, true);
					}
				} else {
					// The spinner's adapter positions match orgs, so position indexes straight into
					// it.
					findViewById(R.id.toolbar_customer_container).setVisibility(View.VISIBLE);
					// 显示spinner
					String[] orgNames = new String[orgs.size()];
					for (int i = 0; i < orgNames.length; i++) {
						orgNames[i] = orgs.get(i).orgName;
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, orgNames);
					adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
					spinner.setAdapter(adapter);
					// Choosing another org resets the search, tabs and paging, then loads that
					// org's root.
					spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							publicSearch.clearEditSearch();
							clear = true;
							tablist.clear();
							scanTreeView.hidePanel();
							if (page == null) {
								page = new Page();
							}
							if (deptPage == null) {
								deptPage = new Page();
							}
							page.setBegin(Constant.PAGE_BEGIN);
							deptPage.setBegin(200);
							if (orgs != null && orgs.size() > 0) {
								MpOrgs org = orgs.get(position);
								if (org != null) {
									if (org.orgId > 0) {
										orgId = org.orgId;
										queryDeptAndEmployeeTree(orgId, 0, true);
									}
								}
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
					// The first org is loaded immediately so the list is not empty before the user
					// touches the spinner.
					orgId = orgs.get(0).orgId;
					queryDeptAndEmployeeTree(orgId, 0, false);
				}
			} else {
				// No org of type "ORG" found: a message is shown and nothing is loaded.
				Toast.makeText(OrgActivity.this, R.string.get_org_no_data, Toast.LENGTH_SHORT).show();
				findViewById(R.id.toolbae_center_container).setVisibility(View.VISIBLE);
			}
		}

	}

	public void queryUserOrgsFail(RequestErrorEvent errorEvent) {
		scanTreeViewComplete();
		// Prefers the server's message, falling back to a generic failure text.
		if(errorEvent != null && !TextUtils.isEmpty(errorEvent.errMsg)) {
			Toast.makeText(OrgActivity.this, errorEvent.errMsg, Toast.LENGTH_SHORT).show();
		}else {
			Toast.makeText(OrgActivity.this, R.string.get_org_fail, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 搜索
	 * 
	 * @param content
	 */
	public void search(String content) {
		clear = true;
		// A trailing String tab is replaced rather than stacked. For example, [org, deptA, "foo"]
		// searched with "bar" becomes [org, deptA, "bar"], while [org, deptA] becomes [org, deptA,
		// "bar"].
		if (tablist != null && tablist.size() > 0) {
			Object obj = tablist.get(tablist.size() - 1);
			if (obj instanceof String) {
				tablist.remove(tablist.size() - 1);
			}
			tablist.add(content);
		} else {
			tablist.add(content);
		}

		scanTreeView.initTabColumn();
		if (page == null) {
			page = new Page();
		}
		if (deptPage == null) {
			deptPage = new Page();
		}
		page.setBegin(Constant.PAGE_BEGIN);
		deptPage.setBegin(Constant.PAGE_BEGIN);

		seachDeptAndEmployeeByToken(content, true);
	}


	/**
	 * 根据关键字检索部门和员工
	 * 
	 * @param token
	 */
	protected void seachDeptAndEmployeeByToken(String token, Boolean showProDialog) {
		if(showProDialog){
			showMask();
		}
		ContactRequestUtil.seachDeptAndEmployeeByToken(this, BaseApp.getUserId_2(), orgId, 
				token, page, deptPage, ContactRequestUtil.REQ_SEACHDEPTANDEMPLOYEEBYTOKEN, new ContactRequestUtil.OnSeachDeptAndEmpListener() {
					@Override
					public void onSuccess(List<MpDepartments> depts, List<MpEmployeeUserV> employees, Page empPage, Page deptPage) {
						hideMask();
						scanTreeViewComplete();
						if (clear) {
							data.clear();
						}
						if (depts != null && depts.size() > 0) {
							data.addAll(0, depts);
						}
						
						if (employees != null && employees.size() > 0) {
							data.addAll(employees);
						}
						
						// page is replaced only when the server returns one; the returned
						// department page is not kept, so deptPage advances only through
						// load-more.
						if(empPage != null) {
							page = empPage;
						}

						refreshData(data);
						// An empty merged list produces a no-data message, including after a
						// cleared search with no hits.
						if(data.size()<=0){
							toast(getString(R.string.no_data));
						}
					}
					
					@Override
					public void onFail(String errMsg) {
						hideMask();
						scanTreeViewComplete();
						if (data != null) {
							data.clear();
							refreshData(data);
						}
						
					}
				});
	}

	/**
	 * Registered for the entry-point search request; merges like the listener above, but takes
	 * page from the "empPage" key without a null guard.
	 */
	public void seachDeptAndEmployeeByTokenSuccess(HashMap<String, Object> result) {
		hideMask();
		scanTreeViewComplete();
		if (clear) {
			data.clear();
		}

		if (result != null) {
			List<MpDepartments> departments = (List<MpDepartments>) result.get("depts");
			if (departments != null && departments.size() > 0) {
				data.addAll(0, departments);
			}
			
			List<MpEmployeeUserV> employees = (List<MpEmployeeUserV>) result.get("employees");
			if (employees != null && employees.size() > 0) {
				data.addAll(employees);
			}
			
			this.page = (Page) result.get("empPage");
			refreshData(data);
		}
		
	}

	public void seachDeptAndEmployeeByTokenFail(RequestErrorEvent errorEvent) {
		hideMask();
		scanTreeViewComplete();
		if (data != null) {
			data.clear();
			refreshData(data);
		}
	}
	
	/**
	 * A null or empty tag is ignored; otherwise every request the app's HTTP manager holds under
	 * that tag is cancelled.
	 */
	protected void cancleRequestByTag(String tag) {
		if(!TextUtils.isEmpty(tag)) {
			BaseApp.getInstance().getHttpManager().cancelAll(tag);
		}
	}

}
