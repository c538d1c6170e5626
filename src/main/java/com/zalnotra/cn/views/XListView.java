/*
 * A ListView with pull to refresh: dragging down while the first row is at the top opens a header;
 * released past its full height it reports onRefresh and stays open until stopRefresh(). A footer
 * row reports onLoadMore when tapped; setmFooterViewVisibility shows or hides it.
 */
package com.zalnotra.cn.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final String PULL = "Pull to refresh";
    private static final String RELEASE = "Release to refresh";
    private static final String REFRESHING = "Loading...";

    private final TextView mHeaderView;
    private final TextView mFooterView;
    private final int mHeaderHeight;
    private IXListViewListener mListener;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing;
    private float mLastY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderHeight = (int) (48 * getResources().getDisplayMetrics().density);
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setText(PULL);
        setHeaderHeight(0);
        addHeaderView(mHeaderView);
        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setMinHeight(mHeaderHeight);
        mFooterView.setText("More");
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onLoadMore();
                }
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (getFooterViewsCount() == 0) {
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setmFooterViewVisibility(int visibility) {
        mFooterView.setVisibility(visibility);
    }

    /** Closes the header after a refresh. */
    public void stopRefresh() {
        mPullRefreshing = false;
        mHeaderView.setText(PULL);
        setHeaderHeight(0);
    }

    private int headerHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, Math.max(height, 0));
        mHeaderView.setLayoutParams(params);
        mHeaderView.setVisibility(height > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (headerHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight(headerHeight() + (int) (deltaY / 1.8f));
                    mHeaderView.setText(headerHeight() >= mHeaderHeight ? RELEASE : PULL);
                    setSelection(0);
                    return true;
                }
                break;
            default:
                mLastY = -1;
                if (mEnablePullRefresh && !mPullRefreshing && headerHeight() > 0) {
                    if (headerHeight() >= mHeaderHeight) {
                        mPullRefreshing = true;
                        mHeaderView.setText(REFRESHING);
                        setHeaderHeight(mHeaderHeight);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
