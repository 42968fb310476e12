/*
 * The withdrawal screen. On view creation it shows the saved payment account, then requests the
 * selectable amounts and the balance. It builds the grid adapter on the first reply and after that
 * only refreshes the balance. When the adapter reports a chosen amount and password,
 * getWithdrawalsInfo posts a pay request; on success it closes the shared dialog and reloads.
 * Requests carry the tags "withdrawal" and "pay", which onDestroyView passes to closeRequest.
 */
package com.meldetor.fyq.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldetor.fyq.R;
import com.meldetor.fyq.adapter.WithdrawalsListAdapter;
import com.meldetor.fyq.bean.model.Result;
import com.meldetor.fyq.bean.result.RechargeListResult;
import com.meldetor.fyq.config.MyApplication;
import com.meldetor.fyq.dialog.WithdrawalsOrRechargeDialog;
import com.meldetor.fyq.fragment.bean.BaseFragment;
import com.meldetor.fyq.tools.EncryptUtils;
import com.meldetor.fyq.tools.HttpPrarmsUtils;
import com.meldetor.fyq.tools.ToastUtils;
import com.meldetor.fyq.tools.Tools;
import com.meldetor.fyq.tools.VolleyInterFace;
import com.meldetor.fyq.tools.VolleyRequest;
import com.meldetor.fyq.view.MyGridView;

/**
 * 提现界面：提现金额列表和余额，选择金额输入密码后提现(pay type 1)
 */
@SuppressLint("ValidFragment")
public class WithdrawalsFragment extends BaseFragment implements WithdrawalsListAdapter.OnWithdrawalsListClickListener {

    private MyGridView mgv_withdrawals_list;
    private TextView tv_withdrawals_account;
    private TextView tv_withdrawals_banlance;
    private WithdrawalsListAdapter withdrawalsListAdapter;
    private Context context;

    /**
     * The framework calls the no-argument constructor when it recreates the fragment.
     */
    public WithdrawalsFragment() {
    }

    public WithdrawalsFragment(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_withdrawals_main, container, false);
        mgv_withdrawals_list = (MyGridView) v.findViewById(R.id.mgv_withdrawals_list);//提现金额列表
        tv_withdrawals_account = (TextView) v.findViewById(R.id.tv_withdrawals_account);//支付宝账号
        tv_withdrawals_banlance = (TextView) v.findViewById(R.id.tv_withdrawals_banlance);//账号余额
        // The request starts here, so it runs every time the view is created, including when the
        // fragment returns from the back stack.
        getData();
        return v;
    }

    @Override
    protected void lazyLoad() {

    }

    public void getData() {
        // The account comes from the saved profile, not from the reply. An empty value shows the
        // no-bound text instead.
        String account = MyApplication.instance.userInfoSp.getString("pay_account", "");
        tv_withdrawals_account.setText(fa.getResources().getString(R.string.withdrawals_account)
                + (Tools.isEmpty(account) ? fa.getResources().getString(R.string.no_bound) : account));
        // The URL is Tools.getDomain() with the endpoint name appended. The "withdrawal" tag
        // matches the one onDestroyView closes.
        VolleyRequest.RequestPost(fa, Tools.getDomain() + "withdrawal", "withdrawal", HttpPrarmsUtils.create().getParms(),
                new VolleyInterFace<RechargeListResult>(RechargeListResult.class) {
                    @Override
                    public void onMySuccess(RechargeListResult result) {
                        // The first reply builds the adapter from the amount list and the balance,
                        // and registers this fragment for its clicks. Later replies update only
                        // the balance, so the amount list from the first reply stays.
                        if (null == withdrawalsListAdapter) {
                            withdrawalsListAdapter = new WithdrawalsListAdapter(fa, result.getData().getMoney(),
                                    result.getData().getSum_money());
                            withdrawalsListAdapter.setOnWithdrawalsListClickListener(WithdrawalsFragment.this);
                            mgv_withdrawals_list.setAdapter(withdrawalsListAdapter);
                        } else {
                            withdrawalsListAdapter.setCurrMoney(result.getData().getSum_money());
                            withdrawalsListAdapter.notifyDataSetChanged();
                        }
                        // The balance text is the label, then the sum_money string exactly as
                        // sent, then the unit string.
                        tv_withdrawals_banlance.setText(fa.getResources().getString(R.string.withdrawals_balance)
                                + result.getData().getSum_money() + fa.getResources().getString(R.string.element));
                    }

                    @Override
                    public void onMyError(int status, String info) {
                        ToastUtils.showToast(info);
                    }
                });
    }

    @Override
    public void getWithdrawalsInfo(int money, String pwd) {
        // The params start from the same HttpPrarmsUtils.create() base used by the list request,
        // then add the amount, the password and type "1".
        HttpPrarmsUtils.Build params = HttpPrarmsUtils.create();
        params.addParam("money", money + "");
        // The password is sent only in the form produced by EncryptUtils' RC4 and Base64 helpers,
        // using a fixed key string.
        params.addParam("password", EncryptUtils.encryptToBase64(EncryptUtils.encryptRC4Byte(pwd, "RC4_KEY_PLACEHOLDER")));
        params.addParam("type", "1");

        VolleyRequest.RequestPost(fa, Tools.getDomain() + "pay", "pay",
                params.getParms(), new VolleyInterFace<Result>(Result.class) {
                    @Override
                    public void onMySuccess(Result result) {
                        // The dialog is closed only on success; after an error it stays open.
                        WithdrawalsOrRechargeDialog.disMissDialog();
                        ToastUtils.showToast(fa.getResources().getString(R.string.withdrawals_success));
                        // Reloading refreshes the balance through the else branch of the list
                        // callback, because the adapter already exists.
                        getData();
                    }

                    @Override
                    public void onMyError(int status, String info) {
                        // Status 103 shows the password-error text. Any other status shows the
                        // server's info message.
                        if (status == 103) {
                            ToastUtils.showToast(fa.getResources().getString(R.string.password_error));
                        } else {
                            ToastUtils.showToast(info);
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passes both request tags this fragment uses to closeRequest when its view is destroyed.
        closeRequest("withdrawal", "pay");
    }
}
