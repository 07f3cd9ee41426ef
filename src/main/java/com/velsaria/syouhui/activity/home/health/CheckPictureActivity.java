/*
 * Shows the current user's valid check-photo records from the local LitePal database, lets the
 * user switch into a selection mode to mark and soft-delete records, and opens an image review
 * screen for a tapped record. Startup first copies each record's preview image path onto its
 * record row, then reloads the rows and reverses them into a PicRecordAdapter. Selection is
 * tracked in the adapter's static isSelected map, keyed by list position, together with the flag,
 * status and checkNum fields. After a delete, the user's full record and image tables are posted
 * to the server and the list is rebuilt through handler.
 */
package com.velsaria.syouhui.activity.home.health;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.others.PicRecordReviewActivity;
import com.velsaria.syouhui.adapter.PicRecordAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.sws_checklist_imgs;
import com.velsaria.syouhui.bean.sws_checklists;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class CheckPictureActivity extends BaseActivity {
    private ListView mPicRecord;
    private ImageView mAppBarBack, mdel;
    private TextView mAppBarTitle, mAppBarBtn, mSelAll, mEmptyDesc;
    private RelativeLayout mAddRepord, rl;
    private Button mRetryButton;
    private ImageView mEmptyPic;
    /**
     * True while selection mode is on; the app-bar button and the row click handler both branch on
     * it.
     */
    private boolean flag = false;
    /**
     * True means the next tap on mSelAll marks every row; false means the next tap clears them.
     */
    private boolean status = true;
    /**
     * Passed as the adapter's third argument only in initialization; nothing in this class assigns
     * it.
     */
    private boolean isSelectable = false;
    private AppSharePreference appSp;
    private View listEmptyView;
    private PicRecordAdapter adapter;
    /**
     * Backs the adapter, so adapter position i is mlist.get(i); the delete handler relies on this
     * to turn a selected position into a cild.
     */
    List<sws_checklists> mlist;
    /**
     * Message code that makes handler reload the list from the database.
     */
    private static final int SET_NEWSLIST = 1;
    /**
     * Running count of checked rows: taps add or subtract one, and select-all sets it to the row
     * count or zero.
     */
    int checkNum;
    private Gson gson;
    /**
     * Matched in onActivityResult to tell a return from AddPictureActivity apart from other
     * results.
     */
    private static final int ADD_PIC_REQUEST_CODE = 101;


    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_check_picture);
        setSystemTintColor(R.color.theme_color);
        mPicRecord = (ListView)findViewById(R.id.lv_pic_record);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarBtn = (TextView) findViewById(R.id.navigation_txt);
        mAddRepord = (RelativeLayout)findViewById(R.id.rl_addRepord);
        rl = (RelativeLayout)findViewById(R.id.rl);
        mSelAll = (TextView)findViewById(R.id.sel_all);
        mdel = (ImageView)findViewById(R.id.iv_del);
        // The retry button, image and text are looked up inside this empty view, so they resolve
        // to its own children.
        listEmptyView = findViewById(R.id.empty_view);
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
        mEmptyPic = (ImageView) listEmptyView.findViewById(R.id.empty_image);
        mEmptyDesc = (TextView) listEmptyView.findViewById(R.id.empty_text);
    }

    @Override
    protected void initialization() {
        gson = new Gson();
        appSp = new AppSharePreference(this);
        initAppBar();
        // uid is compared as a string and isValid as "1", so soft-deleted records are left out.
        mlist = DataSupport.where("uid = ? and isValid = ? ", String.valueOf(MyApplication.getInstance().getUserId()),"1").find(sws_checklists.class);
        // For each record, this looks up its image rows flagged preview "1". If any exist, the
        // first one's img is written into the img column of every record row with that cild and
        // uid. For example, a record with two preview rows takes the img of whichever row the
        // query returns first.
        for(int i=0; i<mlist.size(); i++){
            List<sws_checklist_imgs> imglist = DataSupport.where("cild = ? and preview = ?",mlist.get(i).getCild(),"1").find(sws_checklist_imgs.class);
            if(imglist.size() != 0){
                ContentValues values = new ContentValues();
                values.put("img",imglist.get(0).getImg());
                DataSupport.updateAll(sws_checklists.class, values, "cild = ? and uid = ?", mlist.get(i).getCild(), String.valueOf(MyApplication.getInstance().getUserId()));
            }
        }
        // The loop changed database rows, not the objects already in mlist, so the list is queried
        // again to pick up the new img values.
        mlist = DataSupport.where("uid = ? and isValid = ? ", String.valueOf(MyApplication.getInstance().getUserId()),"1").find(sws_checklists.class);
        // Reverses the order the query returned, so the rows show in the opposite order.
        Collections.reverse(mlist);
        // The third argument is the selection-mode switch that bindEvent and handler pass as true
        // or false.
        adapter = new PicRecordAdapter(this,mlist,isSelectable);
        mPicRecord.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        showEmptyState();
    }

    /** The no-data notice shows only while the list is empty. */
    private void showEmptyState() {
        // When the list is empty, the retry button and picture are hidden and only the text notice
        // is shown.
        if (adapter.getCount() == 0) {
            mRetryButton.setVisibility(View.GONE);
            mEmptyPic.setVisibility(View.GONE);
            mEmptyDesc.setText("暂无数据");
            listEmptyView.setVisibility(View.VISIBLE);
        } else {
            listEmptyView.setVisibility(View.GONE);
        }
    }

    private void initAppBar() {
        mAppBarTitle.setText(getString(R.string.check_take_photo));
        mAppBarBtn.setVisibility(View.VISIBLE);
        mAppBarBtn.setText(getString(R.string.select_photo));
    }

    @Override
    protected void bindEvent() {
        mAppBarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each switch builds a new adapter over the same mlist instead of changing the
                // current one. The boolean argument follows the new flag value, and rl is visible
                // only while selection mode is on.
                if(flag == false){
                    rl.setVisibility(View.VISIBLE);
                    mAppBarBtn.setText(getString(R.string.cancel_select_photo));
                    adapter = new PicRecordAdapter(CheckPictureActivity.this,mlist,true);
                    mPicRecord.setAdapter(adapter);
                    flag = true;
                }else{
                    rl.setVisibility(View.GONE);
                    mAppBarBtn.setText(getString(R.string.select_photo));
                    adapter = new PicRecordAdapter(CheckPictureActivity.this,mlist,false);
                    mPicRecord.setAdapter(adapter);
                    flag = false;
                }
            }
        });
        mSelAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selecting marks positions 0 to getCount()-1 in the static map. Clearing walks
                // mlist.size() positions instead.
                if(status){
                    mSelAll.setText(getString(R.string.cancel_select_all));
                    status = false;
                    for (int i = 0; i < adapter.getCount(); i++) {
                        PicRecordAdapter.getIsSelected().put(i, true);
                    }
                    checkNum = adapter.getCount();
                    adapter.notifyDataSetChanged();
                }else{
                    mSelAll.setText(getString(R.string.select_all));
                    status = true;
                    for (int i = 0; i < mlist.size(); i++) {
                        PicRecordAdapter.getIsSelected().put(i, false);
                    }
                    checkNum = 0;
                    adapter.notifyDataSetChanged();
                }
            }
        });
        mdel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no rows there is nothing to delete, so a toast is shown and no dialog
                // opens.
                if(adapter.getCount() == 0){
                    showShortToast(getString(R.string.no_record));
                }else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CheckPictureActivity.this);
                    builder.setTitle(getString(R.string.whether_del_record))
                            .setMessage(getString(R.string.del_record_result))
                            .setCancelable(true)
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int i) {
                                    // Walks every entry of the static map; each key is a list
                                    // position and each value is whether that row is checked.
                                    HashMap<Integer, Boolean> map = PicRecordAdapter.getIsSelected();
                                    Iterator iter = map.entrySet().iterator();
                                    while (iter.hasNext()) {
                                        Map.Entry entry = (Map.Entry) iter.next();
                                        Object val = entry.getValue();
                                        boolean selected = (boolean) val;
                                        if (selected) {
                                            // Records are soft-deleted by clearing isValid, then synced to the server
                                            ContentValues values = new ContentValues();
                                            values.put("isValid", 0);
                                            // The record row and all of its image rows are matched
                                            // by the cild found at the entry's position in mlist,
                                            // and both updates reuse the same isValid = 0 values.
                                            DataSupport.updateAll(sws_checklists.class, values, "cild = ?", "" + mlist.get((Integer) entry.getKey()).getCild());
                                            DataSupport.updateAll(sws_checklist_imgs.class, values, "cild = ?", "" + mlist.get((Integer) entry.getKey()).getCild());
                                            // These run once for each selected entry. For example,
                                            // two checked rows send each request twice and reload
                                            // twice. Each request reads the user's rows without
                                            // filtering on isValid, so the rows just set to 0 are
                                            // included.
                                            httpUpdateSubDate();
                                            httpUpdateDate();
                                            // The reload builds the adapter in selection mode,
                                            // matching flag, which is still true here.
                                            initUI();
                                        }
                                    }

                                }
                            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int i) {
                        }
                    }).create().show();
                }
            }
        });
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mAddRepord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onActivityResult reruns initialization only when this activity returns
                // RETURN_ACTION.
                startActivityForResult(new Intent(CheckPictureActivity.this, AddPictureActivity.class),ADD_PIC_REQUEST_CODE);
            }
        });
        mPicRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // In selection mode a tap shows and toggles the row's checkbox, stores the new
                // state in the static map under position i, and moves checkNum up or down by one.
                if(flag){
                    PicRecordAdapter.ViewHolder holder = (PicRecordAdapter.ViewHolder) view.getTag();
                    holder.cb.setVisibility(View.VISIBLE);
                    holder.cb.toggle();
                    PicRecordAdapter.getIsSelected().put(i,holder.cb.isChecked());
                    if(holder.cb.isChecked())
                        checkNum++;
                    else
                        checkNum--;
                }else {
                    PicRecordAdapter.ViewHolder holder = (PicRecordAdapter.ViewHolder) view.getTag();
                    holder.cb.setVisibility(View.GONE);
                    sws_checklists sws = (sws_checklists) adapterView.getAdapter().getItem(i);
                    // This local list is separate from the mlist field. It holds the tapped
                    // record's valid non-preview images (preview "0", isValid "1").
                    List<sws_checklist_imgs> mlist = DataSupport.where("cild = ? and preview = ? and isValid = ?", sws.getCild(), "0", "1").find(sws_checklist_imgs.class);
                    Intent intent = new Intent(CheckPictureActivity.this, PicRecordReviewActivity.class);
                    Bundle bundle = new Bundle();
                    // The images go to PicRecordReviewActivity as a parcelable list under "img",
                    // with viewing starting at position 0.
                    bundle.putParcelableArrayList("img", (ArrayList) mlist);
                    bundle.putInt("Position", 0);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * Posts every record of the current user, valid or not, so the server can see isValid changes.
     * Nothing is sent when the user has no records.
     */
    private void httpUpdateDate(){
        List<sws_checklists> mSwsCheckLists = DataSupport.where("uid = ?",String.valueOf(MyApplication.getInstance().getUserId())).find(sws_checklists.class);
        if(mSwsCheckLists.size()>0){
            Map<String, String> params = new HashMap<>();
            HashMap json = new HashMap();
            // The sign, app token, user id and session id are sent as form fields alongside the
            // payload.
            params.put("sign", "API_SIGN_PLACEHOLDER");
            params.put("app_token", MyApplication.getInstance().getAppToken());
            params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
            params.put("sess_id", MyApplication.getInstance().getSeesId());
            for (int i =0; i<mSwsCheckLists.size(); i++){
                try {
                    sws_checklists checkTemp = mSwsCheckLists.get(i);
                    HashMap jo = new HashMap();
                    jo.put("uid",checkTemp.getUid());
                    jo.put("clid",checkTemp.getCild());
                    jo.put("ctime",checkTemp.getCtime());
                    jo.put("description",checkTemp.getDesc());
                    jo.put("isValid",checkTemp.getIsValid());
                    // Keys are the loop index as strings, so Gson writes a JSON object rather than
                    // an array, for example {"0":{...},"1":{...}}. The clid field is filled from
                    // getCild.
                    json.put(String.valueOf(i), jo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            params.put("checklist",gson.toJson(json));
            String url = "https://203.0.113.10:8693/v9/cogradient/setCheckListUpdate";
            VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    ResponseResult responseResult = new ResponseResult(response);
                    if (responseResult.isReqSuccess()) {

                    } else {
                        // A server-side failure shows the returned error text only while the user
                        // is logged in, and a success does nothing.
                        if (MyApplication.getInstance().getIsLogin()) {
                            Toast.makeText(getApplicationContext(), responseResult.getErrorData(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Transport errors always show the generic network error toast.
                    Toast.makeText(getApplicationContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
            });
            // Queued on the shared Volley queue and sent asynchronously, so the caller, including
            // the reload in initUI, does not wait for the response.
            VolleyController.getInstance(this).addToQueue(post);
        }
    }
    /**
     * Collects the image rows of every record the user has, valid or not, by looking them up per
     * cild. Each row is sent with its img, clid, preview and isValid fields under checklistimg.
     */
    private void httpUpdateSubDate(){
        List<sws_checklist_imgs> mSwsCheckListImgs = new ArrayList<>();
        for (sws_checklists checkItem : DataSupport.where("uid = ?",String.valueOf(MyApplication.getInstance().getUserId())).find(sws_checklists.class)) {
            mSwsCheckListImgs.addAll(DataSupport.where("cild = ?", checkItem.getCild()).find(sws_checklist_imgs.class));
        }
        if(mSwsCheckListImgs.size()>0){
            Map<String, String> params = new HashMap<>();
            HashMap json = new HashMap();
            params.put("sign", "API_SIGN_PLACEHOLDER");
            params.put("app_token", MyApplication.getInstance().getAppToken());
            params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
            params.put("sess_id", MyApplication.getInstance().getSeesId());
            for (int i =0; i<mSwsCheckListImgs.size(); i++){
                try {
                    sws_checklist_imgs checkImgTemp = mSwsCheckListImgs.get(i);
                    HashMap jo = new HashMap();
                    jo.put("img",checkImgTemp.getImg());
                    jo.put("clid",checkImgTemp.getCild());
                    jo.put("preview",checkImgTemp.getPreview());
                    jo.put("isValid",checkImgTemp.getIsValid());
                    // Uses the same index-string keys as httpUpdateDate, so the payload is again a
                    // JSON object keyed "0", "1", and so on.
                    json.put(String.valueOf(i), jo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            params.put("checklistimg",gson.toJson(json));
            // Same form fields and error handling as httpUpdateDate, aimed at the image-update
            // endpoint.
            String url = "https://203.0.113.10:8693/v9/cogradient/setCheckListImgUpdate";
            VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    ResponseResult responseResult = new ResponseResult(response);
                    if (responseResult.isReqSuccess()) {
                        responseResult.getData();
                    } else {
                        if (MyApplication.getInstance().getIsLogin()) {
                            Toast.makeText(getApplicationContext(), responseResult.getErrorData(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getApplicationContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
            });
            VolleyController.getInstance(this).addToQueue(post);
        }
    }
    // Reloads the list on the UI thread after a short delay
    private void initUI() {
        // The worker thread sleeps 2 milliseconds, then posts SET_NEWSLIST. The database query and
        // adapter swap run in handler, not on this thread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.obtainMessage(SET_NEWSLIST).sendToTarget();
            }

        }).start();
    }
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the activity.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case SET_NEWSLIST:
                    // Same query and reversal as initialization, without the preview-image copy
                    // step.
                    mlist = DataSupport.where("uid = ? and isValid = ? ", String.valueOf(MyApplication.getInstance().getUserId()),"1").find(sws_checklists.class);
                    Collections.reverse(mlist);
                    // Rebuilt in selection mode so the list stays in the mode the delete was made
                    // from; showEmptyState then updates the notice.
                    adapter = new PicRecordAdapter(CheckPictureActivity.this,mlist,true);
                    mPicRecord.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    showEmptyState();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void doMoreInOnCreate() {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // initialization copies preview images again, reloads the rows and sets a new adapter
        // built with isSelectable.
        if(requestCode == ADD_PIC_REQUEST_CODE && resultCode == AddPictureActivity.RETURN_ACTION ){
            initialization();
        }

    }
}
