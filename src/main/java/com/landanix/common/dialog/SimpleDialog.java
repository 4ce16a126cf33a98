/*
 * Shows a small confirm dialog with a title, a message and two text buttons. Builder collects
 * settings into a SimpleParams and passes it to the constructor. The constructor inflates the
 * layout, sets the content width and applies each text only when it is non-empty, so otherwise the
 * layout's own text stays. Button taps go to OnClickListener callbacks that receive the dialog
 * itself. Without a listener, the negative button cancels the dialog, while the positive button
 * does nothing.
 */
package com.landanix.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanix.common.utils.ConvertUtils;
import com.bistoreapp.commom.android.lib.R;

public class SimpleDialog extends Dialog {
	
	private View contentView;
	private TextView titleView;
	private TextView messageView;
	private TextView positiveButton;
	private TextView negativeButton;

	public interface OnClickListener {
        void onClick(SimpleDialog dialog, View v);
	}
	
	public SimpleDialog(Context c,final SimpleParams params) {
		super(c,R.style.loadingDialog);
		setContentView(R.layout.dialog_common);
		contentView = findViewById(R.id.contentView);
		// mWidth is passed through ConvertUtils.dp2px, so the width is set in dp and not in raw
		// pixels.
		int width = ConvertUtils.dp2px(getContext(), params.mWidth);
	    // The cast requires contentView's parent in dialog_common to be a LinearLayout; any other
	    // parent type throws ClassCastException here.
	    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) contentView.getLayoutParams(); 
	    linearParams.width = width;
	    contentView.requestLayout();
		
		titleView = (TextView)findViewById(R.id.titleTV);
        if(!TextUtils.isEmpty(params.mTitle)){
        	titleView.setText(params.mTitle);
        }
		
		messageView = (TextView)findViewById(R.id.messageTV);
		// A set mContentView hides the message view even when mMessage is also set.
		if(params.mContentView != null){
			messageView.setVisibility(View.GONE);
		}else if(!TextUtils.isEmpty(params.mMessage)){
			messageView.setText(params.mMessage);
		}
		
		positiveButton = (TextView)findViewById(R.id.okBtn); 
		if(!TextUtils.isEmpty(params.mPositiveButtonText)){
			positiveButton.setText(params.mPositiveButtonText);
		}
		// Captured so the anonymous listeners can pass the dialog, since this inside them refers
		// to the listener.
		final SimpleDialog dialog = this;
		positiveButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The listener is read from params at tap time, and with none set the tap does
				// nothing and the dialog stays open, so a listener must dismiss it if it should
				// close.
				if (params.mPositiveButtonListener != null) {
					params.mPositiveButtonListener.onClick(dialog, v);
    			}
			}
		});
	    negativeButton = (TextView)findViewById(R.id.cancelBtn);
	    if(!TextUtils.isEmpty(params.mNegativeButtonText)){
	    	negativeButton.setText(params.mNegativeButtonText);
		}
	    negativeButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (params.mNegativeButtonListener != null) {
					params.mNegativeButtonListener.onClick(dialog, v);
    			}else{
    				// Default negative action; cancel also runs any cancel listener set on the
    				// dialog.
    				dialog.cancel();
    			}
			}
		});
	}
	
	/**
	 * Gathers settings into one SimpleParams; each setter returns the builder for chaining, and a
	 * later call overwrites an earlier value.
	 */
	public static class Builder {
		private SimpleParams params;
		
		public Builder(Context c){
			params = new SimpleParams(c);
		}
		
		public Builder setWidth(int width){
			params.mWidth = width;
			return this;
		}

		/**
		 * Resource overloads resolve the string at once through the builder's context.
		 */
		public Builder setTitle(int textId){
			params.mTitle = params.mCtx.getString(textId);
			return this;
		}
		
		public Builder setTitle(String title){
			params.mTitle = title;
			return this;
		}
		
		public Builder setMessage(int textId){
			params.mMessage = params.mCtx.getString(textId);
			return this;
		}
		
		public Builder setMessage(String content){
			params.mMessage = content;
			return this;
		}
		
		public Builder setPositiveButton(OnClickListener listener){
			params.mPositiveButtonListener = listener;
			return this;
		}
		
		public Builder setPositiveButton(int textId,OnClickListener listener){
			params.mPositiveButtonText = params.mCtx.getString(textId);
			params.mPositiveButtonListener = listener;
			return this;
		}
		
		public Builder setPositiveButton(String text,OnClickListener listener){
			params.mPositiveButtonText = text;
			params.mPositiveButtonListener = listener;
			return this;
		}
		
		/**
		 * Sets only the text and leaves any earlier listener in place, so with none set the button
		 * cancels the dialog.
		 */
		public Builder setNegativeButton(int textId){
			params.mNegativeButtonText = params.mCtx.getString(textId);
			return this;
		}
		
		public Builder setNegativeButton(int textId,OnClickListener listener){
			params.mNegativeButtonText = params.mCtx.getString(textId);
			params.mNegativeButtonListener = listener;
			return this;
		}
		
		public Builder setNegativeButton(String text,OnClickListener listener){
			params.mNegativeButtonText = text;
			params.mNegativeButtonListener = listener;
			return this;
		}
		
		/**
		 * Dialogs share this params object, and their buttons read the listeners at tap time, so
		 * setting a listener after create still changes what an existing dialog calls.
		 */
		public SimpleDialog create() {
			return new SimpleDialog(params.mCtx,params);
		}
		
		/**
		 * Creates and shows in one step, returning the dialog so the caller can dismiss it later.
		 */
		public SimpleDialog show() {
			SimpleDialog dialog = create();
			dialog.show();
            return dialog;
		}
	}
	
}
