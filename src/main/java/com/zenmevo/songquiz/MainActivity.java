/*
 * Runs a four-choice quiz read from a JSON asset, showing one question at a time and saving the
 * reached question in shared preferences. Tapping an option locks the buttons and marks the pick;
 * after a second the right and wrong answers are coloured, the saved index advances, and the views
 * fade out and back in, with the next question built at the fully faded point. The skip and 50-50
 * buttons are paid for with a rewarded video: each click sets a flag, and the video callbacks read
 * that flag to decide which reward to grant before clearing it. A banner and an interstitial are
 * loaded at startup, and the interstitial is offered every fourth question.
 */
package com.zenmevo.songquiz;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements RewardedVideoAdListener {

    private Button option1Btn,option2Btn,option3Btn,option4Btn;
    private TextView questionTxt,matchTxt,quizNoTxt;
    private Button skipBtn,fiftyBtn;
    private AdView mAdView;
    private InterstitialAd intaAd;
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * Index into mQuizs of the question on screen, restored from preferences and kept within
     * 0..size-1 by loadNxtQuesNo.
     */
    private int currentQuizId;

    /**
     * Filled once by loadAllQuiz; if parsing stops partway, the entries added before the failure
     * remain and later ones are absent.
     */
    private ArrayList<Quiz> mQuizs = new ArrayList<>();
    private static final String MY_SETTING = "MY_SETTING";
    private static final String QUIZ_NO_ID = "QUIZ_NO_ID";

    private static final String TAG = "MainActivity";

    /**
     * Records which reward the pending rewarded video pays for; each click sets one flag and
     * clears the other, so at most one is true.
     */
    private boolean isFiftyBtnRewarded,isSkipBtnRewarded;

    /**
     * Counts questions actually shown by createQuiz, including the first one shown at launch.
     */
    private int playCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        SharedPreferences preferences = getApplicationContext().getSharedPreferences(MY_SETTING, MODE_PRIVATE);
        // On first launch no value is stored, so play starts at question 0.
        currentQuizId = preferences.getInt(QUIZ_NO_ID,0);

        // init builds the first question from currentQuizId, so the preference must be read before
        // this call.
        init();

        MobileAds.initialize(this,"ca-app-pub-0000000000000000~0000000000");
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        createInterstialAd();
        loadInterstialAd();

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideo();
    }

    @Override
    protected void onDestroy() {
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }

    private void loadRewardedVideo() {
        mRewardedVideoAd.loadAd(getString(R.string.rewarded_adunit_id),new AdRequest.Builder().build());
    }

    private void createInterstialAd() {
        intaAd = new InterstitialAd(this);
        intaAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                // A shown interstitial can't be reused, so a fresh instance with its own listener
                // is built and loaded once the previous one closes.
                createInterstialAd();
                loadInterstialAd();
            }
        });
    }

    private void loadInterstialAd() {
        if(intaAd != null){
            intaAd.setAdUnitId(getString(R.string.interstial_adunit_id));
            intaAd.loadAd(new AdRequest.Builder().build());
        }
    }
    private void showInterstialAd(){
        if(intaAd == null)
            return;
        // If no ad is loaded yet the chance is simply skipped; createQuiz still resets playCount.
        if(intaAd.isLoaded()){
            intaAd.show();
        }
    }

    private void init() {

        questionTxt = findViewById(R.id.questionTxt);
        option1Btn = findViewById(R.id.option1);
        option2Btn = findViewById(R.id.option2);
        option3Btn = findViewById(R.id.option3);
        option4Btn = findViewById(R.id.option4);
        fiftyBtn = findViewById(R.id.fiftyfiftyBtn);
        skipBtn = findViewById(R.id.skipBtn);

        matchTxt = findViewById(R.id.matchTxt);
        quizNoTxt = findViewById(R.id.quizNo);

        // One listener serves all four option buttons; performAnswerBtnClick identifies the tapped
        // option from the view id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Button clickedBtn =  (Button) view;
                performAnswerBtnClick(clickedBtn);
            }
        };

        View.OnClickListener skipBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Button clickedBtn =  (Button) view;
                onSkipBtnClick(clickedBtn);
            }
        };

        View.OnClickListener fiftyBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Button clickedBtn =  (Button) view;
                onFiftyBtnClick(clickedBtn);
            }
        };

        option1Btn.setOnClickListener(listener);
        option2Btn.setOnClickListener(listener);
        option3Btn.setOnClickListener(listener);
        option4Btn.setOnClickListener(listener);

        skipBtn.setOnClickListener(skipBtnListener);
        fiftyBtn.setOnClickListener(fiftyBtnListener);

        // Quizzes must be loaded before createQuiz reads mQuizs; with an empty list createQuiz
        // returns and the layout keeps its default texts.
        loadAllQuiz("quizDB.txt");
        createQuiz(currentQuizId);

    }

    private void performAnswerBtnClick(Button btn){
        Log.d(TAG, "performAnswerBtnClick: " +btn.getId());
        // Locks all six buttons so no second tap can be scored during the one-second wait; they
        // unlock only when the fade in loadNxtQuizWithAnim ends.
        setBtnsClickState(false);

        GradientDrawable ans = (GradientDrawable) btn.getBackground().getCurrent();
        ans.setColor(ContextCompat.getColor(this,R.color.blue));

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The button index is 1-based, like correctId: tapping the third option gives 3,
                // which counts as correct only when correctId is 3.
                int index = getIndexForBtnId(btn.getId());
                if(mQuizs.get(currentQuizId).getCorrectId() == index){
                    doCorrectAnsWork(index);

                }else{
                    doWrongAnsWork(index);
                }
            }
        },1000);
    }

    private void createQuiz(int quizNo){
        Log.d(TAG, "createQuiz: "+mQuizs.size());
        // The flags are cleared before the range check, so they are reset even when no question is
        // shown.
        isFiftyBtnRewarded = false;
        isSkipBtnRewarded = false;
        // An index past the end, which includes any index when the list is empty, leaves the views
        // and playCount untouched.
        if(quizNo>mQuizs.size()-1) {
            return;
        }
        Quiz quiz = mQuizs.get(quizNo);

        Log.d(TAG, "createQuiz: "+quiz.getQuestion());
        questionTxt.setText(quiz.getQuestion());
        // Answers are stored 0-based while option numbers are 1-based, so answers[k] is shown on
        // the button whose index is k+1.
        option1Btn.setText(quiz.getAnswers()[0]);
        option2Btn.setText(quiz.getAnswers()[1]);
        option3Btn.setText(quiz.getAnswers()[2]);
        option4Btn.setText(quiz.getAnswers()[3]);
        // Shown 1-based: index 0 displays "1". It reads currentQuizId rather than quizNo, which
        // matches because every caller passes currentQuizId.
        quizNoTxt.setText(Integer.toString(currentQuizId+1));

        playCount++;
        // playCount runs 1, 2, 3, 4; at 4 an interstitial is offered and the count restarts, so
        // the offer comes on every fourth question shown.
        if(playCount >= 4){
            showInterstialAd();
            playCount = 0;
        }
    }

    private void loadAllQuiz(String fileName){
        try {
            // Expects a JSON array of objects, each with a string "question", an "answers" array
            // whose first four strings are used, and an integer "correctId" from 1 to 4.
            InputStream is = getAssets().open(fileName);

            // The whole asset is read into a single buffer sized by available() and then decoded
            // as UTF-8.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            String json = new String(buffer, "UTF-8");

            JSONArray jsonArray = new JSONArray(json);
            Log.d(TAG, "loadAllQuiz: "+jsonArray.length());


            for(int i=0;i<jsonArray.length();i++){
                JSONObject object = jsonArray.getJSONObject(i);

                // A "question" that isn't a string, or a "correctId" that isn't an Integer, throws
                // ClassCastException, which none of the catch blocks below handles.
                String question = (String) object.get("question");
                Log.d(TAG, "loadAllQuiz: "+question);
                JSONArray array = (JSONArray)object.get("answers");

                String[] answers = new String[]{array.getString(0), array.getString(1), array.getString(2), array.getString(3)};
                int correctId = (Integer)object.get("correctId");

                Quiz quiz = new Quiz(question,answers,correctId);

                mQuizs.add(quiz);
            }
        } catch (UnsupportedEncodingException e) {
            // Any caught failure is only logged; the loop stops and the quizzes added so far stay
            // in mQuizs.
            Log.d(TAG, "loadAllQuiz: "+e.getMessage());
        } catch (IOException e) {
            Log.d(TAG, "loadAllQuiz: "+e.getMessage());
        } catch (JSONException e) {
            Log.d(TAG, "loadAllQuiz: "+e.getMessage());
        }
    }

    /**
     * Maps a view id to the 1-based option index, returning 0 for any other id.
     */
    private int getIndexForBtnId(int id){
        int index = 0;
        if(id == option1Btn.getId())
            index = 1;
        else if(id == option2Btn.getId())
            index = 2;
        else if(id == option3Btn.getId())
            index = 3;
        else if(id == option4Btn.getId())
            index = 4;
        return index;
    }

    /**
     * Inverse of getIndexForBtnId; any index outside 1..4 returns null, and the callers use the
     * result directly, so correctId must lie in 1..4.
     */
    private Button getBtnForIndex(int index){
        Button btn = null;
        switch (index){
            case 1:
                btn = option1Btn;
                break;
            case 2:
                btn = option2Btn;
                break;
            case 3:
                btn = option3Btn;
                break;
            case 4:
                btn = option4Btn;
                break;
        }

        return btn;
    }

    /**
     * Restores all six buttons to their base colour and clears the result text and the reward
     * flags, ready for the next question.
     */
    private void resetAll(){
        GradientDrawable gd = (GradientDrawable) option1Btn.getBackground().getCurrent();
        gd.setColor(ContextCompat.getColor(this,R.color.ace));

        gd = (GradientDrawable) option2Btn.getBackground().getCurrent();
        gd.setColor(ContextCompat.getColor(this,R.color.ace));

        gd = (GradientDrawable) option3Btn.getBackground().getCurrent();
        gd.setColor(ContextCompat.getColor(this,R.color.ace));

        gd = (GradientDrawable) option4Btn.getBackground().getCurrent();
        gd.setColor(ContextCompat.getColor(this,R.color.ace));

        matchTxt.setText("");

        gd = (GradientDrawable) skipBtn.getBackground().getCurrent();
        gd.setColor(ContextCompat.getColor(this,R.color.ace));

        gd = (GradientDrawable) fiftyBtn.getBackground().getCurrent();
        gd.setColor(ContextCompat.getColor(this,R.color.ace));

        isSkipBtnRewarded = false;
        isFiftyBtnRewarded =false;
    }

    private void setBtnsClickState(boolean state){
        option1Btn.setClickable(state);
        option2Btn.setClickable(state);
        option3Btn.setClickable(state);
        option4Btn.setClickable(state);
        fiftyBtn.setClickable(state);
        skipBtn.setClickable(state);
    }

    /**
     * Options hidden by 50-50 are made visible again first, so the new question starts with all
     * four options.
     */
    private void loadNxtQuizWithAnim(){
        option1Btn.setVisibility(View.VISIBLE);
        option2Btn.setVisibility(View.VISIBLE);
        option3Btn.setVisibility(View.VISIBLE);
        option4Btn.setVisibility(View.VISIBLE);

        Animation fadOutAndIn = new AlphaAnimation(1.0f,0.0f);
        fadOutAndIn.setDuration(1000);
        // One reverse repeat makes the alpha run from 1 to 0 over 1000 ms and then back to 1 over
        // another 1000 ms, about 2 s in total.
        fadOutAndIn.setRepeatCount(1);
        fadOutAndIn.setRepeatMode(Animation.REVERSE);
        fadOutAndIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Unlocks the buttons only after the views have faded back in, ending the lock set
                // in performAnswerBtnClick.
                setBtnsClickState(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // The repeat fires when the views are fully transparent, so the colours and texts
                // change unseen; currentQuizId was already advanced by loadNxtQuesWithDelay.
                resetAll();
                createQuiz(currentQuizId);

            }
        });

        // One Animation instance drives all nine views, so they fade in step and share a single
        // listener.
        option1Btn.startAnimation(fadOutAndIn);
        option2Btn.startAnimation(fadOutAndIn);
        option3Btn.startAnimation(fadOutAndIn);
        option4Btn.startAnimation(fadOutAndIn);
        questionTxt.startAnimation(fadOutAndIn);
        fiftyBtn.startAnimation(fadOutAndIn);
        skipBtn.startAnimation(fadOutAndIn);

        matchTxt.startAnimation(fadOutAndIn);

        quizNoTxt.startAnimation(fadOutAndIn);
    }

    private void doCorrectAnsWork(int index){
        matchTxt.setTextColor(ContextCompat.getColor(this,R.color.primaryTextColor));
        matchTxt.setText("Correct!");
        GradientDrawable gd1 = (GradientDrawable) getBtnForIndex(index).getBackground().getCurrent();
        gd1.setColor(ContextCompat.getColor(this,R.color.green));

        // The green answer stays visible for a second before the transition starts.
        loadNxtQuesWithDelay(1000);
    }
    private void loadNxtQuesWithDelay(long delay){
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The index must advance before the animation starts, because the animation's
                // repeat callback builds the question at currentQuizId.
                loadNxtQuesNo();
                loadNxtQuizWithAnim();
            }
        },delay);

    }

    private void onSkipBtnClick(final Button skipBtn){

        // Only the skip button is locked and turned blue while the dialog is open; the answer
        // options remain clickable.
        skipBtn.setClickable(false);
        GradientDrawable gd2 = (GradientDrawable) skipBtn.getBackground().getCurrent();
        gd2.setColor(ContextCompat.getColor(this,R.color.blue));
        // The flag is set before the video is shown so that onRewardedVideoCompleted can tell
        // which reward was bought.
        isSkipBtnRewarded = true;
        isFiftyBtnRewarded = false;

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i){
                    case DialogInterface.BUTTON_POSITIVE:

                        // If no video has loaded yet, nothing is shown; the button is restored and
                        // the player is asked to check the connection.
                        if(mRewardedVideoAd.isLoaded()){
                            mRewardedVideoAd.show();
                        }else{
                            skipBtn.setClickable(true);
                            GradientDrawable gd2 = (GradientDrawable) skipBtn.getBackground().getCurrent();
                            gd2.setColor(ContextCompat.getColor(getApplicationContext(),R.color.ace));

                            matchTxt.setText("Please check internet connection");
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:

                        // Declining clears the flag so that a later video is not credited as a
                        // skip.
                        isSkipBtnRewarded = false;
                        skipBtn.setClickable(true);
                        GradientDrawable gd2 = (GradientDrawable) skipBtn.getBackground().getCurrent();
                        gd2.setColor(ContextCompat.getColor(getApplicationContext(),R.color.ace));
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Watching a video ad for skip this quiz are you sure?")
                .setPositiveButton("Yes",listener).setNegativeButton("No",listener).show();
    }

    private void onFiftyBtnClick(final Button fiftyBtn){

        // Same pattern as onSkipBtnClick, but the reward hides two wrong options instead of moving
        // on.
        fiftyBtn.setClickable(false);
        GradientDrawable gd2 = (GradientDrawable) fiftyBtn.getBackground().getCurrent();
        gd2.setColor(ContextCompat.getColor(this,R.color.blue));
        isFiftyBtnRewarded = true;
        isSkipBtnRewarded = false;

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i){
                    case DialogInterface.BUTTON_POSITIVE:

                        if(mRewardedVideoAd.isLoaded()){
                            mRewardedVideoAd.show();
                        }else{
                            matchTxt.setText("Please check internet connection");
                            fiftyBtn.setClickable(true);
                            GradientDrawable gd2 = (GradientDrawable) fiftyBtn.getBackground().getCurrent();
                            gd2.setColor(ContextCompat.getColor(getApplicationContext(),R.color.ace));
                        }
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:

                        fiftyBtn.setClickable(true);
                        // Declining clears the flag so that a later video is not credited as a
                        // 50-50.
                        isFiftyBtnRewarded = false;
                        GradientDrawable gd2 = (GradientDrawable) fiftyBtn.getBackground().getCurrent();
                        gd2.setColor(ContextCompat.getColor(getApplicationContext(),R.color.ace));
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Watching a video ad for get 50-50 option are you sure?")
                .setPositiveButton("Yes",listener).setNegativeButton("No",listener).show();
    }

    // Hides two wrong options, keeping the correct one and one random wrong one.
    private void getFiftyOption() {
        // Example: if correctId is 2, draws of 2 are rejected; a draw of 4 keeps options 2 and 4
        // and hides 1 and 3.
        int correctId = mQuizs.get(currentQuizId).getCorrectId();
        Random random = new Random();
        int oppId;
        do{
            // nextInt(4)+1 gives 1..4; three of the four values differ from the correct one, so
            // the loop takes 4/3 draws on average.
            oppId = random.nextInt(4) + 1;
        }while(oppId == correctId);
        if(!(option1Btn == getBtnForIndex(oppId) || option1Btn == getBtnForIndex(correctId))){
            option1Btn.setVisibility(View.INVISIBLE);
        }
        if(!(option2Btn == getBtnForIndex(oppId) || option2Btn == getBtnForIndex(correctId))){
            option2Btn.setVisibility(View.INVISIBLE);
        }
        if(!(option3Btn == getBtnForIndex(oppId) || option3Btn == getBtnForIndex(correctId))){
            option3Btn.setVisibility(View.INVISIBLE);
        }
        if(!(option4Btn == getBtnForIndex(oppId) || option4Btn == getBtnForIndex(correctId))){
            option4Btn.setVisibility(View.INVISIBLE);
        }
    }

    private void loadNxtQuesNo() {
        // Clamped at the last question: with 10 quizzes, index 9 goes to 10 and back to 9, so the
        // final question keeps repeating.
        currentQuizId++;
        if(currentQuizId>(mQuizs.size()-1)){
            currentQuizId--;
        }
        SharedPreferences settings = getApplicationContext().getSharedPreferences(MY_SETTING, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(QUIZ_NO_ID, currentQuizId);
        // commit writes synchronously, so the advanced index survives if the app is closed right
        // after.
        editor.commit();
    }
    private void doWrongAnsWork(int index){
        matchTxt.setTextColor(ContextCompat.getColor(this,R.color.primaryTextColor));

        matchTxt.setText("Wrong!");
        GradientDrawable gd1 = (GradientDrawable) getBtnForIndex(index).getBackground().getCurrent();
        gd1.setColor(ContextCompat.getColor(this,R.color.red));

        // The correct option is also turned green so the player sees the right answer next to the
        // red pick.
        gd1 = (GradientDrawable) getBtnForIndex(mQuizs.get(currentQuizId).getCorrectId()).getBackground().getCurrent();
        gd1.setColor(ContextCompat.getColor(this,R.color.green));

        loadNxtQuesWithDelay(1000);

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {


    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * A rewarded video plays once, so the next one is requested as soon as it closes. A flag still
     * set means the video was closed before it completed, so its button is restored for a retry.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        if(isSkipBtnRewarded || isFiftyBtnRewarded){
            Button btn = isSkipBtnRewarded ? skipBtn : fiftyBtn;
            btn.setClickable(true);
            GradientDrawable gd = (GradientDrawable) btn.getBackground().getCurrent();
            gd.setColor(ContextCompat.getColor(this,R.color.ace));
            isSkipBtnRewarded = false;
            isFiftyBtnRewarded = false;
        }
        loadRewardedVideo();
    }

    /**
     * Left empty; the reward is granted in onRewardedVideoCompleted, which reads the flags set by
     * the button clicks.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {


    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {


    }

    @Override
    public void onRewardedVideoCompleted() {
        // A skip marks the correct answer green and moves on after a second; the skip button stays
        // blue and locked until resetAll runs during the transition.
        if(isSkipBtnRewarded){
            GradientDrawable gd = (GradientDrawable) getBtnForIndex(mQuizs.get(currentQuizId).getCorrectId()).getBackground().getCurrent();
            gd.setColor(ContextCompat.getColor(this,R.color.green));

            loadNxtQuesWithDelay(1000);
        }
        // The 50-50 button stays locked for the rest of the question, so the reward can be used
        // only once per question.
        if(isFiftyBtnRewarded)
            getFiftyOption();
        // Clearing the flags here means onRewardedVideoAdClosed finds both false and doesn't
        // restore a button that was already paid for.
        isSkipBtnRewarded = false;
        isFiftyBtnRewarded = false;
    }
}
