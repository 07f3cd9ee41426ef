/*
 * Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (com.chad.library, 1.x API),
 * which no registry serves. A RecyclerView adapter over a list: each item's row is inflated from
 * a layout id and bound through convert. Rows in order: the header views, the items (or the
 * empty view when there are none), the load-more row, the footer views. The load-more row asks
 * the RequestLoadMoreListener for the next page once it comes into view.
 */
package com.chad.library.adapter.base;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.animation.BaseAnimation;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Kinds of item animation for openLoadAnimation.
     */
    public static final int ALPHAIN = 1;
    public static final int SCALEIN = 2;
    public static final int SLIDEIN_BOTTOM = 3;
    public static final int SLIDEIN_LEFT = 4;
    public static final int SLIDEIN_RIGHT = 5;

    protected static final String TAG = BaseQuickAdapter.class.getSimpleName();

    static final int HEADER_VIEW = 0x10000111;
    static final int LOADING_VIEW = 0x10000222;
    static final int FOOTER_VIEW = 0x10000333;
    static final int EMPTY_VIEW = 0x10000555;

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected int mLayoutResId;
    protected List<T> mData;

    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private View mEmptyView;
    private View mLoadingView;
    private View mLoadFailedView;

    private RequestLoadMoreListener mLoadMoreListener;
    private int mPageSize = -1;
    private boolean mNextLoadEnable;
    private boolean mLoading;
    private boolean mLoadFailed;

    private int mAnimationType;
    private BaseAnimation mCustomAnimation;
    private boolean mFirstOnly = true;
    private int mLastAnimatedPosition = -1;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        if (layoutResId != 0) {
            mLayoutResId = layoutResId;
        }
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    /**
     * Binds one item to its row.
     */
    protected abstract void convert(BaseViewHolder helper, T item);

    // ------------------------------------------------------------------ data

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    /**
     * Shows a new list (a new first page): load-more starts over.
     */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mNextLoadEnable = mPageSize != -1;
        mLoading = false;
        mLoadFailed = false;
        mLastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Appends a page; the load in progress is over.
     */
    public void addData(List<T> data) {
        if (data != null) {
            mData.addAll(data);
        }
        mLoading = false;
        mLoadFailed = false;
        notifyDataSetChanged();
    }

    /**
     * Inserts an item at the given index of the data.
     */
    public void add(int position, T item) {
        int before = getItemCount();
        mData.add(position, item);
        if (getItemCount() != before + 1 || showEmpty()) {
            notifyDataSetChanged();
        } else {
            notifyItemInserted(position + getHeaderViewsCount());
        }
    }

    /**
     * Removes the item at the given index of the data.
     */
    public void remove(int position) {
        int before = getItemCount();
        mData.remove(position);
        if (getItemCount() != before - 1 || showEmpty()) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(position + getHeaderViewsCount());
        }
    }

    // ------------------------------------------------------------------ load more

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /**
     * Turns load-more on: once the list holds at least pageSize items, reaching its end asks the
     * listener for more.
     */
    public void openLoadMore(int pageSize) {
        mPageSize = pageSize;
        mNextLoadEnable = true;
        mLoading = false;
        mLoadFailed = false;
    }

    /**
     * No more pages: the load-more row goes away until setNewData.
     */
    public void loadComplete() {
        mNextLoadEnable = false;
        mLoading = false;
        mLoadFailed = false;
        notifyDataSetChanged();
    }

    public void setLoadingView(View loadingView) {
        mLoadingView = loadingView;
    }

    public void setLoadMoreFailedView(View view) {
        mLoadFailedView = view;
    }

    /**
     * The page failed to load: the load-more row shows the failed view; tapping it tries again.
     */
    public void showLoadMoreFailedView() {
        mLoading = false;
        mLoadFailed = true;
        notifyDataSetChanged();
    }

    private boolean isLoadMore() {
        return mNextLoadEnable && mPageSize != -1 && mLoadMoreListener != null && mData.size() >= mPageSize;
    }

    // ------------------------------------------------------------------ header, footer, empty

    public void addHeaderView(View header) {
        if (mHeaderLayout == null) {
            mHeaderLayout = newContainer(header.getContext());
        }
        detach(header);
        mHeaderLayout.addView(header);
        notifyDataSetChanged();
    }

    public void removeHeaderView(View header) {
        if (mHeaderLayout != null) {
            mHeaderLayout.removeView(header);
            notifyDataSetChanged();
        }
    }

    public void removeAllHeaderView() {
        if (mHeaderLayout != null) {
            mHeaderLayout.removeAllViews();
            notifyDataSetChanged();
        }
    }

    public void addFooterView(View footer) {
        if (mFooterLayout == null) {
            mFooterLayout = newContainer(footer.getContext());
        }
        detach(footer);
        mFooterLayout.addView(footer);
        notifyDataSetChanged();
    }

    public void removeFooterView(View footer) {
        if (mFooterLayout != null) {
            mFooterLayout.removeView(footer);
            notifyDataSetChanged();
        }
    }

    public void removeAllFooterView() {
        if (mFooterLayout != null) {
            mFooterLayout.removeAllViews();
            notifyDataSetChanged();
        }
    }

    /**
     * 1 when there are header views (they share one row), else 0.
     */
    public int getHeaderViewsCount() {
        return mHeaderLayout != null && mHeaderLayout.getChildCount() > 0 ? 1 : 0;
    }

    /**
     * 1 when there are footer views (they share one row), else 0.
     */
    public int getFooterViewsCount() {
        return mFooterLayout != null && mFooterLayout.getChildCount() > 0 ? 1 : 0;
    }

    /**
     * Shown instead of the items while the list is empty.
     */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        notifyDataSetChanged();
    }

    private boolean showEmpty() {
        return mEmptyView != null && mData.isEmpty();
    }

    private static LinearLayout newContainer(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    // ------------------------------------------------------------------ animation

    /**
     * Animates items as they first appear: ALPHAIN, SCALEIN, SLIDEIN_BOTTOM, SLIDEIN_LEFT or
     * SLIDEIN_RIGHT.
     */
    public void openLoadAnimation(int animationType) {
        mAnimationType = animationType;
        mCustomAnimation = null;
    }

    /**
     * Animates items as they first appear with the given animation.
     */
    public void openLoadAnimation(BaseAnimation animation) {
        mCustomAnimation = animation;
        mAnimationType = animation == null ? 0 : -1;
    }

    /**
     * True: each item animates only the first time it is shown.
     */
    public void isFirstOnly(boolean firstOnly) {
        mFirstOnly = firstOnly;
    }

    private void animate(BaseViewHolder holder) {
        if (mAnimationType == 0) {
            return;
        }
        int position = holder.getLayoutPosition();
        if (mFirstOnly && position <= mLastAnimatedPosition) {
            return;
        }
        mLastAnimatedPosition = Math.max(mLastAnimatedPosition, position);
        View view = holder.itemView;
        Animator[] animators;
        switch (mCustomAnimation != null ? -1 : mAnimationType) {
            case -1:
                animators = mCustomAnimation.getAnimators(view);
                break;
            case SCALEIN:
                animators = new Animator[]{ObjectAnimator.ofFloat(view, "scaleX", .5f, 1f),
                        ObjectAnimator.ofFloat(view, "scaleY", .5f, 1f)};
                break;
            case SLIDEIN_BOTTOM:
                animators = new Animator[]{ObjectAnimator.ofFloat(view, "translationY", view.getMeasuredHeight(), 0)};
                break;
            case SLIDEIN_LEFT:
                animators = new Animator[]{ObjectAnimator.ofFloat(view, "translationX", -view.getRootView().getWidth(), 0)};
                break;
            case SLIDEIN_RIGHT:
                animators = new Animator[]{ObjectAnimator.ofFloat(view, "translationX", view.getRootView().getWidth(), 0)};
                break;
            default:
                animators = new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)};
                break;
        }
        if (animators == null) {
            return;
        }
        for (Animator animator : animators) {
            // No interpolator is set, so each animator keeps ObjectAnimator's default
            // accelerate-decelerate easing, unlike BaseQuickAdapter in the library, which gives
            // its item animations a LinearInterpolator.
            animator.setDuration(300).start();
        }
    }

    // ------------------------------------------------------------------ RecyclerView.Adapter

    @Override
    public int getItemCount() {
        int count = getHeaderViewsCount() + getFooterViewsCount();
        if (showEmpty()) {
            return count + 1;
        }
        return count + mData.size() + (isLoadMore() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderViewsCount();
        if (position < headers) {
            return HEADER_VIEW;
        }
        int index = position - headers;
        if (showEmpty()) {
            return index == 0 ? EMPTY_VIEW : FOOTER_VIEW;
        }
        if (index < mData.size()) {
            return getDefItemViewType(index);
        }
        index -= mData.size();
        if (isLoadMore() && index == 0) {
            return LOADING_VIEW;
        }
        return FOOTER_VIEW;
    }

    /**
     * View type of the item at the given index of the data.
     */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        switch (viewType) {
            case HEADER_VIEW:
                detach(mHeaderLayout);
                return new BaseViewHolder(mHeaderLayout);
            case FOOTER_VIEW:
                detach(mFooterLayout);
                return new BaseViewHolder(mFooterLayout);
            case EMPTY_VIEW:
                detach(mEmptyView);
                return new BaseViewHolder(mEmptyView);
            case LOADING_VIEW:
                return new BaseViewHolder(new FrameLayout(mContext));
            default:
                return onCreateDefViewHolder(parent, viewType);
        }
    }

    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, mLayoutResId);
    }

    protected BaseViewHolder createBaseViewHolder(ViewGroup parent, int layoutResId) {
        return new BaseViewHolder(mLayoutInflater.inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
            case FOOTER_VIEW:
            case EMPTY_VIEW:
                break;
            case LOADING_VIEW:
                bindLoadMore(holder);
                break;
            default:
                convert(holder, mData.get(position - getHeaderViewsCount()));
                animate(holder);
                break;
        }
    }

    private void bindLoadMore(BaseViewHolder holder) {
        FrameLayout frame = (FrameLayout) holder.itemView;
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        View content = mLoadFailed ? failedView(frame.getContext()) : loadingView(frame.getContext());
        if (frame.getChildCount() != 1 || frame.getChildAt(0) != content) {
            frame.removeAllViews();
            detach(content);
            frame.addView(content);
        }
        if (mLoadFailed || mLoading) {
            return;
        }
        mLoading = true;
        // Asked after the layout pass, so the listener may change the data right away.
        frame.post(new Runnable() {
            @Override
            public void run() {
                if (mLoading && mLoadMoreListener != null) {
                    mLoadMoreListener.onLoadMoreRequested();
                }
            }
        });
    }

    private View loadingView(Context context) {
        if (mLoadingView == null) {
            FrameLayout layout = new FrameLayout(context);
            ProgressBar bar = new ProgressBar(context);
            int size = (int) (32 * context.getResources().getDisplayMetrics().density);
            layout.addView(bar, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
            int pad = size / 4;
            layout.setPadding(0, pad, 0, pad);
            mLoadingView = layout;
        }
        return mLoadingView;
    }

    private View failedView(Context context) {
        if (mLoadFailedView == null) {
            TextView text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            text.setPadding(0, pad, 0, pad);
            text.setText("加载失败，点击重试");
            mLoadFailedView = text;
        }
        mLoadFailedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadFailed = false;
                notifyDataSetChanged();
            }
        });
        return mLoadFailedView;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup itemLookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isFullRow(getItemViewType(position)) ? grid.getSpanCount() : itemLookup.getSpanSize(position);
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params instanceof StaggeredGridLayoutManager.LayoutParams && isFullRow(holder.getItemViewType())) {
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
        }
    }

    private static boolean isFullRow(int viewType) {
        return viewType == HEADER_VIEW || viewType == FOOTER_VIEW || viewType == EMPTY_VIEW || viewType == LOADING_VIEW;
    }
}
