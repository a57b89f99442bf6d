/*
 * Orders fans by like count, highest first, and breaks ties by user name in natural String order,
 * so sorting yields a descending ranking.
 */
package pro.bahia.likubahia.comparator;

import java.util.Comparator;

import pro.bahia.likubahia.models.UserLikedModel;

public class MyFansComparator implements Comparator<UserLikedModel> {

    @Override
    public int compare(UserLikedModel userLikedModel, UserLikedModel other) {
        int likesCount1 = userLikedModel.getLikesCount();
        int likesCount2 = other.getLikesCount();
        // E.g. 5 likes against 3 returns -1, so 5 sorts first; equal counts fall to compareTo,
        // which throws on a null name.
        return likesCount1 < likesCount2 ? 1 : (likesCount1 > likesCount2 ? -1 : (userLikedModel.getUserName().compareTo(other.getUserName())));
    }
}
