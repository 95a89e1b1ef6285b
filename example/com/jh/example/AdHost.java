package com.jh.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.StandInAds;
import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUNativeAdsInfo;
import com.jh.adapters.OppoSdkApp;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUSplashConfig;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * Plays the host's part for the adapters, under Robolectric: an Activity on an OPPO device, a
 * loopback HTTP server for the ad images, ads put into the SDK stand-in, the app-start init, and
 * the core, which creates an adapter, asks it to load and show, and hears its core-listener events.
 */
public class AdHost {
    public final Activity activity;
    /** The core-listener events heard, in order: the method name, then the message if any. */
    public final List<String> events = new ArrayList<>();
    /** What a native adapter handed to the core with its success. */
    public List<DAUNativeAdsInfo> nativeAds;
    /** Where a banner or splash adapter shows its ad. */
    public final ViewGroup container;
    private final HttpServer server;

    public AdHost() throws IOException {
        ShadowBuild.setManufacturer("OPPO");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new RelativeLayout(activity);
        activity.addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] png = png(exchange.getRequestURI().getPath().contains("icon") ? 64 : 640, 360);
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        server.start();
        StandInAds.clear();
    }

    /** Puts an ad for pid into the SDK stand-in: its image, icon and logo come from the loopback server. */
    public StandInAds.Ad putAd(String pid, int creativeType) {
        StandInAds.Ad ad = new StandInAds.Ad();
        ad.title = "Ad " + pid;
        ad.desc = "An ad put in for " + pid;
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        ad.imageUrl = base + "/image.png";
        ad.iconUrl = base + "/icon.png";
        ad.logoUrl = base + "/logo.png";
        ad.clickBnText = "Install";
        ad.creativeType = creativeType;
        StandInAds.put(pid, ad);
        return ad;
    }

    /** The platform's config, as the core reads it from the app's ad settings. */
    public static DAUAdPlatDistribConfig platConfig(int platId, String adIdVals) {
        DAUAdPlatDistribConfig config = new DAUAdPlatDistribConfig();
        config.platId = platId;
        config.adIdVals = adIdVals;
        config.priority = 1;
        config.percent = 1;
        config.timesLimit = "0,0,0,0";
        return config;
    }

    /** The app's start: OppoSdkApp initialises the SDK for the platform. */
    public void startApp(DAUAdPlatDistribConfig platConfig) {
        new OppoSdkApp().initAppPlatID(activity.getApplication(), platConfig);
        idle();
    }

    /**
     * Creates the adapter as the core does: the constructor of its base class, with the banner or
     * splash container, the Activity, a zone config, the platform config and a core listener.
     */
    public DAUAdsAdapter create(String adapterName, DAUAdPlatDistribConfig platConfig) throws Exception {
        Class<?> cls = Class.forName(adapterName.contains(".") ? adapterName : "com.jh.adapters." + adapterName);
        Constructor<?> constructor = cls.getConstructors()[0];
        Class<?>[] types = constructor.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (types[i] == ViewGroup.class) {
                args[i] = container;
            } else if (types[i].isInstance(activity)) {
                args[i] = activity;
            } else if (types[i] == DAUAdPlatDistribConfig.class) {
                args[i] = platConfig;
            } else if (DAUAdzBaseConfig.class.isAssignableFrom(types[i])) {
                DAUAdzBaseConfig zone = (DAUAdzBaseConfig) types[i].getConstructor().newInstance();
                zone.adzId = "example";
                zone.timesLimit = "0,0,0,0";
                if (zone instanceof DAUSplashConfig) {
                    ((DAUSplashConfig) zone).showMaxTime = 5;
                    ((DAUSplashConfig) zone).skipBtn = 1;
                }
                args[i] = zone;
            } else {
                args[i] = Proxy.newProxyInstance(types[i].getClassLoader(), new Class<?>[]{types[i]}, (proxy, method, margs) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, margs);
                    }
                    String event = method.getName();
                    for (Object arg : margs) {
                        if (arg instanceof String) {
                            event += " " + arg;
                        } else if (arg instanceof List) {
                            nativeAds = (List<DAUNativeAdsInfo>) arg;
                        }
                    }
                    events.add(event);
                    return null;
                });
            }
        }
        return (DAUAdsAdapter) constructor.newInstance(args);
    }

    /**
     * The whole run: puts in an image ad for the placement id unless one is in, starts the app, and
     * has the core create the adapter, load and show it.
     */
    public DAUAdsAdapter run(String adapterName, DAUAdPlatDistribConfig platConfig) throws Exception {
        String pid = platConfig.adIdVals.split(",")[1];
        if (StandInAds.get(pid) == null) {
            putAd(pid, 0);
        }
        startApp(platConfig);
        DAUAdsAdapter adapter = create(adapterName, platConfig);
        load(adapter);
        show(adapter);
        return adapter;
    }

    /** Asks the adapter to load, and waits (at most 10 s) until the core heard the result. */
    public void load(DAUAdsAdapter adapter) {
        int before = events.size();
        adapter.handle(0);
        waitFor(() -> events.subList(before, events.size()).stream()
                .anyMatch(e -> e.startsWith("onReceiveAd") || e.startsWith("onVideoAdLoaded") || e.startsWith("onVideoAdFailedToLoad")));
    }

    /**
     * Shows the loaded ad: interstitials and videos through startShowAd; a native ad by putting its
     * view on screen and telling its DAUNativeAdsInfo; banners and splashes show when loaded.
     */
    public void show(DAUAdsAdapter adapter) {
        if (nativeAds != null && !nativeAds.isEmpty()) {
            DAUNativeAdsInfo info = nativeAds.get(0);
            RelativeLayout feed = new RelativeLayout(activity);
            feed.addView((View) info.getContent().get("parent_view"));
            container.addView(feed);
            info.onShowNativeAd(feed);
        } else {
            adapter.startShowAd();
        }
        idle();
        idle();
    }

    /**
     * Runs what is posted to the main thread, the main looper's clock going on with real time,
     * until the condition holds, at most 10 s.
     */
    public void waitFor(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Runs what is posted to the main thread now. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts on screen, in view order: titles, labels and buttons; [clickable] for a control without text. */
    public List<String> screenTexts() {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** The first view on screen whose text is text, or null. */
    public View findText(String text) {
        return find(v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** The first view under the activity's content, in view order, that p accepts, or null. */
    public View find(Predicate<View> p) {
        Deque<View> views = new ArrayDeque<>();
        views.push(activity.findViewById(android.R.id.content));
        while (!views.isEmpty()) {
            View v = views.pop();
            if (p.test(v)) {
                return v;
            }
            for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
                views.push(((ViewGroup) v).getChildAt(i));
            }
        }
        return null;
    }

    public void stop() {
        server.stop(0);
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view.hasOnClickListeners()) {
            texts.add("[clickable]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static byte[] png(int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
