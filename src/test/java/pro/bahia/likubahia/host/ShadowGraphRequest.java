/*
 * Stands in for GraphRequest's connection factory. It opens the URL's connection and sets only two
 * headers, the User-Agent taken from the SDK itself and the Accept-Language, so no
 * chunked-streaming request reaches the JDK.
 */
package pro.bahia.likubahia.host;

import com.facebook.GraphRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * The host's part: the SDK asks every connection for chunked streaming, which Android ignores for a
 * GET and the JDK refuses. Same work as the SDK's createConnection, without that call.
 */
@Implements(GraphRequest.class)
public class ShadowGraphRequest {

    @Implementation
    protected static HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("User-Agent",
                ReflectionHelpers.<String>callStaticMethod(GraphRequest.class, "getUserAgent"));
        // The tag uses Locale's underscore form, for example en_US.
        connection.setRequestProperty("Accept-Language", Locale.getDefault().toString());
        return connection;
    }
}
