/*
 * Manages chat groups by sending group requests through BaseApp.sendRequest and handling their
 * replies in @Subscribe methods on the default EventBus. Every handler takes Object, so each one
 * sees every posted event and filters by RequestCompleteEvent or RequestErrorEvent and by the
 * request's what code. Replies change the local ORMLite tables or the conversation list and are
 * then fanned out to three registered listener lists and one single-slot membership listener.
 * Group sync keeps a per-user last-sync time in shared preferences. It also keeps a map of message
 * histories whose group was missing locally, and rechecks that map on the next sync.
 */
package com.dorlaria.chat.manager;

import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.android.volley.NoConnectionError;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpConversationHis;
import com.dorlaria.beans.gen.MpDepartments;
import com.dorlaria.beans.gen.MpGroupMembers;
import com.dorlaria.beans.gen.MpGroupMsgHis;
import com.dorlaria.beans.gen.MpGroupPreference;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.contact.beans.SelectedModel;
import com.dorlaria.db.ClientIdGen;
import com.dorlaria.db.DBSyncHandler;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.LogUtils;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupManager {

	/**
	 * Receives results of group creation and of join approval; broadcasts walk this list newest
	 * first and stop at the first listener that returns true.
	 */
	private List<GroupCreateListener> groupCreatelistener;

	/**
	 * Receives group change, exit and member-count notices; every listener is called regardless of
	 * what it returns.
	 */
	private List<GroupChangeListener> groupChangelistener;

	/**
	 * Receives preference-change notices, newest first, stopping at the first listener that
	 * returns true.
	 */
	private List<GroupPrefChangelistener> groupPrefChangelistener;

	/**
	 * Message histories keyed by groupId whose group was not found in the local database;
	 * checkGroups fills it and onEventSyncGroup rechecks and then empties it after each successful
	 * sync.
	 */
	private LongSparseArray<MpGroupMsgHis> arrayMsgHis = new LongSparseArray<MpGroupMsgHis>();

	/**
	 * Holds one listener only, so each checkUserIsMemberWithListener call replaces the previous
	 * one and only the latest caller hears the reply; it is never cleared after a reply.
	 */
	private CheckUserIsMemberListener checkUserIsMemberListener;

	public GroupManager() {
		super();
		// Registration is what lets the @Subscribe methods below receive the request events posted
		// on the default bus.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		groupCreatelistener = new ArrayList<>();
		groupChangelistener = new ArrayList<>();
		groupPrefChangelistener = new ArrayList<>();
	}

	// PERSONAL ORG
	public void createGroupWithUsers(List<SelectedModel> list, String groupType, long orgId) {
		// Validation runs on the caller's selection before the current user is added, so the
		// user's own entry never counts toward the checks; on failure no request is sent and
		// create listeners get an error string.
		if (VPIMClient.getInstance().getGroupManager().checkSelectContact4CreateGroup(list, groupType)) {
			List<MpUsers> listUsers = new ArrayList<>();
			List<MpDepartments> listDept = new ArrayList<>();
			StringBuffer groupName = new StringBuffer();
			// 把自己加入
			SelectedModel m = new SelectedModel();
			m.setContactId(BaseApp.getUserId_2());
			m.setType("USER");
			m.setName(BaseApp.getInstance().getCurrentUser().userName);
			list.add(0, m);
			for (int i = 0; i < list.size(); i++) {
				SelectedModel model = list.get(i);
				// PERSONAL
				if (groupType.equals("PERSONAL")) {
					if (model.getType() != null && (model.getType().equalsIgnoreCase("USER") || model.getType().equalsIgnoreCase("EMP"))) {
						MpUsers mpUsers = new MpUsers();
						mpUsers.userId = model.getContactId();
						listUsers.add(mpUsers);
					} else {
						continue;
					}
				}
				// ORG
				if (groupType.equals("ORG")) {
					// For ORG groups, DEPT entries become departments using getModelId rather than
					// getContactId; an entry with a null type is not skipped, so it adds no member
					// but still adds its name.
					if (model.getType() != null && (model.getType().equalsIgnoreCase("USER") || model.getType().equalsIgnoreCase("EMP"))) {
						MpUsers mpUsers = new MpUsers();
						mpUsers.userId = model.getContactId();
						listUsers.add(mpUsers);
					} else if (model.getType() != null && model.getType().equalsIgnoreCase("DEPT")) {
						MpDepartments mpDepartments = new MpDepartments();
						mpDepartments.deptId = model.getModelId();
						mpDepartments.deptName = model.getName();
						listDept.add(mpDepartments);
					} else if (model.getType() != null) {
						continue;
					}
				}

				// Names are joined with "、", and the last list item gets no separator; appending
				// stops once the name reaches 20 characters. Example: "Alexander、" (10) +
				// "Benjamin、" (9) = 19, then "Catherine" brings it to 28, which is over 20, so it
				// becomes the first 19 characters plus "..." (22), and later names are dropped.
				if (groupName.length() < 20) {
					if (!TextUtils.isEmpty(model.getName())) {
						if (i == list.size() - 1) {
							groupName.append(model.getName());
						} else {
							groupName.append(model.getName() + "、");
						}
					}
					if (groupName.length() > 20) {
						groupName = new StringBuffer(groupName.subSequence(0, 19)).append("...");
					}
				}
			}
			long l = 0L;
			// PERSONAL groups always use the current user's orgId and ignore the orgId argument;
			// any other type uses the argument.
			if (groupType.equals("PERSONAL")) {
				l = BaseApp.getInstance().getCurrentUser().orgId;
			} else {
				l = orgId;
			}
			// Parameters are passed as alternating key and value entries;
			// onEventCreateGroupWithUser handles the reply.
			BaseApp.sendRequest(
					RequestEntryPoint.REQ_GROUPREQUEST_CREATEGROUPWITHUSER,
					new Object[] { "users", listUsers, "depts", listDept, "groupType", groupType, "groupName",
							groupName.toString(), "userId", BaseApp.getUserId_2(), "orgId", l, });
		} else {
			LogUtils.e("GroupManager.createGroupWithUsers.params list is enpty or groupType(" + groupType + " is empty");
			broadcastGroupCreateFailResult(BaseApp.getInstance().getApplicationInstance().getString(R.string.chat_info_select_contact_error));
		}
	}

	/**
	 * Incremental sync: the stored time defaults to 0 when none was saved, and the key includes
	 * the user id so each account keeps its own time; onEventSyncGroup stores the new time from
	 * the reply.
	 */
	public void updateGroupList() {
		long lastSyncTime = SharedPreferencesUtils.getLong("SYNCGROUP.lastSyncTime_" + BaseApp.getUserId_2(), 0L);
		BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_SYNCGROUP, new Object[] { "userId", BaseApp.getUserId_2(), "lastSyncTime", lastSyncTime });
	}

	/**
	 * The reply is handled by onEventAllowJoinGroup and reported through the create listeners, the
	 * same way as a newly created group.
	 */
	public void allowJoinGroup(long userId, long groupId) {
		BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_ALLOWJOINGROUP, new Object[] { "userId", userId, "groupId", groupId, });
	}

	/**
	 * Compares by identity (==), not equals, so two equal but distinct listener objects both count
	 * as separate registrations.
	 */
	private boolean isGroupCreateListenerRegisted(Object object) {
		boolean result = false;
		for (GroupCreateListener group : groupCreatelistener) {
			if (group == object) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Registering the same instance twice has no effect, which keeps each listener from being
	 * called twice per broadcast.
	 */
	public void registerGroupCreateLsitener(GroupCreateListener object) {
		if (!isGroupCreateListenerRegisted(object)) {
			groupCreatelistener.add(object);
		}
	}

	/**
	 * Removes the first identical instance; because registration refuses duplicates, there is at
	 * most one to remove.
	 */
	public void unregisterGroupCreateListener(GroupCreateListener object) {
		for (int i = 0; i < groupCreatelistener.size(); i++) {
			GroupCreateListener thiz = groupCreatelistener.get(i);
			if (thiz == object) {
				groupCreatelistener.remove(i);
				break;
			}
		}
	}

	// group change
	private boolean isGroupChangeListenerRegisted(Object object) {
		boolean result = false;
		for (GroupChangeListener group : groupChangelistener) {
			if (group == object) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Same identity-based duplicate rule as the create listeners.
	 */
	public void registerGroupChangeListener(GroupChangeListener object) {
		if (!isGroupChangeListenerRegisted(object)) {
			groupChangelistener.add(object);
		}
	}

	public void unregisterGroupChangeListener(GroupChangeListener object) {
		for (int i = 0; i < groupChangelistener.size(); i++) {
			GroupChangeListener thiz = groupChangelistener.get(i);
			if (thiz == object) {
				groupChangelistener.remove(i);
				break;
			}
		}
	}

	private boolean isGroupPrefChangeListenerRegisted(Object object) {
		boolean result = false;
		for (GroupPrefChangelistener group : groupPrefChangelistener) {
			if (group == object) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Same identity-based duplicate rule as the create listeners.
	 */
	public void registerGroupPrefChangeLsitener(GroupPrefChangelistener object) {
		if (!isGroupPrefChangeListenerRegisted(object)) {
			groupPrefChangelistener.add(object);
		}
	}

	public void unregisterGroupPrefChangeListener(GroupPrefChangelistener object) {
		for (int i = 0; i < groupPrefChangelistener.size(); i++) {
			GroupPrefChangelistener thiz = groupPrefChangelistener.get(i);
			if (thiz == object) {
				groupPrefChangelistener.remove(i);
				break;
			}
		}
	}

	/**
	 * With no threadMode given, EventBus delivers on the posting thread, so the create listeners
	 * are called on that thread here, unlike the MAIN-mode handlers below.
	 */
	@SuppressWarnings("unchecked")
	@Subscribe
	public void onEventAllowJoinGroup(Object object) {
		if (object instanceof RequestCompleteEvent) {
			RequestCompleteEvent evt = (RequestCompleteEvent) object;
			if (evt.what == RequestEntryPoint.REQ_GROUPREQUEST_ALLOWJOINGROUP) {
				HashMap<String, Object> params = (HashMap<String, Object>) evt.response;
				// A null or empty response map counts as a failure; a non-empty map is passed on
				// as is, even if "group" or "members" is absent.
				if ((params != null) && (params.size() > 0)) {
					MpGroups mpGroups = (MpGroups) params.get("group");
					List<MpGroupMembers> mpGroupMembers = (List<MpGroupMembers>) params.get("members");
					broadcastGroupCreateSuccessResult(mpGroups, mpGroupMembers);
				} else {
					broadcastGroupCreateFailResult(BaseApp.getInstance().getApplicationInstance().getString(R.string.request_error_allow_join_group));
				}
			}
		} else if (object instanceof RequestErrorEvent) {
			RequestErrorEvent errorEvent = (RequestErrorEvent) object;
			if (errorEvent.what == RequestEntryPoint.REQ_GROUPREQUEST_ALLOWJOINGROUP) {
				// The no-network text replaces any message on a NoConnectionError; only after that
				// does a blank message fall back to the operation-specific string, so the order of
				// these two checks decides which text wins.
				if ((errorEvent != null) && (errorEvent.exception != null) && (errorEvent.exception instanceof NoConnectionError)) {
					errorEvent.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
				}
				if ((errorEvent.errMsg == null) || (errorEvent.errMsg.trim().equals(""))) {
					errorEvent.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_error_allow_join_group);
				}
				broadcastGroupCreateFailResult(errorEvent.errMsg);
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventCreateGroupWithUser(Object object) {
		if (object instanceof RequestCompleteEvent) {
			RequestCompleteEvent evt = (RequestCompleteEvent) object;
			if (evt.what == RequestEntryPoint.REQ_GROUPREQUEST_CREATEGROUPWITHUSER) {
				HashMap<String, Object> params = (HashMap<String, Object>) evt.response;
				// Success and failure both go to the create listeners; the first listener, newest
				// first, that returns true stops the rest from being called.
				if (params != null && params.size() > 0) {
					MpGroups mpGroups = (MpGroups) params.get("group");
					List<MpGroupMembers> mpGroupMembers = (List<MpGroupMembers>) params.get("members");
					broadcastGroupCreateSuccessResult(mpGroups, mpGroupMembers);
				} else {
					broadcastGroupCreateFailResult(BaseApp.getInstance().getApplicationInstance().getString(R.string.request_error_create_group_with_user));
				}
			}
		} else if (object instanceof RequestErrorEvent) {
			RequestErrorEvent errorEvent = (RequestErrorEvent) object;
			if (errorEvent.what == RequestEntryPoint.REQ_GROUPREQUEST_CREATEGROUPWITHUSER) {
				if ((errorEvent != null) && (errorEvent.exception != null) && (errorEvent.exception instanceof NoConnectionError)) {
					errorEvent.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
				}
				if ((errorEvent.errMsg == null) || (errorEvent.errMsg.trim().equals(""))) {
					// A creation error with no message falls back to the generic request error
					// string rather than the creation-specific one used for an empty reply.
					errorEvent.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_error);
				}
				broadcastGroupCreateFailResult(errorEvent.errMsg);
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventSyncGroup(Object object) {
		if (object instanceof RequestCompleteEvent) {
			RequestCompleteEvent evt = (RequestCompleteEvent) object;
			if (evt.what == RequestEntryPoint.REQ_GROUPREQUEST_SYNCGROUP) {
				HashMap<String, Object> params = (HashMap<String, Object>) evt.response;
				// The reply is applied in order: conversations are updated from the changed
				// groups, the new sync time is saved, parked histories are rechecked, and then
				// invalid and removed groups are written to the database.
				if ((params != null) && (params.size() > 0)) {
					List<MpGroups> listGroups = (List<MpGroups>) params.get("groups");
					List<MpGroups> listInvalideGroups = (List<MpGroups>) params.get("invalideGroups");
					List<MpGroups> listRemoveGroups = (List<MpGroups>) params.get("removeGroups");
					VPIMClient.getInstance().getConversationListManger().updateConversationHisAfterSyncGroup(listGroups);
					// Unboxing requires "lastSyncTime" in every non-empty reply; if it is missing,
					// a NullPointerException is thrown before anything below runs.
					long lastSyncTime = (Long) params.get("lastSyncTime");
					SharedPreferencesUtils.setLong("SYNCGROUP.lastSyncTime_" + BaseApp.getUserId_2(), lastSyncTime);
					// check group exists
					checkGroups(arrayMsgHis);
					arrayMsgHis.clear();
					// active or delete
					disposeInvalideGroups(listInvalideGroups);
					// remove
					disposeRemoveGroups(listRemoveGroups);
					// disposeInvalideGroups and disposeRemoveGroups each broadcast on their own
					// when given a non-empty list, so one sync can call the change listeners up to
					// three times.
					if ((listGroups != null && listGroups.size() > 0) || (listInvalideGroups != null && listInvalideGroups.size() > 0) || (listRemoveGroups != null && listRemoveGroups.size() > 0)) {
						// 通知群变化
						broadcastGroupChange();
					}
				}
			}
		} else if (object instanceof RequestErrorEvent) {
			RequestErrorEvent errorEvent = (RequestErrorEvent) object;
			// A failed sync is only logged; no listener is told and the stored sync time stays the
			// same, so the next updateGroupList asks again from the same point.
			if (errorEvent.what == RequestEntryPoint.REQ_GROUPREQUEST_SYNCGROUP) {
				if ((errorEvent != null) && (errorEvent.exception != null) && (errorEvent.exception instanceof NoConnectionError)) {
					errorEvent.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
				}
				if ((errorEvent.errMsg == null) || (errorEvent.errMsg.trim().equals(""))) {
					errorEvent.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_error_syncgroup);
				}
				LogUtils.e(errorEvent.errMsg);
			}
		}
	}

	/**
	 * Splits histories by whether their group exists in the local database. Existing ones go to
	 * VPIMClient.updateConversionData, and missing ones are kept in arrayMsgHis, one per groupId.
	 * A non-empty input always ends with a new sync request; values must be MpGroupMsgHis or the
	 * cast throws.
	 */
	public void checkGroups(LongSparseArray array) {
		if (array == null || array.size() == 0) {
			return;
		}
		LongSparseArray<MpGroupMsgHis> arrayExistGroup = new LongSparseArray();
		for (int i = 0; array != null && i < array.size(); i++) {
			MpGroupMsgHis his = (MpGroupMsgHis) array.get(array.keyAt(i));
			MpGroups group = DbOperationUtils.getGroupsByGroupId(his.groupId);
			if (group != null) {
				arrayExistGroup.put(his.groupId, his);
			} else {
				arrayMsgHis.put(his.groupId, his);
			}
		}
		if (arrayExistGroup != null && arrayExistGroup.size() > 0) {
			VPIMClient.getInstance().updateConversionData(arrayExistGroup);
		}
		updateGroupList();
	}

	/**
	 * Copies the group's name into its GROUP conversation record, queues that record with
	 * DBSyncHandler and refreshes the message list; a null group or a group with no conversation
	 * does nothing.
	 */
	public void updateGroupsName4ConversationList(MpGroups mpGroups) {
		if (mpGroups != null) {
			MpConversationHis his = DbOperationUtils.getMpConversationHisByCId("GROUP", mpGroups.groupId);
			if (his != null) {
				his.contactName = mpGroups.groupName;
				DBSyncHandler.push(8, his);
				VPIMClient.getInstance().refreshMessageList();
			}
		}
	}

	/**
	 * Walks newest first and stops when a listener returns true, so a listener can take the result
	 * and keep older ones from seeing it; if none returns true, all of them are called.
	 */
	public void broadcastGroupCreateSuccessResult(MpGroups mpGroups, List<MpGroupMembers> mpGroupMembers) {
		if ((groupCreatelistener != null) && (groupCreatelistener.size() > 0)) {
			for (int i = groupCreatelistener.size() - 1; i >= 0; i--) {
				if (groupCreatelistener.get(i).onGroupCreateSuccess(mpGroups, mpGroupMembers)) {
					break;
				}
			}
		}
	}

	public void broadcastGroupCreateFailResult(String errMsg) {
		if ((groupCreatelistener != null) && (groupCreatelistener.size() > 0)) {
			for (int i = groupCreatelistener.size() - 1; i >= 0; i--) {
				if (groupCreatelistener.get(i).onGroupCreateFail(errMsg)) {
					break;
				}
			}
		}
	}

	/**
	 * Notifies every change listener newest first; return values are ignored.
	 */
	public void broadcastGroupChange() {
		if ((groupChangelistener != null) && (groupChangelistener.size() > 0)) {
			for (int i = groupChangelistener.size() - 1; i >= 0; i--) {
				groupChangelistener.get(i).onGroupChange();
			}
		}
	}

	public void broadcastGroupExit(MpGroups mpGroups) {
		// A null group is ignored, so listeners never receive a null in onGroupExit.
		if ((mpGroups != null) && (groupChangelistener != null) && (groupChangelistener.size() > 0)) {
			for (int i = groupChangelistener.size() - 1; i >= 0; i--) {
				groupChangelistener.get(i).onGroupExit(mpGroups);
			}
		}
	}

	public void checkUserIsMemberWithListener(long userId, long groupId, CheckUserIsMemberListener listener) {
		// The reply goes only to the single stored listener, which replaces any listener given
		// earlier.
		BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_USERISMEMBER, new Object[] { "userId", userId, "groupId", groupId, });
		checkUserIsMemberListener = listener;
	}

	@SuppressWarnings("unchecked")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventUserIsMember(Object object) {
		if (object instanceof RequestCompleteEvent) {
			RequestCompleteEvent evt = (RequestCompleteEvent) object;
			if (evt.what == RequestEntryPoint.REQ_GROUPREQUEST_USERISMEMBER) {
				HashMap<String, Object> params = (HashMap<String, Object>) evt.response;
				if ((params != null) && (params.size() > 0)) {
					String memberStatus = (String) params.get("memberStatus");
					// "A" reports true; "I" and "N" report false and also broadcast a group
					// change. Any other status, or a null one, gets no callback at all.
					if (!TextUtils.isEmpty(memberStatus) && memberStatus.equals("A")) {
						if (checkUserIsMemberListener != null) {
							checkUserIsMemberListener.onCheckUserIsMember(true, memberStatus);
						}
					} else if (!TextUtils.isEmpty(memberStatus) && memberStatus.equals("I")) {
						if (checkUserIsMemberListener != null) {
							checkUserIsMemberListener.onCheckUserIsMember(false, memberStatus);
						}
						VPIMClient.getInstance().getGroupManager().broadcastGroupChange();
					} else if (!TextUtils.isEmpty(memberStatus) && memberStatus.equals("N")) {
						if (checkUserIsMemberListener != null) {
							checkUserIsMemberListener.onCheckUserIsMember(false, memberStatus);
						}
						VPIMClient.getInstance().getGroupManager().broadcastGroupChange();
					}
				} else {
					if (checkUserIsMemberListener != null) {
						checkUserIsMemberListener.onCheckUserIsMemberError("can't get the member status");
					}
				}
			}
		} else if (object instanceof RequestErrorEvent) {
			RequestErrorEvent errorEvent = (RequestErrorEvent) object;
			if (errorEvent.what == RequestEntryPoint.REQ_GROUPREQUEST_USERISMEMBER) {
				if ((errorEvent != null) && (errorEvent.exception != null) && (errorEvent.exception instanceof NoConnectionError)) {
					errorEvent.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
				}
				if ((errorEvent.errMsg == null) || (errorEvent.errMsg.trim().length() == 0)) {
					errorEvent.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_error);
				}
				if (checkUserIsMemberListener != null) {
					checkUserIsMemberListener.onCheckUserIsMemberError(errorEvent.errMsg);
				}
			}
		}
	}

	public void queryUserGroupPreferences(long userId, long groupId, String key) {
		// A null or empty key falls back to the overload without a key, which sends the same
		// request type without the "key" entry.
		if (!StringUtils.isNullOrEmpty(key)) {
			BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_QUERYUSERGROUPPREFERENCES,
					new Object[] { "userId", userId, "groupId", groupId, "key", key, });
		} else {
			queryUserGroupPreferences(userId, groupId);
		}
	}

	public void queryUserGroupPreferences(long userId, long groupId) {
		BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_QUERYUSERGROUPPREFERENCES, new Object[] { "userId", userId, "groupId", groupId, });
	}

	@SuppressWarnings("unchecked")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onQueryUserGroupPreferencesEven(Object object) {
		if (object instanceof RequestCompleteEvent) {
			RequestCompleteEvent evt = (RequestCompleteEvent) object;
			if (evt.what == RequestEntryPoint.REQ_GROUPREQUEST_QUERYUSERGROUPPREFERENCES) {
				HashMap<String, Object> params = (HashMap<String, Object>) evt.response;
				if (params != null && params.size() > 0) {
					List<MpGroupPreference> list = (List<MpGroupPreference>) params.get("preferences");
					// An empty or missing preference list saves nothing, refreshes nothing and is
					// not logged, unlike a null or empty reply map.
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							MpGroupPreference preference = list.get(i);
							if (preference != null) {
								// Preferences that arrive without a clientId get one generated
								// from the current user before saving, so every stored row has a
								// clientId.
								if (StringUtils.isNullOrEmpty(preference.clientId)) {
									preference.clientId = ClientIdGen.genIdByUserAndPrefix(BaseApp.getUserId_2());
								}
							}
						}
						DbOperationUtils.saveListData2DataBase(list);
						VPIMClient.getInstance().refreshMessageList();
						broadcastGroupPrefChange();
					}
				} else {
					LogUtils.e("queryUserGroupPreferences error");
				}
			}
		} else if (object instanceof RequestErrorEvent) {
			RequestErrorEvent errorEvent = (RequestErrorEvent) object;
			if (errorEvent.what == RequestEntryPoint.REQ_GROUPREQUEST_QUERYUSERGROUPPREFERENCES) {
				if ((errorEvent != null) && (errorEvent.exception != null) && (errorEvent.exception instanceof NoConnectionError)) {
					errorEvent.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
				}
				if ((errorEvent.errMsg == null) || (errorEvent.errMsg.trim().length() == 0)) {
					errorEvent.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_error);
				}
				LogUtils.e(errorEvent.errMsg);
			}
		}
	}

	/**
	 * Each incoming group is matched to the local row by groupId. A found row takes the incoming
	 * status, name and avatar while keeping its other columns; an unknown group is inserted as
	 * received.
	 */
	protected void disposeInvalideGroups(List<MpGroups> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		AndroidDatabaseConnection db = null;
		try {
			// Auto-commit is turned off so all updates go in one commit. If anything throws, the
			// updates are rolled back, and listeners are still notified.
			db = new AndroidDatabaseConnection(BaseApp.getInstance().getDaoManager().getWritableDatabase(), true);
			db.setAutoCommit(false);
			Dao dao = BaseApp.getInstance().getDaoManager().getDao(MpGroups.class);
			// One transaction covers the whole list; listeners are notified after it whether it
			// committed or rolled back.
			for (MpGroups item : list) {
				MpGroups group = DbOperationUtils.getGroupsByGroupId(item.groupId);
				if (group != null) {
					group.groupStatus = item.groupStatus;
					group.groupName = item.groupName;
					group.groupAvatar = item.groupAvatar;
					group.groupStatus = item.groupStatus;
					dao.update(group);
				} else {
					dao.createIfNotExists(item);
				}
			}
			db.commit(null);
			db.setAutoCommit(true);
		} catch (Exception e) {
			e.printStackTrace();
			DbOperationUtils.rollback(db);
		}
		broadcastGroupChange();
	}

	/**
	 * Deletes each received group in one transaction; ORMLite deletes by the object's id field, so
	 * the received objects must carry the local id.
	 */
	protected void disposeRemoveGroups(List<MpGroups> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		AndroidDatabaseConnection db = null;
		try {
			db = new AndroidDatabaseConnection(BaseApp.getInstance().getDaoManager().getWritableDatabase(), true);
			db.setAutoCommit(false);
			Dao dao = BaseApp.getInstance().getDaoManager().getDao(MpGroups.class);
			// A failure rolls back every delete in this batch, and listeners are still notified
			// below.
			for (MpGroups item : list) {
				dao.delete(item);
			}
			db.commit(null);
			db.setAutoCommit(true);
		} catch (Exception e) {
			e.printStackTrace();
			DbOperationUtils.rollback(db);
		}
		// 通知群变化
		broadcastGroupChange();
	}

	/**
	 * 检查筛选的联系人是否可以创建群
	 * 
	 * @param list
	 *            筛选的联系人
	 * @param groupType
	 *            群类型
	 */
	public boolean checkSelectContact4CreateGroup(List<SelectedModel> list, String groupType) {
		// Returns false for a null or empty list or a blank type; types other than ORG and
		// PERSONAL always pass.
		boolean result = false;
		if (list == null || list.isEmpty() || StringUtils.isNullOrEmpty(groupType)) {
			return result;
		}
		// ORG passes when the selection has at least one DEPT or at least two USER/EMP entries.
		// The loop stops as soon as either is found, for example [USER] fails while [USER, EMP]
		// and [DEPT] pass.
		if ("ORG".equalsIgnoreCase(groupType)) {
			int deptCount = 0;
			int userCount = 0;
			for (int i = 0; i < list.size(); i++) {
				SelectedModel model = list.get(i);
				// PERSONAL
				if (groupType.equals("PERSONAL")) {
					if (model.getType() != null && (model.getType().equalsIgnoreCase("USER") || model.getType().equalsIgnoreCase("EMP"))) {
						userCount++;
						if (userCount > 1) {
							break;
						}
					} else {
						continue;
					}
				}
				// ORG
				if (groupType.equals("ORG")) {
					if (model.getType() != null && (model.getType().equalsIgnoreCase("USER") || model.getType().equalsIgnoreCase("EMP"))) {
						userCount++;
						if (userCount > 1) {
							break;
						}
					} else if (model.getType() != null && model.getType().equalsIgnoreCase("DEPT")) {
						deptCount = deptCount + 1;
						break;
					} else {
						continue;
					}
				}
			}
			if (deptCount > 0 || userCount > 1) {
				result = true;
			}
		} else if ("PERSONAL".equalsIgnoreCase(groupType)) {
			// PERSONAL only needs at least two selected entries of any type.
			if (list != null && list.size() >= 2) {
				result = true;
			}
		} else {
			// other situation not check
			result = true;
		}
		return result;
	}

	/**
	 * Stops at the first preference listener, newest first, that returns true.
	 */
	public void broadcastGroupPrefChange() {
		if ((groupPrefChangelistener != null) && (groupPrefChangelistener.size() > 0)) {
			for (int i = groupPrefChangelistener.size() - 1; i >= 0; i--) {
				if (groupPrefChangelistener.get(i).onGroupPrefChange()) {
					break;
				}
			}
		}
	}
	
	public void getGroupMemberCount(){
		
	}

	@SuppressWarnings("unchecked")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGetGroupMemberCountEven(Object object) {
		if (object instanceof RequestCompleteEvent) {
			RequestCompleteEvent evt = (RequestCompleteEvent) object;
			if (evt.what == RequestEntryPoint.REQ_GROUPREQUEST_GETGROUPMEMBERCOUNT) {
				HashMap<String, Object> params = (HashMap<String, Object>) evt.response;
				if (params != null && params.size() > 0) {
					broadcastGroupMemberCountCallBack(0);
				} else {
					LogUtils.e("getGroupMemberCount error");
				}
			}
		} else if (object instanceof RequestErrorEvent) {
			RequestErrorEvent errorEvent = (RequestErrorEvent) object;
			if (errorEvent.what == RequestEntryPoint.REQ_GROUPREQUEST_GETGROUPMEMBERCOUNT) {
				if ((errorEvent != null) && (errorEvent.exception != null) && (errorEvent.exception instanceof NoConnectionError)) {
					errorEvent.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
				}
				if ((errorEvent.errMsg == null) || (errorEvent.errMsg.trim().length() == 0)) {
					errorEvent.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_error);
				}
			}
		}
	}

	
	/**
	 * Gives the count to every change listener newest first, regardless of what earlier ones do.
	 */
	public void broadcastGroupMemberCountCallBack(int count) {
		if ((groupChangelistener != null) && (groupChangelistener.size() > 0)) {
			for (int i = groupChangelistener.size() - 1; i >= 0; i--) {
				groupChangelistener.get(i).onGroupMemberCountCallBack(count);
			}
		}
	}
	
	// call back

	public interface GroupCreateListener {
		/**
		 * Returning true stops older create listeners from receiving the same result.
		 */
		boolean onGroupCreateSuccess(MpGroups mpGroups, List<MpGroupMembers> mpGroupMembers);

		boolean onGroupCreateFail(String errMsg);
	}

	/**
	 * Only onGroupMemberCountCallBack lacks a return value; the broadcasts here ignore the
	 * booleans from onGroupChange and onGroupExit.
	 */
	public interface GroupChangeListener {
		boolean onGroupChange();

		boolean onGroupExit(MpGroups mpGroups);
		
		void onGroupMemberCountCallBack(int count);
	}

	/**
	 * Returning true stops older preference listeners from being notified.
	 */
	public interface GroupPrefChangelistener {
		boolean onGroupPrefChange();
	}

	/**
	 * Implemented by the single caller of checkUserIsMemberWithListener; it gets either a status
	 * result or an error text.
	 */
	public interface CheckUserIsMemberListener {
		void onCheckUserIsMember(boolean result, String memberStatus);

		void onCheckUserIsMemberError(String errMsg);
	}

}
