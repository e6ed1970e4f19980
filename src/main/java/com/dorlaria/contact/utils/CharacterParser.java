/*
 * Builds one string by mapping each character of the trimmed input through PinyinHelper. It uses a
 * format set once in the constructor: lowercase, no tone marks, and ü written as v.
 */
package com.dorlaria.contact.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j），非汉字原样保留
 */
public class CharacterParser {
    /**
     * Built once per instance and reused for every character.
     */
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * 将一段文字转换为拼音，如 "张三" 为 "zhangsan"
     */
    public String getSelling(String chs) {
        if (chs == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Only leading and trailing whitespace is trimmed, so inner spaces pass through unchanged.
        for (char c : chs.trim().toCharArray()) {
            String[] spellings = null;
            try {
                // PinyinHelper returns null for characters that are not Chinese, and a format
                // error is turned into the same null.
                spellings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                spellings = null;
            }
            if (spellings != null && spellings.length > 0) {
                // A character with several readings contributes only its first one.
                sb.append(spellings[0]);
            } else {
                // Anything without a pinyin reading is copied as is, so "李a 1" becomes "lia 1".
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
