/*
 * Tracks offset-based paging for list screens: a Page carries begin and length, and two flags
 * block overlapping or pointless requests. Callers mark requestStarted and requestFinished around
 * each load and check canLoadMore before asking for the next page.
 */
package com.dorlaria.utils;

import com.dorlaria.beans.Page;

/**
 * 分页请求参数辅助类
 * 
 * @see Page
 */
public class PagesHelper {
	/**是否正在请求中，防止重复请求相同页*/
	private boolean isRequesting = false;
	/**是否已经没有更多数据*/
	private boolean isNoMoreData = false;
	/**分页，默认每页条数为：20*/
	private Page page = new Page();

	public PagesHelper(int pageSize) {
		page.setCount(false);
		page.setLength(pageSize);
	}
	public PagesHelper() {
		this(20);
	}

	/**
	 * 返回page对象
	 * @return
	 */
	public Page getPage(){
		return page;
	}

	public void setPageBegin(int begin){
		page.setBegin(begin);
	}

	public int getPageBegin(){
		return (page == null) ? 0 : page.getBegin();
	}

	public boolean isFirstPage(){
		return getPageBegin() == 0;
	}

	public int getPageLength() {
		return page.getLength();
	}
	/**
	 * 开始请求数据
	 */
	public void requestStarted() {
		isRequesting = true;
	}

	/**
	 * 数据请求结束
	 */
	public void requestFinished() {
		isRequesting = false;
	}

	/**
	 * 设置是否已经没有更多数据
	 * @param isNoMore
	 */
	public void setNoMoreData(boolean isNoMore) {
		isNoMoreData = isNoMore;
	}

	/**
	 * 设置下一页请求的Begin(一个begin代表一条数据)
	 * @param dataSize  需要查询数据的总条数（0条表示第一页，length条表示第二页...）
	 */
	public void setPageBeginToNext(int dataSize) {
		// begin is an item offset, not a page number: with length 20 and 40 items already loaded,
		// passing 40 requests the third page.
		page.setBegin(dataSize);
	}

	/**
	 * 没有正在请求和没有更多数据时，可以请求更多数据
	 * @return 是否可以加载更多
	 */
	public boolean canLoadMore() {
		return !isRequesting && !isNoMoreData;
	}
}
