/*
 * Declares a yes-or-no check on whether a URL string is allowed.
 */
package com.health.lab.drink.water.tracker;

public interface UrlFilter
{

    public abstract boolean isAllowedUrl(String s);
}
