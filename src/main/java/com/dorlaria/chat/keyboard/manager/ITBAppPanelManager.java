/*
 * Builds and keeps the list of app entries for a chat input panel. getAppList reads the beans for
 * the activity info's module type from an XML source. It creates each bean's class by reflection
 * through getAppTypeDetail and caches the resulting detail objects in listAppDetail. That cache is
 * what onActivityResult and both listener setters walk, forwarding results and listeners to each
 * cached detail. Listeners set before getAppList reach new details when they are created;
 * listeners set afterward reach them through the setters.
 */
package com.dorlaria.chat.keyboard.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dorlaria.chat.bean.ChatConfigParams;
import com.dorlaria.chat.interfaces.IITBActionClickListener;
import com.dorlaria.chat.interfaces.IITBAddMsgListener;
import com.dorlaria.chat.keyboard.bean.ITBActivityInfo;
import com.dorlaria.chat.keyboard.bean.ITBAppBean;
import com.dorlaria.chat.keyboard.bean.ITBAppViewConfigItem;
import com.dorlaria.chat.keyboard.interfaces.IITBAppDetail;
import com.dorlaria.chat.util.ITBAppTypePullUtil;
import com.dorlaria.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ITBAppPanelManager {
    protected List<ITBAppBean> listAppBean = new ArrayList<>();//存储ITBAppBean
    protected List<ITBAppViewConfigItem> listAppDetail = new ArrayList<>();//存储ITBAppViewConfigItem
    protected IITBAddMsgListener iITBMsgSendListener;//实现发送消息回调接口
    protected IITBActionClickListener iITBActionClickListener;
    protected Context mContext;
    protected ITBActivityInfo mITBActivityInfo;

    public ITBAppPanelManager(Context con, ITBActivityInfo info) {
        mContext = con;
        mITBActivityInfo = info;
    }

    /**
     * Returns null when there is no activity info, its module type is empty, or no beans are
     * found. Otherwise it returns the cache list itself rather than a copy, so a caller's changes
     * affect what onActivityResult and the setters see.
     */
    public List<ITBAppViewConfigItem> getAppList(){
        List<ITBAppViewConfigItem> list = null;
        if(mITBActivityInfo != null && !TextUtils.isEmpty(mITBActivityInfo.getModuleType())){
            ITBAppTypePullUtil itbAppTypePullUtil = new ITBAppTypePullUtil();
            //根据APP通道类型查找对应的app列表
            listAppBean = itbAppTypePullUtil.getMsgTypeDataFromXml(mContext, "itb_app_type", mITBActivityInfo.getModuleType());
            if(listAppBean != null && listAppBean.size() != 0){
                // Starts a new cache on each call, so entries from an earlier build are dropped.
                // getAppTypeDetail dedups against this list while it fills.
                listAppDetail = new ArrayList<>();
                for (int i = 0; i < listAppBean.size(); i++) {
                    ITBAppBean bean = listAppBean.get(i);
                    ITBAppViewConfigItem item = new ITBAppViewConfigItem();
                    // The bean type is passed as type and the title as name, so duplicate removal
                    // below is keyed on the type.
                    IITBAppDetail detail = getAppTypeDetail(bean.getType(), bean.getClassName()
                            , bean.getIcon(), bean.getTitle(), bean.getConfigParams(), iITBMsgSendListener,iITBActionClickListener);
                    // Beans whose detail could not be created are left out, so the result can be
                    // shorter than listAppBean. This happens when a field is null or the class
                    // fails to load or cast.
                    if (detail != null) {
                        item.setAppBean(bean);
                        item.setType(bean.getType());
                        item.setCacheItem(detail);
                        listAppDetail.add(item);
                    }
                }
                list = listAppDetail;
            }
        }
        return list;
    }

    /**
     * 根据参数获取业务对象
     *
     * @param type        类型
     * @param clzName     类路径
     * @param drawable    图标
     * @param name        名称
     * @param configParams 配置参数
     */
    public IITBAppDetail getAppTypeDetail(String type, String clzName, Drawable drawable, String name, List<ChatConfigParams> configParams, IITBAddMsgListener addMsgListener,IITBActionClickListener actionClickListener) {
        IITBAppDetail detail = null;
        // Returns null when clzName, type, drawable or name is null.
        if (clzName != null && type != null && drawable != null && name != null) {
            //对已经初始化的对象做去重处理
            for (int j = 0; j < listAppDetail.size(); j++) {
                if (listAppDetail.get(j).getType().equals(type)) {
                    listAppDetail.remove(j);
                    j--;
                }
            }
            try {
                // The class needs an accessible no-argument constructor and must implement
                // IITBAppDetail; otherwise the exception is caught below and detail stays null.
                Class<?> clz = Class.forName(clzName);
                detail = (IITBAppDetail) clz.newInstance();
                detail.init(mContext, configParams);//初始化组建数据
                detail.sendMsgListener(addMsgListener);
                detail.setIITBActionClickListener(actionClickListener);
                detail.setITBActivityInfo(mITBActivityInfo);
            } catch (Exception e) {
                LogUtils.e("ITBAppPanelManager.getAppTypeDetail.params clzName(" + clzName + ") is not found ");
                e.printStackTrace();
            }
        } else {
            LogUtils.e("ITBAppPanelManager.getAppTypeDetail is null");
        }
        return detail;
    }

    /**
     * 处理Activity回传的事件
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the same result to each cached detail in list order, skipping entries without a
        // detail.
        if (listAppDetail != null && listAppDetail.size() > 0) {
            for(int i = 0; i < listAppDetail.size(); i ++){
                IITBAppDetail detail = listAppDetail.get(i).getCacheItem();
                if(detail != null)
                    detail.onActivityResult(requestCode,resultCode,data);
            }
        }
    }

    public void setIITBMsgSendListener(IITBAddMsgListener listener){
        // Stores the listener for details created by later getAppList calls, then pushes it to the
        // ones already cached.
        this.iITBMsgSendListener = listener;
        if (listAppDetail != null && listAppDetail.size() > 0) {
            for(int i = 0; i < listAppDetail.size(); i ++){
                IITBAppDetail detail = listAppDetail.get(i).getCacheItem();
                if(detail != null) {
                    detail.sendMsgListener(listener);
                }
            }
        }
    }

    public void setIITBActionClickListener(IITBActionClickListener listener){
        // Same pattern as the message listener: stored for future details, then applied to the
        // cached ones.
        this.iITBActionClickListener = listener;
        if (listAppDetail != null && listAppDetail.size() > 0) {
            for(int i = 0; i < listAppDetail.size(); i ++){
                IITBAppDetail detail = listAppDetail.get(i).getCacheItem();
                if(detail != null) {
                    detail.setIITBActionClickListener(listener);
                }
            }
        }
    }
}
