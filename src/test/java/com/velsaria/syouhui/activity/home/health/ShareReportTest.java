/*
 * Shares the daily health report to a circle. The user is added to circle 2 in the backend store,
 * and one blood-pressure reading two days back gives the report content. The post that the share
 * screen makes is then checked in group_posts, after the score the backend grants has arrived.
 */
package com.velsaria.syouhui.activity.home.health;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.velsaria.backend.Accounts;
import com.velsaria.backend.Json;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.BackendTestBase;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.tool.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareReportTest extends BackendTestBase {

    /** Record tab -> health report -> daily report -> share: the report's picture is posted to the picked circle, with points. */
    @Test
    public void reportIsSharedToACircle() throws Exception {
        Accounts.Account a = login("13800000041");
        // Membership in group 2 is why exactly one circle appears in the share list.
        server.store().table("group_members").insert(Json.obj("group_id", 2, "user_id", a.id));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // A reading dated two days before today gives the daily report something to render and
        // share.
        DailyRecordActivityTest.reading(a.id, DateUtils.getDateBefore(today, 2), 135, 88);

        HealthReportActivity report = DailyRecordActivityTest.healthReport();
        report.findViewById(R.id.health_report).performClick();
        DailyRecordActivity daily = open(DailyRecordActivity.class, shadowOf(report).getNextStartedActivity());

        daily.findViewById(R.id.status_share).performClick();
        ShareCricleActivity share = open(ShareCricleActivity.class, next(daily));
        ListView circles = (ListView) share.findViewById(R.id.lv_share_groud);
        // The circle list fills asynchronously, so the test waits for an adapter with one row.
        waitFor(() -> circles.getAdapter() != null && circles.getAdapter().getCount() == 1);
        // Clicking the row's own view selects that circle as the target.
        circles.getAdapter().getView(0, null, circles).performClick();
        ((EditText) share.findViewById(R.id.et_think)).setText("这周血压偏高");
        share.findViewById(R.id.btn_save).performClick();

        // A score above zero on the account profile shows the share was processed; the posts are
        // only read after that.
        waitFor(() -> Json.integer(a.profile, "score", 0) > 0);
        List<JsonObject> posts = server.store().table("group_posts", "status_id").find(Store.eq("user_id", a.id));
        assertEquals(1, posts.size());
        assertEquals(2, Json.integer(posts.get(0), "group_id", 0));
        assertEquals("这周血压偏高", Json.str(posts.get(0), "status_content"));
        // The post carries exactly one image, the report picture.
        assertEquals(1, posts.get(0).getAsJsonArray("status_imgs").size());
    }
}
