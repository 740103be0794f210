/*
 * Sets up a static screen: onCreate inflates the list layout and sets the title, but loads no data
 * and adds no handlers.
 */
package so.shanku.zhongzi.activity;

import android.os.Bundle;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.R;

public class ShoppingYouhuiquanActivity extends AymActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_youhuiqian_list);
		
		initActivityTitle(R.string.s_y_tv_youhuiquan);
	}
	
}
