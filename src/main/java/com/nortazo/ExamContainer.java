/*
 * Reads five string extras, looks up the exam name in the database and sets it as the header, then
 * attaches a two-page adapter to the tabs. Page 0 is a TestListFragment given the extras in a
 * bundle; page 1 is a ContentListWsFragment for the exam's articles. getExtra turns a missing
 * extra into an empty string, so neither the lookup nor the bundles receive null. The adapter
 * reads the activity's fields when it builds a page, so initData sets them all before setAdapter.
 */
package com.nortazo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.nortazo.db.DatabaseManager;

/**
 * One exam: its name as header and two tabs, the exam's tests from the database and its readings
 * from the server.
 */
public class ExamContainer extends AppCompatActivity {
    private static final String TAG = "ExamContainer";

    public TextView centerText;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Filled once in initData and read later by the adapter's getItem, which runs only after
     * setAdapter.
     */
    public String examId, examName, type, subcategory, src, tag;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exam_container);

        Log.d(TAG, "onCreate: ");
        centerText = findViewById(R.id.tvCenterText);
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewpager);
        initData();
    }

    private void initData() {
        examId = getExtra("exam_id");
        type = getExtra("type");
        subcategory = getExtra("subcategory");
        src = getExtra("src");
        tag = getExtra("tag");

        // The database is opened only for the single name lookup and closed right after it.
        DatabaseManager.getInstance().openDatabase();
        examName = DatabaseManager.getInstance().getExamName(examId);
        DatabaseManager.getInstance().closeDatabase();
        Log.d(TAG, "initData: " + examId + " " + examName);
        centerText.setText(examName);

        ExamPagerAdapter examPagerAdapter = new ExamPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(examPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Maps a missing extra to the empty string; for example, an intent without "tag" gives tag =
     * "".
     */
    private String getExtra(String key) {
        String value = getIntent().getStringExtra(key);
        return value == null ? "" : value;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Comes after the activity has finished, so the back slide replaces the default exit
        // animation.
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    private class ExamPagerAdapter extends FragmentStatePagerAdapter {

        public ExamPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Log.v(TAG, "getItem => " + position + " " + getPageTitle(position));
            // Position 0 is the tests tab. Every other position is the readings tab, and getCount
            // allows only position 1.
            if (position == 0) {
                Fragment fragment = new TestListFragment();
                Bundle bundle = new Bundle();
                // Category is passed empty, while the exam id, the origin extras and this screen's
                // tag under "activity" travel as strings.
                bundle.putString("category", "");
                bundle.putString("exam_id", examId);
                bundle.putString("subcategory", subcategory);
                bundle.putString("src", src);
                bundle.putString("type", type);
                bundle.putString("tag", tag);
                bundle.putString("activity", TAG);
                fragment.setArguments(bundle);
                return fragment;
            }
            // The exam name read from the database is passed along with the exam id, so this tab
            // depends on initData having run first.
            return ContentListWsFragment.newInstance("exam", examId, "article", examName, "ExamContainer");
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return getString(R.string.exam_tab_tests);
            } else {
                return getString(R.string.exam_tab_readings);
            }
        }
    }
}
