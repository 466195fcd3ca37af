/*
 * Joins parsing from JSONObject and writing to JSONObject for a single value type.
 */
package com.health.lab.drink.water.tracker;

public interface JsonConverter<T>
    extends JsonParser2<T>, JsonWriter<T>
{
}
