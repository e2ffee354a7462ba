/*
 * Declares an empty final class with no fields or methods.
 */
package com.galnobex.mobile.app.network.probe;

public final class NetworkProbe {
}
