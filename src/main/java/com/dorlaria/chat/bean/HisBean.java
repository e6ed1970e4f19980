/*
 * Describes one column of a message history table: the column name, the ORMLite DataType and the
 * name of the matching bean field.
 */
package com.dorlaria.chat.bean;

import com.j256.ormlite.field.DataType;

/**
 * 消息历史表的一列：列名、类型与对应的字段名。
 */
public class HisBean {
    private String fieldName;
    /**
     * An ORMLite DataType that gives the column's storage type.
     */
    private DataType fieldType;
    /**
     * The name of the Java field on the message bean that maps to this column.
     */
    private String beanFieldName;

    public HisBean(String fieldName, DataType fieldType, String beanFieldName) {
        this.fieldName = fieldName;
        this.fieldType = fieldType;
        this.beanFieldName = beanFieldName;
    }

    /** 列名 */
    public String getFieldName() {
        return fieldName;
    }

    public DataType getFieldType() {
        return fieldType;
    }

    public String getBeanFieldName() {
        return beanFieldName;
    }
}
