/*
 * Shows the label editing screen from the activity_channeledit layout, titled with label_title.
 * initUI only looks up the two grids and the confirm button; no adapters or click handlers are
 * attached here.
 */
package com.dorlaria.mine;

import android.os.Bundle;
import android.widget.Button;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.widget.GridViewInScrollView;

public class LabelActivity extends BaseActivity{
    private Button mBtnConfirm;
    private GridViewInScrollView mGridView1;
    private GridViewInScrollView mGridView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channeledit);
        initUI();
    }

    @Override
    protected void createCenterTitle() {
        super.createCenterTitle(getString(R.string.label_title));
    }

    @Override
    protected void registerRequestHandler() {

    }

    private void initUI(){
        mGridView1 = (GridViewInScrollView) findViewById(R.id.gridview1);
        mGridView2 = (GridViewInScrollView) findViewById(R.id.gridview2);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
    }
}
