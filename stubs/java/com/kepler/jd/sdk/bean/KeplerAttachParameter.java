// Stand-in for the JD Kepler SDK library: extra parameters of a page opening (none are used here).
package com.kepler.jd.sdk.bean;

public class KeplerAttachParameter {
}
