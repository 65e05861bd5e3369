package kr.caldato.wallet.ui.logic;

import android.content.Context;

/**
 * The payment gateway (billing) call. The app never starts a payment request, so there is no
 * pay page address and the listener is never called.
 */
public class LogicIPayApp extends BaseLogic {

	private OnResultListener callback;
	private String payUrl;

	public LogicIPayApp(Context context) {
		super(context);
	}

	public String getPayUrl() {
		return payUrl;
	}

	public void setOnResultListener(OnResultListener onResultListener) {
		callback = onResultListener;
	}
}
