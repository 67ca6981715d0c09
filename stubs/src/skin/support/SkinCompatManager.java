/*
 * Stand-in for Android-skin-support's SkinCompatManager (skin.support), not the real library. It
 * keeps the inflaters and switches it is given; no skin package is ever loaded, so loadSkin()
 * leaves the app's default resources in use and views inflate as usual.
 */
package skin.support;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import skin.support.app.SkinLayoutInflater;

public class SkinCompatManager {
    private static volatile SkinCompatManager instance;

    private final List<SkinLayoutInflater> inflaters = new ArrayList<>();
    /**
     * These flags are stored but nothing here reads them, whereas the library uses them to decide
     * whether the status bar color and window background are skinned.
     */
    private boolean skinStatusBarColorEnable = true;
    private boolean skinWindowBackgroundEnable = true;
    /** Name of the loaded skin; empty means the default resources. */
    private String skinName = "";

    private SkinCompatManager() {
    }

    /** Creates the single manager for the application, or returns it if it exists. */
    public static SkinCompatManager withoutActivity(Application application) {
        if (instance == null) {
            synchronized (SkinCompatManager.class) {
                if (instance == null) {
                    instance = new SkinCompatManager();
                }
            }
        }
        return instance;
    }

    public SkinCompatManager addInflater(SkinLayoutInflater inflater) {
        inflaters.add(inflater);
        return this;
    }

    public SkinCompatManager setSkinStatusBarColorEnable(boolean enable) {
        skinStatusBarColorEnable = enable;
        return this;
    }

    public SkinCompatManager setSkinWindowBackgroundEnable(boolean enable) {
        skinWindowBackgroundEnable = enable;
        return this;
    }

    /** Loads the saved skin. None is ever saved here, so the default resources stay in use. */
    public void loadSkin() {
        skinName = "";
    }
}
