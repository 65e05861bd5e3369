/*
 * Base for FragmentActivity screens that share a window header. Subclasses pass a header type and
 * a content layout to the constructor. onCreate installs the custom title for any type other than
 * TITLE_NONE and wires a back button for the close types, and the title helpers then change that
 * header. onResume warns when the device is offline and, unless a subclass turned it off with
 * setConnectSocketIOServer, resumes chatting on ChatService.tcpLogic when it exists.
 */
package kr.caldato.wallet.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvodor.wallet.R;

import kr.caldato.wallet.common.OrientationUtils;
import kr.caldato.wallet.net.http.ServerUtils;
import kr.caldato.wallet.net.socket.io.ChatService;
import kr.caldato.wallet.receiver.DataActionSender;

public class BaseFragmentActivity extends FragmentActivity {
	protected static final int TITLE_NONE = 0;
	protected static final int TITLE_NO_MENU = 1;
	protected static final int TITLE_LEFT_CLOSE_MENU = 2;
	protected static final int TITLE_LEFT_CLOSE_RIGHT_MENU = 3;
	protected static final int TITLE_LEFTRIGHT_MENU = 4;
	
	/**
	 * Indexed by headerType, so the entries must stay in TITLE_* order 0 to 4. For example,
	 * TITLE_LEFT_CLOSE_MENU (2) uses custom_title_menu, while TITLE_NONE and TITLE_NO_MENU both
	 * map to custom_title_main.
	 */
	protected final int headerResource[] = { 
			R.layout.custom_title_main,
			R.layout.custom_title_main, 
			R.layout.custom_title_menu, 
			R.layout.custom_title_menu,
			R.layout.custom_title_menu };

	private int headerType = TITLE_NONE;
	/**
	 * onCreate applies this only when headerType is not TITLE_NONE. Otherwise the subclass sets
	 * its own content view.
	 */
	private int layoutMain = R.layout.blank;
	
	private Context baseContext;
	private boolean permitConnect = true;
	
	private DataActionSender oDataActions;
	
	protected BaseFragmentActivity(int header_type, int layer_main) {
		headerType = header_type;
		layoutMain = layer_main;
	}
	
	/**
	 * Read at each onResume, so calling it in onCreate keeps a screen from starting chat.
	 */
	protected void setConnectSocketIOServer(boolean permitConnect) {
		this.permitConnect = permitConnect;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		baseContext = this;

		oDataActions = new DataActionSender(baseContext);

		if (headerType != TITLE_NONE) {
			// The custom title feature must be requested before setContentView. setFeatureInt
			// comes after it and swaps in the header layout.
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			setContentView(layoutMain);
			
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, headerResource[headerType]);
		} 
		
		// Close-type headers get the back icon on leftmenu, which finishes the screen. This needs
		// a header layout that holds that id.
		if(headerType == TITLE_LEFT_CLOSE_MENU || headerType == TITLE_LEFT_CLOSE_RIGHT_MENU) {
			ImageView leftmenu = (ImageView) findViewById(R.id.leftmenu);
			leftmenu.setImageResource(R.drawable.selector_title_ic_back);
			leftmenu.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}
		
		OrientationUtils.lockOrientationPortrait(this);

	}
	
	/**
	 * These helpers find header views by id, so they only work after onCreate has installed a
	 * header that contains them.
	 */
	protected void setTitleName(String title) {
		TextView titleBar = (TextView) findViewById(R.id.header_title);
		titleBar.setText(title);
	}
	
	protected void setTitleLeftImage(int resource) {
		TextView headertitle = (TextView) findViewById(R.id.header_title);
		Drawable header_img = getBaseContext().getResources().getDrawable(resource);
		headertitle.setCompoundDrawablesWithIntrinsicBounds(header_img, null, null, null);
	}
	
	protected void setTitleLeftButton(int resource, android.view.View.OnClickListener onclick) {
		ImageView leftbtn = (ImageView) findViewById(R.id.leftmenu);
		leftbtn.setImageResource(resource);
		leftbtn.setOnClickListener(onclick);
	}
	
	protected void setTitleRightButton(int resource, android.view.View.OnClickListener onclick) {
		ImageButton rightbtn = (ImageButton) findViewById(R.id.rightmenu);
		rightbtn.setImageResource(resource);
		rightbtn.setOnClickListener(onclick);
	}
	
	/**
	 * 오른쪽 버튼의 visibility control.
	 * 
	 * @param visibility	
	 */
	public void setTitleRightButtonVisibility(int visibility) {
		ImageButton rightbtn = (ImageButton) findViewById(R.id.rightmenu);
		rightbtn.setVisibility(visibility);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (!ServerUtils.isOnline(baseContext)) {
			Toast.makeText(baseContext, R.string.text_for_check_internet_status, Toast.LENGTH_LONG).show();
        }
		
		// Skipped when chat was turned off for this screen or when no chat logic has been created
		// yet.
		if(permitConnect && ChatService.tcpLogic != null)  {
			ChatService.tcpLogic.startChatting();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
