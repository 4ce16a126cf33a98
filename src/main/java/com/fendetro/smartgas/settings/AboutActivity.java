/*
 * Shows the about screen: a title bar whose back button closes it, and the app's version name with
 * a "V" prefix.
 */
package com.fendetro.smartgas.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landanix.common.component.BiActivity;
import com.landanix.common.utils.AppUtils;
import com.fendetro.smartgas.R;
import com.fendetro.smartgas.view.TitleView;

/**
 * 关于界面
 */
public class AboutActivity extends BiActivity {

	TextView versionTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initTitleBar();

		versionTV = (TextView) findViewById(R.id.versionTV);
		// A version name of "2.1" is shown as "V2.1".
		versionTV.setText("V" + AppUtils.getVersionName(this));
	}

	private void initTitleBar() {
		TitleView.initTitleBar(this, R.string.about, R.drawable.btn_back,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}, 0, null);
	}
}
