/*
 * Launches QuestionActivity as the launcher does, draws its whole window into a bitmap, writes it
 * as a PNG and prints the title and first question. It asserts nothing, so it fails only if the
 * launch, the drawing or the file write throws.
 */
package grc.onemarkQuiz;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its launcher would, under Robolectric, and saves a
 * screenshot to target/screenshot.png. Not part of the test run:
 * mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = Intent.makeMainActivity(new ComponentName("grc.onemarkQuiz", "grc.onemarkQuiz.QuestionActivity"));
		QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class, launch).setup().visible().get();

		View window = activity.getWindow().getDecorView();
		// NATIVE graphics mode, set on the class, makes the draw produce real pixels; the bitmap
		// takes the decor view's laid-out size.
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		// The path is relative to the working directory, and the PNG encoder ignores the quality
		// value 100.
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Title: " + activity.getTitle());
		System.out.println("Question: " + ((EditText) activity.findViewById(R.id.question)).getText());
		System.out.println("Screenshot: target/screenshot.png");
	}
}
