/*
 * Routes JSON-encoded commands over the default EventBus: showToast packs a type and text into a
 * JSON string and posts it, and the single PluginsApi instance, registered when getInstance first
 * builds it, receives every posted String on the main thread, parses it and shows a toast for the
 * toast type. Posts made before getInstance has run once find no subscriber from this class.
 */
package com.dorlaria.atlas;

import android.widget.Toast;

import com.tencent.mm.sdk.platformtools.Log;
import com.dorlaria.app.BaseApp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginsApi {
    public static String EXTRA_TYPE = "extra_type";
    public static String EXTRA_CONTENT = "extra_content";
    public static final String TAG = "PluginsApi";
    public static final String TYPE_TOAST = "toast";
    private static PluginsApi api ;
    /**
     * Synchronized so that concurrent first calls create, and register, only one instance.
     */
    public static synchronized PluginsApi getInstance (){
        if (api == null){
            api = new PluginsApi();
        }
        return api;
    }
    private PluginsApi(){
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public  void handleEventRequest (String jsonStr){
        try{
            // Malformed text throws JSONException, which is caught below; the log line still runs
            // afterwards.
            JSONObject mJsonObject = new JSONObject(jsonStr);
            handleJsonControlle(mJsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
        Log.i(TAG, "收到广播内容:"+jsonStr);
    }
    public void handleJsonControlle(JSONObject jsonObject) throws JSONException{
        // Objects without extra_type, or with a type other than toast, are ignored; a missing
        // extra_content shows an empty toast.
        if (jsonObject.has(EXTRA_TYPE)){
            String type = jsonObject.getString(EXTRA_TYPE);
            String content = "";
            if (jsonObject.has(EXTRA_CONTENT)){
                content = jsonObject.getString(EXTRA_CONTENT);
            }
            if (TYPE_TOAST.equals(type)){
                Toast.makeText(BaseApp.getInstance(),content,Toast.LENGTH_SHORT).show();
            }
        }
    }
    public static void showToast(String content){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(EXTRA_TYPE,TYPE_TOAST);
            jsonObject.put(EXTRA_CONTENT,content);
            EventBus.getDefault().post(jsonObject.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }

    }
}
