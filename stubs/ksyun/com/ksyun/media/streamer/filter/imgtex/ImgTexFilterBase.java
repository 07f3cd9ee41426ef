// Stand-in for the Kingsoft Cloud (ksyun) streamer SDK, which no registry serves: base of filters
// working on GL textures.
package com.ksyun.media.streamer.filter.imgtex;

public abstract class ImgTexFilterBase extends ImgFilterBase {
}
