/*
 * Process-wide singleton that turns page messages into reflective calls on one lazily built
 * protocol object and sends replies to whichever page registered last. Incoming JSON is posted to
 * the main looper, parsed, matched to a method by action name and value count, converted to that
 * method's parameter types and invoked; any failure is only logged and the message dropped. The
 * protocol class and instance, the parameter map and the holder are its shared state, set through
 * registerJavaScriptBridge, putJsBridgeParam and the binder.
 */
package com.drabefen.webview;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.drabefen.webview.webinterface.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Joins the H5 page to the registered Web* protocol. The page's messages (JSInterface, through
 * IWebViewBinder.handleJavaScriptCall) call the protocol method named by "action" on the main
 * thread; the values of "data" are its arguments, in order (an array, or an object's values in the
 * order the page wrote them). The protocol answers through callJavaScript, which the registered
 * ICallJsHolder (the page's LibWebView) hands to the page's JS_RECEIVER function. Runs in-process:
 * the page's activity lives in the app's process.
 */
public final class JavaScriptBridge {

    private static final String TAG = "JavaScriptBridge";

    /**
     * Global function of the page that takes the native messages (one JSON string).
     */
    public static final String JS_RECEIVER = "jsMessageHandle";

    private static final JavaScriptBridge INSTANCE = new JavaScriptBridge();

    /**
     * Values the app keeps for protocols through putJsBridgeParam and getJsBridgeParam, guarded by
     * this object's lock.
     */
    private final Map<String, Object> params = new HashMap<>();
    /**
     * dispatch always runs here, so protocol methods run on the main thread whatever thread the
     * page call came from.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Class<? extends BaseProtocol> protocolClass;
    private BaseProtocol protocol;
    private ICallJsHolder holder;

    private final IWebViewBinder.Stub binder = new IWebViewBinder.Stub() {
        @Override
        public void handleJavaScriptCall(String json) {
            // Posting keeps protocol code off the caller's thread, and the main queue keeps
            // messages in arrival order.
            mainHandler.post(() -> dispatch(json));
        }

        @Override
        public void callJavaScriptByUser(String json) {
            callJavaScript(json);
        }

        @Override
        public void registerHolder(ICallJsHolder callJsHolder) {
            // The last caller wins; the previous page gets no more messages.
            holder = callJsHolder;
        }

        @Override
        public void unRegister() {
            holder = null;
        }
    };

    private JavaScriptBridge() {
    }

    public static JavaScriptBridge getInstance() {
        return INSTANCE;
    }

    public IWebViewBinder getBinder() {
        return binder;
    }

    ICallJsHolder getHolder() {
        return holder;
    }

    /**
     * The protocol that answers the next page; a new instance is made for its first message.
     */
    public synchronized void registerJavaScriptBridge(Class<? extends BaseProtocol> protocolClass) {
        this.protocolClass = protocolClass;
        // Dropping the old instance makes the next dispatch build one of the new class.
        this.protocol = null;
    }

    public synchronized void putJsBridgeParam(String key, Object value) {
        params.put(key, value);
    }

    public synchronized Object getJsBridgeParam(String key) {
        return params.get(key);
    }

    /**
     * Sends a message to the page; dropped (logged) while no page is registered.
     */
    public void callJavaScript(String json) {
        // Read once so an unRegister between the check and the call cannot leave a null here.
        ICallJsHolder callJsHolder = holder;
        if (callJsHolder == null) {
            Log.w(TAG, "callJavaScript: no page, dropped " + json);
            return;
        }
        try {
            callJsHolder.callToJavaScript(json);
        } catch (RemoteException e) {
            Log.w(TAG, "callJavaScript failed", e);
        }
    }

    private void dispatch(String json) {
        BaseProtocol target = getProtocol();
        if (target == null || json == null) {
            Log.w(TAG, "no protocol for " + json);
            return;
        }
        try {
            JSONObject message = new JSONObject(json);
            String action = message.optString("action");
            List<Object> values = values(message.opt("data"));
            Method method = findMethod(target.getClass(), action, values.size());
            if (method == null) {
                Log.w(TAG, "unknown action " + action + " for " + target.getClass().getSimpleName());
                return;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            // findMethod never returns a method with more parameters than values, so get(i) stays
            // in range and surplus values are ignored.
            for (int i = 0; i < types.length; i++) {
                args[i] = convert(values.get(i), types[i]);
            }
            // An exception thrown by the protocol method arrives wrapped in
            // InvocationTargetException and is only logged.
            method.invoke(target, args);
        } catch (Exception e) {
            Log.e(TAG, "dispatch failed: " + json, e);
        }
    }

    private synchronized BaseProtocol getProtocol() {
        // If construction fails, protocol stays null and the next message tries again.
        if (protocol == null && protocolClass != null) {
            try {
                protocol = protocolClass.newInstance();
            } catch (Exception e) {
                Log.e(TAG, "cannot create " + protocolClass, e);
            }
        }
        return protocol;
    }

    /**
     * Only the page-facing methods of the protocol's IWeb* interfaces; the callJs* senders are not
     * callable from the page.
     */
    private static Method findMethod(Class<?> cls, String action, int valueCount) {
        Method found = null;
        // getInterfaces lists only the interfaces the class declares itself, not those inherited
        // from superclasses.
        for (Class<?> itf : cls.getInterfaces()) {
            for (Method method : itf.getMethods()) {
                // The callJs test is on action, so such an action matches no method at all.
                if (!method.getName().equals(action) || action.startsWith("callJs")) {
                    continue;
                }
                int count = method.getParameterTypes().length;
                // An exact count wins at once; otherwise the first method with fewer parameters is
                // kept. For example, three values with foo(a) and foo(a,b,c,d) picks foo(a),
                // dropping two values.
                if (count == valueCount) {
                    return method;
                }
                if (count < valueCount && found == null) {
                    found = method;
                }
            }
        }
        return found;
    }

    private static List<Object> values(Object data) throws JSONException {
        List<Object> values = new ArrayList<>();
        if (data instanceof JSONArray) {
            JSONArray array = (JSONArray) data;
            for (int i = 0; i < array.length(); i++) {
                values.add(array.get(i));
            }
        } else if (data instanceof JSONObject) {
            JSONObject object = (JSONObject) data;
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                values.add(object.get(keys.next()));
            }
        } else if (data != null && data != JSONObject.NULL) {
            values.add(data);
        }
        return values;
    }

    private static Object convert(Object value, Class<?> type) throws JSONException {
        if (value == null || value == JSONObject.NULL) {
            // convert(0, type) gives 0 for int and long and false for boolean, as
            // parseBoolean("0") is false.
            return type.isPrimitive() ? convert(0, type) : null;
        }
        if (type == String.class) {
            return String.valueOf(value);
        }
        if (type == int.class || type == Integer.class) {
            // Numbers are truncated, 3.9 becoming 3; text is trimmed and parsed, and non-numeric
            // text throws, which dispatch logs.
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
        }
        if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString().trim());
        }
        if (type == boolean.class || type == Boolean.class) {
            // Only a Boolean or the text "true" in any case gives true; the number 1 gives false.
            return value instanceof Boolean ? value : Boolean.parseBoolean(value.toString());
        }
        if (type == JSONArray.class) {
            return value instanceof JSONArray ? value : new JSONArray(value.toString());
        }
        if (type == JSONObject.class) {
            return value instanceof JSONObject ? value : new JSONObject(value.toString());
        }
        // Any other parameter type gets the raw JSON value, and invoke fails when it does not fit.
        return value;
    }
}
