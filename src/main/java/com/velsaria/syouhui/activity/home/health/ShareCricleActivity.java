/*
 * Shares a locally stored image, with the user's comment, to one of the user's groups and then
 * records a score event. On start it reads an image id and file path from the intent and shows a
 * downscaled copy of the file. It also requests the user's group list into a ListView whose
 * adapter calls back onFinish with the chosen group. Saving needs a chosen group and posts the
 * comment, group id and image id. A successful post shows a confirmation dialog and sends the
 * score request; the dialog's button closes the screen. Each request carries the app token, user
 * id and session id from MyApplication.
 */
package com.velsaria.syouhui.activity.home.health;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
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
import com.velsaria.syouhui.bridge.OnShareCircleListener;
import com.velsaria.syouhui.network.ResponseResult;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareCricleActivity extends BaseActivity implements OnShareCircleListener {

    private static final String TAG = "ShareCricleActivity";
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private ListView mShareGroud;
    private Button mSave;


    private EditText mEtThink;
    String path;
    private ArrayList<Groups> mGroupsList;
    private List<String> GroupIdList;
    private MyAdapter adapter;
    private int checkNum;
    private ImageView mPic;
    private Dialog mUpdate;
    private TextView mText;
    private Button mCancel;
    private Button mConfirm;
    /**
     * Last group reported by the adapter through onFinish. It stays null until the user picks one,
     * and only this single group's id is sent.
     */
    private Groups mGroups;
    private WebView mWebView;
    private View view;
    /**
     * Image id from the "id" extra, 0 when absent, sent as url_ids with the post.
     */
    int img_id;
    /**
     * Downscaled image from path. It stays null if reading the file throws IOException, and then
     * the ImageView is cleared.
     */
    Bitmap shareBitmap;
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
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mPic = (ImageView) findViewById(R.id.iv_pic);
        mEtThink=(EditText)findViewById(R.id.et_think);
        mShareGroud=(ListView)findViewById(R.id.lv_share_groud);
        mSave=(Button)findViewById(R.id.btn_save);

        //提交成功弹框
        View loginView = LayoutInflater.from(this).inflate(R.layout.update_dialog, null);
         mUpdate= DialogCreator.createNormalDialog(this,loginView, DialogCreator.Position.CENTER);
        loginView.findViewById(R.id.tv_desc);
         mText =(TextView)loginView.findViewById(R.id.title_text);
         mCancel =(Button)loginView.findViewById(R.id.cancel);
         mConfirm=(Button)loginView.findViewById(R.id.confirm);
        mWebView  =(WebView)loginView.findViewById(R.id.tv_desc);
        view=loginView.findViewById(R.id.view_line);

    }




    @Override
    protected void initialization() {
        initAppBar();
        // The shared update dialog is reduced to its title and one confirm button by hiding the
        // web view, divider and cancel button.
        mWebView.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        mCancel.setVisibility(View.GONE);
        mConfirm.setText("返回健康报表");
        mText.setText("分享成功");
        Intent in=getIntent();
        img_id=in.getIntExtra("id",0);
        path=in.getStringExtra("path");
        mGroupsList=new ArrayList<>();
        GroupIdList=new ArrayList<>();
        try {
            shareBitmap=revitionImageSize(path);
        } catch (IOException e) {
            e.printStackTrace();
            showShortToast(getString(R.string.load_failed));
        }
        mPic.setImageBitmap(shareBitmap );
        // The group list loads asynchronously, so the list may be empty for a moment after the
        // screen opens.
        getMyGroupList();
    }

    private void initAppBar() {
        mAppBarTitle.setText("分享到圈子");
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void bindEvent() {
        // Confirming the success dialog dismisses it before finishing so the dialog does not
        // outlive the activity window.
        mConfirm.setOnClickListener(   new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mUpdate.dismiss();
                ShareCricleActivity.this.finish();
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
                String say= mEtThink.getText().toString();

                // Blocks the post until onFinish has supplied a group. The comment text may be
                // empty and is sent as it is.
                if(mGroups==null){
                    showShortToast("请选择所要分享的圈子");
                }else{

                  UpLoadCommitInfo(say, String.valueOf(mGroups.getGroupId()));

                }

            }
        });
    }

    /**
     * Posts the comment to the given group id with type "2" and the image id as url_ids. On
     * success it shows the success dialog and then sends the score request. A server-side failure
     * shows the returned error text, and a network failure shows a generic network-error toast.
     */
    private void UpLoadCommitInfo(String content,  String id) {
        String url = "https://203.0.113.10:8693/v9/group/addStatusToGroups";
        HashMap<String, String> params = new HashMap<>();

        params.put("sign", "shenyouhuiAPI");
        params.put("app_token",String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("group_ids", id);
        params.put("status_content", content);
        params.put("type","2");
        params.put("url_ids",""+img_id);


        // Volley delivers both callbacks on the main thread, so they update dialogs and toasts
        // directly.
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                          mUpdate.show();
                    getShareStatus();
                } else {
                    LogUtils.w(TAG, "" + responseResult.getErrorCode());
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
     * Decodes the file at path so that neither side exceeds 1000 pixels, using a power-of-two
     * sample size. The first decode reads only the bounds. The loop then finds the smallest i
     * where both dimensions shifted right by i are at most 1000. For a 3000x2000 image, i=1 gives
     * 1500x1000 (too wide) and i=2 gives 750x500, so inSampleSize is 4.
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        BufferedInputStream in = new BufferedInputStream(
                new FileInputStream(new File(path)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated. This decode consumes the stream, so a new stream is opened for the real
        // decode.
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int i = 0;
        Bitmap bitmap = null;
        while (true) {
            if ((options.outWidth >> i <= 1000)
                    && (options.outHeight >> i <= 1000)) {
                in = new BufferedInputStream(
                        new FileInputStream(new File(path)));
                options.inSampleSize = (int) Math.pow(2.0D, i);
                // Clearing the bounds-only flag makes the second decode return the actual sampled
                // bitmap.
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeStream(in, null, options);
                in.close();
                break;
            }
            i += 1;
        }
        return bitmap;
    }
    /**
     * Requests the user's groups. It builds the list adapter from the "list" array in the response
     * data and passes this activity as the selection listener. A JSON error, server error or
     * network error shows a toast and leaves the list unset.
     */
    private void getMyGroupList() {
        String url = "https://203.0.113.10:8693/v9/group/getUserGroup";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "shenyouhuiAPI");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("type", String.valueOf(1));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() { @Override
            public void onResponse(String response) {
            ResponseResult responseResult = new ResponseResult(response);
            if (responseResult.isReqSuccess()) {
                JSONObject object = responseResult.getData();
                try {
                    mGroupsList = Groups.getList(object.getJSONArray("list"));
                    // A new adapter is built from the parsed groups, replacing any earlier list
                    // contents.
                    adapter=new MyAdapter(ShareCricleActivity.this,mGroupsList,ShareCricleActivity.this);
                    mShareGroud.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showShortToast(getString(R.string.load_failed));
                }
            } else {
                LogUtils.w(TAG, "" + responseResult.getErrorCode());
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
     * Reports the share to the score endpoint with modify set to share_health_report. It is called
     * only after a successful post; only a network failure produces feedback, as a toast.
     */
    public  void getShareStatus(){
        String url= "https://203.0.113.10:8693/v9/score/setUserScore";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "shenyouhuiAPI");
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id",String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("modify", "share_health_report");
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult=new ResponseResult(response);
                if(responseResult.isReqSuccess()){

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * Adapter callback for a group choice. Each call replaces the earlier choice, so the latest
     * selection is the one that gets posted.
     */
    @Override
    public void onFinish(Groups groups) {
        mGroups=groups;
    }
}
