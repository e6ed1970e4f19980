/*
 * Pairs a group member with its pinyin spelling and initial letter for grouped lists.
 */
package com.dorlaria.lmgift.gift.bean;

import com.dorlaria.beans.gen.MpGroupMembers;

/**
 * 群成员及其拼音，用于按首字母分组
 */
public class MemberPinyinEntity {
    public MpGroupMembers entity;
    public String pinyin;
    public String firstLetter;
}
