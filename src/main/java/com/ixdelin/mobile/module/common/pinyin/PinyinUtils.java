/*
 * Turns text into pinyin one char at a time, using a single output format configured once in the
 * static block. The format is lower case and without tone marks. For each char pinyin4j returns
 * its readings, and the first reading is taken. A char with no reading is copied unchanged, so
 * "北京2" gives "beijing2". A null text throws a NullPointerException from toCharArray.
 */
package com.ixdelin.mobile.module.common.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese characters to toneless lower-case pinyin; "北京" gives "beijing".
 */
public class PinyinUtils {

    /**
     * Shared by every call; configured once in the static block and not changed after that.
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /** Other characters stay as they are. */
    public static String toPinyin(String text) {
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                // pinyin4j returns null for a char that is not Chinese, such as '2' or a space.
                readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // Lower case without tone is a valid combination.
            }
            if (readings != null && readings.length > 0) {
                // A char with several readings keeps only the first one pinyin4j lists.
                builder.append(readings[0]);
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
