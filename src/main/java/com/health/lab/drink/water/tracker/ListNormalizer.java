/*
 * Contract for mapping a list of strings to a list of strings, as EmptyListNormalizer does for
 * null input.
 */
package com.health.lab.drink.water.tracker;

import java.util.List;

public interface ListNormalizer {
    List<String> normalize(List<String> list);
}
