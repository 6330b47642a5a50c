/*
 * Runs as a JUnit test under Robolectric with native graphics and a fixed 360x640dp xhdpi screen.
 * It prints the server address and login, then builds each activity that the previous one started
 * until one starts nothing. Once no dialog is showing, it prints every visible text or hint of
 * that final screen and saves the drawn window as a PNG.
 */
package com.elralix.android.client.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The start command: opens LaunchActivity on the stand-in server, prints the screen, saves target/screenshot.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartProgram extends AppTestBase {

	@Test
	public void start() throws Exception {
		System.out.println("Stand-in server: " + server.url() + " (user " + USER + " / " + PASSWORD + ")");
		Activity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		// Each started intent's component class is built and set up in turn; the loop ends with
		// the first activity that starts nothing, and that one is what gets printed and drawn.
		for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; )
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		// Passes once no dialog was ever shown or the latest one is closed, so a loading dialog is
		// never what ends up in the output.
		waitFor("screen", () -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog == null || !dialog.isShowing();
		});
		View decor = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<>();
		collect(decor, texts);
		System.out.println(activity.getClass().getSimpleName() + " shows:\n  " + String.join("\n  ", texts));

		// The bitmap takes the decor view's laid-out size; Bitmap.createBitmap throws if either
		// side is zero, so the screen must be laid out by this point.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/screenshot.png");
		// Creates the target directory if it does not exist yet, so the first run can write the
		// file.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
		assertTrue(texts.size() > 0 && png.length() > 0);
	}

	/**
	 * Walks the view tree depth first. isShown is false when the view or any ancestor is not
	 * visible, so a hidden branch is skipped whole. An empty TextView, including an EditText,
	 * contributes its hint in brackets instead of its text.
	 */
	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			if (text.length() > 0) texts.add(text.getText().toString());
			else if (text.getHint() != null) texts.add("[" + text.getHint() + "]");
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
	}
}
