/*
 * Stand-in for GalleryFinal (cn.finalteam, imported here as package galleryfinal), which no
 * registry serves. A plain working photo picker: openGalleryMuti starts GalleryPickActivity,
 * which opens the system picker (and the camera when allowed), turns the chosen images into
 * files and PhotoInfo objects, and hands them to the registered callback.
 */
package galleryfinal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import galleryfinal.model.PhotoInfo;

import java.util.List;

public class GalleryFinal {

    private static CoreConfig sCoreConfig;
    private static FunctionConfig sFunctionConfig;
    private static OnHanlderResultCallback sCallback;
    private static int sRequestCode;

    private GalleryFinal() {
    }

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    public static void init(CoreConfig coreConfig) {
        sCoreConfig = coreConfig;
    }

    /**
     * Lets the user pick several photos (at most the config's maximum); they come back through
     * callback.onHanlderSuccess with this request code.
     */
    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        if (sCoreConfig == null || sCoreConfig.context == null) {
            if (callback != null) {
                callback.onHanlderFailure(requestCode, "请先初始化GalleryFinal");
            }
            return;
        }
        FunctionConfig function = config != null ? config : sCoreConfig.functionConfig;
        if (function == null) {
            function = new FunctionConfig.Builder().build();
        }
        int room = function.mutiSelectMaxSize;
        for (PhotoInfo photo : function.selected) {
            if (photo != null && photo.getPhotoPath() != null && photo.getPhotoPath().length() > 0) {
                room--;
            }
        }
        if (room <= 0) {
            if (callback != null) {
                callback.onHanlderFailure(requestCode, "最多只能选择" + function.mutiSelectMaxSize + "张图片");
            }
            return;
        }
        sFunctionConfig = function;
        sCallback = callback;
        sRequestCode = requestCode;
        Context context = sCoreConfig.context;
        Intent intent = new Intent(context, GalleryPickActivity.class);
        intent.putExtra(GalleryPickActivity.EXTRA_MAX, room);
        intent.putExtra(GalleryPickActivity.EXTRA_CAMERA, function.enableCamera);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static CoreConfig getCoreConfig() {
        return sCoreConfig;
    }

    static void deliverSuccess(List<PhotoInfo> photos) {
        OnHanlderResultCallback callback = sCallback;
        sCallback = null;
        if (callback != null) {
            callback.onHanlderSuccess(sRequestCode, photos);
        }
    }

    static void deliverFailure(String message) {
        OnHanlderResultCallback callback = sCallback;
        sCallback = null;
        if (callback != null) {
            callback.onHanlderFailure(sRequestCode, message);
        }
    }

    static void cancel() {
        sCallback = null;
    }
}
