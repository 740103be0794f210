/*
 * Fragment that lists product groups by their GroupName in a load-more list view. newInstance
 * keeps the list both in a field and as a JSON string in the arguments. When the fragment was
 * recreated and the field is empty, onCreateView rebuilds the field from that string, then
 * initData binds the adapter.
 */
package so.shanku.zhongzi.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.util.List;

import org.json.JSONArray;

import so.shanku.zhongzi.R;
import so.shanku.zhongzi.adapter.ProductsTypesListAdapter;
import so.shanku.zhongzi.view.MyLoadMoreListView;

public class OtherFragment extends Fragment {
	private MyLoadMoreListView mLoadMoreListView;
	private ProductsTypesListAdapter adapter_type;
	private List<JsonMap<String, Object>> data;

	public static OtherFragment newInstance(List<JsonMap<String, Object>> data) {
		OtherFragment fragment = new OtherFragment();
		fragment.data = data;
		// The list also goes into the arguments, which the system keeps when it recreates the page.
		Bundle args = new Bundle();
		args.putString("data", new JSONArray(data).toString());
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragement_products_types,
				container, false);
		mLoadMoreListView = (MyLoadMoreListView) view
				.findViewById(R.id.types_mlv);
		// A fragment made by newInstance already has data, so parsing happens only after the
		// system recreated it without the field.
		if (data == null && getArguments() != null) {
			data = JsonParseHelper.getList_JsonMap(getArguments().getString("data"));
		}
		initData();
		return view;
	}

	public void initData() {
		// Only a null list reaches the toast; an empty list still gets an adapter and shows no
		// rows.
		if (data != null&&!data.equals("")) {
			adapter_type = new ProductsTypesListAdapter(getContext(), data,
					R.layout.item_types_product, new String[] { "GroupName" },
					new int[] { R.id.types_item_tv_title }, 0);
			mLoadMoreListView.setAdapter(adapter_type);
		} else {
			Toast.makeText(getContext(), "暂无数据", Toast.LENGTH_SHORT).show();
		}
	}
}
