package app.map;

import android.app.AlertDialog;
import android.content.Context;

import java.util.EnumMap;
import java.util.Map;

/**
 * A message dialog with up to three buttons. Builder a_2: a(title), b(content), b(cancelable);
 * d, e, f set the positive, neutral and negative button texts, a, c, b their callbacks; b() builds
 * and c() builds and shows. A pressed button also dismisses the dialog.
 */
public class dn extends AlertDialog {

	dn(Context context) {
		super(context);
	}

	public interface j {
		void a(dn dialog, dj which);
	}

	public static class a_2 {
		private final Context context;
		private CharSequence title;
		private CharSequence content;
		private boolean cancelable = true;
		private final Map<dj, CharSequence> texts = new EnumMap<>(dj.class);
		private final Map<dj, j> callbacks = new EnumMap<>(dj.class);

		public a_2(Context context) {
			this.context = context;
		}

		public a_2 a(CharSequence title) {
			this.title = title;
			return this;
		}

		public a_2 b(CharSequence content) {
			this.content = content;
			return this;
		}

		public a_2 b(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public a_2 d(int text) {
			texts.put(dj.POSITIVE, context.getText(text));
			return this;
		}

		public a_2 e(int text) {
			texts.put(dj.NEUTRAL, context.getText(text));
			return this;
		}

		public a_2 f(int text) {
			texts.put(dj.NEGATIVE, context.getText(text));
			return this;
		}

		public a_2 a(j callback) {
			callbacks.put(dj.POSITIVE, callback);
			return this;
		}

		public a_2 c(j callback) {
			callbacks.put(dj.NEUTRAL, callback);
			return this;
		}

		public a_2 b(j callback) {
			callbacks.put(dj.NEGATIVE, callback);
			return this;
		}

		public dn b() {
			final dn dialog = new dn(context);
			dialog.setTitle(title);
			dialog.setMessage(content);
			dialog.setCancelable(cancelable);
			for (final Map.Entry<dj, CharSequence> text : texts.entrySet()) {
				final j callback = callbacks.get(text.getKey());
				dialog.setButton(text.getKey().button, text.getValue(),
						callback == null ? null : (d, which) -> callback.a(dialog, text.getKey()));
			}
			return dialog;
		}

		public dn c() {
			dn dialog = b();
			dialog.show();
			return dialog;
		}
	}
}
