/*
 * Shows an employee's positions as a vertical stack of department cards. getInstance puts the
 * position list in the argument bundle, onCreate reads it back, and initUI inflates one card per
 * entry into the departments container. Card styles cycle through three colour and background
 * pairs. The work-number label is filled from the entries themselves, so the last entry with a
 * non-empty employee number decides what it shows.
 */
package com.dorlaria.contact.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpEmployeePositionV;

import java.io.Serializable;
import java.util.List;

/**
 * 员工详情 - 单位信息模块
 */
public class EmployeeCompanyFragment extends BaseFragment {

    /**
     * Null until onCreate reads the arguments, and stays null when no bundle or no list was
     * passed; initUI then adds no cards.
     */
    private List<MpEmployeePositionV> employeePositions;
    private TextView tvWorkNum;
    /**
     * Parallel to depBg and indexed by i % length, so with three entries cards 0, 3 and 6 share a
     * style; card 4 takes index 4 % 3 = 1.
     */
    private int[] depColors = new int[]{R.color.dept_color1, R.color.dept_color2, R.color.dept_color3};
    private int[] depBg = new int[]{R.drawable.gradient_dpt1, R.drawable.gradient_dpt2, R.drawable.gradient_dpt3};

    public EmployeeCompanyFragment() {
    }

    public static EmployeeCompanyFragment getInstance(List<MpEmployeePositionV> employeePositions) {
        EmployeeCompanyFragment fragment = new EmployeeCompanyFragment();
        Bundle bundle = new Bundle();
        // The list must be a Serializable implementation such as ArrayList, otherwise this cast
        // throws ClassCastException.
        bundle.putSerializable("employeePositions", (Serializable) employeePositions);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls getActivity, so the fragment must already be attached when onCreate runs.
        getActivity().setTheme(R.style.ActionSheetStyleIOS7);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Unchecked cast back to the list that getInstance stored under the same key.
            employeePositions = (List<MpEmployeePositionV>) bundle.getSerializable("employeePositions");
        }
    }

    @Override
    protected void registerRequestHandler() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_employee_company, container, false);
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        // Looked up before the empty check, so the label keeps its layout text when there are no
        // positions.
        tvWorkNum = (TextView) view.findViewById(R.id.tv_work_num);
        if (employeePositions == null || employeePositions.size() <= 0) {
            return;
        }
        LinearLayout llDepartments = (LinearLayout) view.findViewById(R.id.ll_departments);
        for (int i = 0; i < employeePositions.size(); i++) {
            View depView = View.inflate(getActivity(), R.layout.item_employee_company_department, null);
            TextView tvBegin = (TextView) depView.findViewById(R.id.tv_begin);
            RelativeLayout rlContent = (RelativeLayout) depView.findViewById(R.id.rl_content);
            TextView tvDepName = (TextView) depView.findViewById(R.id.tv_dep_name);
            TextView tvDepNum = (TextView) depView.findViewById(R.id.tv_dep_num);
            TextView tvPosName = (TextView) depView.findViewById(R.id.tv_pos_name);
            TextView tvPosNum = (TextView) depView.findViewById(R.id.tv_pos_num);
            // The modulo keeps any number of positions inside the three-entry style arrays.
            tvBegin.setBackgroundColor(getResources().getColor(depColors[i % depColors.length]));
            rlContent.setBackgroundDrawable(getResources().getDrawable(depBg[i % depBg.length]));
            MpEmployeePositionV empv = employeePositions.get(i);
            // A null entry still gets a styled card and is still added below, but its labels keep
            // their layout text.
            if (null != empv) {
                // Each non-empty number overwrites the previous one: entries "100", "", "200"
                // leave "200" shown.
                if (!TextUtils.isEmpty(empv.employeeNo)) {
                    tvWorkNum.setText(empv.employeeNo);
                }
                tvDepName.setText(TextUtils.isEmpty(empv.deptName) ? "" : empv.deptName);
                tvPosName.setText(TextUtils.isEmpty(empv.positionName) ? "" : empv.positionName);
                // The first card is formatted with an empty argument; later cards get their
                // 1-based position, so the second card gets 2.
                if (i == 0) {
                    tvDepNum.setText(getString(R.string.dep_num, ""));
                    tvPosNum.setText(getString(R.string.postion_num, ""));
                } else {
                    tvDepNum.setText(getString(R.string.dep_num, (i + 1)));
                    tvPosNum.setText(getString(R.string.postion_num, (i + 1)));
                }
            }
            llDepartments.addView(depView);
        }

    }
}
