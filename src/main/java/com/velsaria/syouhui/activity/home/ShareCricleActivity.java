/*
 * Shares a health-report picture, read from a fixed camera-folder path, to groups the user
 * chooses. initialization decodes that picture at reduced size and requests the user's groups; the
 * reply fills mGroupsList and the list adapter. Selections live in MyAdapter's static
 * position-to-boolean map: item clicks and the select-all box write it, and the save button reads
 * it and turns positions into group ids. Saving posts the text, the ids and the image id; on
 * success a dialog confirms and a score request follows, and the dialog's button closes the
 * activity.
 */
package com.velsaria.syouhui.activity.home;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.MyAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Groups;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.qiniu.android.utils.StringUtils;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareCricleActivity extends BaseActivity {

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;


    private ImageView mPic;
    private EditText mEtThink;
    private ListView mShareGroud;
    private Button mSave;

    private CheckBox mSelAll;

    private AppSharePreference appSp;

    private MyAdapter adapter;
    /**
     * Scratch buffer for the ids of selected groups, filled and cleared within one save tap.
     */
    private List<String> GroupIdList;

    private Dialog mUpdate;
    private TextView mText;
    private Button mCancel;
    private Button mConfirm;

    /**
     * Empty until the group reply arrives; positions in the selection map index into this list.
     */
    private ArrayList<Groups> mGroupsList;

    /**
     * Built once, when the class loads, from the external storage root; initialization decodes the
     * file found here.
     */
    public static String DCIMCamera_PATH = Environment.getExternalStorageDirectory()+"/DCIM/Camera/share_ground.jpg";

    String fragmentName;

    /**
     * Count of checked rows, raised or lowered on each item tap and set to the list size by
     * select-all.
     */
    private int checkNum;


    Bitmap shareBitmap;
    /**
     * Taken from the "id" extra, 0 when absent, and sent as url_ids with the share.
     */
    int img_id;

    private static final String TAG = "ShareCricleActivity";



    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_share_cricle);

        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {

        mAppBarBack = (ImageView)findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView)findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView)findViewById(R.id.navigation_more);


        mPic = (ImageView)findViewById(R.id.iv_pic);
        mEtThink = (EditText)findViewById(R.id.et_think);
        mShareGroud = (ListView)findViewById(R.id.lv_share_groud);
        mSave = (Button)findViewById(R.id.btn_save);
        mSelAll = (CheckBox)findViewById(R.id.cb_sel_all);

        View view = LayoutInflater.from(this).inflate(R.layout.update_dialog, null);
        mUpdate = DialogCreator.createNormalDialog(this, view, DialogCreator.Position.CENTER);
        mText = (TextView)view.findViewById(R.id.title_text);
        mCancel = (Button) view.findViewById(R.id.cancel);
        mConfirm = (Button) view.findViewById(R.id.confirm);
    }

    @Override
    protected void initialization() {

        initAppBar();

        mText.setText("分享到圈子成功");
        mCancel.setVisibility(View.GONE);
        mConfirm.setText("返回健康报表");


        Intent in = getIntent();
        img_id = in.getIntExtra("id", 0);

        fragmentName = in.getStringExtra("flag");

        mGroupsList = new ArrayList<>();
        GroupIdList = new ArrayList<>();

        appSp = new AppSharePreference(this);


        try {
            // On IOException shareBitmap stays null, so the ImageView below shows nothing and a
            // load-failed toast appears.
            shareBitmap = revitionImageSize(DCIMCamera_PATH);
        } catch (IOException e) {
            e.printStackTrace();
            showShortToast(getString(R.string.load_failed));
        }
        mPic.setImageBitmap(shareBitmap);

        // Runs asynchronously; until its reply arrives the list has no adapter and select-all has
        // nothing to redraw.
        getMyGroupList();
    }

    private void initAppBar() {
        mAppBarTitle.setText("分享到圈子");
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void bindEvent() {

        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This dialog is shown only after a successful share, and closing it also finishes
                // the activity.
                mUpdate.dismiss();
                finish();
            }
        });

            mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String say = mEtThink.getText().toString();

                // 判断哪些圈子被选中
                HashMap<Integer, Boolean> map = MyAdapter.getIsSelected();

                // Walks every recorded position and maps each true entry through mGroupsList to
                // its group id; positions set back to false stay in the map and are skipped.
                Iterator<Map.Entry<Integer, Boolean>> iter = map.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<Integer, Boolean> entry = iter.next();
                    Object val = entry.getValue();
                    Boolean isSelected = (boolean) val;
                    if (isSelected == true) {
                        Object key = entry.getKey();

                        int Groudkey = (int) key;
                        int GroudId = mGroupsList.get(Groudkey).getGroupId();
                        GroupIdList.add("" + GroudId);

                    }
                }

                // Ids are joined with "-", so selected groups with ids 7 and 12 give "7-12"; their
                // order follows the map's iteration order.
                String GroudId = StringUtils.join(GroupIdList.toArray(new String[GroupIdList.size()]), "-");
                // Cleared right after joining, so a second tap does not send the first tap's ids
                // again.
                GroupIdList.clear();

                UpLoadCommitInfo(say,GroudId);


            }

        });
        mShareGroud.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyAdapter.ViewHolder holder = (MyAdapter.ViewHolder) view.getTag();
                // 改变CheckBox的状态
                holder.cb.toggle();
                // 将CheckBox的选中状况记录下来
                MyAdapter.getIsSelected().put(position, holder.cb.isChecked());
                // 调整选定条目
                if (holder.cb.isChecked() == true) {
                    checkNum++;

                } else {
                    checkNum--;

                }

            }
        });

        mSelAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only the checked state acts: positions 0 to size-1 are all set true and checkNum
                // becomes the list size; unchecking the box leaves the current selections as they
                // are.
                if(b)
                {
                    // 遍历list的长度，将列表中的数据全部存入HashMap，即设置checkbox都为选中状态
                    for (int i = 0; i < mGroupsList.size(); i++) {

                        MyAdapter.getIsSelected().put(i, true);

                    }
                    checkNum = mGroupsList.size();

                    // 数量设置为list的长度

                    if (adapter != null) {
                        // adapter stays null before the group reply, so in that case the map is
                        // updated but there is no list to redraw yet.
                        adapter.notifyDataSetChanged();
                    }
                    // 刷新listview的显示

                }

            }
        });

    }

    /**
     * Posts the share with the session fields from MyApplication; group_ids is the dash-joined id
     * text and url_ids the image id from the intent. An accepted reply shows the confirmation
     * dialog and then calls getShareStatus; a rejected one logs the error code and shows the
     * server's error text; a transport failure shows the network-error toast.
     */
    private void UpLoadCommitInfo(String content,String id) {

       String url = "https://203.0.113.10:8693/v3/group/addStatusToGroups";

        HashMap<String,String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");

        params.put("app_token",String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id",String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id",MyApplication.getInstance().getSeesId());

        params.put("group_ids",id);
        params.put("status_content",content);
        params.put("type","2");//健康报表
        params.put("url_ids",""+img_id);

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    mUpdate.show();
                    getShareStatus();

                } else {
                    LogUtils.w(TAG, responseResult.getErrorCode()+"");
                    showLongToast(responseResult.getErrorData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ShareCricleActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });

        VolleyController.getInstance(this).addToQueue(request);
    }



    @Override
    protected void doMoreInOnCreate() {

    }



    /**
     * Decodes the file in two passes. The first, with inJustDecodeBounds, reads only width and
     * height; the loop then finds the smallest power of two that brings both to at most 1000
     * pixels. The second pass reopens the file because the first stream was consumed and closed.
     * For 4000×3000, shifts 0 and 1 leave widths 4000 and 2000, both too wide, and shift 2 gives
     * 1000×750, so inSampleSize is 4.
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int i = 0;
        Bitmap bitmap = null;
        while (true) {
            if ((options.outWidth >> i <= 1000) && (options.outHeight >> i <= 1000)) {
                in = new BufferedInputStream(new FileInputStream(new File(path)));
                // 2 to the power i equals the shift just tested, so the decoder's downscale
                // matches the sizes checked above.
                options.inSampleSize = (int) Math.pow(2.0D, i);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeStream(in, null, options);
                in.close();
                break;
            }
            i += 1;
        }
        return bitmap;
    }


    //获取当前用户加入的圈子
    private void  getMyGroupList(){

        String url = "https://203.0.113.10:8693/v3/group/getUserGroup";


        HashMap<String,String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");

        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id",String.valueOf(MyApplication.getInstance().getUserId()));

        params.put("sess_id",MyApplication.getInstance().getSeesId());

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject object = responseResult.getData();

                    try {
                       // The parsed list replaces mGroupsList and a new adapter is built on it, so
                       // selection positions refer to this reply; a missing "list" key or a bad
                       // array shows the load-failed toast and leaves the previous list in place.
                       mGroupsList = Groups.getList(object.getJSONArray("list"));

                        adapter = new MyAdapter(mGroupsList, ShareCricleActivity.this);
                        mShareGroud.setAdapter(adapter);



                    } catch (JSONException e) {
                        e.printStackTrace();
                        showShortToast(getString(R.string.load_failed));
                    }

                } else {
                    LogUtils.w(TAG, responseResult.getErrorCode() + "");
                    Toast.makeText(ShareCricleActivity.this, getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ShareCricleActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });

        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * Posts a score update tagged share_health_report for the current user. A successful reply is
     * only parsed and leads to no further action; only a transport failure is shown, as a short
     * network-error toast.
     */
    public void getShareStatus() {

        String url = "https://203.0.113.10:8693/v3/score/setUserScore";

        HashMap<String, String> params = new HashMap<>();

        params.put("sign", "YOUR_API_SIGN");
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("modify","share_health_report");

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {


                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
               showShortToast(getString(R.string.network_error));
            }
        });

        VolleyController.getInstance(ShareCricleActivity.this).addToQueue(request);

    }
}
