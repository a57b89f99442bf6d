package pro.bahia.likubahia.interfaces;

import java.util.ArrayList;

import pro.bahia.likubahia.models.UserModel;

/**
 * Result callbacks for loading UserModel lists, with an error message on failure.
 */
public interface OnUserDataListener {

    /**
     * {@link UserModel} response success.
     *
     * @param response     user's response.
     */
    void onUserDataSuccess(ArrayList<UserModel> response);

    /**
     * Receiving {@link UserModel} error
     *
     * @param error -> show error message string
     */
    void onUserDataError(String error);

}
