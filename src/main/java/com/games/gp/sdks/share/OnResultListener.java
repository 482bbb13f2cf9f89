/*
 * A single result callback with a success flag and an untyped extra value.
 */
package com.games.gp.sdks.share;

public interface OnResultListener {
    void OnResult(boolean value, Object extra);
}
