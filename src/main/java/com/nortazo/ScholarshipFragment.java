package com.nortazo;

/**
 * The scholarship tab of ScholarshipContainer: the scholarship articles from the server, paged,
 * listed by ContentListWsFragment with the arguments its newInstance builds.
 */
public class ScholarshipFragment extends ContentListWsFragment {

    public ScholarshipFragment() {
        setArguments(ContentListWsFragment.newInstance("scholarship", "", "article", "Scholarship",
                "ScholarshipContainer").getArguments());
    }
}
