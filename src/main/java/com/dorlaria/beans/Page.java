/*
 * Serializable paging state. Callers set begin, length and whether to count; size, current page,
 * total pages and last have getters only, so they are filled in from outside this class, such as
 * by deserialization, and eof is set by the client itself.
 */
package com.dorlaria.beans;

import java.io.Serializable;

/**
 * 分页信息，随请求发送，服务端返回时带回当前页情况
 */
public class Page implements Serializable {

	private int begin;// 开始记录位置（一条数据一个位置）
	private int length;// 每页记录数
	/**
	 * Has a setter but no getter here.
	 */
	private boolean count;// 是否统计总数
	private int size;// 本页实际记录数
	private int currentPage;
	private int totalPage;
	private boolean last;// 是否最后一页
	/**
	 * Not derived from last or size; it changes only through setEof.
	 */
	private boolean eof;// 客户端标记：是否已无更多数据

	public int getBegin() {
		return begin;
	}

	public void setBegin(int begin) {
		this.begin = begin;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setCount(boolean count) {
		this.count = count;
	}

	public int getSize() {
		return size;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public boolean isLast() {
		return last;
	}

	public boolean isEof() {
		return eof;
	}

	public void setEof(boolean eof) {
		this.eof = eof;
	}
}
