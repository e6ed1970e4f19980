/*
 * Exposes native dialogs, pickers, toasts, masks and a snackbar to the web page, with each visual
 * piece drawn by H5Activity through the cast host activity. Requests that expect an answer store
 * their callback context in a shared field and pass this plugin as the listener. The later
 * listener callback (date, time, date-time, action sheet or dialog button) then formats the choice
 * as text or JSON and replies on whichever context was stored last. Toast, mask and snackbar leave
 * that field alone. Most actions read the first JSON object in args; toast and snackbar take plain
 * positional values.
 */
package com.dorlaria.appshop.plugin;

import android.support.design.widget.Snackbar;
import android.widget.Toast;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.dorlaria.appshop.H5Activity;
import com.dorlaria.widget.ActionSheet;
import com.dorlaria.widget.datetimepicker.datetimepicker.DateTimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WidgetPlugin extends  CordovaPlugin implements 
ActionSheet.ActionSheetListener, 
DatePickerDialog.OnDateSetListener,
TimePickerDialog.OnTimeSetListener,
H5Activity.DialogCallback,
DateTimePicker.OnDateTimeSetListener
{
	/**
	 * common prompt box
	 */
	public static final String PLUGIN_ACTION_YESNOCANCEL = "yesNoCancel";
	
	/**
	 *  dialog box
	 */
	public static final String PLUGIN_ACTION_DIALOG = "showDialog";
	
	/**
	 * info dialog
	 */
	public static final String PLUGIN_ACTION_INFO_DIALOG = "showInfo";
	
	/**
	 *  user input box
	 */
	public static final String PLUGIN_ACTION_INPUT_DIALOG = "showText";

	/**
	 * action sheet 
	 */
	public static final String PLUGIN_ACTION_ACTION_SHEET = "showSheet";
	
	/**
	 * toast
	 */
	public static final String PLUGIN_ACTION_TOAST = "toast";
	
	/**
	 * light masking
	 */
	public static final String PLUGIN_ACTION_MASK = "showMask";
	
	/**
	 *  hide masking layer
	 */
	
	public static final String PLUGIN_ACTION_HIDE_MASK = "hidMask";
	
	/**
	 *  pop-up notification bar
	 */
	
	public static final String PLUGIN_ACTION_SNAKBAR = "snakbar";
	
	/**
	 *  share
	 */
	
	public static final String PLUGIN_ACTION_SHARE = "share";
	
	/**
	 *  time picker
	 */
	public static final String PLUGIN_ACTION_PICKUP_TIME = "selectTime";
	
	/**
	 *  date Picker
	 */
	public static final String PLUGIN_ACTION_PICKUP_DATE = "selectDay";
	
	/**
	 * choose date and time
	 */
	public static final String PLUGIN_ACTION_PICKUP_DATE_TIME = "selectDayAndTime";
	
	/**
	 *multiple selection
	 */
	public static final String PLUGIN_ACTION_MULTI_LOV = "multiLov";
	/**
	 * single choice
	 */
	public static final String PLUGIN_ACTION_SINGLE_LOV = "singleLov";
	
	/**
	 * Shared by all listener callbacks; a new picker or dialog request replaces it, so only the
	 * latest such request receives the user's choice.
	 */
	CallbackContext callbackContext = null;

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) {

		boolean ret = false;
		try {
			// Only actions answered later by a listener keep their context here; showInfo does the
			// same inside its own branch when it opens a dialog.
			if(action.equalsIgnoreCase(PLUGIN_ACTION_PICKUP_DATE) || action.equalsIgnoreCase(PLUGIN_ACTION_PICKUP_TIME)
					|| action.equalsIgnoreCase(PLUGIN_ACTION_ACTION_SHEET) || action.equalsIgnoreCase(PLUGIN_ACTION_DIALOG)
					|| action.equalsIgnoreCase(PLUGIN_ACTION_INPUT_DIALOG) || action.equalsIgnoreCase(PLUGIN_ACTION_PICKUP_DATE_TIME))
				this.callbackContext = callbackContext;
			
			if(action.equalsIgnoreCase(PLUGIN_ACTION_PICKUP_DATE)){
				Date initDate = null;
				// A year bound the page does not give stays 0 and is passed unchanged to
				// H5Activity.
				int minYear=0,maxYear=0;
				if(args!=null && args.length()>0){
					JSONObject arg = args.getJSONObject(0);
					if(arg!=null){
						if(arg.has("initDate") && arg.getString("initDate")!=null ){
							SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd"); 
							try {
								// initDate must be yyyy-MM-dd; a parse failure is only printed and
								// leaves initDate null.
								initDate = df.parse(arg.getString("initDate"));
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
						if(arg.has("minYear") && arg.get("minYear")!=null)
							minYear= arg.getInt("minYear");
						if(arg.has("maxYear") && arg.get("maxYear")!=null)
							maxYear= arg.getInt("maxYear");
							
					}
				}
				this.pickupDate(initDate,minYear,maxYear);
			}else if(action.equalsIgnoreCase(PLUGIN_ACTION_PICKUP_TIME)){
				// Hour and minute default to 0 when absent.
				int hour = 0,minute = 0;
				//hour=:19,minute:23
				
				if(args!=null && args.length()>0){
					JSONObject arg = args.getJSONObject(0);
					if(arg!=null){
						if(arg.has("hour") && arg.get("hour")!=null)
							hour= arg.getInt("hour");
						if(arg.has("minute") && arg.get("minute")!=null)
							minute= arg.getInt("minute");
					}
				}
				this.pickupTime(hour, minute);
			}
			else if(action.equalsIgnoreCase(PLUGIN_ACTION_ACTION_SHEET)) {
				String[] buttons;
				String cancelButton = null;
				if(args.length()>0) {
					JSONObject json = args.getJSONObject(0);
					if(json.has("cancelButtonTitle"))
						cancelButton = json.getString("cancelButtonTitle");
					// An action sheet without items returns false and shows nothing;
					// cancelButtonTitle is optional and stays null when absent.
					if(json.has("items")) {
						JSONArray ja = json.getJSONArray("items");
						buttons = new String[ja.length()];
						for(int i=0; i<buttons.length; ++i)
							buttons[i] = ja.getString(i);
						this.actionSheet(cancelButton,buttons);					
					}
					else
						return false;
					
				}
			}else if(action.equalsIgnoreCase(PLUGIN_ACTION_TOAST)){
				// The toast text is the first positional argument, not a JSON object.
				this.toast(args.getString(0));
			}else if(action.equalsIgnoreCase(PLUGIN_ACTION_DIALOG)){
				
				// All four keys are required; a missing one throws JSONException, making execute
				// return false.
				JSONObject json = args.getJSONObject(0);
				String title = json.getString("title");
				String content = json.getString("content");
				String leftTitle = json.getString("leftButtonTitle");
				String rightTitle = json.getString("rightButtonTitle");
				this.showDialog(title,content,leftTitle,rightTitle);
			}else if(action.equalsIgnoreCase(PLUGIN_ACTION_INFO_DIALOG)){
				
					JSONObject json = args.getJSONObject(0);
					
					// When autoHideTime is present, the info is shown as a long toast of detail,
					// or of title when detail is absent; the autoHideTime value itself is not
					// read.
					if(json.has("autoHideTime")){
						String token = null;
						if(json.has("detail"))token = json.getString("detail");
						if(token==null && json.has("title")) token = json.getString("title");
						if(token==null) return false;
						
						this.toast(token);
					}else {
						// Without autoHideTime, title and detail are both needed for a one-button
						// dialog labelled with btnName or the platform OK text.
						if(json.has("title") && json.has("detail")){
							this.callbackContext = callbackContext;
							String title = json.getString("title");
							String content = json.getString("detail");
							showDialog(title, content, json.has("btnName")?json.getString("btnName"):cordova.getActivity().getResources().getString(android.R.string.ok), null);
						} else return false;
					}
				
			}else if(action.equalsIgnoreCase(PLUGIN_ACTION_INPUT_DIALOG)){
				
				// A missing title or detail becomes an empty string; the buttons use the platform
				// OK and Cancel texts.
				JSONObject json = args.getJSONObject(0);
				String title = "";
				if(json.has("title")){
					title = json.getString("title");
				}
				String content = "";
				if(json.has("detail")){
					content = json.getString("detail");
				}
				
				this.showInputDialog(title, content,
					cordova.getActivity().getResources().getString(android.R.string.ok),
					cordova.getActivity().getResources().getString(android.R.string.cancel));
				
			}
			else if(action.equalsIgnoreCase(PLUGIN_ACTION_MASK)){
				JSONObject json = args.getJSONObject(0);
				String title = json.getString("title");
				String content = json.getString("content");
				// Each of the three keys is required; a missing one throws and execute returns
				// false.
				boolean cancelable= json.getBoolean("cancelable");
				this.showMask(title,content,cancelable);
				
			}
			else if(action.equalsIgnoreCase(PLUGIN_ACTION_HIDE_MASK)){
				this.hideMask();
				
			}
			else if(action.equalsIgnoreCase(PLUGIN_ACTION_SNAKBAR)){
				String callback = null;
				// The callback name in the fourth position is optional; title, button text and an
				// integer duration must fill the first three.
				if(args.length()>=4){
					callback = args.getString(3);
				}
				this.showSnakbar(args.getString(0), args.getString(1), args.getInt(2), callback);
			}
			
			else if(action.equalsIgnoreCase(PLUGIN_ACTION_SINGLE_LOV)){
				
			}
			else if(action.equalsIgnoreCase(PLUGIN_ACTION_MULTI_LOV)){
				
			}
			else if(action.equalsIgnoreCase(PLUGIN_ACTION_YESNOCANCEL)){
				
			}
			
			else if(action.equalsIgnoreCase(PLUGIN_ACTION_PICKUP_DATE_TIME)){
				String initDate = null;
				if(args!=null && args.length()>0){
					JSONObject arg = args.getJSONObject(0);
					if(arg!=null){
						if(arg.has("initDate") && arg.getString("initDate")!=null ){
							try {
								// The date-time start value is passed on as raw text, without
								// parsing here.
								initDate=(arg.getString("initDate"));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
					}
				}
				this.pickupDateTime(initDate);
			}
			else if(action.equalsIgnoreCase(PLUGIN_ACTION_SHARE)){
				
			}
			ret = true;
		} catch (JSONException e) {
			ret = false;
		}
		return ret;
	}
	private void showSnakbar(String title,String button,int duration,String callback){
		H5Activity act = (H5Activity)cordova.getActivity();
		// Snackbar durations: -2 indefinite, -1 short, 0 long
		int r = Snackbar.LENGTH_INDEFINITE;
		// Any duration other than -2, -1 or 0, for example 5, keeps the LENGTH_INDEFINITE default.
		if(duration==-2) r=Snackbar.LENGTH_INDEFINITE;
		else if(duration==0) r= Snackbar.LENGTH_LONG;
		else if(duration==-1) r = Snackbar.LENGTH_SHORT;
		act.showSnakbar(title,button,r,callback);
	}
	/**
	 * hide masking layer
	 */
	private void hideMask(){
		H5Activity act = (H5Activity)cordova.getActivity();
		act.hideMask();
	}
	/**
	 *  display masking layer
	 * @param title
	 * @param content
	 * @param cancelable
	 */
	private void showMask(String title,String content,boolean cancelable){
		H5Activity act = (H5Activity)cordova.getActivity();
			// If either text is null, the mask is shown without title and content.
			if(content==null || title==null)
				act.showMask(cancelable);
			
			else act.showMask(title, content,cancelable);
		
	}
	
	
	private void showDialog(String title,String content,String leftButton,String rightButton){
		H5Activity act = (H5Activity)cordova.getActivity();
		// Passing this as the callback routes the button choice to onDialogButtonClick.
		act.showTipDialog(title,content,leftButton,rightButton,this);
	}
	private void showInputDialog(String title,String content,String leftButton,String rightButton){
		H5Activity act = (H5Activity)cordova.getActivity();
		act.showInputDialog(title,content,leftButton,rightButton,this);
	}
	private void pickupDateTime(String dateToken){
		H5Activity act = (H5Activity)cordova.getActivity();
		// The chosen value comes back through onDateTimeSet.
		act.pickupDateTime(dateToken,this);
	}
	/**
	 * time Picker
	 */
	private void pickupTime(int hour,int minute){
		H5Activity act = (H5Activity)cordova.getActivity();
		// The plugin is passed as the listener, so onTimeSet receives the choice.
		act.pickupTime(hour,minute,this);
	}
	/**
	 * date picker
	 */
	private void pickupDate(Date initDate,int minYear,int maxYear){
		H5Activity act = (H5Activity)cordova.getActivity();
		// The plugin is passed as the listener, so onDateSet receives the choice.
		act.pickupDate(initDate,minYear,maxYear,this);
	}
	private void toast(String token){
		
		Toast.makeText(cordova.getActivity(), token, Toast.LENGTH_LONG).show();
	}
	public void actionSheet( String cancelButton, String[] actions) {
		
		H5Activity act = (H5Activity)cordova.getActivity();
		// Choices come back through onOtherButtonClick or onDismiss.
		act.showActions(cancelButton,actions,this);
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
		// Dismissal reports "0" whether or not isCancel is set, which keeps 0 apart from any item
		// index.
		PluginResult plgResult = new PluginResult(PluginResult.Status.OK,"0");
		callbackContext.sendPluginResult(plgResult);
		callbackContext.success("0");
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Item indexes are shifted by one, so the first item reports "1" and 0 stays reserved for
		// dismissal.
		PluginResult plgResult = new PluginResult(PluginResult.Status.OK,""+(index+1));
		callbackContext.sendPluginResult(plgResult);
		callbackContext.success(""+(index+1));
	}

	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
		// Seconds are always zero; hour 9 and minute 5 give "09:05:00".
		String tk = String.format("%02d:%02d:00", hourOfDay,minute);
		
		PluginResult plgResult = new PluginResult(PluginResult.Status.OK,tk);
		callbackContext.sendPluginResult(plgResult);
		callbackContext.success(tk);
		
	}

	@Override
	public void onDateSet(DatePickerDialog datePickerDialog, int year,
			int monthOfYear, int dayOfMonth) {
		// The picker's month is zero-based, so monthOfYear 0 and day 7 print as 01 and 07.
		String tk = String.format("%d-%02d-%02d",year,monthOfYear+1,dayOfMonth);
		 
		PluginResult plgResult = new PluginResult(PluginResult.Status.OK,tk);
		callbackContext.sendPluginResult(plgResult);
		callbackContext.success(tk);
		
	}

	@Override
	public void onDateTimeSet(int year, int month, int day,int week, String str_week,
			int hourOfDay, int minute) {
		// week and str_week are not used; month gets the same +1 shift as in onDateSet.
		String tk = String.format("%d-%02d-%02d %02d:%02d:00",year,month + 1,day,hourOfDay,minute);
		
		PluginResult plgResult = new PluginResult(PluginResult.Status.OK,tk);
		callbackContext.sendPluginResult(plgResult);
		callbackContext.success(tk);
		
	}
	@Override
	public void onDialogButtonClick(int index, String value) {
		try{
			// The reply object carries the button index and the text value passed with it; errors
			// while building it are only printed.
			JSONObject json = new JSONObject();
			json.put("index",index );
			json.put("text", value);
			PluginResult plgResult = new PluginResult(PluginResult.Status.OK,json);
			callbackContext.sendPluginResult(plgResult);
			callbackContext.success(json);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
}
