/*
 * Lazily builds one DisplayImageOptions and returns that same object to every caller.
 */
package controls.appus.pro.appus.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The one set of display options for every image of the library: cached in memory and on disk.
 */
public class DisplayImageLoaderOptions {

    private static DisplayImageOptions options;

    public static DisplayImageOptions getInstance() {
        // Only the first call builds; later calls return the stored instance, so every image
        // shares one caching setup.
        if (options == null) {
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
        }
        return options;
    }
}
