/*
 * Keeps one shared list of request executors and hands each request to them in order. Executors
 * are added directly or created by reflection from XML resources named with the "req_" prefix.
 * Registration methods are synchronized on the single instance.
 */
package com.dorlaria.request;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 请求分发中心
 * 
 * 负备注册请求执行器
 */
public class RequestCenter {
	
	
	//请求分发器回调XML节点名
	public static final String REQ_HANDLER_NODE_NAME = "processor";
	//请求回调XML节点属性,将要实例化的执行器类名
	public static final String REQ_HANDLER_ATTRIBTE_CLASS_NAME = "className";
	//请求回调XML文件名前缀，符合该前缀的都视为请求分发器
	public static final String REQ_REGISTER_XML_FILE_PREFIX = "req";
	
	/**
	 * Holds at most one executor per class name, in registration order, which is also dispatch
	 * order.
	 */
	private List<IRequestExecutor> executors;
	
	private static RequestCenter instance = null;
	
	/**
	 * 获取中心实例
	 */
	public synchronized static RequestCenter getInstance(){
		
		if(instance == null){
			instance = new RequestCenter();
		}
	
		return instance;
	}
	
	/**
	 * 私有化构造方法，确保只存在单一实例
	 */
	private RequestCenter(){
		executors = new ArrayList<IRequestExecutor>();
	}
	
	
	
	/**
	 * 解析xml对象
	 */
	private void handlerRegisterXML(XmlResourceParser xml) throws InstantiationException, IllegalAccessException, ClassNotFoundException, XmlPullParserException, IOException{
		
		// The value -1 matches no event type, so the first pass only advances the parser to its
		// first real event.
		int eventType = -1;
		
		while(eventType != XmlPullParser.END_DOCUMENT){
			
			if(eventType == XmlPullParser.START_TAG){
				
				String node = xml.getName();
				
				if(REQ_HANDLER_NODE_NAME.equalsIgnoreCase(node)){
							
					String className = 
							xml.getAttributeValue(null, REQ_HANDLER_ATTRIBTE_CLASS_NAME);
	
					// Each class named in the XML needs a no-argument constructor and must
					// implement IRequestExecutor, or the exception is thrown to the caller.
					IRequestExecutor exe = (IRequestExecutor) Class.forName(className).newInstance();
					
					// A second processor entry for an already-registered class creates an instance
					// that is then discarded.
					if(!executorRegisted(exe) ){
						executors.add(exe);
					}
					
				}
				
			}
			
			eventType = xml.next();

		}
		
		xml.close();

	}
	
	/**
	 * 注册该类中所有注册接口
	 */
	@SuppressWarnings("rawtypes")
	public synchronized void registerReuqstHandler(Context ctx, Class resClass ) throws IllegalAccessException, IllegalArgumentException, InstantiationException, ClassNotFoundException, XmlPullParserException, IOException{			
			
		// Meant for a generated resource class whose static int fields are resource ids.
		// getInt(null) works only on static fields.
		Field[] fields = resClass.getDeclaredFields();
		
		if(fields != null){
			
			for (int i = 0; i < fields.length; i++) {
				
		        if (fields[i].isSynthetic()) 
		            continue;
		        
		        String entryClass = fields[i].getGenericType().toString();
		        
		        if(entryClass.contains("int")){
		        	
		        	int id = fields[i].getInt(null);
		        	
		        	String entryName = ctx.getResources().getResourceEntryName(id);
		        	
		        	// Needs the underscore at the very start, so "req_user" is parsed but
		        	// "request" and "my_req_user" are not.
		        	if(entryName.indexOf(REQ_REGISTER_XML_FILE_PREFIX+"_") == 0){            		
	            		XmlResourceParser xml = ctx.getResources().getXml(id);
	            		handlerRegisterXML(xml);
	            	}
		        
		        }
	           		            			            
			}		
			
		}
		
	}
	
	/**
	 * 确认是否已经注册
	 */
	private boolean executorRegisted(IRequestExecutor handler) {
		
		// Executors are matched by class name, not by identity, so any two instances of the same
		// class count as one.
		for (IRequestExecutor r : executors) {
			String cls = r.getClass().getName();
			if(handler.getClass().getName().equals(cls)){
				return true;
			}
		}
		
		return false;
	}

	/**
	 * 取消注册
	 */
	public synchronized void unregisterRequestHandler(IRequestExecutor handler) {
		
		if(executors != null){
			for (int i = 0 ; i < executors.size() ; i++) {

				IRequestExecutor r = executors.get(i);

				// Removes the first entry of the same class, even if it is a different instance
				// from the one passed in.
				if(r.getClass().getName().equals(handler.getClass().getName())){
					executors.remove(i);
					break;
				}

			}

		}
		
	}

	/**
	 * 注册请求可执行的任务
	 */
	public synchronized void registerRequestHandler(IRequestExecutor executor) {
	
		if(executor != null){
						
			if(executors == null){
				executors = new ArrayList<IRequestExecutor>();
			}
	
			if(!executorRegisted(executor)){
				executors.add(executor);
			}
		}
	
	}
	
	/**
	 * 分发请求
	 */
	public void dispatch(int requestKey, Object requestFlag,HashMap<String, Object> params){

		// Stops at the first executor that returns true, so earlier registrations take precedence.
		// With no match, the request is silently dropped.
		for (int i = 0; i < executors.size() ; i++) {
			if(executors.get(i).executor(requestKey, requestFlag, params)){
				break;
			}
		}
		
	}

}
