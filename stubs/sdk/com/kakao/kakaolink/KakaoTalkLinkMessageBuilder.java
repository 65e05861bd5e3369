// Stand-in for the KakaoTalk link SDK's message builder: the message is the added texts, one a
// line.
package com.kakao.kakaolink;

public class KakaoTalkLinkMessageBuilder {
	private final StringBuilder text = new StringBuilder();

	public KakaoTalkLinkMessageBuilder addText(String line) {
		if (text.length() > 0)
			text.append('\n');
		text.append(line);
		return this;
	}

	public String build() {
		return text.toString();
	}
}
