package com.velsaria.syouhui.activity.home.health;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsaria.syouhui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** How the result screen classifies a reading: blood-pressure, heart-rate and temperature bands. */
@RunWith(RobolectricTestRunner.class)
public class ReadingBandsTest {

    private PhysiologicalResultActivity result;

    private void show(int high, int low, int heartRate, double temperature) {
        Intent intent = new Intent().putExtra("HYPERTENSION", high).putExtra("HYPOTENSION", low)
                .putExtra("HEART_RATE", heartRate).putExtra("TEMPERATURE", temperature).putExtra("WEIGHT", 60.0);
        result = Robolectric.buildActivity(PhysiologicalResultActivity.class, intent).setup().get();
    }

    /** The name of the band marked in a row of bands, "" when none is. */
    private String marked(int row) {
        ViewGroup bands = (ViewGroup) result.findViewById(row);
        String name = "";
        for (int i = 0; i < bands.getChildCount(); i++) {
            View band = bands.getChildAt(i);
            if (band.findViewById(R.id.iv_degree).getVisibility() == View.VISIBLE) {
                name += ((TextView) band.findViewById(R.id.tv_desc)).getText();
            }
        }
        return name;
    }

    private String text(int id) {
        return ((TextView) result.findViewById(id)).getText().toString();
    }

    /**
     * One row per band (boundaries included): blood pressure follows the worse of the two readings,
     * heart rate 60-100 is normal, and the ask-doctor entry hides only when all three are normal.
     */
    @Test
    public void eachReadingIsMarkedInItsBand() {
        Object[][] rows = {
                // high, low, heart rate, temperature, pressure band, heart band, temperature band, ask doctor
                {125, 95, 72, 36.5, "轻度", "心率正常", "正常", View.VISIBLE},
                {119, 79, 60, 37.2, "理想", "心率正常", "正常", View.GONE},
                {165, 85, 101, 38.0, "中度", "心率过快", "低热", View.VISIBLE},
                {120, 115, 59, 38.1, "重度", "心率过缓", "中等热度", View.VISIBLE},
                {88, 58, 100, 39.1, "低血压", "心率正常", "高热", View.VISIBLE},
        };
        for (Object[] row : rows) {
            String at = java.util.Arrays.toString(row);
            show((Integer) row[0], (Integer) row[1], (Integer) row[2], (Double) row[3]);
            assertEquals(at, row[4], marked(R.id.gv_pressure_result));
            assertEquals(at, row[5], marked(R.id.gv_heart_rate_result));
            assertEquals(at, row[6], marked(R.id.gv_temperture_result));
            assertEquals(at, row[7], result.findViewById(R.id.doctor_ask).getVisibility());
        }
        assertEquals("2.心率正常", text(R.id.tv_heart_rate_desc));
        assertEquals("3.您本次测量体温偏高，可能是高烧，请服用退烧药，注意饮食，多喝温水，并尽快到医院诊治。", text(R.id.tv_temperture_desc));
    }
}
