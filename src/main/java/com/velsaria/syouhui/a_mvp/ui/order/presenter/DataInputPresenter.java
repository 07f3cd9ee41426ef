/*
 * Presenter for a patient health-data form: it loads the user's record from the server, keeps
 * edits in a DataInputModel, uploads photos, looks up hospitals by address and submits the record
 * before opening OrderActivity. initView has to run first, because it fills the model from the
 * Bundle and fetches the record that the setters write into. Each field edit sets model.isChange,
 * which checkBack reads before leaving. The image list uses model.defaultPhone as an add tile. The
 * tile is appended at the end while there is room for more photos, and the upload paths take it
 * out and put it back around each batch.
 */
package com.velsaria.syouhui.a_mvp.ui.order.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.HealthInfo;
import com.velsaria.syouhui.a_mvp.network.GsonConvert;
import com.velsaria.syouhui.a_mvp.network.callback.JsonCallBack;
import com.velsaria.syouhui.a_mvp.ui.HttpAsk;
import com.velsaria.syouhui.a_mvp.ui.order.OrderActivity;
import com.velsaria.syouhui.a_mvp.ui.order.model.DataInputModel;
import com.velsaria.syouhui.activity.personal.patient.PhotoViewActivity;
import com.velsaria.syouhui.bean.OptionItem;
import com.velsaria.syouhui.bean.PatientPhoto;
import com.velsaria.syouhui.dialog.SystemDialog;
import com.velsaria.syouhui.task.UploadCheckPicTask;
import com.velsaria.syouhui.tool.GlideImageLoader;

import galleryfinal.CoreConfig;
import galleryfinal.FunctionConfig;
import galleryfinal.GalleryFinal;
import galleryfinal.ImageLoader;
import galleryfinal.ThemeConfig;
import galleryfinal.model.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DataInputPresenter {

    public DataInputPort port;
    public Context context;
    /**
     * Holds all form state; model.healthInfo is replaced by a newly parsed object when getUserInfo
     * succeeds.
     */
    public DataInputModel model;

    public DataInputPresenter(Context context, DataInputPort port) {
        this.context = context;
        this.port = port;
        model = new DataInputModel();
    }

    /**
     * Fills the model from the launching Bundle, then asks for the user's record asynchronously;
     * the view is filled only when that response arrives.
     */
    public void initView(Bundle bundle) {
        model.initData(bundle);
        getUserInfo();

    }

    /**
     * Shows a toast instead of the dialog when the last hospital request failed, which leaves the
     * list null, or returned nothing.
     */
    public void openHospitalDialog() {
        // hospitalList holds the last page loaded for the address.
        if (model.hospitalList == null || model.hospitalList.size() == 0) {
            port.showToast("该地区暂无相关医院,请稍候在试试或者手动输入医院...");
            return;
        }
        port.showHospitalDialog();
    }

    /**
     * A tile whose id is -1 is treated as the add tile and opens the picture picker; any other
     * tile opens PhotoViewActivity.
     */
    public void onImageClick(int position, Activity activity) {
        if (model.healthInfo.images.get(position).getId() == -1) {
            port.showSelectPictureDialog();
        } else {
            Intent intent = new Intent(activity, PhotoViewActivity.class);
            Bundle bundle = new Bundle();
            List<PatientPhoto> list = new ArrayList<>();
            list.addAll(model.healthInfo.images);
            // The add tile is dropped from the copy so the viewer sees only photos; position is
            // passed unchanged, which still lines up because the tile sits after every photo.
            list.remove(model.defaultPhone);
            bundle.putParcelableArrayList("PatientPhoto", (ArrayList) list);
            bundle.putInt("position", position);
            bundle.putString("tag", "HealthDataInputActivity");
            intent.putExtras(bundle);
            // A negative request code means no result is delivered back, so this acts like a plain
            // startActivity.
            activity.startActivityForResult(intent, -1);
        }
    }

    /**
     * Each field setter marks the form as edited so checkBack asks before discarding it.
     */
    public void setName(String name) {
        model.isChange = true;
        model.healthInfo.name = name;
    }

    public void setGender(int gender) {
        model.isChange = true;
        model.healthInfo.gender = gender;
    }

    /**
     * Must be called before setTimeDay, which reads this value to choose the field it fills; it
     * does not mark the form as edited.
     */
    public void setTimeType(int type) {
        model.timeType = type;
    }

    public void setTimeDay(String time) {
        model.isChange = true;
        // type 1 is the dialysis time, anything else the birthday
        if (model.timeType == 1) {
            model.healthInfo.dialysisTime = time;
            port.setSickTimeView(time);
        } else {
            model.healthInfo.birthday = time;
            port.setBirthdayView(time);
        }
    }

    /**
     * A new address restarts the hospital list at page 1, replacing the results for the previous
     * area.
     */
    public void setAddress(String address) {
        model.isChange = true;
        model.healthInfo.address = address;
        getRefreshHospital();

    }

    public void setClinical(String clinical) {
        model.isChange = true;
        model.healthInfo.clinical = clinical;
    }

    public void setHospitalName(String hospital) {
        model.isChange = true;
        model.healthInfo.hospital = hospital;
    }

    /**
     * Despite the name, this clears the edited flag, so a following checkBack leaves without
     * asking.
     */
    public void setIsChange() {
        model.isChange = false;
    }


    /**
     * With unsaved edits, shows a confirm dialog whose first listener only closes it and whose
     * second calls port.callBack to leave; otherwise it leaves at once.
     */
    public void checkBack() {
        if(model.isChange){
            SystemDialog.getInstance().showSystemDialog(context, "是否放弃此次编辑？", "放弃后数据将不保存！", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    port.callBack();
                    dialog.dismiss();
                }
            });
        }else{
            port.callBack();
        }

    }

    /**
     * Checks the required fields in a fixed order and reports only the first one missing; e.g.
     * with a name but no birthday or address, only the birthday toast appears. Dialysis time is
     * required only when classType is 1. Submission starts only when every check passes.
     */
    public void checkParameterNull() {
        if (TextUtils.isEmpty(model.healthInfo.name)) {
            port.showToast("用户姓名不能为空！");
        } else if (TextUtils.isEmpty(model.healthInfo.birthday)) {
            port.showToast("出生日期不能为空！");
        } else if (TextUtils.isEmpty(model.healthInfo.address)) {
            port.showToast("用户现居住地址不能为空！");
        } else if (TextUtils.isEmpty(model.healthInfo.clinical)) {
            port.showToast("临川诊断不能为空！");
        } else if (TextUtils.isEmpty(model.healthInfo.hospital)) {
            port.showToast("医院地址不能为空！");
        } else if (model.classType == 1 && TextUtils.isEmpty(model.healthInfo.dialysisTime)) {
            port.showToast("透析时间不能为空！");
        } else {
            port.showLoadingDialog("正在提交数据...请稍后...");
            postInfoData();
        }
    }

    /**
     * On success it clears isChange and opens OrderActivity with the model's bundle; on error it
     * only hides the loading dialog and shows the network error string.
     */
    private void postInfoData() {
        HttpAsk.uploadUserData(context, model.healthInfo, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                model.isChange = false;
                port.dismissLoadDialog();
                Intent intent = new Intent(context, OrderActivity.class);
                // The phone number is written into model.bundle itself, so that bundle keeps it
                // afterwards.
                model.bundle.putString("phone",model.healthInfo.phone);
                intent.putExtras(model.bundle);
                context.startActivity(intent);
            }

            @Override
            public void onJsonError(String error) {
                port.dismissLoadDialog();
                port.showToast(context.getString(R.string.network_error));

            }
        });
    }

    /**
     * Sets GalleryFinal's global configuration for the given activity and opens multi-select;
     * picked photos arrive in mOnHanlderResultCallback.
     */
    public void getPhotoFromGallery(Activity activity) {
        ThemeConfig theme = ThemeConfig.DEFAULT;
        final FunctionConfig.Builder builder = new FunctionConfig.Builder();
        ImageLoader imageloader = new GlideImageLoader();
        // The add tile counts as a free slot: 3 photos plus the tile give size 4, so 9 - 4 + 1 = 6
        // more picks, which caps the form at 9 photos.
        builder.setMutiSelectMaxSize(9 - model.healthInfo.images.size() + 1);
        builder.setEnableEdit(true);
        builder.setEnableCamera(true);
        final FunctionConfig fc = builder.build();
        CoreConfig coreConfig = new CoreConfig.Builder(activity, imageloader, theme).setFunctionConfig(fc).build();
        GalleryFinal.init(coreConfig);
        GalleryFinal.openGalleryMuti(DataInputModel.REQUEST_CODE_GALLERY, fc, mOnHanlderResultCallback);

    }

    /**
     * Removes the add tile and refreshes the grid without it, then starts one upload per picked
     * path; totalAddImage and currentAddCount track the batch so that its last callback restores
     * the tile and hides the loading dialog.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            port.showLoadingDialog("正在上传...请稍候...");
            if (resultList != null) {
                model.healthInfo.images.remove(model.defaultPhone);
                port.setGridView(model.healthInfo.images);
                model.totalAddImage = resultList.size();
                model.currentAddCount = 0;
                for (int i = 0; i < resultList.size(); i++) {
                    upLoadPhotoQiNiu(resultList.get(i).getPhotoPath());
                }
            } else {
                model.totalAddImage = 0;
            }

        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
        }
    };

    /**
     * Single-photo version for a camera path: it uses the same batch counters as the gallery path,
     * with a total of 1.
     */
    public void photographUpload(String path) {
        port.showLoadingDialog("正在上传...请稍候...");
        model.healthInfo.images.remove(model.defaultPhone);
        model.totalAddImage = 1;
        model.currentAddCount = 0;
        upLoadPhotoQiNiu(path);
    }

    /**
     * Uploads the file with UploadCheckPicTask under the "health-pic" tag; the returned key is
     * then registered through httpUploadPhoto, and a cancel counts toward the batch as a failure.
     */
    private void upLoadPhotoQiNiu(String path) {
        UploadCheckPicTask mUploadTask = new UploadCheckPicTask(context, 100, Uri.parse(path), "health-pic", new UploadCheckPicTask.OnPicUploadedListener() {

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onComplete(String path, String picKey) {
                httpUploadPhoto(picKey);
            }

            @Override
            public void onCancel() {
                photoFailed();
            }
        });
        mUploadTask.upload();
    }

    /** A photo that failed to upload or register still counts; the add tile comes back after the last one. */
    private void photoFailed() {
        model.currentAddCount++;
        // Only the batch's last callback, success or failure, restores the tile and refreshes the
        // grid; e.g. with 3 picks and one failure, the counter reaches 3 on whichever callback
        // arrives last.
        if (model.currentAddCount >= model.totalAddImage) {
            if (model.healthInfo.images.size() < 9) {
                model.healthInfo.images.add(model.defaultPhone);
            }
            port.dismissLoadDialog();
            port.setGridView(model.healthInfo.images);
        }
    }

    /**
     * Registers an uploaded key with the server and appends a PatientPhoto made from the returned
     * image_id and the key, so photos appear in the order their registrations finish.
     */
    private void httpUploadPhoto(final String image) {
        HttpAsk.postDataImage(context, image, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                model.currentAddCount++;
                model.isChange = true;
                // optInt gives 0 when image_id is missing or not numeric, so such a photo gets id
                // 0 rather than -1 and still opens in the viewer.
                int id = data.optInt("image_id");
                model.healthInfo.images.add(new PatientPhoto(id, image));
                if (model.currentAddCount >= model.totalAddImage) {
                    model.isChange = true;
                    // Nine entries is the cap; a list already holding nine photos gets no add
                    // tile.
                    if (model.healthInfo.images.size() < 9) {
                        model.healthInfo.images.add(model.defaultPhone);
                    }
                    port.dismissLoadDialog();
                    port.setGridView(model.healthInfo.images);
                }
            }

            @Override
            public void onJsonError(String error) {
                photoFailed();
            }
        });
    }


    /**
     * Parses the "file" field into a new HealthInfo, adds the add tile when there are fewer than
     * nine entries, and shows the record. It then builds the diagnosis list from "binqing", marks
     * the first title equal to the saved clinical value as checked, and passes the list to the
     * view.
     */
    private void getUserInfo() {
        HttpAsk.getUserInfo(context, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                model.healthInfo = GsonConvert.fromJson(data.optString("file"), HealthInfo.class);
                if (model.healthInfo.images.size() < 9) {
                    model.healthInfo.images.add(model.defaultPhone);
                }
                port.setView(model.healthInfo, model.classType == 1);
                model.clinicalList = OptionItem.getDiagnoseList(data.optJSONArray("binqing"));
                for (int i = 0; i < model.clinicalList.size(); i++) {
                    if (model.clinicalList.get(i).getTitle().equals(model.healthInfo.clinical)) {
                        model.clinicalList.get(i).setChecked(true);
                        break;
                    }
                }
                port.setClinicalDialog(model.clinicalList);
                // Hospitals are fetched only when the record already names a hospital, but the
                // query uses the address.
                if (!TextUtils.isEmpty(model.healthInfo.hospital)) {
                    getRefreshHospital();
                }
            }

            @Override
            public void onJsonError(String error) {
                port.httpFail(context.getString(R.string.network_error));
            }
        });
    }

    /**
     * Restarts paging at page 1. isLoadMore works as a "no more pages" flag: a page of fewer than
     * 10 items sets it, e.g. 7 results mean the next load-more request only shows the end-of-list
     * toast.
     */
    private void getRefreshHospital() {
        model.isLoadMore = false;
        model.currentPage = 1;
        HttpAsk.getAreaHospital(context, model.healthInfo.address, model.currentPage, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                List<OptionItem> list = OptionItem.getList(data.optJSONArray("list"));
                model.hospitalList = list;
                if (list.size() < 10) {
                    model.isLoadMore = true;
                }
                port.setHospital(list, model.healthInfo.address);
            }

            @Override
            public void onJsonError(String error) {
                // A failed first page sets the list to null, so openHospitalDialog reports that
                // there are no hospitals.
                model.hospitalList = null;
            }
        });
    }

    /**
     * Asks for the next page unless the last one was short; the page number goes up before the
     * call and back down on error, so a retry requests the same page.
     */
    public void getLoadMOreHospital() {
        if (model.isLoadMore) {
            port.showToast("已经到底部了");
        } else {
            model.currentPage++;
            HttpAsk.getAreaHospital(context, model.healthInfo.address, model.currentPage, new JsonCallBack() {
                @Override
                public void onJsonSuccess(JSONObject data) {
                    // Each further non-empty page replaces hospitalList instead of being appended to it.
                    List<OptionItem> list = OptionItem.getList(data.optJSONArray("list"));
                    // An empty page keeps the previous list, so openHospitalDialog still has
                    // entries to show.
                    if (!list.isEmpty()) {
                        model.hospitalList = list;
                    }
                    if (list.size() < 10) {
                        model.isLoadMore = true;
                    }
                    port.setMoreHospital(list);
                }

                @Override
                public void onJsonError(String error) {
                    model.currentPage--;
                    port.showToast("获取数据失败,请稍候在试试或者手动输入医院...");
                }
            });
        }
    }
    /**
     * With nine photos and no add tile, the tile is appended before the removal, so that 9 photos
     * become 10 entries and then 8 photos plus the tile. Photo positions are unaffected because
     * the tile goes at the end.
     */
    public void deleteImageItem(int position) {
        model.isChange = true;
        if (model.healthInfo.images.size() == 9 && !model.healthInfo.images.contains(model.defaultPhone)) {
            model.healthInfo.images.add(model.defaultPhone);
        }
        model.healthInfo.images.remove(position);
        port.setGridView(model.healthInfo.images);
    }
}
