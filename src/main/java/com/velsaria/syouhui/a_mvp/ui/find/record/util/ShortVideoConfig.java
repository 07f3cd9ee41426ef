/*
 * Default settings for short-video recording: not landscape, 15 fps, 600000 video and 48000 audio
 * bitrate, one audio channel at 44100 Hz. Resolution, encoder and CRF settings are plain integer
 * codes.
 */
package com.velsaria.syouhui.a_mvp.ui.find.record.util;

public class ShortVideoConfig {

    public boolean       isLandscape        = false;
    public float         fps                = 15.0f;
    public int           resolution         = 1;
    public int           videoBitrate       = 600000;
    public int           audioBitrate       = 48000;
    public int           encodeType         = 1;
    public int           encodeMethod       = 3;
    public int           encodeProfile      = 0;
    public int           videoCRF           = 24;
    public int           audioChannel       = 1;
    public int           audioSampleRate    = 44100;

}
