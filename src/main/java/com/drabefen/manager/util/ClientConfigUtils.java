/*
 * Reads text from bundled assets and exposes three fields of the client configuration held by the
 * ConfConfig singleton. Each getter calls readClientConfig() and returns one string field from its
 * result; the asset reader does not depend on that configuration.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.drabefen.nativeapi.interfaces.ConfConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 客户端配置读取工具类
 */
public class ClientConfigUtils {

    /**
     * 读取assets中的文件内容（按行拼接，不保留换行符）
     */
    public static String readConfigToString(Context context, String fileName) {
        // Lines are appended with no separator, so an asset holding "a\nb" yields "ab". If opening
        // or reading fails, the text read so far is returned, which is empty when the file cannot
        // be opened.
        StringBuilder mbaaBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        BufferedReader bf = null;
        try {
            // InputStreamReader is built without a charset, so the asset is decoded with the
            // platform default.
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while (true) {
                line = bf.readLine();
                if (line == null) {
                    break;
                }
                mbaaBuilder.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return mbaaBuilder.toString();
    }

    /**
     * 获取ProductId
     */
    public static String getProductId() {
        return ConfConfig.getInstance().readClientConfig().strProductID;
    }

    /**
     * 获取ProductName
     */
    public static String getProductName() {
        return ConfConfig.getInstance().readClientConfig().strProductName;
    }

    public static String getClientConfigAPPVersion() {
        return ConfConfig.getInstance().readClientConfig().strClientVersion;
    }
}
