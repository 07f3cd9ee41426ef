/*
 * Maps a numeric platform code to a fixed lowercase channel string with one chained conditional
 * expression, and returns "wu" for any code it does not list.
 */
package com.velsaria.syouhui.tool;

/**
 * @see 说明 各应用平台转换
 */

public class PlatformUtils {

    /**
     * @see 应用平台数字转字符串
     * @param num 平台数字
     * @return 平台字符串
     */
    public static String PlatformNumberToString(int num) {

        // Tests num against each listed code in turn, and the first match wins. Only 2, 3, 5, 6,
        // 7, 9 to 12, 19, 26, 28 to 37 and 100 have a string of their own. Every other value falls
        // through to "wu", so the result is never null. That includes zero, negatives, the gaps 1,
        // 4, 8, 13 to 18, 20 to 25, 27 and 38 to 99, and anything above 100. For example, 34
        // yields "nduo" and 38 yields "wu".
        return  (num ==2) ? "yingyongbao" :
                (num == 3) ? "androidshichang" :
                        (num == 5) ? "wandoujia" :
                                (num == 6) ? "c360" :
                                        (num == 7) ? "xiaomishichang" :
                                                (num == 9) ? "meizu" :
                                                        (num == 10) ? "c91shichang" :
                                                                (num == 11) ? "liangxiang" :
                                                                        (num == 12) ? "youmi" :
                                                                                (num == 19) ? "hongbaosuoping" :
                                                                                        (num == 26) ? "anzhishichang" :
                                                                                                (num == 28) ? "oppo" :
                                                                                                        (num == 29) ? "jifeng" :
                                                                                                                (num == 30) ? "yingyonghui" :
                                                                                                                        (num == 31) ? "youyishichang" :
                                                                                                                                (num == 32) ? "mumayi" :
                                                                                                                                        (num == 33) ? "sougou" :
                                                                                                                                                (num == 34) ? "nduo" :
                                                                                                                                                        (num == 35) ? "baidu" :
                                                                                                                                                                (num == 36) ? "ppzhushou" :
                                                                                                                                                                        (num == 37) ?"dianjingsanliuling" :
                                                                                                                                                                        (num == 100) ? "guanfang" : "wu";
    }
}
