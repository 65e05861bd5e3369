package kr.caldato.wallet.ui.chat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.talvodor.wallet.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 이모티콘: shows the [em_*] tags that the emoticon panel inserts as their images.
 */
public class ChatEmoticon {
	private static final Pattern EMOTICON_TAG = Pattern.compile("\\[em_[a-z]+\\]");

	private static final String[] TAGS = { "[em_anger]", "[em_burn]", "[em_confused]", "[em_cool]", "[em_cry]",
			"[em_fire]", "[em_grimace]", "[em_love]", "[em_miao]", "[em_prettiness]", "[em_question]", "[em_shout]",
			"[em_slobber]", "[em_smile]", "[em_spook]", "[em_startle]", "[em_surprise]", "[em_sweat]", "[em_thirst]",
			"[em_vomit]" };

	private static final int[] DRAWABLES = { R.drawable.em_anger, R.drawable.em_burn, R.drawable.em_confused,
			R.drawable.em_cool, R.drawable.em_cry, R.drawable.em_fire, R.drawable.em_grimace, R.drawable.em_love,
			R.drawable.em_miao, R.drawable.em_prettiness, R.drawable.em_question, R.drawable.em_shout,
			R.drawable.em_slobber, R.drawable.em_smile, R.drawable.em_spook, R.drawable.em_startle,
			R.drawable.em_surprise, R.drawable.em_sweat, R.drawable.em_thirst, R.drawable.em_vomit };

	/**
	 * Covers each known tag in the text with an ImageSpan of its emoticon. The tag text stays, so
	 * the message is sent with its tags; a tag already covered is left as it is.
	 */
	public static void emotifySpannable(Context context, Spannable spannable) {
		Matcher matcher = EMOTICON_TAG.matcher(spannable.toString());
		while (matcher.find()) {
			int drawable = getDrawable(matcher.group());
			if (drawable == 0) {
				continue;
			}
			boolean covered = false;
			for (ImageSpan span : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class)) {
				if (spannable.getSpanStart(span) == matcher.start() && spannable.getSpanEnd(span) == matcher.end()) {
					covered = true;
				}
			}
			if (!covered) {
				spannable.setSpan(new ImageSpan(context, drawable), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	/**
	 * The message with its tags shown as emoticons, for a TextView.
	 */
	public static CharSequence getEmoticonText(Context context, String text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
		emotifySpannable(context, builder);
		return builder;
	}

	private static int getDrawable(String tag) {
		for (int i = 0; i < TAGS.length; i++) {
			if (TAGS[i].equals(tag)) {
				return DRAWABLES[i];
			}
		}
		return 0;
	}
}
