// Stand-in for the totem framework library, written from this app's calls.
package totem.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/** Calls onLoadMore when the last row shows and more may load. */
public class PullToRefreshListView extends ListView {

    public interface PullToRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    private PullToRefreshListener listener;
    private boolean canLoadMore;
    private boolean loading;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (canLoadMore && !loading && listener != null && total > 0 && first + visible >= total) {
                    loading = true;
                    listener.onLoadMore();
                }
            }
        });
    }

    public void setPullToRefreshListener(PullToRefreshListener listener) {
        this.listener = listener;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public void loadMoreComplete() {
        loading = false;
    }
}
