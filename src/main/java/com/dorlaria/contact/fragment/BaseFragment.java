/*
 * Base fragment that subscribes to the default EventBus in onCreate and unsubscribes in onDestroy,
 * routing request completion and error events to subclass methods chosen by name through
 * reflection. Subclasses fill requestCompleteListener and requestErrorListener in
 * registerRequestHandler, keyed by the event's what code. A string-keyed attribute map supplies
 * resource ids and flags for toolbar styling, read by initToolbar and createCenterTitle. It also
 * owns a reusable loading dialog shown by showMask and dismissed by hideMask and onDestroy.
 */
package com.dorlaria.contact.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.msg.IPushReceiver;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment implements IPushReceiver{
	/**
	 * Defaults are put here by obitainFragmentAttributes during onCreate, overwriting any value
	 * set under the same key before that.
	 */
	protected HashMap<String, Object> fragmentAttrubites = new HashMap<String, Object>();

	protected Toolbar headerToolbar;
	protected TextView txtTitle;
	protected Dialog dlgLoadingMask;
	protected View maskView;
	
	protected boolean isVisible;
	protected boolean isPrepared;

	/**
	 * Maps a request's what code to the name of a method taking one HashMap, called when that
	 * request completes.
	 */
	protected HashMap<Integer, String> requestCompleteListener = new HashMap<Integer, String>();
	/**
	 * Maps a request's what code to the name of a method taking one RequestErrorEvent.
	 */
	protected HashMap<Integer, String> requestErrorListener = new HashMap<Integer, String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// The handler maps are filled before any event can be dispatched, which happens on the
		// main thread after onCreate returns.
		registerRequestHandler();
		obitainFragmentAttributes();
	}

	/**
	 * Subscribed to Object, so every event posted to the default bus arrives here; all but the two
	 * request event types are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Object object) {
		if(object instanceof RequestCompleteEvent){
			RequestCompleteEvent evt = (RequestCompleteEvent) object;
			String mName = requestCompleteListener.get(evt.what);
			if(mName!=null){
				@SuppressWarnings("unchecked")
				HashMap<String, Object> resp = (HashMap<String, Object>) evt.response;
				executeMethod(this.getClass(), mName, resp);
			}
		}else if(object instanceof RequestErrorEvent){
			RequestErrorEvent evt = (RequestErrorEvent) object;
			String mName = requestErrorListener.get(evt.what);
			if(mName!=null){
				try {
					// Error handlers are looked up only among the runtime class's own declared
					// methods, not its superclasses, and any failure is only printed.
					Method mh = this.getClass().getDeclaredMethod(mName, RequestErrorEvent.class);
					if(mh!=null){
						mh.setAccessible(true);
						mh.invoke(this, evt);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	private void executeMethod(Class clazz, String methodName, HashMap<String, Object> resp) {
		try {
			Method mh = clazz.getDeclaredMethod(methodName, HashMap.class);
			if (mh != null) {
				mh.setAccessible(true);
				mh.invoke(this, resp);
			} else {
				executeMethod(clazz.getSuperclass(), methodName, resp);
			}
		} catch (NoSuchMethodException nse) {
			executeMethod(clazz.getSuperclass(), methodName, resp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected abstract void registerRequestHandler();

	protected void initToolbar() {
		if (headerToolbar != null) {
			headerToolbar.setTitleTextAppearance(
					getActivity(),
					(Integer) getFragmentAttribute("toolbarTextStyle",
							R.style.ToolbarTextStyle));
			// "color" treats activityTitleBackground as a colour resource; any other type treats
			// it as a drawable id.
			String tp = (String) getFragmentAttribute("activityTitleBackgroundType", "color");
			if("color".equalsIgnoreCase(tp)){
				int cl = getResources().getColor((Integer) getFragmentAttribute(
						"activityTitleBackground", R.color.title_background));
				headerToolbar.setBackgroundColor(cl);
			}else{
				int dl = (Integer) getFragmentAttribute("activityTitleBackground", R.drawable.default_bg);
				headerToolbar.setBackgroundResource(dl);
			}
			headerToolbar.setNavigationIcon((Integer) getFragmentAttribute(
					"navigationIcon", R.drawable.ic_back_button));
			// A centred title goes into a separate TextView, and the toolbar's own title is
			// cleared so the text does not appear twice.
			boolean b = (Boolean) getFragmentAttribute("titleCenterInActivity", true);
			if(b){
				createCenterTitle();
				headerToolbar.setTitle("");
			}else{
				headerToolbar.setTitle(getActivity().getTitle());
			}
		}
	}

	protected void createCenterTitle(){
		createCenterTitle(null);
	}
	
	/**
	 * A null token falls back to the activity title; the TextView is inflated and added to the
	 * toolbar container only once, later calls only update colour and text.
	 */
	protected void createCenterTitle(CharSequence token){
		if(token==null){
			token = getActivity().getTitle();
		}
		
		if (txtTitle == null) {
			txtTitle = (TextView) View.inflate(getActivity(),
					R.layout.activity_center_title, null);
			LinearLayout grp = (LinearLayout) headerToolbar
					.findViewById(R.id.toolbae_center_container);
			LinearLayout.LayoutParams lyParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			grp.addView(txtTitle);
		}
		txtTitle.setTextColor(getResources().getColor(
				(Integer) getFragmentAttribute("activityTitleFontColor",
						R.color.white)));
		txtTitle.setText(token);
	}
	
	protected Object getFragmentAttribute(String attrKey, Object defValue){
		Object object = fragmentAttrubites.get(attrKey); 
		// A key mapped to null is treated as missing, so the default is returned.
		return object != null ? object : defValue;
	}

	protected void setFragmentAttribute(String attrKey, Object value){
		fragmentAttrubites.put(attrKey, value);
	}
	
	protected void obitainFragmentAttributes() {
		fragmentAttrubites.put("showNetworkChangeNotify", true);
		fragmentAttrubites.put("networkChangeNotifyContainer",
				R.id.app_msg_container);
		fragmentAttrubites.put("activityTitleFontColor", R.color.title_text_color);
		fragmentAttrubites.put("activityTitleFontSize",
				R.dimen.activity_title_font_size);
		fragmentAttrubites.put("activityTitleBackgroundType", "color");
		fragmentAttrubites.put("activityTitleBackground", R.color.title_background);
		fragmentAttrubites.put("statusBarColor", R.color.title_background);
		fragmentAttrubites.put("titleCenterInActivity", true);
		fragmentAttrubites.put("isPushReceiver", true);
		fragmentAttrubites.put("autoGetLocation", true);
		fragmentAttrubites.put("isLocNeedGPS", false);
		fragmentAttrubites.put("isLocNeedAddress", false);
		fragmentAttrubites.put("toolbarTextStyle", R.style.ToolbarTextStyle);
		fragmentAttrubites.put("navigationIcon", R.drawable.ic_back_button);
	}

	@Override
	public void onDestroy() {
		// The dialog is dismissed before the fragment is torn down so it does not outlive its
		// context.
		hideMask();
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public boolean handlePushMsg(String type, List msg){
		// Returning false reports the push message as not handled.
		return false;
	}
	
	public boolean handlePushMsg(List<MpMsgHis> msg){
		return false;
	}

	public boolean onBackPressed(){
		return false;
	}
	
	public void showMask() {
		showMask(getString(R.string.app_name), getString(R.string.loading));
	}
	
	public void showMask(String title,String content) {
		// A call while the dialog is already showing does nothing, so new title or content text is
		// not applied until it is hidden and shown again.
		if (dlgLoadingMask == null || !dlgLoadingMask.isShowing()) {
			if(dlgLoadingMask==null){
				dlgLoadingMask = new Dialog(getContext());
				dlgLoadingMask.requestWindowFeature(Window.FEATURE_NO_TITLE);
				maskView = View.inflate(getContext(),R.layout.dialog_progress_wheel, null);
				dlgLoadingMask.setContentView(maskView);
				dlgLoadingMask.setCancelable(true);
			}
			TextView tt = (TextView) maskView.findViewById(R.id.txt_title);
			tt.setText(title);
			// A null title hides the title view instead of showing empty text.
			tt.setVisibility(title==null ? View.GONE : View.VISIBLE);
			TextView tc = (TextView) maskView.findViewById(R.id.txt_content);
			tc.setText(content);
			dlgLoadingMask.show();
			// Runs after show so the ancestors the dialog window placed around the content view
			// have their backgrounds cleared too.
			clearParentsBackgrounds(maskView);
		}
	}

	public static void clearParentsBackgrounds(View view){
		// Climbs parent by parent clearing each ancestor's background, stopping at the first
		// parent that is not a View, the root of the hierarchy.
		while(view!=null){
			ViewParent parent = view.getParent();
			if(parent instanceof View){
				view = (View) parent;
				view.setBackgroundResource(0);
			}else{
				view = null;
			}
		}
	}

	public void hideMask() {
		if (dlgLoadingMask != null) {
			dlgLoadingMask.dismiss();
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		// The hint is read back after super sets it, and onVisible fires on every change to
		// visible, not only the first.
		if (getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
		}
	}

	protected void onVisible(){
	}
}
