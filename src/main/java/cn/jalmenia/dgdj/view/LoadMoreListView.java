/*
 * ListView with a footer (progress bar and title) that requests more rows from an ActionListener.
 * A caller marks the list with enableLoadMore; the next time scrolling settles, the footer is
 * shown, the mark is cleared and onLoadMore runs once after a 500 ms delay through loadHandler.
 * showLoading and showNoMore switch the footer between its loading and "no more" looks, and in the
 * "no more" look a tap on the title schedules the same delayed onLoadMore.
 */
package cn.jalmenia.dgdj.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.listener.ActionListener;

/**
 * 每次加载N个列表项目的ListView
 *
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private Context context;

    private View footerView;

    private ProgressBar footerProgress;

    private TextView footerText;

    /**
     * Invoked from loadHandler; when null, load requests are dropped.
     */
    public ActionListener loadMoreListener;

    // 1: 滚动停止时加载更多内容; 0: 不加载.
    private int loadState = 0;

    public LoadMoreListView(Context context) {
        super(context, null);
    }

    /**
     * Only this constructor builds the footer and registers the list as its own scroll listener,
     * both of which onScrollStateChanged relies on.
     */
    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initFooter(context);
        setOnScrollListener(this);
    }

    private void initFooter(Context context) {
        // Inflated without a parent; the layout must contain pb_foot_refreshing and tv_foot_title
        // for the lookups below.
        footerView = View.inflate(context, R.layout.view_foot, null);
        footerProgress = (ProgressBar) footerView
                .findViewById(R.id.pb_foot_refreshing);
        footerText = (TextView) footerView.findViewById(R.id.tv_foot_title);
        this.addFooterView(footerView);
    }

    public void setOnLoadMoreListener(ActionListener listener) {
        loadMoreListener = listener;
    }

    /**
     * removeFooter and addFooter work on the same footerView instance.
     */
    public void removeFooter() {
        this.removeFooterView(footerView);
    }

    public void addFooter() {
        this.addFooterView(footerView);
    }

    /**
     * 标记在滚动停止时加载更多
     */
    public void enableLoadMore() {
        loadState = 1;
    }

    public void showNoMore() {
        // The footer fields are set only when initFooter has run.
        if (footerText != null) {
            footerProgress.setVisibility(View.GONE);
            footerText.setTextColor(getResources().getColor(R.color.grey));
            footerText.setText("暂无更多");
            // Replaces any earlier listener; a tap restores the loading look and requests a load
            // after 500 ms. showLoading does not remove it.
            footerText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    footerProgress.setVisibility(View.VISIBLE);
                    footerText.setTextColor(getResources().getColor(R.color.black));
                    footerText.setText("正在加载...");
                    loadHandler.sendEmptyMessageDelayed(1, 500);
                }
            });
        }
    }

    /**
     * 列表正在被加载
     */
    public void showLoading() {
        if (footerText != null) {
            footerProgress.setVisibility(View.VISIBLE);
            footerText.setTextColor(getResources().getColor(R.color.black));
            footerText.setText("正在加载...");
        }
    }

    /**
     * Only message 1 is handled; it is posted with a 500 ms delay by both the scroll-idle path and
     * the footer tap.
     */
    private Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With loadState 0, scroll state changes are ignored.
        switch (loadState) {
            case 0:
                break;
            case 1:
                switch (scrollState) {
                    // Fires once per mark; later idle states do nothing until enableLoadMore is
                    // called again.
                    case SCROLL_STATE_IDLE:
                        footerView.setVisibility(View.VISIBLE);
                        loadHandler.sendEmptyMessageDelayed(1, 500);
                        loadState = 0;
                        break;
                }
                break;
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    /**
     * Takes a drawable or color resource id for the footer background.
     */
    public void setMoreViewColor(int id) {
        footerView.setBackgroundResource(id);
    }
}
