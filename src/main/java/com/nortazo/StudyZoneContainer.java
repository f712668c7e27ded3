/*
 * Loads the study-zone content from BASEURL_HOME and builds tabs from it. A "Magazine" tab appears
 * when the PDF list is non-empty and a "Video" tab when the video list is non-empty. The PDF list
 * reaches its fragment through the static SharedData store, while the video list goes to the pager
 * adapter directly. The title text comes from the local database. The back key first pops a
 * fragment back stack when the video tab is showing and only then cancels any pending request and
 * finishes. A PDF download works in two steps: PDFFragment reports the url and file name through
 * onDownloadSelected, and the permission result later starts the download with them.
 */
package com.nortazo;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.SharedData;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.RestApi;
import com.nortazo.model.StudyZoneRepo;
import com.nortazo.model.VideoData;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudyZoneContainer extends AppCompatActivity implements PDFFragment.OnDownloadListener {


    public static final String TAG = "StudyZoneContainer";
    public TabLayout tabLayout;
    public TextView centerText, noRecord;
    public int tabPosition = 0;
    /**
     * Tab titles in the order they were added; the adapter decides which fragment to create from
     * these titles rather than from the page position.
     */
    public List<String> tabList = new ArrayList<>();
    public AVLoadingIndicatorView avi;
    public ViewPager viewPager;
    /**
     * Stays null when the response has no videos, but then no "Video" tab exists to read it.
     */
    public List<VideoData> videoDataList;
    public SZPagerAdapter adapter;
    /**
     * Non-null only while a request is in flight, because both callbacks reset it. This lets
     * onBackPressed cancel only a pending request.
     */
    public Call<StudyZoneRepo> restApiCall;
    /**
     * Written by onDownloadSelected and read once storage permission is granted in
     * onRequestPermissionsResult.
     */
    public String url, filename;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sz_container);
        Log.d(TAG, "onCreate: ");
        centerText = (TextView) findViewById(R.id.center_text2);
        noRecord = (TextView) findViewById(R.id.norecord);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // The database is opened only around the single lookup that supplies the header text.
        DatabaseManager.getInstance().openDatabase();
        String studyzone = DatabaseManager.getInstance().getHomeElementName("373");
        DatabaseManager.getInstance().closeDatabase();

        centerText.setText(studyzone);
        getSZData();
    }

    private void getSZData() {

        Log.d(TAG, "getSZData: ");
        avi.setVisibility(View.VISIBLE);
        avi.show();

        restApiCall = NetworkUtils.initRetrofit(URL.BASEURL_HOME.getUrl()).
                create(RestApi.class).getStudyZoneData("06d8baafa3f785acc8994d51dbb0fc5 ");
        restApiCall.enqueue(new Callback<StudyZoneRepo>() {
            @Override
            public void onResponse(Call<StudyZoneRepo> call, Response<StudyZoneRepo> response) {

                // Cleared first so that a later back press does not try to cancel a call that has
                // already finished.
                restApiCall = null;
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: ");
                    StudyZoneRepo studyZoneRepo = response.body();

                    // Old PDF data is dropped before each new response is applied, so an empty PDF
                    // list cannot leave an earlier list visible to PDFFragment.
                    SharedData.clearPdfData();
                    // For example, 3 PDFs and 0 videos give tabList ["Magazine"] and one tab,
                    // while 3 PDFs and 2 videos give ["Magazine", "Video"], which makes Video
                    // position 1.
                    if (studyZoneRepo.getFlag().equals("1")) {
                        tabLayout.setVisibility(View.VISIBLE);

                        if (studyZoneRepo.getPdfList().size() > 0) {
                            tabList.add("Magazine");
                            SharedData.setPdfStudyZoneData(studyZoneRepo.getPdfList());

                        }
                        if (studyZoneRepo.getVideoList().size() > 0) {
                            tabList.add("Video");
                            videoDataList = studyZoneRepo.getVideoList();

                        }
                        // The adapter is created only after tabList is final, because getCount and
                        // getItem read that list directly.
                        adapter = new SZPagerAdapter(getSupportFragmentManager(), tabList, videoDataList);
                        viewPager.setAdapter(adapter);
                        viewPager.setCurrentItem(tabPosition);
                        tabLayout.setupWithViewPager(viewPager);
                        tabLayout.setTabMode(TabLayout.MODE_FIXED);
                        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

                    } else if (studyZoneRepo.getFlag().equals("0")) {

                        noRecord.setVisibility(View.VISIBLE);
                    }
                }
                avi.hide();
            }

            @Override
            public void onFailure(Call<StudyZoneRepo> call, Throwable t) {

                Log.w(TAG, "onFailure: " + t.getMessage());
                restApiCall = null;
                avi.hide();
                Toast.makeText(StudyZoneContainer.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Pops the top back-stack entry at once as a side effect and reports whether one existed, so
     * the caller can stop the screen from closing.
     */
    private boolean isBackStackFragmentAvailable() {
        boolean fragmentAvailable = false;
        int count = getSupportFragmentManager().getBackStackEntryCount();
        Log.d(TAG, "isBackStackFragmentAvailable: count " + count);
        if (count > 0) {
            fragmentAvailable = true;
            Log.d(TAG, "isBackStackFragmentAvailable: popbackstack");
            getSupportFragmentManager().popBackStackImmediate();
        }
        return fragmentAvailable;
    }

    /**
     * Video content can push fragments onto the back stack, so back pops those first. With two
     * tabs, Video is at position 1 because Magazine is added first. With one tab, the tab's title
     * is checked. Example: tabs ["Magazine", "Video"], position 1 selected and one back-stack
     * entry give a pop and the screen stays open.
     */
    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed: ");
        int count = tabLayout.getTabCount();
        if (count > 0) {
            if (count == 2) {
                if ((tabLayout.getSelectedTabPosition() == 1)) {
                    if (isBackStackFragmentAvailable())
                        return;
                }
            } else {

                // getText returns a CharSequence, and comparing it with "Video" matches only when
                // both hold the same title text.
                if ((tabLayout.getTabAt(0).getText().equals("Video"))) {
                    if (isBackStackFragmentAvailable())
                        return;
                }
            }
        }

        // A request still in flight is cancelled so that its callback does not touch views after
        // finish.
        if (restApiCall != null && restApiCall.isExecuted()) {
            restApiCall.cancel();
        }
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    private static class SZPagerAdapter extends FragmentStatePagerAdapter {
        public List<String> tabTitles;
        public List<VideoData> videos;

        @Override
        public int getCount() {
            return tabTitles.size();
        }

        @Override
        public Fragment getItem(int position) {
            // The title decides the fragment: "Magazine" gives PDFFragment, and every other title
            // gives the video container with the stored list.
            if (getPageTitle(position).equals("Magazine")) {
                return PDFFragment.newInstance();
            } else
                return SzVideoContainerFragment.newInstance((ArrayList<VideoData>) videos);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        /**
         * Exceptions thrown while restoring saved pager state are logged and swallowed instead of
         * being passed on.
         */
        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
            try {
                super.restoreState(arg0, arg1);
            } catch (Exception e) {
                Log.e("TAG", "Error Restore State of Fragment : " + e.getMessage(), e);
            }

        }

        private SZPagerAdapter(FragmentManager fm, List<String> tabTitle, List<VideoData> videos) {
            super(fm);
            this.tabTitles = tabTitle;
            this.videos = videos;
        }
    }

    /**
     * Only stores the values; the download itself starts later in onRequestPermissionsResult.
     */
    @Override
    public void onDownloadSelected(String url, String filename) {
        this.url = url;
        this.filename = filename;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The download runs only when the first result was granted, a fresh check still reports
        // that permission as granted, and the request code is 111.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == 111) {
                    // Spaces are encoded before parsing, so "my file.pdf" becomes "my%20file.pdf"
                    // in the Uri.
                    Utils.downloadFile(this, Uri.parse(url.replace(" ", "%20")), filename);
                }
            } else {
                Log.w(TAG, "onRequestPermissionsResult: storage permission denied by user");
            }
        }
    }
}
