/*
 * Shows the activity_future layout. When the launching intent carries a non-empty "title" extra,
 * it also sets up a title bar with that text and a back button that closes the screen.
 */
package com.fendetro.smartgas.future;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.landanix.common.component.BiActivity;
import com.fendetro.smartgas.R;
import com.fendetro.smartgas.view.TitleView;

public class FutureActivity extends BiActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_future);
		
		//获取标题
		String title = getIntent().getStringExtra("title");
		// Without a title, the title bar is never set up, so no back handler is attached either.
		if (!TextUtils.isEmpty(title)){
			//初始化TitleBar
			TitleView.initTitleBar(this, title, R.drawable.btn_back, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			}, 0, null);
		}
		
	}
}
