package kr.caldato.wallet.ui.logic;

import android.content.Context;

import kr.caldato.wallet.common.DefinedURL;

/**
 * Loads the payments received by an account (a chat room's wallet); the same list as the rewards.
 */
public class LogicIPayments extends LogicIRewards {

	public LogicIPayments(Context context) {
		super(context, DefinedURL.PAYMENT_LIST_URL);
	}
}
