/*
 * Lists solved-paper PDFs handed in through the fragment arguments, shows them in an animated
 * RecyclerView, and opens a tapped item's URL in WebArticle. newInstance stores the list under
 * "pdf_list" and onCreateView reads it back. When the network is available, getPdfNew either shows
 * an empty-state message or builds the adapter, and adds a live title search only for lists longer
 * than 15 items. The adapter keeps the unfiltered list beside the shown list, and its filter swaps
 * the shown list on each query. A download click reports to the host activity, which onAttach
 * requires to implement OnDownloadListener, then checks storage permission before downloading.
 */
package com.nortazo;

import android.Manifest;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nortazo.classes.AnswerUtils;
import com.nortazo.classes.Utils;
import com.nortazo.model.StudyZoneData;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.SlideInRightAnimationAdapter;
import jp.wasabeef.recyclerview.animators.SlideInRightAnimator;

/**
 * Its fields are public and are set in onCreateView and onAttach, so they are null before those
 * callbacks have run.
 */
public class SolvedPapersPdfFragment extends Fragment {

    public static final String TAG = SolvedPapersPdfFragment.class.getSimpleName();

    /**
     * The same list object becomes both the shown list and the unfiltered list of the adapter, so
     * filtering replaces the adapter's reference but never changes this list.
     */
    public List<StudyZoneData> pdfList ;
    public RecyclerView recyclerView;
    public PdfRecyclerAdapter adapter ;
    public AVLoadingIndicatorView avi;
    public TextView noRecord;
    public SearchView searchView;
    /**
     * Assigned in onAttach from the host context; the download click calls it without a null
     * check.
     */
    public OnDownloadListener downloadListener;



    /**
     * The framework recreates fragments through this constructor, so data must arrive through the
     * arguments set by newInstance rather than through constructor parameters.
     */
    public SolvedPapersPdfFragment() {
        // Required empty public constructor

    }



    /**
     * The list goes into the arguments bundle under "pdf_list", the exact key onCreateView reads,
     * and the arguments are kept when the fragment is recreated.
     */
    public static SolvedPapersPdfFragment newInstance(ArrayList<StudyZoneData> pdfList) {

        SolvedPapersPdfFragment fragment = new SolvedPapersPdfFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("pdf_list",pdfList);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.study_zone_recycler_list, container, false);
        // The bottom include from the shared layout is hidden on this screen.
        RelativeLayout rlBottom = (RelativeLayout)rootView.findViewById(R.id.include1);
        rlBottom.setVisibility(View.GONE);
        noRecord = (TextView) rootView.findViewById(R.id.norecord);
        avi = (AVLoadingIndicatorView) rootView.findViewById(R.id.avi);

        // This assumes the fragment was built by newInstance; without arguments, arg is null and
        // the next line throws.
        Bundle arg = getArguments();
        pdfList = arg.getParcelableArrayList("pdf_list");
        searchView = (SearchView) rootView.findViewById(R.id.search);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        Utils.setBackgroundColor(getActivity(), rootView.findViewById(R.id.rlRecyclerView), R.color.post_bg);

        // The list is already in memory, but it is shown only when the network is up. Offline, an
        // alert appears and the RecyclerView gets no adapter, so the loading indicator is never
        // shown.
        if (Utils.isNetworkAvailable(getActivity())) {
            avi.setVisibility(View.VISIBLE);
            avi.show();
            getPdfNew();
        } else {
            Utils.showAlertDialog(getActivity(), getResources().getString(R.string.network), getResources().getString(R.string.no_network_Connection), false);
        }
        return rootView;
    }


    /**
     * Reads user_email from the "user" preferences, using an empty string when it is absent, and
     * sends it with the tapped title as a "Solved Papers" custom event.
     */
    private void setAnalytics(Context context, String name) {
        SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        HashMap<String, String> attribute = new HashMap<>();
        attribute.put("user", sp.getString("user_email", ""));
        attribute.put("title", name);
        AnswerUtils.setCustomEvent("Solved Papers", attribute);

    }

    /**
     * Nothing is fetched here: the method works on the list taken from the arguments and hides the
     * loading indicator first, whatever the outcome.
     */
    private void getPdfNew() {
        Log.d(TAG, "getPdfNew: ");
        avi.hide();
        // With an empty list, the RecyclerView is hidden and the no-record text is shown instead,
        // so no adapter is set.
        if (pdfList.size() > 0) {

            adapter = new PdfRecyclerAdapter(pdfList,getActivity());
            recyclerView.setItemAnimator(new SlideInRightAnimator());
            // The item animator and the slide-in wrapper both animate rows; the inner adapter is
            // kept in the field so the search can reach its filter.
            recyclerView.setAdapter(new SlideInRightAnimationAdapter(adapter));

            // Search appears only above 15 items: a list of 15 shows no search box, while a list
            // of 16 does.
            if(pdfList.size()>15) {
                searchView.setVisibility(View.VISIBLE);
                searchView.setActivated(true);
                searchView.setQueryHint("Type your keyword here");
                // Expanding the view and turning off iconified mode keep the text field open
                // rather than collapsed to an icon; clearFocus afterwards leaves it unfocused when
                // the screen opens.
                searchView.onActionViewExpanded();
                searchView.setIconified(false);
                searchView.setQueryRefinementEnabled(true);

                searchView.clearFocus();
                // The searchable configuration comes from the host activity's component, so the
                // search behaves as that activity declares.
                SearchManager searchManager =
                        (SearchManager) getContext().getSystemService(Context.SEARCH_SERVICE);
                searchView.setSearchableInfo(
                        searchManager.getSearchableInfo(getActivity().getComponentName()));
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String s) {
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String s) {
                        // Each keystroke refilters the full list; returning false leaves the
                        // SearchView's default handling in place.
                        adapter.getFilter().filter(s);
                        Log.d(TAG, "onQueryTextChange: iiii");
                        return false;
                    }
                });

            }

        } else {
            noRecord.setVisibility(View.VISIBLE);
            noRecord.setText("No records available");
            recyclerView.setVisibility(View.GONE);
        }
    }


    /**
     * items is the list being shown and originalItems is the unfiltered source. Both start as the
     * same reference, and only the filter reassigns items.
     */
    private class PdfRecyclerAdapter extends RecyclerView.Adapter<PdfRecyclerAdapter.ViewHolder> implements Filterable {

        public List<StudyZoneData> items;
        public List<StudyZoneData> originalItems;
        public ValueFilter filter;
        public Context mContext;

        public PdfRecyclerAdapter(List<StudyZoneData> data, Context context) {
            items = data;
            mContext = context;
            originalItems = data;
        }

        @Override
        public PdfRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_sz, parent, false);

            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.title.setText(items.get(position).getTitle());

            // The download label is hidden on every bind, and its icon is set each time for
            // recycled rows.
            holder.download.setVisibility(View.GONE);
            holder.download.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_download_blue, 0, 0, 0);

            // A null or empty subtitle writes an empty string, so a recycled row never keeps the
            // previous row's description.
            if (items.get(position).getSubTitle() != null && !items.get(position).getSubTitle().isEmpty()) {
                holder.description.setText(items.get(position).getSubTitle());
            } else {
                holder.description.setText("");
            }

            // position is fixed at bind time. notifyDataSetChanged after a filter rebinds the
            // rows, so the listeners are rebuilt against the new items list.
            holder.cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onClick: " + items.get(position).getUrl());
                    setAnalytics(mContext, items.get(position).getTitle());
                    // WebArticle receives the URL, the title as "info_title", and "PDFFragment" as
                    // the "activity" extra.
                    Intent intent = new Intent(getActivity(), WebArticle.class);
                    intent.putExtra("url", items.get(position).getUrl());
                    intent.putExtra("info_title", items.get(position).getTitle());
                    intent.putExtra("activity", "PDFFragment");
                    startActivity(intent);
                }
            });


            holder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host is told about the download before the permission check, so it is
                    // called even when permission is missing.
                    downloadListener.onDownloadSelected(items.get(position).getUrl(), items.get(position).getTitle() + ".pdf");

                    int permission = ContextCompat.checkSelfPermission(mContext,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    if (permission != PackageManager.PERMISSION_GRANTED) {

                        // When a rationale should be shown, a dialog explains why and requests
                        // permission only on the positive button; mContext is cast to Activity
                        // because getPdfNew passes getActivity() as the context.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            new MaterialDialog.Builder(mContext)
                                    .title("Permission")
                                    .content("Please grant permission to save files to your device")
                                    .positiveText(R.string.ok)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            ActivityCompat.requestPermissions((Activity) mContext,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    111);
                                        }
                                    })
                                    .negativeText(R.string.cancel)
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        } else {
                            // This path requests without a dialog, using the same request code 111
                            // as the rationale path.
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    111);
                        }

                    } else {
                        Log.d(TAG, "download: Permission already granted");
                        // Spaces in the URL are encoded before parsing, so "Paper One.pdf" becomes
                        // "Paper%20One.pdf"; the saved name is the title plus ".pdf".
                        Uri Download_Uri = Uri.parse(items.get(position).getUrl().replace(" ", "%20"));
                        Utils.downloadFile(mContext, Download_Uri, items.get(position).getTitle() + ".pdf");
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // The count follows the current, possibly filtered, list rather than the unfiltered
            // one.
            return items.size();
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

        private class ValueFilter extends Filter {
            //Invoked in a worker thread to filter the data according to the constraint.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null or empty query restores the full list; only a non-empty query builds a
                // new filtered list.
                if (constraint != null && constraint.length() > 0) {
                    List<StudyZoneData> tempList = new ArrayList<>();
                    // search titles in the unfiltered list
                    for (int i = 0; i < originalItems.size(); i++) {
                        // The match is a case-insensitive substring test on trimmed text, so the
                        // query " maths " matches the title "Applied Maths Paper"; a null title
                        // would throw here.
                        if (originalItems.get(i).getTitle().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim())) {
                            tempList.add(originalItems.get(i));
                        }
                    }

                    results.count = tempList.size();
                    results.values = tempList;
                } else {
                    results.count = originalItems.size();
                    results.values = originalItems;
                }
                return results;
            }

            //Invoked in the UI thread to publish the filtering results in the user interface.
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Zero matches still replace items with the empty list and refresh the rows, with
                // a toast explaining why nothing is shown.
                items = (List<StudyZoneData>) results.values;
                if (items.size() == 0) {
                    Toast.makeText(mContext, "No Match Found", Toast.LENGTH_SHORT).show();
                }
                notifyDataSetChanged();
            }

        }

        @Override
        public Filter getFilter() {
            // Created once on first use and reused for every later query.
            if (filter == null) {
                filter = new ValueFilter();
            }
            return filter;
        }


    }

    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach: ");
        // The host activity must implement OnDownloadListener; otherwise attaching fails with a
        // ClassCastException that includes the context in its message.
        try {
            downloadListener = (OnDownloadListener) context;
            Log.d(TAG, "onAttach: listener initialized");
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnItemSelectedListener");
        }
        super.onAttach(context);

    }

    /**
     * The host receives the item URL and a file name built as the title plus ".pdf".
     */
    protected interface OnDownloadListener {
        void onDownloadSelected(String Url, String Name);
    }


}
