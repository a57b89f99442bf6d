/*
 * Gson fills these fields from the JSON keys data, errors, total_count and top. With @Expose,
 * these are the fields it reads when it is built with excludeFieldsWithoutExposeAnnotation.
 */
package pro.bahia.likubahia.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of ranked users from getUsers/*: the page, the errors (empty when all went well), the
 * filtered total and the requester's own rank (absent for a guest).
 */
public class UserResponse {

    @SerializedName("data")
    @Expose
    private List<UserModel> data;
    @SerializedName("errors")
    @Expose
    private List<String> errors;
    /**
     * int defaults to 0 when total_count is missing.
     */
    @SerializedName("total_count")
    @Expose
    private int totalCount;
    /**
     * Integer rather than int, so a missing top stays null; that null is how a guest's absent rank
     * shows.
     */
    @SerializedName("top")
    @Expose
    private Integer top;

    public List<UserModel> getData() {
        return data;
    }

    public List<String> getErrors() {
        return errors;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Callers must check for null before unboxing, or they get a NullPointerException.
     */
    public Integer getTop() {
        return top;
    }
}
