/*
 * Renders the account screen and routes its many entries to other screens, loading user data from
 * web services and handling avatar changes. On resume the saved "name" preference decides between
 * the logged-in and logged-out layouts; when logged in, three requests start (user totals, profile
 * photo, the monthly value kept in bigRed). The totals and photo responses share callBack, which
 * tells them apart by the queue's what tag: it either fills text views and order badges through
 * flushQian or downloads the photo on a worker thread and hands the Bitmap to photoHandler. Click
 * handlers, bound by ViewInject or by grid position, repeat one login guard before starting
 * another activity. Avatar changes flow from dialog to camera or gallery, then crop, then a Base64
 * PNG upload, with request codes routing each step through onActivityResult.
 */
package so.shanku.zhongzi.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.view.asyimgview.AsyImgView;

import com.readystatesoftware.viewbadger.BadgeView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.MyActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.adapter.UserGridViewAdapter;
import so.shanku.zhongzi.util.CropImage;
import so.shanku.zhongzi.util.PicHelper;
import so.shanku.zhongzi.util.StringUtil;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;
import so.shanku.zhongzi.view.MyGridView;
import so.shanku.zhongzi.view.MyImageView;
import so.shanku.zhongzi.view.WihteRoundCornersDialog;

public class UserActivity extends MyActivity {
	/**
	 * The click attribute names a public method taking a View that handles taps on this view, so
	 * renaming a handler without updating the string disconnects it.
	 */
	@ViewInject(click = "changePhoto", id = R.id.u_aiv_uphoto)
	private MyImageView aiv_uphoto;
	@ViewInject(click = "allOrder", id = R.id.u_tr_allorder)
	private LinearLayout tr_allorder;

	@ViewInject(click = "guanzhu", id = R.id.u_tr_guanzhu)
	private TableRow tr_guanzhu;
	@ViewInject(click = "pingjia", id = R.id.u_tr_pingjia)
	private TableRow tr_pingjia;
	@ViewInject(click = "toUpPwd", id = R.id.u_tr_uppwd)
	private TableRow tr_uppwd;
	@ViewInject(click = "ziliao", id = R.id.u_tr_ziliao)
	private TableRow tr_ziliao;
	@ViewInject(click = "cash", id = R.id.u_tr_xianjin)
	private TableRow tr_xianjin;
	@ViewInject(click = "dizhibo", id = R.id.u_tr_dizhibo)
	private TableRow u_tr_dizhibo;
	@ViewInject(click = "bankcard", id = R.id.u_tr_bankacrd)
	private TableRow u_tr_bankacrd;
	@ViewInject(click = "ApplyForCard", id = R.id.u_tr_apply_for_card)
	private TableRow u_tr_apply_for_card;
	@ViewInject(click = "RecommendUser", id = R.id.u_tr_recommend)
	private TableRow u_tr_recommend;
	@ViewInject(click = "RecommendQrcode", id = R.id.u_tr_qrcode)
	private TableRow u_tr_qrcode;
	@ViewInject(click = "DownloadApp", id = R.id.u_tr_download)
	private TableRow u_tr_download;
	@ViewInject(id = R.id.u_rl_yidenglu)
	private RelativeLayout rl_yidenglu;
	@ViewInject(id = R.id.u_ll_weidhenglu)
	private RelativeLayout ll_weidenglu;
	@ViewInject(click = "goLogin", id = R.id.iv_user_landing)
	private MyImageView bt_user_landing;
	@ViewInject(click = "topUP", id = R.id.u_btn_top_up)
	private Button bt_user_top_up;
	/**
	 * Taps on the money figure run the same cash handler as the tr_xianjin row.
	 */
	@ViewInject(click = "cash", id = R.id.u_tv_money)
	private TextView tv_money;
	@ViewInject(click = "gold", id = R.id.u_tv_score)
	private TextView tv_score;
	@ViewInject(click = "guanzhu", id = R.id.u_tv_guanzhu_num)
	private TextView tv_guanzhu_num;
	@ViewInject(id = R.id.u_tv_uname)
	private TextView tv_uname;
	/**
	 * The four order-state text views share MyOrderClick, which tells them apart by view id.
	 */
	@ViewInject(click = "MyOrderClick", id = R.id.user_iv_daifukuan)
	private TextView tv_daifukuan;
	@ViewInject(click = "MyOrderClick", id = R.id.user_iv_daifahuo)
	private TextView tv_daifahuo;
	@ViewInject(click = "MyOrderClick", id = R.id.user_iv_yifahuo)
	private TextView tv_yifahuo;
	@ViewInject(click = "MyOrderClick", id = R.id.user_iv_shenqingtuihuo)
	private TextView tv_shenqingtuihuo;

	@ViewInject(id = R.id.gv_view_user)
	private MyGridView gv_user;
	@ViewInject(click = "settings", id = R.id.user_settings)
	private AsyImgView aiv_settings;
	@ViewInject(id = R.id.unlogin_settings)
	private AsyImgView aiv_unlogin_settings;
	@ViewInject(id = R.id.index_pension_benefits2)
	private TextView tv_pension_benefits;
	@ViewInject(id = R.id.index_recommend_earnings)
	private TextView tv_recommend_earnings;
	@ViewInject(click = "settings", id = R.id.unlogin_settings_click)
	private RelativeLayout unlogin_settings_click;
	@ViewInject(id = R.id.u_tv_financial_benefits)
	private TextView tv_financial_benefits;

	/**
	 * Badges attached in onCreate to the four order text views; flushQian sets their text and
	 * visibility, and onResume hides them all when logged out.
	 */
	private BadgeView bv_daifukuan;
	private BadgeView bv_daifahuo;
	private BadgeView bv_yifahuo;
	private BadgeView bv_shenqingtuihuo;
	private String userPicUrl;
	private float money;
	private UserGridViewAdapter adapter_gv;
	/**
	 * Last user-info map passed to flushQian; stays null until the first successful totals
	 * response, so gold and cash fall back to empty strings before then.
	 */
	private JsonMap<String, Object> data;
	private WihteRoundCornersDialog builder;
	private String photoName;
	/**
	 * Output file for the camera; it is saved and restored with the instance state so the camera
	 * result can still find it if the activity was recreated while the camera was open.
	 */
	private File image;
	private String imagepath;
	private Bitmap bitmap;
	private UserActivity mContext;
	private String shareType;

	/**
	 * Formats the cash amount with exactly two decimals, e.g. 12.5 becomes "12.50".
	 */
	DecimalFormat fmt = new DecimalFormat("0.00");
	/**
	 * "Info" value from the monthly request in getDate_BigRed; flushQian copies whatever it holds
	 * at that moment into tv_financial_benefits.
	 */
	private String bigRed;
	// 调用相册
	private final int select_local_requestcode = 1;
	/**
	 * The KitKat-and-later picker returns only a Uri, so its result is turned into a file path and
	 * cropped separately; the older picker crops itself and returns the bitmap, which is why code
	 * 1 shares a branch with the crop result.
	 */
	private final int select_local_requestcode_kitkat = 2;
	// 调用相机标识
	private final int select_camera_requestcode = 3;
	// 调用裁剪标识
	private final int crop_requestcode = 5;
	private String info = "";
	@SuppressLint("HandlerLeak")
	private Handler photoHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			Bitmap pngBM = (Bitmap) msg.obj;
			aiv_uphoto.setImageBitmap(pngBM);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_v1);
		// Restores the camera output file so a select_camera_requestcode result after recreation
		// crops the right file.
		if (savedInstanceState != null) {
			image = (File) savedInstanceState.getSerializable("image");
		}
		try {
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered, so the exception is swallowed.
			unregisterReceiver(goShoppingCartBroadcastReceiver);
		} catch (Exception e) {
		}
		// Also requested in onResume; this first call gives bigRed a chance to be filled before
		// the first flushQian.
		getDate_BigRed();
		mContext = UserActivity.this;

		// Relies on the injected text views already being non-null right after setContentView.
		bv_daifukuan = new BadgeView(this, tv_daifukuan);
		bv_daifahuo = new BadgeView(this, tv_daifahuo);
		bv_yifahuo = new BadgeView(this, tv_yifahuo);
		bv_shenqingtuihuo = new BadgeView(this, tv_shenqingtuihuo);

		adapter_gv = new UserGridViewAdapter(this);
		gv_user.setAdapter(adapter_gv);
		// Grid positions map to handlers in a fixed order, so the adapter's item order must match:
		// position 0 opens all orders, 10 opens pushed messages, anything else does nothing.
		gv_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int pos,
					long arg3) {
				switch (pos) {
				case 0:
					allOrder(v);
					break;
				case 1:
					guanzhu(v);
					break;
				case 2:
					cash(v);
					break;
				case 3:
					dizhibo(v);
					break;
				case 4:
					ziliao(v);
					break;
				case 5:
					bankcard(v);
					break;
				case 6:
					toUpPwd(v);
					break;
				case 7:
					RecommendUser(v);
					break;
				case 8:
					RecommendQrcode(v);
					break;
				case 9:
					DownloadApp(v);
					break;
				case 10:
					PushedMsg(v);
					break;

				default:
					break;
				}
			}
		});
		Drawable top1 = getResources().getDrawable(R.drawable.user_daifukuan);
		Drawable top2 = getResources().getDrawable(R.drawable.user_daifahuo);
		Drawable top3 = getResources().getDrawable(R.drawable.user_yifahuo);
		// setCompoundDrawables uses bounds as given, so these icons are 100 by 100 pixels whatever
		// the screen density; tv_shenqingtuihuo gets no icon here.
		top1.setBounds(0, 0, 100, 100);// 必须设置图片大小，否则不显示
		top2.setBounds(0, 0, 100, 100);
		top3.setBounds(0, 0, 100, 100);
		tv_daifukuan.setCompoundDrawables(null, top1, null, null);
		tv_daifahuo.setCompoundDrawables(null, top2, null, null);
		tv_yifahuo.setCompoundDrawables(null, top3, null, null);

	}

	/**
	 * 保存当前的状态
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("image", image);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An empty "name" preference is treated as logged out; the same test is repeated in every
		// guarded handler below.
		if ("".equals(sp.getString("name", ""))
				|| sp.getString("name", "") == null) {
			rl_yidenglu.setVisibility(View.INVISIBLE);
			ll_weidenglu.setVisibility(View.VISIBLE);
			// Hiding the badges keeps counts from a previous session from showing while logged
			// out.
			bv_daifukuan.hide();
			bv_daifahuo.hide();
			bv_yifahuo.hide();
			bv_shenqingtuihuo.hide();
		} else {
			rl_yidenglu.setVisibility(View.VISIBLE);
			ll_weidenglu.setVisibility(View.GONE);
			bt_user_top_up.setBackgroundColor(Color.TRANSPARENT);
			// The totals and photo requests share callBack and each calls showProgress, which
			// callBack balances with cancelProgress per response.
			getData_userQian();
			getData_userPic();
			getDate_BigRed();

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 6 comes from goLogin; the layout flips right away and the onResume that follows the
		// result then loads the user's data.
		if (requestCode == 6 && resultCode == RESULT_OK) {
			rl_yidenglu.setVisibility(View.VISIBLE);
			ll_weidenglu.setVisibility(View.GONE);
		}
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case select_local_requestcode_kitkat:
			// The gallery Uri is turned into a file path, rebuilt as a file Uri and cropped, so
			// the final image arrives later under crop_requestcode.
			Uri selectedImage = data.getData();// 获取系统返回的照片的Uri
			String path = PicHelper.getPath(mContext, selectedImage); // 获取照片路径
			Uri newUri = Uri.parse("file:///" + path);
			doCropPhoto(newUri);
			break;
		case crop_requestcode:
		case select_local_requestcode:
			try {
				// Crop output and the legacy picker both deliver the bitmap in the "data" extra;
				// it is PNG-compressed (quality is ignored for lossless PNG), Base64 encoded and
				// uploaded, and any exception here, including a missing extra, shows the error
				// toast instead.
				Bitmap bitmap = data.getParcelableExtra("data");
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				String filetext = new String(Base64.encode(
						baos.toByteArray(), Base64.DEFAULT));
				String fileType = "png";
				// 上传服务器
				upLoadUserPic(filetext, fileType, bitmap);
			} catch (Exception e) {
				toast.showToast(R.string.user_updata_pic_error);
				return;
			}
			break;
		case select_camera_requestcode:
			// The camera wrote its image to the file set in startCamera, so the crop reads that
			// file rather than the returned intent.
			doCropPhoto(Uri.fromFile(image));
			break;
		}

	}

	/**
	 * Fetches the monthly value with no parameters; when the transport reports failure, nothing is
	 * shown and bigRed keeps its previous value.
	 */
	private void getDate_BigRed() {
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/SharingRedEnvelopeService.asmx/GetMonthSharingRedEnvelope");
		queue.setParams(null);
		queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {
			@Override
			public void onLoaded(GetServicesDataQueue entity) {
				if (entity.isOk()) {
					@SuppressWarnings("unchecked")
					JsonMap<String, Object> data = JsonParseHelper
							.getJsonMap(entity.getInfo());
					if (data.equals(null)) {
						ShowGetDataError.showNetError(UserActivity.this);
					} else {
						bigRed = data.getString("Info");
					}
				}
			}
		});

		getDataUtil.getData(queue);
	}

	/**
	 * Starting the crop with crop_requestcode makes its result take the upload branch in
	 * onActivityResult.
	 */
	protected void doCropPhoto(Uri imageUri) {
		try {
			Intent intent = CropImage.getCropImageIntent(imageUri);
			startActivityForResult(intent, crop_requestcode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A guest is sent to login; otherwise the tapped view's id picks the flag for MyOrderActivity
	 * ("2" to "5"), and an unknown id starts nothing.
	 */
	public void MyOrderClick(View v) {
		if ("".equals(sp.getString("name", ""))
				|| sp.getString("name", "") == null) {
			toast.showToast(R.string.user_nologin);
			goLogin(v);
		} else {
			int id = v.getId();
			Intent intent = new Intent(this, MyOrderActivity.class);
			switch (id) {
			case R.id.user_iv_daifukuan:
				intent.putExtra("flag", "2");
				startActivity(intent);
				break;
			case R.id.user_iv_daifahuo:
				intent.putExtra("flag", "3");
				startActivity(intent);
				break;
			case R.id.user_iv_yifahuo:
				intent.putExtra("flag", "4");
				startActivity(intent);
				break;
			case R.id.user_iv_shenqingtuihuo:
				intent.putExtra("flag", "5");
				startActivity(intent);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Keeps the map for gold and cash and the rebate string for PensionBenefits, then fills the
	 * labels and the four order badges.
	 */
	private void flushQian(JsonMap<String, Object> data) {
		this.data = data;
		userOld_ageRebate = StringUtil.StringTodouble3(data
				.getStringNoNull("UserOld_AgeRebate"));
		tv_uname.setText(data.getStringNoNull("RealName"));
		tv_score.setText(StringUtil.StringTodouble3(data
				.getStringNoNull("TotalPoint")));
		tv_money.setText(fmt.format(Float.valueOf(data
				.getStringNoNull("canUseCashAmount"))));
		tv_guanzhu_num.setText(data.getStringNoNull("UserAttentionCount"));
		tv_pension_benefits.setText(StringUtil.StringTodouble3(data
				.getStringNoNull("UserOld_AgeRebate")));
		tv_recommend_earnings.setText(StringUtil.StringTodouble3(data
				.getStringNoNull("ReferrerPhone")));
		// bigRed comes from a separate asynchronous request, so this shows the value from
		// whichever response has already arrived.
		tv_financial_benefits.setText(bigRed);
		String daifukuanNum = data.getStringNoNull("DzfOrderNum");
		String daifahuoNum = data.getStringNoNull("DfhOrderNum");
		String yifahuoNum = data.getStringNoNull("YfhOrderNum");
		String shenqingtuihuoNum = data.getStringNoNull("YwcOrderNum");
		bv_daifukuan.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		bv_daifukuan.setBadgeBackgroundColor(Color.parseColor("#19B9F5"));
		bv_daifukuan.setBadgeMargin(0, 0);
		bv_daifukuan.setTextSize(10f);
		// Counts above 1000 read "999+"; otherwise the raw string is shown, e.g. "1500" gives
		// "999+" and "35" gives "35".
		if (Integer.parseInt(daifukuanNum) > 1000) {
			bv_daifukuan.setText("999+");
		} else {
			bv_daifukuan.setText(daifukuanNum);
		}

		bv_daifahuo.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		bv_daifahuo.setBadgeBackgroundColor(Color.parseColor("#19B9F5"));
		bv_daifahuo.setBadgeMargin(0, 0);
		bv_daifahuo.setTextSize(10f);
		if (Integer.parseInt(daifahuoNum) > 1000) {
			bv_daifahuo.setText("999+");
		} else {
			bv_daifahuo.setText(daifahuoNum);
		}

		bv_yifahuo.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		bv_yifahuo.setBadgeBackgroundColor(Color.parseColor("#19B9F5"));
		bv_yifahuo.setBadgeMargin(0, 0);
		bv_yifahuo.setTextSize(10f);
		if (Integer.parseInt(yifahuoNum) > 1000) {
			bv_yifahuo.setText("999+");
		} else {
			bv_yifahuo.setText(yifahuoNum);
		}

		bv_shenqingtuihuo.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		bv_shenqingtuihuo.setBadgeBackgroundColor(Color.parseColor("#19B9F5"));
		bv_shenqingtuihuo.setBadgeMargin(0, 0);
		bv_shenqingtuihuo.setTextSize(10f);
		if (Integer.parseInt(shenqingtuihuoNum) > 1000) {
			bv_shenqingtuihuo.setText("999+");
		} else {
			bv_shenqingtuihuo.setText(shenqingtuihuoNum);
		}

		// Visibility is decided by string comparison: exactly "0" hides the badge and any other
		// text shows it.
		if (!daifukuanNum.equals("0")) {
			bv_daifukuan.show();
		} else {
			bv_daifukuan.hide();
		}
		if (!daifahuoNum.equals("0")) {
			bv_daifahuo.show();
		} else {
			bv_daifahuo.hide();
		}
		if (!yifahuoNum.equals("0")) {
			bv_yifahuo.show();
		} else {
			bv_yifahuo.hide();
		}
		if (!shenqingtuihuoNum.equals("0")) {
			bv_shenqingtuihuo.show();
		} else {
			bv_shenqingtuihuo.hide();
		}

	}

	/**
	 * Sets a listener on the login image that also calls goLogin; it only takes effect when this
	 * method is called.
	 */
	public void user_landing() {
		bt_user_landing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goLogin(v);

			}
		});
	}

	/**
	 * Request code 6 is the one onActivityResult checks to switch to the logged-in layout.
	 */
	public void goLogin(View v) {
		Intent intent = new Intent(this, UserLoginActivity.class);
		startActivityForResult(intent, 6);

	}

	/**
	 * The same login guard, written with both conditions negated.
	 */
	public void topUP(View v) {
		if (!"".equals((sp.getString("name", "")))
				&& (sp.getString("name", "")) != null) {
			Intent intent = new Intent(this, UserCashTopupActivity.class);
			startActivity(intent);
		} else {
			toast.showToast(R.string.user_nologin);
			goLogin(v);
		}

	}

	public void allOrder(View v) {
		if ("".equals(sp.getString("name", ""))
				|| sp.getString("name", "") == null) {
			toast.showToast(R.string.user_nologin);
			goLogin(v);
		} else {
			Intent intent = new Intent(this, ShoppingAllOrderListActivity.class);
			// Started for a result with code 7, which onActivityResult passes through without a
			// matching case.
			startActivityForResult(intent, 7);
		}
	}

	public void changePhoto(View v) {
		if ("".equals(sp.getString("name", ""))
				|| sp.getString("name", "") == null) {
			toast.showToast(R.string.user_nologin);
			goLogin(v);
		} else {
			picture();
		}

	}

	/**
	 * Opens a three-button dialog (camera, album, later) whose taps arrive in callBackdialog.
	 */
	public void picture() {
		builder = new WihteRoundCornersDialog(this, R.style.MyDialogStyle, 3,
				callBackdialog, 1);
		builder.setMessagetext("请选择上传方式");
		builder.setButtonText("打开相机", "打开相册", "以后再说 ");
		builder.show();
	}

	/**
	 * Button index 1 starts the camera, 2 the gallery and 3 only dismisses; actions run only when
	 * what is 1, and the dismiss at the end runs for every tap.
	 */
	private WihteRoundCornersDialog.DialogCallBack callBackdialog = new WihteRoundCornersDialog.DialogCallBack() {

		@Override
		public void bttonclick(int index, int what) {
			Intent intent = new Intent();
			switch (index) {
			case 1:
				if (what == 1) {
					startCamera(select_camera_requestcode);
					builder.dismiss();
				} else if (what == 2) {
					builder.dismiss();
				}
				break;
			case 2:
				if (what == 1) {
					Intent intent1;
					// The picker intent and request code are chosen by platform level, so the
					// result takes the path-and-crop route on KitKat and later and the
					// direct-bitmap route before it.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						intent1 = CropImage.getImageClipIntent_KITKAT();
						startActivityForResult(intent1,
								select_local_requestcode_kitkat);
					} else {
						intent1 = CropImage.getSquareImageClipIntent();
						startActivityForResult(intent1,
								select_local_requestcode);
					}
					builder.dismiss();
				} else if (what == 2) {
					UserActivity.super.finish();
				}
				break;
			case 3:
				builder.dismiss();
				break;
			}
			builder.dismiss();

		}

		@Override
		public void bttonclick(int dialog) {
		}
	};

	protected void doCropPhoto(File f) {
		try {
			Intent intent = CropImage.getCropImageIntent(Uri.fromFile(f));
			startActivityForResult(intent, 4);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startCamera(int position) {
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		// Creates the MyPhoto folder on external storage if needed; the file name starts with the
		// current millisecond count, so each capture gets a new file.
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/MyPhoto");
		if (!file.exists()) {
			file.mkdirs();
		}
		photoName = System.currentTimeMillis() + "myphoto.png";
		image = new File(file, photoName);
		// 将捕获的图像存放于该uri 路径中
		imagepath = image.getAbsolutePath();
		// With EXTRA_OUTPUT the camera writes the full image to this file and returns no bitmap,
		// which is why the result handler reads the image field.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
		startActivityForResult(intent, position);

	}

	/**
	 * Builds a picker intent asking for a square 200 by 200 crop returned inline as the "data"
	 * extra, the form onActivityResult reads for request code 1.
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

	public void share(View v) {
	}

	public void toUpPwd(View v) {
		if ("".equals(sp.getString("name", ""))
				|| sp.getString("name", "") == null) {
			toast.showToast(R.string.user_nologin);
			goLogin(v);
		} else {
			Intent intent = new Intent(this, UserSecurityCenter.class);
			startActivity(intent);
		}

	}

	public void ziliao(View v) {
		if ("".equals(sp.getString("name", ""))
				|| sp.getString("name", "") == null) {
			toast.showToast(R.string.user_nologin);
			goLogin(v);
		} else {
			Intent intent = new Intent(this, UserInfoUpdateActivity.class);
			startActivity(intent);
		}

	}

	public void guanzhu(View v) {
		if ("".equals(sp.getString("name", ""))
				|| sp.getString("name", "") == null) {
			toast.showToast(R.string.user_nologin);
			goLogin(v);
		} else {
			Intent intent = new Intent(this, UserLikeProductListActivity.class);
			startActivity(intent);
		}

	}

	public void gold(View v) {
		if ("".equals(sp.getString("name", ""))
				|| sp.getString("name", "") == null) {
			toast.showToast(R.string.user_nologin);
			goLogin(v);
		} else {
			Intent intent = new Intent(this, MoneyAboutActivity.class);
			intent.putExtra("msg1", "3");
			// Before the first totals response data is null, so empty strings are passed instead
			// of the point and locked-cash figures.
			intent.putExtra("msg2", data == null ? "" : StringUtil.StringTodouble3(data
					.getStringNoNull("TotalPoint")));
			intent.putExtra("msg3", data == null ? "" : StringUtil.StringTodouble3(data
					.getStringNoNull("HasLockedCash")));
			startActivity(intent);
		}

	}

	public void conpons(View v) {
		if ("".equals(sp.getString("name", ""))
				|| sp.getString("name", "") == null) {
			toast.showToast(R.string.user_nologin);
			goLogin(v);
		} else {
			Intent intent = new Intent(this, UserIntegralExchangeActivity.class);
			startActivity(intent);
		}

	}

	public void pingjia(View v) {
		if ("".equals(sp.getString("name", ""))
				|| sp.getString("name", "") == null) {
			toast.showToast(R.string.user_nologin);
			goLogin(v);
		} else {
			Intent intent = new Intent(this, UserShopedProductListActivity.class);
			startActivity(intent);
		}

	}

	public void cash(View v) {
		if ("".equals(sp.getString("name", ""))
				|| sp.getString("name", "") == null) {
			toast.showToast(R.string.user_nologin);
			goLogin(v);
		} else {
			Intent intent = new Intent(this, MyMoneyAccountActivity.class);
			// Passes the same formatted ReferrerPhone value that flushQian shows in
			// tv_recommend_earnings, or an empty string before data has loaded.
			intent.putExtra("str_recommend_earnings", data == null ? "" :
					StringUtil.StringTodouble3(data
							.getStringNoNull("ReferrerPhone")));
			startActivity(intent);
		}

	}

	public void dizhibo(View v) {
		if ("".equals(sp.getString("name", ""))
				|| sp.getString("name", "") == null) {
			toast.showToast(R.string.user_nologin);
			goLogin(v);
		} else {
			Intent intent = new Intent(this, ShoppingUserRecipientActivity.class);
			intent.putExtra("msg1", "UserActivity");
			startActivity(intent);
		}
	}

	public void bankcard(View view) {
		if ("".equals(sp.getString("name", ""))
				|| sp.getString("name", "") == null) {
			toast.showToast(R.string.user_nologin);
			goLogin(view);
		} else {
			Intent intent = new Intent(this, UserBankCardActivity.class);
			startActivity(intent);
		}

	}

	public void RecommendUser(View view) {
		if ("".equals(sp.getString("name", ""))
				|| sp.getString("name", "") == null) {
			toast.showToast(R.string.user_nologin);
			goLogin(view);
		} else {
			Intent intent = new Intent(this, RecommendUserActivity.class);
			// Passes the name currently displayed, which is empty until flushQian has run.
			intent.putExtra("msg1", tv_uname.getText().toString());
			startActivity(intent);
		}

	}

	public void RecommendQrcode(View view) {
		if ("".equals(sp.getString("name", ""))
				|| sp.getString("name", "") == null) {
			toast.showToast(R.string.user_nologin);
			goLogin(view);
		} else {
			Intent intent = new Intent(this, UserRecommendQrcodeActivity.class);
			startActivity(intent);
		}

	}

	public void ApplyForCard(View view) {
		if ("".equals(sp.getString("name", ""))
				|| sp.getString("name", "") == null) {
			toast.showToast(R.string.user_nologin);
			goLogin(view);
		} else {
			Intent intent = new Intent(this, UserApplyForCardActivity.class);
			startActivity(intent);
		}

	}

	public void DownloadApp(View view) {
		if ("".equals(sp.getString("name", ""))
				|| sp.getString("name", "") == null) {
			toast.showToast(R.string.user_nologin);
			goLogin(view);
		} else {
			Intent intent = new Intent(this, UserDownLoadActivity.class);
			startActivity(intent);
		}

	}

	public void PushedMsg(View view) {
		if ("".equals(sp.getString("name", ""))
				|| sp.getString("name", "") == null) {
			toast.showToast(R.string.user_nologin);
			goLogin(view);
		} else {
			Intent intent = new Intent(this, PushedMsgActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * The what_qian tag makes callBack send the first "Info" entry of the response to flushQian.
	 */
	private void getData_userQian() {
		showProgress();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "UserName");
		params.put("userName", sp.getString("name", ""));

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/UserInfoPointTotalCashrealName");
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		queue.setWhat(what_qian);
		getDataUtil.getData(queue);
	}

	/**
	 * The what_pic tag makes callBack read the "photo" URL from the response and load it.
	 */
	private void getData_userPic() {
		showProgress();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "userInfo");
		params.put("userName", sp.getString("name", ""));

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/GetUserInfoByuserName");
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		queue.setWhat(what_pic);
		getDataUtil.getData(queue);
	}

	/**
	 * Has no login guard because both the logged-in and logged-out settings views route here.
	 */
	public void settings(View v) {
		Intent intent = new Intent(this, UserMoreActivity.class);
		startActivity(intent);

	}

	/**
	 * Sends the Base64 text and its type; on success the server's "Msg" is toasted and the first
	 * "Info" entry's headerPicPath becomes the avatar URL, and the progress indicator is cancelled
	 * on every outcome.
	 */
	private void upLoadUserPic(String fileText, String fileType, Bitmap bitmap) {
		showProgress();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "userHeaderPic");
		params.put("userName", sp.getString("name", ""));
		params.put("headerPicContent", fileText);
		params.put("headerPicType", fileType);
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/UpdateUserHeaderPic");
		queue.setParamsNoJson(params);
		queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {
			@Override
			public void onLoaded(GetServicesDataQueue entity) {
				if (entity.isOk()) {
					if (ShowGetDataError.isOkAndCodeIsNot1(UserActivity.this,
							entity.getInfo())) {
						toast.showToast(JsonParseHelper.getAttribute(
								entity.getInfo(), new String[] { "Msg" }));
						List<JsonMap<String, Object>> list = JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(),
										"Info");
						JsonMap<String, Object> info = list.get(0);
						userPicUrl = info.getStringNoNull("headerPicPath");
						aiv_uphoto.setImgUrl(userPicUrl);

					}
				} else {
					ShowGetDataError.showNetError(UserActivity.this);
				}
				UserActivity.this.cancelProgress();
			}
		});
		getDataUtil.getData(queue);
	}

	/**
	 * 查看财富
	 */
	public void Financial(View v) {
		if ("".equals(sp.getString("name", ""))
				|| sp.getString("name", "") == null) {
			toast.showToast(R.string.user_nologin);
			goLogin(v);
		} else {
			Intent intent = new Intent(this, CashAccountActivity.class);
			// msg1 is passed as an int here, while the other handlers pass it as a string.
			intent.putExtra("msg1", 2);
			startActivity(intent);
		}
	}

	/**
	 * 查看养老返利
	 */
	public void PensionBenefits(View v) {
		if ("".equals(sp.getString("name", ""))
				|| sp.getString("name", "") == null) {
			toast.showToast(R.string.user_nologin);
			goLogin(v);
		} else {
			Intent intent = new Intent(this, MoneyAboutActivity_v1.class);
			intent.putExtra("msg1", "1");
			// userOld_ageRebate is null until flushQian has run, so that is what gets passed
			// before the totals load.
			intent.putExtra("msg4", userOld_ageRebate);
			startActivity(intent);
		}
	}

	/**
	 * 查看推荐收益
	 */
	public void Recommend(View v) {
		if ("".equals(sp.getString("name", ""))
				|| sp.getString("name", "") == null) {
			toast.showToast(R.string.user_nologin);
			goLogin(v);
		} else {
			Intent intent = new Intent(this, MoneyAboutActivity.class);
			intent.putExtra("msg1", "2");
			// Reads the earnings from the displayed label rather than from data.
			intent.putExtra("str_recommend_earnings",
					tv_recommend_earnings.getText().toString());
			startActivity(intent);
		}
	}

	/**
	 * 查看红包
	 */
	public void RedEnvelope(View v) {
		if ("".equals(sp.getString("name", ""))
				|| sp.getString("name", "") == null) {
			toast.showToast(R.string.user_nologin);
			goLogin(v);
		} else {
			Intent intent = new Intent(this, MoneyAboutActivity.class);
			intent.putExtra("msg1", "0");
			startActivity(intent);
		}
	}

	private String userOld_ageRebate;

	/**
	 * what tags set on request queues so the shared callBack can tell which response arrived.
	 */
	private final int what_qian = 1;
	private final int what_pic = 2;
	private final int what_red = 3;
	private final int what_myred = 4;

	/**
	 * A response must pass the transport check and then isOkAndCodeIsNot1 before being dispatched
	 * by its what tag; an empty "Info" list counts as a network error. cancelProgress runs at the
	 * end of every call, balancing one showProgress per request.
	 */
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if (entity.isOk()) {
				if (ShowGetDataError.isOkAndCodeIsNot1(UserActivity.this,
						entity.getInfo())) {
					if (what_qian == entity.what) {
						List<JsonMap<String, Object>> list = JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(),
										"Info");
						if (list.size() == 0) {
							ShowGetDataError.showNetError(UserActivity.this);
						} else {
							JsonMap<String, Object> info = list.get(0);
							flushQian(info);
						}
					} else if (what_pic == entity.what) {
						List<JsonMap<String, Object>> list = JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(),
										"Info");
						if (list.size() == 0) {
							ShowGetDataError.showNetError(UserActivity.this);
						} else {
							final String userPicUrl = list.get(0)
									.getStringNoNull("photo");
							// An empty photo URL falls back to the bundled default image.
							if (TextUtils.isEmpty(userPicUrl)) {
								aiv_uphoto.setImageResource(R.drawable.index_photo);
							} else {
								// The download runs on a new thread because network access on the
								// main thread is refused; the Bitmap goes back through
								// photoHandler, and failures are only logged, leaving the current
								// image in place.
								new Thread() {
									@Override
									public void run() {
										try {
											URL picUrl = new URL(userPicUrl);
											// 获得连接
											Bitmap pngBM = BitmapFactory
													.decodeStream(picUrl
															.openStream());
											Message msg = new Message();
											msg.obj = pngBM;
											photoHandler.sendMessage(msg);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();
							}

						}
					}

				}
			} else {
				ShowGetDataError.showNetError(UserActivity.this);
			}
			cancelProgress();
		}
	};
}
