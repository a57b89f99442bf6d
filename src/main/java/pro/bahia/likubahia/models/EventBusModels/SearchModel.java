/*
 * An immutable event carrying a search text, stored exactly as given.
 */
package pro.bahia.likubahia.models.EventBusModels;

/**
 * A new search text for the rating lists.
 */
public class SearchModel {

    private final String query;

    public SearchModel(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }
}
