/*
 * Keeps a registry of message module handlers, each an IMsgMouduleTypeDetail created by reflection
 * from class names read from the "module_type" XML resource. Every lookup method scans the
 * registry in order and delegates to the first handler whose reported type name, or message class
 * name, matches. When nothing matches or the registry is empty, a lookup returns null, 0 or "".
 * The array methods keep slot i of the result paired with input i. The lookups match on each
 * handler's own getMouduleTypeName(), not on the type string given at registration.
 */
package com.dorlaria.msg;

import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.bean.ChatConfigParams;
import com.dorlaria.chat.bean.ModuleTypeBean;
import com.dorlaria.chat.interfaces.IMsgMouduleTypeDetail;
import com.dorlaria.chat.util.ModuleTypePullUtil;
import com.dorlaria.utils.LogUtils;
import com.dorlaria.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatMouduleTypeManager {
	private List<ModuleConfigItem> itemConfig;

	public ChatMouduleTypeManager() {
		itemConfig = new ArrayList<ModuleConfigItem>();
		// The constructor's list is replaced at once, because initDefaultType builds a fresh list.
		initDefaultType();
	}

	public void initDefaultType() {
		// Any modules added earlier are dropped here, so calling this again resets the registry to
		// the XML contents. If the XML yields nothing, the registry stays empty and every lookup
		// returns its default.
		itemConfig = new ArrayList<ModuleConfigItem>();
		ModuleTypePullUtil util = new ModuleTypePullUtil();
		List<ModuleTypeBean> list = util.getModuleTypeDataFromXml(BaseApp.getInstance(), "module_type");
		if (null == list || list.size() <= 0)
			return;
		for (int i = 0; i < list.size(); i++) {
			ModuleTypeBean item = list.get(i);
			addMoudule(item.getType(), item.getClassName(), item.getConfigParams());
		}
	}

	/**
	 * The class name must be non-empty and the type non-null. An empty type string is still
	 * accepted. Registering a type that already exists replaces its earlier handler.
	 */
	public void addMoudule(String type, String clzName, List<ChatConfigParams> configParams) {

		if (TextUtils.isEmpty(clzName) || null == type) {
			LogUtils.e("ChatMouduleTypeManager.addMoudule params type(" + type + ") or clzName(" + clzName + ") is empty");
			return;
		}
		if (null == itemConfig)
			itemConfig = new ArrayList<ModuleConfigItem>();
		for (int i = 0; i < itemConfig.size(); i++) {
			if (itemConfig.get(i).getMouduleType().equals(type)) {
				// Stepping i back re-checks the element that shifted into slot i, so adjacent
				// duplicates are all removed.
				itemConfig.remove(i);
				i--;
			}
		}
		ModuleConfigItem item = new ModuleConfigItem();
		// The class needs a public no-arg constructor and must implement IMsgMouduleTypeDetail.
		// Any failure, including an exception from init, is printed and skipped. The old entry for
		// this type was already removed above, so the type is then left with no handler.
		try {
			IMsgMouduleTypeDetail cache = (IMsgMouduleTypeDetail) Class.forName(clzName).newInstance();
			cache.init(configParams);
			item.setCacheItem(cache);
			item.setModuleType(type);
			itemConfig.add(item);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Class getMouduleClass(String moduleType) {

		if (null == moduleType || itemConfig == null || itemConfig.size() == 0) {
			return null;
		}
		for (ModuleConfigItem item : itemConfig) {
			if (item.getCacheItem().getMouduleTypeName().equals(moduleType)) {
				return item.getCacheItem().getMouduleTypeClass();
			}
		}
		return null;
	}

	/**
	 * Picks a handler for each list from the runtime class name of its first element, so each list
	 * is taken as holding one message class. Example: inputs (list of registered class X, empty
	 * list, list of unregistered class Y) give [X handler's result, null, null].
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public LongSparseArray[] getConversationLastestMsg(List... msgs) {

		if (msgs == null || msgs.length == 0 || itemConfig == null || itemConfig.size() == 0) {
			return null;
		}
		LongSparseArray[] lasts = new LongSparseArray[msgs.length];
		for (int i = 0; i < msgs.length; i++) {
			if (null == msgs[i] || msgs[i].size() == 0)
				continue;
			String clzName = msgs[i].get(0).getClass().getName();
			for (ModuleConfigItem item : itemConfig) {
				if (item.getCacheItem().getMouduleTypeClassName().equals(clzName)) {
					lasts[i] = item.getCacheItem().getConversationLastestMsg(msgs[i]);
					break;
				}
			}
		}
		return lasts;
	}

	/**
	 * This changes the caller's arrays in place. Each arrayConversation[i] loses the entries whose
	 * key has no entry in noticeMsgArrays[i]. Example: conversation keys {5, 7} with notice keys
	 * {7} leave only key 7. noticeMsgArrays[i] is read for every non-empty arrayConversation[i],
	 * so it needs a non-null slot at each such index.
	 */
	public LongSparseArray[] getNoticicationLastestMsg(
			LongSparseArray[] noticeMsgArrays,
			LongSparseArray<? extends AbstractMsgHis>... arrayConversation) {
		if (arrayConversation == null || arrayConversation.length == 0 || noticeMsgArrays == null || noticeMsgArrays.length == 0 || itemConfig == null || itemConfig.size() == 0) {

			return null;
		}
		LongSparseArray[] arrayNoticication = new LongSparseArray[arrayConversation.length];
		for (int i = 0; i < arrayConversation.length; i++) {
			if (null == arrayConversation[i] || arrayConversation[i].size() == 0)
				continue;
			// The module type is read before filtering. If every entry is then removed, the
			// handler still receives the emptied array.
			String moduleType = arrayConversation[i].valueAt(0).moduleType;
			// drop conversations that have no matching notice message; walk backwards so removal keeps indices valid
			for (int j = arrayConversation[i].size() - 1; j >= 0; j--) {
				if (noticeMsgArrays[i].get(arrayConversation[i].keyAt(j)) == null) {
					arrayConversation[i].removeAt(j);
				}
			}
			for (ModuleConfigItem item : itemConfig) {
				if (item.getCacheItem().getMouduleTypeName().equals(moduleType)) {
					arrayNoticication[i] = item.getCacheItem().getNoticicationLastestMsg(arrayConversation[i]);
					break;
				}
			}
		}
		return arrayNoticication;
	}

	/**
	 * Reverse lookup: maps a message class name to its handler's type name.
	 */
	public String getMouduleName(String mouduleClassName) {

		if (TextUtils.isEmpty(mouduleClassName) || itemConfig == null || itemConfig.size() == 0) {
			return null;
		}
		for (ModuleConfigItem item : itemConfig) {
			if (item.getCacheItem().getMouduleTypeClassName().equals(mouduleClassName)) {
				return item.getCacheItem().getMouduleTypeName();
			}
		}
		return null;
	}

	public String getMouduleTypeTableName(String moduleType) {

		if (TextUtils.isEmpty(moduleType) || itemConfig == null || itemConfig.size() == 0) {
			return null;
		}
		for (ModuleConfigItem item : itemConfig) {
			if (item.getCacheItem().getMouduleTypeName().equals(moduleType)) {
				return item.getCacheItem().getMouduleTypeTableName();
			}
		}
		return null;
	}

	public AbstractMsgHis getMsgHisBeanClass(String moduleType) {

		if (TextUtils.isEmpty(moduleType) || itemConfig == null || itemConfig.size() == 0) {
			return null;
		}
		for (ModuleConfigItem item : itemConfig) {
			if (item.getCacheItem().getMouduleTypeName().equals(moduleType)) {
				return item.getCacheItem().getMsgHisBeanClass();
			}
		}
		return null;
	}

	/**
	 * Returns 0 both for invalid input and for a type with no handler, so callers cannot tell the
	 * two apart.
	 */
	public long getContactId(AbstractMsgHis msg) {

		if (msg == null || msg.moduleType == null || itemConfig == null || itemConfig.size() == 0) {
			return 0;
		}
		for (ModuleConfigItem item : itemConfig) {
			if (item.getCacheItem().getMouduleTypeName().equals(msg.moduleType)) {
				return item.getCacheItem().getContactId(msg);
			}
		}
		return 0L;
	}

	public String getNotifyTitle(AbstractMsgHis msg) {

		if (msg == null || msg.moduleType == null || itemConfig == null || itemConfig.size() == 0) {
			return "";
		}
		for (ModuleConfigItem item : itemConfig) {
			if (item.getCacheItem().getMouduleTypeName().equals(msg.moduleType)) {
				return item.getCacheItem().getNotifyTitle(msg);
			}
		}
		return "";
	}

	public String getNotifyContent(AbstractMsgHis msg) {

		if (msg == null || msg.moduleType == null || itemConfig == null || itemConfig.size() == 0) {
			return "";
		}
		for (ModuleConfigItem item : itemConfig) {
			if (item.getCacheItem().getMouduleTypeName().equals(msg.moduleType)) {
				return item.getCacheItem().getNotifyContent(msg);
			}
		}
		return "";
	}

	public String getContactType(AbstractMsgHis msg) {

		if (msg == null || msg.moduleType == null || itemConfig == null || itemConfig.size() == 0) {
			return "";
		}
		for (ModuleConfigItem item : itemConfig) {
			if (item.getCacheItem().getMouduleTypeName().equals(msg.moduleType)) {
				return item.getCacheItem().getContactType(msg);
			}
		}
		return "";
	}

	public Class getActivity(String moduleType) {

		if (moduleType == null || moduleType == null || itemConfig == null || itemConfig.size() == 0) {
			return null;
		}
		for (ModuleConfigItem item : itemConfig) {
			if (item.getCacheItem().getMouduleTypeName().equals(moduleType)) {
				return item.getCacheItem().getActivity();
			}
		}
		return null;
	}

	/**
	 * A contactId of 0 returns 0 at once, without consulting any handler.
	 */
	public long getUnReadCount(long contactId, String moduleType) {

		if (contactId == 0 || TextUtils.isEmpty(moduleType) || itemConfig == null || itemConfig.size() == 0) {
			return 0L;
		}
		for (ModuleConfigItem item : itemConfig) {
			if (item.getCacheItem().getMouduleTypeName().equals(moduleType)) {
				return item.getCacheItem().getUnReadCount(contactId);
			}
		}
		return 0L;
	}

	public String getToType(String moduleType) {

		if (TextUtils.isEmpty(moduleType) || itemConfig == null || itemConfig.size() == 0) {
			return null;
		}
		for (ModuleConfigItem item : itemConfig) {
			if (item.getCacheItem().getMouduleTypeName().equals(moduleType)) {
				return item.getCacheItem().getToType();
			}
		}
		return null;
	}

	/**
	 * Only the first handler with a matching name receives the message.
	 */
	public void broadcastMessage(String moduleType, AbstractMsgHis message) {

		if (StringUtils.isNullOrEmpty(moduleType) || message == null || itemConfig == null || itemConfig.size() == 0) {
			return;
		}
		for (ModuleConfigItem item : itemConfig) {
			if (item.getCacheItem().getMouduleTypeName().equals(moduleType)) {
				item.getCacheItem().broadcastMessage(message);
				break;
			}
		}
	}

	/**
	 * Returns null for invalid input but an empty list when no handler matches. Otherwise it
	 * collects, in input order, each non-null result of the handler's broadcastMessage.
	 */
	public List<? extends AbstractMsgHis> broadcastMessageList(String moduleType, List<? extends AbstractMsgHis> message) {

		List<AbstractMsgHis> msgList = new ArrayList<AbstractMsgHis>();
		if (StringUtils.isNullOrEmpty(moduleType) || null == message || message.size() == 0 || itemConfig == null || itemConfig.size() == 0) {
			return null;
		}
		for (ModuleConfigItem item : itemConfig) {
			if (item.getCacheItem().getMouduleTypeName().equals(moduleType)) {
				for (int i = 0; i < message.size(); i++) {
					AbstractMsgHis msg = item.getCacheItem().broadcastMessage(message.get(i));
					if (msg != null) {
						msgList.add(msg);
					}
				}
				break;
			}
		}
		return msgList;
	}

	/**
	 * The list goes to the handler unchecked, so it may be null or empty.
	 */
	public void resetUnReadState(String moduleType, List<? extends AbstractMsgHis> list) {

		if (StringUtils.isNullOrEmpty(moduleType) || itemConfig == null || itemConfig.size() == 0) {
			return;
		}
		for (ModuleConfigItem item : itemConfig) {
			if (item.getCacheItem().getMouduleTypeName().equals(moduleType)) {
				item.getCacheItem().resetUnReadState(list);
				break;
			}
		}
	}

	/**
	 * Uses the same first-element class matching and slot layout as getConversationLastestMsg. The
	 * result has the per-index shape that getNoticicationLastestMsg expects for noticeMsgArrays.
	 */
	public LongSparseArray[] getNoticeMsgArrays(List<? extends AbstractMsgHis>[] list) {

		if (list == null || list.length == 0 || itemConfig == null || itemConfig.size() == 0) {
			return null;
		}
		LongSparseArray[] arrays = new LongSparseArray[list.length];
		for (int i = 0; i < list.length; i++) {
			if (null == list[i] || list[i].size() == 0)
				continue;
			String clzName = list[i].get(0).getClass().getName();
			for (ModuleConfigItem item : itemConfig) {
				if (item.getCacheItem().getMouduleTypeClassName().equals(clzName)) {
					arrays[i] = item.getCacheItem().getNoticeMsgArrays(list[i]);
					break;
				}
			}
		}
		return arrays;
	}

	/**
	 * Pairs the type string given at registration with its handler. Only addMoudule reads that
	 * string, to find entries to replace.
	 */
	class ModuleConfigItem {
		protected String moduleType;
		protected IMsgMouduleTypeDetail cacheItem;

		public IMsgMouduleTypeDetail getCacheItem() {
			return cacheItem;
		}

		public void setCacheItem(IMsgMouduleTypeDetail cacheItem) {
			this.cacheItem = cacheItem;
		}

		public String getMouduleType() {
			return moduleType;
		}

		public void setModuleType(String moduleType) {
			this.moduleType = moduleType;
		}

	}
}
