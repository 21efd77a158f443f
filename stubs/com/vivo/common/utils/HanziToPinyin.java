// Stand-in for the phone maker's UI library part HanziToPinyin.
package com.vivo.common.utils;

public class HanziToPinyin {
    public String getFullPinyinNoSpace(String p0) {
        return null;
    }
}
