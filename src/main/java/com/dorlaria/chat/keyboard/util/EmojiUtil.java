/*
 * Turns chat text into a SpannableString in which each bracketed token found in the emoji
 * manager's icon map is drawn as its drawable, sized to the paint's font height. Null or empty
 * text yields "".
 */
package com.dorlaria.chat.keyboard.util;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.dorlaria.app.BaseApp;

public class EmojiUtil {
    public static CharSequence getEmojiText(String chatText, Paint paint) {

        if(chatText != null && !"".equals(chatText)){
            SpannableString spanString = new SpannableString(chatText);

            int start = 0;
            char[] ss = chatText.toCharArray();

            Paint.FontMetrics fm = paint.getFontMetrics();
            // Ascent is negative, so with descent 5 and ascent -20 each icon is a 25 by 25 square.
            int fontheight = (int) Math.ceil(fm.descent - fm.ascent); /// 表情的高度


            for (int i = 0; i < ss.length; i++) {
                char s = ss[i];
                // '[' moves the start, and ']' looks up the text from the last '[' through itself.
                // In "a[x]b" the token is substring(1,4), "[x]". Before any '[' the start is 0, so
                // "ab]" looks up "ab]", and start is not reset after a match.
                if('[' == s){//获取表情string
                    start = i;//获取开始的下标位置
                }else if(']' == s){//获取结束的下标位置
                    int end = i + 1;
                    String temp = chatText.substring(start, end);
                    // A failed lookup or drawable load is printed, and the token stays as plain
                    // text.
                    try{
                        if(BaseApp.getInstance().getEmojiManager().getEmojiIconMap().containsKey(temp)){
                            Drawable d = BaseApp.getInstance().getApplicationInstance().getResources().getDrawable(BaseApp.getInstance().getEmojiManager().getEmojiIconMap().get(temp));
                            /// 表情图片Bounds设置，使其跟文字差不多高
                            d.setBounds(0, 0, fontheight, fontheight);
                            ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
                            // Exclusive at both ends, so text inserted at either edge falls
                            // outside the span.
                            spanString.setSpan(span,start , end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
            return spanString;
        }else{
            return "";
        }
    }
}
