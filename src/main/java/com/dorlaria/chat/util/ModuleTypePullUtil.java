/*
 * Builds a list of ModuleTypeBean from a compiled XML resource: each module-type element gives a
 * type and a class name, and each config_item inside it adds a name/value pair.
 * getModuleTypeDataFromXml finds the resource through loadDDLXML, walks its events with a pull
 * parser and fills one bean at a time, storing it when the element closes.
 */
package com.dorlaria.chat.util;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.dorlaria.app.BaseApp;
import com.dorlaria.chat.bean.ChatConfigParams;
import com.dorlaria.chat.bean.ModuleTypeBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <p>
 * Title : MoudleType 解析工具类
 *
 */
public class ModuleTypePullUtil {

	/** 从xml文件解析模块配置 module_type 前缀的 文件 */
	public static final String FILE_MODULE_TYPE = "module_type";


	/**
	 * 从xml资源文件解析模块配置
	 * 
	 * @param con 上下文
	 * @param fileName 解析位置
	 * @return
	 */
	public List<ModuleTypeBean> getModuleTypeDataFromXml(Context con, String fileName) {
		XmlResourceParser xmlParse = null;
		// Null only for a missing context or an empty file name; otherwise a list, empty when no
		// xml resource has that name.
		List<ModuleTypeBean> results = null;
		if (con == null || TextUtils.isEmpty(fileName)) {
			return results;
		}
		results = new ArrayList<ModuleTypeBean>();
		// config_item elements attach to this bean even before any module-type start tag, so such
		// items land in the first entry.
		ModuleTypeBean result = new ModuleTypeBean();
		try {
			xmlParse = loadDDLXML(con, fileName);
			if (xmlParse != null) {
				XmlPullParser pullParser = xmlParse;
				int event = -1;
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					case XmlPullParser.START_TAG:
						String tag = pullParser.getName();
						if (tag.equals("module-type")) {
							String type = pullParser.getAttributeValue(null, "name");
							String className = pullParser.getAttributeValue(null, "class");
							result.setType(type);
							result.setClassName(className);
						} else if (tag.equals("config_item")) {
							String configName = pullParser.getAttributeValue(null, "name");
							String configValue = pullParser.nextText();
							ChatConfigParams chatConfigParams = new ChatConfigParams(configName, configValue);
							result.getConfigParams().add(chatConfigParams);
						}
						break;
					case XmlPullParser.END_TAG:
						String name = pullParser.getName();
						// Example: <module-type name="a" class="X"><config_item
						// name="k">v</config_item></module-type> yields one bean with type a,
						// class X and param k=v.
						if (name.equals("module-type")) {
							results.add(result);
							result = new ModuleTypeBean();
						}
						break;
					default:
						break;
					}
					event = pullParser.next();// 下一个触发事件
				}
			}
		} catch (XmlPullParserException e) {
			// Errors are printed and swallowed; beans stored before the failure are still
			// returned.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (xmlParse != null) {
				xmlParse.close();
			}
		}
		return results;
	}
	
	/**
	 * 加载xml资源文件
	 * @param con
	 * @param name
	 * @return
	 */
	private XmlResourceParser loadDDLXML(Context con, String name){
		int id = BaseApp.getInstance().getApplicationInstance().getResources().getIdentifier(name, "xml",BaseApp.getInstance().getApplicationInstance().getPackageName());  
		if(id > 0){
			return BaseApp.getInstance().getApplicationInstance().getResources().getXml(id);  
		}
		return null;
	}
	



}
