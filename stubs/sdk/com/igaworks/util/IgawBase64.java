// Stand-in for the IGAWorks SDK's IgawBase64: Base64 of a string's UTF-8 bytes.
package com.igaworks.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class IgawBase64 {
	public static String encodeString(String value) {
		return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}
