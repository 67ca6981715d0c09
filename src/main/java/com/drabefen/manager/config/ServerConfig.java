/*
 * Answers address lookups by key from two in-memory maps. addresses holds the list last stored by
 * updateAddress, mirrored in preferences, and wins over defaults, which are read from an XML
 * properties asset. ensureLoaded fills both maps on the first call that has a context;
 * initSharePreference resets the loaded flag to force a refill. updateAddress merges into or
 * replaces the list and then rewrites the whole preferences file from the map. Public-cloud server
 * addresses are kept apart, as a string set in their own preferences file.
 */
package com.drabefen.manager.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.drabefen.log.Logger;
import com.drabefen.manager.application.ApplicationInstance;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Key to address map of the servers the app talks to. Addresses come in two layers:
 * <ul>
 * <li>the server-address list fetched from the current server (updateAddress), saved in the
 * "server_address" preferences;</li>
 * <li>the built-in settings of the asset "network.xml" (a java.util.Properties XML file), which
 * answer the keys the list does not hold.</li>
 * </ul>
 * It also keeps the set of server addresses known to be the public cloud.
 */
public final class ServerConfig {
    private static final String TAG = "ServerConfig";
    private static final String DEFAULTS_ASSET = "network.xml";
    private static final String ADDRESS_PREFS = "server_address";
    private static final String PUBLIC_CLOUD_PREFS = "public_cloud_server";
    private static final String PUBLIC_CLOUD_KEY = "servers";

    /**
     * Concurrent maps so getAddress can read without the class lock while updateAddress writes.
     */
    private static final Map<String, String> defaults = new ConcurrentHashMap<>();
    private static final Map<String, String> addresses = new ConcurrentHashMap<>();
    /**
     * Set only after both maps are filled; until then every lookup with a context tries the load
     * again.
     */
    private static volatile boolean loaded;

    private ServerConfig() {
    }

    /** (Re)reads the built-in settings and the saved address list. */
    public static synchronized void initSharePreference(Context context) {
        loaded = false;
        ensureLoaded(context);
    }

    /** The address for this key, or "" when neither layer has it. */
    public static String getAddress(String key) {
        // Uses the Application context; before it exists nothing is loaded, and keys answer ""
        // unless an earlier load filled the maps.
        return getAddress(ApplicationInstance.getInstance().getApplicationContext(), key);
    }

    public static String getAddress(Context context, String key) {
        ensureLoaded(context);
        if (key == null) {
            return "";
        }
        // Example: with defaults A=x and a stored list holding A=y, getAddress("A") returns y; a
        // key B held only in defaults comes from there.
        String value = addresses.get(key);
        if (value == null) {
            value = defaults.get(key);
        }
        return value == null ? "" : value;
    }

    /** The addresses of this key (a value may hold several, separated by ';'), or null if none. */
    public static List<String> getAddressList(String key) {
        String value = getAddress(key);
        List<String> list = new ArrayList<>();
        // Empty parts and spaces are dropped: " a; ;b " gives [a, b]; a missing key gives "" and
        // so null.
        for (String part : value.split(";")) {
            if (!part.trim().isEmpty()) {
                list.add(part.trim());
            }
        }
        return list.isEmpty() ? null : list;
    }

    /** Base address of the web interface, given to H5 pages as their interface domain. */
    public static String getHomePageAddr() {
        return getAddress("INTERFACE_HOMEPAGE");
    }

    /**
     * Stores the server-address list and saves it.
     *
     * @param replace true drops the addresses of the previous list first, so keys that the
     *                current server does not serve are gone
     */
    public static synchronized void updateAddress(Context context, Map<String, String> newAddresses,
                                                  boolean replace) {
        ensureLoaded(context);
        if (replace) {
            // Clearing comes after ensureLoaded, so the saved list is loaded and then dropped
            // here, not loaded later over the new one.
            addresses.clear();
        }
        if (newAddresses != null) {
            for (Map.Entry<String, String> entry : newAddresses.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    addresses.put(entry.getKey(), entry.getValue());
                }
            }
        }
        if (context != null) {
            SharedPreferences.Editor editor =
                    context.getSharedPreferences(ADDRESS_PREFS, Context.MODE_PRIVATE).edit();
            // The file is cleared and rewritten from the whole map, so it always matches
            // addresses, including keys removed by replace.
            editor.clear();
            for (Map.Entry<String, String> entry : addresses.entrySet()) {
                editor.putString(entry.getKey(), entry.getValue());
            }
            editor.apply();
        }
        Logger.info(TAG, "updateAddress: " + addresses.size() + " addresses");
    }

    /** Remembers a server address as one of the public cloud. */
    public static synchronized void addPublicCloudServer(Context context, String server) {
        if (context == null || TextUtils.isEmpty(server)) {
            return;
        }
        Set<String> servers = getPublicCloudSet(context);
        // getPublicCloudSet returns a copy, so the set held by preferences is never changed in
        // place; the file is written only when the address is new.
        if (servers.add(server)) {
            context.getSharedPreferences(PUBLIC_CLOUD_PREFS, Context.MODE_PRIVATE).edit()
                    .putStringSet(PUBLIC_CLOUD_KEY, servers).apply();
        }
    }

    /** A copy of the server addresses known to be the public cloud. */
    public static Set<String> getPublicCloudSet(Context context) {
        if (context == null) {
            return new HashSet<>();
        }
        Set<String> saved = context.getSharedPreferences(PUBLIC_CLOUD_PREFS, Context.MODE_PRIVATE)
                .getStringSet(PUBLIC_CLOUD_KEY, Collections.emptySet());
        return new HashSet<>(saved);
    }

    private static synchronized void ensureLoaded(Context context) {
        // A call without a context neither loads nor sets loaded, so a later call with a context
        // still loads.
        if (loaded || context == null) {
            return;
        }
        defaults.clear();
        // A missing or malformed asset leaves defaults empty, but the saved list is still loaded.
        try (InputStream in = context.getAssets().open(DEFAULTS_ASSET)) {
            Properties properties = new Properties();
            properties.loadFromXML(in);
            for (String name : properties.stringPropertyNames()) {
                defaults.put(name, properties.getProperty(name));
            }
        } catch (Exception e) {
            Logger.warn(TAG, "no built-in server settings: " + e.getMessage());
        }
        addresses.clear();
        Map<String, ?> saved = context.getSharedPreferences(ADDRESS_PREFS, Context.MODE_PRIVATE).getAll();
        for (Map.Entry<String, ?> entry : saved.entrySet()) {
            // Values in the file that are not strings are skipped.
            if (entry.getValue() instanceof String) {
                addresses.put(entry.getKey(), (String) entry.getValue());
            }
        }
        loaded = true;
    }
}
