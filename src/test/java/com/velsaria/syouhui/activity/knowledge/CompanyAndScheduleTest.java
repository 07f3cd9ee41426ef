/*
 * Covers two pages reached from detail screens. Article 6's author is a company, and tapping its
 * icon opens the company page. That page lists two articles in a set order, shows a follower count
 * and stores a follow with actor_type 3; its rows open the detail page again. The doctor test
 * opens a doctor's week and reads the worked slots back from the grid through worked, which turns
 * cell positions into weekday and time labels.
 */
package com.velsaria.syouhui.activity.knowledge;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.velsaria.backend.Accounts;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.knowledge.KnowledgeTestBase;
import com.velsaria.syouhui.activity.find.doctor.DoctorInfoActivity;
import com.velsaria.syouhui.bean.OrgArticle;
import com.velsaria.syouhui.bean.ScheduleDay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CompanyAndScheduleTest extends KnowledgeTestBase {

    @Test
    public void companyFromItsArticleListsItsArticlesAndIsFollowed() throws Exception {
        Accounts.Account me = login("13800001331");
        final KLArticleDetailActivity article = open(KLArticleDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KLArticleDetailActivity.class).putExtra("id", 6));
        waitFor(() -> "康肾医疗科技".equals(text(article, R.id.item_name)));
        article.findViewById(R.id.item_icon).performClick();
        Intent open = started(article, CompanyInfoActivity.class);
        // Article 6's author is company 1.
        assertEquals(1, open.getIntExtra("company_id", 0));

        final CompanyInfoActivity company = open(CompanyInfoActivity.class, open);
        final ListView articles = (ListView) company.findViewById(R.id.list_view);
        waitFor(() -> "康肾医疗科技".equals(text(company, R.id.company_name)) && items(articles).size() == 2);
        List<String> titles = new ArrayList<>();
        for (Object o : items(articles)) {
            titles.add(((OrgArticle) o).getArticle_title());
        }
        assertEquals(Arrays.asList("透析患者居家运动操", "新型磷结合剂的使用说明"), titles);
        // Fans start at 0, and one follow raises the count to 1.
        assertEquals("0", text(company, R.id.company_fans));

        company.findViewById(R.id.tv_follow).performClick();
        waitFor(() -> "1".equals(text(company, R.id.company_fans)));
        assertEquals("取消关注", text(company, R.id.tv_follow));
        assertEquals(1, server.store().table("actor_follows").count(Store.and(Store.eq("user_id", me.id),
                Store.eq("actor_type", 3), Store.eq("actor_id", 1))));

        // The list holds two articles, and position 2 opens the second one listed, id 6, so a
        // header takes position 0.
        articles.performItemClick(null, 2, 2);
        assertEquals(6, started(company, KLArticleDetailActivity.class).getExtras().getInt("id"));
    }

    @Test
    public void doctorsWeekMarksTheSlotsHeWorks() throws Exception {
        // No login is needed to view a doctor's schedule.
        final DoctorInfoActivity doctor = open(DoctorInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DoctorInfoActivity.class).putExtra("doctorId", 1));
        doctor.findViewById(R.id.ll_schedule).performClick();
        final ScheduleActivity week = open(ScheduleActivity.class, started(doctor, ScheduleActivity.class));
        final GridView grid = (GridView) week.findViewById(R.id.doctor_schedule);
        // The grid fills asynchronously; the wait ends when exactly four cells are worked.
        waitFor(() -> worked(grid).size() == 4);
        // seed doctor 1 works slots 1-3-9-15: Monday and Wednesday mornings, Tuesday noon, Monday evening
        assertEquals(Arrays.asList("周一 早上", "周三 早上", "周二 中午", "周一 晚上"), worked(grid));
    }

    /** The worked slots as "weekday time", in grid order. */
    private static List<String> worked(GridView grid) {
        // The grid is 8 cells wide. Cell i % 8 is the top cell of the column and gives the
        // weekday, while cell i - i % 8 starts the row and gives the time. For example, cell 10
        // reads its names from cells 2 and 8.
        List<Object> cells = items(grid);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < cells.size(); i++) {
            // A state of 2 marks a worked slot.
            if (((ScheduleDay) cells.get(i)).getState() == 2) {
                out.add(((ScheduleDay) cells.get(i % 8)).getName() + " " + ((ScheduleDay) cells.get(i - i % 8)).getName());
            }
        }
        return out;
    }
}
