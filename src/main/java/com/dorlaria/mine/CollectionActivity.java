/*
 * Shows the current user's saved collection items as a list, newest first, with a placeholder
 * image when there are none. initView loads the items once from CollectionUtils into mListData,
 * sorts them with DateComparator and attaches CollectionAdapter. mListData is the one list shared
 * by the adapter, the click handlers and the delete dialogs, so the position each row stores in
 * its tag indexes into it. Each row shows a sender name and avatar, the creation time, and either
 * text that can expand past five lines or an image. Tapping an image opens PhotoListActivity over
 * all image items, and a long press leads through a menu and a confirmation dialog to deleting the
 * item from storage and from the list.
 */
package com.dorlaria.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpCollectionBean;
import com.dorlaria.chat.keyboard.util.EmojiUtil;
import com.dorlaria.chat.manager.UserBaseInfoManager;
import com.dorlaria.utils.CollectionUtils;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.utils.TimeUtils;
import com.dorlaria.widget.PhotoListActivity;
import com.dorlaria.widget.PublicDialog;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionActivity extends BaseActivity {

	private RecyclerView mListView;
	/**
	 * Items shown by the adapter; after initView it is never null, because a null or empty cache
	 * result is replaced by a new ArrayList.
	 */
	private List<MpCollectionBean> mListData;

	/**
	 * Shown in place of the list when there are no items, both at load and after the last delete.
	 */
	private ImageView emptyView;

	private CollectionAdapter mAdapter;
	private DateComparator mDateComparator;

	public CollectionActivity() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);

		initView();

		createCenterTitle(getString(R.string.collection_big_title));
	}

	/**
	 * Looks up the views, loads the cached items for the current user id and sorts them before the
	 * adapter exists, so the first bind already sees the sorted order.
	 */
	protected void initView() {
		mListView = (RecyclerView) findViewById(R.id.listview);
		emptyView = (ImageView) findViewById(R.id.empty);

		mListView.setHasFixedSize(true);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
		mListView.setLayoutManager(layoutManager);

		// 取出缓存
		mListData = CollectionUtils.getCollectionListNotNameOrAvatar(BaseApp.getUserId_2());
		// A null or empty result switches to the placeholder, and the field still gets a real
		// empty list so getItemCount and the sort work on it.
		if (mListData == null || mListData.size() <= 0) {
			mListData = new ArrayList<>();
			emptyView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
		mDateComparator = new DateComparator();
		// 排序使用旧版归并排序实现
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		// 按日期排序
		Collections.sort(mListData, mDateComparator);

		mAdapter = new CollectionAdapter();
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void registerRequestHandler() {

	}

	private List<Map<String, Object>> initImgList(List<MpCollectionBean> collectList) {
		List<Map<String, Object>> imageList = new ArrayList<Map<String, Object>>();
		for (MpCollectionBean data : collectList) {
			if (data.itemType.equals("IMAGE")) {
				if (data.localPath != null) {
					Map<String, Object> mapAPP = new HashMap<String, Object>();
					mapAPP.put("image", "file://" + data.localPath);
					mapAPP.put("id", data.collectionId);
					imageList.add(mapAPP);
				}
			}
		}
		return imageList;
	}

	/**
	 * Orders by creationDate descending: the later date compares as smaller and sorts first. If
	 * either date is null, or both times are equal, the result is 0. Example: times of 2000 ms and
	 * 1000 ms give -1, so the 2000 ms item comes first.
	 */
	private class DateComparator implements Comparator<MpCollectionBean> {

		@Override
		public int compare(MpCollectionBean sortModel1, MpCollectionBean sortModel2) {
			// 按日期排
			int dateCompare = 0;
			Date date1 = sortModel1.creationDate;
			Date date2 = sortModel2.creationDate;
			if (date1 != null && date2 != null) {
				if (date1.getTime() > date2.getTime()) {
					dateCompare = -1;
				} else if (date1.getTime() < date2.getTime()) {
					dateCompare = 1;
				}
			}
			return dateCompare;
		}

	}

	/**
	 * Binds mListData directly with a single view type. Listeners are created once per holder in
	 * onCreateViewHolder, and each reads the row position back from the item view's tag to find
	 * its item.
	 */
	class CollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		/**
		 * Supplies names and avatars for senders other than the current user.
		 */
		protected UserBaseInfoManager manager = BaseApp.getInstance().getUserInfoManager();

		public CollectionAdapter() {
		}

		@Override
		public int getItemCount() {
			return mListData.size();
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, int pos) {
			MpCollectionBean item = mListData.get(pos);

			// Rewritten on every bind because holders are recycled, so the click and long-click
			// listeners always see the position the row shows now.
			holder.itemView.setTag(pos);

			// Defaults kept when fromStatus is neither USER nor PUBLICNO: no placeholder icon, no
			// avatar and an empty name.
			int icon = 0;
			String avatar = null;
			String name = "";
			if (item.fromStatus.equalsIgnoreCase("USER")) { // 用户的
				// The current user's own items take avatar and name from the logged-in user record
				// rather than from the info manager.
				if (item.fromId == BaseApp.getUserId_2()) {
					icon = R.drawable.default_avatar;
					avatar = BaseApp.getInstance().getCurrentUser().avatar;
					name = BaseApp.getInstance().getCurrentUser().userName;
				} else {
					icon = R.drawable.default_avatar;
					avatar = manager.getAvatar(item.fromId);
					name = manager.getName(item.fromId);
					// An empty name from the manager falls back to the default user name string.
					if (StringUtils.isNullOrEmpty(name)) {
						name = getString(R.string.default_user_name);
					}
				}
			} else if (item.fromStatus.equalsIgnoreCase("PUBLICNO")) { // 公众号
				icon = R.drawable.default_avatar_publicno;
				avatar = item.fromAvatar;
				// A public account with no stored name shows the default public account name.
				if (StringUtils.isNullOrEmpty(item.fromName) && item.fromStatus.equalsIgnoreCase("PUBLICNO")) {
					name = getString(R.string.default_publicno_name);
				} else {
					name = item.fromName;
				}
			}

			((CollectionHolder) holder).name.setText(name);
			ImageLoaderUtils.loadAvatar(CollectionActivity.this, ((CollectionHolder) holder).avatar, avatar, icon);
			// Formats the value TimeUtils.getDisplayDate returns for creationDate as
			// year-month-day with 24-hour time and seconds.
			SimpleDateFormat forMatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String time = forMatter.format(TimeUtils.getDisplayDate(item.creationDate));
			((CollectionHolder) holder).date.setText(time);

			final TextView tvContentLess = ((CollectionHolder) holder).contentMsgLess;
			final TextView tvContentMore = ((CollectionHolder) holder).contentMsgMore;
			final ImageView expandView = ((CollectionHolder) holder).expandView;
			ImageView contentImg = ((CollectionHolder) holder).contentImg;
			// Any itemType other than TEXT is bound as an image loaded from localPath.
			if (item.itemType.equals("TEXT")) {
				String show = item.messageContent;
				// The holder goes on the arrow so its click listener can reach both text views.
				// Resetting rotation to 0 makes a recycled row start collapsed.
				expandView.setTag(holder);
				expandView.setRotation(0);

				// At-mentions are rewritten by the user info manager before emoji codes become
				// images sized by the text view's paint. The same text goes into both the short
				// and the full view.
				CharSequence text = EmojiUtil.getEmojiText(
						BaseApp.getInstance().getUserInfoManager().changeAtNameStr(show).toString(),
						tvContentMore.getPaint());

				SpannableString sps = new SpannableString(text);
				tvContentMore.setText(sps);
				tvContentLess.setText(sps);

				// The full view's line count is read after layout, so the check is posted. More
				// than five lines shows the arrow, and the full view is then hidden so the row
				// starts with the short text.
				tvContentMore.post(new Runnable() {
					@Override
					public void run() {
						if (tvContentMore.getLineCount() > 5) {
							expandView.setVisibility(View.VISIBLE);
						} else {
							expandView.setVisibility(View.GONE);
						}
						tvContentMore.setVisibility(View.GONE);
					}
				});

				tvContentLess.setVisibility(View.VISIBLE);
				contentImg.setVisibility(View.GONE);
			} else {
				// Image rows hide both text views and the arrow so nothing from a recycled text
				// row stays visible.
				ImageLoaderUtils.loadImage(CollectionActivity.this, contentImg, item.localPath,
						R.drawable.app_attach_file_icon_pic);

				contentImg.setVisibility(View.VISIBLE);
				expandView.setVisibility(View.GONE);
				tvContentMore.setVisibility(View.GONE);
				tvContentLess.setVisibility(View.GONE);
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			final View v = LayoutInflater.from(CollectionActivity.this).inflate(
					R.layout.item_layout_collection, null);
			final RecyclerView.ViewHolder holder = new CollectionHolder(v);

			// Returning true consumes the long press, so the row's tap listener does not also fire
			// for it.
			v.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View view) {
					showLongClickDialog((Integer) view.getTag());
					return true;
				}
			});
			((CollectionHolder) holder).expandView.setOnClickListener(new View.OnClickListener() {
				// The expanded state is read from the arrow's rotation, which each bind resets. The
				// first click expands the text and turns the arrow 180 degrees.
				@Override
				public void onClick(View view) {
					boolean isExpand = view.getRotation() != 180;
					// This is the holder stored on the arrow during bind.
					CollectionHolder holder = (CollectionHolder) view.getTag();
					if (isExpand) {
						view.setRotation(180);
						holder.contentMsgLess.setVisibility(View.GONE);
						holder.contentMsgMore.setVisibility(View.VISIBLE);
					} else {
						view.setRotation(0);
						holder.contentMsgLess.setVisibility(View.VISIBLE);
						holder.contentMsgMore.setVisibility(View.GONE);
					}
				}
			});
			// Only IMAGE items react to a tap; text items and all other types do nothing.
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int pos = (Integer) view.getTag();

					MpCollectionBean info = mListData.get(pos);
					// 单击
					if (info == null) {
						return;
					}
					if ("IMAGE".equalsIgnoreCase(info.itemType)) {
						if (info.localPath != null) {
							// The viewer gets every image item that has a local path, and index
							// points at the tapped one by matching collectionId. For images a, b
							// and c, tapping b gives index 1. If no entry matches, index stays 0.
							final List<Map<String, Object>> listApp = initImgList(mListData);
							int index = 0;
							for (int i = 0; i < listApp.size(); i++) {
								long id = (Long) listApp.get(i).get("id");
								if (id == info.collectionId) {
									index = i;
									break;
								}
							}

							Intent intent = new Intent(CollectionActivity.this, PhotoListActivity.class);
							intent.putExtra("list", (Serializable) listApp);
							intent.putExtra("content", false);
							intent.putExtra("index", index);
							startActivity(intent);
						}

						return;
					}
				}
			});

			return holder;
		}
	}

	/**
	 * Returns without a dialog when position is at or past the end of mListData. Otherwise it
	 * shows a one-entry menu whose entry opens the delete confirmation for the same position.
	 */
	protected void showLongClickDialog(final int position) {

		if (mListData == null || position >= mListData.size()) {
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("");
		String[] items = new String[] { getString(R.string.message_item_delete) };

		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showDeleteConversationItemDialog(position);
			}
		});

		AlertDialog alertDialog = builder.create();
		alertDialog.setCancelable(true);
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
	}

	/**
	 * The left button confirms: it deletes from storage through CollectionUtils using the current
	 * user id and the item's collectionId, then removes the item from mListData. The right button
	 * has an empty handler.
	 */
	protected void showDeleteConversationItemDialog(final int position) {

		PublicDialog dialog = new PublicDialog(this, getString(R.string.dialog_title),
				getString(R.string.dialog_collect_delete));
		dialog.setLeftButton(getString(R.string.dialog_sure));
		dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View view) {
				showMask(getString(R.string.message_delete_item), "");
				// The item is read before removal because its collectionId is needed for the
				// storage delete.
				MpCollectionBean info = mListData.get(position);
				CollectionUtils.delectCollection(BaseApp.getUserId_2(), info.collectionId);
				mListData.remove(position);
				// Removing the last item switches back to the placeholder image.
				if (mListData.size() <= 0) {
					emptyView.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
				// A full refresh rebinds every remaining row, which also gives each one its new
				// position tag.
				mAdapter.notifyDataSetChanged();
				hideMask();
			}
		});
		dialog.setRightButton(getString(R.string.dialog_cancel));
		dialog.setRightButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
		dialog.showDialog();
	}

	/**
	 * Holds the row views, looked up once per inflated row. contentMsgLess and contentMsgMore
	 * carry the same text, and the expand arrow switches which of the two is visible.
	 */
	class CollectionHolder extends RecyclerView.ViewHolder {
		public TextView name;
		public TextView date;
		public TextView contentMsgLess;
		public TextView contentMsgMore;
		public ImageView avatar;
		public ImageView contentImg;
		public ImageView expandView;

		public CollectionHolder(View view) {
			super(view);
			name = (TextView) view.findViewById(R.id.name);
			date = (TextView) view.findViewById(R.id.date);
			contentMsgLess = (TextView) view.findViewById(R.id.contentMsgLess);
			contentMsgMore = (TextView) view.findViewById(R.id.contentMsgMore);
			avatar = (ImageView) view.findViewById(R.id.avatar);
			contentImg = (ImageView) view.findViewById(R.id.contentImg);
			expandView = (ImageView) view.findViewById(R.id.expand_view);
		}
	}
}
