/*
 * A search bar that starts collapsed and, on its first tap, reveals an editable field, focuses it
 * and toggles the soft keyboard. Pressing a send, done or search key, or a hardware Enter, passes
 * the trimmed text to the registered listener. A clear icon appears only while the field has text;
 * tapping it empties the field and notifies the listener through onClear. The listener is
 * optional, and each call into it is skipped when none is set.
 */
package com.dorlaria.contact.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.contact.utils.CommUtil;

public class PublicSearch extends LinearLayout implements View.OnClickListener {
    /**
     * the search view contains two parts , 1 is search button and search tip
     */
    private RelativeLayout rlSearch;
    /**
     * the main part:search area
     */
    private RelativeLayout rlSearchEdit;
    /**
     * the edit view for search for public-contact
     */
    private EditText editSearch;
    /**
     * the tip-view that shows the search tip for search-area
     */
    private TextView tvSearchTip;
    /**
     * clean the public search input text-view
     */
    private ImageView imgSearchClean;
    /**
     * the listener to handle the search action
     */
    private OnPubicSearchListener onPubicSearchListener;

    public PublicSearch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI(context);
    }

    /**
     * The shorter constructors pass down to the three-argument one, so initUI runs exactly once
     * whichever one is used.
     */
    public PublicSearch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublicSearch(Context context) {
        this(context, null);
    }

    /**
     * init the basic view of the searching area
     */
    private void initUI(Context context) {
        // The layout is inflated with no parent, so its root's layout_ attributes are not applied;
        // addView later gives it this LinearLayout's default params.
        View view = LayoutInflater.from(context).inflate(R.layout.public_search, null);
        rlSearch = (RelativeLayout) view.findViewById(R.id.rl_search);
        rlSearch.setOnClickListener(this);
        // editable source input view
        rlSearchEdit = (RelativeLayout) view.findViewById(R.id.rl_search_edit);
        editSearch = (EditText) view.findViewById(R.id.edit_search_public);
        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hardware Enter counts only on ACTION_DOWN, so one key press does not submit
                // twice on its up event.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null
                            && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                            && KeyEvent.ACTION_DOWN == event.getAction())) {
                    // The trimmed text is passed even when it is empty, so an empty search reaches
                    // the listener as "".
                    String searchContent = editSearch.getText().toString().trim();
                    if (onPubicSearchListener != null) {
                        onPubicSearchListener.onSearch(searchContent);
                    }
                    // Returning true consumes the action even when no listener is set.
                    return true;
                }

                return false;
            }
        });
        // clean input search content btn
        imgSearchClean = (ImageView) view.findViewById(R.id.img_search_clean);
        imgSearchClean.setOnClickListener(this);
        tvSearchTip = (TextView) view.findViewById(R.id.tv_search);



        addView(view);
    }

    @Override
    public void onClick(View v) {
        // Tapping the collapsed bar reveals the edit area once.
        if (v.getId() == R.id.rl_search) {
            if (rlSearchEdit != null) {
                rlSearchEdit.setVisibility(View.VISIBLE);
                // Removing the listener stops later taps on the bar from registering another
                // TextWatcher.
                rlSearch.setOnClickListener(null);
            }

            if (editSearch != null) {
                // request focus and show the soft keyboard
                editSearch.requestFocus();
                editSearch.setFocusable(true);
                editSearch.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String content = s.toString();
                        // Shows the clear icon only while the field holds text, so a field emptied
                        // by typing or by setText("") hides it again.
                        if (TextUtils.isEmpty(content)) {
                            imgSearchClean.setVisibility(View.GONE);
                        } else {
                            imgSearchClean.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
            CommUtil.toggleSoftInput(getContext());
        } else if (v.getId() == R.id.img_search_clean) {
            if (editSearch != null) {
                // Setting "" fires the watcher, which hides the clear icon before onClear runs.
                editSearch.setText("");
            }
            if (onPubicSearchListener != null) {
                onPubicSearchListener.onClear();
            }
        }
    }

    public void setOnPubicSearchListener(OnPubicSearchListener onPubicSearchListener) {
        this.onPubicSearchListener = onPubicSearchListener;
    }

    /**
     * interface for searching action happens
     */
    public interface OnPubicSearchListener {
        void onSearch(String content);

        void onClear();
    }

    /**
     * set the custom search tip
     */
    public void setSearchTip(String tip) {
        if (tvSearchTip != null) {
            tvSearchTip.setText(tip);
        }
    }

    /**
     * Empties the field without calling onClear, unlike the clear-icon tap.
     */
    public void clearEditSearch() {
        if (editSearch != null) {
            editSearch.setText("");
        }
    }
}
