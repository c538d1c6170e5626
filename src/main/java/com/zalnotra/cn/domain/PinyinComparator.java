/*
 * Orders Friend entries by sort letter, placing entries whose letter is "#" after all others.
 */
package com.zalnotra.cn.domain;

import java.util.Comparator;

public class PinyinComparator implements Comparator<Friend> {

    @Override
    public int compare(Friend o1, Friend o2) {
        int pinyin = 0;
        // Example: o1 "A" and o2 "#" give -1, so "A" sorts first.
        if (o2.getSortLetters().equals("#") && !o1.getSortLetters().equals("#")){
            pinyin = -1;
        } else if (o1.getSortLetters().equals("#") && !o2.getSortLetters().equals("#")){
            pinyin = 1;
        } else {
            pinyin = o1.getSortLetters().compareTo(o2.getSortLetters());
        }
        return pinyin;
    }
}
