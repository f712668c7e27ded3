/*
 * Shows a list of posts as image cards in a RecyclerView and lets an admin delete one with a long
 * press. onCreateViewHolder inflates a card row. onBindViewHolder loads the post's image through
 * the shared ImageLoader, opens FullScreenImage on a tap and opens the delete dialog on a long
 * press. Confirming the dialog calls the static deletePost, which sends the request with the user
 * id stored in the "user" preferences and removes the post from the local database only when the
 * server answers with flag 1. The adapter shares galleryList with its caller and removes the post
 * from it straight away, without waiting for that answer.
 */
package com.nortazo.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.R;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.edudiscussion.FullScreenImage;
import com.nortazo.model.Flag;
import com.nortazo.model.Post;
import com.nortazo.model.RestApi;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HorizontalGalleryAdapter extends RecyclerView.Adapter<HorizontalGalleryAdapter.ViewHolder> {
    /**
     * Held by reference, not copied, so the caller and this adapter share one list. Removals made
     * by the delete dialog show up in the caller's list, and an outside change needs a notify call
     * before the view reflects it.
     */
    public List<Post> galleryList;
    public Context mContext;
    /**
     * Gates only the long-press delete; taps open the full-screen image for every user.
     */
    public boolean isAdmin = false;
    public static final String TAG = "HorizontalGalleryAdapter";

    public HorizontalGalleryAdapter(List<Post> galleryList, boolean isAdmin, Context mContext) {
        this.galleryList = galleryList;
        this.isAdmin = isAdmin;
        this.mContext = mContext;
    }

    /**
     * Needs no adapter instance and takes its context as a parameter. enqueue queues the call and
     * returns at once, and the outcome arrives later on the callback; Retrofit on Android delivers
     * it on the main thread, which lets the callback show a Toast. When no user_id is stored, the
     * getString default is sent.
     */
    public static void deletePost(final int postId, final Context context) {
        Log.d(TAG, "deletePost");
        RestApi apiService =
                NetworkUtils.initRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl()).create(RestApi.class);
        SharedPreferences mainSharedPreferences = context.getSharedPreferences("user",
                Context.MODE_PRIVATE);
        String user_id = mainSharedPreferences.getString("user_id", "");
        Log.d(TAG, "deletePost: " + user_id + " " + postId);
        // The post id goes out as its decimal string, so 42 becomes "42".
        Call<Flag> call = apiService.deletePost(user_id,String.valueOf(postId));
        call.enqueue(new Callback<Flag>() {
            @Override
            public void onResponse(Call<Flag> call, Response<Flag> response) {

                Log.d(TAG, "onResponse: ");
                // isSuccessful covers HTTP 2xx codes. Any other code only logs its code and
                // message and leaves the local database untouched.
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: successful");
                    // The server's flag decides the outcome: only 1 removes the local copy, and
                    // any other value, such as 0, only logs.
                    if (response.body().getFlag() == 1) {

                        Toast.makeText(context, "This post has been deleted", Toast.LENGTH_SHORT).show();
                        // Open, delete and close bracket the single delete, so the database is
                        // closed again right after it.
                        DatabaseManager.getInstance().openDatabase();
                        DatabaseManager.getInstance().deletePostById(postId);
                        DatabaseManager.getInstance().closeDatabase();
                    } else {
                        Log.e(TAG, "onResponse: Something went wrong : ");
                    }
                } else {
                    Log.d(TAG, "onResponse: unsuccessful " + response.code() + " " + response.message());
                }

            }

            @Override
            public void onFailure(Call<Flag> call, Throwable t) {
                // Network or conversion failures only log; nothing is retried and the local row
                // stays.
                Log.w(TAG, "onFailure: " + t.getMessage());
            }
        });

    }

    /**
     * Builds a title-less dialog from exit_xml that cannot be dismissed by touching outside, so
     * the user must press Cancel or Done; msg fills the body text.
     */
    private void showDeleteDialog(String msg, final Post post) {
        Log.d(TAG, "showDeleteDialog");
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.exit_xml);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnexitcancel);
        Button btnDone = (Button) dialog.findViewById(R.id.btnexitDone);
        TextView txt = (TextView) dialog.findViewById(R.id.txtexit);
        txt.setText(msg);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.tvExitTitle);
        txtTitle.setText("Brilliant Academy");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post leaves galleryList and the view refreshes before deletePost's reply
                // comes back, so a refused or failed delete on the server does not put the row
                // back.
                deletePost(post.getPostId(), mContext);
                // List.remove(Object) drops only the first element equal to post.
                // notifyDataSetChanged then rebinds every visible row, because no position is
                // given.
                galleryList.remove(post);
                notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        final Post post = galleryList.get(i);

        // A null entry binds nothing, so a recycled holder keeps the image and listeners of the
        // post it showed before.
        if (post != null) {

            // A missing image, an empty string or the literal text "null" skips loading, and a
            // recycled holder drops the picture it showed.
            if (post.getPostImage() != null && !post.getPostImage().isEmpty() && !post.getPostImage().equalsIgnoreCase("null")) {
                ImageLoader.getInstance().displayImage(post.getPostImage(), holder.image);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(holder.image);
                holder.image.setImageDrawable(null);
            }
            // Listeners are replaced on every bind and capture this post, so a recycled card
            // always acts on the post now bound to it.
            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("InstitutePostAdapter", "onClick");
                    Intent intent = new Intent(mContext, FullScreenImage.class);
                    // The extra is the raw image string, passed even when loading was skipped
                    // above.
                    intent.putExtra("img", post.getPostImage());
                    mContext.startActivity(intent);
                }
            });
            holder.card.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {

                    if (isAdmin) {
                        showDeleteDialog("Are you sure, you want to delete?", post);
                    }
                    // Returning true consumes the long press for every user, so no tap follows it,
                    // even when isAdmin is false and no dialog appears.
                    return true;
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params resolve against it.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_app_gallery, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return galleryList.size();
    }

    /**
     * Looks up the image and card views once per holder, so later binds reuse them without
     * searching the row again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public CardView card;

        public ViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.imgItem);
            card = (CardView) view.findViewById(R.id.cv);
        }
    }


}
