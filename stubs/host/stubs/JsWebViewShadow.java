/*
 * addJavascriptInterface records objects by name. loadUrl then reads the asset, binds those
 * objects into a fresh scope and evaluates each inline script in order before returning.
 */
package stubs;

import android.util.Log;
import android.webkit.WebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Stand-in for the JavaScript engine of the device's WebView, which Robolectric lacks. On loadUrl
 * of a file:///android_asset/ page it runs the page's scripts with Rhino, with the objects given
 * to addJavascriptInterface as globals. A script error is logged, as a browser would, not thrown.
 * Registered for the tests and the start in robolectric.properties.
 */
@Implements(WebView.class)
public class JsWebViewShadow extends ShadowWebView {

    private static final String ASSET = "file:///android_asset/";
    private static final Pattern SCRIPT =
            Pattern.compile("<script[^>]*>(.*?)</script>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

    /** Lets scripts call the public methods of a non-public class, as the device does. */
    private static final ContextFactory FACTORY = new ContextFactory() {
        @Override
        protected boolean hasFeature(Context cx, int featureIndex) {
            return featureIndex == Context.FEATURE_ENHANCED_JAVA_ACCESS || super.hasFeature(cx, featureIndex);
        }
    };

    private final Map<String, Object> interfaces = new HashMap<>();

    @Implementation
    @Override
    protected void addJavascriptInterface(Object obj, String name) {
        super.addJavascriptInterface(obj, name);
        interfaces.put(name, obj);
    }

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        if (!url.startsWith(ASSET)) {
            return;
        }
        Context cx = FACTORY.enterContext();
        try (InputStream in = realView.getContext().getAssets().open(url.substring(ASSET.length()))) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            cx.getWrapFactory().setJavaPrimitiveWrap(false);
            Scriptable scope = cx.initStandardObjects();
            for (Map.Entry<String, Object> entry : interfaces.entrySet()) {
                // Every public method is exposed here, unlike a device WebView targeting API 17 or
                // later, which exposes only @JavascriptInterface methods.
                ScriptableObject.putProperty(scope, entry.getKey(), Context.javaToJS(entry.getValue(), scope));
            }
            Matcher script = SCRIPT.matcher(html);
            while (script.find()) {
                cx.evaluateString(scope, script.group(1), url, 1, null);
            }
        } catch (Exception e) {
            Log.e("Console", url + ": " + e);
        } finally {
            Context.exit();
        }
    }
}
