/*
 * Static helpers that send script and events to a JsMessageBridge. They can evaluate a call
 * expression, dispatch a map converted to JSON, emit a JSON string, or wrap an event in a call to
 * window.AFMA_ReceiveMessage.
 */
package com.health.lab.drink.water.tracker;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsBridgeUtils
{

    public JsBridgeUtils()
    {
    }

    // Evaluates "function(argument);" in the bridge.
    public static void fireEvent(JsMessageBridge bridge, String function, String argument)
    {
        // The capacity covers both strings plus the three characters of "(" and ");". For example,
        // "f" and "1" give 5 and the text f(1);, and a null string counts as the four characters
        // of null, just as append writes it.
        int i = String.valueOf(function).length();
        int j = String.valueOf(argument).length();
        bridge.evaluateJs((new StringBuilder(i + 3 + j)).append(function).append("(").append(argument).append(");").toString());
    }

    public static void fireEventWithMap(JsMessageBridge bridge, String event, Map map)
    {
        JSONObject jsonobject;
        try
        {
            jsonobject = JsonConverters.getInstance().mapToJson(map);
        }
        catch (JSONException e)
        {
            // If the map cannot be converted, only the warning is logged and no event is sent.
            AdLog.warn("Could not convert parameters to JSON.");
            return;
        }
        bridge.dispatchEvent(event, jsonobject);
    }

    public static void fireEventWithJson(JsMessageBridge bridge, String event, JSONObject jsonobject)
    {
        // A null object is sent as the empty JSON text {}.
        if (jsonobject == null)
            jsonobject = new JSONObject();
        bridge.emitJsEvent(event, jsonobject.toString());
    }

    public static void dispatchAfmaEvent(JsMessageBridge bridge, String event, JSONObject jsonobject)
    {
        if (jsonobject == null)
            jsonobject = new JSONObject();
        String json = jsonobject.toString();
        StringBuilder stringbuilder = new StringBuilder();
        // The || fallback to an empty function makes the call do nothing when the page defines no
        // receiver. For example, event e with no data yields (window.AFMA_ReceiveMessage ||
        // function() {})('e',{});
        stringbuilder.append("(window.AFMA_ReceiveMessage || function() {})('");
        stringbuilder.append(event);
        stringbuilder.append("'");
        stringbuilder.append(",");
        stringbuilder.append(json);
        stringbuilder.append(");");
        String message = String.valueOf(stringbuilder.toString());
        if (message.length() != 0)
            message = "Dispatching AFMA event: ".concat(message);
        else
            message = new String("Dispatching AFMA event: ");
        // The full script is logged at debug level before it is evaluated.
        AdLog.debug(message);
        bridge.evaluateJs(stringbuilder.toString());
    }
}
