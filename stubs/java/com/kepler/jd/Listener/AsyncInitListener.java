// Stand-in for the JD Kepler SDK library: told how the SDK start-up ended.
package com.kepler.jd.Listener;

public interface AsyncInitListener {
    void onSuccess();

    void onFailure();
}
