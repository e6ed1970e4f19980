/*
 * Orders SortModel entries by ordinary string order of their sort letters, except that "#" sorts
 * after every other value and compares equal to itself.
 */
package com.dorlaria.contact.utils;

import com.dorlaria.contact.beans.SortModel;

import java.util.Comparator;

/**
 * 按拼音首字母排序，"#" 排在最后
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel lhs, SortModel rhs) {
        if ("#".equals(lhs.getSortLetters()) && "#".equals(rhs.getSortLetters())) {
            return 0;
        } else if ("#".equals(lhs.getSortLetters())) {
            return 1;
        } else if ("#".equals(rhs.getSortLetters())) {
            return -1;
        } else {
            // Neither side is "#", so plain String.compareTo decides the order.
            return lhs.getSortLetters().compareTo(rhs.getSortLetters());
        }
    }
}
