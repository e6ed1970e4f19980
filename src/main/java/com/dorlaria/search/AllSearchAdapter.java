/*
 * Shows a mixed search result list in a RecyclerView: section headings, contact rows and a
 * load-more footer at the end. getItemViewType picks each row's type from the AllSearchData tag,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder hands the row
 * to the heading, contact or footer binding. The footer is not in the data list; it is the extra
 * last position added by getItemCount. Callers swap the list with setAllSearchData and set the
 * footer state with changeMoreStatus, and both redraw every row.
 */
package com.dorlaria.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.List;

public class AllSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row type codes returned by getItemViewType; TYPE_TITLE and TYPE_TITLE_ORG share one layout
     * and differ only in the heading text.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_TITLE_ORG = 2;
    public static final int TYPE_ITEM = 1;
    /**
     * Footer state, set through changeMoreStatus. The initial 0 matches no case in
     * onBindViewHolder, so until a status is set the footer shows its layout as inflated.
     */
    private int mLoadMoreStatus = 0; // 上拉加载更多状态-默认为0
    public static final int PULLUP_LOAD_MORE = 5; // 上拉加载更多
    public static final int LOADING_MORE = 6; // 正在加载中
    public static final int NO_LOAD_MORE = 7; // 没有加载更多
    private static final int TYPE_FOOTER = 8;  //尾部
    private Context context;
    private List<AllSearchData> data;
    private LayoutInflater inflater;

    /**
     * The list is kept by reference, so later changes the caller makes to it show up on the next
     * bind.
     */
    public AllSearchAdapter(Context context, List<AllSearchData> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View convertView;
        // getItemViewType returns only these four codes, so for this adapter's own positions the
        // null holder result is not reached.
        if(viewType == TYPE_TITLE || viewType == TYPE_TITLE_ORG){
            convertView = inflater.inflate(R.layout.search_title_item_activity, parent, false);
            holder = new TitleViewHolder(convertView);
        } else if (viewType == TYPE_ITEM) {
            convertView = inflater.inflate(R.layout.contact_search_friend_item, parent, false);
            holder = new MyViewHolder(convertView);
        } else if (viewType == TYPE_FOOTER) {
            convertView  = inflater.inflate(R.layout.load_more,parent,false);
            holder = new FooterViewHolder(convertView);
        }
        return holder;
    }

    /**
     * 绑定数据
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The type is recomputed from the position; the footer branch also checks the holder's
        // class before casting.
        int commonItemViewType = getItemViewType(position);
        if (commonItemViewType == TYPE_TITLE || commonItemViewType == TYPE_TITLE_ORG) {
            onTitleBindViewHolder(commonItemViewType, holder);
        } else if (commonItemViewType == TYPE_ITEM) {
            onItemBindViewHolder(holder, position);
        } else {
            //尾布局处
            if (holder instanceof FooterViewHolder) {
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                switch (mLoadMoreStatus) {
                    case PULLUP_LOAD_MORE:
                        footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                        footerViewHolder.mTvLoadText.setText("上拉加载更多...");
                        break;
                    case LOADING_MORE:
                        footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                        footerViewHolder.mTvLoadText.setText("正加载更多...");
                        break;
                    case NO_LOAD_MORE:
                        //隐藏加载更多
                        footerViewHolder.mLoadLayout.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }


    private void onTitleBindViewHolder(int commonItemViewType, RecyclerView.ViewHolder holder) {
        if (commonItemViewType == TYPE_TITLE) {
            ((TitleViewHolder) holder).title.setText(context.getString(R.string.tab_title_str_1));
        } else if (commonItemViewType == TYPE_TITLE_ORG) {
            ((TitleViewHolder) holder).title.setText(context.getString(R.string.tab_title_str_2));
        }
    }

    private void onItemBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // position indexes data directly, which works because the footer is the only extra row and
        // it comes last; a null entry is left unbound.
        final AllSearchData contact = data.get(position);
        if (null != contact) {
            // An empty or null avatar URL uses the bundled default image instead of calling the
            // loader.
            if (!TextUtils.isEmpty(contact.contactAvatar)) {
                String avatar = contact.contactAvatar;
                ImageLoaderUtils.loadAvatar(context,((MyViewHolder) holder).avatar, avatar);
            } else {
                ((MyViewHolder) holder).avatar.setImageResource(R.drawable.default_avatar);
            }
            ((MyViewHolder) holder).name.setText(TextUtils.isEmpty(contact.contactName) ? "" : contact.contactName);

            ((MyViewHolder) holder).relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tag 1 opens user details by contactSourceId and marks the user as a friend.
                    // Tag 3 opens them by userId and passes orgId. Any other contact tag only
                    // shows a short toast.
                    if (contact.tag == 1) {
                        BaseApp.getInstance().
                                toUserDetailActivity(context, "targetUserId", contact.contactSourceId,
                                        "name", contact.contactName,"avatar", contact.contactAvatar, "isFriend", "Y");
                    } else if (contact.tag == 3) {
                        BaseApp.getInstance().
                                toUserDetailActivity(context, "targetUserId", contact.userId,
                                        "name", contact.contactName,"avatar", contact.contactAvatar,"orgId", contact.orgId);
                    } else{
                        Toast.makeText(context, "组织架构无法点击看详情！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        //增加了一条fooView
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        }
        int i = data.get(position).tag;
        // Tag 0 is the first heading and tag 2 the organisation heading; every other tag,
        // including 1 and 3, is a contact row.
        return i == 0 ? TYPE_TITLE : (i == 2 ? TYPE_TITLE_ORG : TYPE_ITEM);
    }

    @Override
    public int getItemCount() {
        // One extra position for the footer.
        return data.size() + 1;
    }



    public void setAllSearchData(List<AllSearchData> object) {
        // The footer status is not reset here, so the last changeMoreStatus value carries over to
        // the new list.
        this.data = object;
        this.notifyDataSetChanged();
    }

    /**
     * Holder for contact rows; its views are looked up once when the holder is created rather than
     * on every bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public TextView name, tvRemarkName;
        public RelativeLayout relativeLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            avatar = (ImageView) itemView.findViewById(R.id.img_avatar);
            name = (TextView) itemView.findViewById(R.id.text_name);
            relativeLayout = (RelativeLayout)itemView.findViewById(R.id.alll_search_rl);
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        //type == TYPE_TITLE 或 TYPE_TITLE_ORG
        public TitleViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            title = (TextView) itemView.findViewById(R.id.search_title);
        }
    }


    /**
     * 更新加载更多状态
     */
    public void changeMoreStatus(int status) {
        // notifyDataSetChanged rebinds every row, not just the footer. The switch in
        // onBindViewHolder handles only PULLUP_LOAD_MORE, LOADING_MORE and NO_LOAD_MORE; any other
        // value leaves the footer views as they were last bound.
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    /**
     * RecyclerView的FooterViewHolder
     * 即是加载更多 textView
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView mTvLoadText;    //加载，上拉加载更多，没有加载更多文字
        LinearLayout mLoadLayout;//加载布局
        ProgressBar mPbLoad; //进度条
        public FooterViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }
        private void initView(View itemView) {
            mTvLoadText = (TextView) itemView.findViewById(R.id.tvLoadText);
            mLoadLayout = (LinearLayout) itemView.findViewById(R.id.loadLayout);
            mPbLoad = (ProgressBar) itemView.findViewById(R.id.pbLoad);
        }
    }
}
