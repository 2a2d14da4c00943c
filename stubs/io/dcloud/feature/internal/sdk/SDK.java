/*
 * Stand-in for the hybrid host runtime (not served): starts the core, runs web apps and pages in
 * android.webkit.WebView, and makes the plug-ins named in assets/data/dcloud_properties.xml,
 * which pages call through the "HostBridge" JavaScript interface. See README, "Stand-ins".
 */
package io.dcloud.feature.internal.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Xml;
import android.view.ViewGroup;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IOnCreateSplashView;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;

public final class SDK {
	static final String REGISTRY = "data/dcloud_properties.xml";
	private static final Map<String, String> featureClasses = new LinkedHashMap<>();
	private static final Map<String, IFeature> features = new LinkedHashMap<>();
	private static ICore core;

	private SDK() {
	}

	/** Starts the core on this activity: the listener hears onCoreReady, then onCoreInitEnd. */
	public static ICore startCore(final Activity activity, ICore.ICoreStatusListener listener) {
		ICore started = new ICore() {
			@Override
			public Activity obtainActivity() {
				return activity;
			}
		};
		listener.onCoreReady(started);
		listener.onCoreInitEnd(started);
		return started;
	}

	public static void initSDK(ICore coreHandler) {
		core = coreHandler;
	}

	public static void requestAllFeature() {
		loadFeatures(core.obtainActivity());
	}

	/** Runs the web app whose pages lie under appPath/www (in the assets), starting at index.html. */
	public static IApp startWebApp(Activity activity, String appPath, String args,
			IWebviewStateListener stateListener, IOnCreateSplashView splashListener) {
		if (splashListener != null) {
			splashListener.onCreateSplash(activity);
		}
		String root = appPath.startsWith("/") ? appPath : "/" + appPath;
		return new WebPage(activity, "file:///android_asset" + root + "/www/index.html", stateListener,
				splashListener);
	}

	public static IWebview createWebview(Activity activity, String url, String appid,
			IWebviewStateListener stateListener) {
		return new WebPage(activity, url, stateListener, null);
	}

	public static void attach(ViewGroup parent, IWebview webview) {
		parent.addView(webview.obtainFrameView().obtainMainView());
	}

	public static void closeWebView(IWebview webview) {
		((WebPage) webview).close();
	}

	/** The plug-in registered under this name, made (and its init called) on its first call. */
	static synchronized IFeature feature(Context context, String name) throws ReflectiveOperationException {
		loadFeatures(context);
		IFeature feature = features.get(name);
		if (feature == null && featureClasses.containsKey(name)) {
			feature = (IFeature) Class.forName(featureClasses.get(name)).getDeclaredConstructor().newInstance();
			feature.init(new AbsMgr(context.getApplicationContext()) {
			}, context.getPackageName());
			features.put(name, feature);
		}
		return feature;
	}

	private static synchronized void loadFeatures(Context context) {
		if (!featureClasses.isEmpty()) {
			return;
		}
		try (InputStream in = context.getAssets().open(REGISTRY)) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "feature".equals(parser.getName())) {
					featureClasses.put(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "value"));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot read the plug-in registry " + REGISTRY, e);
		}
	}
}
