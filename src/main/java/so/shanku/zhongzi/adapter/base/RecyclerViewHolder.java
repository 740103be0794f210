/*
 * Wraps one RecyclerView item view and caches its child views by id, so that setText and
 * setBitmapImage find each child through getView only once per holder.
 */
package so.shanku.zhongzi.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> arrayView = new SparseArray<View>();


    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }
    /**
     * Checks the cache before calling findViewById and stores what it finds. The cast is
     * unchecked, so asking for the wrong view type fails where the result is used.
     */
    public <T extends View> T getView(int itemId){
        View mView = arrayView.get(itemId);
        if(mView==null){
            mView=itemView.findViewById(itemId);
            arrayView.put(itemId,mView);
        }
        return (T) mView;
    }
    public void setText(int itemId,String text){
        TextView tv = getView(itemId);
        tv.setText(text);
    }

    public void setBitmapImage(int itemId,int imageId){
        ImageView iv = getView(itemId);
        iv.setImageResource(imageId);
    }
}
