/*
 * Immutable bundle of an API method with the client id and API instance it is to run against.
 */
package com.health.lab.drink.water.tracker;

public final class ApiMethodRecord {
    public final ApiMethodBase apiMethod;
    public final int clientId;
    public final ApiInstance<?> client;

    public ApiMethodRecord(ApiMethodBase apiMethod, int clientId, ApiInstance<?> client) {
        this.apiMethod = apiMethod;
        this.clientId = clientId;
        this.client = client;
    }
}
