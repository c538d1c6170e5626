/*
 * Turns Chinese characters into pinyin (ICU's Han-Latin transliteration, tone marks and spaces dropped), so
 * that friends can be sorted and searched by the sound of their names.
 */
package com.zalnotra.cn.utils;

import android.icu.text.Transliterator;

public class CharacterParser {
    private static CharacterParser instance;
    private final Transliterator transliterator =
            Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    public String toPinyin(String text) {
        return transliterator.transliterate(text).replaceAll("\\s", "");
    }
}
