/*
 * Activity that only shows the activity_demo layout on top of the shared AymActivity setup.
 */
package so.shanku.zhongzi.activity;

import android.os.Bundle;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.R;

public class DemoActivity extends AymActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
    }
}
