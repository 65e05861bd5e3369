package kr.caldato.wallet.common;

/**
 * Nick search as you type. A query letter that is a Korean initial consonant (ㄱ..ㅎ) matches any
 * syllable that starts with it, so "ㄱㅊ" finds "김철수"; other letters match themselves, Latin
 * letters in either case.
 */
public class SoundSearcher {

	private static final char HANGUL_BEGIN = 0xAC00;
	private static final char HANGUL_END = 0xD7A3;
	/** Syllables per initial consonant: 21 vowels x 28 finals. */
	private static final int PER_INITIAL = 21 * 28;
	private static final char[] INITIALS = { 'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ', 'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ' };

	private static boolean isInitial(char c) {
		for (char i : INITIALS) {
			if (i == c) return true;
		}
		return false;
	}

	private static boolean matchChar(char value, char query) {
		if (isInitial(query) && value >= HANGUL_BEGIN && value <= HANGUL_END) {
			return INITIALS[(value - HANGUL_BEGIN) / PER_INITIAL] == query;
		}
		return Character.toLowerCase(value) == Character.toLowerCase(query);
	}

	/**
	 * True when the query occurs somewhere in value, letter by letter as above. An empty query
	 * matches; null never does.
	 */
	public static boolean matchString(String value, String query) {
		if (value == null || query == null) return false;
		int last = value.length() - query.length();
		for (int i = 0; i <= last; i++) {
			int j = 0;
			while (j < query.length() && matchChar(value.charAt(i + j), query.charAt(j))) {
				j++;
			}
			if (j == query.length()) return true;
		}
		return false;
	}
}
