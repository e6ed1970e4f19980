/*
 * Holds the display data for one main-screen tab: the fragment it shows, a pair of image resource
 * ids, a text resource id and a pair of text colors. In each pair, the constructor puts the
 * normal-state value at index 0 and the selected-state value at index 1.
 */
package com.dorlaria.sie.bean;

import com.dorlaria.contact.fragment.BaseMainFragment;

public class MainTabBean {

    private BaseMainFragment fragment;
    //针对每个Tab的两种状态，加载对应的图片
    private int[] imgRes = new int[2];
    private int txtRes;
    //颜色
    private int[] txtResColor = new int[2];

    public MainTabBean(int imgResNol, int imgResSel, int txtRes, int txtResColorNor, int txtResColorSel, BaseMainFragment fragment) {
        this.imgRes[0] = imgResNol;
        this.imgRes[1] = imgResSel;
        this.txtRes = txtRes;
        this.txtResColor[0] = txtResColorNor;
        this.txtResColor[1] = txtResColorSel;
        this.fragment = fragment;
    }

    /**
     * Returns the stored array itself, so a caller that writes into it changes this tab's images.
     */
    public int[] getImgRes() {
        return imgRes;
    }

    public void setImgRes(int[] imgRes) {
        this.imgRes = imgRes;
    }

    public BaseMainFragment getFragment() {
        return fragment;
    }

    public void setFragment(BaseMainFragment fragment) {
        this.fragment = fragment;
    }

    public int getTxtRes() {
        return txtRes;
    }

    public void setTxtRes(int txtRes) {
        this.txtRes = txtRes;
    }

    public int[] getTxtResColor() {
        return txtResColor;
    }

    public void setTxtResColor(int[] txtResColor) {
        this.txtResColor = txtResColor;
    }
}
