/*
 * Shows a paged list of articles for the category passed in the launching intent, fetched with
 * Retrofit. onCreate calls initView to bind views and set a header from the category, then
 * initData to start the first request. An endless-scroll listener later calls setMoreData, which
 * calls getListData again for each further page. getListData's callback shares appReadingList,
 * limit (the offset sent to the server), hasMore and the adapter, which is built on the first page
 * and only notified after that. Tapping a row opens WebArticle or Content, depending on the row's
 * url.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.model.AppReading;
import com.nortazo.model.ContentDataRepo;
import com.nortazo.model.RestApi;
import com.nortazo.util.EndlessRecyclerViewScrollListener;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContentListActivity extends Activity {

    public List<AppReading> appReadingList;
    public SwipyRefreshLayout swipeRefreshRecycler;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView = null;
    public static final String TAG = ContentListActivity.class.getSimpleName();
    public TextView center_text2 = null;
    /**
     * Starts true so the first scroll can load. It becomes false once a page returns fewer than 50
     * rows or a flag other than "1", and from then on onLoadMore does nothing.
     */
    public boolean hasMore = true;
    public String category = "";
    public String activity = "";
    /**
     * Offset sent with each request. A value of 0 means the first page, which also decides whether
     * the adapter is created or only notified. For example, after two successful pages it is 100.
     */
    public int limit = 0;
    /**
     * Built over the same appReadingList object, so adding to that list and calling
     * notifyDataSetChanged is how later pages appear.
     */
    public CustomRecyclerViewAdapter adapter = null;
    /**
     * Holds the latest request only. Each getListData call replaces it.
     */
    public Call<ContentDataRepo> listCall;
    public TextView noRecord;
    public AVLoadingIndicatorView avi;

    /**
     * Reads user_id from the "user" preferences, defaulting to "" when absent, and builds a fresh
     * Retrofit API on every call. It sends the category, type "article" and limit as the offset,
     * so the current value of limit decides which page comes back. Results arrive asynchronously
     * in the callback below.
     */
    private void getListData() {
        Log.d(TAG, "getListData: ");
        swipeRefreshRecycler.setRefreshing(true);
        // The centre spinner is shown only for the first page. Later pages show only the refresh
        // indicator.
        if (limit == 0){
            avi.show();
        }
        SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        String userId = sharedPreferences.getString("user_id", "");
        RestApi api = NetworkUtils.initRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);
        listCall = api.getListData(userId, category, "", "article", "", limit, "");
        listCall.enqueue(new Callback<ContentDataRepo>() {
            @Override
            public void onResponse(Call<ContentDataRepo> call, Response<ContentDataRepo> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: success");
                    ContentDataRepo repo = response.body();
                    // A flag of "1" means rows came back. Any other flag is handled as no new
                    // records.
                    if(repo.getFlag().equals("1")) {
                        appReadingList.addAll(repo.getAppReadingList());
                        if (appReadingList != null) {
                            // On the first page the adapter is created over the shared list. Later
                            // pages only notify it, because the list object is the same one.
                            if (limit == 0) {
                                adapter = new CustomRecyclerViewAdapter(ContentListActivity.this, appReadingList);
                                recyclerView.setAdapter(adapter);
                            }
                            else
                                adapter.notifyDataSetChanged();

                            // next page offset
                            limit += 50;
                            // More pages are assumed only when this page came full, with 50
                            // rows. A shorter page stops further loading, and onLoadMore then
                            // does nothing.
                            if (repo.getAppReadingList().size() >= 50){
                                hasMore = true;
                            }
                            else
                                hasMore = false;
                        }
                        if (swipeRefreshRecycler.isRefreshing())
                        {
                            swipeRefreshRecycler.setRefreshing(false);
                        }
                        avi.hide();
                    }
                    else {
                        // A non-"1" flag ends paging. Rows already loaded stay on screen; when
                        // none were loaded, the norecord view is shown instead.
                        hasMore = false;
                        if (appReadingList.size() > 0) {
                            if (limit == 0) {
                                adapter = new CustomRecyclerViewAdapter(ContentListActivity.this, appReadingList);
                                recyclerView.setAdapter(adapter);
                            }
                            else
                                adapter.notifyDataSetChanged();
                        }
                        else
                            noRecord.setVisibility(View.VISIBLE);
                        if (swipeRefreshRecycler.isRefreshing())
                        {
                            swipeRefreshRecycler.setRefreshing(false);
                        }
                        avi.hide();
                        // Shown on every non-"1" response, including a later page that simply ran
                        // out of rows.
                        Toast.makeText(ContentListActivity.this, R.string.no_new_records, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // An HTTP error stops both indicators and, like a failure, leaves limit and
                    // hasMore as they were.
                    Log.w(TAG, "onResponse: unsuccessful : " + response.code() + " " + response.message());
                    if (swipeRefreshRecycler.isRefreshing())
                    {
                        swipeRefreshRecycler.setRefreshing(false);
                    }
                    avi.hide();
                }
            }

            @Override
            public void onFailure(Call<ContentDataRepo> call, Throwable t) {
                // Because limit is unchanged here, the next onLoadMore asks for the same offset
                // again.
                Log.e(TAG, "onFailure: " + t.getMessage() );
                t.printStackTrace();
                if (swipeRefreshRecycler.isRefreshing())
                {
                    swipeRefreshRecycler.setRefreshing(false);
                }
                avi.hide();
            }
        });

    }

    /**
     * The list must exist before getListData runs, since the callback adds into it and the adapter
     * wraps it. Without a network only the dialog is shown and no request is made.
     */
    private void initData() {
        appReadingList = new ArrayList<>();
        avi.setVisibility(View.VISIBLE);
        avi.show();
        if (Utils.isNetworkAvailable(this))
        {
            getListData();
        }
        else
        {
            Utils.showAlertDialog(ContentListActivity.this, "Network",
                    "No Network Connection", false);
        }
    }

    /**
     * Must run before initData, because getListData uses avi, swipeRefreshRecycler and category,
     * which are set here. The refresh layout is disabled so the pull gesture does nothing, and it
     * serves only as a loading indicator.
     */
    private void initView() {
        noRecord = (TextView)findViewById(R.id.norecord);
        swipeRefreshRecycler = (SwipyRefreshLayout)findViewById(R.id.swipy_refresh_layout);
        center_text2 = (TextView) findViewById(R.id.center_text2);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        avi = (AVLoadingIndicatorView)findViewById(R.id.avi);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        category = getIntent().getStringExtra("category");
        activity = getIntent().getStringExtra("activity");
        swipeRefreshRecycler.setRefreshing(false);
        swipeRefreshRecycler.setEnabled(false);
        // The first six cases set both the header text and a left icon. The rest set text only. A
        // category matching no case leaves the header as the layout defines it.
        switch (category)
        {
            case "basic_eng":
                center_text2.setText("Basic English");
                center_text2.setCompoundDrawablesWithIntrinsicBounds( R.drawable.le_basic_icon, 0, 0, 0);
                break;
            case "advance_eng":
                center_text2.setText("Advance English");
                center_text2.setCompoundDrawablesWithIntrinsicBounds( R.drawable.le_advance_icon, 0, 0, 0);
                break;
            case "intermediate_eng":
                center_text2.setText("Intermediate English");
                center_text2.setCompoundDrawablesWithIntrinsicBounds( R.drawable.le_intermediate_icon, 0, 0, 0);
                break;
            case "english_tips":
                center_text2.setText("English Tips");
                center_text2.setCompoundDrawablesWithIntrinsicBounds( R.drawable.english_tips_icon, 0, 0, 0);
                break;
            case "others":
                center_text2.setText("Others");
                center_text2.setCompoundDrawablesWithIntrinsicBounds( R.drawable.le_others_icon, 0, 0, 0);
                break;
            case "vocab":
                center_text2.setText("Vocabulary");
                center_text2.setCompoundDrawablesWithIntrinsicBounds( R.drawable.vocabulary_icon, 0, 0, 0);
                break;
            case "FINANCIAL_AFFAIRS":
                center_text2.setText("Financial Affairs");
                break;
            case "GD_PI":
                center_text2.setText("GD & PI");
                break;
            case "COMMERCE_TERMINOLOGY":
                center_text2.setText("Commerce Terminologies");
                break;
            case "SCIENCE_TERMINOLOGY":
                center_text2.setText("Science Terminologies");
                break;
            case "COMPUTER_TERMINOLOGY":
                center_text2.setText("Computer Terminologies");
                break;
            case "BANKING_TERMINOLOGY":
                center_text2.setText("Banking Terminologies");
                break;
            case "FE_INDIA":
                center_text2.setText("University/Colleges");
                break;
            case "HINDUNEWS":
                center_text2.setText("News");
                break;
        }
    }

    /**
     * Binds each AppReading's title and add date to a row inflated from listitem.
     */
    private class CustomRecyclerViewAdapter extends RecyclerView.Adapter<CustomRecyclerViewAdapter.ViewHolder> {
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public TextView dateView;

            public ViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView)itemView.findViewById(R.id.item_title);
                dateView = (TextView)itemView.findViewById(R.id.item_date);
            }
        }

        public Context context;
        public List<AppReading> items;

        /**
         * Stores the given list reference, so later additions to appReadingList show up after a
         * notify.
         */
        private CustomRecyclerViewAdapter(Context context, List<AppReading> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.titleView.setText(items.get(position).getTitle());
            holder.dateView.setText(items.get(position).getAddDate());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An item opens in WebArticle only when its url is non-null, non-empty and not
                    // the literal text "null", and WebArticle gets that url. Every other item
                    // opens Content, which gets the item's hash.
                    if (items.get(position).getUrl() != null &&
                            !items.get(position).getUrl().isEmpty() &&
                            !items.get(position).getUrl().equals("null")){
                        // WebArticle also receives the current header text as info_title.
                        Intent web = new Intent(ContentListActivity.this, WebArticle.class);
                        web.putExtra("url", items.get(position).getUrl());
                        web.putExtra("info_title", center_text2.getText().toString());
                        startActivity(web);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    }
                    else {
                        // Content receives the item's hash as id, the current category, an empty
                        // subcategory, type "article" and this screen's name as activity.
                        Intent articleDetail = new Intent(ContentListActivity.this, Content.class);
                        articleDetail.putExtra("id", items.get(position).getHash());
                        articleDetail.putExtra("info_title", center_text2.getText().toString());
                        articleDetail.putExtra("category", category);
                        articleDetail.putExtra("subcategory", "");
                        articleDetail.putExtra("type", "article");
                        articleDetail.putExtra("activity", "ContentListActivity");
                        startActivity(articleDetail);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    }
                }
            });

        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    @Override
    public void onBackPressed() {
        // When the activity extra is "gcm", HomeActivity is started with position 0 before this
        // screen finishes. Otherwise the screen just finishes.
        if (activity.equals("gcm")) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("position", 0);
            startActivity(intent);
        }
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.exam_faq);
        Log.d(TAG, "onCreate");
        // The views must be bound before initData starts the first request and before the scroll
        // listener is attached to recyclerView.
        initView();
        initData();
        // Offline, onLoadMore skips silently with no dialog, because it checks the network before
        // calling setMoreData.
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                Log.d(TAG, "onLoadMore: ");
                if (Utils.isNetworkAvailable(ContentListActivity.this)) {
                    if (hasMore) {
                        setMoreData();
                    }
                }
            }
        });

    }

    /**
     * Makes the refresh layout visible and refreshing, then requests the page at the current
     * limit. It checks the network again and shows the dialog if the connection dropped.
     */
    private void setMoreData(){
        if (Utils.isNetworkAvailable(ContentListActivity.this))
        {
            swipeRefreshRecycler.setVisibility(View.VISIBLE);
            swipeRefreshRecycler.setRefreshing(true);
            getListData();
        }
        else
        {
            Utils.showAlertDialog(ContentListActivity.this, "Network",
                    "No Network Connection", false);
        }
    }
}
