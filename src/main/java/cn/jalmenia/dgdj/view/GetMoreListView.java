package cn.jalmenia.dgdj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;

/**
 * A ListView with a "获取更多" footer for paged lists. The screen shows the footer while pages are
 * left (showGetMore) and removes it on the last page (hideGetMore); a tap asks this list's
 * listener for the next page and shows "加载中..." until the screen calls either again.
 */
public class GetMoreListView extends ListView {

    public interface OnGetMoreListener {
        void onGetMore();
    }

    private final TextView footer;
    private boolean footerShown;
    private boolean loading;
    private OnGetMoreListener listener;

    public GetMoreListView(Context context) {
        this(context, null);
    }

    public GetMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = (TextView) LayoutInflater.from(context).inflate(R.layout.view_get_more, this, false);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loading && listener != null) {
                    loading = true;
                    footer.setText("加载中...");
                    listener.onGetMore();
                }
            }
        });
    }

    public void setOnGetMoreListener(OnGetMoreListener listener) {
        this.listener = listener;
    }

    public void showGetMore() {
        loading = false;
        footer.setText("获取更多");
        if (!footerShown) {
            addFooterView(footer, null, false);
            footerShown = true;
        }
    }

    public void hideGetMore() {
        loading = false;
        if (footerShown) {
            removeFooterView(footer);
            footerShown = false;
        }
    }
}
