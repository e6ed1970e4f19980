/*
 * Chooses a search-page implementation by type name, builds it by reflection and forwards the
 * list, listener and query calls to it. initSearchListView reads the type list from the XML file,
 * finds the first entry with the given type and passes its class name and config params on.
 * getSearchTypeView loads that class, constructs it through a (Context, ListView) constructor,
 * then calls init and attaches the listener. The forwarding methods do nothing until that has
 * stored an instance in detail.
 */
package com.dorlaria.chat.manager;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ListView;

import com.dorlaria.app.BaseApp;
import com.dorlaria.chat.bean.ChatConfigParams;
import com.dorlaria.chat.bean.SearchTypeBean;
import com.dorlaria.chat.interfaces.ISearchDataListener;
import com.dorlaria.chat.interfaces.ISearchTypeDetail;
import com.dorlaria.chat.util.SearchTypePullUtil;
import com.dorlaria.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * 本类实现配置的搜索页面类型的切换功能。
 * 配置的参数通过 getSearchTypeView 方法再初始化搜索页面类型后固定，不可修改，如果需要修改参数，需重新切换搜索页面类型
 * 消息搜索页面类型通过配置文件(search_type.xml)进行配置
 */
public class SearchTypeManager{

    /**
     * 当前搜索页面类型的实现
     */
    protected ISearchTypeDetail detail;

    protected Context mContext;

    /**
     * 搜索结果列表
     */
    protected ListView listView;
    /**
     * 设置的监听数据改变事件
     */
    protected ISearchDataListener searchDataListener;

    public SearchTypeManager(Context con){
        // Leaves listView and the listener null, so the page is built with a null ListView unless
        // one is supplied later through setListView.
        this(con, null, null);
    }

    /**
     * 搜索页面管理器构造方法
     */
    public SearchTypeManager(Context con, ListView listView, ISearchDataListener listener){
        this.mContext = con;
        this.listView = listView;
        this.searchDataListener = listener;
    }

    /**
     * 初始化搜索列表，通过XML文件反射实例化指定的搜索页面
     */
    public void initSearchListView(String type){
        // A null or empty type is logged and ignored; a type with no match leaves the current
        // detail unchanged.
        if (type == null || type.equals("")){
            LogUtils.e("SearchTypeManager.initListView params is empty");
            return;
        }
        SearchTypePullUtil pullUtil = new SearchTypePullUtil();
        List<SearchTypeBean> list = pullUtil.getSearchTypeDataFromXml(BaseApp.getInstance(),
                SearchTypePullUtil.FILE_SEARCH_TYPE);
        if (list == null || list.size() <= 0){ return; }
        for (int i = 0; i < list.size(); i++){
            // Only the first entry whose type matches is used.
            if (list.get(i).getType().equals(type)){
                getSearchTypeView(list.get(i).getType(), list.get(i).getClassName(),
                        list.get(i).getConfigParams());
                return;
            }
        }
    }

    /**
     * 获取搜索页面的 class对象，及通过反射获取该View的实例
     */
    public void getSearchTypeView(String msgType, Class clz, List<ChatConfigParams> configParams){
        // msgType is only null-checked and not otherwise used.
        if (clz == null || msgType == null) return;
        try{
            // The class must declare a constructor taking exactly (Context, ListView);
            // setAccessible allows a non-public one.
            Class[] argtype = { Context.class, ListView.class };
            Object[] argparam = { mContext, listView };
            Constructor constructor = clz.getDeclaredConstructor(argtype);
            constructor.setAccessible(true);
            // detail is replaced as soon as construction succeeds, so if init or
            // setSearchDataListener throws, the partly set-up instance is kept; every failure is
            // only printed.
            detail = (ISearchTypeDetail) constructor.newInstance(argparam);
            detail.init(configParams);
            detail.setSearchDataListener(searchDataListener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void getSearchTypeView(String msgType, String clzName, List<ChatConfigParams>
            configParams){
        if (TextUtils.isEmpty(clzName) || msgType == null){
            LogUtils.e("SearchTypeManager.getSearchTypeView.params msgType(" + msgType + ") is " +
                    "empty or clzName(" + clzName + ") is empty");
            return;
        }
        Class clz;
        try{
            // An unknown class name is logged and leaves detail unchanged.
            clz = Class.forName(clzName);
            getSearchTypeView(msgType, clz, configParams);
        }catch (ClassNotFoundException e){
            LogUtils.e("SearchTypeManager.getSearchTypeView.params clzName(" + clzName + ") is " +
                    "not found");
            e.printStackTrace();
        }
    }

    public void setListView(ListView lv){
        if (detail != null)
            detail.initListView(lv);
    }

    public void setSearchDataListener(ISearchDataListener listener){
        // Only the current instance is updated; the next getSearchTypeView call still attaches the
        // listener given to the constructor.
        if (detail != null)
            detail.setSearchDataListener(listener);
    }

    public void search(String str){
        if (detail != null)
            detail.onSearch(str);

    }
}
