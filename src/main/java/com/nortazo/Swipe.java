/*
 * Acts as an entry screen that first routes the user by saved state and otherwise shows an
 * auto-advancing image carousel, a terms popup and an accept button that leads to login. onCreate
 * reads the "user" preferences. With no user id, a saved pin sends the user to login, and no pin
 * starts a background fetch of institute contact details into those same preferences. With a user
 * id, the local home-element count picks the home or sync screen. The icon list built by
 * initializeViewPager sets the adapter's page count and bounds the auto-scroll runnable, which
 * onResume starts, onPause stops, and which stops rescheduling once the user touches the pager.
 */
package com.nortazo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortazo.classes.NetworkUtils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseHelper;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.RestApi;
import com.google.gson.JsonObject;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Swipe extends Activity {
    private static final String TAG = Swipe.class.getSimpleName();
    /**
     * This is the time for animation to change the Viewpager images with delay.
     */
    private static final long ANIM_VIEWPAGER_DELAY = 1500;
    /**
     * Drawable resource ids for the carousel pages, filled by initializeViewPager before the
     * adapter or the auto-scroll runnable read it; its size bounds both the page count and the
     * scroll cycle.
     */
    private List<Integer> viewPagerIconList;
    private ViewPager viewPager;
    private TextView tcTextView;
    private Button acceptBtn;
    /**
     * Set on the first touch of the pager and never cleared, after which animateViewPager stops
     * posting itself and the pages move only by hand.
     */
    private boolean pagerMoved = false;
    /**
     * Main-thread handler that carries the delayed auto-scroll posts; onResume adds one and
     * onPause removes any pending one.
     */
    Handler h = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Empty-string defaults make a missing key behave the same as a stored empty value in the
        // checks below.
        SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        String userId = sharedPreferences.getString("user_id", "");
        String pin = sharedPreferences.getString("login_pin", "");
        // Must run before the adapter is attached further down, since TnCAdapter.getCount reads
        // viewPagerIconList.
        initializeViewPager();
        // Sets up the shared database manager that the logged-in branch below opens, queries and
        // closes.
        DatabaseManager.initializeInstance(new DatabaseHelper(this));
        if (userId.equals("")) {
            Log.d(TAG, "userId not available :"+userId);
            if (!pin.isEmpty()) {
                startActivity(new Intent(this, LoginActivity.class));
                this.finish();
            } else {
                // With neither a user id nor a pin, the carousel stays on screen while the
                // institute's contact details are fetched in the background.
                getInstituteContactInfo("1637");
            }
        } else {
            DatabaseManager.getInstance().openDatabase();
            long count = DatabaseManager.getInstance().getHomeElementCount();
            DatabaseManager.getInstance().closeDatabase();
            // A positive count opens the home screen, tagged with this class's simple name in the
            // "activity" extra; a count of zero opens the sync screen instead.
            if (count > 0) {
                Intent intent = new Intent(this, HomeActivity.class);
                intent.putExtra("activity", Swipe.class.getSimpleName());
                startActivity(intent);
                this.finish();
                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
            } else {
                startActivity(new Intent(this, SyncActivity.class));
                this.finish();
                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
            }
        }
        // finish() does not end onCreate, so the layout setup below runs in every branch;
        // requestWindowFeature has to come before setContentView or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.swipe);
        viewPager = findViewById(R.id.view_pager);
        CirclePageIndicator indicator = findViewById(R.id.indicator);
        tcTextView = findViewById(R.id.tcTextView);
        acceptBtn = findViewById(R.id.acceptBtn);
        TnCAdapter tnCAdapter = new TnCAdapter(this);
        viewPager.setAdapter(tnCAdapter);
        indicator.setViewPager(viewPager);
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event to the pager so swiping still works; the flag
                // only halts the timed scroll.
                pagerMoved = true;
                return false;
            }
        });
        tcTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTCPopup();
            }
        });
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Swipe.this, LoginActivity.class);
                startActivity(intent);
                Swipe.this.finish();
                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping the pending post here and posting again in onResume keeps a single chain of
        // posts running, and none while the activity is paused.
        if (h != null) {
            //Remove queued Runnable handler
            h.removeCallbacks(animateViewPager);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        h.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
    }

    /**
     * This method is used to change the Viewpager image with delay.
     */
    private Runnable animateViewPager = new Runnable() {
        // The pager's own view id serves as the next page index: each run shows page id, stores
        // id+1 and posts itself again. When the id is not below the list size, page 0 is shown and
        // the id becomes 1. With the four icons of set 1, id 1 shows page 1, 2 shows page 2 and 3
        // shows page 3; then 4 fails the size check and wraps to page 0, repeating every 1500 ms.
        public void run() {
            // After the user has touched the pager nothing is posted again, so the cycle ends for
            // the rest of this activity's life; later onResume posts run but do nothing.
            if (!pagerMoved) {
                if (viewPager.getId() < viewPagerIconList.size()) {
                    switch (viewPager.getId()) {
                        case 0:
                            viewPager.setCurrentItem(0, true);
                            viewPager.setId(1);
                            h.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
                            break;
                        case 1:
                            viewPager.setCurrentItem(1, true);
                            viewPager.setId(2);
                            h.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
                            break;
                        case 2:
                            viewPager.setCurrentItem(2, true);
                            viewPager.setId(3);
                            h.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
                            break;
                        case 3:
                            viewPager.setCurrentItem(3, true);
                            viewPager.setId(4);
                            h.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
                            break;
                        case 4:
                            viewPager.setCurrentItem(4, true);
                            viewPager.setId(5);
                            h.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
                            break;
                        case 5:
                            viewPager.setCurrentItem(5, true);
                            viewPager.setId(6);
                            h.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
                            break;
                        case 6:
                            viewPager.setCurrentItem(6, true);
                            viewPager.setId(7);
                            h.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
                            break;
                        // Ids of 7 or more that are still below the list size restart at page 0.
                        default:
                            viewPager.setCurrentItem(0, true);
                            viewPager.setId(1);
                            h.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
                            break;
                    }

                } else {
                    viewPager.setCurrentItem(0, true);
                    viewPager.setId(1);
                    h.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
                }
            }
        }
    };

    /**
     * This method is used to initialize the images shown in the Viewpager.
     */
    private void initializeViewPager() {
        Log.d(TAG, "initializeViewPager: ");
        Integer[] tabImages;
        // the "BANK" variant selects icon set 1
        int iconSet;
        switch ("BANK") {
            case "BANK":
                iconSet = 1;
                break;
            default:
                iconSet = -1;
                break;
        }
        // iconSet is always 1 at this point, so the four-image list of case 1 is the one used;
        // each list is a fixed-size view over its array, from Arrays.asList.
        switch (iconSet) {
            case 0:
                tabImages = new Integer[]{R.drawable.online_test_vp, R.drawable.knowledge_zone_vp, R.drawable.quiz_vp, R.drawable.college_vp, R.drawable.school_vp, R.drawable.foreign_education_vp, R.drawable.educational_discussion_vp};
                viewPagerIconList = Arrays.asList(tabImages);
                break;
            case 1:
                tabImages = new Integer[]{R.drawable.online_test_vp, R.drawable.knowledge_zone_vp, R.drawable.quiz_vp, R.drawable.educational_discussion_vp};
                viewPagerIconList = Arrays.asList(tabImages);
                break;
            case 2:
                tabImages = new Integer[]{R.drawable.online_test_vp, R.drawable.knowledge_zone_vp, R.drawable.quiz_vp, R.drawable.foreign_education_vp, R.drawable.educational_discussion_vp};
                viewPagerIconList = Arrays.asList(tabImages);
                break;
            case 3:
                tabImages = new Integer[]{R.drawable.online_test_vp, R.drawable.knowledge_zone_vp, R.drawable.quiz_vp, R.drawable.school_vp, R.drawable.foreign_education_vp, R.drawable.educational_discussion_vp};
                viewPagerIconList = Arrays.asList(tabImages);
                break;
            case 4:
                tabImages = new Integer[]{R.drawable.online_test_vp, R.drawable.knowledge_zone_vp, R.drawable.quiz_vp, R.drawable.school_vp, R.drawable.educational_discussion_vp};
                viewPagerIconList = Arrays.asList(tabImages);
                break;
            case 5:
                tabImages = new Integer[]{R.drawable.online_test_vp, R.drawable.knowledge_zone_vp, R.drawable.quiz_vp, R.drawable.college_vp, R.drawable.foreign_education_vp, R.drawable.educational_discussion_vp};
                viewPagerIconList = Arrays.asList(tabImages);
                break;
            case 6:
                tabImages = new Integer[]{R.drawable.online_test_vp, R.drawable.knowledge_zone_vp, R.drawable.foreign_education_vp, R.drawable.educational_discussion_vp};
                viewPagerIconList = Arrays.asList(tabImages);
                break;
            case 7:
                tabImages = new Integer[]{R.drawable.online_test_vp, R.drawable.knowledge_zone_vp, R.drawable.quiz_vp};
                viewPagerIconList = Arrays.asList(tabImages);
                break;
            // Reached for any set number outside 0 to 7, giving a six-image list.
            default:
                tabImages = new Integer[]{R.drawable.online_test_vp, R.drawable.knowledge_zone_vp, R.drawable.quiz_vp, R.drawable.college_vp, R.drawable.foreign_education_vp, R.drawable.educational_discussion_vp};
                viewPagerIconList = Arrays.asList(tabImages);
                break;
        }
    }

    /**
     * This method is used to display TnC popup.
     */
    public void showTCPopup() {
        // Each tap builds a fresh dialog; tapping outside it or pressing its close button
        // dismisses it.
        final Dialog dialog = new Dialog(Swipe.this);
        // Window features must be requested before setContentView is called on the dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.tnc_popup);
        // Sets the enter and exit animation style on the dialog's window before it is shown.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation1;
        dialog.show();
        // The close button comes from the popup layout set above, so it can be looked up once the
        // dialog has its content.
        ImageButton btnclose = dialog.findViewById(R.id.close);
        btnclose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();

            }
        });
    }

    /**
     * This method is used to get institute information.
     *
     * @param instituteId ID of the individual institute.
     */
    private void getInstituteContactInfo(String instituteId) {
        Log.d(TAG, "getInstituteContactInfo" + ": " + instituteId);
        RestApi restApiInterface = NetworkUtils.initRetrofit(URL.BASEURL_JSON.getUrl()).create(RestApi.class);
        retrofit2.Call<JsonObject> call = restApiInterface.getInstituteContactInfo(instituteId);
        // enqueue runs the request asynchronously, so onCreate carries on to the layout while the
        // request is in flight.
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                Log.d(TAG, "onResponse: ");
                // On a 2xx response the body's "email" and "contact_no" members are read as
                // strings and stored as inst_email and inst_contact_no.
                if (response.isSuccessful()) {
                    String emailId =response.body().get("email").getAsString();
                    String contact =response.body().get("contact_no").getAsString();
                    // The same file as the one opened in onCreate().
                    SharedPreferences.Editor editor = getSharedPreferences("user", Context.MODE_PRIVATE).edit();
                    editor.putString("inst_email",emailId);
                    editor.putString("inst_contact_no",contact);
                    // commit() writes synchronously on the calling thread instead of in the
                    // background.
                    editor.commit();
                } else {
                    // Responses outside the 2xx range are only logged, and no preferences change.
                    Log.w(TAG, "onResponse: unsuccessful : " + response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Called for network errors or an unconvertible response; the error is only
                // logged.
                Log.d(TAG, "onFailure: " + t.getMessage());
                t.printStackTrace();
            }
        });
    }

    /**
     * Supplies one image page for each entry in viewPagerIconList, using each page view as the key
     * object the pager tracks.
     */
    private class TnCAdapter extends PagerAdapter {
        private Context context;

        private TnCAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return viewPagerIconList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Holds because instantiateItem returns the page view itself as its key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // Inflated without attaching so it can be added explicitly below; destroyItem removes
            // the same view when the pager discards the page.
            View imageLayout = layoutInflater.inflate(R.layout.viewpager_view, container, false);
            ImageView img = imageLayout.findViewById(R.id.imageView1);
            // Gives the page view its position as id; this is separate from the pager's own id,
            // which animateViewPager uses as its counter.
            imageLayout.setId(position);
            img.setBackgroundResource(viewPagerIconList.get(position));
            container.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
