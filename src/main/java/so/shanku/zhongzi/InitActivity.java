/*
 * Shows a four-page swipeable welcome guide, fetches this month's returned amount and animates it
 * on the first page, and leads on to MainActivity. Tapping the start image on any page runs a
 * queued no-op through runMITUtil, whose callback calls next(). next() loads payment and paging
 * settings into the Confing and Keys statics, then upversion() asks the server for version info.
 * The reply sets VersionPath, VersionNo and msg, which checkUpdate() and showNoticeDialog() read
 * afterwards. The views list and the dots array share one index, held in currentIndex, and every
 * version path ends in goMainActivity().
 */
package so.shanku.zhongzi;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil.IGetServicesDataCallBack;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.util.runmetodinthread.RunMITQueue;
import aym.util.runmetodinthread.RunMITStaticQueue;
import aym.util.runmetodinthread.RunMITUtil;
import aym.util.runmetodinthread.RunMITUtil.IRunMITCallBack;
import aym.util.sdcard.SdcardHelper;
import aym.util.versionup.IVersionSelectedCallBack;
import aym.util.versionup.VersionUpdateUtil;
import aym.view.toast.Toast;

import com.alipay.android.msp.demo.Keys;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.activity.PlayActivity;
import so.shanku.zhongzi.downloadmanager.DeviceUtils;
import so.shanku.zhongzi.downloadmanager.DownLoadService;
import so.shanku.zhongzi.util.Confing;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;
import so.shanku.zhongzi.view.RiseNumberTextView;
import so.shanku.zhongzi.view.RiseNumberTextView.EndListener;

/**
 * @description 欢迎引导界面
 * 		
 */
public class InitActivity extends MyActivity implements ViewPager.OnPageChangeListener{
	private final String TAG = InitActivity.class.getSimpleName();
	private Context mContext;
	@ViewInject(id = R.id.ll)
	private LinearLayout ll_dots;
	@ViewInject(id = R.id.ll_tv_1)
	private LinearLayout ll_money;
	/**
	 * One ImageView per guide page, taken in order from the children of R.id.ll; a disabled dot
	 * marks the current page and enabled dots the others.
	 */
	private ImageView[] dots; // 小圆点图片的集合
	@ViewInject(id = R.id.pager)
	private ViewPager mPager;
	private List<View> views;
	// 引导页布局
	private View guide_layout1;
	private View guide_layout2;
	private View guide_layout3;
	private View guide_layout4;
	@ViewInject(id=R.id.tv_money)
	private RiseNumberTextView tvmoney;
	@ViewInject(id=R.id.tv_data_1)
	private TextView tvdata;
	/**
	 * Holds the last amount received and serves as the default when the reply has no "Info", so it
	 * stays 0 until a value arrives.
	 */
	private float money = 0f;
	private MyApplication application;
	/**
	 * Index into dots of the dot drawn as selected; setCurrentDot keeps it equal to the page last
	 * selected.
	 */
	private int currentIndex; // 当前位置

	private VersionUpdateUtil util;
	private RunMITUtil runMITUtil;
	/**
	 * First entry of the "Info" list from the settings request in next(); its fields are copied
	 * into the Confing and Keys statics.
	 */
	private JsonMap<String, Object> config;
	private SdcardHelper sdHelper;

	/**
	 * Handles the reply of getDate_remen(). A successful, parseable reply has its "Info" value
	 * read as a double, falling back to the current money, and starts the rising-number animation.
	 * A failed or unparseable reply only shows the network error and leaves the text as it was.
	 */
	private IGetServicesDataCallBack callBack = new IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if(entity.isOk()){
				JsonMap<String, Object> data = JsonParseHelper.getJsonMap(entity.getInfo());
				if(data == null){
					ShowGetDataError.showNetError(InitActivity.this);
				}else{
						money = (float) data.getDouble("Info", money);
						
						// Target and duration are set before start(), so the animation runs toward
						// this value with the 5000 duration.
						tvmoney.withNumber(money);
						tvmoney.setDuration(5000);
					//注意：要手动调用start启动动画
					
					tvmoney.start();
					tvmoney.setOnEnd(new EndListener() {
					    @Override
					    public void onEndFinish() {

					    }
					});

					
				}
			}else{
				ShowGetDataError.showNetError(InitActivity.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so the no-title request comes
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_init);
		try {
			unregisterReceiver(goShoppingCartBroadcastReceiver);
		} catch (Exception e) {
			
		}
		application = (MyApplication) getApplication();
		util = VersionUpdateUtil.init(this);
		
		runMITUtil = RunMITUtil.init();
		sdHelper=new SdcardHelper();
		// A missing SD card only triggers a short toast; startup goes on regardless.
		if(!sdHelper.ExistSDCard()){
        	Toast.makeText(this, R.string.nosdcard, 0).show();
        }

		
		// initViews must run before initDots, because initDots sizes the dots array from views;
		// initViews also sends the amount request.
		initViews();
		// 初始化底部小点
		initDots();
		// Formats today as two-digit month and day joined by a dash for the "so far" label.
		DateFormat df = new SimpleDateFormat("MM-dd");
		String date = df.format(new Date());
		tvdata.setText("截至当前" + date);
	}

	@Override
    protected void onResume() {
        super.onResume();               
        MobclickAgent.onResume(this);
    }
	
	/**
	 * 获取本月返现金额
	 */
	private void getDate_remen() {
		// Sends the monthly amount request with no parameters through the shared getDataUtil; the
		// reply is handled by callBack.
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/SharingRedEnvelopeService.asmx/GetMonthSharingRedEnvelope");
		queue.setCallBack(callBack);
		queue.setParams(null);
		getDataUtil.getData(queue);
	}
	
	
	
	/**
	 * 加载引导页
	 */
	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// Pages are inflated without a parent; instantiateItem adds them to the pager later, and
		// their order in views fixes both page order and dot index.
		guide_layout1 = inflater.inflate(R.layout.what_new_one, null);
		guide_layout2 = inflater.inflate(R.layout.what_new_two, null);
		guide_layout3 = inflater.inflate(R.layout.what_new_three, null);
		guide_layout4 = inflater.inflate(R.layout.what_new_four, null);
		views = new ArrayList<View>();
		views.add(guide_layout1);
		views.add(guide_layout2);
		views.add(guide_layout3);
		views.add(guide_layout4);
		mPager.setAdapter(mpageAdapter);
		mPager.setOnPageChangeListener(this);
		getDate_remen();

	}

	/**
	 * 初始化底部小点
	 */
	private void initDots() {
		LinearLayout ll_dots = (LinearLayout) findViewById(R.id.ll);

		// The dots array has one slot per page, so the R.id.ll layout needs at least four
		// ImageView children; getChildAt returns null past the end and setEnabled would then
		// throw.
		dots = new ImageView[views.size()];

		// 循环取得小点图片
		for (int i = 0; i < views.size(); i++) {
			dots[i] = (ImageView) ll_dots.getChildAt(i);
			dots[i].setEnabled(true);// 都设为灰色
		}

		// Page 0 starts selected, which matches the pager's first page and the visible money
		// panel.
		currentIndex = 0;
		dots[currentIndex].setEnabled(false); // 设置为白色，即选中状态
	}

	/**
	 * Serves the four prebuilt views through the View-based PagerAdapter callbacks. A page is
	 * added on instantiate and removed on destroy, so the same View object comes back on revisit
	 * and its click listeners are set again.
	 */
	PagerAdapter mpageAdapter=new PagerAdapter() {

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);

			// position 0 maps to page 1. Each branch sends the page's play image to PlayActivity
			// with "msg1" set to the page number as a string ("1" to "4"), and its start image
			// into next().
			if ((position + 1) == 1) {
				ImageView iv_start_app = (ImageView) container.findViewById(R.id.iv_start_app);
				ImageView play_redBad = (ImageView) container.findViewById(R.id.img_play_redBad);
				play_redBad.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent mIntent = new Intent(InitActivity.this,PlayActivity.class);
						mIntent.putExtra("msg1", "1");
						startActivity(mIntent);
					}
				});
				iv_start_app.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The start tap queues a reflective Thread.sleep(0) through runMITUtil;
						// next() runs from the queue's onRuned callback rather than directly in
						// the click.
						RunMITStaticQueue queue = new RunMITStaticQueue();
						queue.setCls(Thread.class);
						queue.setMethodName("sleep");
						queue.setParms(new Object[]{0});
						queue.setCallBack(new IRunMITCallBack() {
							
							@Override
							public void onRuned(RunMITQueue queue) {
								next();
							}
						});
						runMITUtil.runQueue(queue);
					}
				});

			} else if ((position + 1) == 2) {
				ImageView play_share = (ImageView) container.findViewById(R.id.img_play_share);
				play_share.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent mIntent = new Intent(InitActivity.this,PlayActivity.class);
						mIntent.putExtra("msg1", "2");
						startActivity(mIntent);
					}
				});
				ImageView iv_start_app = (ImageView) container.findViewById(R.id.iv_start_app);
				iv_start_app.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						RunMITStaticQueue queue = new RunMITStaticQueue();
						queue.setCls(Thread.class);
						queue.setMethodName("sleep");
						queue.setParms(new Object[]{0});
						queue.setCallBack(new IRunMITCallBack() {
							
							@Override
							public void onRuned(RunMITQueue queue) {
								next();
							}
						});
						runMITUtil.runQueue(queue);
					}
				});

			} else if ((position + 1) == 3) {
				ImageView play_old = (ImageView) container.findViewById(R.id.img_play_old);
				play_old.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent mIntent = new Intent(InitActivity.this,PlayActivity.class);
						mIntent.putExtra("msg1", "3");
						startActivity(mIntent);
					}
				});
				ImageView iv_start_app = (ImageView) container.findViewById(R.id.iv_start_app);
				iv_start_app.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						RunMITStaticQueue queue = new RunMITStaticQueue();
						queue.setCls(Thread.class);
						queue.setMethodName("sleep");
						queue.setParms(new Object[]{0});
						queue.setCallBack(new IRunMITCallBack() {
							
							@Override
							public void onRuned(RunMITQueue queue) {
								next();
							}
						});
						runMITUtil.runQueue(queue);
					}
				});

			} else if ((position + 1) == 4) {
				ImageView play_gold = (ImageView) container.findViewById(R.id.img_play_gold);
				play_gold.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent mIntent = new Intent(InitActivity.this,PlayActivity.class);
						mIntent.putExtra("msg1", "4");
						startActivity(mIntent);
					}
				});			
					
				ImageView iv_start_app = (ImageView) container.findViewById(R.id.iv_start_app);
				iv_start_app.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						RunMITStaticQueue queue = new RunMITStaticQueue();
						queue.setCls(Thread.class);
						queue.setMethodName("sleep");
						queue.setParms(new Object[]{0});
						queue.setCallBack(new IRunMITCallBack() {
							
							@Override
							public void onRuned(RunMITQueue queue) {
								next();
							}
						});
						runMITUtil.runQueue(queue);
					}
				});

			}
			// The returned view is the key that isViewFromObject compares against.
			return views.get(position);
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void destroyItem(View view, int position, Object object) {
			((ViewPager) view).removeView(views.get(position));
		}
	};

	 /** 当当前页面被滑动时调用
     * @param position 当前页面，及你点击滑动的页面
     * @param positionOffset 当前页面偏移的百分比
     * @param positionOffsetPixels 当前页面偏移的像素位置
     */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	 /** 当新的页面被选中时调用 */
	@Override
	public void onPageSelected(int position) {
		// Updates the dots first; setCurrentDot ignores an unchanged or out-of-range index.
		setCurrentDot(position);
		// The money panel shows only on the first page, e.g. swiping to position 1 hides it and
		// swiping back to 0 shows it again.
		if(position>0){
			ll_money.setVisibility(View.GONE);
		}else if(position==0){
			ll_money.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * 设置当前页面的圆点
	 * 
	 * @param positon
	 */
	@SuppressWarnings("deprecation")
	private void setCurrentDot(int positon) {
		// Returns early for an index below 0, above the last page, or equal to currentIndex; with
		// currentIndex 2, selecting 2 leaves the dots untouched.
		if (positon < 0 || positon > views.size() - 1 || currentIndex == positon) {
			return;
		}

		// The guard ensures the new and old indexes differ, so disabling one and enabling the
		// other always leaves exactly one selected dot.
		dots[positon].setEnabled(false);
		dots[currentIndex].setEnabled(true);
		currentIndex = positon;

	}

	/** 此时是页面滑动状态改变调用 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Called when a key was pressed down and not handled by any of the views
	 * inside of the activity. So, for example, key presses while the cursor is
	 * inside a TextView will not trigger the event (unless it is a navigation
	 * to another object) because TextView handles its own key presses.
	 * <p>按下键盘事件处理
	 * <p>
	 * If the focused view didn't want this event, this method is called.
	 * 
	 * The default implementation handles KEYCODE_BACK to stop the activity and
	 * go back. The standard behavior is to start an animation to stop the
	 * activity.
	 * 
	 * @return Return true to prevent this event from being propagated further,
	 *         or false to indicate that you have not handled this event and it
	 *         should continue to be propagated.
	 * @see #onKeyUp
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Returning false without calling super skips the default back handling, so the back key
		// does not leave the guide.
		case KeyEvent.KEYCODE_BACK:// 屏蔽返回键
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 执行后续程序
	 */
	private void next() {
		// Sends the settings request from a new thread. A missing or empty "Info" list shows an
		// error and finishes without opening MainActivity; a failed request shows an error and
		// goes to MainActivity. Success copies the settings and starts the version check.
		new Thread() {
			public void run() {
				GetDataQueue queue = new GetDataQueue();
				queue.setActionName("/ShoppingCartWebService.asmx/GetWebAlipayConfig");
				queue.setParams(new HashMap<String, String>());
				queue.setCallBack(new IGetServicesDataCallBack() {
					@Override
					public void onLoaded(GetServicesDataQueue entity) {
						if (entity.isOk()) {
							List<JsonMap<String, Object>> info = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
							if (info == null) {
								toast.showToast(R.string.neterror);
								finish();
								return;
							} else if (info.size() == 0) {
								toast.showToast(R.string.neterror);
								finish();
								return;
							} else {
								// Only the first entry of the list is used.
								config = info.get(0);
								Confing.PayPartnerID = config.getStringNoNull("PartnerID");
								Confing.PaySellerNo = config.getStringNoNull("SellerNo");
								Confing.PayPrivateKey = config.getStringNoNull("PrivateKey");
								Confing.RSA_ALIPAY_PUBLIC = config.getStringNoNull("AlipayPublicKey");
								Confing.PayNotifyUrl = config.getStringNoNull("NotifyUrl");
								// Defaults apply when a key is absent: 30 for the code effective
								// time, 10 for page size, and 1 for the student discount.
								Confing.ValidationCodeEffectionTime=config.getInt("ValidationCodeEffectionTime",30);
								Confing.PageSize=config.getInt("PageSize", 10);
								getMyApplication().setStudentdiscount(config.getDouble("StudentPriceDiscount", 1));
								if ("".equals(Confing.PayPartnerID) ||
										"".equals(Confing.PaySellerNo) ||
										"".equals(Confing.PayPrivateKey) ||
										"".equals(Confing.PayNotifyUrl) ||
										"".equals(Confing.RSA_ALIPAY_PUBLIC)){
								upversion();
								}else{
									upversion();
								}
								// Keys gets the same strings just stored in Confing, both taken
								// from the one config entry.
								Keys.PRIVATE = Confing.PayPrivateKey;
								Keys.DEFAULT_PARTNER = Confing.PayPartnerID;
								Keys.DEFAULT_SELLER = Confing.PaySellerNo;
								Keys.URL = Confing.PayNotifyUrl;
								Keys.PUBLIC =Confing.RSA_ALIPAY_PUBLIC;
							}
						} else {
							toast.showToast(R.string.neterror);
							goMainActivity();
						}
					}
				});
				InitActivity.getDataUtil.getData(queue);
			}
		}.start();
	}

	/**
	 * Written by isUpdate() when a different server version is found, then read by checkUpdate()
	 * and by the dialog's update button; they stay empty until then.
	 */
	String VersionPath = "";
	String VersionNo = "";
	String msg = "";

	private void upversion() {
		// This local util shadows the field of the same name; the version request uses this
		// instance.
		final VersionUpdateUtil util = VersionUpdateUtil.init(this);
			new Thread() {
				@Override
				public void run() {
					util.doSelectVersion("http://service.app.example", "/UserWebService.asmx/SelectAppVersionInfo", null, false, new IVersionSelectedCallBack() {

						@Override
						public void netError(String error) {
							goMainActivity();
						}

						@Override
						public boolean isUpdate(String serviceInfo, String versionName, int versionCode) {
							// Unwraps a reply such as `<?xml ...?><string>{"Info":[]}</string>`:
							// the first cut leaves `<string>{"Info":[]}</string>`, the second
							// leaves `{"Info":[]}</string>`, and dropping the 9 characters of
							// "</string>" leaves `{"Info":[]}`.
							String infoStr = serviceInfo;
							// 去掉服务端返回的 XML 包装，只保留其中的 JSON
							if (infoStr != null && infoStr.startsWith("<?xml")) {
								infoStr = infoStr.substring(infoStr.indexOf(">") + 1).trim();
								if (infoStr.startsWith("<string")) {
									infoStr = infoStr.substring(infoStr.indexOf(">") + 1).trim();
									if (infoStr.endsWith("</string>")) {
										infoStr = infoStr.substring(0, infoStr.length() - 9);
									}
								}
							}
							// The "Info" list is read only when ShowGetDataError.isCodeIsNot1
							// returns true; otherwise the flow goes straight to MainActivity.
							if (ShowGetDataError.isCodeIsNot1(InitActivity.this, infoStr)) {
								List<JsonMap<String, Object>> infoData = JsonParseHelper.getJsonMap_List_JsonMap(infoStr, "Info");
								if (infoData == null) {
									goMainActivity();
									return false;
								}else if (infoData.size() == 0) {
									goMainActivity();
									return false;
								} else {
									JsonMap<String, Object> info = infoData.get(0);
									// Compares the server "VersionNo" as a string with the local
									// versionName. A difference with a non-blank number and path
									// stores the fields and runs checkUpdate(false); an equal or
									// blank value goes to MainActivity.
									if (!info.getStringNoNull("VersionNo").equals(versionName)) {
										if (!"".equals(info.getStringNoNull("VersionNo")) && !"".equals(info.getStringNoNull("VersionPath"))) {
											VersionPath = info.getStringNoNull("VersionPath");
											VersionNo = info.getStringNoNull("VersionNo");
											msg = info.getStringNoNull("Description");
											checkUpdate(false);
										} else {
											goMainActivity();
											return false;
										}
									} else {
										goMainActivity();
										return false;
									}
								}
							} else {
								goMainActivity();
								return false;
							}
							// Every path returns false, so the next step is always chosen here by
							// checkUpdate or goMainActivity.
							return false;
						}
					});
				}
			}.start();
	}

	/**
	 * Pads both names with ".0.0" so each split yields at least three parts, e.g. "2.1" becomes
	 * [2,1,0,0] and "3" becomes [3,0,0]. Major, minor and patch are then compared numerically, and
	 * the dialog appears only when the server is higher at the first part that differs. For local
	 * 1.2.9 against server 1.3.0, minor 2 < 3 shows the dialog; parts past the third are ignored.
	 */
	public void checkUpdate(boolean isToast) {
		// 缺少的版本位按0补齐
		String[] thisVersionName =(DeviceUtils.getVersionName(this) + ".0.0").split("\\.");
		String[] netVersionName=(VersionNo + ".0.0").split("\\.");
		try {
		if(Integer.parseInt(thisVersionName[0])<Integer.parseInt(netVersionName[0])){
			showNoticeDialog(msg);
		}else if(Integer.parseInt(thisVersionName[0])==Integer.parseInt(netVersionName[0])){
			if(Integer.parseInt(thisVersionName[1])<Integer.parseInt(netVersionName[1])){
				showNoticeDialog(msg);
			}else if(Integer.parseInt(thisVersionName[1])==Integer.parseInt(netVersionName[1])){
				if(Integer.parseInt(thisVersionName[2])<Integer.parseInt(netVersionName[2])){
					showNoticeDialog(msg);
				}else{
					goMainActivity();
					return;
				}
			}else{
				goMainActivity();
			}
		}else{
			goMainActivity();
		}
		} catch (NumberFormatException e) {
			// A non-numeric version part skips the dialog and goes to MainActivity.
			goMainActivity();
		}
	}

	private void showNoticeDialog(String version_info) {
		Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("更新提示");
		builder.setMessage(version_info);
		// The update button passes VersionPath as "url" to DownLoadService and still opens
		// MainActivity, so the download goes on without this screen.
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent downloadIntent = new Intent(InitActivity.this, DownLoadService.class);
				downloadIntent.putExtra("url", VersionPath);
				startService(downloadIntent);
				goMainActivity();
			}
		});
		// Postponing only dismisses the dialog and moves on to MainActivity.
		builder.setNegativeButton("以后更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				goMainActivity();
			}
		});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	private void goMainActivity() {
		// Copies the saved login fields from "sp_userinfo" into MyApplication, using empty strings
		// where a key is absent.
		SharedPreferences sp = getSharedPreferences("sp_userinfo", Context.MODE_APPEND);
		getMyApplication().setUserId(sp.getString("name", ""));
		getMyApplication().setTheUserId(sp.getString("theuserid", ""));
		getMyApplication().setRealName(sp.getString("realname", ""));
		getMyApplication().setUserType(sp.getString("userType", ""));
		getMyApplication().setPhone(sp.getString("phone", ""));
		// intent
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("key", "0.0");
		startActivity(intent);
		// Finishing removes the guide from the back stack, so back from MainActivity does not
		// return here.
		finish();
	}
}
