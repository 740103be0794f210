/*
 * Shows the items of the ad-content plate keyed TODAYRUSH, and tapping one opens
 * ProductInfoActivity for it. onCreate sets the layout and title and sends a single request.
 * callBack takes the AdContentList of the first Info element and passes it to
 * setAdapter_ProductList. That method builds the adapter when the list view reports page 0 and
 * otherwise appends the rows to data_pruductList, which the click handler then indexes by
 * position.
 */
package so.shanku.zhongzi.activity;

import android.content.Intent;
import android.os.Bundle;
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
import so.shanku.zhongzi.adapter.PanicBuyingProductListAdapter;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;
import so.shanku.zhongzi.view.MyLoadMoreListView;

/**
 * 抢购商品
 */
public class ProductPanicBuyingListActivity extends AymActivity {
    /**
     * The itemClick value has to stay equal to the name of the public method pruductItemClick.
     */
    @ViewInject(id = R.id.p_p_b_l_lmlv_productlist, itemClick = "pruductItemClick")
    private MyLoadMoreListView lmlv_pruductList;

    /**
     * Rows shown in the list; null until the first successful response, and row taps index into
     * it.
     */
    private List<JsonMap<String, Object>> data_pruductList;
    private BaseAdapter adapter_pruductList;

    private final int what_getPrductList = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_panic_buying_list);
        initActivityTitle(R.string.index_qiangou_jinriqianggou, true);

        // One request fills the whole screen.
        getData_prductList();
    }

    public void pruductItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(ProductPanicBuyingListActivity.this, ProductInfoActivity.class);
        // Passes the tapped row's ProductName as msg1 and ProductId as msg2 to the product page.
        intent.putExtra("msg1", data_pruductList.get(position).getString("ProductName"));
        intent.putExtra("msg2", data_pruductList.get(position).getString("ProductId"));
        startActivity(intent);
    }

    /**
     * 获取商品列表内容数据
     */
    private void getData_prductList() {
        GetDataQueue queue = new GetDataQueue();

        // 带参数的请求参数生成
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("Params_key", "PlateKey");
        // The plate key chooses which content block the service returns; the promotions screen
        // calls the same action with a different key.
        maps.put("plateKey", "TODAYRUSH");

        queue.setActionName("/ProudctWebService.asmx/GetAdContentByplateinfo");

        queue.setParamsNoJson(maps);

        queue.setWhat(what_getPrductList);
        queue.setCallBack(callBack);

        getDataUtil.getData(queue);
    }

    private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
        @Override
        public void onLoaded(GetServicesDataQueue entity) {
            // A network failure marks the list as failed and shows a network error; a
            // server-reported failure only marks the list as failed.
            if (entity.isOk()) {
                if (ShowGetDataError.isOK(ProductPanicBuyingListActivity.this, entity.getInfo())) {

                    List<JsonMap<String, Object>> infoList = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
                    // The try covers unwrapping the response: an empty or null Info list, or a
                    // missing AdContentList, ends up in the catch instead of crashing the
                    // callback.
                    try {
                        List<JsonMap<String, Object>> data = infoList.get(0).getList_JsonMap("AdContentList");
                        setAdapter_ProductList(data);
                    } catch (Exception e) {
                        // After an unwrapping failure, the list is marked as failed only when
                        // isCodeIsNot1 returns true for the response.
                        if (ShowGetDataError.isCodeIsNot1(ProductPanicBuyingListActivity.this, entity.getInfo())) {
                            lmlv_pruductList.loadDataError();
                            ShowGetDataError.showNetError(ProductPanicBuyingListActivity.this);
                        }
                    }
                } else {
                    lmlv_pruductList.loadDataError();

                }
            } else {
                lmlv_pruductList.loadDataError();
                ShowGetDataError.showNetError(ProductPanicBuyingListActivity.this);
            }
        }
    };

    /**
     * 设置商品列表显示 加载更多后，执行此方法
     */
    private void setAdapter_ProductList(List<JsonMap<String, Object>> newData) {

        // Page 0 makes the response list the adapter's data; any other page appends to it and
        // refreshes the adapter.
        if (lmlv_pruductList.getCurrentPage() == 0) {// 为首页
            data_pruductList = newData;

            // Binds Path to the picture view and Title to the name view, with img_def_product as
            // the default image.
            adapter_pruductList = new PanicBuyingProductListAdapter(
                    ProductPanicBuyingListActivity.this,
                    data_pruductList, R.layout.item_qinggou_product_list,
                    new String[]{"Path", "Title"}, new int[]{
                    R.id.i_p_l_aiv_pic, R.id.i_p_l_tv_name}, R.drawable.img_def_product);
            lmlv_pruductList.setAdapter(adapter_pruductList);
        } else {// 更多时load另外的
            data_pruductList.addAll(newData);
            adapter_pruductList.notifyDataSetChanged();
        }
    }

    /**
     * @see MyLoadMoreListView.LoadMoreDataListener 当需要加载更多页数据时，执行此方法
     */
    private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {
        @Override
        public void loadMore() {// 当初始化列表，和加载更多时执行此方法获取更多数据
            getData_prductList();
        }
    };
}
