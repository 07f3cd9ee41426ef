// Stand-in for the Kingsoft Cloud (ksyun) streamer SDK, which no registry serves: the GL renderer
// filters draw with. Nothing is rendered here.
package com.ksyun.media.streamer.util.gles;

public class GLRender {
}
