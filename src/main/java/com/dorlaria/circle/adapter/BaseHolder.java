/*
 * Base holder for circle list rows: it keeps the Context and turns plain text into tappable spans.
 * setText scans the text twice, once for web links and once for mobile-number digit runs. Each hit
 * gets a coloured click span plus an underline, and LinkMovementMethod is installed so taps reach
 * the spans. A tapped link opens through AppLauncher; a tapped number opens a two-item dialog to
 * call it or save it as a contact.
 */
package com.dorlaria.circle.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.appshop.AppLauncher;
import com.dorlaria.contact.utils.CommUtil;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseHolder extends RecyclerView.ViewHolder {
    /** A link: "http://" or "https://" followed by a run of URL characters. */
    public static final Pattern URL_PATTERN = Pattern.compile("https?://[-0-9A-Za-z:/_#?=.%&]+", Pattern.CASE_INSENSITIVE);

    protected Context context;

    public BaseHolder(View view, Context context) {
        super(view);
        this.context = context;
    }

    protected void setAvatar(ImageView img, String uri) {
        ImageLoaderUtils.loadImage(context, img, uri, R.drawable.default_avatar);
    }

    protected void setText(TextView tv, CharSequence str) {
        // 超链接
        Matcher m = URL_PATTERN.matcher(str);
        SpannableString sps = new SpannableString(str);
        int startPoint = 0;
        // find(startPoint) resumes right after the previous hit, and endPoint - hit.length()
        // equals the match start, so each link gets one span pair over its exact range.
        while (m.find(startPoint)) {
            int endPoint = m.end();
            final String hit = m.group();
            ClickableSpan clickSpan = new WebClickSpan(hit);

            sps.setSpan(clickSpan, endPoint - hit.length(), endPoint, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            UnderlineSpan underlineSpan = new UnderlineSpan();// 下划线
            sps.setSpan(underlineSpan, endPoint - hit.length(), endPoint, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            startPoint = endPoint;
        }

        // 电话 86?1[3-9]\\d{9}
        Pattern phonePattern = Pattern.compile("(86){0,1}1[3-9]\\d{9}", Pattern.CASE_INSENSITIVE);
        Matcher phoneMatcher = phonePattern.matcher(str);
        int phoneStartPoint = 0;
        while (phoneMatcher.find(phoneStartPoint)) {
            int endPoint = phoneMatcher.end();
            final String hit = phoneMatcher.group();
            ClickableSpan clickSpan = new PhoneClickSpan(hit);
            sps.setSpan(clickSpan, endPoint - hit.length(), endPoint, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            UnderlineSpan underlineSpan = new UnderlineSpan();// 下划线
            sps.setSpan(underlineSpan, endPoint - hit.length(), endPoint, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            phoneStartPoint = endPoint;
        }

        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpans, so
        // taps would do nothing.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(sps);
    }

    /**
     * Draws its text in the paint's link colour with no underline; its onClick does nothing.
     */
    protected static class NoLineClickSpan extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false); // 去除超链接的下划线
        }

        @Override
        public void onClick(View widget) {

        }

    }

    protected class PhoneClickSpan extends ClickableSpan {
        String text;

        public PhoneClickSpan(String text) {
            this.text = text;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Overrides without calling super, so only the colour is set here; the underline comes
            // from the separate UnderlineSpan that setText adds over the same range.
            ds.setColor(context.getResources().getColor(R.color.msg_notice_special));
        }

        @Override
        public void onClick(View widget) {
            showPhoneInfoDailog(text);
        }
    }

    protected class WebClickSpan extends ClickableSpan {
        String text;

        public WebClickSpan(String text) {
            this.text = text;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(context.getResources().getColor(R.color.msg_notice_special));
        }

        @Override
        public void onClick(View widget) {
            AppLauncher.getInstance().openUrl(context, text);
        }
    }

    /**
     * 显示号码的联系人信息
     *
     * @param phoneNum
     */
    protected void showPhoneInfoDailog(final String phoneNum) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("");
        String[] str = {context.getString(R.string.dialog_phone_call), context.getString(R.string.dialog_phone_save)};
        // 指定下拉列表的显示数据
        builder.setItems(str, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int pos) {
                // Index 0 is the call entry and 1 the save entry, matching the order of str; the
                // contact is added with an empty name.
                if (pos == 0) {
                    CommUtil.call(context, phoneNum);
                } else if (pos == 1) {
                    CommUtil.addContact(context, "", phoneNum);
                }
            }
        });
        AlertDialog dialog = builder.create();
        // Back press and a touch outside both close the dialog without running either action.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

}
