/*
 * Shows one question page from its arguments and turns a radio check into a numbered response.
 * onCreateView fills the text, hides blank options, checks the option already stored on the
 * question, and only then listens for changes; each change writes the option number into the
 * question and, when the host implements OnItemSelectedListener, reports the page position and
 * option. getStoredOption parses a response into that number and is shared with
 * NavigationFragment.
 */
package com.nortazo.test;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nortazo.R;
import com.nortazo.classes.Utils;
import com.nortazo.model.Question;

/**
 * One page of the test: the question and its non-empty options as a single choice. Options are
 * numbered from 1, the value StartTestActivity stores as the response and submits; "0" and ""
 * mean no option chosen.
 */
public class QuestionFragment extends Fragment {
    private static final String TAG = "QuestionFragment";
    /**
     * Index i holds the button for option i + 1; the order must match the option texts built in
     * onCreateView.
     */
    private static final int[] OPTION_IDS = {R.id.rbOption1, R.id.rbOption2, R.id.rbOption3,
            R.id.rbOption4, R.id.rbOption5};

    public Question question;
    public int choice, position;
    public OnItemSelectedListener listener;

    public QuestionFragment() {
    }

    /**
     * choice is the host's last value from the navigation view; the page checks the question's own
     * stored response.
     */
    public static Fragment newInstance(Question question, int choice, int position) {
        QuestionFragment fragment = new QuestionFragment();
        Bundle arg = new Bundle();
        arg.putParcelable("question", question);
        arg.putInt("choice", choice);
        arg.putInt("position", position);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without a listening host a choice is still stored on this page's question but not
        // reported.
        if (context instanceof OnItemSelectedListener) {
            listener = (OnItemSelectedListener) context;
        } else {
            Log.w(TAG, "onAttach: host does not implement OnItemSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a check after detach does not call into the old host.
        listener = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.question_fragment, container, false);
        question = getArguments().getParcelable("question");
        choice = getArguments().getInt("choice");
        position = getArguments().getInt("position");
        Log.d(TAG, "onCreateView: " + position + " " + choice);

        TextView questionNumber = rootView.findViewById(R.id.tvQuestionNumber);
        TextView questionText = rootView.findViewById(R.id.tvQuestion);
        RadioGroup options = rootView.findViewById(R.id.rgOptions);

        questionNumber.setText(getString(R.string.question_number, position + 1));
        questionText.setText(Utils.fromHtml(question.getQuesDescription() == null ? "" : question.getQuesDescription()));

        String[] optionTexts = {question.getOption1(), question.getOption2(), question.getOption3(),
                question.getOption4(), question.getOption5()};
        for (int i = 0; i < OPTION_IDS.length; i++) {
            RadioButton radioButton = rootView.findViewById(OPTION_IDS[i]);
            // Blank options are hidden but keep their number: with option 3 blank, tapping the
            // fourth button still stores and reports 4.
            if (optionTexts[i] != null && !optionTexts[i].trim().isEmpty()) {
                radioButton.setVisibility(View.VISIBLE);
                radioButton.setText(Utils.fromHtml(optionTexts[i]));
            } else {
                radioButton.setVisibility(View.GONE);
            }
        }

        // The stored response is checked before the listener is set, so showing it is not
        // reported back as a new choice.
        int stored = getStoredOption(question);
        // Guards the array index: a stored 0, 7 or -1 checks nothing.
        if (stored >= 1 && stored <= OPTION_IDS.length) {
            options.check(OPTION_IDS[stored - 1]);
        }
        options.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button id back to its option: rbOption3 is found at i = 2, so
                // option 3 is stored as "3" and reported. An id of no option, such as the -1 a
                // cleared group reports, matches nothing and stores nothing.
                for (int i = 0; i < OPTION_IDS.length; i++) {
                    if (OPTION_IDS[i] == checkedId) {
                        int option = i + 1;
                        Log.d(TAG, "onCheckedChanged: " + position + " " + option);
                        question.setUserResponse(String.valueOf(option));
                        if (listener != null) {
                            listener.onItemSelected(position, option);
                        }
                        break;
                    }
                }
            }
        });
        return rootView;
    }

    /**
     * The option stored as the question's response, 0 when none is.
     */
    static int getStoredOption(Question question) {
        // Example: "2" gives 2, "x" and " 2" give 0 since parseInt does not trim, and "9" gives 9,
        // so callers still check the range.
        String response = question.getUserResponse();
        if (response == null || response.isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(response);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public interface OnItemSelectedListener {
        /**
         * position is the zero-based page index and choice the option number from 1 to 5.
         */
        void onItemSelected(int position, int choice);
    }
}
