package com.obdera.med.exam.bank.box.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

public class ViewUtils {

	/**
	 * Converts the Passed DIP values to pixels based on the physical DPI of the
	 * screen.
	 * 
	 * @param c
	 *            Context for getting the windows system service.
	 * @param dip
	 *            Dip size to be converted to corresponding pixels.
	 */
	@SuppressWarnings("deprecation")
	public static float dipToPx(Context c, float dip) {
		Display d = ((WindowManager) c.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		d.getMetrics(dm);
		// DIP is defined against a 160 dpi baseline, so 10dip on a 320 dpi screen gives 20px; the
		// result is left unrounded.
		return (dip * dm.densityDpi) / 160;
	}

	/**
	 * Removes the passed view from its parent and does nothing if it doesn't
	 * has a parent.
	 * 
	 * @param view
	 *            view to be removed from its parent.
	 */
	public static void removeFromParent(View view) {
		if (view != null) {
			ViewParent parent = view.getParent();
			// Parents that are not ViewGroups, such as the view root, cannot remove children and
			// are skipped.
			if (parent != null && (parent instanceof ViewGroup)) {
				((ViewGroup) parent).removeView(view);
			}
		}
	}

	/**
	 * Requests layout on the passed views ancestors.
	 * 
	 * @param firstParent
	 *            First parent of the view from which ancestors tree should be
	 *            followed.
	 * @param allAncestors
	 *            Boolean which tells to traverse the full tree or the first
	 *            ancestor in the ancestors tree to have the layout requests on.
	 */
	public static void requestLayoutAncestors(View firstParent,
			boolean allAncestors) {
		ViewParent parent = firstParent.getParent();

		// Stops at the first ancestor that is not a View, which is the view root at the top of the
		// hierarchy.
		while (parent != null && parent instanceof View) {
			if (!parent.isLayoutRequested()) {

				parent.requestLayout();

				// With allAncestors false, the loop ends after the first ancestor that actually
				// needed a request; ancestors already pending are passed over without counting.
				if (!allAncestors) {
					break;
				}
			}

			parent = parent.getParent();
		}
	}

	/**
	 * This method tells if the touch is inside the bound of the passed view.
	 * 
	 * @param event
	 *            Touch event which should be checked inside the bounds or not.
	 * @param view
	 *            View on which touch should be checked.
	 * @return true if inside the bounds of view, else false.
	 */
	public static boolean isTouchInView(MotionEvent event, View view) {
		int[] coord = new int[2];
		view.getLocationOnScreen(coord);

		float x = event.getRawX();
		float y = event.getRawY();

		// Both bounds are inclusive, so a touch on the right or bottom edge pixel counts as
		// inside.
		return (x >= coord[0] && x <= coord[0] + view.getWidth()
				&& y >= coord[1] && y <= coord[1] + view.getHeight());
	}

	public static <T extends View> T findView(View parent, int id) {
		// Unchecked cast: a wrong T fails with ClassCastException at the caller's assignment, not
		// here.
		return (T) parent.findViewById(id);
	}
}
