/*
 * Proves that only one sign-in per day is accepted, across three entry points: the Me tab, a
 * second Me tab opened on top of it, and the coin page. All three are loaded before any sign-in,
 * so each one still offers it. After the first tab's sign-in succeeds, the other two are refused
 * with their own toasts. The backend must end with one coin and a single coin_log row for the
 * user.
 */
package com.velsaria.syouhui.activity.personal.gold;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.velsaria.backend.CoinApi;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.personal.PersonFragment;
import com.velsaria.syouhui.activity.personal.MeTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInRuleTest extends MeTestBase {

    @Test
    public void aSecondSignInTheSameDayIsRefused() throws Exception {
        loginNewUser();
        PersonFragment meTab = openMeTab();
        final TextView signUp = (TextView) meTab.getView().findViewById(R.id.tv_sign_up);
        waitFor(() -> signUp.isEnabled() && "签到".equals(signUp.getText().toString()));
        // the Me tab of the main screen opened again on top, which offers 签到 until it reloads
        final TextView again = (TextView) openMeTab().getView().findViewById(R.id.tv_sign_up);
        waitFor(() -> again.isEnabled() && "签到".equals(again.getText().toString()));
        // the coins page, opened before signing in, still offers its own sign-in button
        meTab.getView().findViewById(R.id.tv_gold).performClick();
        final HealthGoldActivity gold = next(meTab.getActivity(), HealthGoldActivity.class);
        waitFor(() -> gold.findViewById(R.id.item_sign_text).isClickable());

        // Only this first tap succeeds, and its toast text, which reports the points and coins
        // earned, is checked exactly.
        signUp.performClick();
        waitFor(() -> "已签到1天".equals(signUp.getText().toString()));
        assertEquals("签到成功, 积分+5, 健康币+1", ShadowToast.getTextOfLatestToast());

        click(gold, R.id.item_sign_text);
        waitFor(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        again.performClick();
        waitFor(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // The two refused attempts must change nothing: the balance stays at one coin and coin_log
        // holds one row for the user.
        assertEquals(1, CoinApi.coins(me));
        assertEquals(1, server.store().table("coin_log").count(Store.eq("user_id", me.id)));
    }
}
