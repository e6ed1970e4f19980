/*
 * Sends service-account requests (menu query, menu click response, app availability check) through
 * BaseApp.sendRequest and handles their results in EventBus subscribers, which then notify locally
 * registered listeners. The constructor registers the instance with the default EventBus, and each
 * subscriber runs on the main thread. Each subscriber takes Object, so it receives events of any
 * type and keeps only completion or error events whose request code is its own. Menu results are
 * saved and announced to menu-change listeners, menu-click results are shown as pushed messages or
 * trigger an unread sync, and availability results go to availability listeners.
 */
package com.dorlaria.chat.manager;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.beans.gen.MpServiceMenus;
import com.dorlaria.beans.gen.MpSvrMsgHis;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServiceNoManager{
    /**
     * Menu-change listeners, matched by identity and notified from last registered to first.
     */
    protected List<ServiceMenuChangeListener> serviceMenuChangeListenerList;

    /**
     * Availability listeners, asked from last registered to first until one returns true.
     */
    private List<CheckAppIsAvaiableListener> checkAppIsAvaiableListener;

    public ServiceNoManager(){
        // Guards against registering the same instance twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        serviceMenuChangeListenerList = new ArrayList<>();
        checkAppIsAvaiableListener = new ArrayList<>();
    }

    /**
     * 请求服务号菜单
     * 
     * @param serviceId
     * @param userId
     */
    public void queryMenus(long serviceId, long userId){
        // A zero service or user id sends nothing.
        if (serviceId == 0 || userId == 0){ return; }
        // Parameters go as alternating name and value entries.
        BaseApp.sendRequest(RequestEntryPoint.REQ_PUBLICNOREQUEST_QUERYMENUS, new Object[] { "userId", userId,
                "serviceId", serviceId });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQueryMenusEven(Object object){
        if (object instanceof RequestCompleteEvent){
            RequestCompleteEvent evt = (RequestCompleteEvent) object;
            if (evt.what == RequestEntryPoint.REQ_PUBLICNOREQUEST_QUERYMENUS){
                // The response is taken as a map; a null or empty one ends handling, otherwise its
                // "menus" list is saved before every menu listener is told.
                HashMap<String, Object> params = (HashMap<String, Object>) evt.response;
                if (params == null || params.size() <= 0){ return; }
                List<MpServiceMenus> menus = (List<MpServiceMenus>) params.get("menus");
                DbOperationUtils.saveServiceMenusByAppId(menus);
                broadcastServiceMenuChange();
            }
        }else if (object instanceof RequestErrorEvent){
            RequestErrorEvent errorEvent = (RequestErrorEvent) object;
            if (errorEvent.what == RequestEntryPoint.REQ_PUBLICNOREQUEST_QUERYMENUS){
                // On failure only errMsg on the event is filled in, with a no-network text for
                // NoConnectionError or a fallback when blank; this handler shows nothing.
                if (errorEvent != null && errorEvent.exception != null
                        && errorEvent.exception instanceof NoConnectionError){
                    errorEvent.errMsg = BaseApp.getInstance().getApplicationInstance()
                            .getString(R.string.request_nonetwork);
                }
                if (errorEvent.errMsg == null || errorEvent.errMsg.trim().equals("")){
                    errorEvent.errMsg = BaseApp.getInstance().getApplicationInstance()
                            .getString(R.string.request_error_allow_join_group);
                }
            }

        }
    }

    private boolean isServiceMenuChangeListenerRegisted(Object object){
        // A null or empty list is replaced with a fresh one and reported as not registered, so
        // register can add to it.
        if (serviceMenuChangeListenerList == null || serviceMenuChangeListenerList.size() == 0){
            serviceMenuChangeListenerList = new ArrayList<ServiceMenuChangeListener>();
            return false;
        }
        for (ServiceMenuChangeListener listener : serviceMenuChangeListenerList){
            // Identity, not equals, decides whether a listener is already present.
            if (listener == object){ return true; }
        }
        return false;
    }

    public void registerServiceMenuChangeListener(ServiceMenuChangeListener object){
        if (!isServiceMenuChangeListenerRegisted(object)){
            serviceMenuChangeListenerList.add(object);
        }
    }

    public void unregisterServiceMenuChangeListener(ServiceMenuChangeListener object){
        if (serviceMenuChangeListenerList == null || serviceMenuChangeListenerList.size() == 0){ return; }
        for (int i = 0; i < serviceMenuChangeListenerList.size(); i++){
            ServiceMenuChangeListener r = serviceMenuChangeListenerList.get(i);
            if (r == object){
                // Only the first identical entry is removed.
                serviceMenuChangeListenerList.remove(i);
                return;
            }
        }
    }

    public void broadcastServiceMenuChange(){
        if (serviceMenuChangeListenerList != null && serviceMenuChangeListenerList.size() > 0){
            // Walking from the last index down lets a listener unregister itself during its
            // callback without skipping the ones still to be called.
            for (int i = serviceMenuChangeListenerList.size() - 1; i >= 0; i--){
                ServiceMenuChangeListener listener = serviceMenuChangeListenerList.get(i);
                listener.onServiceMenuChange();
            }
        }
    }

    /**
     * 响应服务号菜单
     * 
     * @param menuId
     *            被点击的菜单id
     * @param userId
     */
    public void responseMenuAction(long menuId, long userId){
        if (menuId == 0 || userId == 0){ return; }
        BaseApp.sendRequest(RequestEntryPoint.REQ_PUBLICNOREQUEST_RESPONSEMENUACTION, new Object[] { "userId", userId,
                "menuId", menuId });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResponseMenuActionEven(Object object){
        if (object instanceof RequestCompleteEvent){
            RequestCompleteEvent evt = (RequestCompleteEvent) object;
            if (evt.what == RequestEntryPoint.REQ_PUBLICNOREQUEST_RESPONSEMENUACTION){
                HashMap<String, Object> params = (HashMap<String, Object>) evt.response;
                // An empty response falls back to syncUnreadMessage.
                if (params == null || params.size() <= 0){
                    VPIMClient.getInstance().syncUnreadMessage();
                    return;
                }
                // 显示消息
                MpSvrMsgHis his = (MpSvrMsgHis) params.get("msg");
                List<MpSvrMsgHis> list = null;
                if (his != null){
                    // A returned message is wrapped in a one-element list and dispatched like a
                    // pushed message; with no message, unread messages are synced instead.
                    list = new ArrayList<MpSvrMsgHis>();
                    list.add(his);
                    VPIMClient.getInstance().getPushMessageDispatcher().broadcastMessage(list);
                }else{
                    VPIMClient.getInstance().syncUnreadMessage();
                }
            }
        }else if (object instanceof RequestErrorEvent){
            RequestErrorEvent errorEvent = (RequestErrorEvent) object;
            if (errorEvent.what == RequestEntryPoint.REQ_PUBLICNOREQUEST_RESPONSEMENUACTION){
                if (errorEvent != null && errorEvent.exception != null
                        && errorEvent.exception instanceof NoConnectionError){
                    errorEvent.errMsg = BaseApp.getInstance().getApplicationInstance()
                            .getString(R.string.request_nonetwork);
                }
                if (errorEvent.errMsg == null || errorEvent.errMsg.trim().equals("")){
                    errorEvent.errMsg = BaseApp.getInstance().getApplicationInstance()
                            .getString(R.string.msg_service_menu_action_error);
                }
                // The error text is shown as a short toast, which this main-thread subscriber can
                // do directly.
                Toast.makeText(BaseApp.getInstance(), errorEvent.errMsg, Toast.LENGTH_SHORT).show();
            }

        }
    }

    public void broadcastAppAvaiableChange(long appId, boolean isAvaiable){
        if (checkAppIsAvaiableListener != null && checkAppIsAvaiableListener.size() > 0){
            // Listeners are asked newest first and the loop stops at the first that returns true;
            // e.g. with A then B registered, B is asked first and A is skipped if B returns true.
            for (int i = checkAppIsAvaiableListener.size() - 1; i >= 0; i--){
                CheckAppIsAvaiableListener s = checkAppIsAvaiableListener.get(i);
                if (s.onCheckAppAvaiable(appId, isAvaiable)) break;
            }
        }
    }

    private boolean isAppIsAvaiableListenerRegisted(Object object){
        // The list is created in the constructor and compared by identity here.
        for (CheckAppIsAvaiableListener listener : checkAppIsAvaiableListener){
            if (listener == object){ return true; }
        }
        return false;
    }

    public void registerAppIsAvaiableListener(CheckAppIsAvaiableListener object){
        if (!isAppIsAvaiableListenerRegisted(object)){
            checkAppIsAvaiableListener.add(object);
        }
    }

    public void unregisterAppIsAvaiableListener(CheckAppIsAvaiableListener object){
        for (int i = 0; i < checkAppIsAvaiableListener.size(); i++){
            if (checkAppIsAvaiableListener.get(i) == object){
                checkAppIsAvaiableListener.remove(i);
                break;
            }
        }
    }

    /**
     * Removes the first entry that is the very same object as the given group-change listener.
     */
    public void unregisterAppIsAvaiableListener(GroupManager.GroupChangeListener object){
        for (int i = 0; i < checkAppIsAvaiableListener.size(); i++){
            CheckAppIsAvaiableListener listener = checkAppIsAvaiableListener.get(i);
            if (listener == object){
                checkAppIsAvaiableListener.remove(i);
                break;
            }
        }
    }

    public void checkAppIsAvaiableWithListener(long userId, long appHisId){
        // Sent without zero checks, with a fixed module type and OS name.
        BaseApp.sendRequest(RequestEntryPoint.REQ_PUBLICNOREQUEST_APPISAVAIABLE, new Object[] { "userId", userId,
                "appHisId", appHisId, "moduleType", "PUBLICNO", "osName", "ANDROID" });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAppIsAvaiable(Object object){
        if (object instanceof RequestCompleteEvent){
            RequestCompleteEvent evt = (RequestCompleteEvent) object;
            if (evt.what == RequestEntryPoint.REQ_PUBLICNOREQUEST_APPISAVAIABLE){
                HashMap<String, Object> params = (HashMap<String, Object>) evt.response;
                if (params == null || params.size() <= 0){ return; }
                // Needs both a non-empty isAvaiable string and appInfo; listeners receive
                // appInfo's appId, not the appHisId that was sent.
                String isAvaiable = (String) params.get("isAvaiable");
                MpAppHisV appInfo = (MpAppHisV) params.get("appInfo");
                if (TextUtils.isEmpty(isAvaiable) || appInfo == null){ return; }
                // Case is ignored, and any value other than Y or N notifies nobody.
                if (isAvaiable.equalsIgnoreCase("N")){ // Y（可用），N（不可用）
                    broadcastAppAvaiableChange(appInfo.appId, false);
                }else if (isAvaiable.equalsIgnoreCase("Y")){
                    broadcastAppAvaiableChange(appInfo.appId, true);
                }
            }
        }else if (object instanceof RequestErrorEvent){
            RequestErrorEvent errorEvent = (RequestErrorEvent) object;
            if (errorEvent.what == RequestEntryPoint.REQ_PUBLICNOREQUEST_APPISAVAIABLE){
                if (errorEvent != null && errorEvent.exception != null
                        && errorEvent.exception instanceof NoConnectionError){
                    errorEvent.errMsg = BaseApp.getInstance().getApplicationInstance()
                            .getString(R.string.request_nonetwork);
                }
                // Same error-text fallback as the other handlers, using the generic request-error
                // string, and nothing is shown.
                if (errorEvent.errMsg == null || errorEvent.errMsg.trim().length() == 0){
                    errorEvent.errMsg = BaseApp.getInstance().getApplicationInstance()
                            .getString(R.string.request_error);
                }
            }

        }
    }

    /**
     * Called with no arguments after menus from a query response have been saved.
     */
    public interface ServiceMenuChangeListener{
        void onServiceMenuChange();
    }
    
    /**
     * Returning true stops the broadcast before it reaches listeners registered earlier.
     */
    public interface CheckAppIsAvaiableListener{
        boolean onCheckAppAvaiable(long appId, boolean isAvaiable);
    }
}
