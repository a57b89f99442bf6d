/*
 * Keeps one process-wide UpdateProfileModel for the current user behind a lazily created
 * singleton. getUserHelper is synchronized, so concurrent first calls create only one instance.
 * setUserModel and resetCurrentUser swap the model without any locking, and resetCurrentUser
 * installs an empty one.
 */
package pro.bahia.likubahia.utils;

import pro.bahia.likubahia.models.UpdateProfileModel;

/**
 * Helps to establish the easy interaction with the user model
 */

public class CurrentUserHelper {

    private static CurrentUserHelper userHelper;
    private UpdateProfileModel updateProfileModel;

    private CurrentUserHelper(){
        updateProfileModel=new UpdateProfileModel();
    }

    public static synchronized CurrentUserHelper getUserHelper(){
        if (userHelper == null){
            userHelper = new CurrentUserHelper();
        }
        return userHelper;
    }

    public UpdateProfileModel getUserModel(){
        return updateProfileModel;
    }

    public void setUserModel(UpdateProfileModel updateProfileModel){
        this.updateProfileModel = updateProfileModel;
    }

    public void resetCurrentUser(){
        updateProfileModel = new UpdateProfileModel();
    }
}
