/*
 * Maps one review from a JSON response, including an optional nested Place and one QuickPoll per
 * entry of the "questionList" array. The JSON constructor reads each key once. id and comment turn
 * a JSON null, which optString renders as "null", into an empty string. userID, displayName and
 * profileImgUrl keep such text as read. The no-argument constructor leaves every field at its Java
 * default apart from the empty question list. The rest are accessors.
 */
package uz.yummy.android.core.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Review implements Serializable{

    private String id;
    private String userID;
    private String comment;
    private double rating;
    private Place place;
    private String displayName;
    private String profileImgUrl;
    private long date;
    private boolean liked;
    private boolean reviewQuestions;
    /**
     * These are boxed, but the JSON constructor always fills them through optLong, which gives 0
     * for a missing key. They are null only after the no-argument constructor or a null setter
     * argument.
     */
    private Long likes;
    private Long dislikes;
    private List<QuickPoll> questionList = new ArrayList<>();

    /**
     * jsonObject must not be null; no key is required.
     */
    public Review(JSONObject jsonObject) {
        id = jsonObject.optString("id");

        if ("null".equals(id)) {
            id = "";
        }

        userID = jsonObject.optString("userID");
        comment = jsonObject.optString("comment", "");
        if ("null".equals(comment)) {
            comment = "";
        }

        rating = jsonObject.optDouble("rating", 0);
        date = jsonObject.optLong("date");
        displayName = jsonObject.optString("displayName");
        profileImgUrl = jsonObject.optString("profileImgURL");

        // place stays null when the key is missing or JSON null.
        if (jsonObject.has("place") && !jsonObject.isNull("place")) {
            place = new Place(jsonObject.optJSONObject("place"));
        }

        liked = jsonObject.optBoolean("liked");
        likes = jsonObject.optLong("likes");
        dislikes = jsonObject.optLong("dislikes");
        reviewQuestions = jsonObject.optBoolean("reviewQuestions", false);

        // Entries are appended in array order to the list created at field initialisation, one
        // QuickPoll per element.
        if (jsonObject.has("questionList") && !jsonObject.isNull("questionList")) {
            JSONArray jsonArray = jsonObject.optJSONArray("questionList");

            for (int i = 0; i < jsonArray.length(); i++) {
                questionList.add(new QuickPoll(jsonArray.optJSONObject(i)));
            }
        }
    }

    public Review() {
    }

    public String getComment() {
        return comment;
    }

    public long getDate() {
        return date;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getId() {
        return id;
    }

    public Place getPlace() {
        return place;
    }

    public String getProfileImgUrl() {
        return profileImgUrl;
    }

    public double getRating() {
        return rating;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    public void setProfileImgUrl(String profileImgUrl) {
        this.profileImgUrl = profileImgUrl;
    }

    /**
     * Takes a float that widens to double, so the stored value is the float's exact value:
     * setRating(0.1f) stores about 0.10000000149.
     */
    public void setRating(float rating) {
        this.rating = rating;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public Long getLikes() {
        return likes;
    }

    public void setLikes(Long likes) {
        this.likes = likes;
    }

    public Long getDislikes() {
        return dislikes;
    }

    public void setDislikes(Long dislikes) {
        this.dislikes = dislikes;
    }

    public boolean isReviewQuestions() {
        return reviewQuestions;
    }

    public void setReviewQuestions(boolean reviewQuestions) {
        this.reviewQuestions = reviewQuestions;
    }

    public List<QuickPoll> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<QuickPoll> questionList) {
        this.questionList = questionList;
    }
}
