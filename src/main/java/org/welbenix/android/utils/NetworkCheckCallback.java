/*
 * Receives a check's outcome and the URL tested, empty when offline.
 */
package org.welbenix.android.utils;

public interface NetworkCheckCallback {
    void onSuccess(String networkLocation);

    void onFailure(String networkLocation);
}
