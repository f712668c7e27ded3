/*
 * Shows the score screen in two parts: initData reads the totals from the launching intent into
 * the summary text views, then lists each answered question from SharedData through a RecyclerView
 * adapter. For each row optionText turns a stored option number into its label, used for both the
 * user's response and the correct option. Back presses finish the activity with a slide-back
 * transition.
 */
package com.nortazo.test;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.nortazo.R;
import com.nortazo.classes.SharedData;
import com.nortazo.classes.Utils;
import com.nortazo.model.Question;

import java.util.List;
import java.util.Locale;

/**
 * The score of a submitted test: the totals StartTestActivity sends and, for each question, the
 * answer given, the correct option and the explanation from the server's result list.
 */
public class ResultActivity extends Activity {
    private static final String TAG = "ResultActivity";
    public TextView centerText, totalQuestion, totalTime, totalCorrect, totalWrong, totalUnattempted, marks;
    public RecyclerView recyclerView;
    public List<Question> resultList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_result);

        centerText = findViewById(R.id.tvCenterText);
        totalQuestion = findViewById(R.id.tvTotalQuestion);
        totalTime = findViewById(R.id.tvTotalTime);
        totalCorrect = findViewById(R.id.tvTotalCorrect);
        totalWrong = findViewById(R.id.tvTotalWrong);
        totalUnattempted = findViewById(R.id.tvTotalUnattempted);
        marks = findViewById(R.id.tvMarks);
        recyclerView = findViewById(R.id.recycler_view);
        initData();
    }

    private void initData() {
        // Both totals arrive as text; tot_ques is parsed below and tot_time is shown as given.
        String totQues = getIntent().getStringExtra("tot_ques");
        String totTime = getIntent().getStringExtra("tot_time");
        // ResultRepo gives both totals as int.
        int totCorrect = getIntent().getIntExtra("tot_correct", 0);
        int totWrong = getIntent().getIntExtra("tot_wrong", 0);
        // Missing extras read as 0 or 0.0, the same as a real zero score.
        double obtained = getIntent().getDoubleExtra("marks", 0.0);
        Log.d(TAG, "initData: " + totQues + " " + totTime + " " + totCorrect + " " + totWrong + " " + obtained);

        int questionCount = 0;
        // A missing extra gives null, and parseInt throws NumberFormatException for null as for
        // non-digits, so both leave the count at 0.
        try {
            questionCount = Integer.parseInt(totQues);
        } catch (NumberFormatException e) {
            Log.w(TAG, "initData: tot_ques " + totQues);
        }

        centerText.setText(R.string.result_title);
        totalQuestion.setText(getString(R.string.result_total_question, questionCount));
        totalTime.setText(getString(R.string.result_total_time, totTime == null ? "" : totTime));
        totalCorrect.setText(getString(R.string.result_correct, totCorrect));
        totalWrong.setText(getString(R.string.result_wrong, totWrong));
        // Example: 20 questions, 12 correct and 5 wrong leave 3 unattempted; the max keeps it at 0
        // when the count is 0 after a failed parse.
        totalUnattempted.setText(getString(R.string.result_unattempted, Math.max(0, questionCount - totCorrect - totWrong)));
        // Locale.ENGLISH keeps the decimal point a dot whatever the device language: 7.5 shows as
        // "7.50".
        marks.setText(getString(R.string.result_marks, String.format(Locale.ENGLISH, "%.2f", obtained)));

        // The adapter calls size() and get() on this list, so it must hold the results before the
        // list is first laid out.
        resultList = SharedData.getResultList();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new ResultRecyclerAdapter());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Applied after finishing so the slide-back animation replaces the default exit one.
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    /**
     * "1" to "5" name an option; null, "" and "0" mean no option.
     */
    private CharSequence optionText(Question question, String option) {
        // Example: "2" or " 2 " gives option 2 with its text; "0", "7" or null gives the
        // not-answered label, as does a named option whose text is null. An empty option text is
        // not null, so it shows as that option with no text.
        String text = null;
        if (option != null) {
            switch (option.trim()) {
                case "1":
                    text = question.getOption1();
                    break;
                case "2":
                    text = question.getOption2();
                    break;
                case "3":
                    text = question.getOption3();
                    break;
                case "4":
                    text = question.getOption4();
                    break;
                case "5":
                    text = question.getOption5();
                    break;
            }
        }
        if (text == null) {
            return getString(R.string.result_not_answered);
        }
        // Reached only when a case matched, so option is not null here.
        return getString(R.string.result_option, option.trim(), Utils.fromHtml(text).toString().trim());
    }

    private class ResultRecyclerAdapter extends RecyclerView.Adapter<ResultRecyclerAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.result_item, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Question question = resultList.get(position);
            String description = question.getQuesDescription();
            holder.question.setText(getString(R.string.result_question, position + 1,
                    Utils.fromHtml(description == null ? "" : description).toString().trim()));
            // The same formatter serves the user's response and the correct option, so both accept
            // the same values.
            holder.given.setText(getString(R.string.result_your_answer, optionText(question, question.getUserResponse())));
            holder.correct.setText(getString(R.string.result_correct_answer, optionText(question, question.getCorrectOption())));
            String explanation = question.getQuesExplanation();
            // Visibility is set on every bind because holders are reused; skipping the GONE branch
            // would leave an earlier row's explanation showing.
            if (explanation != null && !explanation.trim().isEmpty()) {
                holder.explanation.setVisibility(View.VISIBLE);
                holder.explanation.setText(Utils.fromHtml(explanation));
            } else {
                holder.explanation.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return resultList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            public TextView question, given, correct, explanation;

            public ViewHolder(View itemView) {
                super(itemView);
                question = itemView.findViewById(R.id.tvResultQuestion);
                given = itemView.findViewById(R.id.tvResultGiven);
                correct = itemView.findViewById(R.id.tvResultCorrect);
                explanation = itemView.findViewById(R.id.tvResultExplanation);
            }
        }
    }
}
