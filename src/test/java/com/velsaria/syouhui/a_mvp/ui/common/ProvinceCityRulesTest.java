/*
 * Opens the province/city picker while the backend address points at an unreachable port, and
 * expects the empty layout with a retry button. After the real address is restored, the retry
 * loads three provinces, hides the empty layout and shows the confirm button.
 */
package com.velsaria.syouhui.a_mvp.ui.common;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.knowledge.KnowledgeTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProvinceCityRulesTest extends KnowledgeTestBase {

    @Test
    public void withoutTheBackendItOffersARetryThatLoadsTheList() throws Exception {
        Bundle combo = new Bundle();
        combo.putInt("class_type", 1);
        combo.putInt("data_type", 1);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ProvinceCityActivity.class).putExtras(combo);
        // Port 1 on loopback refuses connections, so the first load fails. The finally block
        // restores the server address even if a wait throws, so later code is not left with the
        // dead address.
        System.setProperty("syouhui.backend", "http://127.0.0.1:1");
        final ProvinceCityActivity picker;
        try {
            picker = open(ProvinceCityActivity.class, start);
            waitFor(() -> picker.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
            waitForAnswers();
        } finally {
            System.setProperty("syouhui.backend", server.baseUrl());
        }
        assertEquals(View.VISIBLE, picker.findViewById(R.id.empty_btn).getVisibility());

        // The click comes after the address is restored, so the retried load reaches the server.
        picker.findViewById(R.id.empty_btn).performClick();
        final RecyclerView provinces = (RecyclerView) picker.findViewById(R.id.province_list);
        waitFor(() -> provinces.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, picker.findViewById(R.id.empty_layout).getVisibility());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.navigation_btn).getVisibility());
    }
}
