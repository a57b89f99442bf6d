/*
 * Gathers like totals, item counts, per-user like tallies and profile fields for the signed-in
 * account from the Graph API, and hands them as one UpdateProfileModel to a listener. All counters
 * and the fans list are instance fields shared by every callback, and startLikesHarvesting zeroes
 * them, so a second start before the first run ends would mix the two runs' numbers. Paged lists
 * are followed by rebuilding the same request with the after cursor and the same callback, so a
 * callback runs once per page and moves to the next step only on the last page. A static helper
 * opens a user's profile, in the Facebook app when it is installed.
 */
package pro.bahia.likubahia.utils.fbUtils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pro.bahia.likubahia.comparator.MyFansComparator;
import pro.bahia.likubahia.interfaces.OnLikesCountedListener;
import pro.bahia.likubahia.models.UpdateProfileModel;
import pro.bahia.likubahia.models.UserLikedModel;
import pro.bahia.likubahia.utils.CurrentUserHelper;

/**
 * Collects like counts and the list of users who gave likes, through Graph API requests chained in
 * a fixed order: albums, album photos (batched), feed, uploaded videos, then the profile. Each
 * step starts the next one from its callback, so the listener gets one combined result at the end.
 * A list that the Graph API answers in pages is read to its last page before the next step.
 */
public class FBApiHelper {

    /**
     * Name of the cursor parameter that nextPage adds to a repeated request; a request without it
     * is a first page, which the albums callback relies on to know when to drop old album ids.
     */
    private static final String AFTER = "after";

    /**
     * Album ids gathered over all pages of /me/albums and read by getAlbumsLikesCount to build one
     * photos request per album; kept between runs and emptied on the first page of a new run.
     */
    private ArrayList<String> albumIdsArrayList = new ArrayList<>();
    private ArrayList<String> photoIdsArrayList = new ArrayList<>();
    /**
     * Gets the final model from sendCountData, or an error when the photo batch cannot be sent; if
     * it is null, sendCountData builds and sends nothing.
     */
    private OnLikesCountedListener onLikesCountedListener;
    /**
     * Item counts summed page by page over all albums' photos, feed posts and uploaded videos;
     * startLikesHarvesting resets them.
     */
    private int photoCount;
    private int postCount;
    private int videoCount;
    private int postsArraySize;
    private int photoLikesCount;
    /**
     * Running like sums for the current feed and video passes, each added to its total field once,
     * after that list's last page; harvestPostLikes zeroes postLikesCount again, videoLikesCount
     * is zeroed only in startLikesHarvesting.
     */
    private int postLikesCount;
    private int videoLikesCount;
    /**
     * Profile fields filled by getCurrentUserInfo; a value absent from the response keeps what an
     * earlier run stored.
     */
    private String name;
    private String avatarUrl;
    private String coverUrl;
    private long cityId;
    private long id;
    /**
     * Totals sent to the listener: photo likes add each photo's summary total_count directly,
     * while post and video likes arrive through the running sums.
     */
    private int totalPhotoLikesCount;
    private int totalPostLikesCount;
    private int totalVideoLikesCount;
    /**
     * One entry per distinct user id, its count raised for each like entry found in photo, post or
     * video likes data; a new list each run.
     */
    private List<UserLikedModel> usersWhoHasLiked;
    private int x = 50;
    private int y = 0;

    public FBApiHelper(OnLikesCountedListener onLikesCountedListener) {
        this.onLikesCountedListener = onLikesCountedListener;
    }

    /**
     * Resets the shared counters and the fans list, then starts the chain at the albums request;
     * the result arrives later through the listener, not from this call.
     */
    public void startLikesHarvesting() {
        usersWhoHasLiked = new ArrayList<>();
        videoCount = 0;
        photoCount = 0;
        postCount = 0;

        photoLikesCount = 0;
        postLikesCount = 0;
        videoLikesCount = 0;

        totalPhotoLikesCount = 0;
        totalPostLikesCount = 0;
        totalVideoLikesCount = 0;


        // Continues on its own through album photos, posts, videos and the profile before the
        // listener is called.
        harvestPhotoLikes();

        getPostsLikes();
    }

    private void getPostsLikes() {
        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/OBJECT_ID/likes",
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {

                    }
                }
        ).executeAsync();
    }

    /**
     * Pages through all albums, appending their ids, and calls getAlbumsLikesCount on the last
     * page. A missing or unparsable page ends the paging too, since nextPage then finds no cursor,
     * and the next step runs with the ids collected so far.
     */
    private void harvestPhotoLikes() {
        // Get all photo albums, then request the likes of each album's photos

        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(),
                "/me/albums", null, HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        JSONArray jsonArray;
                        if (response != null) {
                            if (response.getJSONObject() != null) {
                                try {
                                    jsonArray = response.getJSONObject().getJSONArray("data");
                                    // The list is cleared only after the first page's data array
                                    // has been read. If the response is missing or fails to parse,
                                    // the album ids from an earlier run stay in the list.
                                    if (!response.getRequest().getParameters().containsKey(AFTER)) {
                                        albumIdsArrayList.clear();
                                    }
                                    for (int i = 0; i <= jsonArray.length() - 1; i++) {
                                        albumIdsArrayList.add(jsonArray.getJSONObject(i).getString("id"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The rebuilt request carries this same callback, so while more pages
                        // exist the callback stops here and getAlbumsLikesCount runs just once,
                        // after the last page.
                        if (requestNextPage(response)) {
                            return;
                        }
                        getAlbumsLikesCount();
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "count");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Builds one photos request per album, each asking for up to 10000 likes per photo with a
     * summary, and sends them together as one batch. Next pages collected by the callbacks go out
     * as further batches until a round yields none, and only then does harvestPostLikes run; with
     * no albums it goes straight to posts.
     */
    private ArrayList<GraphRequest> getAlbumsLikesCount() {
        ArrayList<GraphRequest> graphRequestArrayList = new ArrayList<>();
        // Next pages of the albums' photos, sent as one more batch once this one has completed.
        final ArrayList<GraphRequest> nextPages = new ArrayList<>();
        for (String id : albumIdsArrayList) {
            GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(),
                    "/" + id + "/photos?fields=likes.limit(10000).summary(true)", null, HttpMethod.GET,
                    new GraphRequest.Callback() {
                        public void onCompleted(GraphResponse response) {
                            JSONArray jsonArray;
                            if (response != null) {
                                if (response.getJSONObject() != null) {
                                    try {
                                        jsonArray = response.getJSONObject().getJSONArray("data");
                                        // Example: an album read in two pages of 25 and 7 photos
                                        // adds 32 to photoCount.
                                        photoCount = photoCount + jsonArray.length();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject photoLikes = jsonArray.getJSONObject(i).optJSONObject("likes");
                                            if (photoLikes != null) {
                                                // Uses the summary's total_count, the photo's full
                                                // like count, even when the listed likes data holds
                                                // fewer entries.
                                                totalPhotoLikesCount += photoLikes.getJSONObject("summary").optInt("total_count");
                                                JSONArray usersWhoHasLikedJson = photoLikes.optJSONArray("data");

                                                for (int j = 0; j < usersWhoHasLikedJson.length(); j++) {
                                                    JSONObject jo = usersWhoHasLikedJson.optJSONObject(j);
                                                    if (jo != null) {
                                                        // optLong falls back to 0, so an entry without an id
                                                        // is tallied under user id 0.
                                                        Long userId = jo.optLong("id");
                                                        String name = jo.optString("name");
                                                        addUserWhoHasLiked(userId, name);
                                                    }
                                                }
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // The next page of this album's photos is kept rather than sent, so
                            // the batch callback can send every album's next page together.
                            GraphRequest nextPage = nextPage(response);
                            if (nextPage != null) {
                                nextPages.add(nextPage);
                            }
                        }
                    });
            graphRequestArrayList.add(request);
        }
        if (graphRequestArrayList.size() > 0) {
            GraphRequestBatch batch = new GraphRequestBatch(graphRequestArrayList);
            batch.addCallback(new GraphRequestBatch.Callback() {
                @Override
                public void onBatchCompleted(GraphRequestBatch graphRequests) {
                    // An empty list means no album's photos reported a further page in this round.
                    if (nextPages.isEmpty()) {
                        harvestPostLikes();
                    } else {
                        GraphRequestBatch more = new GraphRequestBatch(nextPages);
                        nextPages.clear();
                        // Reusing this callback repeats the cycle: an album whose photos span 3
                        // pages causes the first batch plus two more before posts are harvested.
                        more.addCallback(this);
                        more.executeAsync();
                    }
                }
            });
            try {
                batch.executeAsync();
            } catch (IllegalArgumentException e) {
                LoginManager.getInstance().logOut();
                CurrentUserHelper.getUserHelper().resetCurrentUser();
                onLikesCountedListener.onLikesCountError();
            }
        } else {
            harvestPostLikes();
        }
        return graphRequestArrayList;
    }

    /**
     * Reads the feed with up to 10000 likes per post and a summary, summing likes and post counts
     * page by page through one callback, then adds the sum to totalPostLikesCount and moves to
     * videos. postLikesCount is zeroed here, not per page, so by the last page it holds the whole
     * feed's sum.
     */
    private void harvestPostLikes() {
        // Get likes of all posts
        postsArraySize = 0;
        postLikesCount = 0;

        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/feed?fields=likes.limit(10000).summary(true)",
                null,
                HttpMethod.GET,
                response -> {
                    final JSONArray postsArray;
                    if (response != null) {
                        if (response.getJSONObject() != null) {
                            postsArray = response.getJSONObject().optJSONArray("data");
                            postsArraySize = postsArray.length();
                            postCount += postsArray.length();
                            for (int i = 0; i < postsArray.length(); i++) {
                                JSONObject postLike =
                                        postsArray.optJSONObject(i).optJSONObject("likes");
                                if (postLike != null) {
                                    // Example: a page with posts of 3 and 5 likes, then a page
                                    // with 2, leaves postLikesCount at 10 when the last page is
                                    // reached.
                                    postLikesCount += postLike.optJSONObject("summary").
                                            optInt("total_count");
                                    JSONArray usersWhoHasLikedJson = postLike.optJSONArray("data");

                                    for (int j = 0; j < usersWhoHasLikedJson.length(); j++) {
                                        JSONObject jo = usersWhoHasLikedJson.optJSONObject(j);
                                        if (jo != null) {
                                            Long userId = jo.optLong("id");
                                            String name = jo.optString("name");
                                            addUserWhoHasLiked(userId, name);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (requestNextPage(response)) {
                        return;
                    }
                    // Reached only on the last page, so the feed's sum is added to the total once.
                    totalPostLikesCount += postLikesCount;
                    harvestVideoLikes();
            }).executeAsync();
    }

    /**
     * The same request for the page after this response's, with the same callback, or null when
     * the response has no next page.
     */
    private static GraphRequest nextPage(GraphResponse response) {
        // A next page needs both a non-empty next link and a cursors object; the link itself is
        // never followed, only its after cursor is used.
        JSONObject paging = response == null || response.getJSONObject() == null
                ? null : response.getJSONObject().optJSONObject("paging");
        if (paging == null || paging.optString("next").isEmpty() || paging.optJSONObject("cursors") == null) {
            return null;
        }
        GraphRequest request = response.getRequest();
        // Copies the original parameters, such as fields, so each page asks for the same data; an
        // after value from the previous page is overwritten with the new cursor.
        Bundle parameters = new Bundle(request.getParameters());
        parameters.putString(AFTER, paging.optJSONObject("cursors").optString(AFTER));
        // Same token, path, method and callback, so a callback can only tell pages apart by the
        // after parameter.
        return new GraphRequest(request.getAccessToken(), request.getGraphPath(), parameters,
                request.getHttpMethod(), request.getCallback());
    }

    /**
     * Sends the request for the next page, if there is one, and tells whether it did.
     */
    private static boolean requestNextPage(GraphResponse response) {
        GraphRequest next = nextPage(response);
        if (next != null) {
            next.executeAsync();
        }
        return next != null;
    }

    // Get a list of users who has given a like and how many times they have did that
    private void addUserWhoHasLiked(long userId, String userName) {
        boolean isUserExist = false;
        for (UserLikedModel userLikedModel : usersWhoHasLiked) {
            if (userId == userLikedModel.getUserId()) {
                isUserExist = true;
                userLikedModel.increaseLikeCount();
                break;
            }
        }
        if (!isUserExist)
            usersWhoHasLiked.add(new UserLikedModel(userId, userName, 1));
    }

    /**
     * No summary is requested for videos, so video likes are counted as the number of entries
     * listed in each video's likes data (up to 10000, as for photos and posts), not as
     * total_count.
     */
    private void harvestVideoLikes() {
        //Get likes of all uploaded videos
        GraphRequest videoRequest = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/videos/uploaded?fields=likes.limit(10000)",
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        JSONArray videosArray;
                        if (response != null) {
                            if (response.getJSONObject() != null) {
                                videosArray = response.getJSONObject().optJSONArray("data");
                                // Added page by page; startLikesHarvesting zeroed the count.
                                videoCount += videosArray.length();
                                for (int i = 0; i < videosArray.length(); i++) {
                                    try {
                                        JSONObject videoLikes = videosArray.optJSONObject(i).optJSONObject("likes");
                                        if (videoLikes != null) {
                                            // getJSONArray throws when the likes object has no
                                            // data array; the catch then skips only that video and
                                            // the loop goes on.
                                            JSONArray likesArray = videoLikes.getJSONArray("data");

                                            for (int j = 0; j < likesArray.length(); j++) {
                                                JSONObject jo = likesArray.optJSONObject(j);
                                                if (jo != null) {
                                                    Long userId = jo.optLong("id");
                                                    String name = jo.optString("name");
                                                    addUserWhoHasLiked(userId, name);
                                                }
                                            }
                                            // Example: a video whose likes data lists 4 entries
                                            // adds 4, whatever its real total.
                                            videoLikesCount += likesArray.length();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        if (requestNextPage(response)) {
                            return;
                        }
                        // Reached only after the last videos page, so the video sum is added once
                        // before the profile request.
                        totalVideoLikesCount += videoLikesCount;
                        getCurrentUserInfo();
                    }
                }
        );
        videoRequest.executeAsync();
    }

    /**
     * Requests picture, location, name and cover fields of the account, fills the profile fields,
     * then calls sendCountData even when the response is missing or fails to parse, so the
     * listener still gets the like counts.
     */
    private void getCurrentUserInfo() {
        //====GET USER INFO
        final GraphRequest request = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/",
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        if (response != null) {
                            if (response.getJSONObject() != null) {
                                try {
                                    JSONObject location = response.getJSONObject().optJSONObject("location");

                                    // cityId becomes -1 when there is no location or its id is
                                    // empty, so a receiver can tell a missing city from a real id.
                                    if (location != null && !location.optString("id").isEmpty()) {
                                        cityId = location.optLong("id");
                                    } else {
                                        cityId = -1;
                                    }

                                    // A missing first_name or last_name throws here, before
                                    // avatarUrl, coverUrl and id are set, so those keep the values
                                    // from an earlier run.
                                    name = String.format("%s %s",
                                            response.getJSONObject().getString("first_name"),
                                            response.getJSONObject().getString("last_name"));

                                    // The avatar address is built from the account id and the
                                    // public picture endpoint, not from the picture field
                                    // requested.
                                    avatarUrl = "https://graph.facebook.com/" +
                                            (response.getJSONObject().getString("id")) +
                                            "/picture?type=large";

                                    // Without a cover object coverUrl is left unchanged rather
                                    // than cleared.
                                    if (response.getJSONObject().optJSONObject("cover") != null) {
                                        coverUrl = response.getJSONObject().
                                                optJSONObject("cover").optString("source");
                                    }

                                    id = response.getJSONObject().getLong("id");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        sendCountData();
                    }
                }
        );
        Bundle parameters = new Bundle();
        parameters.putString("fields", "picture, location, first_name, last_name, cover");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Copies every gathered value into a new model, sorts the fans list with MyFansComparator,
     * stores the model as the current user's model and passes it to the listener, which is the end
     * of the chain.
     */
    private void sendCountData() {
        if (onLikesCountedListener != null) {
            UpdateProfileModel updateProfileModel = new UpdateProfileModel();
            updateProfileModel.setName(name);
            updateProfileModel.setAvatarUrl(avatarUrl);
            updateProfileModel.setCoverUrl(coverUrl);
            updateProfileModel.setCityId(cityId);
            updateProfileModel.setFbId(id);

            updateProfileModel.setPhotoLikes(totalPhotoLikesCount);
            updateProfileModel.setWallLikes(totalPostLikesCount);
            updateProfileModel.setVideoLikes(totalVideoLikesCount);

            updateProfileModel.setPhotoCount(photoCount);
            updateProfileModel.setPostCount(postCount);
            updateProfileModel.setVideoCount(videoCount);

            updateProfileModel.setUserLikedModels(usersWhoHasLiked);
            Collections.sort(usersWhoHasLiked, new MyFansComparator());
            CurrentUserHelper.getUserHelper().setUserModel(updateProfileModel);

            onLikesCountedListener.onLikesCountedListener(updateProfileModel);
        }
    }

    /**
     * Opens the page with an ACTION_VIEW intent on the chosen address; startActivity throws
     * ActivityNotFoundException when nothing on the device handles it.
     */
    public static void goToFB(Long userId, Context context){

        Intent facebookIntent = new Intent(Intent.ACTION_VIEW);

        String facebookUrl = getFacebookPageURL(context, userId);
        facebookIntent.setData(Uri.parse(facebookUrl));

        context.startActivity(facebookIntent);

    }

    private static String getFacebookPageURL(Context context, Long userId) {
        String facebookUrl = "https://www.facebook.com/" + userId;
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                facebookUrl = "fb://facewebmodal/f?href=" + facebookUrl;
            } else { //older versions of fb app
                facebookUrl = "fb://page/" + userId;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return facebookUrl; //normal web url
        }
        return facebookUrl;
    }


}
