/*
 * Shows the current user's photo-check records (sws_checklists rows with isValid "1") in reverse
 * query order, and lets the user open, add or soft-delete them. During setup, each record's img
 * column is filled from its image row flagged preview "1", so every row has a thumbnail source.
 * The app-bar button switches between two modes. In browse mode, a tap opens the record's
 * non-preview images in PicRecordReviewActivity; in selection mode, taps and select-all write into
 * PicRecordAdapter's static selection map. Confirming the delete dialog marks each selected record
 * and its images isValid 0, then a worker thread posts SET_NEWSLIST so the main-thread handler
 * reloads the list.
 */
package com.velsaria.syouhui.activity.home;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.others.PicRecordReviewActivity;
import com.velsaria.syouhui.adapter.PicRecordAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.sws_checklist_imgs;
import com.velsaria.syouhui.bean.sws_checklists;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * 描述：拍照记录
 */

public class CheckPictureActivity extends BaseActivity {
    private ImageView mAppBarBack, mAppBarMore;
    private TextView mAppBarTitle, mSelAll;
    private Button mAppBarBtn;
    /**
     * True while the list is in selection mode; the app-bar button flips it, and the item-click
     * listener uses it to choose between toggling a checkbox and opening the record.
     */
    private boolean flag = false;
    /**
     * rl is the bottom bar holding select-all and delete, made visible only in selection mode.
     */
    private RelativeLayout maddRepord, rl;
    private ListView mPicRecord;
    private PicRecordAdapter adapter;
    /**
     * True when the next select-all click selects every row, false when it clears them.
     */
    private boolean status = true;
    private boolean selectMode = false;
    /**
     * Count of checked rows: set to the row count by select-all, zeroed by clear-all, and moved by
     * one on each single toggle.
     */
    int checkNum;
    /**
     * Confirmation dialog for deleting the selected records; the handler dismisses it once the
     * list has been reloaded.
     */
    private Dialog mUpdate;
    private TextView mText;
    private Button mCancel, mConfirm;
    private ImageView mdel;
    private List<String> urlList;
    /**
     * Request code that lets onActivityResult recognise the result coming back from
     * AddPictureActivity.
     */
    private static final int ADD_PIC_REQUEST_CODE = 0x65;
    /**
     * Message code posted by initUI to make the handler reload the list.
     */
    private static final int SET_NEWSLIST = 1;
    /**
     * Records the adapter shows, kept in reverse query order, so list position 0 is the last row
     * the query returned.
     */
    List<sws_checklists> mlist;

    /**
     * Created on the activity's thread when the activity is constructed, so handleMessage runs on
     * the main thread and may touch views. The reload builds the adapter in selection mode (true)
     * because the delete bar is still open.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_NEWSLIST:
                    // Records just marked isValid 0 fail this filter, so deleted rows drop out of
                    // the rebuilt list.
                    mlist = DataSupport.where("uid = ? and isValid = ? ", String.valueOf(MyApplication.getInstance().getUserId()), "1").find(sws_checklists.class);
                    Collections.reverse(mlist); // 倒序排列
                    adapter = new PicRecordAdapter(CheckPictureActivity.this, mlist, true);
                    mPicRecord.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    mUpdate.dismiss();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_check_picture);
        setSystemTintColor(R.color.theme_color);
        mPicRecord = (ListView) findViewById(R.id.lv_pic_record);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mAppBarBtn = (Button) findViewById(R.id.navigation_btn);
        maddRepord = (RelativeLayout) findViewById(R.id.rl_addRepord);
        rl = (RelativeLayout) findViewById(R.id.rl);
        mSelAll = (TextView) findViewById(R.id.sel_all);
        mdel = (ImageView) findViewById(R.id.iv_del);
        // The delete dialog's view is inflated without a parent, and its title and buttons are
        // looked up on that view rather than on the activity layout.
        View loginView = LayoutInflater.from(this).inflate(R.layout.update_dialog, null);
        mUpdate = DialogCreator.createNormalDialog(this, loginView, DialogCreator.Position.CENTER);
        mText = (TextView) loginView.findViewById(R.id.title_text);
        mCancel = (Button) loginView.findViewById(R.id.cancel);
        mConfirm = (Button) loginView.findViewById(R.id.confirm);
    }

    @Override
    protected void initialization() {
        urlList = new ArrayList<>();
        mText.setText( "确定要删除该条记录吗");
        mCancel.setText("取消");
        mConfirm.setText("确定");
        initAppBar();
        // For each valid record, copy the img of its first image row flagged preview "1" into the
        // record's img column, matching on cild and the current user. Records without a preview
        // image keep their old img.
        mlist = DataSupport.where("uid = ? and isValid = ? ", String.valueOf(MyApplication.getInstance().getUserId()), "1").find(sws_checklists.class);
        for (int i = 0; i < mlist.size(); i++) {
            List<sws_checklist_imgs> imglist = DataSupport.where("cild = ? and preview = ?",mlist.get(i).getCild(),"1").find(sws_checklist_imgs.class);
            if (imglist.size() != 0) {
                ContentValues values = new ContentValues();
                values.put("img", imglist.get(0).getImg());
                DataSupport.updateAll(sws_checklists.class, values, "cild = ? and uid = ?", mlist.get(i).getCild(),String.valueOf(MyApplication.getInstance().getUserId()));
            }
        }
        // Queried again because the rows from the first query were read before the updates above,
        // so they lack the img values just written.
        mlist = DataSupport.where("uid = ? and isValid = ? ", String.valueOf(MyApplication.getInstance().getUserId()), "1").find(sws_checklists.class);

        // Positions used by the selection map and by item clicks all refer to this reversed order.
        Collections.reverse(mlist); // 倒序排列

        // selectMode is false here, so the list opens in browse mode. This method also reruns
        // after a picture is added, which rebuilds the adapter the same way.
        adapter = new PicRecordAdapter(CheckPictureActivity.this, mlist, selectMode);
        mPicRecord.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void initAppBar() {
        mAppBarTitle.setText("拍照记录");
        mAppBarBtn.setVisibility(View.VISIBLE);
        mAppBarBtn.setText("选择");
        mAppBarMore.setVisibility(View.GONE);
    }

    @Override
    protected void bindEvent() {
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The map is static and keyed by list position; select-all and item taps fill it.
                HashMap<Integer, Boolean> map = PicRecordAdapter.getIsSelected();
                Iterator<Map.Entry<Integer, Boolean>> iter = map.entrySet().iterator();
                // Keeps the list as displayed, because mlist is reassigned on each pass of the
                // loop and the map's positions index the displayed order.
                final List<sws_checklists> shown = mlist;
                while (iter.hasNext()) {
                    Map.Entry<Integer, Boolean> entry = iter.next();
                    Object val = entry.getValue();
                    boolean selected = (boolean) val;
                    mlist = DataSupport.where("uid = ? and isValid = ? ", String.valueOf(MyApplication.getInstance().getUserId()), "1").find(sws_checklists.class);
                    // For a selected position k, both the record at shown.get(k) and every image
                    // row with its cild get isValid 0. The rows stay in the database but vanish
                    // from the queries that filter on isValid "1".
                    if (selected) {
                        Object key = entry.getKey();
                        int Groudkey = (int) key;
                        Log.d("cccc", "" + Groudkey);
                        ContentValues values = new ContentValues();
                        values.put("isValid", 0);
                        DataSupport.updateAll(sws_checklists.class, values, "cild = ?", "" + shown.get(Groudkey).getCild());
                        DataSupport.updateAll(sws_checklist_imgs.class, values, "cild = ?", "" + shown.get(Groudkey).getCild());
                        // initUI runs once per selected entry, so deleting three records posts
                        // three reloads; each reload also dismisses the dialog.
                        initUI();
                    }
                }
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mUpdate.dismiss();
            }
        });

        mAppBarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each switch builds a new adapter over the current mlist with the matching
                // checkbox mode, and shows or hides the bottom bar.
                if (!flag) {
                    rl.setVisibility(View.VISIBLE);
                    mAppBarBtn.setText("取消选择");
                    adapter = new PicRecordAdapter(CheckPictureActivity.this, mlist, true);
                    mPicRecord.setAdapter(adapter);
                    flag = true;
                } else {
                    rl.setVisibility(View.GONE);
                    mAppBarBtn.setText("选择");
                    adapter = new PicRecordAdapter(CheckPictureActivity.this, mlist, false);
                    mPicRecord.setAdapter(adapter);
                    flag = false;
                }
            }
        });

        mSelAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Select-all stores true for positions 0 to count-1; clearing stores false for
                // positions 0 to mlist.size()-1. For example, with 4 rows select-all stores 0..3
                // as true and sets checkNum to 4.
                if (status) {
                    mSelAll.setText("取消全选");
                    status = false;
                    for (int i = 0; i < adapter.getCount(); i++) {
                        PicRecordAdapter.getIsSelected().put(i, true);
                    }
                    checkNum = adapter.getCount();
                    adapter.notifyDataSetChanged();
                } else {
                    mSelAll.setText("全选");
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
                // The confirm dialog opens only when the adapter has rows; an empty list gets a
                // toast instead.
                if (adapter.getCount() == 0) {
                    showShortToast("暂无记录");

                } else {
                    mUpdate.show();
                }

            }
        });

        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        maddRepord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started for a result so that onActivityResult can mark the new image as preview
                // and reload.
                startActivityForResult(new Intent(CheckPictureActivity.this, AddPictureActivity.class), ADD_PIC_REQUEST_CODE);
            }
        });

        mPicRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // In selection mode, the tap toggles the checkbox held by the ViewHolder stored as
                // the row view's tag. It then records the new state under position i and moves
                // checkNum by one.
                if (flag) {
                    PicRecordAdapter.ViewHolder holder = (PicRecordAdapter.ViewHolder) view.getTag();
                    //改变CheckBox的状态
                    holder.cb.setVisibility(View.VISIBLE);
                    holder.cb.toggle();
                    //将CheckBox的选中状况记录下来
                    PicRecordAdapter.getIsSelected().put(i, holder.cb.isChecked());

                    if (holder.cb.isChecked()) {
                        checkNum++;

                    } else {
                        checkNum--;

                    }

                } else {
                    // In browse mode, the tapped record's images with preview "0" and isValid "1"
                    // go under "img", and the tapped position goes under "Position". The preview
                    // image itself is left out.
                    PicRecordAdapter.ViewHolder holder = (PicRecordAdapter.ViewHolder) view.getTag();
                    holder.cb.setVisibility(View.GONE);
                    //跳转到点击项
                    sws_checklists sws = (sws_checklists) adapterView.getAdapter().getItem(i);
                    // This local mlist shadows the field, so the displayed list is untouched.
                    List<sws_checklist_imgs> mlist = DataSupport.where("cild = ? and preview = ? and isValid = ?", sws.getCild(), "0", "1").find(sws_checklist_imgs.class);

                    Intent intent = new Intent(CheckPictureActivity.this, PicRecordReviewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("img", (ArrayList) mlist);
                    bundle.putInt("Position", i);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    private void initUI() {
        // The pause runs off the main thread, and the message hands control back to the handler,
        // so the reload itself happens on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //让线程短暂休眠
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //给主界面发消息
                handler.obtainMessage(SET_NEWSLIST).sendToTarget();
            }
        }).start();
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a successful add, the image row whose id equals the number of image rows is marked
        // preview 1; for example, with 7 image rows the row with id 7 is updated. initialization
        // then copies preview images into records and rebuilds the list.
        if (requestCode == ADD_PIC_REQUEST_CODE) {
            //成功
            if (resultCode == RESULT_OK) {
                List<sws_checklist_imgs> mslist = DataSupport.findAll(sws_checklist_imgs.class);
                ContentValues value = new ContentValues();
                value.put("preview", 1);
                DataSupport.updateAll(sws_checklist_imgs.class, value, "id = ?", "" + mslist.size());
                initialization();
            }
        }
    }
}
