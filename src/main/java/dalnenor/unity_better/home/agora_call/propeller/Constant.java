/*
 * Reads the media engine's SDK version once, when the class loads, and uses "undefined" if that
 * lookup throws anything.
 */
package dalnenor.unity_better.home.agora_call.propeller;

import io.agora.rtc.RtcEngine;

public class Constant {
    public final static String MEDIA_SDK_VERSION;

    static {
        String value;
        try {
            value = RtcEngine.getSdkVersion();
        } catch (Throwable e) {
            value = "undefined";
        }
        MEDIA_SDK_VERSION = value;
    }
}
