/*
 * Shows a full-screen, swipeable gallery of images whose paths arrive in the launching intent.
 * onCreate copies the "Path" value of each map in the "msg1" extra into infos and writes the image
 * count into mTvaLL. It then initialises the shared static ImageLoader and hands infos to
 * SamplePagerAdapter, which builds one PhotoView per page and loads that page's path through the
 * loader. The page listener writes the 1-based current page into mTvCount, and the back button
 * finishes the activity. The loader must be initialised before the adapter is set, because
 * instantiateItem reads the static field.
 */
package so.shanku.zhongzi.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mechat.nostra13.universalimageloader.core.ImageLoader;
import com.mechat.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.util.AnimateFirstDisplayListener;
import so.shanku.zhongzi.util.OptionUtils;
import so.shanku.zhongzi.util.UnitTransformUtil;

import uk.co.senab.photoview.PhotoView;

/**
 * 大图显示
 *
 */
public class ViewPagerActivity extends AymActivity {

	public static final int what_getProductInfo = 0x0001;
	public static final int what_getProudctInfoByByproidandSpec = 0x0002;
	// 加入购物车
	public static final int what_addShoppingCart = 0x0003;
	// 添加喜欢
	public static final int what_addUserLike = 0x0004;

	/**
	 * 标题栏
	 */
	@ViewInject(id = R.id.top)
	private LinearLayout ll_title;

	@ViewInject(id = R.id.view_pager)
	private ViewPager mViewPager;
	
	private int number = 0;

	/**
	 * 页码
	 */
	@ViewInject(id = R.id.tv_count)
	private TextView mTvCount;

	/**
	 * 返回按钮
	 */
	@ViewInject(id = R.id.tv_btn_back)
	private TextView btn_back;

	/**
	 * 图片总数
	 */
	@ViewInject(id = R.id.tv_all)
	private TextView mTvaLL;

	/**
	 * 图片集合
	 */
	private List<Map<String, Object>> imageList;
	private List<String> infos;
	
	private List<Bitmap> bitList;
	
	

	/**
	 * Static so that the static nested adapter can reach it; it is assigned and initialised in
	 * onCreate before any page is built.
	 */
	private static ImageLoader imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_pager);
		ll_title.setVisibility(View.GONE);
		
		imageList = new ArrayList<Map<String,Object>>();
		infos = new ArrayList<String>();
		
		bitList = new ArrayList<Bitmap>();
		
		// Replaces the empty list created just above. The intent must carry "msg1" as a list of
		// maps that each hold a String under "Path", or the size() call and the cast below fail.
		imageList = (List<Map<String, Object>>) getIntent().getSerializableExtra("msg1");
		
		System.out.println(imageList);
		for (int i = 0; i < imageList.size(); i++) {

			System.out.println(imageList.get(i).get("Path"));

			String path = (String) imageList.get(i).get("Path");
			
			infos.add(path);

			System.out.println(infos);

		}
		
		if(infos != null && infos.size() > 0){
			for(int i = 0; i < infos.size(); i++){
				
				// After the loop, number equals infos.size(): three paths give number 3, and the
				// total label shows "3". With no paths the label keeps its layout text.
				number = i+1;
				
				System.out.println(number);
				
			}
			
			System.out.println(number);
			
			mTvaLL.setText(number+"");
		}
		
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		mViewPager.setAdapter(new SamplePagerAdapter(infos,this));

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {// 设置page标签的位置

				// position is 0-based, so the first page shows "1".
				mTvCount.setText("" + (position + 1));
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});

		// 点击返回按钮,退出当前界面
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
	}

	static class SamplePagerAdapter extends PagerAdapter {
		// 图片Url被保存的List
		private List<String> imgs;
		private PhotoView photoView;
		private Context context;

		public SamplePagerAdapter(List<String> infos, Context context) {
			imgs = infos;
			this.context = context;
		}

		@Override
		public int getCount() {
			return imgs == null ? 0 : imgs.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			System.out.println("22222222222222222"+imgs);
			// The field is overwritten on every call, so it only refers to the most recently built
			// page. Pages are tracked through the returned view instead.
			photoView = new PhotoView(container.getContext());
			
			// 使用加载显示图片来加载网络中的图片
			imageLoader.displayImage(imgs.get(position), photoView, OptionUtils.getImageOptions(R.drawable.img_def_product, UnitTransformUtil.px2dip(context, 0), 1),
					AnimateFirstDisplayListener.getInstance());
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			System.out.println("22222222222222222333333333333333");
			
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the PhotoView itself as the page key, so an identity
			// comparison matches a view to its page.
			return view == object;
		}

	}

	
}
