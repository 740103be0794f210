/*
 * Shows the review state of the user's identity-card application and, when the user has not
 * applied or was rejected, lets them pick front and back photos by camera or album, crop them and
 * submit both. onCreate asks the server for the user's latest record, and the shared callBack
 * passes its first entry to FlushImage, which sets the card number, status texts, button
 * visibility and any stored photos. Stored photos are downloaded on background threads and posted
 * to two Handlers that update the views. A tap on either side records the target view in
 * imageViewNowClick and opens the source dialog. onActivityResult sends camera and KitKat album
 * results through the crop activity and keeps the returned bitmap for that side, and SubmitImage
 * uploads once both sides are set.
 */
package so.shanku.zhongzi.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.util.CropImage;
import so.shanku.zhongzi.util.PicHelper;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;
import so.shanku.zhongzi.view.WihteRoundCornersDialog;

public class UserApplyForCardActivity extends AymActivity {
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them to tell which
	 * picker or crop step returned.
	 */
	private final int select_local_requestcode = 1;
	private final int select_local_requestcode_kitkat = 2;
	private final int select_camera_requestcode = 3;
	private final int crop_requestcode = 5;
	/**
	 * File the camera writes into; set by startCamera, read when the camera returns, and kept in
	 * the saved instance state.
	 */
	private File image;
	@ViewInject(id = R.id.id_card)
	private TextView id_card;
	@ViewInject(id = R.id.reason_for_rejection)
	private TextView reason_for_rejection;
	@ViewInject(click = "UploadPositiveIdentityCard", id = R.id.upload_positive_identity_card)
	private ImageView iv_upload_positive_identity_card;
	@ViewInject(click = "UploadOppositeIdentityCard", id = R.id.upload_opposite_identity_card)
	private ImageView iv_upload_opposite_identity_card;
	@ViewInject(click = "SubmitImage", id = R.id.btn_submit)
	private Button btn_submit;
	private WihteRoundCornersDialog builder;
	private String photoName;
	@ViewInject(id = R.id.id_card_toast)
	private TextView id_card_toast;
	/**
	 * Picked bitmap for each side of the card; SubmitImage sends nothing until both are non-null.
	 */
	private Bitmap positiveBitmap, oppositeBitmap;
	/**
	 * The side the current pick is for; onActivityResult stores the result into this view and into
	 * the matching bitmap field.
	 */
	private ImageView imageViewNowClick;
	/**
	 * Card number taken from the status record in FlushImage and sent back with the upload.
	 */
	private String str_id_card;
	/**
	 * Tag set on the status request so the callback can recognise its response.
	 */
	private final int what_auditstatus = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_apply_for_card);
		initActivityTitle(R.string.title_activity_user_apply_for_card, true);
		// After a recreation, restore the camera file and the chosen side; a false flag selects
		// the front view.
		if (savedInstanceState != null) {
			image = (File) savedInstanceState.getSerializable("image");
			imageViewNowClick = savedInstanceState.getBoolean("opposite") ? iv_upload_opposite_identity_card : iv_upload_positive_identity_card;
		}
		// 获取数据
		getData_AuditStatus();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera's file and the side being picked, for the result after a recreation.
		outState.putSerializable("image", image);
		outState.putBoolean("opposite", imageViewNowClick == iv_upload_opposite_identity_card);
	}

	/**
	 * 获取审核状态
	 */
	private void getData_AuditStatus() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The status request carries the user name from shared preferences, with "" when none is
		// stored.
		params.put("Params_key", "selectMemberInfo");
		params.put("UserName", sp.getString("name", ""));
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/GetUserBankCardApplyRecordInfo");
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		queue.setWhat(what_auditstatus);
		getDataUtil.getData(queue);
	}

	private void FlushImage(JsonMap<String, Object> data) {
		// Fills the screen from one status record; IsCheck must parse as an integer, otherwise
		// parseInt throws NumberFormatException.
		str_id_card = data.getStringNoNull("identityCardNo").toString();
		id_card.setText(getString(R.string.user_apply_for_card_text) + str_id_card);
		int IsCheck = Integer.parseInt(data.getStringNoNull("IsCheck"));
		switch (IsCheck) {
		/**
		 * 0审核中
		 *              
		 * 1通过
		 *   
		 * 2被拒绝
		 *   
		 * 3未申请
		 */
		case 0:
			// Under review: hide the hint, show the status text, hide submit and show any photos
			// already on the server.
			id_card_toast.setVisibility(View.INVISIBLE);
			reason_for_rejection.setVisibility(View.VISIBLE);
			reason_for_rejection.setText(getString(R.string.user_apply_for_card_status) + data.getStringNoNull("IsCheckStr"));
			btn_submit.setVisibility(View.GONE);
			if (data.getStringNoNull("identityCardImgZ") != "") {
				 GetNetBitmapPositive(data.getStringNoNull("identityCardImgZ")); 
			  }
			  if (data.getStringNoNull("identityCardImgF") != "") {
		  	    GetNetBitmapOpposite(data.getStringNoNull("identityCardImgF"));
			  }
			break;
		// Approved: no resubmission, so submit stays hidden and only the stored photos are loaded.
		case 1:
			id_card_toast.setVisibility(View.INVISIBLE);
			btn_submit.setVisibility(View.GONE);
			 if (data.getStringNoNull("identityCardImgZ") != "") {
				  GetNetBitmapPositive(data.getStringNoNull("identityCardImgZ")); }
			  if (data.getStringNoNull("identityCardImgF") != "") {
				  GetNetBitmapOpposite(data.getStringNoNull("identityCardImgF")); }
			break;
		case 2:
			// Rejected: the hint and submit come back so new photos can be sent.
			id_card_toast.setVisibility(View.VISIBLE);
			// 显示拒绝理由
			reason_for_rejection.setVisibility(View.VISIBLE);
			reason_for_rejection.setText(getString(R.string.user_apply_for_card_reason_for_rejection_text) + data.getStringNoNull("RejectReason"));
			// 显示提交按钮
			btn_submit.setVisibility(View.VISIBLE);
			break;
		// Not applied yet: show the hint and submit so a first application can be made.
		case 3:
			cancel();
			id_card_toast.setVisibility(View.VISIBLE);
			btn_submit.setVisibility(View.VISIBLE);
			break;
		}
	}

	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			// Only a response tagged what_auditstatus is handled; an empty Info list is reported
			// like a network failure.
			if (entity.isOk()) {
				if (ShowGetDataError.isOkAndCodeIsNot1(UserApplyForCardActivity.this, entity.getInfo())) {
					if (what_auditstatus == entity.what) {
						List<JsonMap<String, Object>> list = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
						if (list.size() == 0) {
							ShowGetDataError.showNetError(UserApplyForCardActivity.this);
						} else {
							JsonMap<String, Object> info = list.get(0);
							FlushImage(info);
						}
					}
				}
			} else {
				ShowGetDataError.showNetError(UserApplyForCardActivity.this);
			}
		}

	};
	@SuppressLint("HandlerLeak")
	private Handler handlerPositive = new Handler() {
		public void handleMessage(Message msg) {
			Bitmap pngBM = (Bitmap) msg.obj;
			iv_upload_positive_identity_card.setImageBitmap(pngBM);
			iv_upload_positive_identity_card.setScaleType(ImageView.ScaleType.FIT_XY);
			// A photo loaded from the server disables the tap, so that side cannot be picked
			// again.
			iv_upload_positive_identity_card.setClickable(false);
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler handlerOpposite = new Handler() {
		public void handleMessage(Message msg) {
			Bitmap pngBM = (Bitmap) msg.obj;
			iv_upload_opposite_identity_card.setImageBitmap(pngBM);
			iv_upload_opposite_identity_card.setScaleType(ImageView.ScaleType.FIT_XY);
			iv_upload_opposite_identity_card.setClickable(false);
		}
	};

	/**
	 * Runs the download on a new thread; on any exception the trace is printed and the view is
	 * left as it was.
	 */
	public void GetNetBitmapPositive(final String url) {
		new Thread() {
			public void run() {
				try {
					URL picUrl = new URL(url);
					Bitmap pngBM = BitmapFactory.decodeStream(picUrl.openStream());
					Message msg = new Message();
					msg.obj = pngBM;
					handlerPositive.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	public void GetNetBitmapOpposite(final String url) {
		new Thread() {
			public void run() {
				try {
					URL picUrl = new URL(url);
					Bitmap pngBM = BitmapFactory.decodeStream(picUrl.openStream());
					Message msg = new Message();
					msg.obj = pngBM;
					handlerOpposite.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	public void UploadPositiveIdentityCard(View v) {
		// A non-empty stored name counts as logged in; otherwise a toast is shown and the login
		// screen opens.
		if (!"".equals(sp.getString("name", "")) && sp.getString("name", "") != null) {
			// 记录当前点击的Imageview
			imageViewNowClick = iv_upload_positive_identity_card;
			picture();
		} else {
			toast.showToast(R.string.user_nologin);
			goLogin(v);
		}
	}

	public void UploadOppositeIdentityCard(View v) {
		if (!"".equals(sp.getString("name", "")) && sp.getString("name", "") != null) {
			// 记录当前点击的Imageview
			imageViewNowClick = iv_upload_opposite_identity_card;
			picture();
		} else {
			toast.showToast(R.string.user_nologin);
			goLogin(v);
		}
	}

	public void goLogin(View v) {
		Intent intent = new Intent(this, UserLoginActivity.class);
		startActivity(intent);
	}

	// 拍照,选择图片
	public void picture() {
		// The three dialog buttons are handled by callBackdialog.
		builder = new WihteRoundCornersDialog(this, R.style.MyDialogStyle, 3, callBackdialog, 1);
		builder.setMessagetext("请选择上传方式");
		builder.setButtonText("打开相机", "打开相册", "以后再说 ");
		builder.show();
	}

	private void startCamera(int position) {
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		// Photos go into a MyPhoto folder on external storage, created if absent.
		File file = new File(Environment.getExternalStorageDirectory() + "/MyPhoto");
		if (!file.exists()) {
			file.mkdirs();
		}
		// The current time in milliseconds is used as the name prefix, so each capture gets its
		// own file.
		photoName = System.currentTimeMillis() + "myphoto.png";
		image = new File(file, photoName);
		// With EXTRA_OUTPUT the camera writes the full image to the file, and the result is read
		// from there.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
		startActivityForResult(intent, position);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancel, is ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// from local album
			case select_local_requestcode:
				// 从本地图片获取
				// 返回图片的位图形式
			case crop_requestcode:
				// The pre-KitKat album intent and the crop step both return a bitmap in the "data"
				// extra, so they share this branch; any exception shows an error toast.
				try {
					Bitmap bitmap = data.getParcelableExtra("data");
					// Any view other than the front one counts as the back side.
					if (imageViewNowClick == iv_upload_positive_identity_card) {
						positiveBitmap = bitmap;
					} else {
						oppositeBitmap = bitmap;
					}
					imageViewNowClick.setPadding(0, 10, 0, 10);
					// Clears the placeholder resource before the picked bitmap is set.
					imageViewNowClick.setImageResource(0);
					imageViewNowClick.setImageBitmap(bitmap);
					imageViewNowClick.setScaleType(ImageView.ScaleType.FIT_XY);
				} catch (Exception e) {
					toast.showToast(R.string.user_updata_pic_error);
				}
				break;
			// from local album (4.4+)
			case select_local_requestcode_kitkat:
				// On KitKat and later the album returns a Uri; PicHelper turns it into a path, and
				// a file Uri built from it is passed to the crop step.
				Uri selectedImage = data.getData();
				// 获取path
				String imagePath = PicHelper.getPath(this, selectedImage);
				Uri newUri = Uri.parse("file:///" + imagePath);
				doCropPhoto(newUri);
				break;
			// from camera
			case select_camera_requestcode:
				// 通过保存图片的位置得到Uri
				doCropPhoto(Uri.fromFile(image));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 调用系统剪切照片,以及返回系统剪切图片
	 */
	protected void doCropPhoto(Uri imageUri) {
		try {
			// 启动Gallery去剪辑这个照片
			Intent intent = CropImage.getCropImageIntent(imageUri);
			// The crop result comes back under crop_requestcode and is stored by the shared branch
			// in onActivityResult.
			startActivityForResult(intent, crop_requestcode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	private void upLoadUserPic(String filetextpositive, String filetextopposite, String fileType) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "selectMemberInfo");
		params.put("UserName", sp.getString("name", ""));
		params.put("identityCardNo", str_id_card);
		params.put("identityCardImgZ", filetextpositive);
		params.put("identityCardImgF", filetextopposite);
		params.put("headerPicType", fileType);
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/ApplyForUserBankCardApplyRecordInfo");
		queue.setParamsNoJson(params);
		queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {

			@Override
			public void onLoaded(GetServicesDataQueue entity) {
				if (entity.isOk()) {
					if (ShowGetDataError.isOkAndCodeIsNot1(UserApplyForCardActivity.this, entity.getInfo())) {
						getData_AuditStatus();
						toast.showToast(R.string.user_apply_for_card_success);
					}
				} else {
					ShowGetDataError.showNetError(UserApplyForCardActivity.this);
				}
			}

		});

		getDataUtil.getData(queue);
	}
	private WihteRoundCornersDialog.DialogCallBack callBackdialog = new WihteRoundCornersDialog.DialogCallBack() {

		@Override
		public void bttonclick(int index) {
		}

		@Override
		public void bttonclick(int index, int what) {
			Intent intent = new Intent();
			// 1=相机；2=相册；3=以后再说
			switch (index) {
			case 1:
				// Only what == 1 starts the camera; what == 2 just closes the dialog.
				if (what == 1) {
					// 打开相机
					startCamera(select_camera_requestcode);
					builder.dismiss();
				} else if (what == 2) {
					builder.dismiss();
				}
				break;
			case 2:
				if (what == 1) {
					// From KitKat on, the album intent returns a Uri that is cropped afterwards;
					// older versions use an intent whose result already carries the bitmap.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						intent = CropImage.getImageClipIntent_KITKAT();
						// 打开相册-----适用4.4以上
						startActivityForResult(intent, select_local_requestcode_kitkat);
					} else {
						intent = CropImage.getSquareImageClipIntent();
						// 打开相册-----适用4.4以下
						startActivityForResult(intent, select_local_requestcode);
					}
					builder.dismiss();
				} else if (what == 2) {
					// On the album button with what == 2 the whole activity closes.
					finish();
				}
				break;
			case 3:
				builder.dismiss();
				break;
			}
			// The dialog is dismissed after every button, whatever the branch.
			builder.dismiss();
		}

	};

	private void cancel() {
	}
	
	public View.OnClickListener ApplayBankCardCancel = new View.OnClickListener(){
  
	  @Override public void onClick(View v) { cancel(); }
	  
	 };
	 
	public void SubmitImage(View v) {
		// Both sides must have been picked, otherwise the tap does nothing.
		if (positiveBitmap != null && oppositeBitmap != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        // PNG is lossless, so the quality argument of 100 has no effect; Base64.DEFAULT adds
	        // line breaks to the encoded text.
	        positiveBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
	        String filetextpositive = new String(Base64.encode(baos.toByteArray(),Base64.DEFAULT));
	        String fileType = "png";
	        ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
	        oppositeBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos1);
	        String filetextopposite = new String(Base64.encode(baos1.toByteArray(),
	                Base64.DEFAULT));
	  
		    upLoadUserPic(filetextpositive, filetextopposite, fileType);
		}

	}
}
