/*
 * Reads ITB app entries for one module from a compiled XML resource and turns each app-type
 * element into an ITBAppBean whose icon and title are looked up as drawable and string resources.
 * getMsgTypeDataFromXml finds the resource through loadDDLXML, walks it with a pull parser, and
 * uses moduleName to decide whether app-type and config_item elements belong to the requested
 * module. The lookup helpers fall back to null or an empty string and log when a name is missing.
 */
package com.dorlaria.chat.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import com.dorlaria.app.BaseApp;
import com.dorlaria.chat.bean.ChatConfigParams;
import com.dorlaria.chat.keyboard.bean.ITBAppBean;
import com.dorlaria.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Class : ITB 模块解析
 *
 */
public class ITBAppTypePullUtil {

	/**
	 * 从xml资源文件解析指定模块下的 ITB 应用配置
	 * 
	 * @param con 上下文
	 * @param fileName 解析位置
	 * @param type 类型
	 * @return
	 */
	public List<ITBAppBean> getMsgTypeDataFromXml(Context con, String fileName, String type) {
		XmlResourceParser xmlParse = null;
		// Null only when the context or file name is missing; otherwise a list, empty if the
		// resource is not found.
		List<ITBAppBean> results = null;
		if (con == null || TextUtils.isEmpty(fileName)) {
			return results;
		}
		results = new ArrayList<ITBAppBean>();
		ITBAppBean result = new ITBAppBean();
		// Starting at the requested type means app-type elements that come before any itb-moudule
		// tag are accepted.
		String moduleName = type;
		try {
			xmlParse = loadDDLXML(con, fileName);
			if (xmlParse != null) {
				XmlPullParser pullParser = xmlParse;
				// -1 matches no parser event, so the first pass only calls next() to reach the
				// first real event.
				int event = -1;
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					case XmlPullParser.START_TAG:
						String tag = pullParser.getName();
						if (tag.equals("itb-moudule")) {
							moduleName = pullParser.getAttributeValue(null, "name");
							result = new ITBAppBean();
							if (!moduleName.equals(type)) {
								// Advancing here and then continuing skips the next() at the loop
								// end, so only one event is consumed; the skipped module's
								// children are still visited but fail the moduleName check.
								event = pullParser.next();
								continue;
							}
						}
						if (tag.equals("app-type") && moduleName.equals(type)) {
							String appType = pullParser.getAttributeValue(null, "type");
							String className = pullParser.getAttributeValue(null, "class");
							String title = pullParser.getAttributeValue(null, "title");
							String drawableName = pullParser.getAttributeValue(null, "drawable");
							result.setType(appType);
							result.setClassName(className);
							result.setIcon(getDrawablerByFileName(con, drawableName));
							result.setTitle(getStringByFileName(con, title));
						} else if (tag.equals("config_item") && !TextUtils.isEmpty(result.getType())) {
							// Only the app-type branch sets the type, so config items count only
							// after an app-type start tag of the requested module has been read.
							String name = pullParser.getAttributeValue(null, "name");
							// nextText() leaves the parser on this config_item's end tag, so that
							// tag never reaches the END_TAG branch.
							String value = pullParser.nextText();
							ChatConfigParams chatConfigParams = new ChatConfigParams(name, value);
							result.getConfigParams().add(chatConfigParams);
						}
						break;
					case XmlPullParser.END_TAG:
						String name = pullParser.getName();
						// Storing the bean at the end tag lets every config_item inside the
						// app-type be collected first.
						if (name.equals("app-type") && moduleName.equals(type)) {
							results.add(result);
							result = new ITBAppBean();
						}
						break;
					default:
						break;
					}
					event = pullParser.next();// 下一个触发事件
				}
			}
		} catch (XmlPullParserException e) {
			// Errors are printed and swallowed; entries added before the failure are still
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
	private XmlResourceParser loadDDLXML(Context con, String name) {
		// getIdentifier gives 0 when the application package has no xml resource by that name, and
		// that becomes a null parser.
		int id = BaseApp.getInstance().getApplicationInstance().getResources().getIdentifier(name, "xml", BaseApp.getInstance().getApplicationInstance().getPackageName());
		if (id > 0) {
			return BaseApp.getInstance().getApplicationInstance().getResources().getXml(id);
		}
		return null;
	}

	/**
	 * 获取文件的string中内容
	 * @param con
	 * @param fileName
	 * @return
	 */
	private String getStringByFileName(Context con, String fileName) {
		String result = "";
		// A bad argument or an unknown name yields an empty string, so setTitle never receives
		// null.
		if (con == null || fileName == null || fileName.equals("")) {
			// 传递参数有误
			LogUtils.e("ITBAppTypePullUtil.getStringByFileName.params fileName(" + fileName + ") is erroe or con is null");
			return result;
		}
		// 根据参数，获得相应int值
		int identifier = BaseApp.getInstance().getApplicationContext().getResources().getIdentifier(fileName, "string", BaseApp.getInstance().getApplicationInstance().getPackageName());
		if (identifier > 0) {
			result = BaseApp.getInstance().getApplicationInstance().getResources().getString(identifier);
		} else {
			// 没有找到对应资源文件
			LogUtils.e("ITBAppTypePullUtil.getStringByFileName.params fileName(" + fileName + ") is notfound");
		}
		return result;
	}

	/**
	 * 获取对应的文件资源
	 * @param con
	 * @param fileName
	 * @return
	 */
	@SuppressLint("NewApi")
	private Drawable getDrawablerByFileName(Context con, String fileName) {
		Drawable result = null;
		if (con == null || fileName == null || fileName.equals("")) {
			// 传递参数有误
			LogUtils.e("ITBAppTypePullUtil.getDrawablerByFileName.params fileName(" + fileName + ") is error or con is null");
			return result;
		}
		// 根据参数，获得相应int值
		int identifier = BaseApp.getInstance().getApplicationInstance().getResources().getIdentifier(fileName, "drawable", BaseApp.getInstance().getApplicationInstance().getPackageName());
		if (identifier > 0) {
			// 获得对应的Drawable
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// The getDrawable that takes a theme exists from Lollipop on; older releases use
				// the one-argument form.
				result = con.getResources().getDrawable(identifier, null);
			} else {
				result = con.getResources().getDrawable(identifier);
			}
		} else {
			// 没有找到对应资源文件
			LogUtils.e("ITBAppTypePullUtil.getDrawablerByFileName.params fileName(" + fileName + ") is notfound");
		}
		return result;
	}

}
