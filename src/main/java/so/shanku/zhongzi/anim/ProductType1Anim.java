/*
 * Animates a view's layout width between its full width vWidth and a third of it. toHide narrows
 * the view and toShow widens it: each sets isToQuanPing for the direction, sets isGo, and starts a
 * thread that posts message 1 to the handler about every millisecond while isGo stays true. The
 * handler steps the width by 3 pixels and clears isGo once a bound is reached, which ends the
 * thread. The handler binds to the Looper of the thread that calls init, so init must run on such
 * a thread, normally the main one.
 */
package so.shanku.zhongzi.anim;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

@SuppressLint("HandlerLeak")
public class ProductType1Anim {
    private final String TAG = getClass().getSimpleName();
    private View view;
    private boolean isGo;
    private boolean isToQuanPing = false;
    private int vWidth;
    /**
     * A non-positive layout width, such as MATCH_PARENT (-1) or WRAP_CONTENT (-2), has no usable
     * size, so the display width becomes the full width instead.
     */
    private ProductType1Anim(View view) {
        this.view = view;
        vWidth = view.getLayoutParams().width;
        if(vWidth<1){
            WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
            vWidth=wm.getDefaultDisplay().getWidth();
        }
    }

    public static ProductType1Anim init(View view) {

        return new ProductType1Anim(view);
    }
    public void toHide(){
        isGo=true;
        isToQuanPing=true;
        new ToQuanPingThread().start();
    }
    public void toShow(){
        isGo=true;
        isToQuanPing=false;
        new ToQuanPingThread().start();
    }
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    ViewGroup.LayoutParams lp = view.getLayoutParams();
                    int width = lp.width;
                    // A negative width means MATCH_PARENT or WRAP_CONTENT, so stepping starts from
                    // vWidth.
                    if(width<0){
                        width=vWidth;
                    }
                    if(isToQuanPing){
                        width-=3;
                    }else{
                        width+=3;
                    }
                    // With vWidth 900 the lower bound is 300; hiding from 302 gives 299, so the
                    // width is pinned to 300 and isGo is cleared, ending the thread's loop after
                    // its current sleep.
                    if(width<=vWidth/3){
                        isGo=false;
                        lp.width=vWidth/3;
                    }else if(width>=vWidth){
                        isGo=false;
                        lp.width=vWidth;
                    }else{
                        lp.width=width;
                    }
                    view.setLayoutParams(lp);
                    break;
                // Message 2 re-reads vWidth from the current layout width, which changes both
                // bounds for later steps.
                case 2:
                    vWidth = view.getLayoutParams().width;
                    break;
            }
        }
    };
    private class ToQuanPingThread extends Thread{
        @Override
        public void run() {
            while (isGo){
                handler.sendEmptyMessage(1);
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            super.run();
        }
    }
}
