/*
 * Searches locally stored conversations by contact name and shows the matches in a ListView.
 * onSearch runs the query, tells the listener whether the result is empty, refills resultList in
 * place and refreshes the adapter. The adapter built in initAdapter renders each conversation's
 * avatar, name, last message, draft or @ marker, pinned background, do-not-disturb icon and unread
 * badge, and opens the module's chat screen on tap. It maps no network requests, so its handler
 * registration is empty, although the base constructor still registers it on the EventBus.
 */
package com.dorlaria.chat.searchtype;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.beans.gen.MpConversationHis;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.chat.adapter.CommonAdapter;
import com.dorlaria.chat.adapter.ViewHolder;
import com.dorlaria.chat.bean.ChatConfigParams;
import com.dorlaria.chat.interfaces.ISearchDataListener;
import com.dorlaria.chat.interfaces.ISearchTypeDetail;
import com.dorlaria.chat.keyboard.util.EmojiUtil;
import com.dorlaria.chat.manager.UserBaseInfoManager;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.chat.util.TimeUtil;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.LogUtils;
import com.dorlaria.utils.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索 消息SearchType
 */
public class SearchMessageType extends BaseSearchType implements ISearchTypeDetail {
	private Context mContext;
	private ISearchDataListener listener;
	private ListView lv;
	/**
	 * The adapter is built over this list instance, so searches clear and refill it rather than
	 * replacing it; the adapter shows new rows only after notifyDataSetChanged.
	 */
	protected List<MpConversationHis> resultList = new ArrayList<>();
	private CommonAdapter<MpConversationHis> adapter;
	protected UserBaseInfoManager manager;

	/**
	 * 初始化
	 * @param context 上下文 Context
	 * @param lv 列表 ListView
	 */
	public SearchMessageType(Context context, ListView lv) {
		// These fields are set only after the base constructor has already run
		// registerRequestHandler and the EventBus registration.
		this.mContext = context;
		this.lv = lv;
		manager = new UserBaseInfoManager(BaseApp.getInstance());
		// 初始化适配器
		initAdapter();
	}
	
	/**
	 * Configuration parameters are ignored by this search type.
	 */
	@Override
	public void init(List<ChatConfigParams> configParams) {
		
	}

	@Override
	public void initListView(ListView lv) {
		// Switching to another ListView keeps the existing adapter and its results; only when no
		// adapter exists is a new one built, which then attaches itself to this list view.
		this.lv = lv;
		if (adapter != null) {
			lv.setAdapter(adapter);
		} else {
			initAdapter();
		}
	}

	@Override
	public void setSearchDataListener(ISearchDataListener listener) {
		this.listener = listener;
	}

	@Override
	public void onSearch(String keyword) {
		// A null or empty keyword yields null, which reports no data and clears the list.
		List<MpConversationHis> list = getSearchResult(keyword);
		if (listener != null) {
			// The listener flag is true when nothing matched: three matches send false, while zero
			// matches or a failed query send true.
			if (list != null && list.size() > 0) {
				listener.onSearchDataListener(false);
			} else {
				listener.onSearchDataListener(true);
			}
		}
		if (resultList != null) {
			resultList.clear();
		} else {
			resultList = new ArrayList<>();
		}
		if (list != null) {
			resultList.addAll(list);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			initAdapter();
		}
	}
	
	/**
	 * Empty because this search reads only the local database, so no request ids map to handlers.
	 */
	@Override
	protected void registerRequestHandler() {
		
	}


	/**
	 * 查询本地数据库数据
	 */
	private List<MpConversationHis> getSearchResult(String keyword) {
		// Returns null when the keyword is null or empty or the query throws; otherwise the
		// possibly empty query result, with each row refreshed for display.
		List<MpConversationHis> hisList = null;
		try {
			if (null != keyword && !TextUtils.isEmpty(keyword)) {
				Dao mpConversationHis = BaseApp.getDao(MpConversationHis.class);
				QueryBuilder<MpConversationHis, String> qbrMpHis = mpConversationHis.queryBuilder();
				// Pinned rows (IS_TOP equal to 'Y') sort first, then SEQ_NO ascending, then newest
				// SEND_DATE first, since orderBy with false sorts descending.
				qbrMpHis.orderByRaw("IS_TOP is 'Y' desc").orderByRaw("SEQ_NO asc").orderBy("SEND_DATE", false);
				Where<MpConversationHis, String> whereMpHis = qbrMpHis.where();
				// The keyword is wrapped in % for a substring match on the stored CONTACT_NAME;
				// any % or _ typed by the user also acts as a LIKE wildcard.
				whereMpHis.like("CONTACT_NAME", "%" + keyword + "%");
				hisList = qbrMpHis.query();
				if (hisList != null && hisList.size() > 0) {
					// Unread count, do-not-disturb and pinned state come from the IM client rather
					// than the stored row, and the two flags are stored as the strings Y or N that
					// the adapter checks.
					VPIMClient client = VPIMClient.getInstance();
					for (int i = 0; i < hisList.size(); i++) {
						MpConversationHis bean = hisList.get(i);
						// 未读消息数量
						bean.newmsgCount = VPIMClient.getInstance().getChatMouduleTypeManager().getUnReadCount(bean.contactId, bean.moduleType);
						// 是否禁止通知
						bean.banNotice = client.getMsgBanNotice(bean.contactId, bean.contactType)? "Y" : "N";
						// 是否置顶
						bean.isTop = client.getIsMsgTop(bean.contactId, bean.contactType)? "Y" : "N";
						// 更新群组信息
						if (bean.moduleType.equalsIgnoreCase("GROUP")) {
							// Group and public-account rows take name and avatar from their own
							// tables; this happens after the LIKE match, so the shown name may
							// differ from the stored contact name that matched.
							MpGroups group = DbOperationUtils.getGroupsByGroupId(bean.contactId);
							if (group != null) {
								// 群组头像
								bean.contactAvatar = group.groupAvatar;
								// 群组名称
								bean.contactName = group.groupName;
							}
						}
						// 更新公众号信息
						if (bean.moduleType.equalsIgnoreCase("PUBLICNO")) {
							MpAppHisV app = DbOperationUtils.getMpAppHisV(bean.contactId);
							if (app != null) {
								bean.contactAvatar = app.appLogo;
								bean.contactName = app.appName;
							}
						}
					}
				}
			}
		} catch (SQLException e) {
			// A query failure is only printed; the caller then treats the result as no matches.
			e.printStackTrace();
		}
		return hisList;
	}
	
	/**
	 * 列表项的ViewHolder
	 */
	class MyViewHolder {
		/**
		 * A new wrapper is built on every convert call; it only gathers the row's views by id.
		 */
		public MyViewHolder(ViewHolder holder) {
			contectView = (RelativeLayout) holder.getView(R.id.reallayout_message_list);
			// 头像
			imgHead = (ImageView) holder.getView(R.id.img_message_avatar);
			// 未读
			tvUnRead = (TextView) holder.getView(R.id.txt_message_unread);
			// 名称/姓名
			tvName = (TextView) holder.getView(R.id.txt_message_name);
			// 内容
			tvContent = (TextView) holder.getView(R.id.txt_message_contant);
			// 时间
			tvDate = (TextView) holder.getView(R.id.txt_message_time);
			// '免打扰'图标
			imgNotice = (ImageView) holder.getView(R.id.img_message_remind);
			// 图标/未读免打扰
			imgUnReadNotice = (ImageView) holder.getView(R.id.img_message_unread_ban_notice);
		}

		RelativeLayout contectView;
		ImageView imgHead;
		TextView tvUnRead;
		TextView tvName;
		TextView tvContent;
		TextView tvDate;
		ImageView imgNotice;
		ImageView imgUnReadNotice;
	}

	/**
	 * 初始化列表适配器
	 */
	private void initAdapter() {

		// Each row is rendered from the conversation at its position, while the click handler uses
		// the his argument.
		adapter = new CommonAdapter<MpConversationHis>(mContext, R.layout.item_message_list, resultList) {
			@Override
			public void convert(ViewHolder viewHolder, final MpConversationHis his, int position) {
				MyViewHolder holder = new MyViewHolder(viewHolder);
				MpConversationHis bean = mDatas.get(position);

				// 头像
				int defaultAvatar = 0;
				String avatar = null;
				// Contact type picks the placeholder avatar and the name source: the signed-in
				// user, other users looked up through the info manager with a default name, or the
				// group or public-account values filled in by the search. Any other type leaves
				// the avatar null with placeholder 0 and sets no name.
				if (bean.contactType.equalsIgnoreCase("USER")) {
					if (bean.contactId == BaseApp.getUserId_2()) {
						defaultAvatar = R.drawable.default_avatar;
						avatar = BaseApp.getInstance().getCurrentUser().avatar;
						holder.tvName.setText(BaseApp.getInstance().getCurrentUser().userName);
					} else {
						defaultAvatar = R.drawable.default_avatar;
						avatar = manager.getAvatar(bean.contactId);
						String name = manager.getName(bean.contactId);
						if (StringUtils.isNullOrEmpty(name))
							name = mContext.getString(R.string.default_user_name);
						holder.tvName.setText(name);
					}
				} else if (bean.contactType.equalsIgnoreCase("GROUP")) {
					defaultAvatar = R.drawable.default_avatar_group;
					avatar = bean.contactAvatar;
					if (StringUtils.isNullOrEmpty(bean.contactName) && bean.moduleType.equals("GROUP")) {
						holder.tvName.setText(mContext.getString(R.string.default_group_name));
					} else {
						holder.tvName.setText(bean.contactName);
					}
				} else if (bean.contactType.equalsIgnoreCase("PUBLICNO")) {
					defaultAvatar = R.drawable.default_avatar_publicno;
					avatar = bean.contactAvatar;
					if (StringUtils.isNullOrEmpty(bean.contactName) && bean.moduleType.equals("PUBLICNO")) {
						holder.tvName.setText(mContext.getString(R.string.default_publicno_name));
					} else {
						holder.tvName.setText(bean.contactName);
					}
				}
				
				// 加载图片
				ImageLoaderUtils.loadAvatar(mContext, holder.imgHead, avatar,
						defaultAvatar);

				// 时间
				holder.tvDate.setText(TimeUtil.getConversationSimpleDate(bean.sendDate));

				// 内容
				String contentStr = "";
				// contentStr keeps the last message text captured before a draft overwrites
				// displayText below.
				if (!TextUtils.isEmpty(bean.displayText)) {
					contentStr = bean.displayText;
				}

				// (1) 草稿
				if (bean.draft != null && !bean.draft.equalsIgnoreCase("")) {
					// The draft prefix is written back into the conversation object, and only the
					// prefix length is colored: with a four-character prefix, characters 0 to 3
					// take the draft color. Emoji images replace codes only when specialFlag is 2.
					bean.displayText = mContext.getString(R.string.message_draft) + bean.draft;
					CharSequence text = bean.specialFlag == 2 ? EmojiUtil.getEmojiText(bean.displayText, holder.tvContent.getPaint()) : bean.displayText;
					SpannableStringBuilder spanStr = new SpannableStringBuilder(text);
					ForegroundColorSpan draftSpan = new ForegroundColorSpan(mContext.getResources()
							.getColor(R.color.message_item_draf));
					spanStr.setSpan(draftSpan, 0, mContext.getString(R.string.message_draft).length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.tvContent.setText(spanStr);
				} else {
					if (bean.moduleType.equalsIgnoreCase("GROUP")) {
						long fromId = 0;
						// attribute holds the sender's user id as digits and a blank value gives
						// 0; Long.parseLong throws NumberFormatException if it holds anything
						// else.
						if (!StringUtils.isNullOrEmpty(bean.attribute)) {
							fromId = Long.parseLong(bean.attribute);
						}

						// (2)自己发的
						if (fromId == BaseApp.getUserId_2()) {
							if (bean.specialFlag == 2) {
								if (!StringUtils.isNullOrEmpty(EmojiUtil.getEmojiText(bean.displayText, holder.tvContent.getPaint()))) {
									holder.tvContent.setText(mContext.getString(R.string.message_group_mine)
											+ EmojiUtil.getEmojiText(bean.displayText, holder.tvContent.getPaint()));
								} else {
									holder.tvContent.setText("");
								}
							} else {
								if (!StringUtils.isNullOrEmpty(EmojiUtil.getEmojiText(bean.displayText, holder.tvContent.getPaint()))) {
									holder.tvContent.setText(mContext.getString(R.string.message_group_mine)
											+  EmojiUtil.getEmojiText(bean.displayText, holder.tvContent.getPaint()));
								} else {
									holder.tvContent.setText("");
								}
							}
						} else {// (3)别人发的
							String name = "";
							if (!StringUtils.isNullOrEmpty(bean.attribute)) {
								name = manager.getName(Long.parseLong(bean.attribute));
							}

							// Another member's message is shown as name:content only when both
							// parts are present; otherwise just the content.
							CharSequence text = 
									(!TextUtils.isEmpty(name) && !StringUtils.isNullOrEmpty(contentStr))? name + ":" + contentStr : contentStr;
							// A nonzero noticeMsgId marks a mention: changeAtNameStr rewrites the
							// text first, then the @ prefix is added and only that prefix is
							// colored.
							if (bean.noticeMsgId != 0) {
								text = BaseApp.getInstance().getUserInfoManager().changeAtNameStr(text.toString());
								text = bean.specialFlag == 2 ?mContext.getString(R.string.message_at)+EmojiUtil.getEmojiText(text.toString(), holder.tvContent.getPaint())
											: mContext.getString(R.string.message_at)+text.toString();
								SpannableStringBuilder spanStr = new SpannableStringBuilder(
										text);
								ForegroundColorSpan draftSpan = new ForegroundColorSpan(
										mContext.getResources().getColor(
												R.color.message_item_draf));
								spanStr.setSpan(draftSpan, 0, mContext.getString(R.string.message_at).length(),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								holder.tvContent.setText(spanStr);

							} else {
								text = BaseApp.getInstance().getUserInfoManager().changeAtNameStr(text.toString());
								holder.tvContent.setText(EmojiUtil.getEmojiText(text.toString(),holder.tvContent.getPaint()));
							}
						}
					} else {
						// Non-group conversations show the last message text with emoji conversion
						// and no sender name.
						holder.tvContent.setText(EmojiUtil.getEmojiText(contentStr, holder.tvContent.getPaint()));
					}
				}

				// 置顶
				if (bean.isTop != null && bean.isTop.equalsIgnoreCase("Y")) {
					Drawable d;
					// getDrawable with a theme argument needs API 21 and setBackground needs API
					// 16, so older devices use the deprecated forms; pinned rows get the
					// highlighted selector, others the normal one.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						d = mContext.getResources().getDrawable(R.drawable.selector_list_new_top, null);
					} else {
						d = mContext.getResources().getDrawable(R.drawable.selector_list_new_top);
					}
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						holder.contectView.setBackground(d);
					} else {
						holder.contectView.setBackgroundDrawable(d);
					}
				} else {
					Drawable d;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						d = mContext.getResources().getDrawable(R.drawable.selector_list_my, null);
					} else {
						d = mContext.getResources().getDrawable(R.drawable.selector_list_my);
					}
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						holder.contectView.setBackground(d);
					} else {
						holder.contectView.setBackgroundDrawable(d);
					}
				}

				// 免打扰
				if (bean.banNotice != null && bean.banNotice.equalsIgnoreCase("Y")) {
					holder.imgNotice.setVisibility(View.VISIBLE);
				} else {
					holder.imgNotice.setVisibility(View.GONE);
				}

				// 未读设置标记
				if (bean.newmsgCount > 0) {
					// Muted conversations with unread messages show only a dot icon instead of the
					// count.
					if (!StringUtils.isNullOrEmpty(bean.banNotice)
							&& bean.banNotice.equals("Y")) {
						holder.tvUnRead.setVisibility(View.GONE);

						if (bean.newmsgCount > 0) {
							holder.imgUnReadNotice.setVisibility(View.VISIBLE);
						} else {
							holder.imgUnReadNotice.setVisibility(View.GONE);
						}
					} else {
						holder.imgUnReadNotice.setVisibility(View.GONE);
						holder.tvUnRead.setVisibility(View.VISIBLE);
						// Counts above 99 collapse to an ellipsis: 120 shows ..., while 5 shows 5.
						if (bean.newmsgCount > 99) {
							holder.tvUnRead.setText("...");
						} else {
							holder.tvUnRead.setText(bean.newmsgCount + "");
						}
					}

				} else {
					holder.tvUnRead.setVisibility(View.GONE);
					holder.imgUnReadNotice.setVisibility(View.GONE);
				}

				// listView事件 
				viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The target screen is resolved from the conversation's module type at
						// click time; the contact id and name are passed as the id and name
						// extras, and a missing class or context is only logged.
						Class clz = VPIMClient.getInstance().getChatMouduleTypeManager().getActivity(his.moduleType);
						if (mContext != null && clz != null) {
							Intent intent = new Intent(mContext, clz);
							intent.putExtra("id", his.contactId);
							intent.putExtra("name", his.contactName);
							mContext.startActivity(intent);
						} else {
							LogUtils.e("SearchMessageType.onClick.getActivity is empty or mContext is empty");
						}
					}
				});

			}
		};

		if (lv != null) {
			lv.setAdapter(adapter);
		}
	}
}
