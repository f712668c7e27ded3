/*
 * Builds the question overview inside the drawer from its arguments: newInstance packs the
 * questions, test hash, choice and tag into a Bundle, and onCreateView unpacks them and shows
 * either the grid or the list with one adapter class. Each cell is coloured by the question's
 * stored response, and a tap closes the drawer if one was given through setDrawer and passes the
 * position, tag and stored option to the host activity. The host must implement
 * OnFragmentInteractionListener for taps to reach it.
 */
package com.nortazo.test;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortazo.R;
import com.nortazo.classes.Utils;
import com.nortazo.model.Question;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer's question overview, as a list or a grid by its tag ("list" or "grid"). Each question
 * shows whether it is answered, seen but unanswered (response "0") or not seen yet (""). Tapping
 * one closes the drawer and reports it to the host.
 */
public class NavigationFragment extends Fragment {
    private static final String TAG = "NavigationFragment";
    private static final String ANSWERED_COLOR = "#43A047";
    private static final String SEEN_COLOR = "#E53935";
    private static final String NOT_SEEN_COLOR = "#9E9E9E";

    public List<Question> questions;
    public String testHash, fragTag;
    public int choice;
    public DrawerLayout drawer;

    public NavigationFragment() {
    }

    public static NavigationFragment newInstance(List<Question> questions, String testHash, int choice, String fragTag) {
        NavigationFragment fragment = new NavigationFragment();
        Bundle arg = new Bundle();
        // The Bundle takes only an ArrayList of Parcelable items, so the list is wrapped anew;
        // adding or removing questions in the caller's list afterwards does not change this one.
        arg.putParcelableArrayList("questions", new ArrayList<>(questions));
        arg.putString("test_hash", testHash);
        arg.putInt("choice", choice);
        arg.putString("frag_tag", fragTag);
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * drawer is not part of the arguments, so a fragment the framework rebuilds from them has none
     * until this is called again; the click handler checks for null.
     */
    public void setDrawer(DrawerLayout drawer) {
        this.drawer = drawer;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.navigation_fragment, container, false);
        questions = getArguments().getParcelableArrayList("questions");
        testHash = getArguments().getString("test_hash");
        choice = getArguments().getInt("choice");
        fragTag = getArguments().getString("frag_tag");
        Log.d(TAG, "onCreateView: " + fragTag + " " + testHash + " " + choice);

        ListView listView = rootView.findViewById(R.id.lvQuestions);
        GridView gridView = rootView.findViewById(R.id.gvQuestions);
        AbsListView shown;
        // Any tag other than "grid", null included, shows the list.
        if ("grid".equals(fragTag)) {
            listView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            gridView.setAdapter(new QuestionAdapter(R.layout.navigation_grid_item));
            shown = gridView;
        } else {
            gridView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(new QuestionAdapter(R.layout.navigation_list_item));
            shown = listView;
        }
        shown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "onItemClick: " + position);
                if (drawer != null) {
                    drawer.closeDrawer(GravityCompat.START);
                }
                // A host that does not implement the listener gets no report; the tap then only
                // closes the drawer.
                if (getActivity() instanceof OnFragmentInteractionListener) {
                    // The choice reported is the option stored for the tapped question (0 when
                    // none).
                    ((OnFragmentInteractionListener) getActivity()).onFragmentInteraction(position,
                            getTag() != null ? getTag() : fragTag, QuestionFragment.getStoredOption(questions.get(position)));
                }
            }
        });
        return rootView;
    }

    private class QuestionAdapter extends BaseAdapter {
        private final int layout;

        QuestionAdapter(int layout) {
            this.layout = layout;
        }

        @Override
        public int getCount() {
            // Counts the questions read from the arguments in onCreateView, which runs before the
            // adapter is set.
            return questions.size();
        }

        @Override
        public Object getItem(int position) {
            return questions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each adapter inflates a single layout, so a recycled view always has the cell shape
            // this position needs.
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            }
            Question question = questions.get(position);
            TextView number = view.findViewById(R.id.tvNavNumber);
            TextView text = view.findViewById(R.id.tvNavQuestion);
            TextView status = view.findViewById(R.id.tvNavStatus);
            number.setText(String.valueOf(position + 1));

            String response = question.getUserResponse();
            int color;
            int statusText;
            // Example: null or "" gives grey and not seen, "0" gives red and not answered, and "3"
            // gives green and answered; any other non-empty text also counts as answered.
            if (response == null || response.isEmpty()) {
                color = Color.parseColor(NOT_SEEN_COLOR);
                statusText = R.string.nav_not_seen;
            } else if (response.equals("0")) {
                color = Color.parseColor(SEEN_COLOR);
                statusText = R.string.nav_not_answered;
            } else {
                color = Color.parseColor(ANSWERED_COLOR);
                statusText = R.string.nav_answered;
            }
            number.setBackgroundColor(color);
            // The grid cell shows only the number; the list row also shows the text and state.
            if (text != null) {
                String description = question.getQuesDescription();
                // A null description shows as empty; the rendered text is flattened to a plain
                // string and trimmed before display.
                text.setText(Utils.fromHtml(description == null ? "" : description).toString().trim());
            }
            if (status != null) {
                status.setText(statusText);
                status.setTextColor(color);
            }
            return view;
        }
    }

    public interface OnFragmentInteractionListener {
        /**
         * questionIndex is the zero-based position tapped, fragTag tells which overview sent it,
         * and choice is QuestionFragment.getStoredOption for that question, 0 when no valid number
         * is stored.
         */
        void onFragmentInteraction(int questionIndex, String fragTag, int choice);
    }
}
