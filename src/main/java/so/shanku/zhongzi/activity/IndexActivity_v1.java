/*
 * Builds a home screen that shows a sliding banner of network images. onCreate binds the views,
 * sets up the shared ImageLoader, then sends one request to the home-data service action. The
 * callBack field receives the reply, reads the banner list from the first entry of the response's
 * "Info" list and passes it to LoadingData_banner, which sets the banner pages, indicator and page
 * transformer. onResume and onPause start and stop automatic page turning, while the APICallback
 * listener methods only log what they receive.
 */
package so.shanku.zhongzi.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.transforms.ABaseTransformer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import so.shanku.zhongzi.Http.APICallback;
import so.shanku.zhongzi.Http.APIResponse;
import so.shanku.zhongzi.MyActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.banner.NetworkImageHolderView;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;

/**
 * 用到的第三方包
 * <p/>
 * 幻灯片
 * <p/>
 * 异步加载图片
 */
public class IndexActivity_v1 extends MyActivity implements APICallback.OnResposeListener {

    private ConvenientBanner mConvenientBanner;
    private ImageView mHomeIvChange;

    /**
     * Request tag that getDate_home sets with setWhat and onLoaded checks; a successful reply
     * carrying any other what value is skipped, though cancelProgress still runs.
     */
    private final int what_home = 1;

    /**
     * 首页数据加载完成后的回调
     */
    private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

        @Override
        public void onLoaded(GetServicesDataQueue entity) {
            // A failed request and a successful one with an empty list both show the network
            // error; cancelProgress runs afterwards whatever the outcome.
            if (entity.isOk()) {
                if (entity.what == what_home) {
                    List<JsonMap<String, Object>> data = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
                    if (data.size() == 0) {
                        ShowGetDataError.showNetError(IndexActivity_v1.this);
                    } else {
                        // Only the first entry is read; its GetMobileHomeBannerList list becomes
                        // the banner pages.
                        JsonMap<String, Object> info = data.get(0);
                        LoadingData_banner(info.getList_JsonMap("GetMobileHomeBannerList"));
                    }
                }
            } else {
                ShowGetDataError.showNetError(IndexActivity_v1.this);
            }
            cancelProgress();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_v1);

        initViews();
        // initImageLoader runs before getDate so the ImageLoader singleton is configured before
        // any reply can lead to images being shown.
        initImageLoader();
        getDate();
        setDate();

    }

    /**
     * 调接口获取数据
     */
    private void getDate() {
        //首页
        getDate_home();
    }

    /**
     * 给控件赋值
     */
    private void setDate() {

    }

    /**
     * Turns the banner list into image paths and configures the banner; called only from onLoaded
     * after a non-empty reply.
     */
    private void LoadingData_banner(List<JsonMap<String, Object>> data) {
        // 最多取前五张轮播图
        List<String> networkImages = new ArrayList<String>();
        // The loop stops at whichever is smaller, the list size or 5: with 8 entries it takes
        // indices 0 to 4, and with 3 entries it takes all three.
        for (int i = 0; i < data.size() && i < 5; i++) {
            networkImages.add(data.get(i).getStringNoNull("Path").toString().trim());
        }

        mConvenientBanner.setPages(
                new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, networkImages)
                //设置指示器的图标和对齐方式
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        // The transformer class is looked up by name in the library's transforms package and
        // created by reflection. An unknown name or a failed instantiation only prints the stack
        // trace and leaves the banner's default paging. The 1200 ms scroll duration applies only
        // to StackTransformer, so with the current name it is never set.
        Class<?> transforemer;
        String transforemerName = "ZoomOutTranformer";
        try {
            transforemer = Class.forName("com.bigkoo.convenientbanner.transforms." + transforemerName);
            mConvenientBanner.getViewPager().setPageTransformer(true, (ABaseTransformer) transforemer.newInstance());
            if (transforemerName.equals("StackTransformer")) {
                mConvenientBanner.setScrollDuration(1200);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a queue entry with the service action, no parameters, callBack as receiver and
     * what_home as tag, then submits it through the inherited getDataUtil; the reply arrives in
     * callBack.onLoaded.
     */
    private void getDate_home() {
        GetDataQueue queue = new GetDataQueue();
        //动作
        queue.setActionName("/ProudctWebService.asmx/GetAdContentListChange");
        queue.setCallBack(callBack);
        //要提交的专递数据
        queue.setParams(null);
        //唯一标示
        queue.setWhat(what_home);

        getDataUtil.getData(queue);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        mConvenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        mHomeIvChange = (ImageView) findViewById(R.id.home_iv_change);
    }

    private void changeImange() {

        ImageLoader.getInstance().displayImage("http://www.8kmm.com/UploadFiles/2012/8/201208140920132659.jpg", mHomeIvChange, getImageOptions());
    }

    /**
     * 初始化图片加载缓存组件
     * 在调用方法之前一定要先初始化组件
     */
    private void initImageLoader() {
        /**
         * showImageForEmptyUri(设置为空图片)
         */
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.index_photo)

                /**
                 * 设置下载的图片是否保存在内存中
                 */
                .cacheInMemory(true)

                /**
                 * 设置下载的图片是否保持在sd卡中
                 */
                .cacheOnDisk(true)
                .build();

        /**
         * 创建配置
         */
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                /**
                 * threadPriority 线程优先级
                 * denyCacheImageMultipleSizesInMemory 设置拒绝缓存相同的图片保存多尺寸在内存
                 * diskCacheFileNameGenerator 设置文件名的生成器.
                 * tasksProcessingOrder 设置任务处理顺序 (LIFO)
                 */
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // init applies this configuration to the process-wide instance that getInstance returns,
        // so displayImage calls without their own options fall back to defaultOptions.
        ImageLoader.getInstance().init(config);
    }

    /**
     * 图片显示选项
     */
    public DisplayImageOptions getImageOptions() {
        // Builds a new options object on each call. Loading, empty-URI and failed loads all show
        // icon_coin, and RGB_565 uses two bytes per pixel instead of four, which keeps bitmap
        // memory low.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_coin)
                .showImageForEmptyUri(R.drawable.icon_coin)
                .showImageOnFail(R.drawable.icon_coin)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    /**
     * 通过文件名获取图片id，失败时返回 -1
     */
    public static int getResId(String variableName, Class<?> c) {
        try {
            // Reads a static int field by name, for example a drawable name looked up in an R
            // inner class. For a static field getInt ignores its argument, so passing the Field
            // itself works. A missing field, a non-int field or an instance field ends in the
            // catch and returns -1.
            Field idField = c.getDeclaredField(variableName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 开始滚动
     */
    @Override
    protected void onResume() {
        // Pages turn every 2000 ms while the activity is in the foreground; onPause stops the
        // turning so the banner does not advance while hidden.
        super.onResume();
        //开始自动翻页
        mConvenientBanner.startTurning(2000);
    }

    /**
     * 停止滚动
     */
    @Override
    protected void onPause() {
        super.onPause();
        //停止翻页
        mConvenientBanner.stopTurning();
    }

    @Override
    public void OnFailureData(String error, Integer tag) {
        // Logs a fixed message only; the error text and the tag are dropped.
        Log.e("OnFailureData", "error");
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        if (apiResponse.data != null) {
            // Only tag 0 is handled, and only by logging; other tags and a null data field produce
            // no action.
            switch (tag) {
                case 0:
                    Log.e("apiResponse", "" + apiResponse.data);
                    Log.e("apiResponse", "11");
                    break;
            }

        }
    }

    @Override
    public void OnErrorData(String code, Integer tag) {
        Log.e("OnErrorData", "error");
    }
}
