/*
 * Empty, non-Parcelable class with no fields or methods; only its type can carry meaning.
 */
package pro.bahia.likubahia.models.EventBusModels;

public class ShareInfoToFacebookModel {
}
