/*
 * Shows a list of videos passed in through the fragment arguments, each row with a YouTube
 * thumbnail, title and description, and plays a tapped video in the YouTube standalone player.
 * onCreateView reads the list and hands it to getVideoNew, which either installs the filterable
 * adapter behind a slide-in animation wrapper or shows the empty-list message. When the list holds
 * more than 15 videos, each change of the search text runs the adapter's filter, which swaps the
 * list the adapter shows and refreshes it. A tap logs a custom analytics event and starts the
 * player for a result, and onActivityResult reports a failed start.
 */
package com.nortazo;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.classes.AnswerUtils;
import com.nortazo.classes.Utils;
import com.nortazo.model.Video;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.SlideInRightAnimationAdapter;
import jp.wasabeef.recyclerview.animators.SlideInRightAnimator;

public class VideoFragment extends Fragment {

    /**
     * Request code sent with the player intent; onActivityResult does not check it and treats
     * every result other than RESULT_OK the same way.
     */
    public static final int REQ_START_STANDALONE_PLAYER = 1;
    /**
     * Request code given to the error dialog shown when no installed activity can handle the
     * player intent.
     */
    public static final int REQ_RESOLVE_SERVICE_MISSING = 2;
    public RecyclerView recyclerView;
    public VideoRecyclerAdapter adapter;
    public SearchView searchView;
    public TextView noRecord;
    public AVLoadingIndicatorView avi;
    public List<Video> videoList;
    public static final String TAG = "VideoFragment";

    /**
     * Sends a custom "SZ Video" event carrying the played video's title and YouTube id, plus the
     * email saved in the "user" preferences, or an empty string when none is saved.
     */
    private void setAnalytics(Context context, String title, String id) {
        SharedPreferences preferences = context.getSharedPreferences("user",
                Context.MODE_PRIVATE);
        HashMap<String, String> eventParams = new HashMap<>();
        eventParams.put("user", preferences.getString("user_email", ""));
        eventParams.put("title", title);
        eventParams.put("id", id);

        AnswerUtils.setCustomEvent("SZ Video",eventParams);
    }

    /**
     * Sets no arguments itself; the caller must add a bundle holding "video_list" before the view
     * is created, because onCreateView reads it from getArguments().
     */
    public static VideoFragment newInstance() {
        return new VideoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The shared study-zone list layout also holds a card under include1, which this screen
        // hides.
        View view = inflater.inflate(R.layout.study_zone_recycler_list,container,false);
        RelativeLayout includeSSCard = (RelativeLayout) view.findViewById(R.id.include1);
        includeSSCard.setVisibility(View.GONE);

        noRecord = (TextView) view.findViewById(R.id.norecord);
        avi = (AVLoadingIndicatorView) view.findViewById(R.id.avi);
        searchView = (SearchView) view.findViewById(R.id.search);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        Utils.setBackgroundColor(getActivity(), view.findViewById(R.id.rlRecyclerView), R.color.post_bg);

        // This one list becomes both the adapter's shown list and its unfiltered source, and
        // getVideoNew reads its size at once, so the arguments must carry this key.
        videoList = getArguments().getParcelableArrayList("video_list");
        // The indicator is shown here and hidden again at the start of getVideoNew, since the list
        // is already in memory and nothing is loaded in between.
        avi.setVisibility(View.VISIBLE);
        avi.show();

        getVideoNew();

        return view;
    }

    /**
     * Fills the screen from videoList, which onCreateView must have set. With 20 videos both the
     * list and the search box appear, with 10 only the list appears, and with 0 only the message
     * appears while the list is hidden.
     */
    private void getVideoNew() {
        Log.d(TAG, "getVideoNew: " + videoList.size());
        avi.hide();

        if (videoList.size() > 0){
            adapter = new VideoRecyclerAdapter(videoList, getActivity());
            RecyclerView.ItemAnimator itemAnimator = new SlideInRightAnimator();
            recyclerView.setItemAnimator(itemAnimator);
            // Rows slide in from the right as they first appear, and item changes animate with the
            // matching animator set just above.
            recyclerView.setAdapter(new SlideInRightAnimationAdapter(adapter));

            // show search view only if more than 15 videos are present
            if (videoList.size() > 15) {
                searchView.setVisibility(View.VISIBLE);
                searchView.setActivated(true);
                searchView.setQueryHint(getResources().getString(R.string.search_hint));
                // Expanding the view and then clearing focus leaves the search field open without
                // giving it focus when the screen opens.
                searchView.onActionViewExpanded();
                searchView.clearFocus();

                SearchManager searchManager = (SearchManager) getContext().getSystemService(Context.SEARCH_SERVICE);
                // The searchable settings come from the hosting activity's component, so they
                // depend on how that activity is declared.
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Returning false leaves a submitted query to the default handling;
                        // filtering has already happened as the text changed.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Filtering runs on each change of the text, and clearing the text
                        // restores the full list. Results arrive later through publishResults
                        // rather than within this call.
                        adapter.getFilter().filter(newText);
                        Log.d(TAG, "onQueryTextChange: ");

                        return false;
                    }
                });
            }
        } else {
            // no video present
            noRecord.setVisibility(View.VISIBLE);
            noRecord.setText("No videos available");
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Any result other than RESULT_OK is read as a failed player start. The returned
     * initialization result decides whether a dialog can help the user fix it; otherwise a toast
     * reports the error.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult(data);
            if (errorReason.isUserRecoverableError()) {
                errorReason.getErrorDialog(getActivity(), 0).show();
            } else {
                String errorMessage = "Error in opening video";
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * True when at least one installed activity can handle the intent; the click handler uses this
     * to choose between starting the player and showing the service-missing dialog.
     */
    private boolean canResolveIntent(Intent intent) {
        List<ResolveInfo> resolveInfos = getActivity().getPackageManager().queryIntentActivities(intent, 0);
        return resolveInfos != null && !resolveInfos.isEmpty();
    }

    /**
     * Binds Video rows and filters them by title. videos is the list currently shown and allVideos
     * the full list the filter searches; both start as the same list, and only publishResults
     * replaces videos.
     */
    private class VideoRecyclerAdapter extends RecyclerView.Adapter<VideoRecyclerAdapter.ViewHolder>
    implements Filterable{

        public List<Video> videos, allVideos;
        /**
         * Created by getFilter on first use and then reused for every query.
         */
        public VideoRecyclerAdapter.ValueFilter valueFilter;
        public Context mContext;

        class ViewHolder extends RecyclerView.ViewHolder {
            public TextView title, description;
            public YouTubeThumbnailView thumbnail;
            public CardView cardView;
            public AppCompatImageView shareIcon;

            public ViewHolder(View view) {
                super(view);
                cardView = (CardView) view.findViewById(R.id.cv_pdf);
                title = (TextView) view.findViewById(R.id.tvTitle);
                description = (TextView) view.findViewById(R.id.tvDescription);
                thumbnail = (YouTubeThumbnailView) view.findViewById(R.id.ivVideoThumbnail);
                shareIcon = (AppCompatImageView) view.findViewById(R.id.tvShare);
            }
        }

        public VideoRecyclerAdapter(List<Video> videos, Context context) {
            this.videos = videos;
            this.mContext = context;
            allVideos = videos;
        }

        @Override
        public VideoRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Log.d(TAG, "onCreateViewHolder: ");
            View vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video, parent,
                    false);
            ViewHolder viewHolder = new ViewHolder(vi);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            Log.d(TAG, "onBindViewHolder: " + videos.get(position).getTitle());

            holder.title.setText(videos.get(position).getTitle());
            holder.shareIcon.setImageResource(R.drawable.ic_info_circle);
            // A null or empty description is cleared explicitly, so a recycled row never keeps the
            // previous row's text.
            if (videos.get(position).getDesc() != null && !videos.get(position).getDesc().isEmpty()) {
                holder.description.setText(videos.get(position).getDesc());
            } else {
                holder.description.setText("");
            }

            // A recycled holder drops the thumbnail it showed before this row's own is set.
            ImageLoader.getInstance().cancelDisplayTask(holder.thumbnail);
            holder.thumbnail.setImageDrawable(null);
            try {
                // When no id can be taken from the stored URL, or extraction throws, the play icon
                // is set as the thumbnail's background, which shows because the image was cleared
                // above.
                final String videoId = Utils.extractYoutubeId(mContext, videos.get(position).getUrl());
                if (videoId != null && !videoId.isEmpty()) {
                    final String thumbnailUrl = "http://img.youtube.com/vi/" + videoId + "/0.jpg";
                    ImageLoader.getInstance().displayImage(thumbnailUrl, holder.thumbnail);
                } else {
                    Utils.setBackground(getActivity(), holder.thumbnail, android.R.drawable.ic_media_play);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utils.setBackground(getActivity(), holder.thumbnail, android.R.drawable.ic_media_play);
            }

            // The info icon set above is hidden in every row, so it never shows in this list.
            holder.shareIcon.setVisibility(View.GONE);

            // On tap the id is taken again from the row's URL. A valid id logs the analytics event
            // and opens the standalone player, an empty id shows "not supported", and any
            // exception shows "not available".
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String videoId = Utils.extractYoutubeId(mContext, videos.get(position).getUrl());
                        if (videoId != null && !videoId.isEmpty()) {
                            setAnalytics(mContext, videos.get(position).getTitle(), videoId);

                            // Starts playback at 0 ms, with autoplay and lightbox mode both off.
                            Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(), "YOUR_YOUTUBE_API_KEY", videoId, 0, false, false);
                            if (intent != null) {
                                if (canResolveIntent(intent)) {
                                    // Started from the fragment, so the result comes back to this
                                    // fragment's onActivityResult.
                                    startActivityForResult(intent, REQ_START_STANDALONE_PLAYER);
                                } else {
                                    YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(getActivity(), REQ_RESOLVE_SERVICE_MISSING).show();
                                }
                            }
                        } else {
                            Toast.makeText(mContext, "This video is not supported", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "This video is not available", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            Log.d(TAG, "getItemCount: " + videos.size());
            return videos.size();
        }

        @Override
        public Filter getFilter() {
            if (valueFilter == null) {
                valueFilter = new VideoRecyclerAdapter.ValueFilter();
            }
            return valueFilter;
        }

        private class ValueFilter extends Filter {

            /**
             * Runs off the main thread and searches only allVideos, so an earlier filter never
             * narrows a later search. Matching is a case-insensitive substring test on the title:
             * for the query "alg", "Algebra Basics" matches and "Geometry" does not. A null or
             * empty query returns the full list.
             */
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                Log.d(TAG, "performFiltering: ");
                FilterResults results = new FilterResults();

                if (constraint != null && constraint.length() > 0) {
                    List<Video> filteredList = new ArrayList<>();
                    for (int i = 0; i < allVideos.size(); i++) {
                        if (allVideos.get(i).getTitle().toLowerCase().contains(constraint.toString()
                                .toLowerCase())) {
                            filteredList.add(allVideos.get(i));
                        }
                    }
                    results.count = filteredList.size();
                    results.values = filteredList;
                } else {
                    results.count = allVideos.size();
                    results.values = allVideos;
                }
                return results;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Swaps the shown list for the filter's result and redraws every row. An empty
                // result leaves the list blank and tells the user with a toast.
                videos = (List<Video>) results.values;
                if (videos.size() == 0) {
                    Toast.makeText(mContext, "No Match Found", Toast.LENGTH_SHORT).show();
                }
                notifyDataSetChanged();
            }
        }
    }
}
