/*
 * Shows a wallet screen that converts an entered won amount to coin units at a fixed 50 won per
 * unit, beside the account's profile picture, its balances and a list of either transactions or
 * payment rewards. onAttach stores the activity, and onCreateView uses it as context to build the
 * views, a LogicIRoomWallet for balances and transactions, and a LogicIPayments for rewards, both
 * keyed by the account from newInstance. onResume hides the list and starts the wallet thread,
 * whose callback fills the balances and shows transactions. The payments callback shows rewards in
 * that same ListView, so whichever callback runs last decides what it holds. The fund button
 * passes the converted amount as a licoin URI to ActivityWaitingPayment, and onActivityResult
 * reports the returned outcome in a dialog.
 */
package kr.caldato.wallet.ui.wallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;
import java.util.Locale;

import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.model.RewardsDTO;
import kr.caldato.wallet.model.TrxDTO;
import kr.caldato.wallet.model.data.MemberDAO;
import kr.caldato.wallet.ui.logic.BaseLogic;
import kr.caldato.wallet.ui.logic.LogicIPayments;
import kr.caldato.wallet.ui.logic.LogicIRoomWallet;

public class FragmentPaymentFiet extends Fragment {
    private static final String TAG = "FragmentPaymentFiet";
	//For camera
    private static final int PICK_FROM_CAMERA = 0;//카메라를 통한 획득
    private static final int PICK_FROM_ALBUM = 1;//앨범에서 가져오기
    private static final int CROP_FROM_CAMERA = 2;//이미지 자르기
    private Uri mImageCaptureUri;
    private String mImageCaptureUriStr;
	
	private QRCodeEncoder qrCodeEncoder;
	private Bitmap qrcodebitmap = null;
	private LogicIRoomWallet ologicRoomWallet;
	private LogicIPayments ologicPayments;
	private View view;
	private Activity mActivity;
    private Context mContext;
    private String walletAccount;
    private String mCoin;
    
    private ListView lv;
    
    /**
     * The account and coin are stored in fields of the new instance only.
     */
    public static FragmentPaymentFiet newInstance(String account, String coin) {
    	FragmentPaymentFiet fragment = new FragmentPaymentFiet();
    	fragment.walletAccount = account;
    	fragment.mCoin = coin;
        return fragment;
    }
    
    /**
     * The converter sets this to a fixed 50 on every keystroke, so a rate loaded by the wallet
     * callback is replaced at the next edit.
     */
    private long btcToWon = 0;
    
    private MemberDAO oMember;
    private EditText edittextBitcoin;
    private TextView tvDispBits;
    private TextView tvPoint;
    private ImageView qrcodeimage;
    
    private AdapterPayments mAdapterPayments = null;
    private AdapterTrx mAdapterTrx = null;
    /**
     * oItemReward is cleared and refilled in place, while oItemTrx is reassigned to the wallet
     * logic's own items list on each refresh.
     */
    private ArrayList<RewardsDTO> oItemReward = new ArrayList<RewardsDTO>();
    private ArrayList<TrxDTO> oItemTrx = new ArrayList<TrxDTO>();  
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_payment_fiet, container, false);
		
		// Depends on onAttach having already stored mActivity.
		mContext = mActivity.getBaseContext();
		oMember = new MemberDAO(mContext);
		oMember.getMbPreferences();

		//Profile image of the wallet account
		qrcodeimage = (ImageView) view.findViewById(R.id.profile_image);
		qrcodeimage.setScaleType(ImageView.ScaleType.FIT_XY);
		String crProfileUrl = "http://images.example/profile/" + walletAccount + ".jpg";
		// Loads the account's profile picture by URL into the image view, with img_profile_default
		// as the default image.
		UrlImageViewHelper.setUrlDrawable(qrcodeimage, crProfileUrl, R.drawable.img_profile_default, null);			
		
		//For display wallet balance in btc
		edittextBitcoin = (EditText) view.findViewById(R.id.editTextBitcoin);
		tvDispBits = (TextView) view.findViewById(R.id.tvDispWon);

		edittextBitcoin.addTextChangedListener(new TextWatcher() {
		     public void afterTextChanged(Editable s) {
		    	 
		     }		
		     public void beforeTextChanged(CharSequence s, int start,
		          int count, int after) {
		          
		     }        
		     public void onTextChanged(CharSequence s, int start,
		          int before, int count) {
		         
		    	 String tmpEditWon = edittextBitcoin.getText().toString();
		    	 // Empty or unparseable input leaves editWon at 0, which makes the converter show
		    	 // "0".
		    	 double editWon = 0;
		    	 
		    	 if (!tmpEditWon.equals("")) {
		    		 try {
		    			 editWon = Double.parseDouble(tmpEditWon);
		    		 } catch (NumberFormatException e) {
		    		 }
		    	 }
		    	 
		    	 //Fixed exchange rate
		    	 btcToWon = 50;
		    	 if (editWon > 0) {
		    		 // Divides won by the fixed rate: 1000 won / 50 = 20.0, shown as "20.00".
		    		 // Locale.US keeps a dot decimal point, so the fund button can parse this text
		    		 // back.
		    		 double tmpBits = editWon / btcToWon * 1.0f;
		    		 
		    		 tvDispBits.setText(String.format(Locale.US, "%.2f", tmpBits));	
		    	 }else{
		    		 tvDispBits.setText("0");
		    	 }
		     }
		});
		
		//Display wallet balance in bits
		tvPoint = (TextView) view.findViewById(R.id.myPoint);

		ologicRoomWallet = new LogicIRoomWallet(mContext);
		ologicRoomWallet.setCoin(mCoin);
		ologicRoomWallet.setBitAccount(walletAccount);
		// Runs after each wallet refresh and writes the rate, balances and transaction rows from
		// the logic object into the views.
		ologicRoomWallet.setOnResultListener(new BaseLogic.OnResultListener() {
			@Override
			public void onSuccessMessage(int method, String id) {
				if (ologicRoomWallet.getBtcToWon() != null) {
					btcToWon = Utils.ATOL(ologicRoomWallet.getBtcToWon());
				}
				
				String walletaddress = "" + ologicRoomWallet.getNewAddress();
				double mybits=0;
    			try{
    				// Multiplies the coin balance by 1,000,000 and shows it with two decimals. A
    				// null or non-numeric balance throws and falls to the failure text.
    				mybits = Double.valueOf(ologicRoomWallet.getBitbalance()) * 1000000.00f;
    				tvPoint.setText(String.format("%.2f",mybits)); // bitcoin to bits
    			}catch( Exception e){
    				tvPoint.setText("읽어오지못함");
    			}
    			
    			TextView tvwon; 
    			tvwon = (TextView)view.findViewById(R.id.myWon);
    			// The won text changes only when its string form is non-empty.
    			if (!(ologicRoomWallet.getWonBalance() + "").equals("")) {
    				tvwon.setText(ologicRoomWallet.getWonBalance());
    			}
    			
    			// Takes the logic's list by reference and then puts a transaction adapter on the
    			// ListView, replacing any reward adapter.
    			oItemTrx = ologicRoomWallet.items;
    			addTrxListView();
			}

			@Override
			public void onErrorMessage(int cmd, String errorMsg) {
				tvPoint.setText("읽어오지못함");
			}
		});
		
		// Bound to the same account as the wallet logic. Its success handler copies the reward
		// rows into oItemReward and puts them in the shared ListView.
		ologicPayments = new LogicIPayments(mContext);
		ologicPayments.setDeId(walletAccount);
		ologicPayments.setOnResultListener(new BaseLogic.OnResultListener() {
			@Override
			public void onSuccessMessage(int method, String id) {
				oItemReward.clear();
				oItemReward.addAll(ologicPayments.items);
				addPaymentListView();
			}

			@Override
			public void onErrorMessage(int cmd, String errorMsg) {
			}
		});
		// Taps on the balance are handled without starting a refresh.
		tvPoint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		Button btnmove = (Button) view.findViewById(R.id.btn_send_won);
		btnmove.setOnClickListener(new View.OnClickListener(){
		    public void onClick(View view) {
	    		Intent intent = new Intent(mContext, ActivityMoveCoinFriends.class);
	    		intent.putExtra("null","");
	        	view.getContext().startActivity(intent);
		    }
		});
		
		Button btnsend = (Button) view.findViewById(R.id.btn_send_btc);
		btnsend.setOnClickListener(new View.OnClickListener(){
		    public void onClick(View view) {
    			Intent intent = new Intent(mContext, ActivitySendingCoins.class);
    			intent.putExtra("coin", mCoin);
    			view.getContext().startActivity(intent);
		    }
		});
		
		Button btnfund = (Button) view.findViewById(R.id.btn_fund_btc);
	    btnfund.setOnClickListener(new View.OnClickListener(){
		    public void onClick(View v) {
		    	Intent intentActionView = new Intent(mContext, ActivityWaitingPayment.class);
		    	
		    	// Reads the converted figure from the text watcher, not the raw won input, so the
		    	// amount is already in coin units. For example "20.00" parses to 20.0 and is
		    	// written as amount=20.000000 by Locale.US "%f".
		    	String strBits = tvDispBits.getText().toString();
		    	double editBits = 0;
		    	if (!strBits.equals("")) {
		    		editBits = Double.parseDouble(strBits);
		    		editBits = editBits * 1.0f;
		    	}
		    	String newaddressUrl = "licoin:" + ologicRoomWallet.getNewAddress() + "?amount="
		    			+ String.format(Locale.US, "%f", editBits);
		    	intentActionView.putExtra("bitaddress",ologicRoomWallet.getNewAddress());
		    	intentActionView.putExtra("biturl",newaddressUrl);
		    	
		    	((Activity)v.getContext()).startActivityForResult(intentActionView, 0);
		    	
		        ((Activity) v.getContext()).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		    }
		});
	    
	    lv = (ListView) view.findViewById(R.id.listView1); 
		//drawing divider at the item list.
        ColorDrawable listDivider = new ColorDrawable(getResources().getColor(R.color.friends_list_liner));
        // A one-pixel divider in the friends-list colour separates the rows.
        lv.setDivider(listDivider);
        lv.setDividerHeight(1);
        
        return view;
	}
    
    View.OnClickListener qrcodeimageClick = new View.OnClickListener(){
		public void onClick(View v) {
	    	Intent intentActionView = new Intent(mContext, ActivityWaitingPayment.class);
	
	    	String newaddressUrl = ologicRoomWallet.getNewAddress();
	    	intentActionView.putExtra("bitaddress",newaddressUrl);
	    	v.getContext().startActivity(intentActionView);
	        ((Activity)v.getContext()).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);		    
	    }
	};

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }
	/**
	 * Requests a QR code bitmap for the given text; the result arrives at the handler.
	 *
	 * @param data text to encode
	 */
	private void generateQRCode(String data) {
		// Packs the text and the QR format into a ZXing encode intent, which QRCodeEncoder reads.
		// The encoder reports back through the handler instead of returning a bitmap.
		Intent intent = new Intent("com.google.zxing.client.android.ENCODE");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
		intent.putExtra("ENCODE_DATA", data);
		String targetContentsType = "ENCODE_FORMAT";
		intent.putExtra(targetContentsType, BarcodeFormat.QR_CODE.toString());

		qrCodeEncoder = new QRCodeEncoder(mActivity, intent);

		qrCodeEncoder.requestBarcode(handler, 300);
	}
	final private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Success puts the Bitmap from msg.obj into the same image view that holds the profile
			// picture. Failure shows a toast and drops the encoder reference.
			switch (msg.what)
			{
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

	@Override
	public void onResume() {
		// Starts a wallet refresh and makes the list INVISIBLE, keeping its layout space, until a
		// callback sets it to GONE or VISIBLE.
		ologicRoomWallet.startThread();
		lv.setVisibility(View.INVISIBLE);
		super.onResume();
	}
    
    /**
     * Replaces the ListView's adapter with a new one over the reward rows, and hides the list when
     * it is empty. The item and long-click listeners do nothing, and returning false leaves long
     * clicks unconsumed.
     */
    private void addPaymentListView() {
    	mAdapterPayments = new AdapterPayments(mContext, R.layout.item_list_payment, oItemReward);
        lv.setAdapter(mAdapterPayments);

    	if (mAdapterPayments.getCount() == 0) {
        	lv.setVisibility(View.GONE);
    	} else {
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
    
    /**
     * Uses the same pattern for transactions: a fresh AdapterTrx over oItemTrx, built for the
     * current coin, on each call.
     */
    private void addTrxListView() {
    	mAdapterTrx = new AdapterTrx(mContext, R.layout.item_list_transaction, oItemTrx, mCoin);
        lv.setAdapter(mAdapterTrx);

    	if (mAdapterTrx.getCount() == 0) {
        	lv.setVisibility(View.GONE);
    	} else {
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
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After the parent class handles the result, only result codes 1 and 2 open a dialog. Any
		// other code, cancellation included, shows nothing.
		super.onActivityResult(requestCode, resultCode, data);
		// 1: payment completed, 2: payment timed out
		if (resultCode == 1) {
			alertInfoMessage("정상적으로 결제되었습니다.", false);
		} else if (resultCode == 2) {
			alertInfoMessage("시간이 초과되었습니다.", false);
		}
	}
	/**
	 * Shows an info dialog whose OK button finishes the host activity only when is_finish is true.
	 * Both callers pass false, so the screen stays open, and msg + "" turns a null message into
	 * the text "null".
	 */
	private void alertInfoMessage(final String msg, final boolean is_finish) {
        new AlertDialog.Builder(mActivity)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(mContext.getString(R.string.text_for_info))
                .setMessage(msg + "")
                .setPositiveButton( mContext.getString(R.string.OK), new DialogInterface.OnClickListener() {
                    public void onClick( DialogInterface dialog, int which ) {
                    	if (is_finish) {
                    		getActivity().finish();        		
                    	}
                    }
                })
                .show();
	}
}
