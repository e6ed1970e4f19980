/*
 * Base screen for a paged list of records with a start and end date filter. onCreate builds a
 * PagesHelper, finds the views, sets a vertical layout with a scroll listener, builds a date-only
 * DateTimePicker, and finally creates the records list and RecordAdapter. The adapter lays rows
 * out as the date header, an optional subclass header, the records, and a trailing footer with a
 * progress view. Tapping a header date stores which end was tapped in curClick and opens the
 * picker. The chosen date updates that end if the order check passes, and every pick then clears
 * the list and resets paging. Scrolling to the last row while idle calls loadMore when pagesHelper
 * allows it.
 */
package com.dorlaria.wallet.activitys.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.platformtools.Log;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.utils.PagesHelper;
import com.dorlaria.widget.datetimepicker.datetimepicker.DateTimePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BaseRecordActivity extends BaseActivity {

    public static final String TAG = "BaseRecordActivity";

    public static final int TYPE_START_TIME = 1;
    public static final int TYPE_END_TIME = 2;

    protected ImageView mNoDataIv;
    protected FrameLayout mFrameContainer;

    /**
     * Created in bindData. The adapter holds this same list instance, so changes made here show in
     * the list once the adapter is notified.
     */
    protected List<Record> records;
    protected RecyclerView recordList;
    protected RecordAdapter mAdapter;
    protected PagesHelper pagesHelper;

    protected LinearLayout mStartLayout;
    protected LinearLayout mEndLayout;
    protected TextView mStartTv;
    protected TextView mEndTv;

    protected Calendar mStartCalendar;
    protected Calendar mEndCalendar;

    protected int curClick = TYPE_START_TIME;

    protected DateTimePicker timePicker;

    @Override
    protected void registerRequestHandler() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_record);

        // Created before anything else, because loadMore and clearPagesCache use it.
        pagesHelper = new PagesHelper();
        findViews();
        initViews();
        initDatePicker();
        // Runs last, so records and mAdapter stay null until onCreate finishes. The scroll
        // listener and onDateChoosed both dereference them.
        bindData();
    }

    public void findViews() {
        recordList = (RecyclerView) findViewById(R.id.recycler_view);
        mNoDataIv = (ImageView) findViewById(R.id.img_no_data);
        mFrameContainer = (FrameLayout) findViewById(R.id.frame_container);
    }

    public void initViews() {
        RecyclerView.LayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recordList.setLayoutManager(manager);
        // 添加滚动到底自动加载更多逻辑
        recordList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                Log.i(TAG, " lastVisible:" + lastVisible + " adapter.itemCount:" + mAdapter.getItemCount());
                // Fires only when scrolling settles with the footer, the last position, in view.
                // For example, 10 records with the date header and no custom header give 12 items,
                // so the footer is position 11.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisible == mAdapter.getItemCount() - 1) {
                    // 尝试加载更多
                    if (pagesHelper.canLoadMore()) {
                        loadMore();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    public void initDatePicker() {
        // The picker is attached to mFrameContainer, and time selection is turned off right after,
        // so only a date is picked.
        timePicker = DateTimePicker.newInstance(this, new DateTimePicker.OnDateTimeSetListener() {

            @Override
            public void onDateTimeSet(int year, int month, int day, int week, String str_week,
                                      int hour, int min) {
                // The week and time values from the picker are ignored; only year, month and day
                // are used.
                onDateChoosed(year, month, day);
            }
        }, this.mFrameContainer);
        timePicker.setTimeEnable(false);
    }

    public void loadMore() {
        // Passes the current record count to pagesHelper and shows the footer. setFooterVisible
        // also calls notifyDataSetChanged.
        pagesHelper.setPageBeginToNext(getDataSize());
        mAdapter.setFooterVisible(true);
    }

    public int getDataSize() {
        return records.size();
    }

    public void onDateChoosed(int year, int month, int day) {

        // Not zero-padded; month is 0-based as in Calendar.MONTH and shown 1-based.
        String time = year + "-" + (month + 1) + "-" + day;
        if (curClick == TYPE_START_TIME) {
            Calendar mStartTempCalendar = Calendar.getInstance();
            // clear() resets every field, so the calendar holds the very start of the chosen day
            // and comparisons ignore the current time of day.
            mStartTempCalendar.clear();
            mStartTempCalendar.set(Calendar.YEAR, year);
            mStartTempCalendar.set(Calendar.MONTH, month);
            mStartTempCalendar.set(Calendar.DAY_OF_MONTH, day);
            if (mEndCalendar != null) {
                // A start on the same day as the end is accepted, because after() is false for
                // equal instants.
                if (mStartTempCalendar.after(mEndCalendar)) {
                    Toast.makeText(this, "开始时间不能大于结束时间!", Toast.LENGTH_SHORT).show();
                } else {
                    mStartTv.setText(time);
                    mStartCalendar = mStartTempCalendar;
                }
            } else {
                mStartTv.setText(time);
                mStartCalendar = mStartTempCalendar;
            }
        } else if (curClick == TYPE_END_TIME) {
            Calendar mEndTempCalendar = Calendar.getInstance();
            mEndTempCalendar.clear();
            mEndTempCalendar.set(Calendar.YEAR, year);
            mEndTempCalendar.set(Calendar.MONTH, month);
            mEndTempCalendar.set(Calendar.DAY_OF_MONTH, day);
            if (mStartCalendar != null) {
                // An end on the same day as the start is accepted, because before() is false for
                // equal instants.
                if (mEndTempCalendar.before(mStartCalendar)) {
                    Toast.makeText(this, "结束时间不能小于开始时间!", Toast.LENGTH_SHORT).show();
                } else {
                    mEndTv.setText(time);
                    mEndCalendar = mEndTempCalendar;
                }
            } else {
                mEndTv.setText(time);
                mEndCalendar = mEndTempCalendar;
            }
        }
        // Runs even when the chosen date was rejected, so any pick empties the list and resets
        // paging.
        clearPagesCache();
    }

    public void clearPagesCache() {
        // Returns paging to a first-page state, with the page start at 0, no request pending, more
        // data allowed and the footer hidden. This base class starts no load itself.
        mNoDataIv.setVisibility(View.GONE);
        records.clear();
        mAdapter.notifyDataSetChanged();
        pagesHelper.setPageBegin(0);
        pagesHelper.requestFinished();
        pagesHelper.setNoMoreData(false);
        mAdapter.setFooterVisible(false);
    }

    public void bindData() {
        records = new ArrayList<>();
        mAdapter = new RecordAdapter(this, records);
        recordList.setAdapter(mAdapter);
    }

    /**
     * When hasCustomHeaderViewHolder returns true, this must return a holder, because
     * onCreateViewHolder hands it to the RecyclerView as is.
     */
    public RecyclerView.ViewHolder getHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    /**
     * Read once in the adapter constructor, so its answer is fixed for the adapter's life.
     */
    public boolean hasCustomHeaderViewHolder() {
        return false;
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {

    }

    /**
     * When true, the first column of each record row may wrap to three lines instead of one.
     */
    public boolean isShowAllContent() {
        return false;
    }

    /**
     * data holder, direct access
     */
    public static class Record {
        public String c1;
        public String c2;
        public String c3;
        public String c4;
        public Object extension;
    }

    public class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        static final int TYPE_HEADER = 1;
        static final int TYPE_NORMAL = 2;
        static final int TYPE_FOOTER = 3;
        static final int TYPE_CUSTOMER_HEADER = 4;

        private List<Record> datas;
        private LayoutInflater inflater;
        private boolean footerVisible;
        /**
         * Changing headerVisible does not notify the adapter, so the list only reflects the change
         * after a later notify.
         */
        private boolean headerVisible = true;
        private boolean hasCustomViewHolder = false;

        RecordAdapter(Context context, List<Record> datas) {
            this.inflater = LayoutInflater.from(context);
            this.datas = datas;
            // Calls the enclosing activity's hook, so the custom header row exists only if the
            // subclass answers true at construction time.
            this.hasCustomViewHolder = hasCustomHeaderViewHolder();
        }

        public void setFooterVisible(boolean visible) {
            footerVisible = visible;
            notifyDataSetChanged();
        }

        public void setHeaderVisible(boolean visible) {
            headerVisible = visible;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder holder;
            if (viewType == TYPE_NORMAL) {
                View v = inflater.inflate(R.layout.item_common_record, parent, false);
                holder = new RecordViewHolder(v);
            } else if (viewType == TYPE_FOOTER) {
                View v = inflater.inflate(R.layout.item_progress, parent, false);
                holder = new FooterViewHolder(v);
            } else if (viewType == TYPE_CUSTOMER_HEADER) {
                holder = getHeaderViewHolder(parent);
            } else {
                View v = inflater.inflate(R.layout.item_record_header, parent, false);
                holder = new HeaderRecordViewHolder(v);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (getItemViewType(position) == TYPE_HEADER) {
                HeaderRecordViewHolder headerViewHolder = (HeaderRecordViewHolder) holder;
                headerViewHolder.bindData();
            } else if (getItemViewType(position) == TYPE_FOOTER) {
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                // INVISIBLE rather than GONE keeps the footer row's height while the progress view
                // is hidden.
                footerViewHolder.progressContainer.setVisibility(!footerVisible ? View.INVISIBLE : View.VISIBLE);
            } else if (getItemViewType(position) == TYPE_CUSTOMER_HEADER) {
                onBindHeaderViewHolder(holder);
            } else {
                RecordViewHolder recordViewHolder = (RecordViewHolder) holder;
                // Skips the header rows to reach the record index. With both headers shown,
                // position 2 maps to record 0. With neither shown, position p maps to record p.
                Record data = datas.get(position - (headerVisible ? 1 : 0) - (hasCustomViewHolder ? 1 : 0));
                recordViewHolder.bindData(data);
                recordViewHolder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        }

        @Override
        public int getItemViewType(int position) {
            int viewType;
            // The footer check comes first, so with no records and no headers the single item at
            // position 0 is the footer. With only the date header shown, position 0 is the header
            // and position 1 is the footer.
            if (position == getItemCount() - 1) {
                viewType = TYPE_FOOTER;
            } else {
                if (headerVisible) {
                    switch (position) {
                        case 0:
                            viewType = TYPE_HEADER;
                            break;
                        case 1:
                            viewType = hasCustomViewHolder ? TYPE_CUSTOMER_HEADER : TYPE_NORMAL;
                            break;
                        default:
                            viewType = TYPE_NORMAL;
                    }
                } else {
                    switch (position) {
                        case 0:
                            viewType = hasCustomViewHolder ? TYPE_CUSTOMER_HEADER : TYPE_NORMAL;
                            break;
                        default:
                            viewType = TYPE_NORMAL;
                    }
                }
            }
            return viewType;
        }

        @Override
        public int getItemCount() {
            // Records plus footer plus optional headers. For example, 5 records with the date
            // header and no custom header give 7 items.
            return datas.size() + 1 + (headerVisible ? 1 : 0) + (hasCustomViewHolder ? 1 : 0);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout progressContainer;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progressContainer = (LinearLayout) itemView.findViewById(R.id.progress_container);
        }
    }

    public class HeaderRecordViewHolder extends RecyclerView.ViewHolder {

        public HeaderRecordViewHolder(View itemView) {
            super(itemView);
            // Each new header holder reassigns the activity's date fields, so they point at the
            // most recently created header row.
            initViews();
        }

        public void initViews() {

            // These fields stay null until the adapter creates the header. onDateChoosed uses
            // mStartTv and mEndTv, but the picker opens only from this header, so the header
            // exists by then.
            mStartLayout = (LinearLayout) itemView.findViewById(R.id.linear_start_time);
            mEndLayout = (LinearLayout) itemView.findViewById(R.id.linear_end_time);
            mStartTv = (TextView) itemView.findViewById(R.id.txt_check_start_time);
            mEndTv = (TextView) itemView.findViewById(R.id.txt_check_end_time);
        }

        public void bindData() {

            mStartLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One shared picker serves both ends; curClick tells onDateChoosed which end
                    // to update.
                    curClick = TYPE_START_TIME;
                    timePicker.show();
                }
            });
            mEndLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    curClick = TYPE_END_TIME;
                    timePicker.show();
                }
            });
        }
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {

        TextView column1;
        TextView column2;
        TextView column3;
        TextView column4;

        public RecordViewHolder(View itemView) {
            super(itemView);
            findViews(itemView);
        }

        public void findViews(View itemView) {
            column1 = (TextView) itemView.findViewById(R.id.txt_main);
            column2 = (TextView) itemView.findViewById(R.id.txt_sub);
            column3 = (TextView) itemView.findViewById(R.id.txt_right);
            column4 = (TextView) itemView.findViewById(R.id.txt_right_sub);
        }

        public void bindData(Record data) {
            if(isShowAllContent()) {
                column1.setSingleLine(false);
                column1.setMaxLines(3);
            }
            column1.setText(data.c1);
            column2.setText(data.c2);
            column3.setText(data.c3);
            column4.setText(data.c4);
        }
    }
}
