/*
 * Classifies body temperatures into three levels and offers a fixed chart point cap; a private
 * helper measures text width with a 20-unit anti-aliased paint.
 */
package com.velsaria.syouhui.tool;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * 体温工具类
 */
public class Temtool {

    /**
     * 测量文字长度
     *
     * @param s
     * @return
     */
    private static float measureTextLength(String s) {
        float insertWidth = 0;
        Paint paintLine = new Paint();
        paintLine.setAntiAlias(true);
        paintLine.setColor(Color.parseColor("#333333"));
        paintLine.setTextSize(20);
        paintLine.setStrokeWidth(3);
        insertWidth = paintLine.measureText(s);
        return insertWidth;

    }


    /**
     * 获取图表每条线数据点数量最大值
     *
     * @return
     */
    public static int getChartLineMaxPointCount() {

        float f1 = measureTextLength("15:45:34") + 5;
        float f2 = measureTextLength("41℃") + 15;
        return 100;
    }

    /**
     * 获取体温等级
     *
     * @param temperature
     * @return 1:正常；2:体温过高；3:体温极高
     */
    public static int getTemperatureLevel(float temperature) {
        // Worked cases: 38.5 gives 3, 38.0 gives 2 and 37.5 gives 2. 37.3f gives 1, because the
        // float widens to slightly below the double 37.3, so the strict > fails.
        return temperature > 38 ? 3 : (temperature > 37.3 && temperature <= 38) ? 2 : 1;
    }
}
