/*
 * Installed-apps grid page that sets up its RecyclerView with a custom adapter, an item-touch
 * helper and a span lookup, and reinstalls an app when its H5 page reports a missing local file.
 * initAppGrid fills fields inherited from the base list fragment. It registers this fragment as
 * the adapter's delete, executor, app-change and state handler, so those adapter callbacks come
 * back here.
 */
package com.dorlaria.sie.fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.dorlaria.appshop.BaseSetupAppListFragment;
import com.dorlaria.appshop.SimpleItemTouchHelperCallback;
import com.dorlaria.beans.H5ErrorBean;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.R;
import com.dorlaria.sie.adapter.RobamAppsAdapter;
import com.dorlaria.widget.DividerGridItemDecoration;
import com.dorlaria.widget.h5.WrapContentGridLayoutManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 定制Apps Fragment
 */

public class RobamAppsFragment extends BaseSetupAppListFragment {


    protected RobamAppsAdapter robamAppsAdapter;
    @Override
    protected void initAppGrid(View v, LayoutInflater inflater) {
        recycler_view= (RecyclerView) v.findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(true);
        adapter=new RobamAppsAdapter();
        adapter.setDelHandler(this);
        adapter.setExecutorHandler(this);
        adapter.setAppChangedListener(this);
        adapter.setStateHandler(this);
        adapter.setmInflater(inflater);
        callback=new SimpleItemTouchHelperCallback();
        //屏蔽长按拖动功能
        callback.setLongPressDragEnabled(false);
        // The adapter is the move and swipe listener, so the touch helper's callbacks go to it
        // while long-press drag stays off.
        callback.setMoveAndSwipeListener(adapter);
        itemTouchHelper=new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recycler_view);
        recycler_view.setAdapter(adapter);
        recycler_view.addItemDecoration(new DividerGridItemDecoration(getContext()));
        // The layout manager is set last, after the adapter and divider decoration. It takes its
        // column count from getGridColumnCount, and the adapter's lookup decides each item's span.
        manager=new WrapContentGridLayoutManager(getContext(),getGridColumnCount());
        manager.setSpanSizeLookup(new RobamAppsAdapter.RobamSetupAppColSpanLookup(adapter,manager));
        recycler_view.setLayoutManager(manager);
        addSwipeRefresh(v);
    }


    /**
     * Request results go to BaseFragment's handlers first; of the rest only H5ErrorBean events are
     * handled. When a page's local file is missing, the app is reinstalled from its history
     * record, if one exists.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object object) {
        // The base handler runs first on every event, including the H5 errors handled below.
        super.onEventMainThread(object);
        if(object==null){
            return;
        }
        if(object instanceof H5ErrorBean){
            H5ErrorBean bean= (H5ErrorBean) object;
            long appHisId=bean.appHisId;

            // Only this error description, compared without regard to case, triggers the toast and
            // reinstall; other H5 errors get no action here.
            if(bean.description.equalsIgnoreCase("net::ERR_FILE_NOT_FOUND")) {
                Toast.makeText(getContext(), R.string.app_file_not_exits, Toast.LENGTH_SHORT).show();
                // If no history record exists for the id, the toast is the only effect.
                MpAppHisV h= appMgr.getAppByHisId(appHisId);
                if(h!=null){
                    appMgr.installApp(h);
                }
            }
        }

    }
}
