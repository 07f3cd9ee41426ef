/*
 * Shows a combo's detail screen: a collapsing toolbar with an image, a price bar, and a ViewPager
 * of ComboCommentFragment pages, plus an error layout and an appointment dialog. doMoreInOnCreate
 * and the retry button pass the intent extras to ComboDetailPresenter. The presenter answers
 * through ComboDetailPort: setView on success, httpFail on failure, or isBundleNull to leave the
 * screen. setView also picks between the paid buy button and the free appointment layout.
 */
package com.velsaria.syouhui.a_mvp.ui.find;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.ComboAppointment;
import com.velsaria.syouhui.a_mvp.bean.ComboDetail;
import com.velsaria.syouhui.a_mvp.ui.find.adapter.AppointmentAdapter;
import com.velsaria.syouhui.a_mvp.ui.find.presenter.ComboDetailPort;
import com.velsaria.syouhui.a_mvp.ui.find.presenter.ComboDetailPresenter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.tool.SimplifyNumberUtlis;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.util.List;

/**
 * Passive view for ComboDetailPresenter: it renders the data it receives and forwards taps,
 * keeping no combo state beyond the appointment adapter.
 */
public class ComboDetailActivity extends BaseActivity implements ComboDetailPort{
    public static final String TAG = "ComboDetailActivity";
    private ViewPager viewPager;
    private TextView priceView;
    private TextView ratePriceView;
    private TextView soldCountView;
    private Button buyBtn;

    ComboDetailPresenter presenter;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private SimpleDraweeView topImageView;
    private Toolbar toolbar;
    private TextView topTitleView;

    private LinearLayout emptyLayout;
    private ImageView emptyBack;
    private TextView emptyText;
    private ImageView emptyImage;
    private Button emptyBtn;

    /**
     * 免费预约
     */
    private LinearLayout LayoutFree;



    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_dialyzes_detail);
    }

    @Override
    protected void findViews() {
        appBarLayout = (AppBarLayout)findViewById(R.id.appbar);
        collapsingToolbarLayout= (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        topImageView = (SimpleDraweeView) findViewById(R.id.bar_image);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        topTitleView = (TextView) findViewById(R.id.toolbar_title);
        priceView = (TextView) findViewById(R.id.item_price);
        ratePriceView = (TextView) findViewById(R.id.rate_price);
        soldCountView = (TextView) findViewById(R.id.sold_count);
        buyBtn = (Button) findViewById(R.id.rush_btn);

        viewPager = (ViewPager) findViewById(R.id.view_pager);

        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        emptyBack = (ImageView) findViewById(R.id.empty_back);
        emptyText = (TextView) findViewById(R.id.empty_text);
        emptyImage = (ImageView) findViewById(R.id.empty_image);
        emptyBtn = (Button) findViewById(R.id.empty_btn);
        // Hidden together with buyBtn when the combo is free to book, and shown again with it
        // otherwise.
        mDialyzesView=findViewById(R.id.dialyzes_view);
        LayoutFree = (LinearLayout) findViewById(R.id.free_btn);

        // Appointment dialog is inflated once; its adapter is only set later, when the presenter
        // calls setAppointmentDialog.
        final View dialog = LayoutInflater.from(this).inflate(R.layout.dialog_appointment,null);
        appointmentList= (ListView) dialog.findViewById(R.id.list_view);
        appointmentBtn = (Button) dialog.findViewById(R.id.btn_confirm);

        appointmentDialog = DialogCreator.createNormalDialog(this,dialog, DialogCreator.Position.BOTTOM);


    }

    @Override
    protected void initialization() {
        // The activity is passed twice, as context and as the ComboDetailPort that receives
        // callbacks.
        presenter = new ComboDetailPresenter(this,this);
    }

    @Override
    protected void bindEvent() {
        emptyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The buy button and the free layout both call buyNow; setView shows only one of them at a
        // time.
        buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.buyNow();
            }
        });

        emptyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the whole load: initView with the same extras, then the event
                // post.
                doMoreInOnCreate();
            }
        });
        appointmentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        appointmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The selection is kept inside appointmentAdapter, which setAppointmentDialog
                // creates.
                appointmentAdapter.setPositionView(position);
            }
        });

        LayoutFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.buyNow();
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // Extras go to the presenter unchanged; when they are missing the presenter can call
        // isBundleNull.
        presenter.initView(getIntent().getExtras());
        presenter.postUmengEvent(213);
    }

    private Dialog appointmentDialog;
    private ListView appointmentList;
    private Button appointmentBtn;
    private View mDialyzesView;
    private AppointmentAdapter appointmentAdapter;

    @Override
    public void setView(List<ComboCommentFragment> fragmentList, ComboDetail comboDetail) {
        // Success path: the progress dialog and the error layout are removed before the content is
        // filled in.
        dismissProgressDialog();
        emptyLayout.setVisibility(View.GONE);
        // The toolbar's own title is cleared so that only topTitleView shows text, and the back
        // icon is set explicitly.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar.setNavigationIcon(R.drawable.back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        topImageView.setImageURI(comboDetail.imageUrl);
        topTitleView.setText("套餐详情");
        priceView.setText(String.valueOf(comboDetail.price));

        // Free only when both hold: isAppointment 1 and price 0 show LayoutFree; price 0 with
        // isAppointment 0 still shows the buy button.
        if (comboDetail.isAppointment == 1&&comboDetail.price==0){
            buyBtn.setVisibility(View.GONE);
            mDialyzesView.setVisibility(View.GONE);
            LayoutFree.setVisibility(View.VISIBLE);
        }else {
            buyBtn.setVisibility(View.VISIBLE);
            mDialyzesView.setVisibility(View.VISIBLE);
            LayoutFree.setVisibility(View.GONE);
        }


        // The reference price is shown after a fixed label, and the sold count is shortened by
        // SimplifyNumberUtlis before display.
        ratePriceView.setText(String.format("门市价:%s",String.valueOf(comboDetail.referencePrice)));
        soldCountView.setText(String.format("已售:%s",SimplifyNumberUtlis.intToString(comboDetail.soldCount)));
        // Requests a new layout of the collapsing toolbar after its image and texts have changed.
        collapsingToolbarLayout.requestLayout();

        TopViewAdapter adapter = new TopViewAdapter(getSupportFragmentManager(),fragmentList);

        viewPager.setAdapter(adapter);
        // The offscreen limit equals the page count, so every fragment stays alive when the user
        // swipes between pages.
        viewPager.setOffscreenPageLimit(fragmentList.size());
    }

    @Override
    public void setAppointmentDialog(List<ComboAppointment> mList) {
        appointmentAdapter = new AppointmentAdapter(this,mList);
        appointmentList.setAdapter(appointmentAdapter);
    }

    @Override
    public void httpFail(String message,int type) {
        emptyLayout.setVisibility(View.VISIBLE);
        emptyText.setTextColor(ContextCompat.getColor(this,R.color.tf_black_f9));
        emptyText.setText(message);

        // A type of 1 shows the empty-combo image; any other type falls back to the no-network
        // image, with the same message text.
        switch (type){
            case 1:
                emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_combo_empry));
                break;
            default:
                emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.no_network));
                break;
        }
    }

    @Override
    public void showAppointmentDialog() {
        appointmentDialog.show();
    }

    @Override
    public void dismissAppointmentDialog() {
        appointmentDialog.dismiss();
    }

    @Override
    public void showToast(String message) {
        showShortToast(message);
    }

    /**
     * Shows the message, then leaves the screen through onBackPressed, since there is nothing to
     * load.
     */
    @Override
    public void isBundleNull(String message) {
        showShortToast(message);
        onBackPressed();
    }


    /**
     * Wraps the list as given; getItem returns the same fragment instances the presenter built,
     * one page per entry.
     */
    public class TopViewAdapter extends FragmentPagerAdapter{
        private List<ComboCommentFragment> fragments;

        public TopViewAdapter(FragmentManager fm,List<ComboCommentFragment> mList) {
            super(fm);
            fragments = mList;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

    }



}
