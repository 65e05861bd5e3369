/*
 * Shows one coin's wallet in a support-library fragment. The coin key comes from the arguments
 * that newInstance sets. onCreateView wires every button and then, when the network is up, starts
 * LogicIRoomWallet with that coin and the member's account id. The success callback enables the
 * buttons, starts a QRCodeEncoder for the returned address, fills in the balance and its
 * local-currency value, and rebuilds the transaction list. The encoder reports back through the
 * handler, which sets the QR image and the address text that the copy and share buttons read.
 * Every screen launched for a result uses request code 1888.
 */
package kr.caldato.wallet.ui.wallet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvodor.wallet.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.encode.QRCodeEncoder;
import com.kakao.kakaolink.KakaoLink;
import com.kakao.kakaolink.KakaoTalkLinkMessageBuilder;

import java.util.ArrayList;

import kr.caldato.wallet.common.OrientationUtils;
import kr.caldato.wallet.data.SimpleDataStore;
import kr.caldato.wallet.data.SimpleUtils;
import kr.caldato.wallet.model.TrxDTO;
import kr.caldato.wallet.model.data.MemberDAO;
import kr.caldato.wallet.net.http.ServerUtils;
import kr.caldato.wallet.ui.logic.BaseLogic;
import kr.caldato.wallet.ui.logic.LogicIPayApp;
import kr.caldato.wallet.ui.logic.LogicIRoomWallet;

/**
 * Fragment for one coin's wallet; instances should come from newInstance so the coin argument is
 * present when onCreateView reads it.
 */
public class FragmentMyWallet extends Fragment {
    private static final String TAG = FragmentMyWallet.class.getSimpleName();

    /**
     * Coin for this instance, read from the fragment arguments set by newInstance.
     */
    private String mCoin;
    /**
     * Bundle key shared by newInstance, which writes it, and onCreateView, which reads it;
     * changing one without the other leaves mCoin unset.
     */
    private static final String ARG_COIN = "coin";



    private Context mContext;
    private Activity mActivity;
    /**
     * Static, so one value is shared by every instance; each onCreateView overwrites it with the
     * member's id before it is passed to the wallet request.
     */
    private static String walletAccount;
    private TextView tvPoint;
    private Button btnSendWon;

    private View btnSendBtc;

    /**
     * Pay logic whose callbacks re-enable btnSendWon and, on success, open the buying screen with
     * the pay URL it produced.
     */
    private LogicIPayApp ologicPayApp;
    private ListView lv;
    private MemberDAO oMember;
    private AdapterTrx mCustomAdapter = null;
    /**
     * Backing list for the transaction adapter, refilled in place on each wallet success before
     * addListView builds an adapter over it.
     */
    private ArrayList<TrxDTO> oItem = new ArrayList<TrxDTO>();
    ProgressDialog loagindDialog;
    private View view;
    /**
     * Wallet request logic; its address, balance, rate and item getters are read in its success
     * callback, and the address is also read by the QR click.
     */
    private LogicIRoomWallet ologicRoomWallet;
    /**
     * Kept as a field because the handler reads getDisplayContents from the encoder that produced
     * the bitmap; it is set to null when encoding fails.
     */
    private QRCodeEncoder qrCodeEncoder;
    private Bitmap qrcodebitmap = null;
    private View qrcodeimage;
    
    private static final int PICK_FROM_CAMERA = 0;
    private static final int PICK_FROM_ALBUM = 1;
    private static final int CROP_FROM_CAMERA = 2;
    
    private Uri mImageCaptureUri;
    private String mImageCaptureUriStr;

    /**
     * Factory that stores the coin under ARG_COIN, so the value survives when the framework
     * recreates the fragment from its arguments.
     */
    public static FragmentMyWallet newInstance(String coin) {
        FragmentMyWallet fragment = new FragmentMyWallet();
        Bundle args = new Bundle();
        args.putString(ARG_COIN, coin);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through this no-argument constructor, which is why the
     * coin travels in the arguments instead of a constructor parameter.
     */
    public FragmentMyWallet() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_wallet, container, false);
        // Read before any listener below is created, since nearly all of them branch on mCoin or
        // pass it on.
        mCoin = getArguments().getString(ARG_COIN);
        OrientationUtils.lockOrientationPortrait(getActivity());
        // 달러, 원화, 위안화 선언
        TextView tvCurrency = (TextView) this.view.findViewById(R.id.TextView01);
        // The same USER_NATION preference, with default "Won", later selects the exchange rate, so
        // the label and the converted amount refer to one currency.
        tvCurrency.setText(SimpleDataStore.reloadStringData(getActivity(), "USER_NATION", "Won"));

        // mActivity is set in onAttach, which the fragment lifecycle calls before onCreateView.
        mContext = mActivity.getBaseContext();
        oMember = new MemberDAO(mContext);
        // Loads the stored member data so that getDeId returns the saved id.
        oMember.getMbPreferences();
        walletAccount = oMember.getDeId();
        TextView tvCoin = (TextView) view.findViewById(R.id.tvCoin);
        // "licoin" selects the lic label; "bitcoin" and any other key show the btc label.
        if (mCoin.equals("licoin")) {
            tvCoin.setText(mContext.getResources().getString(R.string.lic));
        }
        else if (mCoin.equals("bitcoin")) {
            tvCoin.setText(mContext.getResources().getString(R.string.btc));
        }
        else {
            tvCoin.setText(mContext.getResources().getString(R.string.btc));
        }

        qrcodeimage = view.findViewById(R.id.profile_image);
        qrcodeimage.setOnClickListener(qrcodeimageClick);

        tvPoint = (TextView)view.findViewById(R.id.myPoint);
        ologicPayApp = new LogicIPayApp(mContext);
        // Buying flow: success opens ActivityBuyingCoins with the pay URL, and both outcomes
        // re-enable btnSendWon.
        ologicPayApp.setOnResultListener(new BaseLogic.OnResultListener() {
            @Override
            public void onSuccessMessage(int whatLogic, String resultMsg) {
                btnSendWon.setEnabled(true);
                Intent intent = new Intent(mContext, ActivityBuyingCoins.class);
                intent.putExtra("pay_url", ologicPayApp.getPayUrl());
                startActivityForResult(intent, 1888);
            }

            @Override
            public void onErrorMessage(int whatLogic, String errorMessage) {
                btnSendWon.setEnabled(true);
            }
        });

        view.findViewById(R.id.copy).setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // The text is whatever the handler last set, which after a successful encode is
                // the encoder's display contents for the wallet address.
                String text = ((TextView) view.findViewById(R.id.contents_text_view)).getText().toString();
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
                Toast.makeText(mContext, getString(R.string.desc_for_copy_complet), Toast.LENGTH_SHORT).show();
            }
        });
        view.findViewById(R.id.kakao).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any exception from the KakaoLink calls is caught and dropped, so a failed share
                // leaves the screen unchanged and shows no message.
                try {
                    final KakaoLink kakaoLink = KakaoLink.getKakaoLink(getActivity());
                    final KakaoTalkLinkMessageBuilder kakaoTalkLinkMessageBuilder = kakaoLink.createKakaoTalkLinkMessageBuilder();
                    String text = ((TextView) view.findViewById(R.id.contents_text_view)).getText().toString();

                    kakaoTalkLinkMessageBuilder.addText(text);

                    final String linkContents = kakaoTalkLinkMessageBuilder.build();
                    kakaoLink.sendMessage(linkContents, getActivity());
                }
                catch (Exception exception) {
                }
            }
        });

        ologicRoomWallet = new LogicIRoomWallet(mContext);
        ologicRoomWallet.setOnResultListener(new BaseLogic.OnResultListener() {
            @Override
            public void onSuccessMessage(int whatLogic, String resultMsg) {
                qrcodeimage.setEnabled(true);
                btnSendWon.setEnabled(true);
                btnSendBtc.setEnabled(true);
                String bitaddress = ologicRoomWallet.getBitaddress() + "";
                // An empty address skips the QR step, leaving the image and the address text as
                // they were.
                if (!bitaddress.equals("")) {
                    generateQRCode(bitaddress);
                }
                double multiplier = 1;
                if (mCoin.equals("licoin")) {
                    multiplier = 1;
                }
                else if (mCoin.equals("bitcoin")) {
                    multiplier = 1;
                }
                else {
                    multiplier = 1;
                }

                // Stays 0 when the balance string cannot be parsed, so the screen then shows a
                // zero balance and a zero converted value.
                double bitpoint = 0;
                try {
                    bitpoint = multiplier * Double.valueOf(ologicRoomWallet.getBitbalance());
                }
                catch (Exception e) {
                }
                TextView mywon = (TextView) view.findViewById(R.id.myWon);
                if (mCoin.equals("licoin")) {
                    tvPoint.setText(SimpleUtils.getMoneyFormat(bitpoint));
                    double btcToWon = Double.valueOf(ologicRoomWallet.getBtcToWon());
                }
                else if (mCoin.equals("bitcoin")) {
                    tvPoint.setText(SimpleUtils.getMoneyFormat(bitpoint));
                    double btcToWon = Double.valueOf(ologicRoomWallet.getBtcToWon());
                    double wonPerCoin = btcToWon / multiplier;
                }
                else {
                    Double.valueOf(ologicRoomWallet.getBtcToWon());
                }

                // The converted value is the rate times the balance: a balance of 0.5 with a rate
                // of 2000 shows the formatted value of 1000.
                String t = SimpleDataStore.reloadStringData(getActivity(), "USER_NATION", "Won");
                double pp = Double.valueOf(ologicRoomWallet.getCurreyRate(t));
                mywon.setText(SimpleUtils.getMoneyFormat(pp * bitpoint));

                // Cleared and then refilled in place, so items from earlier loads do not pile up.
                oItem.clear();
                oItem.addAll(ologicRoomWallet.items);
                addListView();
            }

            @Override
            public void onErrorMessage(int whatLogic, String errorMessage) {
                tvPoint.setText("다시읽어오기..");
                tvPoint.setText("읽어오지못함");
            }
        });

        tvPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Assigned before startThread runs at the end of this method; this order matters because
        // the success callback enables btnSendWon and btnSendBtc.
        btnSendWon = (Button) view.findViewById(R.id.btn_send_won);

        btnSendWon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActivitySendingCoins.class);
                intent.putExtra("coin", mCoin);
                // Only "licoin" sends in coin units; any other coin sends in won, and the
                // constant-first equals also handles a null coin.
                if ("licoin".equals(mCoin)) {
                    intent.putExtra("send_unit", "licoin");

                }
                else {
                    intent.putExtra("send_unit", "won");
                }
                startActivityForResult(intent, 1888);
            }
        });

        // Same intent as btnSendWon: both open ActivitySendingCoins with the coin and a send unit.
        btnSendBtc = view.findViewById(R.id.btn_send_btc);
        btnSendBtc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActivitySendingCoins.class);
                intent.putExtra("coin", mCoin);
                if ("licoin".equals(mCoin)) {
                    intent.putExtra("send_unit", "licoin");
                }
                else {
                    intent.putExtra("send_unit", "won");
                }
                startActivityForResult(intent, 1888);
            }
        });

        View relatedTrisaction = view.findViewById(R.id.btn_transactions);
        relatedTrisaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent trxIntent = new Intent(mContext, ActivityMyTransactions.class);
                trxIntent.putExtra("coin", mCoin);
                startActivity(trxIntent);
            }
        });

        lv = (ListView) view.findViewById(R.id.listView1);
        ColorDrawable divider = new ColorDrawable(getResources().getColor(R.color.friends_list_liner));
        lv.setDivider(divider);
        lv.setDividerHeight(1);
        tvPoint.setText(getResources().getString(R.string.wallet_loading));
        // Without a network only a toast appears; the wallet request never starts, so the loading
        // text stays in place.
        if (!ServerUtils.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getString(R.string.text_for_check_internet_status), Toast.LENGTH_LONG).show();
        }
        else {
            // The coin and account must be set before startThread, which runs the request with
            // them.
            ologicRoomWallet.setCoin(mCoin);
            ologicRoomWallet.setBitAccount(walletAccount);
            ologicRoomWallet.startThread();
        }

        return view;
    }

    /**
     * The intent extras tell the QRCodeEncoder to encode str as QR text, and requestBarcode
     * reports the outcome to handler.
     */
    private void generateQRCode(String str) {
        final Intent intent = new Intent("com.google.zxing.client.android.ENCODE");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
        intent.putExtra("ENCODE_DATA", str);
        intent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());

        qrCodeEncoder = new QRCodeEncoder(mActivity, intent);

        // start thread
        qrCodeEncoder.requestBarcode(handler, 300);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stores the activity; onCreateView derives mContext from it, and generateQRCode and the
     * failure toast use it directly.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * Builds a new adapter over oItem on every call and hides the list when it has no rows, so an
     * empty history takes no space.
     */
    private void addListView() {

        mCustomAdapter = new AdapterTrx(mContext, R.layout.item_list_transaction, oItem, mCoin);
        lv.setAdapter(mCustomAdapter);

        if (mCustomAdapter.getCount() == 0) {
            lv.setVisibility(View.GONE);
        }
        else {
            lv.setVisibility(View.VISIBLE);

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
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

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message ids come from the QRCodeEncoder: success carries the Bitmap in msg.obj, and
            // failure carries none; any other id is ignored.
            switch (msg.what) {
                case R.id.encode_succeeded:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    ((ImageView) qrcodeimage).setImageBitmap(bitmap);

                    TextView contents_text_view = (TextView) view.findViewById(R.id.contents_text_view);
                    // This text is the source for the copy and share buttons.
                    contents_text_view.setText(qrCodeEncoder.getDisplayContents());

                    break;
                case R.id.encode_failed:
                    Toast.makeText(mActivity, "QR generation failed", Toast.LENGTH_LONG).show();
                    // Cleared on failure so that a later success message cannot read an encoder
                    // left over from this attempt.
                    qrCodeEncoder = null;
                    break;
            }
        }
    };

    /**
     * Opens ActivityDialogQRCode with the coin and the current address, using a fade transition on
     * the hosting activity.
     */
    View.OnClickListener qrcodeimageClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, ActivityDialogQRCode.class);
            String btcAdrres =  ologicRoomWallet.getBitaddress();
            intent.putExtra("coin", mCoin);
            intent.putExtra("bitaddress",btcAdrres );
            startActivityForResult(intent, 1888);
            ((Activity) v.getContext()).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);// 화면이자연스럽게열림
        }
    };
}
