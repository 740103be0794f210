/*
 * Shows one category's products as a paged list, drawn from either the general product service or,
 * when the "msg4" extra is non-empty, from a shop's category search. onCreate reads the title,
 * category id, vendor id and mode from intent extras and requests the first page. The list's
 * load-more listener and the sort callback from LayoutProductList both go through
 * getData_prductList, and every response returns to callBack. callBack passes the parsed rows to
 * setAdapter_ProductList, which fills or extends data_pruductList, the list that the item click
 * handler also reads by position.
 */
package so.shanku.zhongzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.adapter.ProductTypesListAdapter;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;
import so.shanku.zhongzi.view.LayoutProductList;
import so.shanku.zhongzi.view.MyLoadMoreListView;

/**
 * 商品分类列表
 */
public class ProductListActivity extends AymActivity {
    /**
     * The itemClick value must match the name of the public method pruductItemClick below, which
     * receives taps on list rows.
     */
    @ViewInject(id = R.id.l_p_lmlv_productsshow, itemClick = "pruductItemClick")
    private MyLoadMoreListView lmlv_pruductList;


    private String pruductType;
    /**
     * Only tested for emptiness: any non-empty value switches requests to the shop endpoint and
     * adds VendorId.
     */
    private String intenttype;
    private String pTypeId;
    private String VendorId;
    /**
     * Rows behind the adapter: page 0 replaces this with the response list, later pages append to
     * it, and row taps index into it.
     */
    private List<JsonMap<String, Object>> data_pruductList;
    private BaseAdapter adapter_pruductList;

    private final int what_getPrductList = 101;

    /**
     * Sort settings sent with each request; they stay 0 and false until sortCallBack changes them.
     */
    private int type = 0;
    private boolean isSequence = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutProductList view = new LayoutProductList(this);
        view.setCallBack(sortCallBack);
        setContentView(view);

		/* 获得从上一个activty传递过来使用的参数 */
        Intent intent = getIntent();
        pruductType = intent.getStringExtra("msg1");
        pTypeId = intent.getStringExtra("msg2");
        VendorId = intent.getStringExtra("msg3");
        intenttype = intent.getStringExtra("msg4");

        // The title comes from the category name passed as msg1.
        initActivityTitle(pruductType, true);

        lmlv_pruductList.setAutoLoadMore(true);
        lmlv_pruductList.openAutoCorrectCurrentPage(10);
        lmlv_pruductList.setLoadMoreDataListener(loadMoreDataListener);

        // First page request; false because nothing has been loaded yet that would need clearing.
        getData_prductList(false);
    }

    /**
     * 获取商品数据，需要清空已有数据时传入true，加载更多时传入false
     */
    private void getData_prductList(boolean chearAllData) {
        showProgress();

        // A re-sort passes true: the adapter is detached and old rows dropped so the reordered
        // pages start fresh; the null check covers a re-sort before any response arrived.
        if (chearAllData) {
            lmlv_pruductList.setAdapter(null);
            if (data_pruductList != null)
                data_pruductList.clear();
        }
        Map<String, Object> m_conditions = new HashMap<String, Object>();
        m_conditions.put("Params_key", "conditions");
        // These read the fields that sortCallBack sets, so a re-sort sends the new order.
        m_conditions.put("OrderType", this.type);
        m_conditions.put("Sequence", this.isSequence);
        // The page number comes from the list view, so the list's own paging state decides which
        // page is fetched.
        m_conditions.put("PageIndex", lmlv_pruductList.getNextPage());
        m_conditions.put("KeyWords", "");// 搜索条件
        m_conditions.put("StrCategoryIds", this.pTypeId);// 分类id

        GetDataQueue queue = new GetDataQueue();
        m_conditions.put("PageSize", lmlv_pruductList.getPageSize());// 每页多条

        // Shop mode posts to the shop search action with Params_key ShopVendorID; otherwise the
        // general list action with Params_key conditions, replacing the value put earlier.
        if (!TextUtils.isEmpty(this.intenttype)) {
            m_conditions.put("VendorId", this.VendorId);
            m_conditions.put("Params_key", "ShopVendorID");
            queue.setActionName("/ShopWebService.asmx/ShopTypeSearchProduct");
        } else {
            m_conditions.put("Params_key", "conditions");
            queue.setActionName("/ProudctWebService.asmx/GetProductList");// 商品列表请求接口
        }
        queue.setParamsNoJson(m_conditions);// 多参数构造对象
        queue.setWhat(what_getPrductList);
        queue.setCallBack(callBack);
        getDataUtil.getData(queue);
    }

    private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
        @Override
        public void onLoaded(GetServicesDataQueue entity) {

            // Three outcomes: network failure marks the list as failed and shows a network error,
            // a server-reported failure only marks the list as failed, and success builds rows.
            // cancelProgress runs in every case to close the showProgress opened by the request.
            if (entity.isOk()) {
                if (ShowGetDataError.isOK(ProductListActivity.this, entity.getInfo())) {

                    List<JsonMap<String, Object>> data = JsonParseHelper.getJsonMap_List_JsonMap(
                            entity.getInfo(), "Info");
                    setAdapter_ProductList(data);

                } else {
                    lmlv_pruductList.loadDataError();
                }
            } else {
                lmlv_pruductList.loadDataError();
                ShowGetDataError.showNetError(ProductListActivity.this);
            }
            cancelProgress();
        }
    };

    /**
     * 设置商品列表显示 加载更多后，执行此方法
     */
    private void setAdapter_ProductList(List<JsonMap<String, Object>> newData) {
		/*
		 *  adapter需要显示的数据data、要显示数据项布局xml的resId[数据项布局文件ID]、数据项布局文件的控件ids、绑定到Data的key。
		 */
        for (JsonMap<String, Object> data : newData) {
            // Each picture path is trimmed of surrounding whitespace before the adapter loads it.
            data.put("ProductPic", data.getStringNoNull("ProductPic").trim());
        }
        // On page 0 the response list itself becomes the adapter's data; later pages append to it.
        // For example, 10 rows on page 0 and then a further 10 leave 20 rows and one refreshed
        // adapter.
        if (lmlv_pruductList.getCurrentPage() == 0) {// 为首页
            data_pruductList = newData;
            // Binds SalesName to the row title, with img_def_product shown while an image loads.
            adapter_pruductList = new ProductTypesListAdapter(// 投影
                    this,
                    data_pruductList,
                    R.layout.item_product_types_list,// 商品列表每个显示项
                    new String[]{"SalesName"},// 从data对应到控件上的值
                    new int[]{R.id.tv_title},// 要显示上数据上的控件
                    R.drawable.img_def_product, // def_resid 默认图资源id 就是加载数据的loading
                    11, null);

            lmlv_pruductList.setAdapter(adapter_pruductList);
        } else {// 更多时load另外的
            data_pruductList.addAll(newData);// 所有数据+
            adapter_pruductList.notifyDataSetChanged();
        }
    }

    // 设置商品列表显示项点击事件
    public void pruductItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ProductInfoActivity.class);
        // Opens the product page with the tapped row's SalesName as msg1, ProductId as msg2 and
        // ProductZhekou as msg5.
        intent.putExtra("msg1", data_pruductList.get(position).getString("SalesName"));


        intent.putExtra("msg2", data_pruductList.get(position).getString("ProductId"));

        intent.putExtra("msg5", data_pruductList.get(position).getString("ProductZhekou"));

        startActivity(intent);
    }

    /**
     * @see MyLoadMoreListView.LoadMoreDataListener 当需要加载更多页数据时，执行此方法
     */
    private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {
        @Override
        public void loadMore() {// 当初始化列表，和加载更多时执行此方法获取更多数据
            getData_prductList(false);
        }
    };

    /**
     * 排序条件改变时的回调：记录排序方式并重新获取数据
     */
    private LayoutProductList.IFlushDataCallBack sortCallBack = new LayoutProductList.IFlushDataCallBack() {
        @Override
        public void fulshData(int type, boolean isSequence) {
            // Stores the new sort before the request so getData_prductList reads it, then clears
            // and reloads from the first page.
            ProductListActivity.this.type = type;
            ProductListActivity.this.isSequence = isSequence;
            getData_prductList(true);
        }
    };
}
