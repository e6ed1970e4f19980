/*
 * Orders MpAppHisV items by ascending seqNo; any other element type fails the casts with
 * ClassCastException.
 */
package com.dorlaria.utils;

import com.dorlaria.beans.gen.MpAppHisV;

import java.util.Comparator;

public class SortComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		MpAppHisV aMpAppHisV = (MpAppHisV) lhs;
		MpAppHisV bMpAppHisV = (MpAppHisV) rhs;
		return (int) (aMpAppHisV.seqNo - bMpAppHisV.seqNo);
	}

}
