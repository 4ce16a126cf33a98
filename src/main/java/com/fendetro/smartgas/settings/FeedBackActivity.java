/*
 * Collects free-text feedback and sends it with the user id and login phone in a token-carrying
 * request. The result code decides the outcome: success closes the screen, an invalid token forces
 * relogin, and anything else shows the server's message. The screen stays open on every outcome
 * except success, so the typed text is kept for another try. Only the submit button goes through
 * onClick; the title bar's back button has its own listener.
 */
package com.fendetro.smartgas.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.landanix.common.component.BiActivity;
import com.landanix.common.other.xutils.exception.HttpException;
import com.landanix.common.other.xutils.http.ResponseInfo;
import com.landanix.common.other.xutils.http.callback.RequestCallBack;
import com.landanix.common.utils.GsonUtils;
import com.fendetro.smartgas.R;
import com.fendetro.smartgas.business.Bussiness;
import com.fendetro.smartgas.net.SmartGasHttpUtils;
import com.fendetro.smartgas.net.bean.NormalResult;
import com.fendetro.smartgas.view.TitleView;
import com.fendetro.smartgas.view.ToastView;

import java.util.HashMap;
import java.util.Map;

/**
 * FeedBack page.
 */
public class FeedBackActivity extends BiActivity implements View.OnClickListener {

    EditText feedbackET;

    Button submitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);
        initTitleBar();

        feedbackET = (EditText) findViewById(R.id.feedbackET);

        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
    }

    private void initTitleBar() {
        // The back button only finishes the activity; typed feedback is not saved anywhere.
        TitleView.initTitleBar(this, R.string.feedback, R.drawable.btn_back,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, 0, null);
    }

    @Override
    public void onClick(View v) {
        // Only one view is registered with this listener, so other ids fall through with no
        // action.
        switch (v.getId()) {
            /**
             * Submit feedback info.
             */
            case R.id.submitBtn:
                String feedback = feedbackET.getText().toString();
                // Only emptiness is checked, so text made only of spaces is sent; the early return
                // skips the request.
                if (TextUtils.isEmpty(feedback)) {
                    ToastView.show(this, R.string.please_input_you_feedback, Toast.LENGTH_SHORT);
                    return;
                }

                Map<String, String> params = new HashMap<>();
                // Both values become text through concatenation; a null phone would be sent as the
                // text "null".
                params.put("userId", "" + Bussiness.getUserID(this));
                params.put("userName", "" + Bussiness.getLoginPhone(this));
                params.put("content", feedback);

                SmartGasHttpUtils.getWithTokenWithDialog(this, "http://203.0.113.10/api/addFeedback.do", params,
                        new RequestCallBack<String>() {
                            @Override
                            public void onFailure(HttpException exception, String msg) {
                                // Transport-level failure shows a fixed message, leaving the text
                                // in place for a retry.
                                ToastView.show(FeedBackActivity.this, R.string.send_feedback_faild,
                                        Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                // The reply is parsed as NormalResult, and its code picks one of
                                // three branches.
                                NormalResult resultBean = GsonUtils.toObject(responseInfo.result,
                                        NormalResult.class);
                                if (SmartGasHttpUtils.isSucess(resultBean.getCode())) {
                                    ToastView.show(FeedBackActivity.this,
                                            R.string.send_feedback_sucess, Toast.LENGTH_SHORT);
                                    // The screen closes only on the success code.
                                    finish();
                                } else if (SmartGasHttpUtils.isTokenInValid(resultBean.getCode())) {
                                    ToastView.show(FeedBackActivity.this, R.string.token_error, Toast.LENGTH_SHORT);
                                    // An invalid token shows a notice and hands control to
                                    // Bussiness.relogin.
                                    Bussiness.relogin(FeedBackActivity.this);
                                } else {
                                    ToastView.show(FeedBackActivity.this, resultBean.getMsg(), Toast.LENGTH_SHORT);
                                }
                            }
                        });
                break;
        }
    }
}
