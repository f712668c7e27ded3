/*
 * Receives a list of videos through its arguments and immediately hands off to a more specific
 * screen. newInstance stores the list under "video_list", and onCreateView reads it back. When the
 * list is present, the activity's frame_container is replaced either with a list screen for
 * several videos or with a player screen fed the single video's content.
 */
package com.nortazo;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortazo.model.VideoData;

import java.util.ArrayList;
import java.util.List;

public class SzVideoContainerFragment extends Fragment {
    private static final String TAG = SzVideoContainerFragment.class.getSimpleName();
    private List<VideoData> videoList;

    /**
     * The framework needs this empty constructor to recreate the fragment; the list travels only
     * through the arguments Bundle set by newInstance.
     */
    public SzVideoContainerFragment() {

    }

    public static Fragment newInstance(ArrayList<VideoData> videoList) {
        Log.d(TAG, "newInstance: ");
        Bundle args = new Bundle();
        args.putParcelableArrayList("video_list",videoList);
        Fragment fragment = new SzVideoContainerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        View mainView = inflater.inflate(R.layout.activity_sz_video_container_fragment,
                container, false);
        // When the stored list is null, no hand-off happens and only the inflated layout is shown.
        videoList = getArguments().getParcelableArrayList("video_list");
        if(videoList !=null ) {
            showVideoListOrSubject();
        }
        return mainView;
    }

    private void showVideoListOrSubject(){
        // More than one video goes to the list screen with the whole list; otherwise the first
        // video's content is shown directly, and an empty list would throw
        // IndexOutOfBoundsException at get(0).
        if(videoList.size()>1){
            Fragment videoContainerFragment = new VideoContainerFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("video_list", (ArrayList<? extends Parcelable>) videoList);
            videoContainerFragment.setArguments(bundle);
            // Uses the activity's fragment manager rather than a child manager;
            // commitAllowingStateLoss lets the replace go through even after state has been saved,
            // at the cost of it not being restored.
            getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_for_in, R.anim.slide_for_out).
                    replace(R.id.frame_container, videoContainerFragment).commitAllowingStateLoss();
        }else{
            Fragment videoFragment = new VideoFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("video_list", (ArrayList) videoList.get(0).getContent());
            videoFragment.setArguments(bundle);
            getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_for_in, R.anim.slide_for_out).
                    replace(R.id.frame_container, videoFragment).commitAllowingStateLoss();
        }
    }
}
