package kr.caldato.wallet.ui.logic;

import android.content.Context;

import kr.caldato.wallet.common.DefinedURL;

/**
 * Loads the member's CP balance; the same call as the EP balance on its own address.
 */
public class LogicIBalanceCP extends LogicIBalanceEP {

	public LogicIBalanceCP(Context context) {
		super(context, DefinedURL.WALLET_CP_BALANCE_URL);
	}
}
