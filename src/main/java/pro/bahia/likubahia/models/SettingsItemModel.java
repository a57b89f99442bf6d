/*
 * An immutable description of a settings row: the adapter shows its title and icon, and a click
 * handler can switch on its type.
 */
package pro.bahia.likubahia.models;

/**
 * One row of the settings list: what it does, its title and its icon.
 */
public class SettingsItemModel {

    public enum Types {TERMS_AND_CONDITIONS, WHITE_FEEDBACK, CHECK_OUT_MORE_OUR_APPS, RATE_THIS_APP, SHARE}

    private final Types type;
    /**
     * Resource ids: a string for the title and a drawable for the icon, where 0 means no icon to
     * setCompoundDrawablesWithIntrinsicBounds.
     */
    private final int titleResId;
    private final int iconResId;

    public SettingsItemModel(Types type, int titleResId, int iconResId) {
        this.type = type;
        this.titleResId = titleResId;
        this.iconResId = iconResId;
    }

    public Types getType() {
        return type;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getIconResId() {
        return iconResId;
    }
}
