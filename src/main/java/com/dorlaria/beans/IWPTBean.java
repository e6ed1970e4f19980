/*
 * Contract for reading and writing an entity's fields by string key, on top of Java serialization.
 */
package com.dorlaria.beans;

import java.io.Serializable;

/**
 * 数据实体基础接口，按Java字段名读写字段值
 */
public interface IWPTBean extends Serializable {

	Object getValue(String key);

	void setValue(String key, Object value);
}
