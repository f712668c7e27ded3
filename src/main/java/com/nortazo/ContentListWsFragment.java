/*
 * Shows a paged list of reading items fetched from a REST service and filtered by the category,
 * subcategory and type passed in the fragment's arguments. onCreateView inflates the layout,
 * initView looks up the views, and initData reads the arguments, resets paging, starts the first
 * fetch with getContent and attaches an endless scroll listener that calls loadMoreContent. Both
 * fetches append to the shared appReadingList and move the limit offset forward by 50. The state
 * flag decides whether scrolling may request another page. The inner adapter reads appReadingList
 * directly and, on a tap, opens either a web article screen or a content screen.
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
import com.nortazo.model.AppReading;
import com.nortazo.model.ContentDataRepo;
import com.nortazo.model.RestApi;
import com.nortazo.util.EndlessRecyclerViewScrollListener;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.SlideInLeftAnimationAdapter;
import jp.wasabeef.recyclerview.animators.FadeInLeftAnimator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment keeps all paging state in its own fields, so a new instance or a recreated view
 * starts again from offset zero.
 */
public class ContentListWsFragment extends Fragment {
    public static final String TAG = ContentListWsFragment.class.getSimpleName();
    /**
     * These default to empty strings and are overwritten in initData from the argument bundle.
     */
    public String category = "", subcategory = "", src = "";
    public View rootView;
    public String title;
    public String type = "";
    public List<AppReading> appReadingList;
    public RecyclerView recyclerView;
    public ContentRecyclerAdapter adapter;
    public LinearLayoutManager layoutManager;
    public TextView noRecord;
    public ContentDataRepo contentDataRepo;
    public AVLoadingIndicatorView avi;
    /**
     * Holds only the most recent request, because each fetch overwrites it.
     */
    public Call<ContentDataRepo> call;
    public SwipyRefreshLayout swipyRefreshLayout;
    /**
     * Offset sent to the server with each request. It starts at 0 and grows by 50 after each
     * non-empty page, so the second request sends 50 and the third sends 100.
     */
    public int limit = 0;
    /**
     * Whether the scroll listener may fetch another page. It becomes true when the first load
     * returns at least 50 items or a later page is non-empty, and false on an empty page or a "0"
     * flag.
     */
    public boolean state = false;

    public ContentListWsFragment() {
    }

    /**
     * The bundle keys written here must match the keys initData reads back. Null values are stored
     * as given.
     */
    public static ContentListWsFragment newInstance(String category, String subcategory, String type, String title, String src) {
        ContentListWsFragment fragment = new ContentListWsFragment();
        Bundle arg = new Bundle();
        arg.putString("category", category);
        arg.putString("subcategory", subcategory);
        arg.putString("type", type);
        arg.putString("title", title);
        arg.putString("src", src);
        fragment.setArguments(arg);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before initData, because initData uses swipyRefreshLayout and
        // recyclerView right away.
        rootView = inflater.inflate(R.layout.content_list, container, false);
        initView();
        initData();
        return rootView;
    }

    private void initView() {

        noRecord = (TextView) rootView.findViewById(R.id.norecord);
        avi = (AVLoadingIndicatorView) rootView.findViewById(R.id.avi);
        // Lookup the recyclerview in the fragment layout
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        swipyRefreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.swipy_refresh_layout);

    }

    private void initData() {
        Log.d(TAG, "initData: ");
        appReadingList = new ArrayList<>();
        // Pull-to-refresh is disabled, so the layout serves only as the progress indicator that
        // loadMoreContent turns on.
        swipyRefreshLayout.setRefreshing(false);
        swipyRefreshLayout.setEnabled(false);
        category = getArguments().getString("category");
        subcategory = getArguments().getString("subcategory");
        type = getArguments().getString("type");
        // newInstance always puts both keys, so these fallbacks apply only when the arguments come
        // from somewhere else.
        if (getArguments().containsKey("title"))
            title = getArguments().getString("title");
        else
            title = category;
        if (getArguments().containsKey("src"))
            src = getArguments().getString("src");
        else
            src = "";
        Log.d(TAG, "initData: " + category + "  " + title + "   " + src);
        // A recreated view starts again from the first page.
        appReadingList = new ArrayList<>();
        limit = 0;
        state = false;
        // Without a network, only an alert is shown and nothing is fetched. The layout manager and
        // scroll listener are still attached below.
        if (Utils.isNetworkAvailable(getActivity())) {
            getContent();
        } else {
            Utils.showAlertDialog(getActivity(), "Network", "No Network available", false);
        }
        layoutManager = new LinearLayoutManager(getActivity());

        // Attach the layout manager to the recycler view
        recyclerView.setLayoutManager(layoutManager);
        // Each onLoadMore call fetches the next page only when a network is available and state is
        // true. Otherwise the scroll event is ignored.
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                Log.d(TAG, "onLoadMore: ");
                if (Utils.isNetworkAvailable(getActivity())) {
                    if (state == true) {
                        loadMoreContent();
                    }
                }


            }
        });


    }





    /*Get content from server*/
    private void getContent() {
        Log.d(TAG, "getContent: ");
        // The spinner stays visible until a response or failure hides it.
        avi.setVisibility(View.VISIBLE);
        avi.show();
        // A missing user id is sent as an empty string.
        String user_id = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("user_id", "");
        RestApi apiService = NetworkUtils.initRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);
        Log.d(TAG, "getContent: " + category + "  " + limit);
        // The two empty-string arguments are passed unchanged on every request. limit is the
        // paging offset.
        call = apiService.getListData(user_id, category, subcategory, type, "", limit, "");

        call.enqueue(new Callback<ContentDataRepo>() {
            @Override
            public void onResponse(Call<ContentDataRepo> call, Response<ContentDataRepo> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {

                    Log.d(TAG, "onResponse: success list data loading");
                    contentDataRepo = response.body();
                    // Items are read only when the flag is "1". Any other flag leaves the list
                    // untouched, and the spinner is still hidden below.
                    if (contentDataRepo.getFlag().equals("1")) {
                        appReadingList.addAll(contentDataRepo.getAppReadingList());
                        if (appReadingList.size() > 0) {
                            // Example: a first page of 50 items sets limit to 50 and state to
                            // true. A page of 30 items also sets limit to 50 but leaves state
                            // false, so scrolling never asks for more.
                            limit += 50;
                            if (appReadingList.size() >= 50) {
                                Log.d(TAG, "onResponse: size :" + appReadingList.size());
                                Log.d(TAG, "onResponse: state :" + true);
                                state = true;
                            }


                            // The adapter is created only here, on the first successful non-empty
                            // load. loadMoreContent notifies this same adapter later.
                            if (getActivity() != null) {
                                adapter = new ContentRecyclerAdapter();
                                recyclerView.setItemAnimator(new FadeInLeftAnimator());
                                recyclerView.setAdapter(new SlideInLeftAnimationAdapter(adapter));
                            } else {
                                Log.w(TAG, "onResponse: Activity destroyed");
                            }
                        } else {
                            // An empty first page shows the no-record text in place of the list.
                            state = false;
                            noRecord.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                    // Runs for every successful HTTP response, whatever the flag.
                    avi.hide();

                } else {
                    // On a non-2xx status, the spinner is hidden and the toast shown only while
                    // the fragment is attached to an activity.
                    Log.w(TAG, "onResponse: list data loading failed : " + response.code() + " " + response.message());
                    if (getActivity() != null) {
                        avi.hide();
                        Toast.makeText(getActivity(), "Something went wrong, Please try again", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ContentDataRepo> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                t.printStackTrace();
                if (getActivity() != null) {
                    avi.hide();
                    Toast.makeText(getActivity(), "Something went wrong, Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void loadMoreContent() {
        Log.d(TAG, "loadMoreContent: ");
        // The refresh indicator marks a page load in progress. Every callback path below clears
        // it.
        swipyRefreshLayout.setRefreshing(true);
        String user_id = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("user_id", "");
        RestApi apiService = NetworkUtils.initRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);
        Log.d(TAG, "loadMoreContent: " + category + "  " + limit);
        call = apiService.getListData(user_id, category, subcategory, type, "", limit, "");

        call.enqueue(new Callback<ContentDataRepo>() {
            @Override
            public void onResponse(Call<ContentDataRepo> call, Response<ContentDataRepo> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {

                    Log.d(TAG, "onResponse: success list data loading");
                    contentDataRepo = response.body();
                    if (contentDataRepo.getFlag().equals("1")) {
                        // New items are appended to the same list the adapter reads, so
                        // notifyDataSetChanged is enough to show them.
                        appReadingList.addAll(contentDataRepo.getAppReadingList());

                        if (appReadingList.size() > 0) {
                            // For the VOCAB category, the whole accumulated list, not just this
                            // page, is handed to SharedData.
                            if (category.equalsIgnoreCase("VOCAB")) {
                                SharedData.setAppReadingList(appReadingList);
                            } else {
                                Log.d(TAG, "onResponse: object null ");
                            }
                        }
                        if (getActivity() != null) {
                            // This test checks the size of this page only. A non-empty page moves
                            // the offset forward and keeps paging on. An empty page stops paging
                            // and shows a toast.
                            if (contentDataRepo.getAppReadingList().size() > 0) {
                                limit += 50;
                                state = true;
                                adapter.notifyDataSetChanged();
                            } else {
                                state = false;
                                Toast.makeText(getActivity(), R.string.no_new_records, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if (contentDataRepo.getFlag().equals("0")) {
                        state = false;
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), R.string.no_new_records, Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Clears the indicator for both flag branches and for any other flag value.
                    if (swipyRefreshLayout.isRefreshing()) {
                        swipyRefreshLayout.setRefreshing(false);
                    }
                } else {
                    Log.w(TAG, "onResponse: list data loading failed : " + response.code() + " " + response.message());
                    if (swipyRefreshLayout.isRefreshing()) {
                        swipyRefreshLayout.setRefreshing(false);
                    }
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.error_msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ContentDataRepo> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                t.printStackTrace();
                if (swipyRefreshLayout.isRefreshing()) {
                    swipyRefreshLayout.setRefreshing(false);
                }
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * The adapter has no list of its own. It reads the fragment's appReadingList, so its item
     * count follows every append.
     */
    private class ContentRecyclerAdapter extends RecyclerView.Adapter<ContentRecyclerAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            // Each row shows the item's title and add date.
            holder.titleView.setText(appReadingList.get(position).getTitle());
            holder.dateView.setText(appReadingList.get(position).getAddDate());

            // The listener uses the position captured at bind time to look up the item when the
            // card is tapped.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isNetworkAvailable(getActivity())) {
                        // A URL that is non-null, non-empty and not the literal text "null" opens
                        // WebArticle with that URL. Any other item opens Content with its hash and
                        // the list's filter values.
                        if (appReadingList.get(position).getUrl() != null && !appReadingList.get(position).getUrl().isEmpty() && !appReadingList.get(position).getUrl().equals("null")) {
                            Intent intent = new Intent(getActivity(), WebArticle.class);
                            intent.putExtra("url", appReadingList.get(position).getUrl());
                            intent.putExtra("info_title", title);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                        } else {
                            Intent intent = new Intent(getActivity(), Content.class);
                            intent.putExtra("id", appReadingList.get(position).getHash());
                            intent.putExtra("info_title", title);
                            intent.putExtra("position", position);
                            intent.putExtra("category", category);
                            intent.putExtra("subcategory", subcategory);
                            intent.putExtra("type", type);
                            // The src extra holds this fragment's name as a fixed string.
                            intent.putExtra("src", "ContentListWsFragment");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                        }
                    } else {
                        Utils.showAlertDialog(getActivity(), "Network", "No Network available", false);
                    }


                }
            });

        }

        @Override
        public int getItemCount() {
            // The count always equals the current size of the shared list.
            return appReadingList.size();
        }

        /**
         * Caches the title, date and card views once per row, so binding avoids repeated
         * findViewById calls.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            // Your holder should contain a member variable
            // for any view that will be set as you render a row
            public TextView titleView;
            public TextView dateView;

            public CardView cardView;


            // We also create a constructor that accepts the entire item row
            // and does the view lookups to find each subview
            public ViewHolder(View itemView) {
                // Stores the itemView in a public final member variable that can be used
                // to access the context from any ViewHolder instance.
                super(itemView);

                titleView = (TextView) itemView.findViewById(R.id.item_title);
                dateView = (TextView) itemView.findViewById(R.id.item_date);
                cardView = (CardView) itemView.findViewById(R.id.cv_list_item);

            }


        }


    }
}
