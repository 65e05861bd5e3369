/*
 * Shows a payment page for buying coins inside a WebView. The URL comes from the "pay_url" intent
 * extra. A progress bar is shown while each page loads and hidden when it finishes. The Back key
 * first steps back through the page history and only then is left to the activity.
 */
package kr.caldato.wallet.ui.wallet;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.talvodor.wallet.R;

import kr.caldato.wallet.ui.BaseMainActivity;

/**
 * 비트코인 구매 팝업
 */
public class ActivityBuyingCoins extends BaseMainActivity {

	protected static final String TAG = "ActivityBuyingCoins";
	private Context mContext;
	private Activity mActivity;
	private WebView webview;
	private ProgressBar loadingProgress = null;
	
	
	public ActivityBuyingCoins() {
		super(2, R.layout.activity_buying_coins);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		setTitleName(this.getResources().getString(R.string.title_buy_bitcoin));
		// Keeps this default when the intent has no extras or no "pay_url" key.
		String pay_url="";

		Bundle extras = getIntent().getExtras();
		if (extras != null) {	
			if(extras.getString("pay_url")!=null){
				pay_url = extras.getString("pay_url");
			}
		}
		

		loadingProgress = (ProgressBar) findViewById(R.id.progressBar1);
		// Stays hidden until onPageStarted shows it.
		loadingProgress.setVisibility(View.GONE);

		// 웹뷰 연결
		webview = (WebView) findViewById(R.id.webView);
		webview.loadUrl(pay_url);	
		webview.setWebViewClient(new chatWebviewClient());
		webview.setVerticalScrollbarOverlay(true);

		// 웹뷰 옵션
		WebSettings set = webview.getSettings();
		set.setJavaScriptEnabled(true);	//javascript 이용

		//버튼 설정
		webview.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key-down events are handled. Back is consumed only while the WebView has
				// history to return to; otherwise false is returned and the activity handles Back.
				if(event.getAction() == KeyEvent.ACTION_DOWN){
					WebView webView = (WebView) v;
					switch(keyCode){
					case KeyEvent.KEYCODE_BACK:
						if(webView.canGoBack()){
							webView.goBack();
							return true;
						}
						break;
					}
				}
				return false;
			}
		});
		
		
	}


	private class chatWebviewClient extends WebViewClient{
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// WebViewClient's ERROR_ constants are all negative, so any load failure reported here
			// hides the web view.
			if(errorCode < 0){
				webview.setVisibility(View.GONE);
			}

			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageFinished(WebView webview, String url) {
			// Pairs with onPageStarted: each started load shows the bar and each finished load
			// hides it.
			loadingProgress.setVisibility(View.GONE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			loadingProgress.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i(TAG, "url:" + url);
			// Returning the default lets the WebView load every URL itself; the URL is only logged
			// here.
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
