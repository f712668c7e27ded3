/*
 * Shows the quiz list as a two-column grid. On creation the activity binds its views, then reads a
 * heading, a status flag and the exams of type "quiz" from DatabaseManager. When the flag is set
 * it drops exam ids 30 and 35, then hands the remaining list to an adapter wrapped in a scale-in
 * animation adapter. Both adapters read the shared listExam field directly, so the list must be
 * loaded before any bind runs. Tapping a card queries the database again and either opens
 * ExamContainer with that exam's id or sends the user to TargetSyncActivity.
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
import com.nortazo.util.ShapeViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.ScaleInAnimator;

public class Quiz extends Activity {

    public static final String TAG = "Quiz";
    /**
     * Filled by loadQuizFromDb and indexed by adapter position in both adapters' bind and count
     * methods.
     */
    public List<Exam> listExam;
    public Intent intent = null;
    public RecyclerView recyclerView;
    /**
     * Receives the heading text that the database stores under key "226".
     */
    public TextView centerTitle;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must be set before initView, because findViewById looks views up inside it.
        setContentView(R.layout.exam_fragment);

        // initView must run first, since loadQuizFromDb writes to centerTitle and sets the adapter
        // on recyclerView, and initView assigns both.
        initView();
        initData();
    }


    private void initData() {
        loadQuizFromDb();
    }

    private void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        // Two columns per row, so positions 0 and 1 share the first row, 2 and 3 the second, and
        // so on.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(mLayoutManager);
        centerTitle = findViewById(R.id.center_text2);
    }

    private void loadQuizFromDb() {
        Log.d(TAG, "loadExamFromDb: ");
        // Every read below runs between openDatabase and closeDatabase on the shared singleton.
        DatabaseManager.getInstance().openDatabase();
        centerTitle.setText(DatabaseManager.getInstance().getHomeElementName("226"));
        // This flag, read under key "456", decides whether the two quizzes below are removed.
        boolean homeElementStatus = DatabaseManager.getInstance().getHomeElementStatus("456");
        listExam = DatabaseManager.getInstance().getExams("quiz", false);
        DatabaseManager.getInstance().closeDatabase();

        if (homeElementStatus) {
            // hide quizzes 30 and 35 when the home element is enabled
            List<Integer> hiddenQuizArray = Arrays.asList(30, 35);
            // Matches are gathered first and removed afterwards, because removing from listExam
            // inside the for-each loop would break its iteration; standard java.util lists throw
            // ConcurrentModificationException in that case.
            List<Exam> remove = new ArrayList<>();
            for (Exam x : listExam) {
                // An exam whose id is 30 or 35 is marked, and any other id is kept.
                if (hiddenQuizArray.contains(x.getExamId()))
                    remove.add(x);
            }
            if (remove.size() > 0)
                listExam.removeAll(remove);
        }

        // With an empty list no adapter is set, so the grid stays blank and only a log line is
        // written.
        if (null != listExam && listExam.size() > 0) {
            QuizShapeRecyclerAdapter adapter = new QuizShapeRecyclerAdapter();

            // ScaleInAnimator handles later item add and remove animations, while
            // ScaleInAnimationAdapter wraps the real adapter so that items scale in as they
            // appear.
            recyclerView.setItemAnimator(new ScaleInAnimator());
            ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(adapter);
            recyclerView.setAdapter(scaleAdapter);
        } else {
            Log.d(TAG, "loadExamFromDb: No Quiz available");
        }
    }

    /**
     * Card adapter built on exam_item_new that colours cards from a fixed palette instead of
     * Utils; apart from that, its binding mirrors QuizShapeRecyclerAdapter.
     */
    private class QuizRecyclerAdapter extends RecyclerView.Adapter<QuizRecyclerAdapter.ViewHolder> {

        public QuizRecyclerAdapter() {
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.exam_item_new, viewGroup, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(QuizRecyclerAdapter.ViewHolder viewHolder, final int position) {
            // title2 is shown only when it is non-null and non-empty. Otherwise it is set to GONE
            // so it takes no space, and a recycled holder cannot keep an earlier title.
            viewHolder.title1.setText(listExam.get(position).getExamTitle1());
            if (null != listExam.get(position).getExamTitle2() && !listExam.get(position).getExamTitle2().isEmpty()) {
                viewHolder.title2.setVisibility(View.VISIBLE);
                viewHolder.title2.setText(listExam.get(position).getExamTitle2());
            } else {
                viewHolder.title2.setVisibility(View.GONE);
            }
            // Reset on every bind, because a recycled holder may carry any earlier state.
            viewHolder.icon.setVisibility(View.VISIBLE);
            String[] colorArray = {"#8063C5", "#2B9ABB", "#FB6060", "#88CC45", "#FFB937", "#52BBDB", "#8A4B9E", "#F36A43"};
            // The eight colours repeat by position. For example, position 10 gives 10 % 8 = 2,
            // which picks "#FB6060".
            int cindex = position % colorArray.length;
            viewHolder.container.setBackgroundColor(Color.parseColor(colorArray[cindex]));
            // Picks the icon by exam id. Ids 30 and 100057 share one drawable, and so do 35 and
            // 100058. There is no default branch, so an unlisted id sets no image here.
            switch (listExam.get(position).getExamId()) {
                case 11:
                    viewHolder.icon.setImageResource(R.drawable.ic_gk_quiz_);
                    break;
                case 12:
                    viewHolder.icon.setImageResource(R.drawable.ic_puzzle_);
                    break;
                case 13:
                    viewHolder.icon.setImageResource(R.drawable.ic_technical_quiz);
                    break;
                case 14:
                    viewHolder.icon.setImageResource(R.drawable.ic_aptitute_test);
                    break;
                case 30:
                    viewHolder.icon.setImageResource(R.drawable.ic_a_eng);
                    break;
                case 35:
                    viewHolder.icon.setImageResource(R.drawable.ic_a_hin);
                    break;
                case 41:
                    viewHolder.icon.setImageResource(R.drawable.ic_corporate_quiz);
                    break;
                case 42:
                    viewHolder.icon.setImageResource(R.drawable.ic_quiz_banking_awareness);
                    break;
                case 43:
                    viewHolder.icon.setImageResource(R.drawable.ic_quiz_marketing_awareness);
                    break;
                case 40:
                    viewHolder.icon.setImageResource(R.drawable.ic_finance_quiz);
                    break;
                case 100057:
                    viewHolder.icon.setImageResource(R.drawable.ic_a_eng);
                    break;
                case 100058:
                    viewHolder.icon.setImageResource(R.drawable.ic_a_hin);
                    break;

            }
            // position is the index captured at bind time, and it selects the exam from listExam
            // when the click happens.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onClick :");

                    // The counts are read fresh on each tap, with the database opened and closed
                    // around the two queries.
                    DatabaseManager.getInstance().openDatabase();
                    long testCount = DatabaseManager.getInstance().getTestCount();
                    long readingCount = DatabaseManager.getInstance().getAppReadingCount();
                    DatabaseManager.getInstance().closeDatabase();
                    // Both counts must be above zero to open the exam. If either is 0, the user
                    // goes to TargetSyncActivity instead.
                    if (testCount > 0 && readingCount > 0) {
                        Intent intent = new Intent(Quiz.this, ExamContainer.class);
                        // The id is sent as a String extra, so id 42 becomes "42". The other
                        // extras are sent as empty strings.
                        intent.putExtra("exam_id", "" + listExam.get(position).getExamId());
                        intent.putExtra("type", "");
                        intent.putExtra("subcategory", "");
                        intent.putExtra("src", "");
                        intent.putExtra("tag", "");
                        startActivity(intent);
                        // Called right after startActivity so the slide animations replace the
                        // default transition.
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    } else {
                        Intent intent = new Intent(Quiz.this, TargetSyncActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    }

                }
            });
        }


        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public int getItemCount() {
            // Counts listExam after filtering, so a hidden quiz takes no cell.
            return listExam.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            public RelativeLayout container;
            public TextView title1;
            public TextView title2;
            public ImageView icon;

            public ViewHolder(View v) {
                super(v);
                container = v.findViewById(R.id.rlExamContainer);
                title1 = v.findViewById(R.id.tvTitle1);
                title2 = v.findViewById(R.id.tvTitle2);
                icon = v.findViewById(R.id.iv_icon);
            }
        }
    }

    /**
     * The adapter that loadQuizFromDb installs. Each cell's shape and colour come from
     * Utils.setShapeAndColorOfElement, based on the cell's position.
     */
    private class QuizShapeRecyclerAdapter extends RecyclerView.Adapter<ShapeViewHolder> {


        @Override
        public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item_shape, parent, false);
            ShapeViewHolder vh = new ShapeViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ShapeViewHolder holder, final int position) {
            // Styling is applied before the texts and icon are set, and it depends on position,
            // not on the exam.
            Utils.setShapeAndColorOfElement(holder, position, Quiz.this);
            holder.title1.setText(listExam.get(position).getExamTitle1());
            if (null != listExam.get(position).getExamTitle2() && !listExam.get(position).getExamTitle2().isEmpty()) {
                holder.title2.setVisibility(View.VISIBLE);
                holder.title2.setText(listExam.get(position).getExamTitle2());
            } else {
                holder.title2.setVisibility(View.GONE);
            }
            holder.icon.setVisibility(View.VISIBLE);
            // Uses the same id-to-icon mapping as QuizRecyclerAdapter, except that unlisted ids
            // fall back to ic_cbse, so every cell gets an image.
            switch (listExam.get(position).getExamId()) {
                case 11:
                    holder.icon.setImageResource(R.drawable.ic_gk_quiz_);
                    break;
                case 12:
                    holder.icon.setImageResource(R.drawable.ic_puzzle_);
                    break;
                case 13:
                    holder.icon.setImageResource(R.drawable.ic_technical_quiz);
                    break;
                case 14:
                    holder.icon.setImageResource(R.drawable.ic_aptitute_test);
                    break;
                case 30:
                    holder.icon.setImageResource(R.drawable.ic_a_eng);
                    break;
                case 35:
                    holder.icon.setImageResource(R.drawable.ic_a_hin);
                    break;
                case 41:
                    holder.icon.setImageResource(R.drawable.ic_corporate_quiz);
                    break;
                case 42:
                    holder.icon.setImageResource(R.drawable.ic_quiz_banking_awareness);
                    break;
                case 43:
                    holder.icon.setImageResource(R.drawable.ic_quiz_marketing_awareness);
                    break;
                case 40:
                    holder.icon.setImageResource(R.drawable.ic_finance_quiz);
                    break;
                case 100057:
                    holder.icon.setImageResource(R.drawable.ic_a_eng);
                    break;
                case 100058:
                    holder.icon.setImageResource(R.drawable.ic_a_hin);
                    break;
                default:
                    holder.icon.setImageResource(R.drawable.ic_cbse);
                    break;

            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onClick :");

                    DatabaseManager.getInstance().openDatabase();
                    long testCount = DatabaseManager.getInstance().getTestCount();
                    long readingCount = DatabaseManager.getInstance().getAppReadingCount();
                    DatabaseManager.getInstance().closeDatabase();
                    // This is the same gate as in QuizRecyclerAdapter: both counts must be
                    // positive to reach ExamContainer, otherwise the user goes to
                    // TargetSyncActivity.
                    if (testCount > 0 && readingCount > 0) {
                        Intent intent = new Intent(Quiz.this, ExamContainer.class);
                        intent.putExtra("exam_id", "" + listExam.get(position).getExamId());
                        intent.putExtra("type", "");
                        intent.putExtra("subcategory", "");
                        intent.putExtra("src", "");
                        intent.putExtra("tag", "");
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    } else {
                        Intent intent = new Intent(Quiz.this, TargetSyncActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    }

                }
            });
        }


        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public int getItemCount() {
            // Reads the shared list on every call, so it reflects the filtered exams.
            return listExam.size();
        }

    }
}
