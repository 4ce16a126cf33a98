/*
 * Lets a user set a new password using a phone number, an SMS verification code and a new password
 * typed twice. onCreate connects all four inputs to this activity's text watcher, which enables
 * submit only when every field has text, and connects both buttons to its click handler. The SMS
 * button requests a code and, on a success code, locks itself behind a 60-second CountDownTimer
 * that shows the seconds left. Submit runs checkSubmit, then sends the phone, the hashed new
 * password and the code. The integer title passed in the launching intent decides what happens
 * after a successful reset.
 */
package com.fendetro.smartgas.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.landanix.common.component.BiActivity;
import com.landanix.common.other.security.MD5Utils;
import com.landanix.common.other.xutils.exception.HttpException;
import com.landanix.common.other.xutils.http.ResponseInfo;
import com.landanix.common.other.xutils.http.callback.RequestCallBack;
import com.landanix.common.utils.GsonUtils;
import com.landanix.common.utils.MathUtils;
import com.landanix.common.utils.ViewUtils;
import com.fendetro.smartgas.R;
import com.fendetro.smartgas.business.Bussiness;
import com.fendetro.smartgas.net.SmartGasHttpUtils;
import com.fendetro.smartgas.net.bean.NormalResult;
import com.fendetro.smartgas.view.TitleView;
import com.fendetro.smartgas.view.ToastView;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordActivity extends BiActivity implements
        TextWatcher, OnClickListener {

    EditText phoneNumberET;
    EditText smsCodeET;
    EditText newPasswordET;
    EditText confirmNewPasswordET;
    Button submitBtn;
    Button getSMSCodeBtn;
    /**
     * Created in onCreate, then cancelled and set to null in onDestroy; the null check before
     * start covers a code response that arrives after the screen is destroyed.
     */
    CodeCountDownTimer codeTimer;
    /**
     * Phone returned by Bussiness.getLoginPhone; when it is non-empty it is pre-filled and the
     * field is disabled, so the reset applies to that number.
     */
    String phone;
    /**
     * String resource id used both as the title text and as the switch for the action taken after
     * a successful reset; it stays 0 until initTitleBar reads it.
     */
    int title = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        initTitleBar();
        phone = Bussiness.getLoginPhone(this);
        phoneNumberET = (EditText) findViewById(R.id.phoneNumberET);
        if (!TextUtils.isEmpty(phone)) {
            phoneNumberET.setText(phone);
            phoneNumberET.setEnabled(false);
        }
        phoneNumberET.addTextChangedListener(this);
        smsCodeET = (EditText) findViewById(R.id.smsCodeET);
        smsCodeET.addTextChangedListener(this);
        newPasswordET = (EditText) findViewById(R.id.newPasswordET);
        newPasswordET.addTextChangedListener(this);
        confirmNewPasswordET = (EditText) findViewById(R.id.confirmNewPasswordET);
        confirmNewPasswordET.addTextChangedListener(this);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
        getSMSCodeBtn = (Button) findViewById(R.id.getSMSCodeBtn);
        getSMSCodeBtn.setOnClickListener(this);
        // 60000 ms in total with 1000 ms ticks gives about sixty onTick calls before onFinish
        // re-enables the button; the timer is started only after a successful code request.
        codeTimer = new CodeCountDownTimer(60000, 1000);
    }

    private void initTitleBar() {
        try {
            // Without a "title" extra the default reset_password is used, which selects the
            // clear-login-and-finish path after success.
            this.title = getIntent().getIntExtra("title", R.string.reset_password);
        } catch (Exception e) {
        }
        TitleView.initTitleBar(this, title, R.drawable.btn_back,
                new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        finish();
                    }
                }, 0, null);
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        // Runs after an edit in any of the four fields, since they all share this watcher; the
        // button is enabled only when none is empty, so clearing any one disables it again.
        if (!TextUtils.isEmpty(phoneNumberET.getText().toString())
                && !TextUtils.isEmpty(smsCodeET.getText().toString())
                && !TextUtils.isEmpty(newPasswordET.getText().toString())
                && !TextUtils.isEmpty(confirmNewPasswordET.getText().toString())) {
            submitBtn.setEnabled(true);
        } else {
            submitBtn.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submitBtn:
                resetPwd();
                break;
            case R.id.getSMSCodeBtn:
                getSMSCode();
                break;
            default:
                break;
        }
    }

    private void getSMSCode() {
        // The phone is checked before any request; an invalid number only shows a toast and moves
        // focus back to the phone field.
        if (!MathUtils.isPhoneNum(phoneNumberET.getText().toString())) {
            ToastView.show(this, R.string.please_input_right_phone,
                    Toast.LENGTH_SHORT);
            phoneNumberET.requestFocus();
        } else {
            Map<String, String> params = new HashMap<String, String>();
            // Fixed type value sent with the phone number; HTTP failures go to onFailure, while a
            // reply that arrives is judged by the code inside its body.
            params.put("type", "3033");
            params.put("phone", phoneNumberET.getText().toString());
            SmartGasHttpUtils.getWithDialog(this, "http://203.0.113.10/api/sendMessage.do", params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            ToastView.show(ResetPasswordActivity.this,
                                    R.string.get_sms_code_faild, Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            NormalResult resultBean = GsonUtils.toObject(
                                    arg0.result, NormalResult.class);
                            // A reply that parses but carries a non-success code shows the
                            // server's message and leaves the button enabled for another try.
                            if (SmartGasHttpUtils.isSucess(resultBean.getCode())) {
                                // Disabling the button before starting the timer stops the user
                                // from requesting another code until onFinish runs.
                                getSMSCodeBtn.setEnabled(false);
                                if (codeTimer != null) {
                                    codeTimer.start();
                                }
                                ToastView.show(ResetPasswordActivity.this,
                                        R.string.get_sms_code_success,
                                        Toast.LENGTH_SHORT);
                            } else {
                                ToastView.show(ResetPasswordActivity.this,
                                        resultBean.getMsg(), Toast.LENGTH_SHORT);
                            }
                        }
                    });
            // Runs as soon as the request is issued, not when it completes.
            ViewUtils.hideKeyboard(this, phoneNumberET);
        }
    }

    private void resetPwd() {
        // All validation happens before the keyboards are hidden or any request is sent.
        if (checkSubmit()) {
            ViewUtils.hideKeyboard(this, phoneNumberET);
            ViewUtils.hideKeyboard(this, smsCodeET);
            ViewUtils.hideKeyboard(this, newPasswordET);
            ViewUtils.hideKeyboard(this, confirmNewPasswordET);
            Map<String, String> params = new HashMap<String, String>();
            params.put("userName", phoneNumberET.getText().toString());
            // Only the result of MD5Utils.getMD5 is sent; the confirmation field is compared
            // locally and never sent.
            params.put("newPassword",
                    MD5Utils.getMD5(newPasswordET.getText().toString()));
            params.put("code", smsCodeET.getText().toString());
            SmartGasHttpUtils.getWithDialog(this, "http://203.0.113.10/api/resetPassword.do", params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            ToastView.show(ResetPasswordActivity.this,
                                    R.string.resetpwd_faild, Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            NormalResult resultBean = GsonUtils.toObject(
                                    arg0.result, NormalResult.class);
                            if (SmartGasHttpUtils.isSucess(resultBean.getCode())) {
                                ToastView.show(ResetPasswordActivity.this,
                                        R.string.resetpwd_success, Toast.LENGTH_SHORT);
                                // After success, modify_login_pwd calls Bussiness.relogin,
                                // reset_password clears the stored login info and closes this
                                // screen, and any other title only shows the toast and leaves the
                                // screen open.
                                if (R.string.modify_login_pwd == title) {
                                    Bussiness.relogin(ResetPasswordActivity.this);
                                } else if (R.string.reset_password == title) {
                                    Bussiness.clearLoginInfo(ResetPasswordActivity.this);
                                    finish();
                                }
                            } else {
                                ToastView.show(ResetPasswordActivity.this,
                                        resultBean.getMsg(), Toast.LENGTH_SHORT);
                            }
                        }
                    });
        }
    }

    /**
     * Checks run in order and stop at the first failure, which shows a toast and focuses that
     * field: phone format, code length at most 6, password of at least 6 characters, then an exact
     * match of the confirmation. For example, a valid phone, code "1234" and password "abc12" fail
     * at the third check.
     */
    private boolean checkSubmit() {
        if (!MathUtils.isPhoneNum(phoneNumberET.getText().toString())) {
            ToastView.show(this, R.string.please_input_right_phone,
                    Toast.LENGTH_SHORT);
            phoneNumberET.requestFocus();
            return false;
        }
        if (smsCodeET.getText().length() > 6) {
            ToastView.show(this, R.string.please_input_right_sms_code,
                    Toast.LENGTH_SHORT);
            smsCodeET.requestFocus();
            return false;
        }
        if (newPasswordET.getText().length() < 6) {
            ToastView.show(this, R.string.please_input_less_6_pwd,
                    Toast.LENGTH_SHORT);
            newPasswordET.requestFocus();
            return false;
        }
        if (!confirmNewPasswordET.getText().toString()
                .equals(newPasswordET.getText().toString())) {
            ToastView.show(this, R.string.please_confirm_pwd_error,
                    Toast.LENGTH_SHORT);
            confirmNewPasswordET.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from touching the button once the activity is gone;
        // setting the field to null makes a late code response skip start.
        codeTimer.cancel();
        codeTimer = null;
    }

    /**
     * Inner class, so its callbacks can reach getSMSCodeBtn and the resources of the enclosing
     * activity.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the button to its original state once the countdown ends, so a new code can
            // be requested.
            getSMSCodeBtn.setEnabled(true);
            getSMSCodeBtn.setText(R.string.get_sms_code);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, truncated and padded to two digits, come before the localized
            // suffix; for example, 8700 ms left gives 8, shown as "08".
            getSMSCodeBtn.setText(String.format("%02d"
                    + getResources().getString(R.string.num_seconds_resend),
                    millisUntilFinished / 1000));
        }

    }

}
