/*
 * Shows a list of video subjects taken from the fragment arguments and opens a subject's videos on
 * tap. onCreateView reads videoList from the arguments. When the list has items it attaches
 * SubjectRecyclerAdapter, wrapped in a slide-in animation adapter; otherwise it shows the norecord
 * text in place of the list. The adapter reads the same videoList field, which must be set before
 * the adapter is attached. A tap passes the subject to showVideos, which copies the subject's
 * content into the arguments of a new VideoFragment.
 */
package com.nortazo;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortazo.classes.Utils;
import com.nortazo.model.VideoData;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.SlideInRightAnimationAdapter;
import jp.wasabeef.recyclerview.animators.SlideInRightAnimator;

/**
 * Lists the video subjects passed under "video_list" with their video counts. A subject opens its
 * videos in VideoFragment, in the host activity's frame_container, on the back stack, so back
 * returns to this list.
 */
public class VideoContainerFragment extends Fragment {

    private static final String TAG = "VideoContainerFragment";

    public List<VideoData> videoList;
    public RecyclerView recyclerView;
    public TextView noRecord;
    public AVLoadingIndicatorView avi;

    public VideoContainerFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        View view = inflater.inflate(R.layout.study_zone_recycler_list, container, false);
        RelativeLayout includeCard = (RelativeLayout) view.findViewById(R.id.include1);
        // The shared layout's include1 card is hidden, so only the list area is shown.
        includeCard.setVisibility(View.GONE);

        noRecord = (TextView) view.findViewById(R.id.norecord);
        avi = (AVLoadingIndicatorView) view.findViewById(R.id.avi);
        // The loader is hidden because no request is made here; the data comes only from the
        // arguments.
        avi.hide();
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        Utils.setBackgroundColor(getActivity(), view.findViewById(R.id.rlRecyclerView), R.color.post_bg);

        // The fragment must be created with arguments; a missing "video_list" key gives null,
        // which takes the empty branch below.
        videoList = getArguments().getParcelableArrayList("video_list");
        // The adapter is attached only in this branch, so getItemCount never sees a null or empty
        // videoList.
        if (videoList != null && videoList.size() > 0) {
            recyclerView.setItemAnimator(new SlideInRightAnimator());
            recyclerView.setAdapter(new SlideInRightAnimationAdapter(new SubjectRecyclerAdapter()));
        } else {
            noRecord.setVisibility(View.VISIBLE);
            noRecord.setText("No videos available");
            recyclerView.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Replaces the container with the subject's videos. The transaction goes on the back stack,
     * which StudyZoneContainer.onBackPressed pops.
     */
    private void showVideos(VideoData subject) {
        Log.d(TAG, "showVideos: " + subject.getTitle());
        Fragment videoFragment = new VideoFragment();
        Bundle bundle = new Bundle();
        // A new ArrayList is built because putParcelableArrayList requires an ArrayList, and the
        // arguments get their own copy of the content.
        bundle.putParcelableArrayList("video_list", new ArrayList<>(subject.getContent()));
        videoFragment.setArguments(bundle);
        // The first pair of animations runs when this transaction commits, and the second pair
        // runs when the back stack pops it.
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_for_in, R.anim.slide_for_out,
                        R.anim.slide_back_in, R.anim.slide_back_out)
                .replace(R.id.frame_container, videoFragment)
                .addToBackStack(null)
                .commit();
    }

    private class SubjectRecyclerAdapter extends RecyclerView.Adapter<SubjectRecyclerAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_sz, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final VideoData subject = videoList.get(position);
            // The content size both selects the plural form and fills the format argument; for
            // example, a count of 1 picks the "one" quantity with 1 inserted.
            int count = subject.getContent().size();
            holder.title.setText(subject.getTitle());
            holder.description.setText(getResources().getQuantityString(R.plurals.video_count, count, count));
            // The download label in the shared item layout is hidden, so a row here only
            // navigates.
            holder.download.setVisibility(View.GONE);
            holder.cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showVideos(subject);
                }
            });
        }

        @Override
        public int getItemCount() {
            // videoList is non-null here because onCreateView attaches this adapter only after
            // checking it.
            return videoList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            public CardView cv;
            public TextView title;
            public TextView description;
            public TextView download;

            public ViewHolder(View itemView) {
                super(itemView);
                cv = (CardView) itemView.findViewById(R.id.cv_pdf);
                title = (TextView) itemView.findViewById(R.id.tvTitle);
                description = (TextView) itemView.findViewById(R.id.tvDescription);
                download = (TextView) itemView.findViewById(R.id.tvDownload);
            }
        }
    }
}
