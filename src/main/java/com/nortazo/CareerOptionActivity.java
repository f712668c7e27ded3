/*
 * Shows a list of career-option readings from the local database and lets the user switch the
 * reading language between hindi and english, which fetches fresh readings from a REST service.
 * onCreate sets up the views, then initData reads intent extras and preferences and calls
 * loadList, which picks a getContentList overload based on the src extra. Each overload refills
 * the shared appReadingList and attaches a new ContentRecyclerAdapter that reads that same field
 * by position. A language switch calls getAppReading, whose callback either runs
 * StoreAppReadingData to rewrite the career rows or, on an empty answer, recomputes category and
 * reloads. The "user" preferences hold the language, user id, sync markers and read counters used
 * across these steps.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nortazo.classes.BackgroundSync;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.AppReading;
import com.nortazo.model.AppReadingRepo;
import com.nortazo.model.RestApi;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.recyclerview.adapters.SlideInLeftAnimationAdapter;
import jp.wasabeef.recyclerview.animators.FadeInLeftAnimator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CareerOptionActivity extends Activity {

    private static final String TAG = CareerOptionActivity.class.getSimpleName();

    private static final String API_KEY = "YOUR_API_KEY";

    private RecyclerView recyclerView;
    /**
     * Replaced on every load and read by the adapter by position, so a new adapter is created on
     * each load to pair with the new list.
     */
    private List<AppReading> appReadingList;
    private ContentRecyclerAdapter adapter;

    private TextView centerTitle;
    private ImageButton languageSelector;
    private AVLoadingIndicatorView avi;
    private TextView norecord;

    private SharedPreferences mPrefs;
    private SimpleDateFormat sdf;
    private String selectedLang;
    private String userId;

    /**
     * Defaults to empty strings; initData also falls back to "" for missing subcategory, src and
     * title extras.
     */
    private String category = "";
    private String subcategory = "";
    private String src = "";
    private String title = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature to run before setContentView, so this order must
        // be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_career_option);
        // initView must run first because initData sets visibility and a click listener on the
        // views it finds.
        initView();
        initData();
    }

    private void initView() {
        norecord = findViewById(R.id.norecord);
        centerTitle = findViewById(R.id.tvCenterText);
        languageSelector = findViewById(R.id.ibCreatePost);
        avi = findViewById(R.id.avi);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        languageSelector.setImageResource(R.drawable.ic_lang_chooser1);
    }

    private void initData() {
        mPrefs = getSharedPreferences("user", MODE_PRIVATE);
        selectedLang = mPrefs.getString("language", "english");
        userId = mPrefs.getString("user_id", "");

        // Formats the app_reading_sync_date stamps as yyyy-MM-dd HH:mm:ss with English digits,
        // whatever the device locale.
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        List<Long> uidsToHideLang = Arrays.asList(51L, 15L);
        // With uid fixed at 1637 and the list holding 51 and 15, contains returns false, so the
        // VISIBLE branch runs.
        long uid = 1637;
        // The selector is hidden only when the uid appears in the list.
        if (!uidsToHideLang.contains(uid)) {
            languageSelector.setVisibility(View.VISIBLE);
        } else {
            languageSelector.setVisibility(View.INVISIBLE);
        }

        // Used as the database filter until a sync replaces it with a value computed from country
        // and language.
        category = getIntent().getStringExtra("category");
        if(getIntent().hasExtra("subcategory")){
            subcategory = getIntent().getStringExtra("subcategory");
        }else{
            subcategory = "";
        }
        if(getIntent().hasExtra("src")){
            src = getIntent().getStringExtra("src");
        }else{
            src = "";
        }
        if(getIntent().hasExtra("title")){
            title = getIntent().getStringExtra("title");
        }else{
            title = "";
        }

        Log.d(TAG, "initData: " + category);

        // The && short-circuits, so category is compared only when src is "gcm".
        if(src.equals("gcm") && category.equals("career_options")) {
            BackgroundSync.syncAppReading(this);
        }

        // The header shows the subcategory, which is blank when no subcategory extra was passed.
        centerTitle.setText(subcategory);

        // The first load reads only the local database; the network is used only after a language
        // switch.
        loadList();

        // Toggles between hindi and english and refetches the readings
        languageSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: ");
                String selectedLanguage = "hindi";
                // Example: "english" becomes "hindi", "Hindi" in any case becomes "english", and
                // any other stored value becomes "hindi".
                if(selectedLang.equalsIgnoreCase("hindi")){
                    selectedLanguage = "english";
                }
                SharedPreferences.Editor editor = mPrefs.edit();
                editor.putString("language", selectedLanguage);
                // apply updates the in-memory preferences at once, so the later
                // getString("language") in the sync callbacks already sees the new value.
                editor.apply();

                selectedLang = selectedLanguage;
                Log.d(TAG, "onClick: selected language :" + selectedLang);
                getAppReading();
            }
        });
    }

    private void loadList(){
        // Only this src value filters by both category and subcategory; any other src, including
        // "", filters by category alone.
        if(src.equals("CareerOptionCategoryListActivity")){
            getContentList(category, subcategory);
        }else{
            getContentList(category);
        }
    }

    /**
     * Sends the user id, local reading count, last sync id (default "0"), language and country.
     * Every callback path must hide the spinner shown here.
     */
    private void getAppReading() {
        Log.d(TAG, "getAppReading: ");
        avi.setVisibility(View.VISIBLE);
        avi.show();

        String maxReadingSyncId = mPrefs.getString("max_reading_sync_id", "0");
        String userCountry = mPrefs.getString("user_country_name", "");

        Retrofit retrofit = NetworkUtils.initRetrofit(URL.BASEURL.getUrl());

        RestApi service = retrofit.create(RestApi.class);

        // The count is read inside an open/close pair, the same bracket each database use in this
        // class follows.
        DatabaseManager.getInstance().openDatabase();
        long appReadingCount = DatabaseManager.getInstance().getAppReadingCount();
        DatabaseManager.getInstance().closeDatabase();

        Log.d(TAG, "getAppReading: " + userId + " 1637 " +
                appReadingCount + " " + maxReadingSyncId + "  " + selectedLang + " " + userCountry);

        Call<AppReadingRepo> call = service.getAppReadingByCountry(userId, API_KEY, appReadingCount,
                maxReadingSyncId, selectedLang, userCountry);
        // Retrofit on Android delivers these callbacks on the main thread, which is why they touch
        // views directly.
        call.enqueue(new Callback<AppReadingRepo>() {
            @Override
            public void onResponse(Call<AppReadingRepo> call, Response<AppReadingRepo> response) {
                if(response.isSuccessful()){
                    AppReadingRepo arr = response.body();
                    SharedPreferences.Editor editor = mPrefs.edit();
                    List<AppReading> appReadingList = arr.getAppReadingList();

                    Log.d(TAG, "onResponse: " + appReadingList.size());

                    // Only a non-empty list starts the store task. Its onPostExecute hides the
                    // spinner and reloads the list; an empty answer does both here.
                    if(appReadingList.size() > 0){
                        new StoreAppReadingData().execute(appReadingList);
                    }else{
                        Log.d(TAG, "onResponse: No app reading data found");
                        Calendar calendar = Calendar.getInstance();
                        // An empty answer pushes the next sync stamp two hours ahead, against one
                        // hour after a stored batch.
                        calendar.add(Calendar.HOUR, 2);
                        editor.putString("app_reading_sync_date", sdf.format(calendar.getTime()));
                        avi.hide();
                        // Recomputed from country and the new language so the reload shows the
                        // list for that language.
                        category = Utils.getCategoryForCareerOption(mPrefs.getString("user_country_name", ""),
                                mPrefs.getString("language", ""));
                        loadList();
                    }
                    // Saved on both branches and sent back as the sync marker on the next request.
                    editor.putString("max_reading_sync_id", arr.getMaxReadingSyncId());
                    // This single apply writes the sync id and, on the empty branch, the sync
                    // date.
                    editor.apply();
                }else{
                    // A non-success status changes no preferences and leaves the current list on
                    // screen.
                    Log.w(TAG, "onResponse: unsuccessful for sync app reading " + response.code() + " " + response.message());
                    avi.hide();
                }
            }

            @Override
            public void onFailure(Call<AppReadingRepo> call, Throwable t) {
                // No retry is made; the spinner is hidden and the list stays as it was.
                Log.w(TAG, "onFailure: syncAppReading :" + t.getMessage());
                t.printStackTrace();
                avi.hide();
            }
        });
    }

    /**
     * Queries by category alone, then either attaches a fresh adapter wrapped in a slide-in
     * animation with a fade-in item animator, or hides the list and shows the no-record text.
     */
    private void getContentList(String category){
        Log.d(TAG, "getContentList: " + category);
        DatabaseManager.getInstance().openDatabase();
        appReadingList = DatabaseManager.getInstance().getContentListByCategory(category);
        DatabaseManager.getInstance().closeDatabase();

        Log.d(TAG, "getContentList: size : " + appReadingList.size());

        if (appReadingList.size() > 0) {
            adapter = new ContentRecyclerAdapter();
            recyclerView.setItemAnimator(new FadeInLeftAnimator());
            recyclerView.setAdapter(new SlideInLeftAnimationAdapter(adapter));
            recyclerView.setVisibility(View.VISIBLE);
            norecord.setVisibility(View.GONE);
        } else {
            norecord.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Same flow as the one-argument overload, but filters by subcategory as well.
     */
    private void getContentList(String category, String subcategory){
        Log.d(TAG, "getContentList: " + category + "  " + subcategory);
        DatabaseManager.getInstance().openDatabase();
        appReadingList = DatabaseManager.getInstance().getContentListByCategory(category, subcategory);
        DatabaseManager.getInstance().closeDatabase();

        if (appReadingList.size() > 0) {
            adapter = new ContentRecyclerAdapter();
            recyclerView.setItemAnimator(new FadeInLeftAnimator());
            recyclerView.setAdapter(new SlideInLeftAnimationAdapter(adapter));
            recyclerView.setVisibility(View.VISIBLE);
            norecord.setVisibility(View.GONE);
        } else {
            norecord.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the career reading rows off the main thread, then refreshes the screen on the main
     * thread. Only the first list passed to execute is read.
     */
    private class StoreAppReadingData extends AsyncTask<List<AppReading>, Void, Void>{
        @Override
        protected Void doInBackground(List<AppReading>... lists) {
            Log.d(TAG, "StoreAppReadingData ==> doInBackground: ");
            DatabaseManager.getInstance().openDatabase();
            // Everything up to setTransactionSuccessful runs in one transaction, so if any step
            // throws, endTransaction in the finally block rolls back the three category deletes as
            // well and the old rows remain.
            DatabaseManager.getInstance().openDatabase().beginTransaction();
            try {
                // All three career categories are cleared first, so rows missing from the response
                // do not survive the sync.
                DatabaseManager.getInstance().deleteAllAppReadingDataByCategory("career_options");
                DatabaseManager.getInstance().deleteAllAppReadingDataByCategory("career_options_hin");
                DatabaseManager.getInstance().deleteAllAppReadingDataByCategory("career_opportunities");
                for(AppReading ar : lists[0]){
                    // Active exam rows are deleted by hash and subcategory, and other active rows
                    // by hash alone, before insert so no duplicate is left. Inactive rows are only
                    // deleted. Any other status is skipped.
                    if(ar.getStatus().equals("active")) {
                        if(ar.getCategory().equals("exam")){
                            DatabaseManager.getInstance().deleteExamAppReadingData(ar.getHash(), ar.getSubcategory());
                            DatabaseManager.getInstance().insertAppReadingData(ar);
                        }else {
                            DatabaseManager.getInstance().deleteAppReadingDataById(ar.getHash());
                            DatabaseManager.getInstance().insertAppReadingData(ar);
                        }
                    }else if(ar.getStatus().equals("inactive")){
                        DatabaseManager.getInstance().deleteAppReadingDataById(ar.getHash());
                    }
                }

                DatabaseManager.getInstance().openDatabase().setTransactionSuccessful();
            }finally {
                DatabaseManager.getInstance().openDatabase().endTransaction();
            }
            DatabaseManager.getInstance().closeDatabase();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Calendar calendar = Calendar.getInstance();
            // A stored batch sets the next sync stamp one hour ahead.
            calendar.add(Calendar.HOUR, 1);
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putString("app_reading_sync_date", sdf.format(calendar.getTime()));
            editor.apply();
            avi.hide();
            category = Utils.getCategoryForCareerOption(mPrefs.getString("user_country_name", ""),
                    mPrefs.getString("language", ""));
            loadList();
        }
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition is called right after finish so the slide-back animation
        // applies to this exit.
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    /**
     * Reads the outer appReadingList directly, so it stays valid only while paired with the list
     * loaded with it.
     */
    private class ContentRecyclerAdapter extends RecyclerView.Adapter<ContentRecyclerAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.title.setText(appReadingList.get(position).getTitle());
            // The add date is formatted by Utils with the "appReading" tag before display.
            holder.date.setText(Utils.checkAndConvertDateString(appReadingList.get(position).getAddDate(), "appReading"));

            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // First gate: the profile must be exactly 100 percent. A missing key reads as
                    // 0, so the dialog is shown.
                    if(mPrefs.getInt("profile_percentage", 0) != 100){
                        Utils.showCompleteProfileAlertMessageDialog(CareerOptionActivity.this,
                                getResources().getString(R.string.alert),
                                getResources().getString(R.string.complete_your_profile));
                    }else{
                        // Second gate: without access, one free open is counted. With the count at
                        // 0 the tap proceeds and stores 1, and the next tap sees 1, shows the
                        // dialog and returns. This class only ever increases the counter.
                        if(!Utils.isAccessAllowed(CareerOptionActivity.this)){
                            int coReadCount = mPrefs.getInt("co_app_reading_count", 0);
                            Log.d(TAG, "onClick: co read count : " + coReadCount);
                            if(coReadCount > 0){
                                Utils.showAlertDialogForAccess(CareerOptionActivity.this,
                                        getResources().getString(R.string.enable_access_title),
                                        getResources().getString(R.string.enable_access_msg));
                                return;
                            }
                            mPrefs.edit().putInt("co_app_reading_count", coReadCount + 1).apply();
                        }

                        // A URL that is non-null, non-empty and not the literal text "null" opens
                        // in WebArticle. Otherwise the reading is opened by its hash in Content.
                        if(appReadingList.get(position).getUrl() != null && !appReadingList.get(position).getUrl().isEmpty()
                                && !appReadingList.get(position).getUrl().equals("null")){
                            Intent intent = new Intent(CareerOptionActivity.this, WebArticle.class);
                            intent.putExtra("url",appReadingList.get(position).getUrl());
                            intent.putExtra("info_title", title);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                        }else{
                            Intent intent = new Intent(CareerOptionActivity.this, Content.class);
                            intent.putExtra("id", appReadingList.get(position).getHash());
                            intent.putExtra("info_title", title);
                            // Passes the current category, which may have been recomputed by a
                            // sync since the screen opened.
                            intent.putExtra("category", category);
                            intent.putExtra("subcategory", subcategory);
                            intent.putExtra("type", "");
                            intent.putExtra("src", "CareerOptionActivity");
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return appReadingList.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Holds the row views found once per inflated item so each bind only sets text and a
             * listener.
             */
            private TextView title, date;
            private CardView card;
            ViewHolder(View view) {
                super(view);
                title = view.findViewById(R.id.item_title);
                date = view.findViewById(R.id.item_date);
                card = view.findViewById(R.id.cv_list_item);
            }
        }
    }
}
