/*
 * Checks that the health services grid shows the operator's two seeded services and that tapping
 * one opens its web page under the server's base URL, titled with the service's name.
 */
package com.velsaria.syouhui.ui.find;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.HealthService;
import com.velsaria.syouhui.ui.CommunityTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HealthServiceTest extends CommunityTestBase {

    /** Health services: the operator's services, one opened as its web page. */
    @Test
    public void aServiceOpensItsPage() throws Exception {
        HealthServiceActivity services = open(HealthServiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HealthServiceActivity.class));
        GridView grid = (GridView) services.findViewById(R.id.gv_health_service);
        // The adapter is null until the answer arrives, so it is tested before it is counted.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertEquals("上门护理", ((HealthService) grid.getAdapter().getItem(1)).service_name);

        // performItemClick gets a row view built by the adapter for position 1, so the click
        // carries that row's position and id.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        HealthServiceWebActivity page = open(HealthServiceWebActivity.class, next(services));
        assertEquals("上门护理", text(page.getWindow().getDecorView(), R.id.navigation_title));
        assertEquals(server.baseUrl() + "/page/service_nurse",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
