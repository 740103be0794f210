/*
 * Backs the shopping cart list, where each row is a JsonMap of product fields plus a boolean
 * "select" flag. Alongside the rows it keeps selectData, the rows whose "select" flag was found
 * true. It scans for them when constructed and again after every notifyDataSetChanged, through the
 * registered observer. The four total getters sum price or rebate times Amount over selectData
 * only. In getView, the plus and minus icons and the count text report changes to
 * IChangeProNumCallBack with changeType 1, -1 or 2. The count dialog keeps its views and the
 * working number in shared fields, which show() writes back into the field.
 */
package so.shanku.zhongzi.adapter;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import so.shanku.zhongzi.R;

public class ShoppingCartAdapter extends SimpleAsyImgAdapter {
    /**
     * Same list object the superclass binds from, so changes the caller makes to it are seen by
     * both.
     */
    private List<JsonMap<String, Object>> data; //购物车
    /**
     * Holds the same JsonMap objects as data, not copies, so a field put on a data row shows up
     * here too.
     */
    private List<JsonMap<String, Object>> selectData; //购物车已选择商品
    /**
     * May be null; getView then wires none of the quantity controls.
     */
    private IChangeProNumCallBack callBack;
    //更改数量的相关
    Context context;
    /**
     * Working count of whichever count dialog was opened last; the dialog's plus, minus and
     * confirm handlers all reuse these shared fields.
     */
    int pronum;
    EditText et_product_pronum;
    ImageView iv_pronum_jian, iv_pronum_jia;
    ImageView bt_quxiao, bt_queding;
    TextView tv_price, tv_pronum;
    Dialog dialogProNum;

    public ShoppingCartAdapter(Context context, List<JsonMap<String, Object>> data, int resource,
                               String[] from, int[] to, int defaultImgResource, IChangeProNumCallBack cb) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = data;
        this.context = context;
        selectData = new ArrayList<JsonMap<String, Object>>();
        // Seeds selectData from the rows already flagged before the list is first shown.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getBoolean("select", false)) {
                addSelectData(i);
            }
        }
        callBack = cb;
        // Repeats the scan on every data set change so newly flagged rows join selectData. This
        // pass only adds or refreshes rows; a row leaves selectData only through removeSelectData.
        this.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                for (int i = 0; i < ShoppingCartAdapter.this.data.size(); i++) {
                    if (ShoppingCartAdapter.this.data.get(i).getBoolean("select", false)) {
                        addSelectData(i);
                    }
                }
                super.onChanged();
            }
        });
    }

    public List<JsonMap<String, Object>> getSelectData() {
        return selectData;
    }

    /**
     * A row that equals one already in selectData is not added twice; instead its current index is
     * stored under "position". For example, calling this twice for index 3 leaves a single entry
     * holding position 3. A first add stores no position.
     */
    public void addSelectData(int dataPosition) {
        JsonMap<String, Object> data = this.data.get(dataPosition);
        for (JsonMap<String, Object> row : selectData) {
            if (row.equals(data)) {
                row.put("position", dataPosition);
                return;
            }
        }
        selectData.add(data);
    }

    /**
     * An index outside data throws at the first get, and the catch turns that into a no-op.
     * Otherwise the "position" key is dropped from the row, and the equal entry is removed from
     * selectData.
     */
    public void removeSelectData(int dataPosition) {
        try {
            data.get(dataPosition).remove("position");
            selectData.remove(data.get(dataPosition));
        } catch (Exception e) {
        }
    }

    //总价
    public double getTotlePrice() {
        // For each selected row, Amount is first formatted to "0.00" and parsed back, for example
        // 2 → "2.00" → 2.0. It is then multiplied by ShowPrice and that product is rounded to two
        // decimals: 12.345 × 2.0 = 24.69. Rounding happens per row before summing; the final sum
        // is not rounded again.
        double totle = 0;
        for (JsonMap<String, Object> row : selectData) {
            totle += Double.parseDouble(new DecimalFormat("0.00").format((row.getDouble("ShowPrice") * Double.parseDouble((new DecimalFormat("0.00").format(row.getInt("Amount")))))));
        }
        return totle;
    }

    //管理费总价
    public double getManageRebatePrice() {
        // Plain sum of UserManageRebate × Amount over selected rows, with no rounding, for example
        // 1.5 × 4 = 6.0.
        double manageRebatetotle = 0;
        for (JsonMap<String, Object> row : selectData) {
            manageRebatetotle += row.getDouble("UserManageRebate") * row.getInt("Amount");
        }
        return manageRebatetotle;
    }

    //年龄返利总价
    public double getAgeRebatePrice() {
        // Same unrounded sum as the management total, using UserOld_AgeRebate per unit.
        double AgeRebatetotle = 0;
        for (JsonMap<String, Object> row : selectData) {
            AgeRebatetotle += row.getDouble("UserOld_AgeRebate") * row.getInt("Amount");
        }
        return AgeRebatetotle;
    }

    //积分返利总价
    public double getPercent() {
        // Same unrounded sum, using UserPercent per unit.
        double Percenttotle = 0;
        for (JsonMap<String, Object> row : selectData) {
            Percenttotle += row.getDouble("UserPercent") * row.getInt("Amount");
        }
        return Percenttotle;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The superclass fills the from/to bindings; the code below only overrides the icon, price
        // and select image.
        View view = super.getView(position, convertView, parent);
        ImageView iv_select = (ImageView) view.findViewById(R.id.i_s_iv_xuanze);
        ImageView iv_view = (ImageView) view.findViewById(R.id.imageView1);
        // Only these three ProductArea values set an icon; any other value leaves imageView1 as
        // the superclass left it.
        if (data.get(position).getStringNoNull("ProductArea").equals("消费区")) {
            iv_view.setImageResource(R.drawable.spending);
        } else if (data.get(position).getStringNoNull("ProductArea").equals("换购区")) {
            iv_view.setImageResource(R.drawable.dui_icon);
        } else if (data.get(position).getStringNoNull("ProductArea").equals("赠送区")) {
            iv_view.setImageResource(R.drawable.give);
        }
        TextView i_s_pl_tv_proprice = (TextView) view.findViewById(R.id.i_s_pl_tv_proprice);
        String proprice = data.get(position).getStringNoNull("ShowPrice");
        // ShowPrice must be numeric text; it is shown with two decimals, for example "8" → "8.00".
        i_s_pl_tv_proprice.setText(new DecimalFormat("0.00").format(Double.valueOf(proprice)));
        boolean select = data.get(position).getBoolean("select");
        iv_select.setImageResource(select ? R.drawable.shopping_select_allyes : R.drawable.shopping_select_allno);
        //更改数量
        if (callBack != null) {
            ImageView iv_jia = (ImageView) view.findViewById(R.id.i_s_pl_iv_pronum_jia);
            if (iv_jia != null) {
                iv_jia.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The adapter never changes Amount itself; it only reports the row, its
                        // index and the step of 1.
                        callBack.onNumChange(data.get(position), position, 1, 1);
                    }
                });
            }
            ImageView iv_jian = (ImageView) view.findViewById(R.id.i_s_pl_iv_pronum_jian);
            if (iv_jian != null) {
                iv_jian.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callBack.onNumChange(data.get(position), position, -1, 1);
                    }
                });
            }
            final TextView Tv_num = (TextView) view.findViewById(R.id.i_s_pl_tv_pronum);
            if (Tv_num != null) {
                Tv_num.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap builds a fresh dialog and reassigns the shared view fields, so
                        // show() and the handlers act on the latest dialog.
                        dialogProNum = new Dialog(context, R.style.loginDialogTheme);
                        dialogProNum.setCanceledOnTouchOutside(false);
                        dialogProNum.setCancelable(true);
                        View view = LayoutInflater.from(context).inflate(R.layout.item_shoppingcart_pronum, null);
                        et_product_pronum = (EditText) view.findViewById(R.id.i_s_et_product_pronum);
                        iv_pronum_jian = (ImageView) view.findViewById(R.id.i_s_iv_pronum_jian);
                        iv_pronum_jia = (ImageView) view.findViewById(R.id.i_s_iv_pronum_jia);
                        bt_quxiao = (ImageView) view.findViewById(R.id.i_s_bt_quxiao);
                        bt_queding = (ImageView) view.findViewById(R.id.i_s_bt_queding);
                        tv_price = (TextView) view.findViewById(R.id.i_s_tv_price);
                        tv_pronum = (TextView) view.findViewById(R.id.i_s_tv_pronum);
                        dialogProNum.setContentView(view);
                        tv_price.setText("￥" + new DecimalFormat("0.00").format(Double.valueOf(data.get(position).getStringNoNull("ShowPrice"))));
                        // Pre-fills the current Amount, which the plus and minus handlers then
                        // parse as their starting value.
                        et_product_pronum.setText(data.get(position).getStringNoNull("Amount"));
                        tv_pronum.setVisibility(View.GONE);

                        dialogProNum.show();
                        iv_pronum_jia.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Stepping is clamped to 1..999. An empty field is left as it is;
                                // the field takes digits only.
                                if ("".equals(et_product_pronum.getText().toString())) {
                                    return;
                                }
                                pronum = Integer.parseInt(et_product_pronum.getText().toString());
                                if (pronum < 999) {
                                    pronum = pronum + 1;
                                }
                                show();
                            }
                        });
                        iv_pronum_jian.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if ("".equals(et_product_pronum.getText().toString())) {
                                    return;
                                }
                                pronum = Integer.parseInt(et_product_pronum.getText().toString());
                                if (pronum > 1) {
                                    pronum = pronum - 1;
                                }
                                show();
                            }
                        });
                        bt_quxiao.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closes without sending anything, so a typed or stepped count is
                                // discarded.
                                dialogProNum.cancel();
                            }
                        });
                        bt_queding.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirm ignores empty text and values below 1. Typed values have
                                // at most three digits (the field's maxLength). The count is sent as changeType 2.
                                if (!"".equals(et_product_pronum.getText().toString())) {
                                    pronum = Integer.parseInt(et_product_pronum.getText().toString());
                                    if (pronum > 0) {
                                        callBack.onNumChange(data.get(position), position, 2, pronum);
                                        dialogProNum.cancel();
                                    }
                                }
                            }
                        });
                    }
                });
            }
        }
        return view;
    }

    //更改数量点了增加或者减少
    public void show() {
        et_product_pronum.setText(pronum + "");
    }

    /**
     * The screen implements this and must update the row's Amount and rebind the list itself for a
     * new count to appear.
     */
    public static interface IChangeProNumCallBack {
        /**
         * @param data         要改变数量的项
         * @param position     改变的项位置
         * @param changeType   改变的类型，1为增加，-1为减少,2为手动输入
         * @param inuptNum     手动输入的数量
         */
        public void onNumChange(JsonMap<String, Object> data, int position, int changeType, int inuptNum);
    }
}
