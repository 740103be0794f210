/*
 * Builds a category browser. On create it requests the whole product category list with no
 * parameters. The shared callback parses the "Info" array, fills the horizontal strip with
 * category names and shows the first category's "GroupCategoryList" in the vertical list. Tapping
 * a name in the strip swaps the vertical list to that category's groups. data_type_name is shared
 * between the strip adapter and the tap handler, and adapter_type is rebuilt on every swap.
 */
package so.shanku.zhongzi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.adapter.ProductsTypesListAdapter;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;
import so.shanku.zhongzi.view.HorizontalListView;
import so.shanku.zhongzi.view.MyLoadMoreListView;

/**
 * 分类Activity
 * 
 */
public class TypesActivity extends AymActivity {
	/**
	 * Request code attached to the category query through setWhat.
	 */
	public static final int what_getTypes = 1;
	@ViewInject(id = R.id.types_img_menu)
	private ImageView mMenu;
	@ViewInject(id = R.id.h_listview)
	private HorizontalListView mh_listview;
	@ViewInject(id = R.id.types_mlv)
	private MyLoadMoreListView mLoadMoreListView;
	private ProductsTypesListAdapter adapter_type;
	private List<JsonMap<String, Object>> data_type_name;
	private CommonAdapter<JsonMap<String, Object>> mAdapter;// 类型名
	private List<JsonMap<String, Object>> data_type;// 类型
	private List<JsonMap<String, Object>> data_product_type;
	private List<Boolean> mBool;
	private int pos;
	private String TAG = toString();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_types);

		initActivityTitle(R.string.product_list_top_text, true);
		initData();
		initview();
	}

	private void onListener() {

	}

	private void initData() {
		getProductTypes();
	}

	private void initview() {
		mMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toast.showToast("菜单");
			}
		});
	}

	/**
	 * 获取商品分类
	 * */
	private void getProductTypes() {
		showProgress();
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/ProudctCategroyWebService.asmx/GetProudctCategroyList");
		queue.setParams(null);
		// The callback field is initialised when the activity object is constructed, before
		// onCreate runs, so it is already set when it is attached here.
		queue.setCallBack(callBack);
		queue.setWhat(what_getTypes);
		getDataUtil.getData(queue);
	}

	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if (entity.isOk()) {
				// 加载成功
				if (ShowGetDataError.isOK(TypesActivity.this, entity.getInfo())) {
					data_product_type = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
					setProductTypesNameAdapter(data_product_type);
				}
			} else {
				// 加载失败
				ShowGetDataError.showNetError(TypesActivity.this);
			}
			cancelProgress();
		}
	};

	private void setProductTypesNameAdapter(
			List<JsonMap<String, Object>> data) {
		data_type_name = data;
		for (JsonMap<String, Object> item : data_type_name) {
			// Every category starts with a "selected" flag of false before the strip adapter is
			// built over the same list.
			item.put("selected", false);
		}
		mAdapter = new CommonAdapter<JsonMap<String, Object>>(this,
				R.layout.item_recyclerview__horizontal, data_type_name) {
			@Override
			protected void convert(ViewHolder viewHolder,
					JsonMap<String, Object> item, int position) {
				viewHolder.setText(R.id.tv_types_title,
						item.getStringNoNull("name"));
			}
		};
		mh_listview.setAdapter(mAdapter);
		// The groups of the first category are shown at start; an empty list shows no groups.
		data_type = data.isEmpty() ? null : data.get(0).getList_JsonMap("GroupCategoryList");
		setProductTypesAdapter(data_type);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// The listener is attached again on each focus gain, replacing the earlier one. Items
			// exist only after setProductTypesNameAdapter has run, so data_type_name is set
			// whenever a tap arrives.
			mh_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					mh_listview.setSelection(position);
					// 点击事件
					setProductTypesAdapter(data_type_name.get(position)
							.getList_JsonMap("GroupCategoryList"));
					// Needed because a category without a group list leaves adapter_type null if
					// no earlier category had one.
					if (adapter_type != null)
						adapter_type.notifyDataSetChanged();
				}
			});
		}
	}

	private void setProductTypesAdapter(
			final List<JsonMap<String, Object>> data) {
		// Clears the list first, so a null group list leaves it empty instead of still showing the
		// previous category. In that case data_type and adapter_type keep their old values.
		mLoadMoreListView.setAdapter(null);
		if (data != null) {
			data_type = data;
			// Binds each group's "GroupName" to the row title view.
			adapter_type = new ProductsTypesListAdapter(this, data,
					R.layout.item_types_product, new String[] { "GroupName" },
					new int[] { R.id.types_item_tv_title }, 0);
			mLoadMoreListView.setAdapter(adapter_type);
		}
	}
}
