// Stand-in for the KakaoTalk link SDK's KakaoLink. The message goes out as a plain ACTION_SEND
// Intent with its text, started on the caller's context; any app that shares text can take it.
package com.kakao.kakaolink;

import android.content.Context;
import android.content.Intent;

public class KakaoLink {
	public static KakaoLink getKakaoLink(Context context) {
		return new KakaoLink();
	}

	public KakaoTalkLinkMessageBuilder createKakaoTalkLinkMessageBuilder() {
		return new KakaoTalkLinkMessageBuilder();
	}

	public void sendMessage(String linkContents, Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, linkContents);
		context.startActivity(intent);
	}
}
