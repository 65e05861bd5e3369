/*
 * Hosts the wallet banks list in a single fragment container and refreshes it when a message alarm
 * arrives. onCreate titles the screen, places a FragmentWalletBanks in the container with a fade,
 * and creates the receiver. onResume and onPause register and unregister that receiver, so
 * broadcasts are handled only while the screen is in the foreground.
 */
package kr.caldato.wallet.ui.wallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.talvodor.wallet.R;

import kr.caldato.wallet.ui.BaseFragmentActivity;

public class ActivityWalletBanks extends BaseFragmentActivity {
	private static final String TAG = "ActivityWalletBanks";
	private Context mContext;	
	private AlarmsFriendsListener listener = null;
	private Boolean newListenerIsRegistered = false;
	
	public ActivityWalletBanks() {
		super(3, R.layout.fragment_container);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		mContext = this;
				
		Resources rs = getResources();
		setTitleName(rs.getString(R.string.charge_from_coupon));
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();		
		ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
			
		Fragment ft_main = FragmentWalletBanks.newInstance();
		// If newInstance returns null, the transaction is still committed without a fragment and
		// the container stays empty.
		if (ft_main != null)
			ft.replace(R.id.fragment_container, ft_main);
		
		ft.commit();
		
		listener = new AlarmsFriendsListener();		
	}
	
	@Override
	protected void onResume() {
		if (!newListenerIsRegistered) {
			registerReceiver(listener, new IntentFilter("kr.caldato.wallet.MSGALARM"));
			newListenerIsRegistered = true;
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// Unregister failures are caught and logged, so onPause always reaches super.onPause.
		try {
			if (newListenerIsRegistered) {
				unregisterReceiver(listener);
				newListenerIsRegistered = false;
			}
		} catch (Exception e) { Log.e(TAG, "onPause e :" +e.getMessage());}
		
		super.onPause();
	}

	
	protected class AlarmsFriendsListener extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("kr.caldato.wallet.MSGALARM")) {				
				Bundle extras = intent.getExtras();
				if (extras != null) {					
					// The cast assumes the container still holds the FragmentWalletBanks placed in
					// onCreate, and a null lookup is skipped. Only broadcasts that carry extras
					// trigger addListView.
					FragmentWalletBanks fragmentRoom = (FragmentWalletBanks)getSupportFragmentManager().findFragmentById(R.id.fragment_container);
					if (fragmentRoom != null) {					
						fragmentRoom.addListView();
					}				
				}
			}	
		}
	}
	
}
