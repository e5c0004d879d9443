// Stand-in for the JD Kepler SDK library: told the status of a page opening (3 handed on, -1100 no url, 0 not supported).
package com.kepler.jd.Listener;

public interface OpenAppAction {
    void onStatus(int status, String url);
}
