/*
 * An empty final class that declares no fields, methods or constants.
 */
package com.health.lab.drink.water.tracker;

public final class AuthConstants {
}
