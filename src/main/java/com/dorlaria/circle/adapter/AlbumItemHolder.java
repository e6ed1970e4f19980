/*
 * Base holder for album rows: it finds the views every row type shares and draws a two-part date
 * label. The label comes from TimeUtil.getCircleAlbumTimeFormat, whose result is split at "#" into
 * a month part and a day part. It is shown for the first row or where the date differs from
 * dateStr, which the adapter fills with the previous row's date just before calling
 * onBindItemViewHolder.
 */
package com.dorlaria.circle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.chat.util.TimeUtil;

public class AlbumItemHolder extends BaseHolder {
    public TextView text_time_month;
    public TextView text_time;
    public TextView text_content;
    public LinearLayout panel_date;
    public LinearLayout lyt_circle_album_item;
    public long chatId;
    public String clientId;
    /**
     * The adapter sets it before each bind to the date of the row above (null for the first row),
     * so a label shows only where the date differs from the row above.
     */
    String dateStr = null;

    public AlbumItemHolder(View itemView, Context context) {
        super(itemView, context);
        initView();
    }

    private void initView() {
        text_time = (TextView) itemView.findViewById(R.id.text_time);
        text_time_month = (TextView) itemView.findViewById(R.id.text_time_month);
        text_content = (TextView) itemView.findViewById(R.id.text_content);
        panel_date = (LinearLayout) itemView.findViewById(R.id.panel_date);
        lyt_circle_album_item = (LinearLayout) itemView.findViewById(R.id.lyt_circle_album_item);
    }

    /**
     * Any exception from formatting or splitting is logged and can leave the labels half set. For
     * example, a non-today value without "#" sets text_time to the whole string, then substring(0,
     * -1) throws before the month is written.
     */
    public void onBindItemViewHolder(AlbumItemHolder holder, MpCircleMsgHis his, int position) {
        try {
            String tempDateStr = TimeUtil.getCircleAlbumTimeFormat(his.sendDate);

            // A "today" date records dateStr and clears the label views.
            if (!TextUtils.isEmpty(tempDateStr) && context.getString(R.string.work_circle_today).equals(tempDateStr)) {
                dateStr = tempDateStr;
                holder.text_time_month.setText("");
                holder.text_time.setText("");
            } else if (position == 0) {
                dateStr = tempDateStr;
                holder.text_time_month.setVisibility(View.VISIBLE);
                holder.text_time.setVisibility(View.VISIBLE);
                // Example: for "3#15", text_time shows "15" and text_time_month shows "3" followed
                // by the work_circle_month string.
                holder.text_time.setText(dateStr.substring(dateStr.indexOf("#") + 1, dateStr.length()));
                holder.text_time_month.setText(dateStr.substring(0, dateStr.indexOf("#")) + context.getString(R.string.work_circle_month));
            } else if (!TextUtils.equals(dateStr, tempDateStr)) {
                dateStr = tempDateStr;
                holder.text_time_month.setVisibility(View.VISIBLE);
                holder.text_time.setVisibility(View.VISIBLE);
                holder.text_time.setText(dateStr.substring(dateStr.indexOf("#") + 1, dateStr.length()));
                holder.text_time_month.setText(dateStr.substring(0, dateStr.indexOf("#")) + context.getString(R.string.work_circle_month));
            } else {
                holder.text_time_month.setText("");
                holder.text_time.setText("");
            }
        } catch (Exception e) {
            Log.e("AlbumItemHolder", "bind date failed", e);
        }
    }

}
