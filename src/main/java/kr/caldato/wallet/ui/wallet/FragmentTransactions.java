/*
 * Shows one wallet's balance in bits and in won, its transaction list, and buttons that open the
 * send, fund and move-to-friends screens. Each onResume passes the coin and account from the
 * fragment arguments to LogicIRoomWallet and starts its thread. The result listener then fills in
 * the exchange rate, both balances and the list. The bits field converts typed amounts to won
 * using the rate from the latest result, and the fund button turns the same amount into a bitcoin:
 * payment URI. onAttach must store the activity before onCreateView runs, because the context
 * comes from it.
 */
package kr.caldato.wallet.ui.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvodor.wallet.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.encode.QRCodeEncoder;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.model.TrxDTO;
import kr.caldato.wallet.model.data.MemberDAO;
import kr.caldato.wallet.ui.logic.BaseLogic;
import kr.caldato.wallet.ui.logic.LogicIRoomWallet;

public class FragmentTransactions extends Fragment {


    /**
     * Base context of the attached activity, used to build intents, the member DAO, the wallet
     * logic and the list adapter.
     */
    private Context mContext;
    private Activity mActivity;
    private View view;

    private static final int PICK_FROM_CAMERA = 0;
    private static final int PICK_FROM_ALBUM = 1;
    private static final int CROP_FROM_CAMERA = 2;


    private QRCodeEncoder qrCodeEncoder;
    private Bitmap qrcodebitmap = null;
    private ImageView qrcodeimage;

    private static final String TAG = "FragmentTransactions";

    private Uri mImageCaptureUri;
    private String mImageCaptureUriStr;
    private TextView tvPoint;
    private TextView tvDispWon;
    private EditText edittextBitcoin;

    private LogicIRoomWallet ologicRoomWallet;
    /**
     * Won per whole BTC, refreshed by each successful wallet result. It stays 0 until the first
     * result, so the won preview reads 0 until then.
     */
    private long btcToWon = 0L;


    /**
     * Each instance reads these from its own arguments, which newInstance sets.
     */
    private String walletAccount;
    private String mCoin;
    /**
     * Receives QRCodeEncoder results on the main thread. On success it shows the bitmap; on
     * failure it shows a toast and drops the encoder reference.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case R.id.encode_succeeded:
                    Bitmap image = (Bitmap) msg.obj;
                    qrcodeimage.setImageBitmap(image);
                    break;

                case R.id.encode_failed:
                    Toast.makeText(mActivity, "QR generation failed", Toast.LENGTH_LONG).show();
                    qrCodeEncoder = null;
                    break;
            }
        }
    };


    /**
     * Opens the payment-waiting screen with the bare new address as both address and URL, so no
     * amount is requested.
     */
    View.OnClickListener qrcodeimageClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intentActionView = new Intent(mContext, ActivityWaitingPayment.class);
            String newaddress = ologicRoomWallet.getNewAddress();
            intentActionView.putExtra("bitaddress", newaddress);
            intentActionView.putExtra("biturl", newaddress);
            v.getContext().startActivity(intentActionView);
            ((Activity) v.getContext()).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    };


    /**
     * Stores the account and coin in the fragment's arguments; onResume passes them to the wallet logic.
     */
    public static FragmentTransactions newInstance(String account, String coin) {

        FragmentTransactions fragTransactions = new FragmentTransactions();
        Bundle args = new Bundle();
        args.putString("account", account);
        args.putString("coin", coin);
        fragTransactions.setArguments(args);

        return fragTransactions;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_transactions, container, false);

        // Relies on onAttach having already stored mActivity, which the fragment lifecycle
        // guarantees.
        mContext = mActivity.getBaseContext();

        // Without arguments, account and coin stay null and onResume hands null to the wallet
        // logic.
        if (getArguments() != null) {
            walletAccount = getArguments().getString("account");
            mCoin = getArguments().getString("coin");
        }

        oMember = new MemberDAO(mContext);
        oMember.getMbPreferences();

        qrcodeimage = (ImageView) view.findViewById(R.id.profile_image);
        qrcodeimage.setScaleType(ImageView.ScaleType.FIT_XY);

        edittextBitcoin = (EditText) view.findViewById(R.id.editTextBitcoin);
        tvDispWon = (TextView) view.findViewById(R.id.tvDispWon);


        edittextBitcoin.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // An empty field falls back to 10000 bits. Unparsable text gives 0, which skips
                // the update and leaves the previous won text. For example, with btcToWon =
                // 50,000,000 and 20000 bits, the preview is 50,000,000 × 20000 / 1,000,000 =
                // 1,000,000 won.
                String strBits = edittextBitcoin.getText().toString();
                double bits = 10000d;
                if (strBits.equals("")) {
                    bits = 10000d;
                } else {
                    try {
                        bits = Double.parseDouble(strBits);
                    } catch (NumberFormatException e) {
                        bits = 0d;
                    }
                }
                if (bits > 0) {
                    try {
                        // bits are micro-BTC; convert to BTC before pricing in won
                        long tmpWon = (long) ((double) btcToWon * bits / 1000000d);
                        // Uses the default locale's grouping, so 1000000 shows as 1,000,000 in a
                        // Korean or US locale.
                        String nf = NumberFormat.getInstance().format(tmpWon);
                        tvDispWon.setText(nf);
                    } catch (Exception e) {
                        tvDispWon.setText("0");
                    }
                }
            }
        });

        tvPoint = (TextView) view.findViewById(R.id.myPoint);
        ologicRoomWallet = new LogicIRoomWallet(mContext);
        ologicRoomWallet.setOnResultListener(new BaseLogic.OnResultListener() {
            @Override
            public void onSuccessMessage(int nCmd, String strResult) {


                // The rate is only replaced when the logic returns one; otherwise the previous
                // rate is kept for the preview.
                if (ologicRoomWallet.getBtcToWon() != null)
                    btcToWon = Utils.ATOL(ologicRoomWallet.getBtcToWon());

                String textWalletAddress = "" + ologicRoomWallet.getNewAddress();
                double bits = 0;
                try {
                    // The balance arrives in BTC and is shown in bits. For example, 0.0125 BTC
                    // shows as 12500.00.
                    bits = Double.valueOf(ologicRoomWallet.getBitbalance()) * 1000000;
                    tvPoint.setText("" + String.format("%.2f", bits));
                } catch (Exception ex) {
                    // Parsing fails when the balance is missing or not numeric, and the Korean
                    // failure text is shown instead, the same text onErrorMessage uses.
                    tvPoint.setText("읽어오지못함");
                }

                TextView tvwon = (TextView) view.findViewById(R.id.myWon);
                // The won label is only overwritten when the won balance does not render as an
                // empty string.
                if (!("" + ologicRoomWallet.getWonBalance()).equals(""))
                    tvwon.setText(ologicRoomWallet.getWonBalance());

                // Replaces the shared list contents in place with the latest items; addListView
                // then builds a fresh adapter over them.
                oItem.clear();

                oItem.addAll(ologicRoomWallet.items);
                addListView();


            }

            @Override
            public void onErrorMessage(int nCmd, String strResult) {
                tvPoint.setText("읽어오지못함");
            }


        });


        // Tapping the balance repeats the same request onResume makes, using the coin and account
        // already set.
        tvPoint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ologicRoomWallet.startThread();
            }
        });

        Button btnmove = (Button) view.findViewById(R.id.btn_send_won);
        btnmove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActivityMoveCoinFriends.class);
                intent.putExtra("null", "");
                v.getContext().startActivity(intent);
            }
        });

        Button btnsend = (Button) view.findViewById(R.id.btn_send_btc);
        btnsend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActivitySendingCoins.class);
                // The sending screen receives only the coin, not the account.
                intent.putExtra("coin", mCoin);

                v.getContext().startActivity(intent);
            }
        });

        Button btnfund = (Button) view.findViewById(R.id.btn_fund_btc);
        btnfund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentActionView = new Intent(mContext, ActivityWaitingPayment.class);
                String strBits = edittextBitcoin.getText().toString();
                // The bits-to-BTC factor is the float 0.000001f widened to double, so it is close
                // to but not exactly 1e-6. For example, 20000 bits gives about 0.02 BTC. An empty
                // or unparsable field gives 0.
                double btc = 0d;
                if (strBits.equals("")) {
                    btc = 0d;
                } else {
                    try {
                        btc = Double.parseDouble(strBits) * (double) 0.000001f;
                    } catch (NumberFormatException e) {
                        btc = 0d;
                    }
                }
                // Locale.US keeps '.' as the decimal mark and %f prints six decimals, for example
                // bitcoin:<address>?amount=0.020000. This matters because a comma locale would
                // break the amount parameter.
                String newaddressUrl = "bitcoin:" + ologicRoomWallet.getNewAddress() + "?amount=" + String.format(Locale.US, "%f", btc);
                intentActionView.putExtra("bitaddress", ologicRoomWallet.getNewAddress());
                intentActionView.putExtra("biturl", newaddressUrl);
                v.getContext().startActivity(intentActionView);
                ((Activity) v.getContext()).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        lv = (ListView) view.findViewById(R.id.listView1);
        ColorDrawable divider = new ColorDrawable(getResources().getColor(R.color.friends_list_liner));
        lv.setDivider(divider);
        lv.setDividerHeight(1);

        return view;
    }


    /**
     * Builds a ZXing encode intent that asks for the text as a QR code and requests a 300-pixel
     * bitmap. The result arrives asynchronously through handler.
     */
    private void generateQRCode(String data) {
        Intent intent = new Intent("com.google.zxing.client.android.ENCODE");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
        intent.putExtra("ENCODE_DATA", data);
        intent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
        qrCodeEncoder = new QRCodeEncoder(mActivity, intent);
        qrCodeEncoder.requestBarcode(handler, 300);
    }

    @Override
    public void onResume() {
        // Coin and account must be set before the thread starts, because the request uses them.
        // Running this on every resume refreshes the data when the user returns from the send or
        // fund screens.
        ologicRoomWallet.setCoin(mCoin);
        ologicRoomWallet.setBitAccount(walletAccount);
        ologicRoomWallet.startThread();
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mActivity = activity;
    }

    private ListView lv;
    private MemberDAO oMember;
    private AdapterTrx mCustomAdapter = null;
    private ArrayList<TrxDTO> oItem = new ArrayList<TrxDTO>();

    /**
     * Creates a new adapter on every call over the shared oItem list. An empty result hides the
     * list entirely.
     */
    private void addListView() {


        mCustomAdapter = new AdapterTrx(mContext, R.layout.item_list_transaction, oItem, mCoin);
        lv.setAdapter(mCustomAdapter);
        if (mCustomAdapter.getCount() == 0) {
            lv.setVisibility(View.GONE);
        } else {
            lv.setVisibility(View.VISIBLE);
            // Row click and long-click handlers are attached but perform no action; returning
            // false from the long click leaves the event unconsumed.
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });
            lv.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {

                    return false;
                }
            });
        }


    }

}
