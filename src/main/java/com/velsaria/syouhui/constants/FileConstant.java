package com.velsaria.syouhui.constants;

import android.os.Environment;

import java.io.File;

/**
 * 文件保存路径, 目录以分隔符结尾
 */
public class FileConstant {

    /** 应用在外部存储上的目录 */
    private static final String APP_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "SYouHui" + File.separator;

    /** 短视频封面图片目录 */
    public static final String RECORD_VIDEO_COVER_PATH = APP_PATH + "video" + File.separator + "cover" + File.separator;

    /** 合成后的短视频目录 */
    public static final String RECORD_VIDEO_COMPOSE_PATH = APP_PATH + "video" + File.separator + "compose" + File.separator;
}
