package grc.onemarkQuiz;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Reads an activity's touches and tells its listener of horizontal swipes
 * and double taps.
 */
public class SimpleGestureFilter extends GestureDetector.SimpleOnGestureListener {

	// direction codes given to onSwipe
	public static final int SWIPE_LEFT = 3;
	public static final int SWIPE_RIGHT = 4;

	private final GestureDetector detector;
	private final SimpleGestureListener listener;

	public SimpleGestureFilter(Activity activity, SimpleGestureListener listener) {
		// The detector calls back into this filter, but it only sees touches the activity forwards
		// through onTouchEvent.
		this.detector = new GestureDetector(activity, this);
		this.listener = listener;
	}

	public void onTouchEvent(MotionEvent me) {
		detector.onTouchEvent(me);
	}

	@Override
	public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
		// The detector can pass a fling without its down event, leaving no start point to measure
		// from.
		if (start == null)
			return false;
		float dx = end.getX() - start.getX();
		// mostly vertical flings are no swipes
		if (Math.abs(dx) <= Math.abs(end.getY() - start.getY()))
			return false;
		// A negative dx means the finger moved left.
		listener.onSwipe(dx < 0 ? SWIPE_LEFT : SWIPE_RIGHT);
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent me) {
		listener.onDoubleTap();
		return true;
	}

	public interface SimpleGestureListener {
		void onSwipe(int direction);

		void onDoubleTap();
	}
}
