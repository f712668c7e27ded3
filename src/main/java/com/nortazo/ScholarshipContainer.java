/*
 * Hosts a tabbed screen. The activity sets a heading and attaches a ScholarshipPagerAdapter to the
 * ViewPager, and the TabLayout builds its tabs from the adapter's count and titles. The heading
 * and the page count both test the fixed uid against the same fixed list. Because 1637 is not in
 * {2009, 2016}, the heading reads "Scholarship" and two tabs appear.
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

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ScholarshipContainer extends AppCompatActivity {
    public static final String TAG = "ScholarshipContainer";

    public TextView centerText;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public static List<HashMap<String, String>> tabList;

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
        long uid = 1637;
        List<Long> list = Arrays.asList(2009L, 2016L);
        // getCount repeats this check, so the heading and the number of tabs must be changed
        // together or they will disagree.
        if (list.contains(uid)) {
            centerText.setText("Aptitude");
        } else {
            centerText.setText("Scholarship");
        }

        ScholarshipPagerAdapter pagerAdapter = new ScholarshipPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Called after setAdapter so the tabs come from the adapter's getCount and getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
        // Replaces the default exit animation with the backward slide.
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);

    }

    /**
     * Static, so it holds no reference to the activity and reaches only the static TAG.
     */
    static class ScholarshipPagerAdapter extends FragmentStatePagerAdapter {

        public ScholarshipPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Log.v(TAG, "getItem => " + position + " " + getPageTitle(position));
            Fragment fragment;
            // Page 0 is a TestListFragment that gets exam_id "100023" and src "Scholarship"
            // through its arguments. Every other position gets a ScholarshipFragment.
            if (position == 0) {
                fragment = new TestListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("category", "");
                bundle.putString("exam_id", "100023");
                bundle.putString("subcategory", "");
                bundle.putString("src", "Scholarship");

                // Passing the values as arguments lets them survive when the pager recreates the
                // fragment from saved state.
                fragment.setArguments(bundle);
            } else {
                fragment = new ScholarshipFragment();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            long uid = 1637;
            List<Long> list = Arrays.asList(2009L, 2016L);
            if (list.contains(uid)) {
                return 1;
            }
            // Returns 2 here because 1637 is not in the list; returning 1 would show only the Test
            // tab.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "Test";
            } else {
                return "Scholarship";
            }
        }
    }
}
