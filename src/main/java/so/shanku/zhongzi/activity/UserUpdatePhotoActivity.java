/*
 * Lets the user replace their profile picture. The current picture is loaded from the URL passed
 * as extra "msg1". The select button opens an image picker that asks for a square 200×200 crop
 * returned inline. The returned bitmap is shown at once, then encoded as PNG and Base64 and posted
 * with the user name. The server's "Msg" text is shown as a toast.
 */
package so.shanku.zhongzi.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonParseHelper;
import aym.view.asyimgview.AsyImgView;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;

/**
 * 上传头像界面
 * @FileName: so.shanku.zhongzi.activity.UserUpdatePhotoActivity.java 
 */
public class UserUpdatePhotoActivity extends AymActivity{
	/**用户头像*/
	@ViewInject(id=R.id.u_p_u_aiv_uphoto)
	private AsyImgView aiv_uphoto;
	/**上传照片*/
	@ViewInject(id=R.id.u_p_u_bt_select_photo,click="selectPhoto")
	private Button bt_select_photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_photo_up);
		initActivityTitle(R.string.user_updata_pic, true);
		String userPic = getIntent().getStringExtra("msg1");
		if(userPic!=null){
			aiv_uphoto.setImgUrl(userPic);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, not the request code. Any exception, such as a null
		// bitmap when the picker returns no inline data, ends in the error toast.
		if(resultCode == RESULT_OK){
			try {
				Bitmap bitmap = data.getParcelableExtra("data");
				aiv_uphoto.setImageBitmap(bitmap);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();  
				// PNG is lossless, so the quality value of 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				// Base64.DEFAULT wraps the output with line breaks every 76 characters.
				String filetext = new String(Base64.encode(baos.toByteArray() , Base64.DEFAULT));  
				System.out.println("filetext" + filetext);
				String fileType = "png";

				upLoadUserPic(filetext, fileType);
			} catch (Exception e) {
				toast.showToast(R.string.user_updata_pic_error);
			}
			
		 }
	}
	/**
	 * 获取手机里的照片
	 * @param view
	 */
	public void selectPhoto(View view ){
		Intent intent = getImageClipIntent();
		// Request code 1; the result is handled in onActivityResult above.
		startActivityForResult(intent, 1);
	}

	/**
	 * 图片选择参数
	 * @return
	 */
	public static Intent getImageClipIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		return intent;
	}
	
	/**
	 * 上传用户头像
	 * @param fileText
	 * @param fileType
	 */
	private void upLoadUserPic(String fileText,String fileType){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "userHeaderPic");
		params.put("userName", sp.getString("name", ""));
		params.put("headerPicContent",fileText );//base64
		params.put("headerPicType", fileType);
		
		GetDataQueue que = new GetDataQueue();
		que.setActionName("/UserWebService.asmx/UpdateUserHeaderPic");
		que.setParamsNoJson(params);
		que.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {
			
			@Override
			public void onLoaded(GetServicesDataQueue entity) {
				if (entity.isOk()) {
					if (ShowGetDataError.isOkAndCodeIsNot1(UserUpdatePhotoActivity.this,entity.getInfo())) {
						// On success the activity stays open and only shows the server's "Msg"
						// text.
						toast.showToast(JsonParseHelper.getAttribute(entity.getInfo(),new String[]{"Msg"}));
					}
				}else{
					ShowGetDataError.showNetError(UserUpdatePhotoActivity.this);
				}
			}
		});
		getDataUtil.getData(que);
	}
	 
}
