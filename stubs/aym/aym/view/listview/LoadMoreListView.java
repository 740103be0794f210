// Stand-in for the aym utility library used by the app, written from the app's calls.
package aym.view.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分页加载的 ListView: 滑到最后一行且最后一页是满页时显示加载视图并通知加载下一页.
 * 打开自动校正后, 当前页 = 适配器的条数 / 每页条数 (向上取整).
 */
public class LoadMoreListView extends ListView {
	private View loadMoreView;
	private OnLoadMoreDataListener onLoadMoreDataListener;
	private boolean autoLoadMore;
	private boolean autoCorrectCurrentPage;
	private int pageSize = 10;
	private int currentPage;
	/** 正在加载下一页 */
	private boolean loading;
	/** 加载出错或没有新数据, 等用户再次滑动后才自动加载 */
	private boolean waitScroll;
	private int countBeforeLoad;
	private ListAdapter dataAdapter;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged();
		}

		@Override
		public void onInvalidated() {
			dataChanged();
		}
	};

	public LoadMoreListView(Context context) {
		super(context);
		setUp();
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUp();
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setUp();
	}

	private void setUp() {
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState != SCROLL_STATE_IDLE) {
					waitScroll = false;
					checkLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				checkLoadMore();
			}
		});
	}

	/** 设置加载更多时显示在列表底部的视图 */
	public void setLoadMoreView(View view) {
		loadMoreView = view;
		FrameLayout holder = new FrameLayout(getContext());
		holder.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		view.setVisibility(View.GONE);
		addFooterView(holder, null, false);
	}

	public void setAutoLoadMore(boolean autoLoadMore) {
		this.autoLoadMore = autoLoadMore;
	}

	public void setOnLoadMoreDataListener(OnLoadMoreDataListener listener) {
		this.onLoadMoreDataListener = listener;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
		correctCurrentPage();
	}

	public int getPageSize() {
		return pageSize;
	}

	/** 打开当前页的自动校正, 以 pageSize 为每页条数 */
	public void openAutoCorrectCurrentPage(int pageSize) {
		autoCorrectCurrentPage = true;
		this.pageSize = pageSize;
		correctCurrentPage();
	}

	/** 已加载的页数, 没有适配器时为 0 */
	public int getCurrentPage() {
		return currentPage;
	}

	public int getNextPage() {
		return currentPage + 1;
	}

	/** 加载出错: 结束加载, 隐藏加载视图, 用户再次滑动时重试 */
	public void loadDataError() {
		loading = false;
		waitScroll = true;
		showLoadMoreView(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (dataAdapter != null) {
			dataAdapter.unregisterDataSetObserver(observer);
		}
		dataAdapter = adapter;
		loading = false;
		waitScroll = false;
		showLoadMoreView(false);
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		currentPage = adapter == null ? 0 : 1;
		correctCurrentPage();
		super.setAdapter(adapter);
	}

	private void correctCurrentPage() {
		if (autoCorrectCurrentPage && pageSize > 0) {
			int count = dataAdapter == null ? 0 : dataAdapter.getCount();
			currentPage = (count + pageSize - 1) / pageSize;
		}
	}

	private void dataChanged() {
		int count = dataAdapter.getCount();
		if (loading) {
			loading = false;
			if (!autoCorrectCurrentPage) {
				currentPage++;
			}
			if (count <= countBeforeLoad) {
				waitScroll = true;
			}
			if (count <= countBeforeLoad || count % pageSize != 0) {
				showLoadMoreView(false);
			}
			if (onLoadMoreDataListener != null) {
				onLoadMoreDataListener.loadMoreFinish(loadMoreView);
			}
		}
		correctCurrentPage();
	}

	private void checkLoadMore() {
		if (!autoLoadMore || loading || waitScroll || onLoadMoreDataListener == null || dataAdapter == null) {
			return;
		}
		int count = dataAdapter.getCount();
		if (count == 0 || count % pageSize != 0
				|| getFirstVisiblePosition() + getChildCount() < getHeaderViewsCount() + count) {
			return;
		}
		loading = true;
		countBeforeLoad = count;
		showLoadMoreView(true);
		onLoadMoreDataListener.loadMore(loadMoreView);
	}

	private void showLoadMoreView(boolean show) {
		if (loadMoreView != null) {
			loadMoreView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	/** 加载更多的监听 */
	public interface OnLoadMoreDataListener {
		/** 需要加载下一页 */
		void loadMore(View loadMoreView);

		/** 下一页的数据已加到适配器 */
		void loadMoreFinish(View loadMoreView);
	}
}
