/*
 * Shows one gas card passed in by the previous screen, and lets the user report it lost, unbind
 * it, or open the change screen. onCreate reads the card from the intent, fills the read-only
 * fields, and picks a status label, colour and set of visible buttons from the card's status code.
 * Each action button first opens a confirmation dialog. Confirming sends the card's identifiers
 * with a new status to the same removal endpoint, and the callback then toasts the result, asks
 * for a fresh login, or closes the screen.
 */
package com.fendetro.smartgas.gascard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.landanix.common.component.BiActivity;
import com.landanix.common.dialog.SimpleDialog;
import com.landanix.common.other.xutils.exception.HttpException;
import com.landanix.common.other.xutils.http.ResponseInfo;
import com.landanix.common.other.xutils.http.callback.RequestCallBack;
import com.landanix.common.utils.GsonUtils;
import com.fendetro.smartgas.R;
import com.fendetro.smartgas.business.Bussiness;
import com.fendetro.smartgas.gascard.bean.GasCardInfo;
import com.fendetro.smartgas.net.SmartGasHttpUtils;
import com.fendetro.smartgas.net.bean.NormalResult;
import com.fendetro.smartgas.view.TitleView;
import com.fendetro.smartgas.view.ToastView;

import java.util.HashMap;
import java.util.Map;

public class GasCardDetailActivity extends BiActivity implements View.OnClickListener {

    Button gasCardTpyeBtn;
    EditText gasCardNumberET;
    EditText gasCardStatusET;
    EditText nameET;
    EditText phoneET;
    Button lostBtn;
    Button unbuildingBtn;

    /**
     * Right-hand title bar button, assigned in initTitleBar; the status "3" branch in onCreate
     * hides it, so it must already be set by then.
     */
    Button rightBtn;

    /**
     * Card shown on this screen; it stays null when the "GAS_CARD" extra is absent or is not a
     * GasCardInfo, and then the views keep their layout defaults.
     */
    GasCardInfo gasCardInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas_card_detail);
        // Runs before the status branch below because that branch reads rightBtn, which only
        // initTitleBar assigns.
        initTitleBar();

        // A failed cast is caught and ignored, leaving gasCardInfo null instead of ending the
        // activity.
        try {
            gasCardInfo = (GasCardInfo) getIntent().getSerializableExtra("GAS_CARD");
        } catch (Exception e) {
        }

        gasCardTpyeBtn = (Button) findViewById(R.id.gasCardTpyeBtn);
        gasCardNumberET = (EditText) findViewById(R.id.gasCardNumberET);
        gasCardStatusET = (EditText) findViewById(R.id.gasCardStatusET);
        nameET = (EditText) findViewById(R.id.nameET);
        phoneET = (EditText) findViewById(R.id.phoneET);
        lostBtn = (Button) findViewById(R.id.lostBtn);
        lostBtn.setOnClickListener(this);
        unbuildingBtn = (Button) findViewById(R.id.unbuildingBtn);
        unbuildingBtn.setOnClickListener(this);

        if (gasCardInfo != null) {
            gasCardTpyeBtn.setText(gasCardInfo.getCompany());
            gasCardNumberET.setText(gasCardInfo.getGasAccount());
            // Masks the owner's name by replacing its first character, so an owner "ABC" is shown
            // as "*BC".
            nameET.setText("*" + gasCardInfo.getOwner().substring(1));
            phoneET.setText(gasCardInfo.getPhone());
            // Status codes: "1" is normal and shows both action buttons, "2" is lost and keeps
            // only unbind, "3" is unbound and hides every action; any other code leaves the
            // buttons as the layout and title bar set them.
            if (gasCardInfo.getStatus().equals("1")) {
                gasCardStatusET.setTextColor(getResources().getColor(R.color.common_green));
                gasCardStatusET.setText(getResources().getString(R.string.normal));
                lostBtn.setVisibility(View.VISIBLE);
                unbuildingBtn.setVisibility(View.VISIBLE);
            } else if (gasCardInfo.getStatus().equals("2")) {
                gasCardStatusET.setTextColor(getResources().getColor(R.color.common_orange));
                gasCardStatusET.setText(getResources().getString(R.string.lost));
                lostBtn.setVisibility(View.GONE);
                unbuildingBtn.setVisibility(View.VISIBLE);
            } else if (gasCardInfo.getStatus().equals("3")) {
                gasCardStatusET.setTextColor(getResources().getColor(R.color.common_red));
                gasCardStatusET.setText(getResources().getString(R.string.unbilding));
                lostBtn.setVisibility(View.GONE);
                unbuildingBtn.setVisibility(View.GONE);
                rightBtn.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Back button closes the screen; the right button is relabelled for changing the card and sent
     * to this activity's onClick.
     */
    private void initTitleBar() {
        TitleView.initTitleBar(this, R.string.gas_card_detail, R.drawable.btn_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GasCardDetailActivity.this.finish();
            }
        }, 0, null);
        rightBtn = (Button) findViewById(R.id.btn_right);
        rightBtn.setText(R.string.gas_card_change);
        rightBtn.setTextColor(getResources().getColor(R.color.android_black));
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The lost button leads to lostGasCard and the unbuilding button to unBulidingGasCard,
        // each only after the user confirms in a dialog.
        switch (view.getId()) {
            case R.id.lostBtn:
                showUnLostGasCardDialog();
                break;

            case R.id.unbuildingBtn:

                showUnBulidingGasCardDialog();
                break;

            case R.id.btn_right:
                Intent intent = new Intent(this, GasCardChangeActivity.class);
                intent.putExtra("GAS_CARD", gasCardInfo);
                startActivity(intent);
                // Finishing here takes this screen off the back stack, so Back from the change
                // screen does not return to it.
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * Only a positive button is set, so the request is sent only when the user presses OK.
     */
    private void showUnBulidingGasCardDialog() {
        SimpleDialog dialog = new SimpleDialog.Builder(this)
                .setTitle(R.string.prompt)
                .setMessage(R.string.unbilding_gas_card_tip)
                .setPositiveButton(R.string.ok, new SimpleDialog.OnClickListener() {
                    @Override
                    public void onClick(SimpleDialog dialog, View view) {
                        unBulidingGasCard();
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Sends status "3" to the same endpoint that lostGasCard uses with status "2"; the status
     * value alone tells the two actions apart.
     */
    private void unBulidingGasCard() {
        Map<String, String> params = new HashMap<String, String>();
        // Appending "" turns the user ID into a string for the parameter map, whatever its type.
        params.put("userId", Bussiness.getUserID(this) + "");
        params.put("gasId", gasCardInfo.getGasId() + "");
        params.put("gasAccount", gasCardInfo.getGasAccount());
        params.put("company", gasCardInfo.getCompany());
        params.put("status", "3");

        SmartGasHttpUtils.getWithTokenWithDialog(this, "http://203.0.113.10/api/removeGasCardById.do", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                ToastView.show(GasCardDetailActivity.this, R.string.unbilding_gas_card_faild, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The reply body is parsed as a NormalResult, and its code picks one of three
                // outcomes: success, expired token, or a server message.
                NormalResult resultBean = GsonUtils.toObject(responseInfo.result,
                        NormalResult.class);
                if (SmartGasHttpUtils.isSucess(resultBean.getCode())) {
                    // Only unbinding lowers the stored card count, which matches
                    // GasCardInfoActivity counting only cards whose status is not "3".
                    Bussiness.removeGasCardNum(GasCardDetailActivity.this);
                    ToastView.show(GasCardDetailActivity.this, R.string.unbilding_gas_card_success, Toast.LENGTH_SHORT);
                    finish();
                } else if (SmartGasHttpUtils.isTokenInValid(resultBean.getCode())) {
                    ToastView.show(GasCardDetailActivity.this, R.string.token_error, Toast.LENGTH_SHORT);
                    // An invalid token sends the user to log in again, and this screen stays open.
                    Bussiness.relogin(GasCardDetailActivity.this);
                } else {
                    ToastView.show(GasCardDetailActivity.this, resultBean.getMsg(), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void showUnLostGasCardDialog() {
        SimpleDialog dialog = new SimpleDialog.Builder(this)
                .setTitle(R.string.prompt)
                .setMessage(R.string.lost_gas_card_tip)
                .setPositiveButton(R.string.ok, new SimpleDialog.OnClickListener() {
                    @Override
                    public void onClick(SimpleDialog dialog, View view) {
                        lostGasCard();
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Reports the card as lost (status "2"); the reply is handled as for unbinding, except that
     * success leaves the stored card count unchanged.
     */
    private void lostGasCard() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", Bussiness.getUserID(this) + "");
        params.put("gasId", gasCardInfo.getGasId() + "");
        params.put("gasAccount", gasCardInfo.getGasAccount());
        params.put("company", gasCardInfo.getCompany());
        params.put("status", "2");

        SmartGasHttpUtils.getWithTokenWithDialog(this, "http://203.0.113.10/api/removeGasCardById.do", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                ToastView.show(GasCardDetailActivity.this, R.string.lost_gas_card_faild, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                NormalResult resultBean = GsonUtils.toObject(responseInfo.result,
                        NormalResult.class);
                if (SmartGasHttpUtils.isSucess(resultBean.getCode())) {
                    ToastView.show(GasCardDetailActivity.this, R.string.lost_gas_card_success, Toast.LENGTH_SHORT);
                    // Closing returns to the previous screen; if that is GasCardInfoActivity, its
                    // onResume reloads the list with the new status.
                    finish();
                } else if (SmartGasHttpUtils.isTokenInValid(resultBean.getCode())) {
                    ToastView.show(GasCardDetailActivity.this, R.string.token_error, Toast.LENGTH_SHORT);
                    Bussiness.relogin(GasCardDetailActivity.this);
                } else {
                    ToastView.show(GasCardDetailActivity.this, resultBean.getMsg(), Toast.LENGTH_SHORT);
                }
            }
        });
    }
}
