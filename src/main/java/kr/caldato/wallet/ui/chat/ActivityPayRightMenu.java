/*
 * Hosts the payment menu fragment for one wallet account and turns its button callbacks into
 * screen changes. The walletAccount extra from the launching intent goes to FragmentPayRightMenu
 * and is also passed to the transaction and payment screens. The transaction screen additionally
 * receives the coin name licoin.
 */
package kr.caldato.wallet.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talvodor.wallet.R;

import kr.caldato.wallet.ui.BaseFragmentActivity;
import kr.caldato.wallet.ui.wallet.ActivityPaymentFiet;
import kr.caldato.wallet.ui.wallet.ActivityTransactions;

/**
 * 결제 메뉴 화면 UI Class
 * 거래 내역, 결제 화면 이동 등의 인터페이스 Layer
 */
public class ActivityPayRightMenu extends BaseFragmentActivity implements FragmentPayRightMenu.OnRightMenuButtonListener {
	private static final String TAG = "ActivityPayRightMenu";

    private Context mContext;
    private String walletAccount;

	public ActivityPayRightMenu() {
	    super(2, R.layout.fragment_container);
	}
	
    /**
     * 실행시 처음 생성되는 View 정의
     * @param savedInstanceState	직전 저장된 Activity 상태값
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
        super.setTitleName(this.getResources().getString(R.string.title_bitcoin_payment));

        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras; walletAccount is read once here and reused by
        // every later button.
        walletAccount = bundle.getString("walletAccount");

        // Replace keeps a single menu fragment in the container, built with this wallet account.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, FragmentPayRightMenu.newInstance(walletAccount)).commit();
	}
    
    /**
     * Activity 재시작시 실행되는 View 업데이트 함수
     */
    @Override
    protected void onResume() {
    	super.onResume();
    }

    /**
     * Activity 정지 시 실행되는 함수
     */
    @Override
    protected void onPause() {        
    	super.onPause();
    }

    @Override
    public void onStatusTitle() {

    }

    @Override
    public void onClickBtnWithdraw() {

    }

    @Override
    public void onClickBtnFund() {

    }

    @Override
    public void onClickBtnTransactions() {
        // Starts the transaction list without finishing this menu, so going back returns here.
        Intent intent = new Intent(mContext, ActivityTransactions.class);
        intent.putExtra("walletAccount", walletAccount);
        intent.putExtra("coin", "licoin");
        startActivity(intent);
    }

    @Override
    public void onClickBtnPay() {
        Intent intent = new Intent(mContext, ActivityPaymentFiet.class);
        intent.putExtra("walletAccount", walletAccount);
        startActivity(intent);
    }

    @Override
    public void onClickBtnExit() {

    }

    @Override
    public void onClickBtnSpam() {

    }

    @Override
    public void onClickBtnDelete() {

    }
}
