package pro.bahia.likubahia.interfaces;

import pro.bahia.likubahia.models.UpdateProfileModel;

/**
 * Result callbacks for counting likes, giving the profile model on success.
 */
public interface OnLikesCountedListener {
    /**
     * User likes counting success.
     * @param updateProfileModel info about user.
     */
    void onLikesCountedListener(UpdateProfileModel updateProfileModel);

    /**
     * User likes counting failed.
     */
    void onLikesCountError();
}
