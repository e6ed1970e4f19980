/*
 * Adds a full-width honour-roll row to the setup-app grid. Rows run as follows: an optional cover
 * at position 0, then the honour roll, then the app items. The item count, view types and change
 * notifications all shift app indexes by this header count. RobamSetupAppColSpanLookup gives the
 * cover and honour roll the whole grid width, and every app item a single column.
 */
package com.dorlaria.sie.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dorlaria.R;
import com.dorlaria.appshop.SetupAppAdapter;
import com.dorlaria.appshop.SetupAppHolder;
import com.dorlaria.appshop.ShopCoverHolder;
import com.dorlaria.utils.SortComparator;
import com.dorlaria.utils.VAppConfigManager;

import java.util.Collections;

public class RobamAppsAdapter extends SetupAppAdapter {
    protected static int VIEW_TYPE_HONOUR_ROLL = 3;

    /**
     * 【必须】获取视图类型。
     */
    public int getItemViewType(int position) {
        if (coverMgr == null || !coverMgr.hasCover()) {
            // Without a cover, position 0 is the honour roll and position 1 onward are apps; with
            // a cover, 0 is the gallery, 1 is the honour roll and 2 onward are apps.
            return position == 0 ? VIEW_TYPE_HONOUR_ROLL : VIEW_TYPE_ITEM;
        } else {
            return position == 0 ? VIEW_TYPE_GALLERY : position == 1 ? VIEW_TYPE_HONOUR_ROLL : VIEW_TYPE_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        int count = 2;
        if (appMgr == null) {
            count = !hasCover() ? 1 : 2;
        } else {
            // App count plus one or two header rows; for example, 5 apps with a cover give 7.
            count = appMgr.getCount() + (!hasCover() ? 1 : 2);
        }
        return count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_GALLERY) {
            return new ShopCoverHolder(mInflater.inflate(R.layout.holder_item_shop_cover, parent, false));
        } else if (viewType == VIEW_TYPE_ITEM) {
            return new SetupAppHolder(mInflater.inflate(R.layout.item_setup_app, parent, false));
        } else if (viewType == VIEW_TYPE_HONOUR_ROLL) {
            return new HonourAppHolder(mInflater.inflate(R.layout.layout_app_honour_roll, parent, false));
        }
        // Any other view type produces no holder.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (hasCover()) {
            if (position == 0) {
                onBindGallery((ShopCoverHolder) viewHolder);
            } else if (position == 1) {
                onBindHonourRoll((HonourAppHolder) viewHolder);
            } else {
                // Passes position - 1 to the inherited onBindItem; the cast relies on
                // getItemViewType having returned VIEW_TYPE_ITEM for this position.
                onBindItem((SetupAppHolder) viewHolder, position - 1);
            }
        } else {
            if (position == 0) {
                onBindHonourRoll((HonourAppHolder) viewHolder);
            } else {
                onBindItem((SetupAppHolder) viewHolder, position - 1);
            }
        }
    }

    /**
     * Leaves the honour-roll row with its inflated layout unchanged.
     */
    protected void onBindHonourRoll(HonourAppHolder holder) {

    }

    public void stateToggleRefresh() {
        if (appMgr == null) {
            return;
        }
        int count = appMgr.appCount();
        for (int i = 0; i < count; i++) {
            // Maps app index i to its adapter position: with a cover, i = 0 becomes position 2;
            // without one, position 1.
            notifyItemChanged((hasCover() ? 1 : 0) + (i + 1));
        }
    }

    @Override
    public void onAppChanged(long appId, long newest, int index) {
        notifyItemChanged((hasCover() ? 1 : 0) + (index + 1));
    }

    @Override
    public void onAppAdd(long appId, long newest, int index) {
        // When the configuration asks for server ordering, the app list is re-sorted before the
        // insert is reported.
        if (VAppConfigManager.getInstance().isAppUseServiceOrder()) {//如果字典配置用服务器的排序，则必要重新排序
            SortComparator sortComparator = new SortComparator();
            Collections.sort(appMgr.getApps(), sortComparator);
        }
        notifyItemInserted((hasCover() ? 1 : 0) + (index + 1));
        // A full data-set refresh follows the insert notice, and then every app row is redrawn
        // again.
        notifyDataSetChanged();
        this.stateToggleRefresh();
    }

    @Override
    public void onAppRemove(long appId, long newest, int index) {
        // Uses the same index-to-position mapping as onAppChanged.
        notifyItemRemoved((hasCover() ? 1 : 0) + (index + 1));
        notifyDataSetChanged();
    }

    /**
     * 应用广场列布局的跨度查询器（封面和荣誉榜占满整行）。
     */
    public static class RobamSetupAppColSpanLookup extends GridLayoutManager.SpanSizeLookup {

        protected RobamAppsAdapter adapter;
        protected GridLayoutManager layoutManager = null;

        public RobamSetupAppColSpanLookup(SetupAppAdapter adapter, GridLayoutManager layoutManager) {
            // The cast requires a RobamAppsAdapter; any other SetupAppAdapter throws
            // ClassCastException here.
            this.adapter = (RobamAppsAdapter) adapter;
            this.layoutManager = layoutManager;
        }

        public int getSpanSize(int position) {
            int type = this.adapter.getItemViewType(position);
            // Header rows take every span of the grid, so each one fills a full row.
            if (type == VIEW_TYPE_GALLERY || type == VIEW_TYPE_HONOUR_ROLL) {
                return this.layoutManager.getSpanCount();
            }
            return 1;
        }
    }
}
