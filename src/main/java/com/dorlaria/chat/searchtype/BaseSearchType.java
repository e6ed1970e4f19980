/*
 * Routes network request results arriving on the default EventBus to handler methods chosen by
 * name. Subclasses fill the two maps in registerRequestHandler, mapping each request id (what) to
 * a method name. onEventMainThread runs on the main thread, looks the id up and invokes the named
 * method by reflection. It passes the response map on completion or the error event on failure,
 * and ignores ids with no entry.
 */
package com.dorlaria.chat.searchtype;

import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索 BaseSearchType
 */
public abstract class BaseSearchType {

	/** 请求要处理网络回调事件集合 */
	protected HashMap<Integer, String> requestCompleteListener = new HashMap<Integer, String>();
	/** 请求要处理网络错误回调事件集合 */
	protected HashMap<Integer, String> requestErrorListener = new HashMap<Integer, String>();

	/**
	 * registerRequestHandler runs before the subclass's own field initializers and constructor
	 * body, so it should only fill the maps; registering afterwards means events reach this object
	 * only once the maps are filled.
	 */
	public BaseSearchType() {
		// 注册请求处理集合
		registerRequestHandler();
		// 注册事件
		EventBus.getDefault().register(this);
	}

	/**
	 * 接收消息事件
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Object event) {
		// 接收网络请求回调事件，按 what 找到登记的方法名并反射调用
		if (event instanceof RequestCompleteEvent) {
			RequestCompleteEvent evt = (RequestCompleteEvent) event;
			String mName = requestCompleteListener.get(evt.what);
			if (mName != null) {
				// The response is cast unchecked, so a completion handler receives it as a HashMap
				// of String to Object.
				HashMap<String, Object> resp = (HashMap<String, Object>) evt.response;
				executeMethod(this.getClass(), mName, resp);
			}
		} else if (event instanceof RequestErrorEvent) {
			RequestErrorEvent evt = (RequestErrorEvent) event;
			String mName = requestErrorListener.get(evt.what);
			if (mName != null) {
				try {
					// Error handlers are looked up only among the concrete class's own declared
					// methods and must take exactly one RequestErrorEvent; a missing method or a
					// throwing handler is only printed, not propagated.
					Method mh = this.getClass().getDeclaredMethod(mName, RequestErrorEvent.class);
					if (mh != null) {
						mh.setAccessible(true);
						mh.invoke(this, evt);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 执行方法，解析Response
	 * @param clazz 调用类
	 * @param methodName 方法名
	 * @param resp 响应数据
	 */
	private void executeMethod(Class<?> clazz, String methodName, HashMap<String, Object> resp) {
		// getDeclaredMethod matches the exact HashMap parameter type and sees only the given
		// class's own methods, so a missing method raises NoSuchMethodException and the search
		// climbs to the superclass. Once past Object the superclass is null and the failure is
		// rethrown unchecked, as is any exception thrown by the handler itself.
		try {
			Method mh = clazz.getDeclaredMethod(methodName, HashMap.class);
			if (mh != null) {
				mh.setAccessible(true);
				mh.invoke(this, resp);
			}else{
				executeMethod(clazz.getSuperclass(), methodName, resp);
			}
		} catch (NoSuchMethodException e) {
			if (clazz.getSuperclass() != null) {
				executeMethod(clazz.getSuperclass(), methodName, resp);
			} else {
				throw new RuntimeException(e);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 注册网络异步请求事件处理
	 * 自己标注requestid的处理方法的名称-》自己定义的方法 即可
	 */
	protected abstract void registerRequestHandler();
}
