/*
 * Horizontal RecyclerView adapter over plain strings, using item_recyclerview__horizontal as the
 * row layout.
 */
package so.shanku.zhongzi.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.List;

import so.shanku.zhongzi.R;
import so.shanku.zhongzi.adapter.base.BaseRecyclerAdapter;
import so.shanku.zhongzi.adapter.base.RecyclerViewHolder;

public class TypesAdapter extends BaseRecyclerAdapter<String> {

    public TypesAdapter(RecyclerView recyclerView, List<String> mDatas) {
        super(recyclerView, mDatas, R.layout.item_recyclerview__horizontal);
    }

    @Override
    public void bindConvert(RecyclerViewHolder holder, int position, String typeStr, boolean isScrolling) {
        holder.setText(R.id.tv_types_title, typeStr);
    }

}
