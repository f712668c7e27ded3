package com.nortazo;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.nortazo.classes.SharedData;

/**
 * The Magazine tab of StudyZoneContainer. It is SolvedPapersPdfFragment, handed the PDF list that
 * StudyZoneContainer stored in SharedData.
 */
public class PDFFragment extends SolvedPapersPdfFragment {

    private static final String TAG = "PDFFragment";

    public PDFFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments are the ones SolvedPapersPdfFragment.newInstance builds, so the list travels
     * under the key onCreateView reads and survives a recreation of the fragment.
     */
    public static Fragment newInstance() {
        Log.d(TAG, "newInstance: ");
        Fragment fragment = new PDFFragment();
        fragment.setArguments(SolvedPapersPdfFragment.newInstance(SharedData.getPdfStudyZoneData()).getArguments());
        return fragment;
    }

    /**
     * Implemented by the host activity. It is the listener type SolvedPapersPdfFragment.onAttach
     * casts the host to.
     */
    public interface OnDownloadListener extends SolvedPapersPdfFragment.OnDownloadListener {
    }
}
