// Stand-in for the Weibo SDK's PinyinUtils: spells Chinese characters in upper-case pinyin without tones
// through pinyin4j; other characters are kept as they are.
package com.sina.weibo.sdk.register.mobile;

import android.content.Context;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {
    private static PinyinUtils instance;
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PinyinUtils() {
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static synchronized PinyinUtils getInstance(Context context) {
        if (instance == null) {
            instance = new PinyinUtils();
        }
        return instance;
    }

    public String getPinyin(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] spellings = null;
            try {
                spellings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                spellings = null;
            }
            if (spellings != null && spellings.length > 0) {
                sb.append(spellings[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
