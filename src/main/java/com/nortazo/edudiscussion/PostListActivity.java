/*
 * Builds its list from the local database each time the screen resumes. onCreate sets up the
 * RecyclerView, reads the admin flag and the heading, and starts a server sync unless the "src"
 * extra is "PublishPost". onResume calls loadPosts, which refills the shared postList and tells
 * the inner adapter to rebind. Each DatabaseManager use sits between an openDatabase and a
 * closeDatabase call. The adapter reads postList and isAdmin straight from the activity, so
 * postList may only change on the main thread and must be followed by notifyDataSetChanged.
 */
package com.nortazo.edudiscussion;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortazo.R;
import com.nortazo.classes.AndroidEmoji;
import com.nortazo.classes.BackgroundSync;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.Community;
import com.nortazo.model.Post;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.commons.lang3.StringEscapeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the discussion posts of the followed communities, newest first, as stored in the local
 * database. An admin opens a post in PublishPost; a post's image opens full screen.
 */
public class PostListActivity extends Activity {

    private static final String TAG = "PostListActivity";

    public RecyclerView recyclerView;
    public TextView centerText, noRecord;
    /**
     * The adapter reads this field, so it keeps the same list object for the activity's life, and
     * loadPosts clears and refills it instead of assigning a new list.
     */
    public List<Post> postList = new ArrayList<>();
    public PostRecyclerAdapter adapter;
    public SharedPreferences mPrefs;
    /**
     * Read once in onCreate, so a change to the preference shows only once a new instance of the
     * screen is created.
     */
    public boolean isAdmin = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_post_list);
        Log.d(TAG, "onCreate");

        centerText = (TextView) findViewById(R.id.center_text2);
        noRecord = (TextView) findViewById(R.id.norecord);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PostRecyclerAdapter();
        recyclerView.setAdapter(adapter);

        mPrefs = getSharedPreferences("user", MODE_PRIVATE);
        // A missing "is_admin" preference counts as false, so posts are not clickable.
        isAdmin = mPrefs.getBoolean("is_admin", false);

        DatabaseManager.getInstance().openDatabase();
        // Read once, while the database is open, and fixed for this instance of the screen.
        centerText.setText(DatabaseManager.getInstance().getHomeElementName("239"));
        DatabaseManager.getInstance().closeDatabase();

        // Coming back from PublishPost the database already holds the edited post, so only an
        // opening from elsewhere asks the server for new posts.
        if (!"PublishPost".equals(getIntent().getStringExtra("src"))) {
            // The application context is passed, so the sync call gets no reference to this
            // activity.
            BackgroundSync.syncPosts(getApplicationContext());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent: " + intent.getStringExtra("src"));
        // onResume follows and reloads the list as it is stored now.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadPosts();
    }

    /**
     * Reads the posts of the checked communities. When none is checked, the posts of every stored
     * community are shown.
     */
    private void loadPosts() {
        DatabaseManager.getInstance().openDatabase();
        String communityIds = DatabaseManager.getInstance().getCheckedCommunityIds();
        // getCheckedCommunityIds must give "" rather than null when nothing is checked, since
        // isEmpty is called on it. The fallback joins ids with a comma before every id but the
        // first: communities 3, 7 and 9 give "3,7,9". With no communities stored at all, the
        // string stays "".
        if (communityIds.isEmpty()) {
            StringBuilder allIds = new StringBuilder();
            for (Community community : DatabaseManager.getInstance().getAllCommunities()) {
                if (allIds.length() > 0) {
                    allIds.append(",");
                }
                allIds.append(community.getCommunityId());
            }
            communityIds = allIds.toString();
        }
        List<Post> posts = DatabaseManager.getInstance().getPostsByCommunities(communityIds);
        // Closed before any view work, so the database is not held open while the list is rebuilt.
        DatabaseManager.getInstance().closeDatabase();
        Log.d(TAG, "loadPosts: " + communityIds + " size : " + posts.size());

        // Clearing and adding in place keeps the list object the adapter reads.
        // notifyDataSetChanged must follow, or the RecyclerView would bind against stale counts.
        postList.clear();
        postList.addAll(posts);
        adapter.notifyDataSetChanged();
        // An empty result hides the list and shows the noRecord text instead.
        if (postList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            noRecord.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            noRecord.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    private static boolean hasImage(String url) {
        // The case is ignored, so a stored "NULL" or "Null" also counts as no image.
        return url != null && !url.isEmpty() && !url.equalsIgnoreCase("null");
    }

    private CharSequence toText(String stored) {
        // Title and description are stored Java-escaped, as PublishPost reads and writes them.
        return stored == null ? "" : AndroidEmoji.ensure(StringEscapeUtils.unescapeJava(stored), this);
    }

    private class PostRecyclerAdapter extends RecyclerView.Adapter<PostRecyclerAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_list_item, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // final so the click listeners below capture this row's post. A null fname with lname
            // "K" gives " K", which trim turns into "K".
            final Post post = postList.get(position);
            String fname = post.getFname() != null ? post.getFname() : "";
            String lname = post.getLname() != null ? post.getLname() : "";
            holder.author.setText((fname + " " + lname).trim());
            holder.tag.setText(post.getTag());
            holder.title.setText(toText(post.getPostTitle()));
            holder.description.setText(toText(post.getPostDescription()));

            // The listener is set or cleared in both branches because holders are recycled;
            // otherwise a reused row could keep the listener of an earlier post and open the wrong
            // image.
            if (hasImage(post.getPostImage())) {
                holder.image.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(post.getPostImage(), holder.image);
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PostListActivity.this, FullScreenImage.class);
                        intent.putExtra("img", post.getPostImage());
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    }
                });
            } else {
                holder.image.setVisibility(View.GONE);
                holder.image.setOnClickListener(null);
            }

            // Only an admin edits posts, so the card is clickable for an admin alone.
            if (isAdmin) {
                // Cleared in the else branch for the same reason: a recycled holder must not keep
                // an earlier post's click listener.
                holder.card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "onClick: post " + post.getPostId());
                        Intent intent = new Intent(PostListActivity.this, PublishPost.class);
                        // The id is sent as a String, so the receiving screen has to read it with
                        // getStringExtra.
                        intent.putExtra("post_id", String.valueOf(post.getPostId()));
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    }
                });
            } else {
                holder.card.setOnClickListener(null);
            }
        }

        @Override
        public int getItemCount() {
            return postList.size();
        }

        /**
         * Looks up the views once per inflated row, so onBindViewHolder only sets values and
         * listeners.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            public CardView card;
            public TextView author, tag, title, description;
            public ImageView image;

            public ViewHolder(View itemView) {
                super(itemView);
                card = (CardView) itemView.findViewById(R.id.cv_post);
                author = (TextView) itemView.findViewById(R.id.tvPostAuthor);
                tag = (TextView) itemView.findViewById(R.id.tvPostTag);
                title = (TextView) itemView.findViewById(R.id.tvPostTitle);
                description = (TextView) itemView.findViewById(R.id.tvPostDescription);
                image = (ImageView) itemView.findViewById(R.id.ivPostListImage);
            }
        }
    }
}
