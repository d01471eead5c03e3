/*
 * Device ids that every ad request built by InterstitialAdManager marks as test devices.
 */
package com.prilaren.ads.admob;

public class TestDevices {
    public static String[] TEST_DEVICE_IDS = new String[]{
            "F20990144D5EC1164420155317C031CB",
            "D9CD34EDC149A4A6E5648F8461641877",
            "10658ECBE732C4479F754BD64B9B3B01",
            "76520846E3FCD12D553CE51CE5379703"
    };
}
