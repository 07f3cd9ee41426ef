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

    @Test
    public void pressureBandFollowsTheWorseReading() {
        show(125, 95, 72, 36.5);
        assertEquals("轻度", marked(R.id.gv_pressure_result));
        assertEquals(View.VISIBLE, result.findViewById(R.id.doctor_ask).getVisibility());
        show(119, 79, 72, 36.5);
        assertEquals("理想", marked(R.id.gv_pressure_result));
        assertEquals(View.GONE, result.findViewById(R.id.doctor_ask).getVisibility());
        show(165, 85, 72, 36.5);
        assertEquals("中度", marked(R.id.gv_pressure_result));
        show(180, 85, 72, 36.5);
        assertEquals("重度", marked(R.id.gv_pressure_result));
        show(120, 115, 72, 36.5);
        assertEquals("重度", marked(R.id.gv_pressure_result));
        show(88, 58, 72, 36.5);
        assertEquals("低血压", marked(R.id.gv_pressure_result));
    }

    @Test
    public void heartRate60To100IsNormal() {
        show(120, 80, 60, 36.5);
        assertEquals("心率正常", marked(R.id.gv_heart_rate_result));
        assertEquals("2.心率正常", text(R.id.tv_heart_rate_desc));
        show(120, 80, 100, 36.5);
        assertEquals("心率正常", marked(R.id.gv_heart_rate_result));
        show(120, 80, 101, 36.5);
        assertEquals("心率过快", marked(R.id.gv_heart_rate_result));
        show(120, 80, 59, 36.5);
        assertEquals("心率过缓", marked(R.id.gv_heart_rate_result));
    }

    @Test
    public void everyTemperatureOnTheScaleHasABand() {
        show(120, 80, 72, 36.0);
        assertEquals("正常", marked(R.id.gv_temperture_result));
        show(120, 80, 72, 37.2);
        assertEquals("正常", marked(R.id.gv_temperture_result));
        show(120, 80, 72, 37.3);
        assertEquals("低热", marked(R.id.gv_temperture_result));
        show(120, 80, 72, 38.0);
        assertEquals("低热", marked(R.id.gv_temperture_result));
        show(120, 80, 72, 38.1);
        assertEquals("中等热度", marked(R.id.gv_temperture_result));
        show(120, 80, 72, 39.1);
        assertEquals("高热", marked(R.id.gv_temperture_result));
        assertEquals("3.您本次测量体温偏高，可能是高烧，请服用退烧药，注意饮食，多喝温水，并尽快到医院诊治。", text(R.id.tv_temperture_desc));
    }
}
