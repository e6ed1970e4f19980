/*
 * Builds and caches the panel items for a chat input toolbar. getViewList clears the cache and, by
 * the module type in the activity info, adds an emoji panel and an app panel, each created by
 * reflection from its class, initialised with the activity's config map and wired to the stored
 * listeners and callback. The constructor must set rootView before the layout-id overload of
 * addItemView runs, and setITBActivityInfo should come before getViewList so that the module type
 * and config apply.
 */
package com.dorlaria.chat.keyboard.manager;

import android.text.TextUtils;
import android.view.View;

import com.dorlaria.R;
import com.dorlaria.chat.interfaces.IITBActionClickListener;
import com.dorlaria.chat.interfaces.IITBAddMsgListener;
import com.dorlaria.chat.interfaces.ITBPanelActionCallback;
import com.dorlaria.chat.keyboard.bean.ITBActivityInfo;
import com.dorlaria.chat.keyboard.bean.ITBViewConfigItem;
import com.dorlaria.chat.keyboard.interfaces.IITBConfigItem;
import com.dorlaria.chat.keyboard.interfaces.IITBToolBarManager;
import com.dorlaria.chat.keyboard.interfaces.IITBViewItemDetail;
import com.dorlaria.chat.keyboard.weight.ITBPageAppPanel;
import com.dorlaria.chat.keyboard.weight.ITBPageEmojiPanel;
import com.dorlaria.chat.keyboard.weight.ITBPanelLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ITBManager implements IITBToolBarManager {

    protected View rootView ;
    /**
     * Cache of created items, emptied and refilled by getViewList; each item's key comes from its
     * size.
     */
    private List<IITBConfigItem> itemConfig = new  ArrayList <IITBConfigItem> (); ///生成的Cache 缓存
    protected View editView ; //输入控件

    protected ITBActivityInfo iTBActivityInfo ;
    /**
     * Kept so that items created later receive the same listener; the setters also push it to
     * items already cached.
     */
    IITBAddMsgListener mIITBAddMsgListener ;//创建的监听
    IITBActionClickListener mIITBActionClickListener ;

    ITBPanelActionCallback panelActionCallback;

    public ITBManager(ITBPanelLayout root, View edit, ITBPanelActionCallback panelActionCallback) {
        this.editView = edit ;//将焦点附加到editText
        this.panelActionCallback = panelActionCallback;
        init(root);
    }

    /**
     * 用于从Manager生成新的ItemView
     */
    public interface AddItemListener{
        /**
         * 增加一个自定义的ItemView
         * @param clz 定义好的IITBViewItemDetail 的Class
         * @param v Class对应的view
         * @param mapParams 初始化要的参数
         */
        void addExeraItemView(Class clz , View v ,Map mapParams);
    }

    /**
     * Given to every item detail so a panel can add further items at runtime; the item joins the
     * cache, and only a root that is an ITBPanelLayout also shows it next to the input view.
     */
    private AddItemListener addItemListener =new AddItemListener() {
        @Override
        public void addExeraItemView(Class clz, View v, Map mapParams) {
            IITBConfigItem item=addItemView(clz,v,mapParams);
            if(rootView!=null&&rootView instanceof ITBPanelLayout){
                ((ITBPanelLayout) rootView).addItem((ITBViewConfigItem) item,editView);
            }
        }
    };

    /**
     * Returns the cache field itself, so later addItemView calls change the list the caller holds.
     * A null info or an empty module type falls back to the single-chat set, and an unknown type
     * such as "XYZ" leaves the list empty.
     */
    public List getViewList() {
        if(null==itemConfig) itemConfig =new  ArrayList <IITBConfigItem>  ()  ;
        itemConfig.clear();

        if(null!=iTBActivityInfo&&!TextUtils.isEmpty(iTBActivityInfo.getModuleType())){
            if(iTBActivityInfo.getModuleType().equals("SINGLE")){//单聊
              getDefauleSingleList();
            }else if(iTBActivityInfo.getModuleType().equals("GROUP")){//群聊
              getDefauleGroupList();
            }else if(iTBActivityInfo.getModuleType().equals("PUBLICNO")){//订阅号
              getDefauleSubscribeList();
            }
        }else{
            getDefauleSingleList();
        }
        return itemConfig;
    }
    /**
     * Adds the emoji panel on the smile button and the app panel on the add button, with keys 1
     * and 2 after a clear; the map is null when there is no activity info.
     */
    public void getDefauleSingleList(){//创建单聊的视图
        ///emoji panel
        int FUNCTION_EMOJI=R.id.img_inputtoolbar_smile;
        Map map=null;
        if(null!=iTBActivityInfo) {
            map = iTBActivityInfo.getConfig();
        }
        addItemView(ITBPageEmojiPanel.class,FUNCTION_EMOJI, map);
        ////app panel
        int FUNCTION_APP=R.id.img_inputtoolbar_add;
        if(null!=iTBActivityInfo)
            map =iTBActivityInfo.getConfig();
        addItemView(ITBPageAppPanel.class,FUNCTION_APP, map);
    }
    /**
     * Adds the same two panels as the single-chat list.
     */
    public void getDefauleSubscribeList(){
        ///emoji panel
        int FUNCTION_EMOJI=R.id.img_inputtoolbar_smile;
        Map map=null;
        if(null!=iTBActivityInfo) {
                map = iTBActivityInfo.getConfig();
        }
         addItemView(ITBPageEmojiPanel.class,FUNCTION_EMOJI, map);
        ////app panel
        int FUNCTION_APP=R.id.img_inputtoolbar_add;
        if(null!=iTBActivityInfo)
            map =iTBActivityInfo.getConfig();
        addItemView(ITBPageAppPanel.class,FUNCTION_APP, map);
    }
    /**
     * Adds the same two panels as the single-chat list.
     */
    public void getDefauleGroupList(){
        /////emoji panel
        int FUNCTION_EMOJI=R.id.img_inputtoolbar_smile;
        Map map=null;
        if(null!=iTBActivityInfo) {
            map = iTBActivityInfo.getConfig();
        }
        addItemView(ITBPageEmojiPanel.class,FUNCTION_EMOJI, map);
        ////app panel
        int FUNCTION_APP=R.id.img_inputtoolbar_add;
        if(null!=iTBActivityInfo)
            map =iTBActivityInfo.getConfig();
        addItemView(ITBPageAppPanel.class,FUNCTION_APP, map);
    }

    public void init(View view) {
        this.rootView=view;
    }

    /**
     * Throws when the constructor has not yet set rootView; if the id is not found, findViewById
     * gives null and the other overload returns null without adding anything.
     */
    public IITBConfigItem addItemView(Class clz, int layout ,Map <String,Object> map) {
        if(rootView==null){
            throw new NullPointerException("the rootview is null");
        }
        return addItemView(clz,rootView.findViewById(layout),map);
    }

    @Override
    public IITBConfigItem addItemView(Class clz, View v, Map mapParams) {
        ITBViewConfigItem itemConfig=null;
        if(clz==null||v==null){
            return itemConfig;
        }
        if(this.itemConfig==null) this.itemConfig=new  ArrayList <IITBConfigItem> ();

        try {
            ///初始化面板视图
            itemConfig =new ITBViewConfigItem();
            //初始化面板实现类
            IITBViewItemDetail viewItemDetail=(IITBViewItemDetail)clz.newInstance();
            // init gets the map before any listener, callback or activity info has been set on the
            // new detail.
            viewItemDetail.init(mapParams);

            viewItemDetail.setAddItemListener(addItemListener);
            viewItemDetail.setITBPanelActionCallback(panelActionCallback);
            // The info is captured at creation; a later setITBActivityInfo does not reach items
            // that already exist.
            viewItemDetail.setITBActivityInfo(iTBActivityInfo);//传入配置信息
            viewItemDetail.setIITBMsgSendListener(mIITBAddMsgListener);
            viewItemDetail.setIITBActionClickListener(mIITBActionClickListener);

            itemConfig.setCacheItem(viewItemDetail);
            // One-based position: after a clear the first item gets 1 and the second gets 2.
            itemConfig.setKey(this.itemConfig.size()+1);
            itemConfig.setLayout(v);
            this.itemConfig.add(itemConfig);
        }catch (Exception e){
            e.printStackTrace();
        }
        return itemConfig;
    }

    /**
     * The cast holds for every entry added through addItemView, since each one is an
     * ITBViewConfigItem.
     */
    public void setIITBMsgSendListener(IITBAddMsgListener listener) {
        mIITBAddMsgListener=listener;
        if(itemConfig!=null&&itemConfig.size()>0){
            for(int i=0;i<itemConfig.size();i++){
                ((ITBViewConfigItem)itemConfig.get(i)).getCacheItem().setIITBMsgSendListener(listener);
            }
        }
    }

    public void setIITBActionClickListener(IITBActionClickListener listener) {
        mIITBActionClickListener=listener;
        if(itemConfig!=null&&itemConfig.size()>0){
            for(int i=0;i<itemConfig.size();i++){
                ((ITBViewConfigItem)itemConfig.get(i)).getCacheItem().setIITBActionClickListener(listener);
            }
        }
    }

    /**
     * Only items created afterwards and the next getViewList see the new info.
     */
    public void setITBActivityInfo(ITBActivityInfo activityInfo) {
        this.iTBActivityInfo=activityInfo;
    }

}
