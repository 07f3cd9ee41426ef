/*
 * Shows a previously submitted order review as read-only: a star rating, a score label, the
 * comment text and a grid of photos. During setup the views are bound, the app bar is labelled,
 * the order number is read from the launching intent's extras, and a presenter is asked for the
 * review. The result comes back through httpGetCommentSuccess, which fills the views. The success,
 * merchant and failure callbacks from the port are left empty.
 */
package com.velsaria.syouhui.a_mvp.ui.personal;

import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.personal.presenter.OrderCommentPort;
import com.velsaria.syouhui.a_mvp.ui.personal.presenter.OrderCommentPresenter;
import com.velsaria.syouhui.adapter.OrderCommendAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.widget.starbar.SimpleRatingBar;

import galleryfinal.model.PhotoInfo;

import java.util.List;

public class OrderCommentedActivity extends BaseActivity implements OrderCommentPort {

    public static final String TAG = "OrderCommentActivity";

    private String order_number;
    private OrderCommendAdapter mAdapter;

    @Override
    protected boolean onRestoreState(Bundle savedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_order_commented);
        setSystemTintColor(R.color.theme_color);
        // Binding has to follow setContentView so that the layout's views exist; until then every
        // bound field below is null.
        ButterKnife.bind(this);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void initialization() {
        initAppBar();

        // The launcher must pass an "order_number" string extra; an intent with no extras at all
        // makes getExtras return null and this line throws.
        order_number = getIntent().getExtras().getString("order_number");

        orderCommentPresenter = new OrderCommentPresenter(OrderCommentedActivity.this, this);
        // The submitted comment is shown read-only
        editContent.setKeyListener(null);
        // The request runs last, after the presenter exists and the text box is locked, and its
        // result arrives through httpGetCommentSuccess.
        orderCommentPresenter.getCommentInfo(order_number);
    }


    private void initAppBar() {
        navigationTitle.setText("订单详情");
        // The publish action keeps its label but is hidden, because this screen only displays a
        // review.
        navigationTxt.setText("发布");
        navigationTxt.setVisibility(View.GONE);
    }

    @Override
    protected void bindEvent() {

    }

    @Override
    protected void doMoreInOnCreate() {
    }

    @OnClick({R.id.navigation_back, R.id.edit_content})
    public void onClick(View v) {
        // Only the back button has a case, so clicks on the comment box fall through the switch
        // and do nothing.
        switch (v.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
        }
    }

    /**
     * These fields are package-visible because the generated binder assigns them directly.
     */
    @Bind(R.id.navigation_back)
    ImageView navigationBack;
    @Bind(R.id.navigation_title)
    TextView navigationTitle;
    @Bind(R.id.navigation_txt)
    TextView navigationTxt;
    @Bind(R.id.tv_comment_name)
    TextView mCommentName;
    @Bind(R.id.ratingBar4)
    SimpleRatingBar mRatingBar;
    @Bind(R.id.tv_score)
    TextView mScore;
    @Bind(R.id.edit_content)
    EditText editContent;
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.ll)
    LinearLayout mll;
    private OrderCommentPresenter orderCommentPresenter;

    @Override
    public void httpSuccess(boolean status) {

    }

    @Override
    public void httpMerchantCommentSuccess(String merchant) {

    }

    @Override
    public void httpGetCommentSuccess(int rating, String content, List<PhotoInfo> data) {
        // An empty photo list hides the photo container; data must not be null, or size throws.
        if (data.size() == 0) {
            mll.setVisibility(View.GONE);
        } else {
            mll.setVisibility(View.VISIBLE);
        }
        mRatingBar.setRating(rating);
        mRatingBar.setIndicator(true);
        editContent.setText(content);
        // A rating of 4, for example, shows as "4分".
        mScore.setText(String.valueOf(rating) + "分");
        // A vertical staggered grid with four columns; each call builds a new layout manager and
        // adapter, which replace any earlier ones.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, OrientationHelper.VERTICAL));
        mAdapter = new OrderCommendAdapter(this, data);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void httpFaild(String e) {

    }
}
