/*
 * Adds portal integration to BaseFragment: the fragment keeps an IPortal link, defaulting to its
 * host activity, and a portlet id and fragment flag that survive recreation through the
 * saved-instance Bundle. Becoming visible asks the portal to hide its network message, and the
 * portal hooks left empty here are for subclasses to override.
 */
package com.dorlaria.contact.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;

import com.dorlaria.contact.interfaces.IMainFragmentEvent;
import com.dorlaria.contact.interfaces.IPortal;
import com.dorlaria.contact.interfaces.PortalMenuItem;

public abstract class BaseMainFragment extends BaseFragment implements IMainFragmentEvent {

  	protected String portletId;
	protected IPortal portal;
  	protected String fragmentFlag;

	@Override
	public void setPortalListener(IPortal portal){
		this.portal=portal;
	};

	public void onPortalPageChange(boolean isShow) {

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only becoming visible triggers the portal call, and it always asks to hide the network
		// message.
		if(isVisibleToUser){
			showNetWorkAppMsg(false);
		}
	}

	public void showNetWorkAppMsg(boolean isShow) {
		// Without a portal, set directly or taken from the host activity in onViewStateRestored,
		// this does nothing.
		if(portal!=null){
			portal.isShowNetWorkAppMsg(isShow);
		}
	}
	
	public void onRegisterPortletMenu(){

	};

	public String getPortletId(){
		if(portletId==null){
			// Generated lazily from the class name plus the current time in milliseconds, and
			// saved in onSaveInstanceState so a recreated fragment keeps the same id.
			portletId=this.getClass().getName()+System.currentTimeMillis();
		}
		return portletId;
	};

	public void onPortletMenuItemClick(MenuItem menuItem, PortalMenuItem portletItem) {

	}
	
	@Override
	protected void registerRequestHandler() {

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The saved id is restored before super.onCreate, so it is in place before
		// registerRequestHandler and the attribute defaults run.
		if(savedInstanceState!=null){
			String savedPortletId = savedInstanceState.getString("portletId");
			if(savedPortletId!=null){
				this.portletId=savedPortletId;
			}
		}
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
		if(savedInstanceState!=null){
			String savedPortletId = savedInstanceState.getString("portletId");
			if(savedPortletId!=null){
				this.portletId=savedPortletId;
			}
			String fragmentFlag = savedInstanceState.getString("fragmentFlag");
			if(fragmentFlag!=null){
				this.fragmentFlag= fragmentFlag;
			}
		}
		// Falls back to the host activity as portal when it implements IPortal and none was set.
		initDefaultPortalListener();
		super.onViewStateRestored(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(this.portletId!=null){
			outState.putString("portletId", this.portletId);
		}
		if(this.fragmentFlag!=null){
			outState.putString("fragmentFlag", this.fragmentFlag);
		}
	}
	
	public void initDefaultPortalListener(){
		if(portal==null){
			Activity act = getActivity();
			if(act!=null){
				if(act instanceof IPortal){
					this.setPortalListener((IPortal) act);				
				}
			}
		}
	}
	
	public String getFragmentFlag(){
		// A missing flag reads as an empty string, never null.
		return this.fragmentFlag == null ? "" : this.fragmentFlag;
	}
	
	public void setFragmentFlag(String fragmentFlag){
		this.fragmentFlag= fragmentFlag;
	}
}
