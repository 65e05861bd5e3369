// Stand-in for the wallet's customised ZXing Android CaptureActivity. The camera is a device and is
// not rebuilt: in place of a scan it reads the payment text from the clipboard, either a payment URI
// such as "licoin:<address>?amount=<n>&label=..&message=..&memo=.." / "bitcoin:..." or a bare
// address, and finishes with result code 0 (RESULT_CANCELED, which the callers handle) and the
// extras address, amount, label, message and memo that the text holds. With nothing on the
// clipboard it finishes with no data.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class CaptureActivity extends Activity {
	private static final String[] KEYS = { "amount", "label", "message", "memo" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = null;
		ClipData clip = ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).getPrimaryClip();
		if (clip != null && clip.getItemCount() > 0) {
			CharSequence text = clip.getItemAt(0).coerceToText(this);
			if (text != null && text.toString().trim().length() > 0)
				result = parse(text.toString().trim());
		}
		setResult(0, result);
		finish();
	}

	private static Intent parse(String text) {
		int colon = text.indexOf(':');
		if (colon > 0 && text.substring(0, colon).matches("[A-Za-z]+"))
			text = text.substring(colon + 1);
		int query = text.indexOf('?');
		Intent data = new Intent();
		String address = query < 0 ? text : text.substring(0, query);
		if (address.length() > 0)
			data.putExtra("address", address);
		if (query >= 0) {
			for (String pair : text.substring(query + 1).split("&")) {
				int eq = pair.indexOf('=');
				if (eq <= 0)
					continue;
				String key = pair.substring(0, eq);
				for (String known : KEYS)
					if (known.equals(key))
						data.putExtra(key, Uri.decode(pair.substring(eq + 1)));
			}
		}
		return data;
	}
}
