/*
 * Callback that ShakeDetector calls each time it reports a shake.
 */
package com.squareup.shake;

public interface ShakeListener {
  void onShake();
}
