/*
 * Answers two web-page requests with data the app holds: a JSON profile of the current user with
 * the organisations and employee records from the local database, and the stored session values.
 * Both actions reply through the callback context that execute stores, and onDestroy clears it.
 */
package com.dorlaria.appshop.plugin;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpEmployeeUserV;
import com.dorlaria.beans.gen.MpOrgs;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsersInfoPlugin extends CordovaPlugin {
	public static final String PLUGIN_ACTION_GET_USER_INFO = "getUsersInfo";
	public static final String PLUGIN_ACTION_GET_VESSIONID = "getVessionid";
	protected CallbackContext callbackContext = null;

	@Override
	public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) {
		// Actions are matched case-sensitively; any other name returns false without answering the
		// callback.
		this.callbackContext = callbackContext;
		if(action.equals(PLUGIN_ACTION_GET_USER_INFO)) {
			getUsersInfo();
		}else if(action.equals(PLUGIN_ACTION_GET_VESSIONID)){
			getVessionId();
		}else{
			return false;
		}
		return true;
	}
	
	public void getUsersInfo(){
		
		final MpUsers user =BaseApp.getInstance().getCurrentUser();
		try {
			if(user!=null){
		            // Dates in the user and organisation objects are written as yyyy-MM-dd
		            // HH:mm:ss text.
		            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		            JSONObject jo =	new JSONObject(gson.toJson(user));
		            // The password, wechatNo and telNo fields are dropped before the object is
		            // returned.
		            jo.remove("password");
		            jo.remove("wechatNo");
		            jo.remove("telNo");
		            long orgsId = BaseApp.getInstance().getCurrentUserOrgId();
		            List<MpOrgs> list = DAOUtils.queryForAll(MpOrgs.class);
		            List<MpOrgs> emp = DAOUtils.queryForAll(MpEmployeeUserV.class);
		            // currentOrg is chosen in one of three ways. A null list gives an empty object
		            // and an empty orgs array. A non-zero current org id selects the matching org
		            // and falls back to the first one. An id of 0 takes the first. With orgs 3 and
		            // 7, id 7 picks org 7 and id 9 picks org 3.
		            if(list==null){
		            	 list = new ArrayList<MpOrgs>();
		            	 jo.put("currentOrg", new JSONObject());
		            }else if(orgsId!=0){
		            	boolean isExist = false;
		            	for(MpOrgs org:list){
		            		if(orgsId==org.orgId){
		            			jo.put("currentOrg", new JSONObject(gson.toJson(org)));
		            			isExist = true;
		            			break;
		            		}
		            	}
		            	if(!isExist){
		            		jo.put("currentOrg", new JSONObject(gson.toJson(list.get(0))));
		            	}
		            }else{
		            	MpOrgs orgs = list.get(0);
		            	jo.put("currentOrg", new JSONObject(gson.toJson(orgs)));
		            }
		            jo.put("orgs", new JSONArray(gson.toJson(list)));
		            // The emp key is left out entirely when that query returns null.
		            if(emp!=null){
		            	jo.put("emp", new JSONArray(gson.toJson(emp)));
		            }
					PluginResult result = new PluginResult(PluginResult.Status.OK,jo);
					callbackContext.sendPluginResult(result);
					callbackContext.success(jo);
				}else{
					callbackContext.error("No current user");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				callbackContext.error(e.getMessage());
		}
	}
	
	@Override
	public void onDestroy() {
		callbackContext = null;
		super.onDestroy();
	}
	
	
	public void getVessionId(){
		try{
			JSONObject obj = new JSONObject();
			String vexpire = SharedPreferencesUtils.getString("vexpire", null);
			// The timeout and vessionid keys are added only when the stored values are non-empty,
			// while userID is always present.
			if(!TextUtils.isEmpty(vexpire)){
				obj.put("timeout", vexpire);
			}
			String vsessionid = SharedPreferencesUtils.getString("vsessionid", null);
			if(!TextUtils.isEmpty(vsessionid)){
				obj.put("vessionid", vsessionid);
			}
			obj.put("userID",BaseApp.getUserId_2());
			PluginResult result = new PluginResult(PluginResult.Status.OK,obj);
			callbackContext.sendPluginResult(result);
			callbackContext.success(obj);
		}catch(JSONException e){
			e.printStackTrace();
		}
		
	}
	
	
}
