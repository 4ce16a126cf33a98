/*
 * Holds the settings that SimpleDialog.Builder gathers and the SimpleDialog constructor reads;
 * every field starts null except the context and the width.
 */
package com.landanix.common.dialog;

import android.content.Context;
import android.view.View;

public class SimpleParams {

	public Context mCtx;
	public View mContentView;
	public String mTitle;
	public String mMessage;
	public String mPositiveButtonText;
	public String mNegativeButtonText;
	
	public SimpleDialog.OnClickListener mPositiveButtonListener;
	public SimpleDialog.OnClickListener mNegativeButtonListener;
	public int mWidth;
	
	public SimpleParams(Context c){
		mCtx = c;
		// Default width in dp, used unless setWidth is called.
		mWidth = 275;
	}
}
