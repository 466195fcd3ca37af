/*
 * Implements ListNormalizer by turning a null list into an immutable empty list and returning any
 * other list unchanged.
 */
package com.health.lab.drink.water.tracker;

import java.util.Collections;
import java.util.List;

@Keep
public final class EmptyListNormalizer implements ListNormalizer {

    @Override
    public final List<String> normalize(List<String> arg){
        return arg == null ? Collections.emptyList() : arg;
    }
}
