/*
 * Collects a star rating and a text review for one product of an order, then posts them to the
 * server. onCreate reads the product name, product id, order number and image path from intent
 * extras, shows the image, and starts the rating at five. pinglun checks the text length before
 * getData_pingLun sends the request with the stored user account. On a successful reply the
 * server's message is shown, result code 1 is set and the screen closes.
 */
package so.shanku.zhongzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonParseHelper;
import aym.view.asyimgview.AsyImgView;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;
import so.shanku.zhongzi.view.LayoutProductCommentStartView;

//添加评价
public class ProductAddCommentActivity extends AymActivity {
	@ViewInject(id = R.id.p_a_c_iv_product_img) private AsyImgView iv_product_img;
	@ViewInject(id = R.id.p_a_c_sv_startview) private  LayoutProductCommentStartView sv_pingfen;
	@ViewInject(id = R.id.p_a_c_et_commentinfo) private EditText et_pinglun;
	@ViewInject(click = "pinglun",id = R.id.p_a_c_ib_tijiao) private Button ib_pinglun;
	private String proName;
	private String proId;
	private String ordernum;
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_add_comment);
		Intent intent = getIntent();
		// Extras msg1 to msg4 are, in order, the product name, product id, order number and image
		// path.
		proName=intent.getStringExtra("msg1");
		proId = intent.getStringExtra("msg2");
		ordernum = intent.getStringExtra("msg3");
		path=intent.getStringExtra("msg4");
		initActivityTitle(R.string.product_info_comment1, true);
		
		// The rating starts at five stars, and setOpenChange(true) lets the user change it.
		sv_pingfen.setStartNum(5);
		sv_pingfen.setOpenChange(true);
		iv_product_img.setImgUrl(path);
	}

	/**提交评论 */
	public void pinglun(View v){
		String pl=et_pinglun.getText().toString();
		// Text shorter than five characters is rejected with a toast. For example, "good" has four
		// characters and is rejected. TextUtils.isEmpty also covers null and empty text.
		if(TextUtils.isEmpty(pl)||pl.length()<5){
			toast.showToast(R.string.prodcut_add_comment_et_toast);
		}else{
			getData_pingLun(sv_pingfen.getStartNum(), pl);
		}
	}
	
	/**
	 * 提交评分和评论内容
	 */
	private void getData_pingLun(final int pingfen,final String pinglun) {	
		Map<String,Object>params=new HashMap<String, Object>();
		params.put("Params_key", "addproComment");
		params.put("proId", proId);
		params.put("proName", proName);
		params.put("Grade", pingfen);
		params.put("commentInfo", pinglun);
		params.put("OrderNum", ordernum);
		// The account name comes from saved preferences, or is an empty string when none is
		// stored.
		params.put("Account_User", sp.getString("name", ""));
		
		GetDataQueue queue=new GetDataQueue();
		queue.setActionName("/ProudctWebService.asmx/AddProductComment");
		queue.setParamsNoJson(params);
		queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {
			
			@Override
			public void onLoaded(GetServicesDataQueue entity) {
				if(entity.isOk()){
					// On a network failure only the error is shown and the screen stays open, so
					// the user can submit again.
					if(ShowGetDataError.isOkAndCodeIsNot1(ProductAddCommentActivity.this, entity.getInfo())){
						toast.showToast(JsonParseHelper.getAttribute(entity.getInfo(), new String[]{"Msg"}));
						// Result code 1 tells the launching screen that the comment was accepted.
						// No data intent is attached.
						ProductAddCommentActivity.this.setResult(1);
						finish();
					}
				}else{
					ShowGetDataError.showNetError(ProductAddCommentActivity.this);
				}
				
			}
		});
		
		getDataUtil.getData(queue);
	}
}
