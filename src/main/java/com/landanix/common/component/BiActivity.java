package com.landanix.common.component;

import android.app.Activity;

/**
 * 所有界面的基类
 */
public class BiActivity extends Activity {
}
