/*
 * Drives QuestionActivity under Robolectric along the paths a user takes: the Next, Prev and
 * finish buttons, touch swipes, the score dialog's three buttons, and the two options-menu items
 * that rebuild the question list. Each test starts from a fresh activity launched by start. It
 * reads state back through the title counter, the question text field, the radio group and the
 * static getQuesList. The checks rest on the rule that a question's name ends in the digit of its
 * correct choice. The dialog, menu and swipe helpers idle the main looper, so work a click posted
 * has run before the next assertion.
 */
package grc.onemarkQuiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Each job of QuestionActivity, as a user reaches it, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {

	/**
	 * Radio button ids in choice order, so index 0..3 matches the 0-based choice that correct
	 * returns.
	 */
	private static final int[] ANSWERS = { R.id.a0, R.id.a1, R.id.a2, R.id.a3 };

	private QuestionActivity activity;

	@Before
	public void start() {
		Intent launch = Intent.makeMainActivity(new ComponentName("grc.onemarkQuiz", "grc.onemarkQuiz.QuestionActivity"));
		// setup runs the create, start and resume steps and visible attaches the window, so the
		// views can take the clicks and touch events dispatched below.
		activity = Robolectric.buildActivity(QuestionActivity.class, launch).setup().visible().get();
	}

	@Test
	public void startShowsFirstOfThreeQuestionsAChapter() {
		List<String> list = QuestionActivity.getQuesList();
		// The default quiz holds 9 distinct names, three each from Algebra and General_Science.
		assertEquals(9, new HashSet<String>(list).size());
		assertEquals(3, count(list, "Algebra-"));
		assertEquals(3, count(list, "General_Science-"));
		assertEquals("OneMarkQuiz     1/9", activity.getTitle().toString());
		// The shown question is the name without its last character, the answer digit.
		assertEquals(list.get(0).substring(0, list.get(0).length() - 1), question());
		assertNotNull(((ImageView) activity.findViewById(R.id.quesImageView)).getDrawable());
		assertEquals("A", answer(0).getText().toString());
		assertEquals("D", answer(3).getText().toString());
		assertEquals(Color.WHITE, answer(0).getCurrentTextColor());
		assertFalse(activity.findViewById(R.id.Prev).isEnabled());
		assertTrue(activity.findViewById(R.id.Next).isEnabled());
	}

	@Test
	public void nextAndPrevMoveOneAndKeepTheChoice() {
		answer(1).setChecked(true);
		click(R.id.Next);
		assertEquals("OneMarkQuiz     2/9", activity.getTitle().toString());
		// -1 means no button is checked: a new question starts blank, while going back to question
		// 1 brings its choice back.
		assertEquals(-1, answers().getCheckedRadioButtonId());
		click(R.id.Prev);
		click(R.id.Prev);
		assertEquals("OneMarkQuiz     1/9", activity.getTitle().toString());
		assertTrue(answer(1).isChecked());

		// Nine presses from question 1 overshoot the end; the counter stops at 9/9 and Next is
		// disabled.
		for (int i = 0; i < 9; i++)
			click(R.id.Next);
		assertEquals("OneMarkQuiz     9/9", activity.getTitle().toString());
		assertFalse(activity.findViewById(R.id.Next).isEnabled());
		assertTrue(activity.findViewById(R.id.Prev).isEnabled());
	}

	@Test
	public void leftSwipeGoesOnRightSwipeBackVerticalNeither() {
		answer(2).setChecked(true);
		// The arguments are both x values, then both y values: x falls by 250 while y moves by 10,
		// a left swipe that advances to 2/9.
		swipe(300, 50, 200, 210);
		assertEquals("OneMarkQuiz     2/9", activity.getTitle().toString());
		// x is unchanged and y grows by 300, mostly vertical, so the page stays at 2/9.
		swipe(200, 200, 100, 400);
		assertEquals("OneMarkQuiz     2/9", activity.getTitle().toString());
		// x rises by 250, a right swipe back to 1/9, where choice 2 is still checked.
		swipe(50, 300, 200, 190);
		assertEquals("OneMarkQuiz     1/9", activity.getTitle().toString());
		assertTrue(answer(2).isChecked());
	}

	@Test
	public void finishCountsRightAnswersThenRetakesAfreshAndQuits() {
		answer(correct(0)).setChecked(true);
		click(R.id.Next);
		// Adding 1 mod 4 picks a choice other than the correct one, wrapping 3 to 0.
		answer((correct(1) + 1) % 4).setChecked(true);
		click(R.id.finish);
		AlertDialog score = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Score", shadowOf(score).getTitle().toString());
		// Only question 1 is right and the seven unanswered ones count as wrong, giving 1 out of
		// 9.
		assertEquals("1 out of 9", shadowOf(score).getMessage().toString());

		// The neutral button restarts the same list at question 1 with its choice cleared; the
		// negative one closes the activity.
		press(score, AlertDialog.BUTTON_NEUTRAL);
		assertEquals("OneMarkQuiz     1/9", activity.getTitle().toString());
		String first = QuestionActivity.getQuesList().get(0);
		assertEquals(first.substring(0, first.length() - 1), question());
		assertEquals(-1, answers().getCheckedRadioButtonId());

		click(R.id.finish);
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void reviewShowsWrongRedAndCorrectGreen() {
		answer(correct(0)).setChecked(true);
		click(R.id.Next);
		int wrong = (correct(1) + 1) % 4;
		answer(wrong).setChecked(true);
		click(R.id.finish);
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);

		// In review the full name is shown, answer digit included.
		assertEquals(QuestionActivity.getQuesList().get(0), question());
		// Green marks the correct choice and red the chosen wrong one; question 1 was answered
		// right and question 3 left blank, so neither shows red.
		assertColours(correct(0), -1);
		click(R.id.Next);
		assertColours(correct(1), wrong);
		click(R.id.Next);
		assertColours(correct(2), -1);
	}

	@Test
	public void numberOfQuestionsMenuTakesATenthFromEachChapter() {
		menu(1);
		ShadowAlertDialog choices = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("20", choices.getItems()[1].toString());
		// A choice and a move made before picking the count must not survive the rebuilt list.
		answer(0).setChecked(true);
		click(R.id.Next);
		choices.clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();

		List<String> list = QuestionActivity.getQuesList();
		assertEquals(2, count(list, "Algebra-"));
		assertEquals(2, count(list, "Geography-"));
		// Item 1 reads 20 and yields two per chapter, six questions in all.
		assertEquals("OneMarkQuiz     1/6", activity.getTitle().toString());
		assertEquals(-1, answers().getCheckedRadioButtonId());

		// Algebra has only 3 questions; the chapters after it still give 4 each
		menu(1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, count(QuestionActivity.getQuesList(), "Algebra-"));
		assertEquals(4, count(QuestionActivity.getQuesList(), "Geography-"));
	}

	@Test
	public void chaptersMenuLoadsEveryQuestionOfTheCheckedChapters() {
		menu(2);
		AlertDialog chapters = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("General Science", shadowOf(chapters).getItems()[1].toString());
		assertTrue(chapters.getListView().isItemChecked(0));
		shadowOf(chapters).clickOnItem(0);
		shadowOf(chapters).clickOnItem(2);
		// Toggling items 0 and 2 leaves General Science as the only chapter, and the list then
		// holds all four of its questions rather than three.
		press(chapters, AlertDialog.BUTTON_POSITIVE);

		List<String> list = QuestionActivity.getQuesList();
		assertEquals(4, count(list, "General_Science-"));
		assertEquals(4, list.size());
		assertEquals("OneMarkQuiz     1/4", activity.getTitle().toString());
	}

	@Test
	public void noChapterLeavesAnEmptyQuizThatScoresZero() {
		menu(2);
		AlertDialog chapters = ShadowAlertDialog.getLatestAlertDialog();
		for (int i = 0; i < 3; i++)
			shadowOf(chapters).clickOnItem(i);
		press(chapters, AlertDialog.BUTTON_POSITIVE);
		// With every chapter unchecked the list is empty; Next and finish must still work, and the
		// score reads 0 out of 0.
		assertEquals(0, QuestionActivity.getQuesList().size());

		click(R.id.Next);
		click(R.id.finish);
		assertEquals("0 out of 0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	private void assertColours(int correct, int wrong) {
		for (int i = 0; i < 4; i++) {
			// A wrong of -1 never matches an index, so that case expects no red.
			int colour = i == correct ? Color.GREEN : i == wrong ? Color.RED : Color.WHITE;
			assertEquals("answer " + i, colour, answer(i).getCurrentTextColor());
		}
	}

	// the correct choice, from the last digit of the question's file name
	private int correct(int index) {
		String name = QuestionActivity.getQuesList().get(index);
		// A digit '1'..'4' becomes 0..3; a name ending in 3 gives choice 2.
		return name.charAt(name.length() - 1) - '1';
	}

	private static int count(List<String> list, String prefix) {
		int n = 0;
		for (String name : list)
			if (name.startsWith(prefix))
				n++;
		return n;
	}

	private String question() {
		return ((EditText) activity.findViewById(R.id.question)).getText().toString();
	}

	private RadioGroup answers() {
		return (RadioGroup) activity.findViewById(R.id.answers);
	}

	private RadioButton answer(int index) {
		return (RadioButton) activity.findViewById(ANSWERS[index]);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling runs what the click posted to the main looper before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void menu(int id) {
		// Ids 1 and 2 are the options-menu items for the question count and the chapters.
		shadowOf(activity).getOptionsMenu().performIdentifierAction(id, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	// a quick drag from one point to another, through the activity's touch dispatch
	private void swipe(float fromX, float toX, float fromY, float toY) {
		// All events share one down time; the moves come 10 ms apart and the up at 50 ms, so the
		// 250-pixel drags in the tests are quick enough for the detector to report a fling.
		long down = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		for (int step = 1; step <= 4; step++)
			activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * step, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * step / 4, fromY + (toY - fromY) * step / 4, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, toX, toY, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
