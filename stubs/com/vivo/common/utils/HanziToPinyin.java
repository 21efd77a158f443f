// Stand-in for the phone maker's HanziToPinyin: Chinese characters to their pinyin (ICU's Han-Latin
// transliteration, tone marks dropped), upper-cased, with no spaces.
package com.vivo.common.utils;

import android.icu.text.Transliterator;

import java.util.Locale;

public class HanziToPinyin {
    private static Transliterator transliterator;

    public static synchronized String getFullPinyinNoSpace(String text) {
        if (text == null) {
            return null;
        }
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator.transliterate(text).replace(" ", "").toUpperCase(Locale.ROOT);
    }
}
