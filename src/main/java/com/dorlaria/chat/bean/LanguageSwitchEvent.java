/*
 * An event that carries the language selected by the user as one of the LANGUAGE_* string values.
 */
package com.dorlaria.chat.bean;

/**
 * 语言切换事件，language 为 LANGUAGE_CHINESE / LANGUAGE_ENGLISH / LANGUAGE_DEFAULT。
 */
public class LanguageSwitchEvent {
    private String language;

    public LanguageSwitchEvent(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }
}
