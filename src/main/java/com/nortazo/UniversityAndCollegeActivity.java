/*
 * Shows a two-column grid of tiles; tapping a tile opens ContentListActivity with that tile's
 * category and this activity's simple name as extras. onCreate sets the layout, initView finds the
 * title and RecyclerView, and initData then reads the center title and menu elements from
 * DatabaseManager between openDatabase and closeDatabase. MenuRecyclerAdapter binds those database
 * elements. FERecyclerAdapter and FEShapeRecyclerAdapter instead read the shared listExam field,
 * which loadUniversityList fills with three fixed entries. Every adapter attached here is wrapped
 * in a ScaleInAnimationAdapter and paired with a FadeInLeftAnimator.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortazo.classes.Utils;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.Exam;
import com.nortazo.model.MenuElement;
import com.nortazo.util.ShapeViewHolder;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.FadeInLeftAnimator;

public class UniversityAndCollegeActivity extends Activity {

    /**
     * Serves as the log tag and as the "activity" extra sent to ContentListActivity.
     */
    public static final String TAG = UniversityAndCollegeActivity.class.getSimpleName();
    public RecyclerView recyclerView;
    /**
     * Shared by FERecyclerAdapter and FEShapeRecyclerAdapter for both item count and binding; it
     * stays null until loadUniversityList assigns it.
     */
    public List<Exam> listExam;
    public Intent launchIntent = null;

    public TextView centerTitle;

    @Override
    public void onBackPressed() {
        // finish comes first so the overridden transition applies to this activity's exit, using
        // the back-slide animations.
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.exam_fragment);
        // initView has to run before initData, since loadUniversitiesFromDb writes to centerTitle
        // and recyclerView and would hit null fields otherwise.
        initView();
        initData();


    }

    private void initData() {
        Log.d(TAG, "initData");
        loadUniversitiesFromDb();
    }

    private void initView() {
        centerTitle = (TextView) findViewById(R.id.center_text2);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // With a span count of 2, positions 0 and 1 fill the first row and 2 and 3 the second.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    }

    /**
     * Fills listExam with three fixed entries, then attaches FERecyclerAdapter. That adapter reads
     * listExam, so the list has to be assigned before the adapter is attached.
     * Otherwise getItemCount calls size() on null.
     */
    private void loadUniversityList() {
        Log.d(TAG, "loadMpList: ");
        listExam = new ArrayList<Exam>();

        Exam nlu=new Exam();
        nlu.setExamId(101);
        nlu.setExamName("National Law Universities");
        nlu.setTag("UNI_NLU");
        nlu.setExamTitle1("UNI_NLU");
        nlu.setStatus(1);
        listExam.add(nlu);

        Exam glc=new Exam();
        glc.setExamId(102);
        glc.setExamName("Govt. Law Universities");
        glc.setTag("UNI_GLC");
        glc.setExamTitle1("UNI_GLC");
        glc.setStatus(1);
        listExam.add(glc);

        Exam reg=new Exam();
        reg.setExamId(103);
        reg.setExamName("Private  Law Universities");
        reg.setTag("UNI_PLC");
        reg.setExamTitle1("UNI_PLC ");
        reg.setStatus(1);
        listExam.add(reg);


        if (listExam != null && listExam.size() > 0) {


            FERecyclerAdapter adapter = new FERecyclerAdapter();

            recyclerView.setItemAnimator(new FadeInLeftAnimator());
            recyclerView.setAdapter(new ScaleInAnimationAdapter(adapter));


        }
    }

    private void loadUniversitiesFromDb() {
        Log.d(TAG, "loadUniversitiesFromDb: ");
        DatabaseManager.getInstance().openDatabase();
        // The title is looked up by the literal key passed here and is set even if the menu list
        // turns out empty.
        String centerTitleString = DatabaseManager.getInstance().getHomeElementName("439");
        centerTitle.setText(centerTitleString);
        List<MenuElement> menuElements = DatabaseManager.getInstance().getMenuElements();
        // The database is closed before binding, so the adapter works only on the list already
        // returned in memory.
        DatabaseManager.getInstance().closeDatabase();

        // A null or empty result attaches no adapter, leaving the grid blank under the title.
        if (menuElements != null && menuElements.size() > 0) {


            MenuRecyclerAdapter adapter = new MenuRecyclerAdapter(menuElements);
            recyclerView.setItemAnimator(new FadeInLeftAnimator());
            recyclerView.setAdapter(new ScaleInAnimationAdapter(adapter));



        }
    }

    /**
     * Binds listExam into exam_item_new tiles, with the color chosen by position and the icon
     * chosen by name.
     */
    private class FERecyclerAdapter extends RecyclerView.Adapter<FERecyclerAdapter.ViewHolder>{
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_item_new, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder vh, final int position) {

            vh.title1.setText(listExam.get(position).getExamName());
            // title2 is shown only for non-null, non-empty text and set GONE otherwise, so a
            // recycled view does not keep the previous item's subtitle.
            if (listExam.get(position).getExamTitle2() != null && !listExam.get(position).getExamTitle2().isEmpty()) {
                vh.title2.setVisibility(View.VISIBLE);
                vh.title2.setText(listExam.get(position).getExamTitle2());
            } else {
                vh.title2.setVisibility(View.GONE);
            }


            vh.icon.setVisibility(View.VISIBLE);
            // The match is case-sensitive on "law" or "Law": "National Law Universities" gets
            // ic_clat, while a name containing only "LAW" falls through to ic_cbse.
            if (listExam.get(position).getExamName().contains("law") || listExam.get(position).getExamName().contains("Law")) {
                vh.icon.setImageResource(R.drawable.ic_clat);
            } else {
                vh.icon.setImageResource(R.drawable.ic_cbse);
            }




            String[] color = {"#8063C5", "#2B9ABB", "#FB6060","#88CC45","#FFB937","#52BBDB","#8A4B9E","#F36A43"};
            // Colors cycle through the eight entries, for example position 10 gives 10 % 8 = 2,
            // which is "#FB6060".
            final int colorPos = position % 8;
            vh.container.setBackgroundColor(Color.parseColor(color[colorPos]));

            // The listener captures this bind's position and is replaced on every bind, so a click
            // reads whichever entry was at that index when the view was last bound.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "onClick :" +listExam.get(position).getTag());
                    Intent intent = new Intent(UniversityAndCollegeActivity.this, ContentListActivity.class);
                    intent.putExtra("category", listExam.get(position).getTag());
                    intent.putExtra("activity", TAG);
                    startActivity(intent);
                }
            });


        }




        @Override
        public int getItemCount() {
            return listExam.size();

        }

        /**
         * Finds the four child views once per inflated item so binding does not repeat the
         * lookups.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            public TextView title1;
            public TextView title2;
            public RelativeLayout container;
            public ImageView icon;

            public ViewHolder(View v) {
                super(v);
                container = (RelativeLayout) v.findViewById(R.id.rlExamContainer);
                title1 = (TextView) v.findViewById(R.id.tvTitle1);
                title2 = (TextView) v.findViewById(R.id.tvTitle2);
                icon = (ImageView) v.findViewById(R.id.iv_icon);

            }



        }
    }

    /**
     * Uses the same listExam data but inflates home_item_shape and leaves shape and color to
     * Utils; it makes the icon visible without setting an image, so the layout's own image shows.
     */
    private class FEShapeRecyclerAdapter extends RecyclerView.Adapter<ShapeViewHolder> {
        public FEShapeRecyclerAdapter() {
        }
        @Override
        public int getItemCount() {
            return listExam.size();

        }
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);

        }



        @Override
        public ShapeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_item_shape, viewGroup, false);
            ShapeViewHolder vh = new ShapeViewHolder(v);


            return vh;
        }

        @Override
        public void onBindViewHolder(ShapeViewHolder vh, final int position) {

            // Shape and color depend only on position, so they repeat in whatever pattern Utils
            // derives from that index.
            Utils.setShapeAndColorOfElement(vh, position,UniversityAndCollegeActivity.this);


            vh.title1.setText(listExam.get(position).getExamName());
            if (listExam.get(position).getExamTitle2() != null && !listExam.get(position).getExamTitle2().isEmpty()) {
                vh.title2.setVisibility(View.VISIBLE);
                vh.title2.setText(listExam.get(position).getExamTitle2());
            } else {
                vh.title2.setVisibility(View.GONE);
            }


            vh.icon.setVisibility(View.VISIBLE);




            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "onClick :");
                    Intent intent = new Intent(UniversityAndCollegeActivity.this, ContentListActivity.class);
                    intent.putExtra("category", listExam.get(position).getTag());
                    intent.putExtra("activity", TAG);
                    startActivity(intent);
                }
            });


        }



    }

    /**
     * Binds database menu elements into home_item_shape tiles; the click sends the element's
     * category rather than a tag.
     */
    private class MenuRecyclerAdapter extends RecyclerView.Adapter<ShapeViewHolder> {
        public List<MenuElement> menuElements;
        /**
         * The constructor sets this to true, so binding takes the Utils branch unless a caller
         * changes the public field.
         */
        public boolean shapeEnabled;
        public MenuRecyclerAdapter(List<MenuElement> menuElements) {
            this.menuElements = menuElements;
            shapeEnabled = true;
        }

        @Override
        public int getItemCount() {
            return menuElements.size();

        }
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);

        }



        @Override
        public ShapeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_item_shape, viewGroup, false);
            ShapeViewHolder vh = new ShapeViewHolder(v);


            return vh;
        }

        @Override
        public void onBindViewHolder(ShapeViewHolder vh, final int position) {
            Log.d(TAG, "onBindViewHolder: isshape :" + shapeEnabled);

            if (shapeEnabled) {
                Utils.setShapeAndColorOfElement(vh, position,UniversityAndCollegeActivity.this);
            } else {
                // The alternate style cycles the same eight colors on the card, hides the count
                // view and applies compat padding.
                String[] color = {"#8063C5", "#2B9ABB", "#FB6060","#88CC45","#FFB937","#52BBDB","#8A4B9E","#F36A43"};
                int colorPos = position % 8;
                vh.cv.setCardBackgroundColor(Color.parseColor(color[colorPos]));
                vh.count.setVisibility(View.GONE);
                vh.cv.setUseCompatPadding(true);

                float height = Utils.convertDpToPixel(getResources().getDimension(R.dimen.exam_height));
                Log.d(TAG, "onBindViewHolder: height :" + vh.cv.getHeight() + " " + height);

                // Replacing the params with WRAP_CONTENT in both directions overrides whatever
                // size the item layout declared for the card.
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                vh.cv.setLayoutParams(lp);
                // Content padding is in pixels: 0 left and right, 5 top, 30 bottom.
                vh.cv.setContentPadding(0, 5, 0, 30);
            }


            vh.title1.setText(menuElements.get(position).getTitle1());
            // As in the other adapters, an empty subtitle is hidden instead of being shown blank.
            if (menuElements.get(position).getTitle2() != null && !menuElements.get(position).getTitle2().isEmpty()) {
                vh.title2.setVisibility(View.VISIBLE);
                vh.title2.setText(menuElements.get(position).getTitle2());
            } else {
                vh.title2.setVisibility(View.GONE);
            }


            vh.icon.setVisibility(View.VISIBLE);
            // Uses the same case-sensitive "law"/"Law" test as FERecyclerAdapter, but applies it
            // to title1.
            if (menuElements.get(position).getTitle1().contains("law") || menuElements.get(position).getTitle1().contains("Law")) {
                vh.icon.setImageResource(R.drawable.ic_clat);
            } else {
                vh.icon.setImageResource(R.drawable.ic_cbse);
            }




            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "onClick :" +menuElements.get(position).getCategory());


                        Intent intent = new Intent(UniversityAndCollegeActivity.this, ContentListActivity.class);
                        // The category is read again at click time from the position captured when
                        // the view was bound.
                        intent.putExtra("category", menuElements.get(position).getCategory());
                        intent.putExtra("activity", TAG);
                        startActivity(intent);
                }
            });


        }



    }
}
