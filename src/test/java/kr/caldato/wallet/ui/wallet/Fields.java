package kr.caldato.wallet.ui.wallet;

import java.lang.reflect.Field;

/** Reads a screen's private field, e.g. its wallet logic, to know when its balance has arrived,
 * or a view's key listener, which a WebView under Robolectric does not dispatch to. */
final class Fields {
	private Fields() {
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				// declared higher up
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}
}
