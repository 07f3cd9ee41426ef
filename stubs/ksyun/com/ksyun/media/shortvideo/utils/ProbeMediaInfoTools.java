// Stand-in for the Kingsoft Cloud (ksyun) short-video SDK, which no registry serves: media probing
// helper (the app only creates one).
package com.ksyun.media.shortvideo.utils;

public class ProbeMediaInfoTools {

    public ProbeMediaInfoTools() {
    }
}
