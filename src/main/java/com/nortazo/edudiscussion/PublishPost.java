/*
 * Loads a stored post by the "post_id" intent extra from the local database and fills the form
 * with its title, description, category, image and video link. The user can pick another category,
 * crop or remove the image, then press publish or ignore. Listeners and background callbacks write
 * shared fields (encodeString, postImageUrl, communityId, tag, postStatus), and updatePostStatus
 * reads them all and sends them in one Retrofit request. On a flag of 1 the local copy is replaced
 * or dropped, and control returns to PostListActivity.
 */
package com.nortazo.edudiscussion;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nortazo.R;
import com.nortazo.classes.AndroidEmoji;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.Community;
import com.nortazo.model.Post;
import com.nortazo.model.RestApi;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PublishPost extends Activity {

    public static final String TAG = "PublishPost";
    public EditText title;
    public EditText description;
    public Dialog dialog;
    public ImageView postImage;
    public TextView tvPostCategory;
    /**
     * Start as the loaded post's category values; the category dialog replaces all three together,
     * and the request sends whatever they hold at that moment.
     */
    public String communityId, communityHashTag = "", tag;
    public List<Community> communityList;
    public Post post;
    public Button publish, ignore;
    /**
     * postStatus is set to "publish" or "ignore" by the button handlers just before
     * updatePostStatus runs, and the server's returned status decides whether the post is kept
     * locally.
     */
    public String postVideoUrl = "", postImageUrl = "", postStatus = "";
    public CheckBox notifyAll;
    public RelativeLayout rlImage;
    /**
     * Kept as a field so both the progress dialog's cancel listener and onBackPressed can cancel
     * the request in flight.
     */
    public Call<Post> call = null;
    public Uri imageUri = null;
    public ImageView deleteImage;
    /**
     * Base64 form of the current image, sent as the image field of the request; it is filled by
     * the remote image load or by the crop compression task, and emptied when the image is
     * deleted.
     */
    public String encodeString = "";
    public EditText etVideoUrl;
    public LinearLayout llVideo;
    /**
     * Holds only the image loaded from the post's remote URL; tapping the image area needs it to
     * write a file for the cropper, so that tap does nothing until the load finishes.
     */
    public Bitmap bitmap = null;

    /**
     * On Create method
     *
     * @param savedInstanceState - Bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.publish_post);
        Log.d(TAG, "onCreate");
        // Views must be looked up before initData writes the post into them, and listeners are
        // attached last, once the fields they use are set.
        initView();
        initData();
        setListener();
    }

    /**
     * initialize views
     */
    private void initView() {
        Log.d(TAG, "initView");

        title = (EditText) findViewById(R.id.etEduPostTitle);
        description = (EditText) findViewById(R.id.etEduPostDescription);
        publish = (Button) findViewById(R.id.btnPublish);
        ignore = (Button) findViewById(R.id.btnIgnore);
        notifyAll = (CheckBox) findViewById(R.id.cbNotifyAll);
        tvPostCategory = (TextView) findViewById(R.id.tvPostCategory);
        postImage = (ImageView) findViewById(R.id.ivPostImage);
        rlImage = (RelativeLayout) findViewById(R.id.rlPostImage);
        deleteImage = (ImageView) findViewById(R.id.ivDeleteImage);
        etVideoUrl = (EditText) findViewById(R.id.etVideoUrl);
        llVideo = (LinearLayout) findViewById(R.id.llVideoUrl);
    }


    /**
     * initialize data
     */
    private void initData() {

        String postId = getIntent().getStringExtra("post_id");

        // The open and close calls bracket both reads; the post and community list are then held
        // in memory for the rest of the screen's life.
        DatabaseManager.getInstance().openDatabase();
        post = DatabaseManager.getInstance().getPostById(postId);
        communityList = DatabaseManager.getInstance().getAllCommunities();
        DatabaseManager.getInstance().closeDatabase();

        // Stored text is kept Java-escaped, so it is unescaped for editing; updatePostStatus
        // escapes it again before sending, keeping the round trip symmetric.
        title.setText(AndroidEmoji.ensure(StringEscapeUtils.unescapeJava(post.getPostTitle()), PublishPost.this));
        description.setText(AndroidEmoji.ensure(StringEscapeUtils.unescapeJava(post.getPostDescription()), PublishPost.this));

        tvPostCategory.setText(post.getTag());
        postImageUrl = post.getPostImage();
        postVideoUrl = post.getVideoUrl();
        communityId = post.getCommunityId();
        communityHashTag = post.getCommunityHashTag();
        tag = post.getTag();

        // The literal string "null" is treated like a missing image, besides real null and empty
        // values.
        if (post.getPostImage() != null && !post.getPostImage().isEmpty() && !post.getPostImage().equals("null")) {
            rlImage.setVisibility(View.VISIBLE);
            // The existing image is fetched off the UI thread and encoded once it arrives, so
            // publishing resends it even if the user never touches it, unless it was deleted first.
            ImageLoader.getInstance().loadImage(post.getPostImage(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Deleting the image empties postImageUrl, so a load that finishes afterwards
                    // leaves bitmap and encodeString untouched.
                    if (!postImageUrl.isEmpty()) {
                        bitmap = loadedImage;
                        postImage.setImageBitmap(bitmap);
                        encodeString = Utils.encodeToBase64(bitmap);
                    }
                }
            });
        }

        if (post.getVideoUrl() != null && !post.getVideoUrl().isEmpty()) {
            if (post.getVideoUrl().startsWith("http")) {
                Log.d(TAG, "start with http :" + post.getVideoUrl());
                etVideoUrl.setText(postVideoUrl);
                llVideo.setVisibility(View.VISIBLE);
            } else {
                if (post.getVideoUrl().contains("http")) {
                    postVideoUrl = "http" + post.getVideoUrl().split("http")[1].trim();
                    Log.d(TAG, "contains http :" + postVideoUrl);

                    if (postVideoUrl.contains(" ")) {
                        Log.d(TAG, "contains space :" + postVideoUrl);
                        postVideoUrl = postVideoUrl.split("\\s+")[0];
                    }
                    etVideoUrl.setText(postVideoUrl);
                    llVideo.setVisibility(View.VISIBLE);
                    Log.d(TAG, "postVideoUrl : " + postVideoUrl);
                } else {
                    // Text with no "http" at all hides the video field and clears the link, so
                    // nothing from it is sent.
                    llVideo.setVisibility(View.GONE);
                    postVideoUrl = "";
                }
            }


        }

        // One dialog is built here and reused for every category selection; setCategory refills
        // its list each time it opens.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.list);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation1;
    }

    /**
     * set on click listener
     **/
    private void setListener() {

        publish.setOnClickListener(clickListener);
        ignore.setOnClickListener(clickListener);
        tvPostCategory.setOnClickListener(clickListener);
        deleteImage.setOnClickListener(clickListener);
        rlImage.setOnClickListener(clickListener);
    }

    /**
     * on click listener implementation
     **/
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnIgnore:
                    Log.d(TAG, "Ignore this post");
                    postStatus = "ignore";
                    updatePostStatus();
                    break;
                case R.id.btnPublish:
                    Log.d(TAG, "Publish this post");
                    postStatus = "publish";
                    updatePostStatus();
                    break;
                case R.id.tvPostCategory:
                    dialogList();
                    break;
                case R.id.rlPostImage:

                    // Writes the loaded bitmap as a full-quality JPEG to a new file and opens the
                    // cropper on that path; the cropped result comes back through
                    // onActivityResult.
                    if (bitmap != null) {
                        String path = Utils.getFilename();
                        try {
                            Log.d(TAG, "onClick: in try ");
                            FileOutputStream outputStream = new FileOutputStream(path);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            outputStream.close();
                            Log.d(TAG, "onClick: Filename : " + path);

                            CropImage.activity(Uri.parse(path)).start(PublishPost.this);
                        } catch (FileNotFoundException e) {
                            Log.e(TAG, "onClick: FileNotFoundException " + e.getMessage());
                            e.printStackTrace();
                        } catch (Exception e) {
                            Log.e(TAG, "onClick: Exception " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                    break;
                case R.id.ivDeleteImage:
                    // Both the URL and the encoded data are cleared, so the request carries an
                    // empty image and a late remote load cannot restore it.
                    postImageUrl = "";
                    encodeString = "";
                    rlImage.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * set all categories
     **/
    private void setCategory() {
        Log.d(TAG, "setCategory");

        // Tags are built in the same order as communityList, so a list position indexes both the
        // adapter and communityList.
        List<String> tags = new ArrayList<>();

        for (Community community : communityList) {
            tags.add(community.getTag());
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(PublishPost.this, R.layout.listitems, tags);
        final ListView listView = (ListView) dialog.findViewById(R.id.lst);
        listView.setAdapter(arrayAdapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Marks the post's current category as checked; if several communities share that tag,
        // each matching row is checked.
        for (int i = 0; i < tags.size(); i++) {
            if (tags.get(i).equals(tag)) {
                listView.setItemChecked(i, true);
            }
        }

        TextView tv = (TextView) dialog.findViewById(R.id.txtTitle);
        tv.setText("Select category");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                String s = listView.getItemAtPosition(position).toString();

                tvPostCategory.setText(s);
                tag = s;
                // The community id and hashtag come from communityList at the clicked position,
                // relying on the adapter order matching that list.
                communityId = communityList.get(position).getCommunityId();
                communityHashTag = communityList.get(position).getCommunityHashTag();
                Log.d(TAG, "selected item :" + s + " Community Id:" + communityId + "  Hash tag :" + communityHashTag + "   Tag :" + tag);

            }
        });
    }

    /**
     * Show category dialog
     */
    public void dialogList() {
        Log.d(TAG, "dialogList");

        // The close handler is attached again on every call; it only dismisses the shared dialog.
        ImageButton close = (ImageButton) dialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        // The list is rebuilt only when the dialog is not already visible, so repeated taps do not
        // reset an open list.
        if (!dialog.isShowing()) {
            setCategory();
            dialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult " + requestCode + "  " + resultCode);

        // Only the cropper's result is handled; other request codes are ignored.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                postImage.setVisibility(View.VISIBLE);
                postImage.setImageURI(resultUri);
                // Compression runs on a background thread, and encodeString is replaced with the
                // cropped image only once it finishes, so publishing earlier sends the previous
                // image data.
                String path = Utils.getRealPathFromURI(PublishPost.this, resultUri.toString());
                ImageCompressionAsyncTask imageCompressionAsyncTask = new ImageCompressionAsyncTask();
                imageCompressionAsyncTask.execute(path);

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A crop error is only logged; the image and encodeString stay as they were.
                Exception error = result.getError();
                Log.e(TAG, "onActivityResult: " + error.getMessage());
                error.printStackTrace();
            }
        }
    }

    /**
     * call retrofit request to add post
     **/

    private void updatePostStatus() {
        Log.d(TAG, "updatePostStatus: ");
        String postTitle = title.getText().toString().trim();
        String postDescription = description.getText().toString().trim();

        // The edited link is read from the field only when the stored post had a video; otherwise
        // postVideoUrl keeps the value set in initData.
        if (post.getVideoUrl() != null && !post.getVideoUrl().isEmpty()) {
            postVideoUrl = etVideoUrl.getText().toString().trim();
        }

        // The checkbox is sent as "1" or "0".
        String isNotifyAll;
        if (notifyAll.isChecked()) {
            isNotifyAll = "1";
        } else {
            isNotifyAll = "0";
        }

        // Cancelling this dialog cancels the enqueued request, so its callbacks then go to
        // onFailure.
        final MaterialDialog progressDialog = new MaterialDialog.Builder(this)
                .title("Updating")
                .content(R.string.please_wait)
                .canceledOnTouchOutside(false)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Log.d(TAG, "onCancel: ");
                        if (call != null && call.isExecuted()) {
                            call.cancel();
                        }
                    }
                })
                .progress(true, 0)
                .show();

        // Read, write and connect timeouts are each 300 seconds, and a new client and Retrofit
        // instance are built on every publish or ignore.
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .connectTimeout(300, TimeUnit.SECONDS)
                .build();

        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(URL.BASEURL_EDU_DISCUSSION.getUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        RestApi api = restAdapter.create(RestApi.class);
        // Missing profile fields are sent as empty strings instead of null.
        String img = (post.getUserImage() != null) ? post.getUserImage() : "";
        String userTitle = (post.getJobTitle() != null) ? post.getJobTitle() : "";
        String orgName = (post.getUserOrgName() != null) ? post.getUserOrgName() : "";
        String cityName = (post.getCityName() != null) ? post.getCityName() : "";

        Log.d(TAG, "updatePostStatus: "+ post.getUserId() + "  "+ post.getPostId() + "  "+ post.getFname() + "  "+ post.getLname() + "  "+ img + "  "+ userTitle + "   "+
                orgName + "  "+ cityName + "  "+ communityId + "  "+ postTitle + "  "+ postDescription + "  "+ tag + "   "+postImageUrl + "  "+postVideoUrl + "  "+
                communityHashTag + "  "+ postStatus + "  "+ isNotifyAll );

        Log.d(TAG, "updatePostStatus: encode string size  : "+encodeString.length());
        // Title and description are Java-escaped to match the unescape in initData, and
        // encodeString goes as the image payload; the stored call lets cancellation reach it.
        call = api.addPost(post.getUserId(), 0L, String.valueOf(post.getPostId()), post.getFname(), post.getLname(),
                img, "", userTitle,
                orgName, cityName, communityId,
                StringEscapeUtils.escapeJava(postTitle), StringEscapeUtils.escapeJava(postDescription), tag, encodeString,
                postVideoUrl, communityHashTag, postStatus, isNotifyAll, "1");

        call.enqueue(new Callback<Post>() {
            @Override
            public void onResponse(Call<Post> call, Response<Post> response) {

                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: success");
                    // A flag of 1 means success: the local post with the returned id is deleted,
                    // and it is inserted again only when the returned status is "publish", so
                    // ignored posts leave the local list.
                    if (response.body().getFlag() == 1) {
                        DatabaseManager.getInstance().openDatabase();
                        DatabaseManager.getInstance().deletePostById(response.body().getPostId());

                        if (response.body().getStatus().equals("publish")) {
                            DatabaseManager.getInstance().insertPost(response.body());
                        }

                        DatabaseManager.getInstance().closeDatabase();

                        Intent i = new Intent(PublishPost.this, PostListActivity.class);
                        i.putExtra("src", "PublishPost");
                        // Clearing the top brings back an existing PostListActivity instead of
                        // stacking a new one, and the "src" extra tells it where the user came
                        // from.
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
                    } else {

                        // When the screen is finishing, the method returns before the progress
                        // dialog dismissal below.
                        if (PublishPost.this == null || PublishPost.this.isFinishing()) {
                            return;
                        }
                        Toast.makeText(PublishPost.this, "Something went wrong, Please try again...", Toast.LENGTH_SHORT).show();
                    }

                    // The progress dialog is dismissed after both the success and the non-1 flag
                    // paths.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                } else {
                    Log.e(TAG, "onResponse: unsuccessful : " + response.code() + "  " + response.message());
                    // An HTTP error shows a toast and dismisses the progress dialog only while the
                    // screen is still active.
                    if (PublishPost.this != null && !PublishPost.this.isFinishing()) {
                        Toast.makeText(PublishPost.this, "Something went wrong, Please try again...", Toast.LENGTH_SHORT).show();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Post> call, Throwable t) {
                // Network failures and cancellations only log and dismiss the progress dialog; no
                // toast is shown.
                Log.e(TAG, "onFailure: " + t.getMessage());
                t.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });

    }

    /**
     * On back press cancel the webservice call if it is executed
     **/
    @Override
    public void onBackPressed() {

        // isExecuted is true once enqueue has run, so only a started request is cancelled before
        // leaving.
        if (call != null && call.isExecuted()) {
            call.cancel();
        }
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    /**
     * Compresses the cropped image off the UI thread, then decodes, shows and base64-encodes it on
     * the UI thread.
     */
    private class ImageCompressionAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        public String doInBackground(String... params) {
            // Returns the path of the compressed copy; onPostExecute reads the image back from
            // that path.
            return Utils.compressImage(params[0]);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.d(TAG, "onPostExecute: " + s);
            File imageFile = new File(s);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This bitmap is a local variable, so the bitmap field still holds the originally
            // loaded image and a later tap on the image area crops that one again.
            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
            postImage.setImageBitmap(bitmap);
            encodeString = Utils.encodeToBase64(bitmap);
            // The compressed file is deleted once it has been encoded, since only encodeString is
            // needed afterwards.
            if (imageFile.exists()) {
                imageFile.delete();
            }
        }
    }
}
