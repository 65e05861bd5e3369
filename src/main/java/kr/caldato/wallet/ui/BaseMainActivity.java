/*
 * Same header setup as BaseFragmentActivity, but for plain Activity screens and without the
 * offline warning, chat resume, or left-button and visibility helpers. The constructor fixes the
 * header type and content layout. onCreate installs the custom title when the type is not
 * TITLE_NONE, and the title helpers edit that header afterwards.
 */
package kr.caldato.wallet.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvodor.wallet.R;

import kr.caldato.wallet.common.OrientationUtils;

public class BaseMainActivity extends Activity {
	protected static final int TITLE_NONE = 0;
	protected static final int TITLE_NO_MENU = 1;
	protected static final int TITLE_LEFT_CLOSE_MENU = 2;
	protected static final int TITLE_LEFT_CLOSE_RIGHT_MENU = 3;
	protected static final int TITLE_LEFTRIGHT_MENU = 4;
	
	/**
	 * Indexed by headerType, so the order must match the TITLE_* values 0 to 4.
	 */
	protected final int headerResource[] = { 
			R.layout.custom_title_main,
			R.layout.custom_title_main, 
			R.layout.custom_title_menu, 
			R.layout.custom_title_menu,
			R.layout.custom_title_menu };

	private int headerType = TITLE_NONE;
	private int layoutMain = R.layout.blank;
	
	protected BaseMainActivity(int header_type, int layer_main) {
		headerType = header_type;
		layoutMain = layer_main;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (headerType != TITLE_NONE) {
			// requestWindowFeature has to come before setContentView. With TITLE_NONE neither
			// runs, so the subclass sets its own content, as ActivityMainIntro does.
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			setContentView(layoutMain);
			
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, headerResource[headerType]);
		} 
		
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
	 * Looks up header_title in the window, so it needs a header installed by onCreate.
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
	
	protected void setTitleRightButton(int resource, android.view.View.OnClickListener onclick) {
		ImageButton rightbtn = (ImageButton) findViewById(R.id.rightmenu);
		rightbtn.setImageResource(resource);
		rightbtn.setOnClickListener(onclick);
	}
}
