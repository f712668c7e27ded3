/*
 * Lists the tests stored locally for the exam id given in the arguments and starts a chosen test.
 * onCreateView copies the arguments into the string fields and checks the database. onResume then
 * fills testList through loadTestsFromDb, and the adapter reads that field on every bind and
 * count. A card tap goes to openTest, which enqueues one question request at a time. On a usable
 * answer the questions are put in SharedData and startTest launches StartTestActivity with the
 * test's metadata and the saved arguments as extras. onDestroyView cancels any request still in
 * flight through the call field.
 */
package com.nortazo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.SharedData;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.RestApi;
import com.nortazo.model.TestRepo;
import com.nortazo.test.StartTestActivity;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The stored tests of one exam. With no test stored at all, the test sync runs first, as Quiz
 * starts it. Tapping a test fetches its questions and starts the test.
 */
public class TestListFragment extends Fragment {
    private static final String TAG = "TestListFragment";
    public View rootView;
    public RecyclerView recyclerView;
    public TextView noRecord;
    public AVLoadingIndicatorView avi;
    /**
     * Each defaults to "" so that a missing Bundle or key still gives non-null strings, which
     * startTest forwards unchanged as extras.
     */
    public String category = "", examId = "", subcategory = "", src = "", type = "", tag = "", activity = "";
    /**
     * loadTestsFromDb replaces this list rather than editing it, so reassigning it and then
     * notifying the adapter is enough to refresh the rows.
     */
    public List<TestRepo.TestData> testList = new ArrayList<>();
    public TestRecyclerAdapter adapter;
    /**
     * Kept so that onDestroyView can cancel the request still pending; it holds the last call
     * made, even after that call has finished.
     */
    public Call<TestRepo> call;
    /**
     * Set just before the request is enqueued and cleared in both callbacks, so it is true only
     * while a question request is outstanding.
     */
    public boolean loading = false;

    public TestListFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.test_list_fragment, container, false);
        noRecord = rootView.findViewById(R.id.norecord);
        avi = rootView.findViewById(R.id.avi);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new TestRecyclerAdapter();
        // The adapter is attached while testList is still empty, so nothing shows until onResume
        // loads the database rows.
        recyclerView.setAdapter(adapter);

        // Without arguments the fields keep their "" defaults.
        Bundle arg = getArguments();
        if (arg != null) {
            category = arg.getString("category", "");
            examId = arg.getString("exam_id", "");
            subcategory = arg.getString("subcategory", "");
            src = arg.getString("src", "");
            type = arg.getString("type", "");
            tag = arg.getString("tag", "");
            activity = arg.getString("activity", "");
        }
        Log.d(TAG, "onCreateView: " + examId + " " + src);
        DatabaseManager.getInstance().openDatabase();
        // getTestCount takes no exam id, so a test stored for any exam is enough to skip launching
        // the sync screen.
        long testCount = DatabaseManager.getInstance().getTestCount();
        DatabaseManager.getInstance().closeDatabase();
        // onResume lists the synced tests on return.
        if (testCount == 0) {
            startActivity(new Intent(getActivity(), TargetSyncActivity.class));
        }
        return rootView;
    }

    /**
     * Reloads on every resume, so a test submitted meanwhile shows as attempted.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadTestsFromDb();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (call != null) {
            call.cancel();
        }
    }

    private void loadTestsFromDb() {
        DatabaseManager.getInstance().openDatabase();
        // Each database read is wrapped in its own openDatabase and closeDatabase pair, as in
        // onCreateView.
        testList = DatabaseManager.getInstance().getTestList(examId);
        DatabaseManager.getInstance().closeDatabase();
        Log.d(TAG, "loadTestsFromDb: size " + testList.size());

        adapter.notifyDataSetChanged();
        // An empty result hides the list and shows the norecord view instead, and a later
        // non-empty reload swaps them back.
        if (testList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            noRecord.setVisibility(View.GONE);
        } else {
            noRecord.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the questions of the test into SharedData and opens StartTestActivity with the
     * extras it reads.
     */
    private void openTest(final TestRepo.TestData testData) {
        // This check comes before the loading flag is set, so an offline tap never leaves loading
        // stuck at true.
        if (!Utils.isNetworkAvailable(getActivity())) {
            Utils.showAlertDialog(getActivity(), "Network", "No Network available", false);
            return;
        }
        // One request at a time: a second tap while loading is ignored.
        if (loading) {
            return;
        }
        loading = true;
        avi.setVisibility(View.VISIBLE);
        avi.show();
        // If no user id is stored, the request goes out with an empty string.
        String userId = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("user_id", "");
        RestApi restApi = NetworkUtils.initRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);
        Log.d(TAG, "openTest: " + testData.getTestHash());
        call = restApi.getTestQuestions(userId, testData.getTestHash());
        call.enqueue(new Callback<TestRepo>() {
            @Override
            public void onResponse(Call<TestRepo> call, Response<TestRepo> response) {
                // This is cleared before the activity check, so a late response that arrives after
                // detaching still allows later taps.
                loading = false;
                // getActivity is null once the fragment is detached, and the toasts below need it
                // as their context.
                if (getActivity() == null) {
                    Log.w(TAG, "onResponse: Activity destroyed");
                    return;
                }
                avi.hide();
                if (response.isSuccessful() && response.body() != null) {
                    TestRepo testRepo = response.body();
                    // The test opens only when flag is "1" and the list is non-empty. For example,
                    // flag "1" with zero questions, or flag "0" with ten questions, both show the
                    // no-question toast.
                    if ("1".equals(testRepo.getFlag()) && testRepo.getQuestionList() != null
                            && testRepo.getQuestionList().size() > 0) {
                        // The questions go through SharedData rather than the intent, so startTest
                        // adds only scalar extras.
                        SharedData.setQuestions(testRepo.getQuestionList());
                        startTest(testData);
                    } else {
                        Toast.makeText(getActivity(), R.string.no_test_question_available, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // This branch covers a non-2xx status and a 2xx status with an empty body
                    // alike.
                    Log.w(TAG, "onResponse: question loading failed : " + response.code() + " " + response.message());
                    Toast.makeText(getActivity(), R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<TestRepo> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                loading = false;
                if (getActivity() != null) {
                    avi.hide();
                    // The cancel from onDestroyView also ends in onFailure, and this check keeps
                    // it from showing an error toast.
                    if (!call.isCanceled()) {
                        Toast.makeText(getActivity(), R.string.error_msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void startTest(TestRepo.TestData testData) {
        Intent intent = new Intent(getActivity(), StartTestActivity.class);
        intent.putExtra("test_id", testData.getTestHash());
        intent.putExtra("test_name", testData.getTestName());
        // StartTestActivity parses both with Integer.parseInt.
        intent.putExtra("question", "" + testData.getTotalQues());
        intent.putExtra("time", "" + testData.getTotalTime());
        // Read with getDoubleExtra, so they go in as doubles.
        intent.putExtra("positive_mark", testData.getPositiveMarks());
        intent.putExtra("negative_mark", testData.getNegativeMarks());
        intent.putExtra("exam_id", examId);
        intent.putExtra("type", type);
        intent.putExtra("subcategory", subcategory);
        intent.putExtra("tag", tag);
        intent.putExtra("activity", activity);
        // StartTestActivity compares it with "Scholarship" after a scored submission.
        intent.putExtra("src", src);
        startActivity(intent);
        // This call follows startActivity so that the slide animation applies to the launch that
        // was just made.
        getActivity().overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
    }

    private class TestRecyclerAdapter extends RecyclerView.Adapter<TestRecyclerAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.test_list_item, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The item is captured as final, so the click opens the test bound to this holder at
            // bind time.
            final TestRepo.TestData testData = testList.get(position);
            holder.testName.setText(testData.getTestName());
            holder.testInfo.setText(getString(R.string.test_list_info, testData.getTotalQues(), testData.getTotalTime()));
            // Only the value 1 counts as attempted; 0 or any other value shows the not-attempted
            // label.
            if (testData.getIsAttempted() == 1) {
                holder.attempted.setText(R.string.test_attempted);
            } else {
                holder.attempted.setText(R.string.test_not_attempted);
            }
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTest(testData);
                }
            });
        }

        @Override
        public int getItemCount() {
            return testList.size();
        }

        /**
         * The four views are looked up once per holder and reused across rebinds.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            public TextView testName;
            public TextView testInfo;
            public TextView attempted;
            public CardView cardView;

            public ViewHolder(View itemView) {
                super(itemView);
                testName = itemView.findViewById(R.id.tvTestName);
                testInfo = itemView.findViewById(R.id.tvTestInfo);
                attempted = itemView.findViewById(R.id.tvTestAttempted);
                cardView = itemView.findViewById(R.id.cv_test_item);
            }
        }
    }
}
