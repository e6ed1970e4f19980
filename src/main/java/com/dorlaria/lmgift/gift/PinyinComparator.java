/*
 * Orders member pinyin entities by firstLetter, placing entries marked "#" after all others and
 * comparing the rest as strings, e.g. "a" before "b" before "#".
 */
package com.dorlaria.lmgift.gift;

import com.dorlaria.lmgift.gift.bean.MemberPinyinEntity;

import java.util.Comparator;

public class PinyinComparator implements Comparator<MemberPinyinEntity> {

    @Override
    public int compare(MemberPinyinEntity lhs, MemberPinyinEntity rhs) {
        // "#" entries are sorted to the end
        if (lhs.firstLetter == "#" && rhs.firstLetter == "#") {
            return 0;
        } else if (lhs.firstLetter == "#") {
            return 1;
        } else if (rhs.firstLetter == "#") {
            return -1;
        } else {
            return lhs.firstLetter.compareTo(rhs.firstLetter);
        }
    }

    @Override
    public boolean equals(Object object) {
        return false;
    }
}
