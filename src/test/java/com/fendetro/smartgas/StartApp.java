/*
 * Launches MainActivity and waits until the first banner page shows a drawable that was not
 * created from default_banner. It then prints the visible text and image sizes of the window. If a
 * dialog is showing afterwards, its window is printed too.
 */
package com.fendetro.smartgas;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendetro.smartgas.main.MainActivity;

import org.junit.Test;

/**
 * The README's start: the server stand-in is up (AppTestCase), MainActivity is launched in Robolectric
 * as the launcher would, and what its screen shows is printed. Not part of the test run.
 */
public class StartApp extends AppTestCase {

	@Test
	public void start() {
		MainActivity main = launch(MainActivity.class);
		ViewGroup pager = (ViewGroup) main.findViewById(R.id.bannerViewPager);
		// waitUntil allows up to 15 seconds. The resource id check tells a loaded banner apart
		// from the placeholder shown before it.
		waitUntil("banner images", () -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null
				&& org.robolectric.Shadows.shadowOf(((ImageView) pager.getChildAt(0)).getDrawable()).getCreatedFromResId() != R.drawable.default_banner);
		StringBuilder screen = new StringBuilder("\n===== " + main.getTitle() + " : what the screen shows =====\n");
		print(main.getWindow().getDecorView(), screen, "");
		if (latestDialog() != null && latestDialog().isShowing()) {
			screen.append("===== dialog =====\n");
			print(latestDialog().getWindow().getDecorView(), screen, "");
		}
		System.out.println(screen);
	}

	private static void print(View view, StringBuilder out, String indent) {
		// A hidden view is skipped along with all its children, so only what a user could see is
		// printed.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(indent).append(view.getClass().getSimpleName()).append(": ").append(((TextView) view).getText()).append('\n');
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			out.append(indent).append("image ").append(((ImageView) view).getDrawable().getIntrinsicWidth()).append('x')
					.append(((ImageView) view).getDrawable().getIntrinsicHeight()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Each level adds two spaces, so the indent shows the depth in the view tree.
				print(((ViewGroup) view).getChildAt(i), out, indent + "  ");
			}
		}
	}
}
