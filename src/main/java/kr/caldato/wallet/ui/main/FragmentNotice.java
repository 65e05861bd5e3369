package kr.caldato.wallet.ui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvodor.wallet.R;

/**
 * 웹페이지 보기: shows the page at the given URL in a WebView. Links open in the same view.
 */
public class FragmentNotice extends Fragment {
	private static final String TAG = "FragmentNotice";
	private static final String ARG_URL = "url";

	private WebView webview;

	public static FragmentNotice newInstance(String url) {
		FragmentNotice fragment = new FragmentNotice();
		Bundle args = new Bundle();
		args.putString(ARG_URL, url);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_webview, container, false);

		webview = (WebView) view.findViewById(R.id.webView);
		webview.setWebViewClient(new WebViewClient());

		// 웹뷰 옵션
		WebSettings set = webview.getSettings();
		set.setJavaScriptEnabled(true);

		webview.loadUrl(getArguments().getString(ARG_URL));

		return view;
	}
}
