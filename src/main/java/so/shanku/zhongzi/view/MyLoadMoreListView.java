/*
 * Adapts the library LoadMoreListView for this app. The first setAdapter call runs a one-time
 * init. If a LoadMoreDataListener has already been set, init attaches the load-more footer, turns
 * on auto-loading and registers this view for the library's loadMore callback, which it passes on
 * to the listener. Any page size given is replaced with Confing.PageSize.
 */
package so.shanku.zhongzi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;

import aym.view.listview.LoadMoreListView;

import so.shanku.zhongzi.R;
import so.shanku.zhongzi.util.Confing;

/**
 * 自定义的加载更多对象
 * 
 * 
 */
public class MyLoadMoreListView extends LoadMoreListView implements LoadMoreListView.OnLoadMoreDataListener {
	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 监听接口
	 */
	private LoadMoreDataListener loadMoreDataListener;

	/**
	 * 是否执行过初始化
	 */
	private boolean isInited;

	public MyLoadMoreListView(Context context) {
		super(context);
		this.context = context;
	}

	public MyLoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public MyLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * 初始化
	 * 
	 */
	private void init() {
		// isInited makes the setup run once, so later setAdapter calls do not inflate the footer
		// again.
		if (!isInited) {

			// The footer and auto-load are wired only if setLoadMoreDataListener was called before
			// the first setAdapter; a listener set later is never hooked up.
			if (null != loadMoreDataListener) {
				setLoadMoreView(LayoutInflater.from(context).inflate(R.layout.layout_loadmore, null));
				setAutoLoadMore(true);
				setOnLoadMoreDataListener(this);
			}
			setHorizontalScrollBarEnabled(false);
			setVerticalScrollBarEnabled(false);
			setBackgroundDrawable(null);

			isInited = true;
		}

	}

	public void setAdapter(ListAdapter adapter) {
		init();
		super.setAdapter(adapter);
	}

	/**
	 * 加载更多数据的接口
	 */
	public interface LoadMoreDataListener {

		/**
		 * 加载更多数据通知
		 */
		void loadMore();

	}

	@Override
	public void loadMore(View loadMoreView) {
		// The library's footer view is not passed on; the listener only learns that another page
		// is wanted.
		if (null != loadMoreDataListener) {
			loadMoreDataListener.loadMore();
		}

	}

	@Override
	public void loadMoreFinish(View loadMoreView) {

	}

	public void setLoadMoreDataListener(LoadMoreDataListener loadMoreDataListener) {
		this.loadMoreDataListener = loadMoreDataListener;
	}


    @Override
    public void setPageSize(int pageSize) {
        // The pageSize argument is ignored, so every list pages by the same Confing.PageSize.
        super.setPageSize(Confing.PageSize);
    }


    @Override
    public void openAutoCorrectCurrentPage(int pageSize) {
        super.openAutoCorrectCurrentPage(Confing.PageSize);
    }
}
