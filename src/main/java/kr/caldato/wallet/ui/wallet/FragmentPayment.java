/*
 * Shows a coin wallet screen with the balance in bits, a won balance, a converter from an entered
 * bit amount to won, and a transaction list. onAttach stores the host activity, and onCreateView
 * then builds the views and a LogicIRoomWallet bound to the account and coin given to newInstance.
 * Each onResume, and each tap on the balance, calls startThread. Its success callback stores the
 * rate in btcToWon, fills the balance views and rebuilds the list through addListView. The fund
 * button turns the entered bits into a bitcoin payment URI for ActivityWaitingPayment, and a
 * Handler receives the QR bitmaps requested through generateQRCode.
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

public class FragmentPayment extends Fragment {
    private static final String TAG = "FragmentPayment";
    
	//For camera
    private static final int PICK_FROM_CAMERA = 0;
    private static final int PICK_FROM_ALBUM = 1;
    private static final int CROP_FROM_CAMERA = 2;
    private Uri mImageCaptureUri;
    private String mImageCaptureUriStr;
	
	private QRCodeEncoder qrCodeEncoder;
	private Bitmap qrcodebitmap = null;
	private LogicIRoomWallet ologicRoomWallet;
	private View view;
	private Activity mActivity;
    private Context mContext;
    private String walletAccount;
    private String mCoin;
    private ListView lv;
    
    /**
     * The account and coin are stored in fields of the new instance only.
     */
    public static FragmentPayment newInstance(String account, String coin) {
    	FragmentPayment fragment = new FragmentPayment();
    	fragment.walletAccount = account;
    	fragment.mCoin = coin;
        return fragment;
    }
    
    /**
     * Won per whole coin, because the converter divides bits by 1,000,000 before multiplying by
     * it. It stays 0 until the first successful refresh, so the converter shows 0 until then.
     */
    private long btcToWon = 0;
    
    private MemberDAO oMember;
    private EditText edittextBitcoin;
    private TextView tvDispWon;
    private TextView tvPoint;
    private ImageView qrcodeimage;
    
    private AdapterTrx mCustomAdapter = null;
    /**
     * This stays one list object: the success callback clears and refills it, and addListView
     * hands the same list to each new adapter.
     */
    private ArrayList<TrxDTO> oItem = new ArrayList<TrxDTO>();  
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_payment, container, false);
		
		// Depends on onAttach having stored mActivity, which the fragment lifecycle runs before
		// onCreateView.
		mContext = mActivity.getBaseContext();
		oMember = new MemberDAO(mContext);
		oMember.getMbPreferences();

		//QR code image
		qrcodeimage = (ImageView) view.findViewById(R.id.profile_image);
		qrcodeimage.setScaleType(ImageView.ScaleType.FIT_XY);
		
		//For display wallet balance in btc
		edittextBitcoin = (EditText) view.findViewById(R.id.editTextBitcoin);
		tvDispWon = (TextView) view.findViewById(R.id.tvDispWon);

		edittextBitcoin.addTextChangedListener(new TextWatcher() {
		     public void afterTextChanged(Editable s) {
		    	 
		     }		
		     public void beforeTextChanged(CharSequence s, int start,
		          int count, int after) {
		          
		     }        
		     public void onTextChanged(CharSequence s, int start,
		          int before, int count) {
		         
		    	 String tmpEditBits = edittextBitcoin.getText().toString();
		    	 // An empty field falls back to 10000 bits, so clearing the input shows the won
		    	 // value of 10000 bits rather than zero.
		    	 double editBits = 10000;
		    	 
		    	 if (!tmpEditBits.equals("")) {
		    		 try {
		    			 editBits = Double.parseDouble(tmpEditBits);
		    		 } catch (NumberFormatException e) {
		    			 // Unparseable text such as "1.2.3" returns early and leaves the previous
		    			 // won figure on screen.
		    			 return;
		    		 }
		    	 }
		    	 
		    	 // Zero or negative amounts skip the update, so the last figure also stays.
		    	 if (editBits > 0) {
		    		 try {
		    			 // Bits are turned into coins and then priced. With btcToWon 50,000,000
		    			 // and 2500 bits, 50,000,000 × 2500 / 1,000,000 = 125,000, which the
		    			 // default locale's NumberFormat shows with grouping, e.g. "125,000".
		    			 long tmpWon = (long)(btcToWon * editBits / 1000000.0);
			    		 
			    		 tvDispWon.setText(NumberFormat.getInstance().format(tmpWon));	
		    		 }catch (Exception e) {
		    			 tvDispWon.setText("0");	 
		    		 }
		    	 }
		     }
		});
		
		//Display wallet balance in bits
		tvPoint = (TextView) view.findViewById(R.id.myPoint);

		ologicRoomWallet = new LogicIRoomWallet(mContext);
		ologicRoomWallet.setCoin(mCoin);
		ologicRoomWallet.setBitAccount(walletAccount);
		// Runs after each refresh started by startThread, and reads the rate, balances and
		// transaction items back from the logic object.
		ologicRoomWallet.setOnResultListener(new BaseLogic.OnResultListener() {
			@Override
			public void onSuccessMessage(int method, String id) {
				if (ologicRoomWallet.getBtcToWon() != null) {
					btcToWon = Utils.ATOL(ologicRoomWallet.getBtcToWon());
				}
				
				String walletaddress = "" + ologicRoomWallet.getNewAddress();
				double mybits=0;
    			try{
    				// Converts the coin balance to bits, so "0.0025" becomes 2500.00.
    				mybits = Double.valueOf(ologicRoomWallet.getBitbalance()) * 1000000.00f;
    				tvPoint.setText(String.format("%.2f",mybits)); // bitcoin to bits
    			}catch( Exception e){
    				// A null or non-numeric balance throws, and a fixed failure text is shown in
    				// place of the figure.
    				tvPoint.setText("읽어오지못함");
    			}
    			
    			TextView tvwon; 
    			tvwon = (TextView)view.findViewById(R.id.myWon);
    			// The won text is replaced only when its string form is non-empty; otherwise the
    			// layout's text stays.
    			if (!(ologicRoomWallet.getWonBalance() + "").equals("")) {
    				tvwon.setText(ologicRoomWallet.getWonBalance());
    			}
    			
    			// Clearing and refilling, rather than reassigning, keeps oItem the same object the
    			// adapters were given.
    			oItem.clear();
    			oItem.addAll(ologicRoomWallet.items);
    			addListView();
			}

			@Override
			public void onErrorMessage(int cmd, String errorMsg) {
				tvPoint.setText("읽어오지못함");
			}
		});
		
		// A tap on the balance starts a manual refresh through the same thread and callback.
		tvPoint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ologicRoomWallet.startThread();			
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
    			// Passes the coin so the sending screen works with the same currency as this
    			// wallet.
    			intent.putExtra("coin", mCoin);
    			view.getContext().startActivity(intent);
		    }
		});
		
		Button btnfund = (Button) view.findViewById(R.id.btn_fund_btc);
	    btnfund.setOnClickListener(new View.OnClickListener(){
		    public void onClick(View v) {
		    	Intent intentActionView = new Intent(mContext, ActivityWaitingPayment.class);
		    	
		    	// Entered bits are scaled by 0.000001 to coins, and empty or unparseable text
		    	// gives 0. For 2500 bits the float factor gives about 0.0025, which Locale.US "%f"
		    	// writes as "0.002500", so the URI becomes bitcoin:<address>?amount=0.002500 with
		    	// a dot decimal point on every device locale.
		    	String strBits = edittextBitcoin.getText().toString();
		    	double editBits = 0;
		    	if (!strBits.equals("")) {
		    		try {
		    			editBits = Double.parseDouble(strBits);
		    		} catch (NumberFormatException e) {
		    			editBits = 0;
		    		}
		    		editBits = editBits * 0.000001f;
		    	}
		    	String newaddressUrl = "bitcoin:" + ologicRoomWallet.getNewAddress() + "?amount="
		    			+ String.format(Locale.US, "%f", editBits);
		    	intentActionView.putExtra("bitaddress",ologicRoomWallet.getNewAddress());
		    	intentActionView.putExtra("biturl",newaddressUrl);
		    	
		    	// Started through the fragment with request code 0.
		    	startActivityForResult(intentActionView, 0);
		    	
		        ((Activity) v.getContext()).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		    }
		});
	    
	    lv = (ListView) view.findViewById(R.id.listView1); 
		//drawing divider at the item list.
        ColorDrawable listDivider = new ColorDrawable(getResources().getColor(R.color.friends_list_liner));
        // A one-pixel divider in the friends-list colour separates the transaction rows.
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
     * Builds a fresh AdapterTrx over the shared oItem on every call and hides the list when it has
     * no rows. The item and long-click listeners set in the non-empty case do nothing, and the
     * long-click one returns false so the event is not consumed.
     */
    private void addListView() {
    	mCustomAdapter = new AdapterTrx(mContext, R.layout.item_list_transaction, oItem, mCoin);
        lv.setAdapter(mCustomAdapter);
        mCustomAdapter.notifyDataSetChanged();

    	if (mCustomAdapter.getCount() == 0) {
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
	 * Requests a QR code bitmap for the given text; the result arrives at the handler.
	 *
	 * @param data text to encode
	 */
	private void generateQRCode(String data)
	{
		// Packs the text and the QR format into a ZXing encode intent, and QRCodeEncoder reads
		// these settings from it.
		Intent intent = new Intent("com.google.zxing.client.android.ENCODE");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
		intent.putExtra("ENCODE_DATA", data);
		String targetContentsType = "ENCODE_FORMAT";
		intent.putExtra(targetContentsType, BarcodeFormat.QR_CODE.toString());

		qrCodeEncoder = new QRCodeEncoder(mActivity, intent);

		// Passes the handler, so the finished bitmap or a failure comes back as a message instead
		// of a return value.
		qrCodeEncoder.requestBarcode(handler, 300);
	}

	final private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Message codes are resource ids: success carries the Bitmap in msg.obj for the image
			// view, and failure shows a toast and drops the encoder reference.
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
		// Refreshes on every resume, so coming back from the send or payment screens reloads the
		// balance and the list.
		ologicRoomWallet.startThread();	
	    
		super.onResume();
	}
}
