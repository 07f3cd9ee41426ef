/*
 * Reports whether a string contains any UTF-16 char outside the XML-valid ranges, checking one
 * char at a time and stopping at the first match.
 */
package com.velsaria.syouhui.tool;

public class IsContainsEmojiTools {

    /**
     * An empty string returns false, and a null string throws NullPointerException.
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (isEmojiCharacter(codePoint)) {
                //判断到了这里表明，确认有表情字符
                return true;
            }
        }
        return false;
    }

    // Anything outside the valid XML character ranges counts as emoji
    private static boolean isEmojiCharacter(char codePoint) {
        // Since a char never exceeds 0xFFFF, the last range test always passes. Characters outside
        // the BMP are caught through their surrogate halves, 0xD800 to 0xDFFF. Control chars below
        // 0x20 are also flagged, except NUL, tab, LF and CR, and so are 0xFFFE and 0xFFFF.
        return (codePoint != 0x0) && (codePoint != 0x9) &&
                (codePoint != 0xA) && (codePoint != 0xD) &&
                ((codePoint < 0x20) || (codePoint > 0xD7FF)) &&
                ((codePoint < 0xE000) || (codePoint > 0xFFFD)) &&
                ((codePoint < 0x10000) || (codePoint > 0x10FFFF));
    }
}
