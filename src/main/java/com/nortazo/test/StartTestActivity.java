/*
 * Runs one timed test: it loads a question list, shows one question per page in a pager, records
 * each answer on the question objects, counts down the allowed time and posts the answers to the
 * server. Answers come back from the question pages through onItemSelected, and jumps from the
 * navigation drawer come through onFragmentInteraction, which rebuilds the pager. The countdown
 * keeps testTime at the remaining milliseconds, so a saved instance or a failed submission
 * restarts from the time left. Submission either opens a result screen or, for the scholarship
 * source, shows a dialog and returns to the scholarship container. When time runs out, a dialog
 * offers to submit or leave.
 */
package com.nortazo.test;

import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.R;
import com.nortazo.ScholarshipContainer;
import com.nortazo.classes.AnswerUtils;
import com.nortazo.classes.BackgroundSync;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.SharedData;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.Question;
import com.nortazo.model.RestApi;
import com.nortazo.model.ResultRepo;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Question pages report chosen answers through onItemSelected. The drawer's navigation fragment
 * reports jumps to a question through onFragmentInteraction.
 */
public class StartTestActivity extends AppCompatActivity implements
        QuestionFragment.OnItemSelectedListener,
        NavigationFragment.OnFragmentInteractionListener
{
    public static final String TAG = StartTestActivity.class.getSimpleName();
    public DrawerLayout drawer;
    public ActionBarDrawerToggle toggle = null;
    public TextView textViewQuestionNumber, textViewTestName, textViewSection, textViewTimer;
    /**
     * The same Question objects are shared with the pager pages, the navigation fragment and the
     * submission string. Each response is a string: "" means the page was never shown, "0" means
     * shown but unanswered, and any other value is the chosen option.
     */
    public List<Question> questionList;
    public Button submit;
    public ImageButton next, previous;
    public ViewPager viewPager;
    /**
     * totalQuestion comes from the "question" intent extra and is used only as the header
     * denominator, not as the list size. choice is set by the navigation fragment and is passed
     * unchanged to every new page and navigation fragment.
     */
    public int totalQuestion = 0, choice;
    public String testName, testHash;
    /**
     * Holds milliseconds: first the full duration from initData, then the remaining time written
     * by each onTick. It is saved in onSaveInstanceState and used by every setTimer restart.
     */
    public long testTime;
    public CounterClass timer = null;
    public AVLoadingIndicatorView avi;
    /**
     * The latest submission call. The exit paths cancel it once it has been enqueued.
     */
    public Call<ResultRepo> call = null;
    public NavigationFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_test_new_design);
        // Keeps the display awake for as long as this window is shown, so the screen does not
        // sleep during the test.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // initialize view variables
        initView();
        // Must follow initView, because initData writes into the views that initView looks up.
        initData();

        if (savedInstanceState != null)
        {
            Log.d(TAG, "onCreate: from savedInstanceState");
            // A recreated screen takes the list from the bundle with its responses intact, and
            // takes the remaining time rather than the full duration.
            questionList = savedInstanceState.getParcelableArrayList("questionList");
            testTime = savedInstanceState.getLong("test_time");
            Log.d(TAG, "onCreate: data size: " + (questionList != null ? questionList.size() : 0) + ", " + testTime);
            if (questionList != null && !questionList.isEmpty())
            {
                setQuestion();
            }
            else
            {
                Log.w(TAG, "setQuestion: No question record found");
                Toast.makeText(this, R.string.no_test_question_available, Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            Log.d(TAG, "onCreate: no savedInstanceState");
            // A fresh start reads the list held in SharedData and resets every response to "", so
            // no value left on those shared objects is submitted.
            questionList = SharedData.getQuestions();
            if (questionList != null && !questionList.isEmpty())
            {
                for (Question question : questionList)
                {
                    question.setUserResponse("");
                }
                setQuestion();

                // testing event
                AnswerUtils.setTestStartEvent(testName, testHash, getIntent().getStringExtra
                        ("exam_id"));
            }
            else
            {
                Log.w(TAG, "setQuestion: No question record found");
                Toast.makeText(this, R.string.no_test_question_available, Toast.LENGTH_SHORT).show();
            }
        }

        //set counter
        setTimer(testTime);

        setListener();

        toggle = new ActionBarDrawerToggle(StartTestActivity.this, drawer, R.string
                .navigation_drawer_open, R.string.navigation_drawer_close)
        {
            /**
             * Called when a drawer has settled in a completely open state.
             */
            @Override
            public void onDrawerOpened(View drawerView)
            {
                super.onDrawerOpened(drawerView);
                // rebuild the navigation fragment with the tag it is currently shown under; with
                // no questions none was ever shown
                fragment = (NavigationFragment) getFragmentManager()
                        .findFragmentById(R.id.frame_layout_fragment_navigation);
                if (fragment != null)
                {
                    setFragment(fragment.getTag());
                }
            }
        };

        //setting the actionbarToggle to drawer layout
        drawer.addDrawerListener(toggle);

        //calling sync state is necessay or else your hamburger icon wont show up
        toggle.syncState();

    }

    /**
     * Finds the views and installs the toolbar as the action bar with its title hidden.
     */
    private void initView()
    {
        Log.d(TAG, "initView: ");
        textViewTestName = (TextView) findViewById(R.id.textViewTestName);
        textViewSection = (TextView) findViewById(R.id.test_heading);
        textViewQuestionNumber = (TextView) findViewById(R.id
                .text_view_remaining_question);
        textViewTimer = (TextView) findViewById(R.id.text_view_remaining_time);
        submit = (Button) findViewById(R.id.btnSubmit);
        next = (ImageButton) findViewById(R.id.ibNext);
        previous = (ImageButton) findViewById(R.id.ibPrev);
        viewPager = (ViewPager) findViewById(R.id.viewPagerQuestion);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);


        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The home slot holds the drawer toggle's menu button.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initData()
    {
        Log.d(TAG, "initData: ");
        testHash = getIntent().getStringExtra("test_id");
        testName = getIntent().getStringExtra("test_name");
        // Integer.parseInt throws on a missing or non-numeric "question" or "time" extra, so both
        // extras must hold whole numbers.
        totalQuestion = Integer.parseInt(getIntent().getStringExtra("question"));

        // given in minutes, converted to milliseconds
        testTime = Integer.parseInt(getIntent().getStringExtra("time"));
        // The multiplication is done in long arithmetic because testTime is a long. For example,
        // "30" becomes 30 × 60 × 1000 = 1,800,000 ms.
        testTime = testTime * 60 * 1000;

        textViewTestName.setText(testName);
        previous.setVisibility(View.GONE);
        // The pager listener keeps the header, the button visibility and the "0" marking in step
        // with the current page.
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Expects a non-empty questionList, which both callers in onCreate check first.
     */
    private void setQuestion()
    {
        Log.d(TAG, "setQuestion: ");
        setQuestionHeader(0);
        QuestionAdapter questionAdapter = new QuestionAdapter(getSupportFragmentManager());
        viewPager.setAdapter(questionAdapter);
        // Keeps three pages on each side of the current one alive, so nearby question fragments
        // are not rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(3);

        // Selecting the first page when the adapter is set does not go through onPageSelected, so
        // the first question is marked as shown here.
        if (questionList.get(0).getUserResponse().isEmpty())
        {
            questionList.get(0).setUserResponse("0");
        }

        // The drawer starts in list mode. selectFragment switches between "list" and "grid" later.
        setFragment("list");
    }

    private void setQuestionHeader(int questionIndex)
    {
        Log.d(TAG, "setQuestionHeader: " + questionIndex);
        textViewSection.setText(questionList.get(questionIndex).getSectionName());
        // Builds the "n/total" header. For example, index 4 with 20 questions shows "5/20".
        textViewQuestionNumber.setText((questionIndex + 1) + "/" + totalQuestion);
    }

    private void setListener()
    {
        next.setOnClickListener(buttonClickListener);
        previous.setOnClickListener(buttonClickListener);
        submit.setOnClickListener(buttonClickListener);
    }

    private void setTimer(long milliSeconds)
    {
        Log.d(TAG, "setTimer: " + milliSeconds);
        timer = new CounterClass(milliSeconds, 1000);
        timer.start();
    }

    /**
     * Shared by next, previous and submit, told apart by view id. pageChangeListener also
     * recomputes the button visibility for the page that is landed on.
     */
    public View.OnClickListener buttonClickListener = new View
            .OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Log.d(TAG, "onClick: " + v.getId());
            switch (v.getId())
            {
                case R.id.ibNext:

                    // ViewPager clamps an index beyond the last page, so a tap on the last page
                    // stays there.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    if (viewPager.getCurrentItem() == (questionList.size()) - 1)
                    {
                        next.setVisibility(View.GONE);
                        submit.setVisibility(View.VISIBLE);
                        previous.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        next.setVisibility(View.VISIBLE);
                        previous.setVisibility(View.VISIBLE);
                        submit.setVisibility(View.GONE);
                    }


                    break;
                case R.id.ibPrev:
                    // On the first page, index −1 is clamped to 0, so the first branch below runs.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                    if (viewPager.getCurrentItem() == 0)
                    {
                        previous.setVisibility(View.GONE);
                        submit.setVisibility(View.GONE);
                    }
                    else
                    {
                        previous.setVisibility(View.VISIBLE);
                        next.setVisibility(View.VISIBLE);
                        submit.setVisibility(View.GONE);
                    }
                    break;

                case R.id.btnSubmit:
                    submitAnswer();
                    break;
            }
        }
    };


    /**
     * Sends the answers once and handles the three server outcomes. The loader stays visible until
     * a branch hides it or the screen finishes.
     */
    private void submitAnswer()
    {
        Log.d(TAG, "submitAnswer: ");
        // Stops the countdown before the request is queued. Otherwise onFinish could open the
        // finish dialog while the submission is in flight. A failed submission starts it again
        // from the time left.
        timer.cancel();

        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        final String user_id = sharedPreferences.getString("user_id", "");
        final String regId = sharedPreferences.getString("regId", "");
        avi.setVisibility(View.VISIBLE);
        avi.show();

        // Both marks default to 0.0 when the caller supplies no extra.
        Double positiveMark = getIntent().getDoubleExtra("positive_mark", 0.00);
        Double negativeMark = getIntent().getDoubleExtra("negative_mark", 0.00);

        // A new Retrofit client is built for each submission from the base URL constant.
        Retrofit retrofit = NetworkUtils.initRetrofit(URL.BASEURL.getUrl());
        RestApi restApi = retrofit.create(RestApi.class);
        Log.d(TAG, "submitAnswer:  user id:" + user_id + " hash " + testHash + " " +
                "" + positiveMark + " " + negativeMark);
        call = restApi.submitTestResult(user_id, testHash, positiveMark, negativeMark,
                getQuesAttemptedConcatString(), regId);

        // Retrofit's enqueue runs the request off the main thread, and on Android it delivers
        // these callbacks on the main thread, so the views and dialogs here can be touched
        // directly.
        call.enqueue(new Callback<ResultRepo>()
        {
            @Override
            public void onResponse(Call<ResultRepo> call, Response<ResultRepo> response)
            {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful())
                {
                    Log.d(TAG, "onResponse: successful ");
                    ResultRepo result = response.body();
                    // The server reports the outcome in flag: "1" means scored, "already attempt"
                    // means a result already exists, and any other value is treated as an error.
                    if (result.getFlag().equals("1"))
                    {
                        AnswerUtils.setTestEndEvent(testName, getIntent().getStringExtra("exam_id"),
                            testHash, Double.parseDouble(result.getPercentage()));
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

                        SharedPreferences sharedPreferences =
                                getSharedPreferences("user", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // Stores the local time of this successful submission under
                        // "post_sync_date" in the "user" preferences.
                        editor.putString("post_sync_date", df.format(new Date(System
                                .currentTimeMillis())));
                        editor.apply();

                        List<Question> resultAnswer = result.getQuestionList();
                        SharedData.setResultList(resultAnswer);
                        // The database is opened just for this update and closed right after. The
                        // local record gets the marks and percentage that the server returned.
                        DatabaseManager.getInstance().openDatabase();
                        DatabaseManager.getInstance().updateTestAttemptedStatus(testHash,
                                result.getMarkObtain(), result.getPercentage());
                        DatabaseManager.getInstance().closeDatabase();
                        Log.d(TAG, "onResponse: source : " + getIntent().getStringExtra("src"));
                        // Requires the "src" extra to be present. "Scholarship" chooses the dialog
                        // path, and any other value opens ResultActivity.
                        if (getIntent().getStringExtra("src").equals("Scholarship"))
                        {
                            Log.d(TAG, "onResponse: Source scholarship :");
                            BackgroundSync.syncPosts(getApplicationContext());

                            showMessageBox();
                        }
                        else
                        {
                            if (!StartTestActivity.this.isFinishing() && avi.isShown())
                            {
                                avi.hide();
                            }
                            Log.d(TAG, "onResponse: array size : " + SharedData.getResultList()
                                    .size());
                            Toast.makeText(StartTestActivity.this, R.string.test_submitted,
                                    Toast
                                            .LENGTH_SHORT).show();
                            Intent intent = new Intent(StartTestActivity.this, ResultActivity.class);
                            // The question count passed on is the size of the list the server
                            // returned, not totalQuestion.
                            intent.putExtra("tot_ques", "" + resultAnswer.size());
                            intent.putExtra("tot_time", getIntent().getStringExtra("time"));
                            intent.putExtra("type", getIntent().getStringExtra("type"));
                            intent.putExtra("subcategory", getIntent()
                                    .getStringExtra("subcategory"));
                            intent.putExtra("exam_id", getIntent().getStringExtra("exam_id"));
                            intent.putExtra("activity", getIntent().getStringExtra("activity"));
                            intent.putExtra("tot_correct", result.getTotalCorrect());
                            intent.putExtra("tot_wrong", result.getTotalIncorrect());
                            intent.putExtra("marks", result.getMarkObtain());
                            intent.putExtra("test_id", testHash);
                            intent.putExtra("tag", getIntent().getStringExtra("tag"));
                            intent.putExtra("src", getIntent().getStringExtra("src"));
                            startActivity(intent);
                            // finish() comes before overridePendingTransition so the forward slide
                            // animates this exit.
                            StartTestActivity.this.finish();
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                        }
                    }
                    else
                    {
                        // This branch marks the local record attempted with the one-argument
                        // overload, which takes no marks. It shows a toast and stays on this
                        // screen.
                        if (result.getFlag().equals("already attempt"))
                        {
                            Toast.makeText(StartTestActivity.this, R.string
                                    .result_already_submitted, Toast.LENGTH_SHORT)
                                    .show();

                            //db val update
                            DatabaseManager.getInstance().openDatabase();
                            DatabaseManager.getInstance().updateTestAttemptedStatus(testHash);
                            DatabaseManager.getInstance().closeDatabase();
                        }
                        else
                        {
                            Toast.makeText(StartTestActivity.this, R.string
                                    .result_submission_error, Toast.LENGTH_SHORT).show();
                            // Restarts the countdown from testTime, which the last onTick left at
                            // the remaining time. The test therefore resumes rather than
                            // resetting.
                            setTimer(testTime);
                        }

                    }

                    // After the ResultActivity branch has called finish(), this check is false and
                    // the hide is skipped.
                    if (!StartTestActivity.this.isFinishing())
                    {
                        avi.hide();
                    }
                }
                else
                {
                    // The server answered with a non-2xx status. The body is not read, and the
                    // countdown restarts from the time left.
                    Log.w(TAG, "onResponse: result submission failed : " + response.code() + " " +
                            response.message());
                    if (!StartTestActivity.this.isFinishing())
                    {
                        Toast.makeText(StartTestActivity.this, R.string.error_msg, Toast
                                .LENGTH_SHORT).show();
                        avi.hide();
                        setTimer(testTime);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultRepo> call, Throwable t)
            {
                Log.e(TAG, "onFailure: result submission : " + t.getMessage());
                // The isFinishing check also covers a call cancelled by an exit path. Its failure
                // callback runs after finish(), so no toast is shown and the timer is not
                // restarted.
                if (!StartTestActivity.this.isFinishing())
                {
                    Toast.makeText(StartTestActivity.this, R.string.error_msg, Toast.LENGTH_SHORT)
                            .show();
                    avi.hide();
                    setTimer(testTime);
                }
            }
        });
    }

    /**
     * Both pressing OK and cancelling the dialog go to ScholarshipContainer with CLEAR_TOP and
     * close this screen. The message text depends on the exam id.
     */
    private void showMessageBox()
    {
        Log.d(TAG, "showMessageBox: ");
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only outside touches are blocked. The back key still cancels the dialog and leads to the
        // cancel listener below.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.message);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation1;
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);

        View btnOk = dialog.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                Intent intent = new Intent(StartTestActivity.this, ScholarshipContainer.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                StartTestActivity.this.finish();
                overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                Intent intent = new Intent(StartTestActivity.this, ScholarshipContainer.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                StartTestActivity.this.startActivity(intent);
                StartTestActivity.this.finish();
                overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
            }
        });
        txtTitle.setText(R.string.result_info);
        Long[] exam_ids = {2009L, 2016L};


        // Long.valueOf throws if "exam_id" is missing or not numeric. contains compares the Long
        // values with equals, so boxing does not affect the match.
        if (Arrays.asList(exam_ids).contains(Long.valueOf(getIntent().getStringExtra("exam_id")))) // hard-coded aptitude exam ids
        {
            tvMessage.setText(R.string.aptitude_result_info);
        }
        else
        {
            tvMessage.setText(R.string.scholarship_result_info);
        }

        dialog.show();
    }

    /**
     * Encodes every question as "id#response" joined by "|". For example, ids 5 and 7 with
     * responses "2" and "" give "5#2|7#0|", and the trim leaves "5#2|7#0".
     */
    private String getQuesAttemptedConcatString()
    {
        Log.d(TAG, "getQuesAttemptedConcatString: ");
        String string = "";
        for (Question question : questionList)
        {
            if (question.getUserResponse() == null ||
                    question.getUserResponse().isEmpty()
                    || question.getUserResponse().equals("0"))
            {
                // null, "" and "0" are all sent as 0, so unseen and seen-but-unanswered questions
                // look the same to the server.
                string = string + question.getQuesId() + "#" + 0 + "|";
            }
            else
            {
                string = string + question.getQuesId() + "#" + question.getUserResponse() + "|";
            }
        }
        // Drops the trailing "|". This relies on there being at least one question, so that there
        // is a separator to remove.
        String concat = string.substring(0, string.length() - 1);
        Log.d(TAG, "getQuesAttemptedConcatString: concat string : " + concat);
        return concat;
    }

    /**
     * Called from CounterClass.onFinish once time has run out. Submitting goes through
     * submitAnswer, and leaving closes this screen without sending answers.
     */
    public void finishTest()
    {

        final Dialog finishdialog = new Dialog(this);
        finishdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        finishdialog.setCanceledOnTouchOutside(false);
        finishdialog.setContentView(R.layout.finishexamdialog);
        Button cancel, submitdialog;
        cancel = (Button) finishdialog.findViewById(R.id.canceldialog);
        submitdialog = (Button) finishdialog.findViewById(R.id.submitdialog);

        cancel.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                finishdialog.dismiss();
                timer.cancel();

                // isExecuted becomes true once the call has been enqueued, so only a submission
                // already in flight is cancelled before the screen closes.
                if (call != null && call.isExecuted())
                {
                    call.cancel();
                }
                StartTestActivity.this.finish();
                overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
            }
        });
        submitdialog.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                finishdialog.dismiss();
                submitAnswer();
            }
        });
        // Showing a dialog on a finishing activity can fail, so the dialog is shown only while the
        // screen is still active.
        if (!StartTestActivity.this.isFinishing())
        {
            finishdialog.show();
        }
        else
        {
            Log.e(TAG, "finishTest: Activity destroyed");
        }

        // This is attached after show(), which is enough because the listener is read only when a
        // cancel happens. The back key while the dialog is open leads here.
        finishdialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                finishdialog.dismiss();
                timer.cancel();

                if (call != null && call.isExecuted())
                {
                    call.cancel();
                }
                StartTestActivity.this.finish();
                overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
            }
        });

    }


    /**
     * Replaces the default back behaviour: back only shows a confirmation, and the screen closes
     * only through the dialog's done button.
     */
    @Override
    public void onBackPressed()
    {
        final Dialog exitdialog = new Dialog(this);
        exitdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitdialog.setCanceledOnTouchOutside(false);
        exitdialog.setContentView(R.layout.exit_xml);
        TextView txtExit = (TextView) exitdialog.findViewById(R.id.txtexit);
        txtExit.setText(R.string.exit_test);
        TextView tvTitle = (TextView) exitdialog.findViewById(R.id.tvExitTitle);
        tvTitle.setText("Summit Learning Centre");
        Button cancel, dialogueDone;
        cancel = (Button) exitdialog.findViewById(R.id.btnexitcancel);
        dialogueDone = (Button) exitdialog.findViewById(R.id.btnexitDone);

        cancel.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                exitdialog.dismiss();

            }
        });
        dialogueDone.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                exitdialog.dismiss();
                timer.cancel();

                if (call != null && call.isExecuted())
                {
                    call.cancel();
                }
                // The shared question list is cleared only on this explicit exit, not on the
                // timeout exits in finishTest.
                SharedData.clearQuestionList();
                StartTestActivity.this.finish();
                overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
            }
        });
        exitdialog.show();

    }

    @Override
    public void onItemSelected(int position, int choice)
    {
        Log.d(TAG, "onItemSelected: " + position + "    " + choice);

        // Stores the option index as a string. For example, choice 3 becomes "3", which
        // getQuesAttemptedConcatString sends as-is.
        questionList.get(position).setUserResponse(String.valueOf(choice));
    }

    /**
     * The page count follows questionList. Because it is a state pager adapter, pages far from the
     * current one are destroyed and rebuilt from the list through getItem.
     */
    private class QuestionAdapter extends FragmentStatePagerAdapter
    {

        public QuestionAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public int getCount()
        {
            return questionList.size();
        }

        @Override
        public Fragment getItem(int position)
        {
            // Each page gets its Question, the current choice field and its index. The index comes
            // back through onItemSelected.
            return QuestionFragment.newInstance(questionList.get(position), choice, position);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return "Q" + (position + 1);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The home button, enabled in initView, opens the drawer. The item is still passed to the
        // superclass.
        if (item.getItemId() == android.R.id.home)
        {

            drawer.openDrawer(Gravity.START);

        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        Log.d(TAG, "onSaveInstanceState: ");
        // The cast needs questionList to be an ArrayList of Parcelable elements, or it throws
        // ClassCastException.
        outState.putParcelableArrayList("questionList", (ArrayList<? extends Parcelable>)
                questionList);
        outState.putLong("test_time", testTime);
        super.onSaveInstanceState(outState);
    }

    /**
     * The countdown ends with this screen. A recreated screen runs its own from the saved time.
     */
    @Override
    protected void onDestroy()
    {
        timer.cancel();
        super.onDestroy();
    }


    /**
     * Ticks once per second. onTick keeps testTime at the remaining milliseconds, so a saved
     * instance or a restart after a failed submission resumes from there.
     */
    private class CounterClass extends CountDownTimer
    {
        public CounterClass(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish()
        {
            textViewTimer.setText(R.string.completed);
            // onFinish opens the finish dialog only while the screen is not already finishing.
            timer.cancel();
            if (!StartTestActivity.this.isFinishing())
            {
                finishTest();
            }
        }

        @Override
        public void onTick(long millisUntilFinished)
        {

            // Used for formatting digit to be in 2 digits only
            testTime = millisUntilFinished;
            // Splits the remaining time into hours, minutes mod 60 and seconds mod 60. For
            // example, 3,725,000 ms gives "01:02:05", and 125,000 ms gives "00:02:05", shown as
            // "02:05".
            String hms = String.format(Locale.ENGLISH, "%02d:%02d:%02d", TimeUnit
                            .MILLISECONDS.toHours(millisUntilFinished),
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                            % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS
                            .toSeconds(millisUntilFinished) %
                            TimeUnit.MINUTES.toSeconds(1));
            // The anchored regex removes only a leading "00:" (zero hours), so minutes and seconds
            // are always shown.
            textViewTimer.setText(hms.replaceAll("^00:", ""));
            Log.d(TAG, "onTick: " + textViewTimer.getText().toString() + " " +
                    millisUntilFinished);
        }
    }


    /**
     * Identifies the list icon by comparing it with the view found by its id. Any other view is
     * treated as the grid icon. Both icons are recoloured before the drawer content is replaced.
     */
    public void selectFragment(View view)
    {
        if (view == findViewById(R.id.listTxtView))
        {
            ((ImageView) findViewById(R.id.listTxtView)).setImageResource(R.drawable
                    .ic_list_blue);
            ((ImageView) findViewById(R.id.gridTxtView)).setImageResource(R.drawable
                    .ic_grid_white);
            setFragment("list");

        }
        else
        {
            ((ImageView) findViewById(R.id.listTxtView)).setImageResource(R.drawable.ic_list_white);
            ((ImageView) findViewById(R.id.gridTxtView)).setImageResource(R.drawable
                    .ic_grid_blue);
            setFragment("grid");
        }
    }

    /**
     * Builds a new navigation fragment from the current list, so the drawer reflects the latest
     * responses. It uses the framework fragment manager, where onDrawerOpened looks it up. The
     * tag, "list" or "grid", is how the open drawer knows which mode to rebuild.
     */
    private void setFragment(String fragTag)
    {
        Log.d(TAG, "setFragment: " + fragTag);
        fragment = NavigationFragment.newInstance(questionList, testHash, choice, fragTag);
        fragment.setDrawer(drawer);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_layout_fragment_navigation, fragment, fragTag);
        transaction.commit();
    }

    /**
     * Stores the choice first, because the new adapter hands it to every page. Setting a new
     * adapter drops the existing pages, so all pages are rebuilt with that value.
     */
    @Override
    public void onFragmentInteraction(int questionIndex, String fragTag, int choice)
    {
        this.choice = choice;

        setQuestionHeader(questionIndex);
        // The header is set directly because the pager listener may not fire when the index is
        // unchanged.
        QuestionAdapter adapter = new QuestionAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(questionIndex);

        if (questionIndex == 0)
        {
            previous.setVisibility(View.GONE);
            submit.setVisibility(View.GONE);
            next.setVisibility(View.VISIBLE);
        }
        else if (questionIndex == (questionList.size() - 1))
        {
            next.setVisibility(View.GONE);
            submit.setVisibility(View.VISIBLE);
            previous.setVisibility(View.VISIBLE);
        }
        else
        {
            previous.setVisibility(View.VISIBLE);
            next.setVisibility(View.VISIBLE);
            submit.setVisibility(View.GONE);
        }
    }

    /**
     * Runs for every page change, whether from a swipe, the arrow buttons or setCurrentItem. Only
     * onPageSelected does any work.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageScrollStateChanged(int arg0)
        {
        }

        @Override
        public void onPageScrolled(int pageno, float offset, int offsetpixel)
        {
        }

        @Override
        public void onPageSelected(int pageno)
        {
            Log.d(TAG, "onPageSelected: " + pageno);
            textViewQuestionNumber.setText((pageno + 1) + "/" + totalQuestion);
            textViewSection.setText(questionList.get(pageno).getSectionName());
            // The first page shows only next, the last shows previous and submit, and any middle
            // page shows both arrows. On a one-question list, the first branch wins.
            if (viewPager.getCurrentItem() == 0)
            {
                previous.setVisibility(View.GONE);
                submit.setVisibility(View.GONE);
                next.setVisibility(View.VISIBLE);
            }
            else if (viewPager.getCurrentItem() == (questionList.size()) - 1)
            {
                next.setVisibility(View.GONE);
                submit.setVisibility(View.VISIBLE);
                previous.setVisibility(View.VISIBLE);
            }
            else
            {
                next.setVisibility(View.VISIBLE);
                previous.setVisibility(View.VISIBLE);
                submit.setVisibility(View.GONE);
            }

            // A page that was never shown ("") becomes "0" when it is selected. An answered page
            // keeps its value.
            if (questionList.get(pageno).getUserResponse().isEmpty())
            {
                questionList.get(pageno).setUserResponse("0");
            }
        }
    };
}
