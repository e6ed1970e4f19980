/*
 * Contract for an adapter data change that can be applied and undone, each step returning a
 * boolean.
 */
package com.dorlaria.appshop.gesturerecycler.transactions;

/**
 * 可撤销的适配器数据操作
 */
public interface AdapterTransaction {

	boolean perform();

	boolean revert();
}
