/*
 * Drives MainActivity under Robolectric to check the quiz flow. It covers the first question and
 * resuming from a saved point, right and wrong answers with their colours and timed advance,
 * stopping at the last question, the skip and fifty-fifty lifelines behind dialogs, and how often
 * the interstitial appears. Expected texts come from the quizDB.txt asset, and progress is read
 * back from the MY_SETTING preferences under QUIZ_NO_ID. Time moves only when the main looper is
 * idled, so each assertion sits at a fixed delay after a click, and dialogs are answered through
 * the latest AlertDialog shown.
 */
package com.zenmevo.songquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.time.Duration;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Position i holds the button for answer i; correctId in the quiz data is 1-based, so a
     * correctId of 3 maps to OPTIONS[2], option3.
     */
    private static final int[] OPTIONS = {R.id.option1, R.id.option2, R.id.option3, R.id.option4};

    private static JSONArray quizzes() throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("quizDB.txt")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // asset as one token, which is parsed as an array of quiz objects; every call reads
            // and parses the file afresh.
            return new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    private static JSONObject quiz(int index) throws Exception {
        return quizzes().getJSONObject(index);
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MY_SETTING", 0);
    }

    private static MainActivity launch() {
        // Each call builds a new activity through create, start and resume, so it picks up
        // whatever QUIZ_NO_ID holds at that moment.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idle(long millis) {
        // The paused main looper runs delayed messages only as its clock advances; idleFor moves
        // the clock by the given span and runs everything that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int color(MainActivity activity, int id) {
        // getCurrent() gives the drawable the background is using now, and the cast expects a
        // GradientDrawable with a plain colour, whose default colour is compared.
        return ((GradientDrawable) activity.findViewById(id).getBackground().getCurrent()).getColor().getDefaultColor();
    }

    private static int color(int colorId) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), colorId);
    }

    /** The option button that quiz index answers correctly. */
    private static int correctOption(int index) throws Exception {
        return OPTIONS[quiz(index).getInt("correctId") - 1];
    }

    private static void assertShows(MainActivity activity, int index) throws Exception {
        assertEquals(quiz(index).getString("question"), text(activity, R.id.questionTxt));
        for (int i = 0; i < 4; i++) {
            assertEquals(quiz(index).getJSONArray("answers").getString(i), text(activity, OPTIONS[i]));
        }
        // The on-screen number is 1-based, so quiz index 2 must show "3".
        assertEquals(Integer.toString(index + 1), text(activity, R.id.quizNo));
    }

    /** Taps the option, waits out the reveal and the delay, and runs the fade to its end. */
    private static void answer(MainActivity activity, int option) {
        activity.findViewById(option).performClick();
        // 4000 ms covers the 1000 ms before the verdict plus the 3000 ms more that
        // rightAnswerTurnsGreenThenMovesOn needs before the next question shows.
        idle(4000);
    }

    private static void choose(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling for zero runs only work that is already due, letting the click's queued effects
        // land without moving the clock.
        idle(0);
    }

    @Test
    public void launchShowsFirstQuestionThenResumesAtSavedOne() throws Exception {
        MainActivity activity = launch();
        System.out.println("Question " + text(activity, R.id.quizNo) + ": " + text(activity, R.id.questionTxt));
        for (int option : OPTIONS) {
            System.out.println("  [" + text(activity, option) + "]");
        }
        assertShows(activity, 0);

        // commit() writes synchronously, so the launch on the next line starts at index 2.
        prefs().edit().putInt("QUIZ_NO_ID", 2).commit();
        assertShows(launch(), 2);
    }

    @Test
    public void rightAnswerTurnsGreenThenMovesOn() throws Exception {
        MainActivity activity = launch();
        int correct = correctOption(0);
        activity.findViewById(correct).performClick();
        // option1 stands as a sample: a tap locks the option buttons at once, including those not
        // tapped.
        assertFalse(activity.findViewById(R.id.option1).isClickable());
        // Right after the tap the chosen button is blue; it turns green only after the 1000 ms
        // reveal.
        assertEquals(color(R.color.blue), color(activity, correct));
        idle(1000);
        assertEquals("Correct!", text(activity, R.id.matchTxt));
        assertEquals(color(R.color.green), color(activity, correct));

        idle(3000);
        assertShows(activity, 1);
        // Progress is saved as the index of the question now shown, 1.
        assertEquals(1, prefs().getInt("QUIZ_NO_ID", -1));
        assertEquals("", text(activity, R.id.matchTxt));
        assertEquals(color(R.color.ace), color(activity, correct));
        for (int option : OPTIONS) {
            assertTrue(activity.findViewById(option).isClickable());
        }
    }

    @Test
    public void wrongAnswerTurnsRedAndShowsTheRightOne() throws Exception {
        MainActivity activity = launch();
        int correct = correctOption(0);
        // Picks option1 unless that is the right answer, in which case option2, so the tap is
        // always wrong.
        int wrong = correct == R.id.option1 ? R.id.option2 : R.id.option1;
        activity.findViewById(wrong).performClick();
        idle(1000);
        assertEquals("Wrong!", text(activity, R.id.matchTxt));
        assertEquals(color(R.color.red), color(activity, wrong));
        assertEquals(color(R.color.green), color(activity, correct));

        idle(3000);
        assertShows(activity, 1);
    }

    @Test
    public void lastQuestionStaysAfterItIsAnswered() throws Exception {
        // For an array of 10 quizzes this gives index 9.
        int last = quizzes().length() - 1;
        prefs().edit().putInt("QUIZ_NO_ID", last).commit();
        MainActivity activity = launch();
        answer(activity, correctOption(last));
        // With no question after it, the screen keeps the last one and the saved index stays
        // unchanged.
        assertShows(activity, last);
        assertEquals(last, prefs().getInt("QUIZ_NO_ID", -1));
    }

    @Test
    public void skipAsksThenRevealsAfterTheVideo() throws Exception {
        MainActivity activity = launch();
        View skip = activity.findViewById(R.id.skipBtn);
        skip.performClick();
        assertEquals("Watching a video ad for skip this quiz are you sure?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Declining leaves the lifeline unused: skip stays clickable and its colour is back to
        // ace.
        choose(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(skip.isClickable());
        assertEquals(color(R.color.ace), color(activity, R.id.skipBtn));

        skip.performClick();
        choose(AlertDialog.BUTTON_POSITIVE);
        // Confirming opens a second dialog, the video, and the question does not move while it
        // shows.
        AlertDialog video = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(video.isShowing());
        assertShows(activity, 0);
        // Closing the video reveals the right answer in green, and the usual 3000 ms later the
        // next question follows.
        choose(AlertDialog.BUTTON_POSITIVE);
        assertFalse(video.isShowing());
        assertEquals(color(R.color.green), color(activity, correctOption(0)));
        idle(3000);
        assertShows(activity, 1);
    }

    @Test
    public void skipOfflineAsksForAConnection() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the video cannot load, so confirming shows a prompt in matchTxt
        // and leaves skip usable.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = launch();
        activity.findViewById(R.id.skipBtn).performClick();
        choose(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Please check internet connection", text(activity, R.id.matchTxt));
        assertTrue(activity.findViewById(R.id.skipBtn).isClickable());
    }

    @Test
    public void fiftyFiftyHidesTwoWrongOptionsUntilTheNextQuestion() throws Exception {
        MainActivity activity = launch();
        activity.findViewById(R.id.fiftyfiftyBtn).performClick();
        choose(AlertDialog.BUTTON_POSITIVE);
        // Two positive taps: the confirm prompt, then the dialog it leads to.
        choose(AlertDialog.BUTTON_POSITIVE);
        int visible = 0;
        for (int option : OPTIONS) {
            visible += activity.findViewById(option).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(2, visible);
        assertEquals(View.VISIBLE, activity.findViewById(correctOption(0)).getVisibility());

        answer(activity, correctOption(0));
        for (int option : OPTIONS) {
            assertEquals(View.VISIBLE, activity.findViewById(option).getVisibility());
        }
    }

    @Test
    public void everyFourthQuestionShowsTheInterstitial() throws Exception {
        MainActivity activity = launch();
        for (int index = 0; index < 3; index++) {
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            answer(activity, correctOption(index));
        }
        // After three answers the fourth question is on screen, and only now has the interstitial
        // come up.
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ad", shadowOf(ad).getMessage().toString());
        choose(AlertDialog.BUTTON_POSITIVE);
        assertFalse(ad.isShowing());

        // Questions 5 and 6, then the last one twice more: four shown, so a fresh ad comes up.
        int last = quizzes().length() - 1;
        for (int index : new int[]{3, 4, last, last}) {
            answer(activity, correctOption(index));
        }
        // A different dialog object proves a new interstitial was shown, not the closed first one
        // found again.
        assertNotSame(ad, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void bannerShowsItsPlaceholderOnLaunch() {
        ViewGroup banner = launch().findViewById(R.id.adView);
        // The banner's first child carries the text "Ad", which is there only if the banner loaded
        // while online at launch.
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());
    }
}
