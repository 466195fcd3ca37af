/*
 * Supplies a piece of text on demand through getText.
 */
package com.health.lab.drink.water.tracker;

public interface TextSource {
    String getText();
}
