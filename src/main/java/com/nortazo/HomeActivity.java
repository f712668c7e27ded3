package com.nortazo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.nortazo.adapter.HorizontalGalleryAdapter;
import com.nortazo.adapter.InstProfileAdapter;
import com.nortazo.classes.BackgroundSync;
import com.nortazo.classes.Utils;
import com.nortazo.db.DatabaseManager;
import com.nortazo.edudiscussion.PostListActivity;
import com.nortazo.model.HomeElement;
import com.nortazo.model.Post;
import com.nortazo.util.ShapeViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The hub. Shows the institute's gallery strip and about/contact row above a grid of the enabled
 * home elements; tapping a tile opens the screen of that element.
 */
public class HomeActivity extends Activity {

    private static final String TAG = "HomeActivity";

    /**
     * Home element ids, as sent by the server in the app configuration. Each one opens one screen.
     */
    private static final int ELEMENT_QUIZ = 226;
    private static final int ELEMENT_STUDY_ZONE = 373;
    private static final int ELEMENT_UNIVERSITY_AND_COLLEGE = 439;
    private static final int ELEMENT_SCHOLARSHIP = 230;
    private static final int ELEMENT_CAREER_OPTION = 231;
    private static final int ELEMENT_FEEDBACK = 232;
    private static final int ELEMENT_CONTACT_US = 238;
    private static final int ELEMENT_EDU_DISCUSSION = 239;

    private SharedPreferences mPrefs;
    private TextView centerTitle;
    private RecyclerView galleryRecyclerView;
    private RecyclerView instProfileRecyclerView;
    private RecyclerView recyclerView;
    private List<HomeElement> homeElementList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home);
        Log.d(TAG, "onCreate: ");
        initView();
        initData();
    }

    /**
     * The lists are read again on every resume, so readings and posts that the background syncs
     * stored meanwhile show up when the user comes back here.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadGallery();
        loadInstProfile();
        loadHomeElements();
    }

    private void initView() {
        centerTitle = findViewById(R.id.tvHomeTitle);
        galleryRecyclerView = findViewById(R.id.rvGallery);
        galleryRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        instProfileRecyclerView = findViewById(R.id.rvInstProfile);
        instProfileRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView = findViewById(R.id.rvHomeElements);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    }

    private void initData() {
        mPrefs = getSharedPreferences("user", Context.MODE_PRIVATE);
        centerTitle.setText(R.string.home_title);
        // Fire and forget: career options, discussion and gallery read what these store.
        BackgroundSync.syncAppReading(this);
        BackgroundSync.syncPosts(getApplicationContext());
    }

    /**
     * The gallery strip is hidden while no post is stored.
     */
    private void loadGallery() {
        Log.d(TAG, "loadGallery: ");
        DatabaseManager.getInstance().openDatabase();
        List<Post> galleryList = DatabaseManager.getInstance().getGalleryPosts();
        DatabaseManager.getInstance().closeDatabase();
        if (galleryList.size() > 0) {
            boolean isAdmin = mPrefs.getBoolean("is_admin", false);
            galleryRecyclerView.setAdapter(new HorizontalGalleryAdapter(galleryList, isAdmin, this));
            galleryRecyclerView.setVisibility(View.VISIBLE);
        } else {
            Log.d(TAG, "loadGallery: No gallery post available");
            galleryRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * About is the institute name the config sync stores; contact is the email and number the
     * intro screen stores, one a line, leaving out empty ones.
     */
    private void loadInstProfile() {
        String about = mPrefs.getString("user_inst_name", "");
        String email = mPrefs.getString("inst_email", "");
        String contactNo = mPrefs.getString("inst_contact_no", "");
        String contact = email;
        if (!contactNo.isEmpty()) {
            contact = contact.isEmpty() ? contactNo : contact + "\n" + contactNo;
        }
        instProfileRecyclerView.setAdapter(new InstProfileAdapter(about, contact, this));
    }

    /**
     * Only elements that open a screen get a tile. Others (for example 233 and 456) only switch a
     * feature on or off.
     */
    private void loadHomeElements() {
        Log.d(TAG, "loadHomeElements: ");
        DatabaseManager.getInstance().openDatabase();
        List<HomeElement> elements = DatabaseManager.getInstance().getHomeElements();
        DatabaseManager.getInstance().closeDatabase();
        homeElementList = new ArrayList<>();
        for (HomeElement homeElement : elements) {
            if (getIntentForElement(homeElement) != null) {
                homeElementList.add(homeElement);
            }
        }
        if (homeElementList.size() > 0) {
            recyclerView.setAdapter(new HomeShapeRecyclerAdapter());
        } else {
            Log.d(TAG, "loadHomeElements: No home element available");
            recyclerView.setAdapter(null);
        }
    }

    /**
     * Returns the intent that opens the screen of this element, or null when no screen belongs to
     * its id.
     */
    private Intent getIntentForElement(HomeElement homeElement) {
        Intent intent;
        switch (homeElement.getHomeElementId()) {
            case ELEMENT_QUIZ:
                intent = new Intent(this, Quiz.class);
                break;
            case ELEMENT_STUDY_ZONE:
                intent = new Intent(this, StudyZoneContainer.class);
                break;
            case ELEMENT_UNIVERSITY_AND_COLLEGE:
                intent = new Intent(this, UniversityAndCollegeActivity.class);
                break;
            case ELEMENT_SCHOLARSHIP:
                intent = new Intent(this, ScholarshipContainer.class);
                break;
            case ELEMENT_CAREER_OPTION:
                intent = new Intent(this, CareerOptionActivity.class);
                // CareerOptionActivity shows the subcategory as its header.
                intent.putExtra("category", Utils.getCategoryForCareerOption(mPrefs.getString("user_country_name", ""),
                        mPrefs.getString("language", "english")));
                intent.putExtra("subcategory", homeElement.getTitle1());
                // The header of the readings it opens.
                intent.putExtra("title", homeElement.getTitle1());
                break;
            case ELEMENT_FEEDBACK:
                intent = new Intent(this, StudentFeedback.class);
                break;
            case ELEMENT_CONTACT_US:
                intent = new Intent(this, StudentEnquiryActivity.class);
                break;
            case ELEMENT_EDU_DISCUSSION:
                intent = new Intent(this, PostListActivity.class);
                break;
            default:
                intent = null;
                break;
        }
        return intent;
    }

    /**
     * Home is the root of the app, so back leaves the app.
     */
    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed: ");
        finishAffinity();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    /**
     * Tiles like Quiz's: shape and colour from Utils.setShapeAndColorOfElement, keyed by position.
     */
    private class HomeShapeRecyclerAdapter extends RecyclerView.Adapter<ShapeViewHolder> {

        @Override
        public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item_shape, parent, false);
            ShapeViewHolder vh = new ShapeViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ShapeViewHolder holder, int position) {
            final HomeElement homeElement = homeElementList.get(position);
            Utils.setShapeAndColorOfElement(holder, position, HomeActivity.this);
            holder.title1.setText(homeElement.getTitle1());
            // Holders are recycled, so title2 is hidden explicitly when it is empty.
            if (null != homeElement.getTitle2() && !homeElement.getTitle2().isEmpty()) {
                holder.title2.setVisibility(View.VISIBLE);
                holder.title2.setText(homeElement.getTitle2());
            } else {
                holder.title2.setVisibility(View.GONE);
            }
            holder.count.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
            switch (homeElement.getHomeElementId()) {
                case ELEMENT_QUIZ:
                    holder.icon.setImageResource(R.drawable.ic_gk_quiz_);
                    break;
                case ELEMENT_SCHOLARSHIP:
                    holder.icon.setImageResource(R.drawable.ic_aptitute_test);
                    break;
                case ELEMENT_CAREER_OPTION:
                    holder.icon.setImageResource(R.drawable.ic_corporate_quiz);
                    break;
                case ELEMENT_UNIVERSITY_AND_COLLEGE:
                    holder.icon.setImageResource(R.drawable.ic_clat);
                    break;
                default:
                    holder.icon.setImageResource(R.drawable.ic_cbse);
                    break;
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onClick: " + homeElement.getHomeElementId());
                    Intent intent = getIntentForElement(homeElement);
                    if (intent != null) {
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return homeElementList.size();
        }
    }
}
