/*
 * Full-screen page without a title bar whose background image is chosen by the "msg1" extra, with
 * "1" to "4" mapping to sp_1 to sp_4; the back image closes it.
 */
package so.shanku.zhongzi.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.MyActivity;
import so.shanku.zhongzi.R;

public class PlayActivity extends MyActivity{
	@ViewInject(id = R.id.img_back)
	private ImageView back;
	@ViewInject(id = R.id.ll_linearLayout)
	private LinearLayout ll_background;
	@SuppressLint("NewApi")
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so the title and full-screen
        // flags are set ahead of the layout.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_play);
    	// The extra must be present, because equals is called on it directly; any value outside
    	// "1" to "4" keeps the layout's own background.
    	String key=getIntent().getStringExtra("msg1");
    	if(key.equals("1")){
    		ll_background.setBackgroundResource(R.drawable.sp_1);
    	}else if(key.equals("2")){
    		ll_background.setBackgroundResource(R.drawable.sp_2);
    	}else if(key.equals("3")){
    		ll_background.setBackgroundResource(R.drawable.sp_3);
    	}else if(key.equals("4")){
    		ll_background.setBackgroundResource(R.drawable.sp_4);
    	}
    	back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PlayActivity.this.finish();
				
			}
		});
    }
}
