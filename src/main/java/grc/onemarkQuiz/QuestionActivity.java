/*
 * Runs a one-mark quiz that shows each question as an image from the app's assets and records a
 * multiple-choice answer for each. loadQuestions picks file names at random from each enabled
 * chapter folder into the static quizQuestionsList, and reads each name's last digit as the
 * correct answer. showQuestion draws one entry, and the buttons and swipes move quesIndex after
 * setAnswer saves the current choice. The selected and correctAns arrays run parallel to
 * quizQuestionsList, and are rebuilt whenever loadQuestions runs. The Finish dialog scores the
 * attempt and offers retake, review or quit, while the menu changes the question count or the
 * enabled chapters and reloads.
 */
package grc.onemarkQuiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

public class QuestionActivity extends Activity implements SimpleGestureFilter.SimpleGestureListener {



	private static final String TAG = "QuestionActivity";

	private List<String> fileNameList; // ques file names

	/**
	 * Static and replaced on every loadQuestions call; each entry is an asset name without ".png",
	 * ending in the correct answer's digit.
	 */
	private static List<String> quizQuestionsList;

	/**
	 * Chapter name (asset folder) to whether questions are drawn from it; onCreate enables every
	 * chapter, and the chapters dialog toggles entries.
	 */
	private Map<String, Boolean> chaptersMap;

	private Random random;

	/**
	 * Questions drawn per chapter; loadQuestions sets it to the requested total divided by 10.
	 */
	int numberOfQuesChapter = 3;
	
	// components
	EditText question = null;
	ImageView quesImageView;
	
	RadioButton answer1 = null;
	RadioButton answer2 = null;
	RadioButton answer3 = null;
	RadioButton answer4 = null;
	RadioGroup answers = null;	
	Button finish = null;

	int selectedAnswer = -1;
	int quesIndex = 0;
	int numEvents = 0;

	/**
	 * Chosen option per question, 0 to 3, or -1 when unanswered; same length and order as
	 * quizQuestionsList.
	 */
	int[] selected = null;
	/**
	 * Correct option per question, zero-based, taken from the last character of the file name.
	 */
	int[] correctAns = null;

	private SimpleGestureFilter detector;

	Button next = null;
	Button prev;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question);

		Log.i(TAG, "oncre");

		// hide layout elements
		TableLayout quizLayout = (TableLayout) findViewById(R.id.quizLayout);
		// Kept invisible until the views are wired and the first question is loaded, so a failure
		// part way leaves the quiz hidden.
		quizLayout.setVisibility(View.INVISIBLE);

		chaptersMap = new HashMap<String, Boolean>();
		random = new Random();

		// get array of chapter names
		String chapterNames[] = getResources().getStringArray(R.array.chaptersList);
		for (String chapter : chapterNames) {
			chaptersMap.put(chapter, true);
		}

		try {
			
			question = (EditText) findViewById(R.id.question);

			quesImageView = (ImageView) findViewById(R.id.quesImageView);
			
			answer1 = (RadioButton) findViewById(R.id.a0);
			answer2 = (RadioButton) findViewById(R.id.a1);
			answer3 = (RadioButton) findViewById(R.id.a2);
			answer4 = (RadioButton) findViewById(R.id.a3);
			answers = (RadioGroup) findViewById(R.id.answers);

			// Finish
			Button finish = (Button) findViewById(R.id.finish);
			finish.setOnClickListener(finishListener);

			// Prev
			prev = (Button) findViewById(R.id.Prev);
			prev.setOnClickListener(prevListener);

			// Next
			next = (Button) findViewById(R.id.Next);
			next.setOnClickListener(nextListener);

			// Starts with 30 questions, 3 per chapter, using the quota rather than every file.
			loadQuestions(30, 0); // NUM QUES OF MENUITEM
		

			detector = new SimpleGestureFilter(this, this);

			quizLayout.setVisibility(View.VISIBLE);

		} catch (Exception e) {
			Log.i(TAG, e.getMessage().toString(), e.getCause());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent me) {
		// Every touch goes to the gesture filter first, so a swipe is seen even when it starts on
		// a button or radio button, and normal dispatch still follows.
		this.detector.onTouchEvent(me);
		return super.dispatchTouchEvent(me);
	}

	@Override
	public void onSwipe(int direction) {

		switch (direction) {
		// A right swipe goes back one question and a left swipe goes forward one.
		case SimpleGestureFilter.SWIPE_RIGHT:
			// The current choice is saved before the index moves, because setAnswer writes to
			// selected[quesIndex].
			setAnswer();
			quesIndex--;
			if (quesIndex < 0)
				quesIndex = 0;
			// At the first or last question the clamp leaves the index unchanged, and the same
			// question is simply redrawn.
			showQuestion(quesIndex, review);
			Log.d(TAG, "Right"+quesIndex);
			break;
		case SimpleGestureFilter.SWIPE_LEFT:
			setAnswer();
			quesIndex++;
			if (quesIndex >= getQuesList().size())
				quesIndex = getQuesList().size() - 1;
			showQuestion(quesIndex, review);
			Log.d(TAG, "Left"+quesIndex);
			break;

		}

	}

	@Override
	public void onDoubleTap() {
	}

	boolean review = false;

	/*
	 * Shows this question
	 */
	private void showQuestion(int qIndex, boolean review) {

		try {

			// The list entry is the asset name without extension, e.g. "Ch1-q3" for the file
			// Ch1/Ch1-q3.png.
			String aQues = getQuesList().get(qIndex); // get file names
			
			// In review the full name is shown, correct-answer digit included; otherwise the last
			// character is cut so the answer stays hidden, e.g. "Ch1-q3" shows as "Ch1-q".
			if (review)
				question.setText(aQues);
			else
				question.setText(aQues.substring(0, aQues.length() - 1));

			// Clears the group first, so a question with no saved choice shows nothing checked.
			answers.check(-1);

			// reset
			answer1.setTextColor(Color.WHITE);
			answer2.setTextColor(Color.WHITE);
			answer3.setTextColor(Color.WHITE);
			answer4.setTextColor(Color.WHITE);

			answer1.setText(getResources().getString(R.string.anstext1));
			answer2.setText(getResources().getString(R.string.anstext2));
			answer3.setText(getResources().getString(R.string.anstext3));
			answer4.setText(getResources().getString(R.string.anstext4));

			// The folder is the text before the first '-'; a name without '-' throws here, and the
			// outer catch logs it.
			String chapter = aQues.substring(0, aQues.indexOf('-') );
						
			// LOAD QUESTION
			// Get the AssetManager
		    AssetManager mngr = getAssets();
		    
		    InputStream imageInputStream = null;
		    Drawable ques = null;
		    try 
		    {
		    	//.. file name+type
		    	 imageInputStream = mngr.open(chapter + "/" + aQues +  ".png");
		    	 Log.i(TAG, chapter + "/" + aQues+ ".png" +"FNames");
		    	 ques = Drawable.createFromStream(imageInputStream, aQues);
		    	 imageInputStream.close();
		    	 quesImageView.setImageDrawable(ques);
		        
		    } catch (java.io.IOException e)
		    {
		          // A missing image only logs; the text and choices below are still refreshed.
		          Log.i("TAG", "Error loading " + aQues, e);
		    }   
			
			
			// Restores any saved choice; -1 matches none of the four checks and leaves the group
			// clear.
			Log.i(TAG, selected[qIndex]+"");
			// previously selected
			if (selected[qIndex] == 0)
				answers.check(R.id.a0);
			if (selected[qIndex] == 1)
				answers.check(R.id.a1);
			if (selected[qIndex] == 2)
				answers.check(R.id.a2);
			if (selected[qIndex] == 3)
				answers.check(R.id.a3);

			setScoreTitle();

			// Uses the field quesIndex, not qIndex, so callers must set quesIndex to the shown
			// index first, as every caller does.
			if (quesIndex == getQuesList().size() - 1)
				next.setEnabled(false);
			if (quesIndex == 0)
				prev.setEnabled(false);
			if (quesIndex > 0)
				prev.setEnabled(true);
			if (quesIndex < getQuesList().size() - 1)
				next.setEnabled(true);

			// Red marks a wrong choice, then green marks the correct one; an unanswered question
			// (-1) gets only the green.
			if (review) {
				Log.i(TAG, selected[qIndex] + "-selected " + "correctans -"
						+ correctAns[qIndex]);
				// wrong answers
				if (selected[qIndex] != correctAns[qIndex]) {
					if (selected[qIndex] == 0)
						answer1.setTextColor(Color.RED);
					if (selected[qIndex] == 1)
						answer2.setTextColor(Color.RED);
					if (selected[qIndex] == 2)
						answer3.setTextColor(Color.RED);
					if (selected[qIndex] == 3)
						answer4.setTextColor(Color.RED);
				}
				// correct answer
				if (correctAns[qIndex] == 0)
					answer1.setTextColor(Color.GREEN);
				if (correctAns[qIndex] == 1)
					answer2.setTextColor(Color.GREEN);
				if (correctAns[qIndex] == 2)
					answer3.setTextColor(Color.GREEN);
				if (correctAns[qIndex] == 3)
					answer4.setTextColor(Color.GREEN);

			}

		} catch (Exception e) {
			Log.i(TAG, e.getMessage(), e.getCause());
		}
	}

	/**
	 * Copies the checked option into selected[quesIndex]; if none is checked the earlier value
	 * stays, so an answer can't be cleared by unchecking.
	 */
	private void setAnswer() {

		if(answer1.isChecked()) selected[quesIndex] = 0; 
		if(answer2.isChecked()) selected[quesIndex] = 1; 
		if(answer3.isChecked()) selected[quesIndex] = 2; 
		if(answer4.isChecked()) selected[quesIndex] = 3;
		Log.i(TAG, Arrays.toString(selected));
		Log.i(TAG, Arrays.toString(correctAns));

	}

	private void setScoreTitle() {
		// The position is shown one-based, e.g. index 0 of 30 shows as 1/30.
		setTitle("OneMarkQuiz     " + (quesIndex + 1) + "/"
				+ getQuesList().size());
	}

	/** Listener for the Finish button */
	private View.OnClickListener finishListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Saves the current screen's choice so the last answer counts in the score.
			setAnswer();
			int score = 0;
			// calculate score for review purpose
			for (int i = 0; i < correctAns.length; ++i) {
				// An entry counts only when the chosen option matches the correct one; -1 choices
				// never match a valid answer.
				if (correctAns[i] != -1 && correctAns[i] == selected[i])
					score++;
			}

			AlertDialog alertDialog = new AlertDialog.Builder(QuestionActivity.this)
					.create();
			alertDialog.setTitle("Score");
			alertDialog.setMessage(score + " out of "
					+ getQuesList().size());

			alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Retake",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							review = false;
							quesIndex = 0;
							// Only a retake clears the choices; Review keeps them so they can be
							// compared with the answers.
							Arrays.fill(selected, -1); // a fresh attempt
							showQuestion(0, review);
							return;
						}
					});

			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Review",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Review leaves the answers in place and shows full names and colour
							// marks from question 1.
							review = true;
							quesIndex = 0;
							showQuestion(0, review);
							return;
						}
					});

			alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Quit",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							review = false;
							finish();
							return;
						}
					});
			

			alertDialog.show();

		}
	};

	/** Listener for the Next button */
	private View.OnClickListener nextListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			setAnswer();
			quesIndex++;

			if (quesIndex >= getQuesList().size())
				quesIndex = getQuesList().size() - 1;

			showQuestion(quesIndex, review);

		}
	};

	/** Listener for the Prev button */
	private View.OnClickListener prevListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			setAnswer();
			quesIndex--;

			if (quesIndex < 0)
				quesIndex = 0;

			showQuestion(quesIndex, review);

		}
	};

	// menu constants
	private final int CHOICES_MENU_ID = Menu.FIRST; // 1

	/**
	 * Menu.FIRST is 1, so the two items get the ids 1 and 2 that the switch below tests.
	 */
	private final int CHAPTERS_MENU_ID = Menu.FIRST + 1; // 2

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, CHOICES_MENU_ID, Menu.NONE, R.string.noofQues);
		menu.add(Menu.NONE, CHAPTERS_MENU_ID, Menu.NONE, R.string.chapters);

		return true; // able to display
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		//get selected menu item
		switch (item.getItemId()) {
		case CHOICES_MENU_ID:
			// Each entry must parse as an integer; loadQuestions divides it by 10 to get the
			// per-chapter count.
			final String possibleChoices[] = getResources().getStringArray(
					R.array.noofQuesList);
			// create and display a choices AlertDialog
			AlertDialog.Builder choicesBuilder = new AlertDialog.Builder(this);
			choicesBuilder.setTitle(R.string.noofQues);
			choicesBuilder.setItems(R.array.noofQuesList,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {
							int noofquesSelected = Integer
									.parseInt(possibleChoices[item]);
							
							try {
								// Menu 1 uses the quota, so choosing 20 draws up to 2 questions
								// from each enabled chapter; any exception from loading is ignored
								// here.
								loadQuestions(noofquesSelected , 1);
							} catch (Exception e) {
							}
						}
					});

			AlertDialog choicesDialog = choicesBuilder.create();
			choicesDialog.show();
			return true;
		case CHAPTERS_MENU_ID:

			// Sorted names give the dialog a stable order, and chapterNames[i] lines up with the
			// checkbox at position i.
			Set<String> chapters = new TreeSet<String>(
					chaptersMap.keySet());

			final String[] chapterNames = chapters.toArray(new String[chaptersMap
					.size()]);
			
			final boolean[] chaptersEnabled = new boolean[chaptersMap.size()];
			for (int i = 0; i < chaptersEnabled.length; i++)
				chaptersEnabled[i] = chaptersMap.get(chapterNames[i]);

			// create a new AlertDialog and set its title
			AlertDialog.Builder chaptersBuilder = new AlertDialog.Builder(this);
			chaptersBuilder.setTitle(R.string.chapters);

			String[] displayNames = new String[chapterNames.length];
			for (int i = 0; i < chapterNames.length; ++i)
				displayNames[i] = chapterNames[i].replace('_', ' ');

			chaptersBuilder.setMultiChoiceItems(displayNames,
					chaptersEnabled,
					new DialogInterface.OnMultiChoiceClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which, boolean isChecked) {
							// Each toggle updates chaptersMap at once, but the question list
							// changes only when the reload button runs loadQuestions.
							chaptersMap.put(chapterNames[which],
									isChecked); // update chapters to selected
						}
					} // end DialogInterface.OnMultiChoiceClickListener
			); // end call to setMultiChoiceItems
				// display button for reloading the questions
			chaptersBuilder.setPositiveButton(R.string.reset_ques,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int button) {
							try {
								// Menu 2 ignores the count and takes every file in each enabled
								// chapter, so the 30 only sets numberOfQuesChapter.
								loadQuestions(30, 2); //numques = 30, menuitem = 2
							} catch (Exception e) {
							}
						} // end method onClick
					} // end DialogInterface
			); // end call to setPositiveButton

			AlertDialog chaptersDialog = chaptersBuilder.create();
			chaptersDialog.show();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	// end method onOptionsItemSelected

	/* Load Questions  get file names */
	private void loadQuestions(int menuChoices , int menu)  throws Exception 
	{
		//class variables
		fileNameList = new ArrayList<String>();
		quizQuestionsList = new ArrayList<String>();
		
		AssetManager assets = getAssets(); // get app's AssetManager
		
		fileNameList.clear(); // empty list of image file names
		quizQuestionsList.clear();
		Log.i(TAG, "loadques6");
		
		Log.i("division", "before");
		// Integer division: 30 gives 3 per chapter and 25 gives 2, so totals below 10 give 0 and
		// no questions are drawn unless menu is 2.
		numberOfQuesChapter =  menuChoices / 10;
		Log.i("division", "after");

		try 
		{
			
			//sort chapters
			Set<String> chapters = new TreeSet<String>(
					chaptersMap.keySet());
		
			//pick random questions from each enabled chapter
			for(String ks: chapters)
			{
			Log.i(TAG, "Ks "+ks);
			 // Disabled chapters are skipped, so with none enabled the list stays empty and
			 // showQuestion's get(0) fails inside its own catch.
			 if ( chaptersMap.get(ks))
			{
				Log.i(TAG, "if "+String.valueOf(chaptersMap.get(ks)));
				String[] paths = assets.list(ks); // get all applicable file names
				Log.i(TAG, "paths "+paths);
				// fileNameList holds only the current chapter's names; quizQuestionsList builds up
				// across chapters in sorted chapter order.
				fileNameList.clear(); //clear
			
				for (String path : paths) // add each file name to list
				{
					Log.i(TAG, "if " + "Key set values are: " + path);
					fileNameList.add(path.replace(".png", ""  ));
				}
			
				
						
				
				int quesCounter = 1;
				int numberOfQues=  fileNameList.size();
				
				// A chapter with fewer files than the quota gives all it has; the quota itself
				// stays for the chapters after it. Menu 2 takes every file in each enabled chapter.
				int chapterQuota = numberOfQuesChapter;
				if(numberOfQues < chapterQuota  || menu== 2)
					chapterQuota =  numberOfQues;
								
				// Only names not already in the list are added, so this loop ends only once
				// chapterQuota distinct names exist. That holds here because the quota
				// never exceeds this chapter's file count.
				while ( quesCounter <= chapterQuota) 
				{
					// Picks with repetition, so with a quota equal to the file count it keeps
					// drawing until each file has been found.
					int randomIndex = random.nextInt(numberOfQues); // random pick
					String fileName = fileNameList.get(randomIndex);
					if (!quizQuestionsList.contains(fileName)) // NEW?
					{
						quizQuestionsList.add(fileName); // add file name
						++quesCounter;
						Log.i(TAG, "Num Questions " + quizQuestionsList.size());
					}
				}
			} // end if
			}
		
		
			
		}// end try
		 catch (IOException e) {
		// A listing failure stops the remaining chapters, but the arrays below are still built
		// from whatever was collected.
		Log.e(TAG, "Error loading image file names", e);
		 }

		//class variables  //created for the first and modified on these events
		selected = new int[quizQuestionsList.size()];
		// Every question starts unanswered.
		Arrays.fill(selected, -1);

		correctAns = new int[quizQuestionsList.size()];
		int size = quizQuestionsList.size();
		Arrays.fill(correctAns, -1);
				
		for(int i =0 ;i<size; i++)
		{
			//extract number from filename last digit
			String aQues = quizQuestionsList.get(i);
			
			String correctAnsStr = aQues.substring(aQues.length()-1) ;
			// The last character is read as a 1-based option, e.g. a trailing "3" becomes index 2;
			// a non-digit ending throws NumberFormatException out of loadQuestions.
			correctAns[i] = (Integer.parseInt(correctAnsStr) -1); //zero-based
		}
		
		// A reload always starts a new attempt at the first question, outside review mode.
		review = false;
		quesIndex =0;
		showQuestion(0, review); //start from beginning		
		
	} // end method loadQuestions
	   
	   
	/**
	 * Static accessor used for list size and entries throughout; it returns the list itself, so
	 * callers see later reloads.
	 */
	public static List<String> getQuesList(){
		return quizQuestionsList;
	}
	   
} // end class QuestionActivity
