/*
 * Lists recipient addresses, each a JsonMap with "isSelect", "isDefault", "id", "district" and
 * "city". The int defaultImgResource doubles as a mode switch: a value of 1 hides the selection
 * column. The default label and the delete text report the row index through
 * callbackForPosition.sendPosition, with true for the label and false for delete. The edit text
 * opens ShoppingNewRecipientAddressActivity. getSelectPosition scans the same rows for the
 * selected one.
 */
package so.shanku.zhongzi.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;

import java.util.List;

import so.shanku.zhongzi.R;
import so.shanku.zhongzi.activity.ShoppingNewRecipientAddressActivity;

public class ShoppingUserRecipientAdapter extends HasClickAdapter {
    private List<JsonMap<String, Object>> data;
    private int defaultImgResource;
    private Context context;
    private int selectPosition;

    /**
     * Checks every row, so the last row with isSelect 1 wins; for example isSelect values [0, 1,
     * 1] give 2. It returns -1 when no row has the value 1.
     */
    public int getSelectPosition() {
        selectPosition = -1;
        for (int i = 0; i < data.size(); i++) {
            if (1 == data.get(i).getInt("isSelect", -1)) {
                selectPosition = i;
            }
        }
        return selectPosition;
    }

    private callbackForPosition cb;//回调  发送面局变量出去 展现到外面去

    public ShoppingUserRecipientAdapter(Context context,
                                        List<JsonMap<String, Object>> data,
                                        int resource, String[] from, int[] to,
                                        int defaultImgResource, int resId,
                                        ItemOneViewClickListener clickListener, callbackForPosition cb) {
        super(context, data, resource, from, to, defaultImgResource, resId,
                clickListener);
        this.context = context;
        this.data = data;
        this.defaultImgResource = defaultImgResource;
        this.cb = cb;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        ImageView iv = (ImageView) v.findViewById(R.id.i_s_u_r_i_ib_chooice);
        LinearLayout ll_chooose = (LinearLayout) v.findViewById(R.id.i_s_u_r_i_ll_chooice);
        // Compared with 1 as a flag even though the same int is also passed to the superclass as
        // the default image.
        if (1 == defaultImgResource) {

            ll_chooose.setVisibility(View.GONE);
        } else {
            if (iv != null) {
                // Reset first so a recycled row never keeps the previous row's icon.
                iv.setImageResource(R.drawable.shopping_select_allno);
                if (1 == data.get(position).getInt("isSelect", -1)) {
                    iv.setImageResource(R.drawable.shopping_select_allyes);
                } else if (data.get(position).getInt("isSelect", -1) == 0) {
                    iv.setImageResource(R.drawable.shopping_select_noall);
                } else {
                    // Any isSelect other than 1 or 0, including a missing key read as -1, keeps
                    // the unselected icon and lets the callback adjust the row view.
                    cb.ControlSelect(v, position);
                }
            }
        }


        TextView tv_isdefault = (TextView) v.findViewById(R.id.address_tv_text_isdefault);
        if (data.get(position).getBoolean("isDefault")) {
            tv_isdefault.setText(R.string.s_u_r_i_tv_recipient_defaultaddress);
            Drawable drawable = context.getResources().getDrawable(R.drawable.shopping_select_allyes);
            // setCompoundDrawables draws nothing unless bounds are set, so each drawable gets its
            // own intrinsic size here.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_isdefault.setCompoundDrawables(drawable, null, null, null);
        } else {
            tv_isdefault.setText(R.string.s_u_r_i_tv_recipient_setdefault);
            Drawable drawable = context.getResources().getDrawable(R.drawable.address_nodefault);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_isdefault.setCompoundDrawables(drawable, null, null, null);
        }

        tv_isdefault.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cb.sendPosition(position, true);
            }
        });
        TextView tv_bianji = (TextView) v.findViewById(R.id.address_tv_bianji);
        tv_bianji.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShoppingNewRecipientAddressActivity.class);
                // msg1 is sent even when id is null; district and city are added only for an
                // existing id.
                intent.putExtra("msg1", data.get(position).getString("id"));
                if (data.get(position).getString("id") != null) {
                    intent.putExtra("msg2", data.get(position).getString("district"));
                    intent.putExtra("msg3", data.get(position).getString("city"));
                }
                context.startActivity(intent);
            }
        });

        TextView tv_shanchu = (TextView) v.findViewById(R.id.address_tv_shanchu);
        tv_shanchu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cb.sendPosition(position, false);
            }
        });
        return v;
    }

    public interface callbackForPosition {
        void sendPosition(int position, boolean isDefault);

        void ControlSelect(View v, int position);
    }

}
