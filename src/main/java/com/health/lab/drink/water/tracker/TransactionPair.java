/*
 * Pairs a registration call with an unregistration call for the same client handle type, both
 * fixed at construction.
 */
package com.health.lab.drink.water.tracker;

public final class TransactionPair {
    public final RegistrationCall<ApiContext.ClientHandle, ?> registrar;
    public final UnregistrationCall<ApiContext.ClientHandle, ?> unregistrar;

    public TransactionPair(RegistrationCall<ApiContext.ClientHandle, ?> registrar, UnregistrationCall<ApiContext.ClientHandle, ?> unregistrar) {
        this.registrar = registrar;
        this.unregistrar = unregistrar;
    }
}
