/*
 * Phone recharge screen: it fills the number field with the account's bound mobile, asks the
 * exchange endpoint for that number's amount options, balance and home region, and shows them in a
 * grid. A text watcher formats typed digits into 3-4-4 groups and fetches again once a full number
 * is valid. Picking a contact does the same through onActivityResult. The adapter calls back into
 * getRechargeInfo to post a payment, after which the data is fetched again so the balance updates.
 */
package com.meldetor.fyq.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldetor.fyq.R;
import com.meldetor.fyq.activity.MobileUserActivity;
import com.meldetor.fyq.adapter.RechargeListAdapter;
import com.meldetor.fyq.bean.model.Result;
import com.meldetor.fyq.bean.result.RechargeListResult;
import com.meldetor.fyq.config.MyApplication;
import com.meldetor.fyq.dialog.WithdrawalsOrRechargeDialog;
import com.meldetor.fyq.fragment.bean.BaseFragment;
import com.meldetor.fyq.tools.DebugUtility;
import com.meldetor.fyq.tools.EncryptUtils;
import com.meldetor.fyq.tools.HttpPrarmsUtils;
import com.meldetor.fyq.tools.ToastUtils;
import com.meldetor.fyq.tools.Tools;
import com.meldetor.fyq.tools.VolleyInterFace;
import com.meldetor.fyq.tools.VolleyRequest;
import com.meldetor.fyq.view.MobileUserListView;
import com.meldetor.fyq.view.MyGridView;

/**
 * The constructor that takes a Context would normally trip the fragment lint check; this
 * annotation silences that check.
 */
@SuppressLint("ValidFragment")
public class RechargeFragment extends BaseFragment implements View.OnClickListener, RechargeListAdapter.OnRechargeListClickListener {

    private MyGridView mgv_recharge_list;
    private EditText et_recharge_phone;
    private ImageView iv_recharge_contacts;
    private RechargeListAdapter rechargeListAdapter;
    private TextView tv_recharge_phone_address;
    private TextView tv_recharge_banlance;
    private String phone;
    private Context context;
    /**
     * Chooses the prompt prefix getData shows before the home region: 1 for the bound number
     * filled in at start, 2 after a contact pick, 3 after typing a full number; it is read when
     * the response arrives, not when the request is sent.
     */
    private int promptType = 1;
    /**
     * Sent unchanged as the type parameter of every pay request.
     */
    private String rechargeType = "2";

    public RechargeFragment() {
    }

    public RechargeFragment(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fetch runs only after findView, since getData reads the prefilled number from the
        // input field.
        View v = inflater.inflate(R.layout.activity_recharge_main, container, false);
        findView(v);
        initView();
        getData();
        return v;
    }

    /**
     * 初始化控件
     */
    private void findView(View v) {
        et_recharge_phone = (EditText) v.findViewById(R.id.et_recharge_phone);//手机号码输入框
        tv_recharge_phone_address = (TextView) v.findViewById(R.id.tv_recharge_phone_address);//手机号拥有运营商 or 拥有账号提示
        mgv_recharge_list = (MyGridView) v.findViewById(R.id.mgv_recharge_list);//充值信息列表
        iv_recharge_contacts = (ImageView) v.findViewById(R.id.iv_recharge_contacts);//选择联系人
        tv_recharge_banlance = (TextView) v.findViewById(R.id.tv_recharge_banlance);//账号余额
        //填充手机号码
        String userMobile = MyApplication.instance.userInfoSp.getString("mobile", "");
        // FormatBlankPhone turns the stored mobile into the same spaced form the watcher produces,
        // and the caret is moved to the end so further typing appends.
        et_recharge_phone.setText(Tools.FormatBlankPhone(userMobile));//设置为账号绑定手机号
        et_recharge_phone.requestFocus();
        et_recharge_phone.setSelection(et_recharge_phone.getText().toString().length());

    }

    private void initView() {
        et_recharge_phone.addTextChangedListener(watcher);
        iv_recharge_contacts.setOnClickListener(this);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_recharge_contacts:
                // Request code 3 is matched in onActivityResult to accept the picked contact's
                // number.
                startActivityForResult(new Intent(fa, MobileUserActivity.class), 3);
                break;
        }
    }

    public void getData() {
        // Spaces from the 3-4-4 display format are stripped so only digits are validated and sent;
        // an invalid number sends no request and leaves the screen as it was.
        phone = et_recharge_phone.getText().toString().replace(" ", "");
        if (Tools.isMobile(phone)) {
            DebugUtility.showLog("当前手机号:" + phone);
            HttpPrarmsUtils.Build params = HttpPrarmsUtils.create();
            params.addParam("mobile", phone);
            VolleyRequest.RequestPost(fa, Tools.getDomain() + "exchange", "exchange", params.getParms(),
                    new VolleyInterFace<RechargeListResult>(RechargeListResult.class) {
                        @Override
                        public void onMySuccess(RechargeListResult result) {
                            if (result.getData() != null) {
                                // The adapter is built once with the amount list; later fetches
                                // only push the new balance into it and redraw.
                                if (null == rechargeListAdapter) {
                                    rechargeListAdapter = new RechargeListAdapter(fa, result.getData().getMoney(),
                                            result.getData().getSum_money());
                                    mgv_recharge_list.setAdapter(rechargeListAdapter);
                                    DebugUtility.showLog("money:" + result.getData().getMoney().toString());
                                } else {
                                    rechargeListAdapter.setCurrMoney(result.getData().getSum_money());
                                    rechargeListAdapter.notifyDataSetChanged();
                                }
                                DebugUtility.showLog("sum_money:" + result.getData().getSum_money());
                                // Re-enables amount selection, which the watcher turns off
                                // whenever the number is being deleted.
                                rechargeListAdapter.isClick = true;
                                tv_recharge_banlance.setText(result.getData().getSum_money() + fa.getResources().getString(R.string.element));
                                // Registered on each successful fetch so the adapter's amount
                                // picks reach getRechargeInfo.
                                rechargeListAdapter.setOnRechargeListClickListener(RechargeFragment.this);
                                if (promptType == 1) {
                                    tv_recharge_phone_address.setText(fa.getResources().getString(R.string.account_bound_phone) + "(" + result.getData().getHome() + ")");
                                } else if (promptType == 2) {
                                    tv_recharge_phone_address.setText(fa.getResources().getString(R.string.select_phone) + "(" + result.getData().getHome() + ")");
                                } else if (promptType == 3) {
                                    tv_recharge_phone_address.setText(fa.getResources().getString(R.string.input_recharge_phone) + "(" + result.getData().getHome() + ")");
                                }
                            } else {
                                // A response without data gets the same number error text as
                                // status -200.
                                tv_recharge_phone_address.setText(fa.getResources().getString(R.string.recharge_number_error));
                            }
                        }

                        @Override
                        public void onMyError(int status, String info) {
                            DebugUtility.showLog("status:" + status);
                            // Status -200 puts the number error into the prompt line; any other
                            // failure shows the server's message as a toast.
                            if (status == -200) {
                                tv_recharge_phone_address.setText(fa.getResources().getString(R.string.recharge_number_error));
                            } else {
                                ToastUtils.showToast(info);
                            }
                        }
                    });
        }
    }

    /**
     * 监听手机号码
     */
    private TextWatcher watcher = new TextWatcher() {
        // Length before each edit, compared with afterLen to tell typing from deleting.
        int beforeLen = 0;
        int afterLen = 0;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforeLen = s.length();
        }

        @Override
        public void afterTextChanged(Editable s) {
            String tempStr = et_recharge_phone.getText().toString();
            afterLen = tempStr.length();
            // While typing, a space is put in front of the fourth and ninth characters, e.g. 1381
            // becomes 138 1 and 138 12345 becomes 138 1234 5; the setText call re-enters this
            // watcher, but the new length 5 or 10 matches no branch.
            if (afterLen > beforeLen) {
                if (tempStr.length() == 4 || tempStr.length() == 9) {
                    et_recharge_phone.setText(new StringBuffer(tempStr).insert(tempStr.length() - 1, " ").toString());
                    et_recharge_phone.setSelection(et_recharge_phone.getText().length());
                }
                // Thirteen characters are 11 digits plus two spaces, the full formatted number;
                // only then is it validated and, if valid, fetched with the typed-number prompt.
                if (tempStr.length() == 13) {
                    if (!Tools.isMobile(tempStr.replace(" ", ""))) {
                        ToastUtils.showToast(getResources().getString(R.string.input_correct_phone));
                        tv_recharge_phone_address.setText(fa.getResources().getString(R.string.recharge_phone_error));
                    } else {
                        promptType = 3;
                        getData();
                    }
                }
            } else {
                // 删除时去掉末尾多余的空格
                if (tempStr.endsWith(" ")) {
                    // Deleting the digit right after a space, e.g. 138 1 to 138 followed by a
                    // space, also drops that trailing space, leaving 138.
                    et_recharge_phone.setText(new StringBuffer(tempStr).delete((afterLen - 1), afterLen).toString());
                    et_recharge_phone.setSelection(et_recharge_phone.getText().length());
                }
                // Any deletion clears the prompt and disables amount picks until a full number is
                // fetched again.
                tv_recharge_phone_address.setText("");
                if (rechargeListAdapter != null) {
                    rechargeListAdapter.isClick = false;
                    rechargeListAdapter.notifyDataSetChanged();
                }
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the contact picker started in onClick are handled.
        if (resultCode == MobileUserListView.RESULT_CODE && requestCode == 3) {
            if (null == data) {
                ToastUtils.showToast("选择失败");
            } else {
                String number = data.getStringExtra("phone_num");
                DebugUtility.showLog("number" + number);
                // A valid picked number is reformatted into the spaced display form and fetched
                // with the contact prompt; anything else only shows a toast.
                if (Tools.isMobile(number)) {
                    et_recharge_phone.requestFocus();
                    et_recharge_phone.setText(Tools.FormatBlankPhone(number));
                    et_recharge_phone.setSelection(et_recharge_phone.getText().toString().length());
                    promptType = 2;
                    getData();
                } else {
                    ToastUtils.showToast("您选择的不是手机号");
                }
            }
        }
    }

    @Override
    public void getRechargeInfo(int money, String pwd) {
        HttpPrarmsUtils.Build params = HttpPrarmsUtils.create();
        params.addParam("mobile", et_recharge_phone.getText().toString().replace(" ", ""));
        params.addParam("money", money + "");
        params.addParam("password", EncryptUtils.encryptToBase64(EncryptUtils.encryptRC4Byte(pwd, "RC4_KEY_PLACEHOLDER")));
        params.addParam("type", rechargeType);

        VolleyRequest.RequestPost(fa, Tools.getDomain() + "pay", "pay",
                params.getParms(), new VolleyInterFace<Result>(Result.class) {
                    @Override
                    public void onMySuccess(Result result) {
                        // On success the dialog is closed and the data fetched again so the
                        // balance line shows the new sum.
                        WithdrawalsOrRechargeDialog.disMissDialog();
                        ToastUtils.showToast(fa.getResources().getString(R.string.recharge_success));
                        getData();
                    }

                    @Override
                    public void onMyError(int status, String info) {
                        // Status 103 shows the local password error text; every other status, 160
                        // included, shows the server's message.
                        if (status == 160) {
                            ToastUtils.showToast(info);
                        } else if (status == 103) {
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
        // These names match the request tags passed to VolleyRequest.RequestPost in getData and
        // getRechargeInfo.
        closeRequest("exchange", "pay");
    }
}
