/*
 * Names disk cache files by the decimal string of the image URI's hashCode, so equal URIs always
 * map to one file name, which may start with '-'.
 */
package controls.appus.pro.appus.universalimageloader.cache.disc.naming;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

public class HashCodeFileNameGenerator implements FileNameGenerator {
    @Override
    public String generate(String imageUri) {
        return String.valueOf(imageUri.hashCode());
    }
}
