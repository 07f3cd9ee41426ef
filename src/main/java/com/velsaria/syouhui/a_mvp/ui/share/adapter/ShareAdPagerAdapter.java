/*
 * Pages a row of banner images, each a SimpleDraweeView whose click opens a screen chosen by the
 * banner's ad type and module. instantiateItem inflates a page, loads its image, attaches the
 * click listener and adds the page to the container. destroyItem removes that page, and
 * isViewFromObject matches by identity because the returned page object is the view itself.
 * getClickListener reuses the same routing for a single ad outside any pager. Every click records
 * a general banner statistic first and then starts at most one activity, or shows a toast when
 * login is required.
 */
package com.velsaria.syouhui.a_mvp.ui.share.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.find.ComboDetailActivity;
import com.velsaria.syouhui.a_mvp.ui.find.DoctorsDetailActivity;
import com.velsaria.syouhui.a_mvp.ui.find.MerchantInfoActivity;
import com.velsaria.syouhui.a_mvp.ui.find.ShortVideoDetailActivity;
import com.velsaria.syouhui.activity.home.community.FunctionActivity;
import com.velsaria.syouhui.activity.home.community.MailDetailActivity;
import com.velsaria.syouhui.activity.knowledge.KLArticleDetailActivity;
import com.velsaria.syouhui.activity.personal.mall.ExchangeMallActivity;
import com.velsaria.syouhui.bean.Banner;
import com.velsaria.syouhui.bean.Group;
import com.velsaria.syouhui.bean.Notice;
import com.velsaria.syouhui.bean.Status;
import com.velsaria.syouhui.constants.UmengEvent;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.tool.UmengEventStatistics;
import com.velsaria.syouhui.ui.find.ActionDetailActivity;
import com.velsaria.syouhui.ui.find.circle.CircleDetailActivity;
import com.velsaria.syouhui.ui.share.ShareDetailActivity;

import java.util.List;

import org.json.JSONObject;

public class ShareAdPagerAdapter extends PagerAdapter {

    private Context context;
    private List<Banner> adList;

    /**
     * getCount and instantiateItem read adList directly, so a pager that uses this adapter needs a
     * non-null list.
     */
    public ShareAdPagerAdapter(Context context, List<Banner> adList) {
        this.context = context;
        this.adList = adList;
    }

    @Override
    public int getCount() {
        return adList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated with no parent; the container supplies layout params when addView runs.
        SimpleDraweeView drawee = (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.view_ad_drawee, null);
        drawee.setImageURI(adList.get(position).getAdImg());
        drawee.setOnClickListener(new HomeCommonBannerClickListener(adList.get(position)));
        container.addView(drawee);
        return drawee;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem returned for this position.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 单个广告(首页浮动广告)的点击, 跳转规则与banner相同
     */
    public static View.OnClickListener getClickListener(Context context, Banner banner) {
        // The listener is an inner class and needs an enclosing adapter for its context. The list
        // is left null because the listener reads only the context and its own banner.
        return new ShareAdPagerAdapter(context, null).new HomeCommonBannerClickListener(banner);
    }

    /**
     * Holds one banner and turns its type, module and load id into an explicit Intent.
     */
    private class HomeCommonBannerClickListener implements View.OnClickListener {

        private Banner banner;

        public HomeCommonBannerClickListener(Banner banner) {
            this.banner = banner;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // This statistic is recorded on every click, including clicks whose type or module
            // matches no branch and so open nothing.
            UmengEventStatistics.eventStatistics(context, UmengEvent.EVENT_BANNER);
            // Only adType 1 and 2 lead anywhere; for any other value the click only records the
            // statistic.
            switch (banner.getAdType()) {
                case 1:
                    // Type 1 passes the banner's link and title to FunctionActivity as "url" and
                    // "title".
                    bundle.putString("url", banner.getAdLink());
                    bundle.putString("title", banner.getAdTitle());
                    //友盟统计
                    if (banner.getUmeng_active_id() != 0){
                        UmengEventStatistics.eventStatistics(context, banner.getUmeng_active_id());
                    }
                    intent.setClass(context, FunctionActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    break;
                case 2:
                    // For type 2, adModule picks the target screen and loadId is the id of the
                    // target record. An unlisted module does nothing.
                    switch (banner.getAdModule()) {
                        case 2:
                            // Only the id is set on the Group, so "title" carries whatever name a
                            // fresh Group holds.
                            Group group = new Group();
                            group.setGroupId(banner.getLoadId());
                            intent.setClass(context, CircleDetailActivity.class);
                            bundle.putString("title", group.getGroupName());
                            bundle.putInt("group_id", group.getGroupId());
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                            break;
                        case 3:
                            //分享详情
                            Status status = new Status();
                            status.setStatusId(banner.getLoadId());
                            intent.setClass(context, ShareDetailActivity.class);
                            bundle.putParcelable("Status", status);
                            bundle.putInt("posts_id", status.getStatusId());
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                            break;
                        case 4:
                            //积分商城
                            if (AuthLogin.getInstance().isLogin()) {
                                intent.setClass(context, ExchangeMallActivity.class);
                                context.startActivity(intent);
                            } else {
                                Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 5:
                            //系统消息
                            Notice mail = new Notice();
                            mail.setNoticeId(banner.getLoadId());
                            intent.setClass(context, MailDetailActivity.class);
                            bundle.putParcelable("Mail", mail);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                            break;
                        case 16:
                            intent.setClass(context, KLArticleDetailActivity.class);
                            // The id is put straight on the intent, not in a Bundle; the result
                            // reaches the target as the same extra.
                            intent.putExtra("id", banner.getLoadId());
                            context.startActivity(intent);
                            break;
                        case 17:
                            Intent actionIntent = new Intent(context, ActionDetailActivity.class);
                            Bundle bundle2 = new Bundle();
                            bundle2.putInt("activity_id", banner.getLoadId());
                            actionIntent.putExtras(bundle2);
                            context.startActivity(actionIntent);
                            break;
                        case 18:
                            Intent comboIntent = new Intent(context, ComboDetailActivity.class);
                            Bundle bundle3 = new Bundle();
                            bundle3.putInt("id", banner.getLoadId());
                            comboIntent.putExtras(bundle3);
                            context.startActivity(comboIntent);
                            break;
                        case 19: //医生或商家信息

                            // ad_article_type 1 opens a doctor by loadId and 2 opens a merchant
                            // using ids read from the banner's JSON object. Type 3 and any other
                            // value open nothing.
                            if (banner.getAd_article_type() == 1) {

                                Intent doctorsIntent = new Intent();
                                Bundle doctorsBundle = new Bundle();
                                doctorsBundle.putInt("doctor_id", banner.getLoadId());
                                doctorsIntent.setClass(context, DoctorsDetailActivity.class);
                                doctorsIntent.putExtras(doctorsBundle);
                                context.startActivity(doctorsIntent);
                            } else if (banner.getAd_article_type() == 2) {
                                JSONObject serviceObject = banner.getObject();
                                Intent serviceIntent = new Intent();
                                Bundle serviceBundle = new Bundle();
                                // optInt returns 0 for a missing key, so an absent "service_id" or
                                // "service_type" is sent as 0.
                                serviceBundle.putInt("service_id", serviceObject.optInt("service_id"));
                                serviceBundle.putInt("service_type", serviceObject.optInt("service_type"));
                                serviceIntent.setClass(context, MerchantInfoActivity.class);
                                serviceIntent.putExtras(serviceBundle);
                                context.startActivity(serviceIntent);
                            } else if (banner.getAd_article_type() == 3) {

                            }


                            break;
                        case 21: //短视频
                            JSONObject videoObject = banner.getObject();
                            Intent shipinIntent = new Intent();
                            Bundle shipinBundle = new Bundle();
                            // The id comes from the banner's JSON "shipin_id" rather than from
                            // loadId, and a missing key gives 0.
                            shipinBundle.putInt("id", videoObject.optInt("shipin_id"));
                            shipinIntent.setClass(context, ShortVideoDetailActivity.class);
                            shipinIntent.putExtras(shipinBundle);
                            context.startActivity(shipinIntent);
                            break;
                    }
            }
        }
    }
}
