// Stand-in for the ZBar scanner library: the QR code scanning screen (the camera is a device, so it scans nothing).
package com.zbar.zxing;

import android.app.Activity;

public class QrCodeActivity extends Activity {
    // The real screen shows the camera and decodes QR codes; here it opens empty.
}
