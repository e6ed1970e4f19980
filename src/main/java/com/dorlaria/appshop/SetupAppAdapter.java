package com.dorlaria.appshop;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.contact.fragment.BaseMainFragment;
import com.dorlaria.contact.interfaces.IPortal;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.Collections;
import java.util.List;

/**
 * 已安装应用网格：可选的轮播图在第一行，其后是应用；长按进入编辑状态，编辑时点击应用为删除，可拖动排序。
 */
public class SetupAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ISetupAppObserver, SimpleItemTouchHelperCallback.onMoveAndSwipedListener {

    protected static int VIEW_TYPE_GALLERY = 1;
    protected static int VIEW_TYPE_ITEM = 2;

    public ShopCoverMgr coverMgr;
    public SetupAppMgr appMgr;
    protected LayoutInflater mInflater;
    protected boolean editing;

    protected IDeleteHandler delHandler;
    protected IExecutorHandler executorHandler;
    protected IAppChangedListener appChangedListener;
    protected IStateChangeListener stateHandler;
    protected IPortal mIPortal;
    protected BaseMainFragment portletFragment;

    public interface IDeleteHandler {
        void doDelete(long appHisId);
    }

    public interface IStateChangeListener {
        void toggleEditState();
    }

    public interface IExecutorHandler {
        void onExecuteApp(long appHisId);
    }

    public interface IAppChangedListener {
        void onAppChanged();
    }

    public void setDelHandler(IDeleteHandler delHandler) {
        this.delHandler = delHandler;
    }

    public void setExecutorHandler(IExecutorHandler executorHandler) {
        this.executorHandler = executorHandler;
    }

    public void setAppChangedListener(IAppChangedListener appChangedListener) {
        this.appChangedListener = appChangedListener;
    }

    public void setStateHandler(IStateChangeListener stateHandler) {
        this.stateHandler = stateHandler;
    }

    public void setmInflater(LayoutInflater mInflater) {
        this.mInflater = mInflater;
    }

    public void setCoverMgr(ShopCoverMgr coverMgr) {
        this.coverMgr = coverMgr;
        notifyDataSetChanged();
    }

    public void setMIPortal(IPortal portal, BaseMainFragment fragment) {
        this.mIPortal = portal;
        this.portletFragment = fragment;
    }

    /**
     * 应用待办数的合计；IPortal 没有标签角标接口，只能由宿主自行读取
     */
    public int showUnreadCount4Tab(IPortal portal) {
        this.mIPortal = portal;
        int count = 0;
        List<MpAppHisV> apps = appMgr == null ? null : appMgr.getApps();
        if (apps != null) {
            for (MpAppHisV h : apps) {
                count += h.todoNum;
            }
        }
        return count;
    }

    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public boolean hasCover() {
        return coverMgr != null && coverMgr.hasCover();
    }

    protected int coverOffset() {
        return hasCover() ? 1 : 0;
    }

    public void stateToggleRefresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return hasCover() && position == 0 ? VIEW_TYPE_GALLERY : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return (appMgr == null ? 0 : appMgr.getCount()) + coverOffset();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.getContext());
        }
        if (viewType == VIEW_TYPE_GALLERY) {
            return new ShopCoverHolder(mInflater.inflate(R.layout.holder_item_shop_cover, parent, false));
        }
        return new SetupAppHolder(mInflater.inflate(R.layout.item_setup_app, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ShopCoverHolder) {
            onBindGallery((ShopCoverHolder) holder);
        } else {
            onBindItem((SetupAppHolder) holder, position);
        }
    }

    public void onBindGallery(ShopCoverHolder holder) {
        if (coverMgr != null) {
            coverMgr.setRootView(holder.itemView);
        }
    }

    /**
     * @param position 去掉子类附加行后的位置，轮播图占用的一行在此扣除
     */
    public void onBindItem(SetupAppHolder holder, int position) {
        int index = position - coverOffset();
        if (appMgr == null || index < 0 || index >= appMgr.getCount()) {
            return;
        }
        final MpAppHisV h = appMgr.getApps().get(index);
        if (h.appLogo == null || h.appLogo.trim().length() == 0) {
            holder.img_app_icon.setImageResource(R.drawable.ic_launcher);
        } else {
            ImageLoaderUtils.loadImage(holder.itemView.getContext(), holder.img_app_icon, h.appLogo, R.drawable.ic_launcher);
        }
        holder.txt_app_name.setText(h.appName);
        //安装/升级中的应用半透明显示
        holder.itemView.setAlpha(AppLauncher.getInstance().hasInstallTask(h.appId) || editing ? 0.5f : 1f);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editing) {
                    if (delHandler != null && !"N".equalsIgnoreCase(h.allowDelete)) {
                        delHandler.doDelete(h.appHisId);
                    }
                } else if (executorHandler != null) {
                    executorHandler.onExecuteApp(h.appHisId);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!editing && stateHandler != null) {
                    stateHandler.toggleEditState();
                    return true;
                }
                return false;
            }
        });
    }

    /********************** ISetupAppObserver **********************/

    @Override
    public void injectAppMgr(SetupAppMgr appMgr) {
        this.appMgr = appMgr;
    }

    @Override
    public void onAppAdd(long appId, long appHisId, int index) {
        notifyItemInserted(coverOffset() + index);
        if (appChangedListener != null) {
            appChangedListener.onAppChanged();
        }
    }

    @Override
    public void onAppRemove(long appId, long appHisId, int index) {
        notifyItemRemoved(coverOffset() + index);
        if (appChangedListener != null) {
            appChangedListener.onAppChanged();
        }
    }

    @Override
    public void onAppChanged(long appId, long appHisId, int index) {
        notifyItemChanged(coverOffset() + index);
    }

    @Override
    public void onAppLoaded() {
        notifyDataSetChanged();
        if (appChangedListener != null) {
            appChangedListener.onAppChanged();
        }
    }

    /********************** 拖动排序 **********************/

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        int offset = getItemCount() - (appMgr == null ? 0 : appMgr.getCount());
        int from = fromPosition - offset;
        int to = toPosition - offset;
        if (appMgr == null || from < 0 || to < 0 || from >= appMgr.getCount() || to >= appMgr.getCount()) {
            return false;
        }
        Collections.swap(appMgr.getApps(), from, to);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
    }

    /**
     * 轮播图占满整行，应用占一格
     */
    public static class SetupAppColSpanLookup extends GridLayoutManager.SpanSizeLookup {
        protected SetupAppAdapter adapter;
        protected GridLayoutManager layoutManager;

        public SetupAppColSpanLookup(SetupAppAdapter adapter, GridLayoutManager layoutManager) {
            this.adapter = adapter;
            this.layoutManager = layoutManager;
        }

        @Override
        public int getSpanSize(int position) {
            return adapter.getItemViewType(position) == VIEW_TYPE_GALLERY ? layoutManager.getSpanCount() : 1;
        }
    }
}
