/*
 * Drives a trade screen with three buttons, each backed by a background job whose outcome comes
 * back through a BaseLogic.OnResultListener. listCall fetches the current status into the message
 * text and shows the cancel button only when that fetch succeeds. It runs when the view is created
 * and again after each cancel or buy result. Buy asks for a whole-number amount in a dialog that
 * also shows the member's nickname and phone number, then buy sends it with LogicIBtcBuy. Sell
 * first loads the bank list with LogicIBtcBank, collects bank, holder name, account and amount,
 * and sell sends them with LogicIBtcSell. Most callbacks return early once the fragment is no
 * longer attached.
 */
package kr.caldato.wallet.ui.wallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talvodor.wallet.R;

import java.util.List;

import kr.caldato.wallet.model.data.MemberDAO;
import kr.caldato.wallet.ui.logic.BaseLogic;
import kr.caldato.wallet.ui.logic.LogicIBtcBank;
import kr.caldato.wallet.ui.logic.LogicIBtcBuy;
import kr.caldato.wallet.ui.logic.LogicIBtcCancel;
import kr.caldato.wallet.ui.logic.LogicIBtcList;
import kr.caldato.wallet.ui.logic.LogicIBtcSell;

public class FragmentTradeCenter extends Fragment implements View.OnClickListener {

    /**
     * Root view kept from onViewCreated, which listCall and its callbacks use to find the cancel
     * button and the message text.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_trade_center, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be assigned before listCall below, which reads this field.
        this.view = view;

        view.findViewById(R.id.cpi_cancel).setOnClickListener(this);
        view.findViewById(R.id.cpi_buy).setOnClickListener(this);
        view.findViewById(R.id.cpi_sell).setOnClickListener(this);

        listCall();
    }


    private void listCall() {
        // Cancel stays hidden and a wait message shows until the status fetch answers.
        view.findViewById(R.id.cpi_cancel).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.cpi_msg)).setText(R.string.please_wait);
        LogicIBtcList l = new LogicIBtcList(getActivity());
        l.startThread();

        l.setOnResultListener(new BaseLogic.OnResultListener() {
            @Override
            public void onSuccessMessage(int errorcode, String result) {
                // On success the raw result text becomes the message and cancelling is offered.
                view.findViewById(R.id.cpi_cancel).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.cpi_msg)).setText(result);
            }

            @Override
            public void onErrorMessage(int errorcode, String result) {
                view.findViewById(R.id.cpi_cancel).setVisibility(View.GONE);
                // An empty error text falls back to the generic Failure string.
                if (TextUtils.isEmpty(result)) {
                    ((TextView) view.findViewById(R.id.cpi_msg)).setText(R.string.Failure);
                } else {
                    ((TextView) view.findViewById(R.id.cpi_msg)).setText(result);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cpi_cancel:
                // Cancel shows no progress dialog; its outcome appears as a toast followed by a
                // status refresh.
                LogicIBtcCancel l = new LogicIBtcCancel(getActivity());
                l.startThread();

                l.setOnResultListener(new BaseLogic.OnResultListener() {
                    @Override
                    public void onSuccessMessage(int errorcode, String result) {
                        // After detach, getActivity is null and no toast can be shown, so the
                        // result is dropped.
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
                        // The status is refreshed after a cancel whether it succeeded or failed.
                        listCall();
                    }

                    @Override
                    public void onErrorMessage(int errorcode, String result) {
                        if (getActivity() == null) return;
                        if (TextUtils.isEmpty(result)) {

                            Toast.makeText(getActivity(), R.string.Failure, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
                        }
                        listCall();
                    }
                });
                break;
            case R.id.cpi_buy:
                MemberDAO dao = new MemberDAO(getActivity());
                // Loads the stored member preferences first so the nickname and phone number
                // getters below have values; the variable named email holds the phone number.
                dao.getMbPreferences();
                String nickname = dao.getMbNick();
                String email = dao.getPhoneNumber();
                String msg = nickname + "\n" + email;

                // This local EditText shadows the view field inside this case, so view.getText
                // below reads the typed amount.
                final EditText view = new EditText(getActivity());
                view.setSingleLine(true);
                view.setHint(R.string.amount_input_msg);
                // Digits only, with no decimal point or sign, so buy receives a whole number.
                view.setInputType(InputType.TYPE_CLASS_NUMBER);

                // The positive slot is labeled Cancel and just closes the dialog; the negative
                // slot, labeled OK, submits the amount.
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.dpay_menu11)
                        .setMessage(msg)
                        .setView(view)
                        .setPositiveButton(R.string.Cancel, null)
                        .setNegativeButton(R.string.OK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                buy(view.getText().toString());
                            }
                        }).show();
                break;
            case R.id.cpi_sell:
                // Indeterminate and not cancelable, so it blocks input until one of the callbacks
                // dismisses it.
                final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait), true, false);
                LogicIBtcBank l1 = new LogicIBtcBank(getActivity());
                l1.startThread();

                l1.setOnResultListener(new BaseLogic.OnResultListener() {
                    @Override
                    public void onSuccessMessage(int errorcode, String result) {
                        if (getActivity() == null) return;
                        dialog.dismiss();
                        // The spinner shows each parsed bank through ArrayAdapter, which displays
                        // its toString text.
                        List<LogicIBtcBank.Bank> bl = LogicIBtcBank.parseResult(result);

                        ArrayAdapter<LogicIBtcBank.Bank> a = new ArrayAdapter<LogicIBtcBank.Bank>(getActivity(), android.R.layout.simple_spinner_item, android.R.id.text1, bl);
                        a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        final Spinner s = new Spinner(getActivity());
                        s.setAdapter(a);

                        final EditText name = new EditText(getActivity());
                        name.setSingleLine(true);
                        name.setHint(R.string.name_input_msg);

                        final EditText account = new EditText(getActivity());
                        account.setSingleLine(true);
                        account.setHint(R.string.account_input_msg);


                        final EditText bitcoin = new EditText(getActivity());
                        bitcoin.setHint(R.string.bitcoin_input_msg);
                        bitcoin.setSingleLine(true);
                        // Unlike the buy field, this one accepts a decimal point, for example 0.5.
                        bitcoin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                        // Fields are stacked top to bottom: bank, holder name, account number,
                        // amount.
                        LinearLayout l = new LinearLayout(getActivity());
                        l.setOrientation(LinearLayout.VERTICAL);
                        l.addView(s);
                        l.addView(name);
                        l.addView(account);
                        l.addView(bitcoin);


                        new AlertDialog.Builder(getActivity())
                                .setView(l)
                                .setPositiveButton(R.string.Cancel, null)
                                .setNegativeButton(R.string.OK, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        LogicIBtcBank.Bank bank = (LogicIBtcBank.Bank) s.getSelectedItem();
                                        // Both the code and the display name of the chosen bank
                                        // are sent along with the typed values.
                                        sell(bitcoin.getText().toString(), bank.getCode(), bank.getName(), account.getText().toString(), name.getText().toString());
                                    }
                                }).show();

                    }

                    @Override
                    public void onErrorMessage(int errorcode, String result) {
                        if (getActivity() == null) return;
                        // The progress dialog closes on either outcome; on error no sell form is
                        // shown.
                        dialog.dismiss();
                        if (TextUtils.isEmpty(result)) {
                            Toast.makeText(getActivity(), R.string.Failure, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Validates the typed amount, then shows a blocking progress dialog and runs LogicIBtcBuy.
     * Success shows the returned text in a dialog whose only button copies it, and failure shows
     * it as a toast.
     */
    private void buy(String amount) {
        // Blocks empty input and the exact text "0"; other spellings such as "00" are passed on to
        // LogicIBtcBuy.
        if (TextUtils.isEmpty(amount) || amount.equals("0")) {
            Toast.makeText(getActivity(), R.string.data_input_msg, Toast.LENGTH_LONG).show();
            return;
        }
        final Dialog d = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait), true, false);
        final LogicIBtcBuy l = new LogicIBtcBuy(getActivity(), amount);
        l.setOnResultListener(new BaseLogic.OnResultListener() {
            @Override
            public void onSuccessMessage(int errorcode, final String result) {
                // Captured as a final local so the Copy button can still use it after this
                // callback returns.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // The status refresh starts before the progress dialog closes and the result
                // dialog opens.
                listCall();
                d.dismiss();
                // Not cancelable, so it closes only through the Copy button, which puts the result
                // text on the clipboard.
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.dpay_menu11)
                        .setMessage(result)
                        .setCancelable(false)
                        .setPositiveButton(R.string.Copy, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                clipboard.setText(result);
                                Toast.makeText(activity, R.string.Copy_msg, Toast.LENGTH_LONG).show();
                            }
                        }).show();
            }

            @Override
            public void onErrorMessage(int errorcode, String result) {
                if (getActivity() == null) return;
                d.dismiss();
                if (TextUtils.isEmpty(result)) {
                    Toast.makeText(getActivity(), R.string.Failure, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
                }
            }
        });
        l.startThread();
    }

    /**
     * Follows the same flow as buy with the bank details added; both outcomes end in a toast, and
     * the status is not refreshed here.
     */
    private void sell(String amount, String bankCode, String BankName, String bankNum, String bankOwner) {
        // The amount rules match buy; the account number and holder name must also be non-empty,
        // while the bank fields are not checked.
        if (TextUtils.isEmpty(amount) || amount.equals("0") || bankNum.isEmpty() || bankOwner.isEmpty()) {
            Toast.makeText(getActivity(), R.string.data_input_msg, Toast.LENGTH_LONG).show();
            return;
        }

        final Dialog d = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait), true, false);
        LogicIBtcSell l = new LogicIBtcSell(getActivity(), amount, bankCode, BankName, bankNum, bankOwner);
        l.setOnResultListener(new BaseLogic.OnResultListener() {
            @Override
            public void onSuccessMessage(int errorcode, String result) {
                if (getActivity() == null) return;
                d.dismiss();
                // An empty success text falls back to the generic Success string.
                if (TextUtils.isEmpty(result)) {
                    Toast.makeText(getActivity(), R.string.Success, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onErrorMessage(int errorcode, String result) {
                if (getActivity() == null) return;
                d.dismiss();
                if (TextUtils.isEmpty(result)) {
                    Toast.makeText(getActivity(), R.string.Failure, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
                }
            }
        });
        l.startThread();
    }

}
