/*
 * Tells the search screen whether a search returned any results.
 */
package com.dorlaria.chat.interfaces;

/**
 * 搜索结果回调，isEmpty 表示没有结果。
 */
public interface ISearchDataListener {
    void onSearchDataListener(boolean isEmpty);
}
