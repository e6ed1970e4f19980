/*
 * The contract for one search kind built from search_type.xml. It is configured, given a ListView
 * to fill, and runs keyword searches.
 */
package com.dorlaria.chat.interfaces;

import android.widget.ListView;

import com.dorlaria.chat.bean.ChatConfigParams;

import java.util.List;

/**
 * 一种搜索的实现，由 SearchTypeManager 按 search_type.xml 以 (Context, ListView) 构造。
 */
public interface ISearchTypeDetail {
    void init(List<ChatConfigParams> configParams);

    void initListView(ListView lv);

    void setSearchDataListener(ISearchDataListener listener);

    /**
     * Results are shown in the ListView given to initListView, and emptiness is reported through
     * the listener.
     */
    void onSearch(String keyword);
}
