/*
 * Keeps the local LitePal tables for physiological signs, exam lists, exam values, checklists and
 * checklist images in step with the server for the user id held by MyApplication. onHandleIntent
 * reads session values and, for each table, the largest lastModifyDate among rows whose status is
 * 0, then starts five independent chains. Each chain downloads pages of changed records and writes
 * each one on an RxJava io thread, unless a local row with status 1 holds the same key; it keeps
 * requesting pages until page times page size reaches the server's count. After the last page it
 * counts status-1 rows and uploads them in batches, setting status back to 0 once the server
 * answers with status 1. The paging counters and the last uploaded batch live in instance fields
 * that the Volley listeners read and advance.
 */
package com.velsaria.syouhui.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.PhysicalExaminationDate;
import com.velsaria.syouhui.bean.SwsExaminationList;
import com.velsaria.syouhui.bean.sws_checklist_imgs;
import com.velsaria.syouhui.bean.sws_checklists;
import com.velsaria.syouhui.bean.sws_physiological_signs;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.WeakHandler;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Every method after onHandleIntent is reached either from it or from a Volley response listener,
 * so the sync steps run as callbacks after onHandleIntent has already returned; the fields below
 * carry state between those callbacks.
 */
public class SynchronousData extends IntentService {

    private static final String TAG = "SynchronousData";
    /**
     * Session token, user id and session id are read once per intent from MyApplication and sent
     * with every download request; the upload methods put fresh values from MyApplication into
     * their parameters instead.
     */
    private String appToken;
    /**
     * Download cursor for physiological signs: the largest lastModifyDate among this user's
     * status-0 rows, or "0" when there is none, sent as the lastModifyDate parameter of every page
     * request in that chain.
     */
    private String lastModifyDate;
    /**
     * The next four fields are the same cursor for exam lists, exam values, checklists and
     * checklist images; the image cursor is taken over all status-0 image rows regardless of user.
     */
    private String examListLastModifyDate;
    private String examValueLastModifyDate;

    private String checkListLastModifyDate;
    private String checkListLastImgModifyDate;
    /**
     * User id used in the download parameters and in the local queries that select and match this
     * user's rows.
     */
    private int userId ;
    private String seesId;
    /**
     * page is the 1-based page the next physiological download asks for and num its page size; the
     * response listener advances page, and nothing in this class resets it.
     */
    private int page = 1;
    private int num = 20;
    /**
     * curSize is page * num for the request just sent, the number of records covered so far;
     * countSync is the number of status-1 physiological rows found after the last page, which
     * bounds the upload loop.
     */
    private int curSize;
    private int countSync;

    /**
     * pageSync counts upload batches already sent for physiological signs and numSync is the batch
     * size; only the stop check in setPhysiologicalUpate reads pageSync, because each batch is
     * always the first numSync pending rows.
     */
    private int pageSync = 1;
    private int numSync = 20;

    /**
     * Exam list download paging, 40 records per page, with the same roles as page, num, curSize
     * and countSync.
     */
    private int examListPage = 1;
    private int examListNum = 40;
    private int examListCurSize;
    private int examListCountSync;

    /**
     * Exam list upload batch counter and a batch size of 5 pending rows per request.
     */
    private int examListPageSync = 1;
    private int examListNumSync = 5;

    /**
     * Exam value download paging with 40 records per page.
     */
    private int examValuePage = 1;
    private int examValueNum = 40;
    private int examValueCurSize;
    private int examValueCountSync;

    /**
     * Exam value upload batch counter, 5 rows per request.
     */
    private int examValuePageSync = 1;
    private int examValueNumSync = 5;


    /**
     * Checklist download paging, 20 records per page.
     */
    private int checkListPage = 1;
    private int checkListNum = 20;
    private int checkListCurSize;
    private int checkListCountSync;
    /**
     * Checklist upload batch counter and a batch size of 5.
     */
    private int checkListPageSync = 1;
    private int checkListNumSync = 5;

    /**
     * Checklist image download paging, 20 records per page.
     */
    private int checkListImgPage = 1;
    private int checkListImgNum = 20;
    private int checkListImgCurSize;
    private int checkListImgCountSync;
    /**
     * Checklist image upload batch counter and a batch size of 5.
     */
    private int checkListImgPageSync = 1;
    private int checkListImgNumSync = 5;


    private  WeakHandler weakHandler;
    private sws_physiological_signs sws;
    /**
     * swsList is the batch most recently sent by setPhysiologicalUpate; its success listener
     * iterates this field rather than a local copy, so the field must still hold that batch when
     * the response arrives. The four lists below play the same role for the other tables.
     */
    private List<sws_physiological_signs> swsList= new ArrayList<>();
    private List<SwsExaminationList> examList = new ArrayList<>();
    private List<PhysicalExaminationDate> examValueList= new ArrayList<>();
    private List<sws_checklists> checkList= new ArrayList<>();
    private List<sws_checklist_imgs> checkListImg= new ArrayList<>();

    /**
     * Shared Gson instance that turns the nested HashMaps built for uploads into the JSON strings
     * sent as form parameters.
     */
    private Gson gson = new Gson();

    private Observable<Object> observable;

    /**
     * The string is the name IntentService gives its worker thread.
     */
    public SynchronousData() {
        super("SynchronousData");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        userId = MyApplication.getInstance().getUserId();
        seesId = MyApplication.getInstance().getSeesId();
        appToken = MyApplication.getInstance().getAppToken();
        weakHandler =  new WeakHandler();

        // Taking the max over status-0 rows only keeps records still waiting for upload (status 1)
        // from moving the cursor forward. A null or empty result, as when no synced rows exist, is
        // replaced by "0".
        lastModifyDate= DataSupport.where("status = ? and userId = ?", "0",String.valueOf(userId)).max(sws_physiological_signs.class, "lastModifyDate", String.class);
        if (TextUtils.isEmpty(lastModifyDate)) {
            lastModifyDate = "0";
        }

        // Exam lists, exam values and checklists filter on the uid column rather than userId, with
        // the same status-0 rule and the same "0" fallback.
        examListLastModifyDate= DataSupport.where("status = ? and uid = ?", "0",String.valueOf(userId)).max(SwsExaminationList.class, "lastModifyDate", String.class);
        if (TextUtils.isEmpty(examListLastModifyDate)) {
            examListLastModifyDate = "0";
        }


        examValueLastModifyDate= DataSupport.where("status = ? and uid = ?", "0",String.valueOf(userId)).max(PhysicalExaminationDate.class, "lastModifyDate", String.class);
        if (TextUtils.isEmpty(examValueLastModifyDate)) {
            examValueLastModifyDate = "0";
        }

        checkListLastModifyDate= DataSupport.where("status = ? and uid = ?", "0",String.valueOf(userId)).max(sws_checklists.class, "lastModifyDate", String.class);
        if (TextUtils.isEmpty(checkListLastModifyDate)) {
            checkListLastModifyDate = "0";
        }


        // Checklist images are filtered by status alone, so this cursor is the largest
        // lastModifyDate over the synced image rows of all users.
        checkListLastImgModifyDate= DataSupport.where("status = ? ", "0").max(sws_checklist_imgs.class, "lastModifyDate", String.class);
        if (TextUtils.isEmpty(checkListLastImgModifyDate)) {
            checkListLastImgModifyDate = "0";
        }

        // The five chains are only queued here; their requests and callbacks interleave in
        // whatever order responses arrive, and no chain waits for another.
        GetPhysiologicalData();


        getExamListData();
        getExamValuesData();


        getCheckListData();
        getCheckListImgData();



    }


    /**
     * Builds an unsaved physiological-signs row from one server record. Missing keys fall back to
     * org.json defaults: 0 for optInt, "" for optString and NaN for optDouble, so a record without
     * weight stores NaN. The server key record_date fills the date column used for matching, while
     * record_date_time fills record_date.
     */
    public sws_physiological_signs setSws(JSONObject object){
        sws_physiological_signs swsobj = new sws_physiological_signs();
        swsobj.setUserId(object.optInt("uid"));
        swsobj.setDate(object.optString("record_date"));
        swsobj.setWeight(object.optDouble("weight"));
        swsobj.setHypertension(object.optInt("hypertension"));
        swsobj.setHypotension(object.optInt("hypotension"));
        swsobj.setHeart_rate(object.optInt("heart_rate"));
        swsobj.setEdema(object.optInt("edema"));
        swsobj.setUrine(object.optInt("urine"));
        swsobj.setNight_urine(object.optInt("night_urine"));
        swsobj.setUrine_volume(object.optInt("urine_volume"));
        swsobj.setWater_quantity(object.optInt("water_quantity"));
        swsobj.setSports(object.optInt("sports"));
        swsobj.setRemarks(object.optString("remarks"));
        swsobj.setIsValid(object.optInt("isValid"));
        swsobj.setLastModifyDate(object.optString("lastModifyDate"));
        swsobj.setTemperature(object.optDouble("temperature"));
        swsobj.setRecord_date(object.optString("record_date_time"));
        swsobj.setTime_type(object.optInt("time_type"));
        swsobj.setType(object.optInt("type"));
        swsobj.setMachine_type(object.optString("machine_type"));
        // Status 0 marks the row as matching the server, which keeps it out of the upload query
        // and lets it count toward the download cursor.
        swsobj.setStatus(0);
        return  swsobj;
    }


    /**
     * A row counts as the same record when userId, date and time_type all match; this key is also
     * used by updateSws and by the status reset after upload. Two readings on one date with
     * different time_type values are therefore kept as separate rows.
     */
    public boolean isExistSws(sws_physiological_signs spy){
        int count = DataSupport.where("userId = ? and date = ? and time_type = ?", String.valueOf(spy.getUserId()),spy.getDate(),spy.getTime_type()+"").count(sws_physiological_signs.class);
        return count>0;
    }


    /**
     * Overwrites the measured values, remarks, record_date, lastModifyDate, type, machine_type and
     * isValid of the rows with the key from isExistSws, and sets status to 0. The key columns
     * themselves are not written.
     */
    public  void updateSws(sws_physiological_signs spy){
        ContentValues values = new ContentValues();

        values.put("heart_rate", spy.getHeart_rate());
        values.put("hypertension", spy.getHypertension());
        values.put("hypotension", spy.getHypotension());
        values.put("edema", spy.getEdema());
        values.put("urine", spy.getUrine());
        values.put("night_urine", spy.getNight_urine());
        values.put("urine_volume", spy.getUrine_volume());
        values.put("water_quantity", spy.getWater_quantity());
        values.put("sports", spy.getSports());
        values.put("status", "0");
        values.put("isValid", spy.getIsValid());

        values.put("remarks", spy.getRemarks());
        values.put("temperature", spy.getTemperature());
        values.put("weight", spy.getWeight());
        values.put("record_date", spy.getRecord_date());
        values.put("lastModifyDate", spy.getLastModifyDate());

        values.put("type",spy.getType());
        values.put("machine_type",spy.getMachine_type());

        // updateAll applies to every row with this three-part key, so if several rows share it
        // they all receive the same values.
        DataSupport.updateAll(sws_physiological_signs.class, values, "userId = ? and date = ? and time_type = ?", String.valueOf(spy.getUserId()),spy.getDate(),spy.getTime_type()+"");

    }



    /**
     * Downloads one page of physiological records and, from its response listener, either requests
     * the following page or starts the upload. Each call posts one request; paging happens by the
     * listener incrementing page and calling this method again.
     */
    public void  GetPhysiologicalData(){

        String url = "https://203.0.113.10:8693/v9/cogradient/getPhysiologicalData";

        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", appToken);
        params.put("user_id", String.valueOf(userId));
        params.put("sess_id", seesId);
        params.put("page", String.valueOf(page));
        params.put("nums", String.valueOf(num));
        params.put("lastModifyDate", lastModifyDate);
        // Records the end of the page being requested, e.g. page 3 with num 20 gives 60, for the
        // paging test in the listener.
        curSize = page * num;

        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                // When isReqSuccess is false, nothing is stored and the chain ends after the
                // optional toast in the else branch.
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    try {
                        int status = responseResult.getStatus();
                        // Any status other than 1 ends the chain quietly: no records are written,
                        // no further page is requested and no upload starts.
                        if (status == 1) {
                            final int count = data.getInt("count");
                            // With count 0 the list is not read at all; control goes straight to
                            // the paging test, whose else branch then starts the pending upload.
                            if (count > 0) {
                                JSONArray list = data.getJSONArray("list");
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject oj = list.getJSONObject(i);
                                    final sws_physiological_signs swsTemp = setSws(oj);

                                    //防止多次添加，在后台线程处理
                                    io.reactivex.Observable.create(new ObservableOnSubscribe<Object>() {
                                        public void subscribe(@NonNull ObservableEmitter<Object> e) throws Exception {
                                            // Looks for a row of this user with the same date and
                                            // time_type that is still pending upload (status 1);
                                            // if one exists the server copy is dropped, so the
                                            // local edit is not overwritten before it is sent.
                                            List<sws_physiological_signs> listTemp = DataSupport.where("userId = ?  and date = ? and time_type = ? and status = ?",String.valueOf(userId),swsTemp.getDate(), swsTemp.getTime_type() + "", String.valueOf(1)).find(sws_physiological_signs .class);
                                            // Otherwise the server record either replaces the
                                            // values of the existing row or is inserted as a new
                                            // one, which keeps one row per key instead of
                                            // appending duplicates.
                                            if (listTemp.size() <= 0){
                                                if (isExistSws(swsTemp)){
                                                    updateSws(swsTemp);
                                                }else {
                                                    swsTemp.save();
                                                }
                                            }
                                            // Only completion is emitted, so the Consumer below
                                            // never receives an item; the subscription serves to
                                            // run this block on Schedulers.io() rather than on the
                                            // thread that delivers the response.
                                            e.onComplete();
                                        }
                                    }).subscribeOn(Schedulers.io())	//回到主线程处理
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Consumer<Object>() {
                                                @Override
                                                public void accept(@NonNull Object o) throws Exception {


                                                }
                                            });


                                }
                            }
                            // Paging test: with count 45 and num 20, page 1 covers 20 and page 2
                            // covers 40, so both lead to another request; page 3 covers 60, so the
                            // else branch runs. The next request is sent without waiting for this
                            // page's io-thread writes.
                            if (count > curSize) {
                                page++;
                                GetPhysiologicalData();
                            } else {
                                // Counts this user's status-1 rows once downloading has ended; the
                                // count is kept in countSync so setPhysiologicalUpate can tell
                                // when to stop sending batches.
                                countSync = DataSupport.where("userId = ? and status = ?", String.valueOf(userId), "1").count(sws_physiological_signs.class);
                                if (countSync > 0) {
                                    setPhysiologicalUpate();
                                }
                            }
                        }
                    } catch (org.json.JSONException e) {
                        // A malformed payload, such as a missing count or list or a non-object
                        // entry, ends this chain at that point; entries already handed to io
                        // threads are still written.
                        e.printStackTrace();
                    }

                } else {
                    // Server-reported failures are shown only while the app reports a logged-in
                    // user; otherwise they are dropped without notice.
                    if(MyApplication.getInstance().getIsLogin()){
                        String pMsg = responseResult.getErrorData();
                        Toast.makeText(getApplicationContext(), pMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures always show the network_error text and log the Volley
                // message; the chain stops here and nothing retries it.
                Toast.makeText(getApplicationContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });


        // VolleyController queues the request and the listeners above run when it completes; this
        // method returns right away.
        VolleyController.getInstance(this).addToQueue(post);
    }



    /**
     * Uploads up to numSync pending physiological rows in one request and, after a status-1 reply,
     * marks them as synced and calls itself for the next batch. Because synced rows drop out of
     * the status-1 query, each call reads the newest pending rows again from the start; pageSync
     * only limits how often this repeats.
     */
    public void  setPhysiologicalUpate(){

        // Pending rows newest first by record_date, at most numSync (20); with no pending rows
        // nothing is sent and the loop ends. The result replaces swsList, which the success
        // listener reads.
        swsList = DataSupport.where("userId = ? and status = ?", String.valueOf(MyApplication.getInstance().getUserId()), "1").order("record_date desc").limit(numSync).find(sws_physiological_signs.class);
        if (swsList.size() > 0) {

            Map<String, String> params = new HashMap<>();

            // Raw HashMap keyed by batch position "0", "1", and so on; Gson writes it as a JSON
            // object whose members are the rows, not as an array.
            HashMap json = new HashMap<>();
            params.put("sign", "YOUR_API_SIGN");
            params.put("app_token", MyApplication.getInstance().getAppToken());
            params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
            params.put("sess_id", MyApplication.getInstance().getSeesId());
            // Each numeric value is converted with String.valueOf before it goes into the row map;
            // remarks, machine_type and the record_date value taken from getDate() are put as they
            // are.
            for (int i = 0; i < swsList.size(); i++) {
                try {
                    sws_physiological_signs swsTemp = swsList.get(i);
                    HashMap jo = new HashMap();
                    jo.put("uid", String.valueOf(swsTemp.getUserId()));
                    jo.put("record_date_time", String.valueOf(swsTemp.getRecord_date()));
                    jo.put("weight", String.valueOf( swsTemp.getWeight()));
                    jo.put("hypertension", String.valueOf( swsTemp.getHypertension()));
                    jo.put("urine", String.valueOf( swsTemp.getUrine()));

                    jo.put("record_date", swsTemp.getDate());
                    jo.put("hypotension",String.valueOf( swsTemp.getHypotension()));
                    jo.put("heart_rate", String.valueOf( swsTemp.getHeart_rate()));
                    jo.put("edema", String.valueOf( swsTemp.getEdema()));
                    jo.put("night_urine", String.valueOf( swsTemp.getNight_urine()));
                    jo.put("urine_volume", String.valueOf( swsTemp.getUrine_volume()));

                    jo.put("water_quantity", String.valueOf( swsTemp.getWater_quantity()));
                    jo.put("sports", String.valueOf( swsTemp.getSports()));
                    jo.put("temperature", String.valueOf( swsTemp.getTemperature()));
                    jo.put("remarks", swsTemp.getRemarks());
                    jo.put("type", String.valueOf( swsTemp.getType()));
                    jo.put("machine_type", swsTemp.getMachine_type());
                    jo.put("isValid", String.valueOf( swsTemp.getIsValid()));
                    jo.put("time_type",swsTemp.getTime_type()+"");
                    // The noon and night variants of blood pressure, heart rate and temperature
                    // are always sent as "0"; only the single readings above come from the row.
                    jo.put("hypertensionNooning","0");
                    jo.put("hypertensionNight","0");
                    jo.put("hypotensionNooning","0");
                    jo.put("hypotensionNight","0");
                    jo.put("heart_rate_nooning","0");
                    jo.put("heart_rate_night","0");
                    jo.put("temperature_nooing","0");
                    jo.put("temperature_night","0");

                    // An exception while reading one row leaves that position out of the map, but
                    // the rest of the batch is still sent.
                    json.put(String.valueOf(i), jo);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // The whole batch travels as one JSON string in the physiological form field, next to
            // the session parameters.
            params.put("physiological", gson.toJson(json));

            String url = "https://203.0.113.10:8693/v9/cogradient/setPhysiologicalUpdate";
            VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    ResponseResult responseResult = new ResponseResult(response);
                    if (responseResult.isReqSuccess()) {
                        JSONObject data = responseResult.getData();
                        try {
                            int status = responseResult.getStatus();
                            if (status == 1) {
                                // Resets status to 0 for every sent row, matched by userId, date
                                // and time_type, so the next query skips them and their
                                // lastModifyDate can now count toward the download cursor.
                                for (int i = 0; i < swsList.size(); i++) {
                                    sws_physiological_signs swsTemp = swsList.get(i);
                                    ContentValues values = new ContentValues();
                                    values.put("status", "0");
                                    DataSupport.updateAll(sws_physiological_signs.class, values, "userId = ? and date = ? and time_type = ?", String.valueOf(swsTemp.getUserId()),swsTemp.getDate(),swsTemp.getTime_type()+"");
                                }
                                // Stop check: with countSync 45 and numSync 20, the replies to
                                // batches 1, 2 and 3 give 0, 20 and 40, all below 45, so a fourth
                                // call follows; it finds no pending rows if all were reset and
                                // sends nothing. With countSync 20 or fewer, the second condition
                                // fails after the first batch.
                                int curSyncsize = (pageSync - 1) * numSync;
                                if (curSyncsize < countSync && countSync > numSync) {
                                    pageSync ++;
                                    setPhysiologicalUpate();
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    } else {
                        // A rejected upload leaves the batch at status 1, so those rows are picked
                        // up again the next time this method queries pending rows.
                        if(MyApplication.getInstance().getIsLogin()){
                            Toast.makeText(getApplicationContext(), responseResult.getErrorData(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getApplicationContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                }
            });

            VolleyController.getInstance(this).addToQueue(post);




        }
    }


    /**
     * Downloads exam-list records page by page, 40 per request, with the same flow as
     * GetPhysiologicalData: store or skip each record, request the next page while count exceeds
     * page times size, then upload pending rows.
     */
    public void getExamListData(){

        String url = "https://203.0.113.10:8693/v9/cogradient/getExamListData";

        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", appToken);
        params.put("user_id", String.valueOf(userId));
        params.put("sess_id", seesId);
        params.put("page", String.valueOf(examListPage));
        params.put("nums", String.valueOf(examListNum));
        params.put("lastModifyDate", examListLastModifyDate);
        examListCurSize = examListPage*examListNum;

        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    try {
                        int status = responseResult.getStatus();
                        if (status == 1) {
                            final int count = data.getInt("count");
                            if (count > 0) {
                                JSONArray list = data.getJSONArray("list");
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject oj = list.getJSONObject(i);
                                    final SwsExaminationList examTemp = setExamList(oj);

                                    //防止多次添加，在后台线程处理
                                    io.reactivex.Observable.create(new ObservableOnSubscribe<Object>() {
                                        public void subscribe(@NonNull ObservableEmitter<Object> e) throws Exception {
                                            // Exam lists are keyed by uid and checkDate, so a
                                            // pending local row with the same checkDate blocks the
                                            // server copy. The pending check uses this service's
                                            // userId, while isExistExamList uses the uid from the
                                            // record.
                                            List<SwsExaminationList> listTemp = DataSupport.where("uid = ? and status = ? and checkDate = ?",String.valueOf(userId),"1",examTemp.getCheckDate()).find(SwsExaminationList.class);
                                            if (listTemp.size() <= 0){
                                                if (isExistExamList(examTemp)){
                                                    updateExamList(examTemp);
                                                }else {
                                                    examTemp.save();
                                                }
                                            }
                                            e.onComplete();
                                        }
                                    }).subscribeOn(Schedulers.io())	//回到主线程处理
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Consumer<Object>() {
                                                @Override
                                                public void accept(@NonNull Object o) throws Exception {


                                                }
                                            });
                                }
                            }
                            // With 40 per page, a count of 85 needs pages 1, 2 and 3 (covering 40,
                            // 80 and 120) before the pending count is taken.
                            if (count > examListCurSize) {
                                examListPage++;
                                getExamListData();
                            } else {
                                // Pending exam lists for this user; the total bounds the batch
                                // loop in setExamListUpdate.
                                examListCountSync = DataSupport.where("uid = ? and status = ?", String.valueOf(userId), "1").count(SwsExaminationList.class);
                                if (examListCountSync > 0) {
                                    setExamListUpdate();
                                }
                            }
                        }
                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    if(MyApplication.getInstance().getIsLogin()){
                        String pMsg = responseResult.getErrorData();
                        Toast.makeText(getApplicationContext(), pMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });


        VolleyController.getInstance(this).addToQueue(post);
    }

    /**
     * Maps one server exam-list record to an unsaved row with status 0; uid and lid are kept as
     * strings, and absent keys become "" or 0.
     */
    public SwsExaminationList setExamList(JSONObject oj){
        SwsExaminationList examTemp=new SwsExaminationList();
        examTemp.setUid(oj.optString("uid"));
        examTemp.setLid(oj.optString("lid"));
        examTemp.setCreateDate(oj.optString("createDate"));
        examTemp.setIsValid(oj.optInt("isValid"));
        examTemp.setLastModifyDate(oj.optString("lastModifyDate"));
        examTemp.setName(oj.optString("name"));
        examTemp.setCheckDate(oj.optString("checkDate"));
        examTemp.setRemark(oj.optString("remark"));
        examTemp.setStatus(0);

        return examTemp;
    }


    /**
     * uid together with checkDate identifies an exam list, so two lists of one user on the same
     * checkDate are treated as one record.
     */
    public boolean isExistExamList(SwsExaminationList spy){
        int count = DataSupport.where("uid = ? and checkDate = ?", String.valueOf(spy.getUid()),spy.getCheckDate()).count(SwsExaminationList.class);
        return count>0;
    }


    /**
     * Writes every server field, including the key columns uid and checkDate, onto the rows
     * matching that key and marks them synced.
     */
    public  void updateExamList(SwsExaminationList spy){
        ContentValues values = new ContentValues();
        values.put("uid", spy.getUid());
        values.put("lid", spy.getLid());
        values.put("createDate", spy.getCreateDate());
        values.put("isValid", spy.getIsValid());
        values.put("lastModifyDate", spy.getLastModifyDate());
        values.put("name", spy.getName());
        values.put("checkDate", spy.getCheckDate());
        values.put("remark", spy.getRemark());
        values.put("status", "0");
        DataSupport.updateAll(SwsExaminationList.class, values, "uid = ? and checkDate = ?", String.valueOf(spy.getUid()),spy.getCheckDate());
    }


    /**
     * Sends up to 5 pending exam lists, latest checkDate first, and on a status-1 reply marks them
     * synced and repeats while the counter says more remain.
     */
    public void  setExamListUpdate(){
        examList = DataSupport.where("uid = ? and status = ?", String.valueOf(userId), "1").order("checkDate desc").limit(examListNumSync).find(SwsExaminationList.class);
        if (examList.size() > 0) {
            Map<String, String> params = new HashMap<>();
            HashMap json = new HashMap<>();
            params.put("sign", "YOUR_API_SIGN");
            params.put("app_token", MyApplication.getInstance().getAppToken());
            params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
            params.put("sess_id", MyApplication.getInstance().getSeesId());
            for (int i = 0; i < examList.size(); i++) {
                try {
                    SwsExaminationList examTemp = examList.get(i);
                    HashMap jo = new HashMap();
                    jo.put("uid", examTemp.getUid());
                    jo.put("lid", examTemp.getLid());
                    jo.put("name", examTemp.getName());
                    jo.put("checkDate", examTemp.getCheckDate());
                    jo.put("remark", examTemp.getRemark());
                    jo.put("createDate", examTemp.getCreateDate());
                    // isValid goes into the map without String.valueOf, so Gson writes it with its
                    // own type, unlike the all-string rows of the physiological upload.
                    jo.put("isValid", examTemp.getIsValid());

                    json.put(String.valueOf(i), jo);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // The batch is sent in the list form field.
            params.put("list", gson.toJson(json));

            String url = "https://203.0.113.10:8693/v9/cogradient/setExamListUpdate";
            VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    ResponseResult responseResult = new ResponseResult(response);
                    if (responseResult.isReqSuccess()) {
                        JSONObject data = responseResult.getData();
                        try {
                            int status = responseResult.getStatus();
                            if (status == 1) {
                                for (int i = 0; i < examList.size(); i++) {
                                    SwsExaminationList examTemp = examList.get(i);
                                    ContentValues values = new ContentValues();
                                    values.put("status", "0");
                                    // Matched by uid and checkDate, the same key as
                                    // isExistExamList.
                                    DataSupport.updateAll(SwsExaminationList.class, values, "uid = ? and checkDate = ?", String.valueOf(examTemp.getUid()), examTemp.getCheckDate());
                                }
                                // With examListCountSync 12 and batches of 5, the replies give 0,
                                // 5 and 10, each below 12, so calls continue until a fourth call
                                // finds nothing pending; with 5 or fewer pending rows only one
                                // batch is sent.
                                int curSyncsize = (examListPageSync - 1) * examListNumSync;
                                if (curSyncsize < examListCountSync && examListCountSync > examListNumSync) {
                                    examListPageSync++;
                                    setExamListUpdate();
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    } else {
                        if(MyApplication.getInstance().getIsLogin()){
                            Toast.makeText(getApplicationContext(), responseResult.getErrorData(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getApplicationContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                }
            });

            VolleyController.getInstance(this).addToQueue(post);




        }
    }


    /**
     * Downloads exam values, 40 per page, keyed locally by uid, lid, cid and ccid, then uploads
     * pending values in batches of 5.
     */
    public void getExamValuesData(){

        String url = "https://203.0.113.10:8693/v9/cogradient/getExamValuesData";

        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", appToken);
        params.put("user_id", String.valueOf(userId));
        params.put("sess_id", seesId);
        params.put("page", String.valueOf(examValuePage));
        params.put("nums", String.valueOf(examValueNum));
        params.put("lastModifyDate", examValueLastModifyDate);
        examValueCurSize = examValuePage*examValueNum;

        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    try {
                        int status = responseResult.getStatus();
                        if (status == 1) {
                            final int count = data.getInt("count");
                            if (count > 0) {
                                JSONArray list = data.getJSONArray("list");
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject oj = list.getJSONObject(i);
                                    final PhysicalExaminationDate examTemp= setExamValue(oj);

                                    //防止多次添加，在后台线程处理
                                    io.reactivex.Observable.create(new ObservableOnSubscribe<Object>() {
                                        public void subscribe(@NonNull ObservableEmitter<Object> e) throws Exception {
                                            // The pending check matches lid, cid and ccid for this
                                            // user, the columns that isExistExamValue and the
                                            // upload reset also use, so a value edited locally is
                                            // not replaced by the server copy.
                                            List<PhysicalExaminationDate> valueTemp = DataSupport.where("uid = ? and status = ? and lid = ? and cid = ? and ccid = ?",String.valueOf(userId),"1",examTemp.getLid(),examTemp.getCid(),examTemp.getCcid()).find(PhysicalExaminationDate.class);
                                            if (valueTemp.size() <= 0){
                                                if (isExistExamValue(examTemp)){
                                                    updateExamValue(examTemp);
                                                }else {
                                                    examTemp.save();
                                                }
                                            }
                                            e.onComplete();
                                        }
                                    }).subscribeOn(Schedulers.io())	//回到主线程处理
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Consumer<Object>() {
                                                @Override
                                                public void accept(@NonNull Object o) throws Exception {


                                                }
                                            });
                                }
                            }
                            // Paging works as for exam lists; a count of exactly 40 stops after
                            // page 1, because 40 is not greater than 40.
                            if (count > examValueCurSize) {
                                examValuePage++;
                                getExamValuesData();
                            } else {
                                // Pending exam values for this user; the total bounds the stop
                                // check in setExamValuesUpdate.
                                examValueCountSync = DataSupport.where("uid = ? and status = ?", String.valueOf(userId), "1").count(PhysicalExaminationDate.class);
                                if (examValueCountSync > 0) {
                                    setExamValuesUpdate();
                                }
                            }
                        }
                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    if(MyApplication.getInstance().getIsLogin()){
                        String pMsg = responseResult.getErrorData();
                        Toast.makeText(getApplicationContext(), pMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });


        VolleyController.getInstance(this).addToQueue(post);
    }

    /**
     * Maps one server exam value to an unsaved row: the ids and cvalue are stored as strings,
     * isValid as an int, and status is 0.
     */
    public PhysicalExaminationDate setExamValue(JSONObject oj){
        PhysicalExaminationDate examTemp= new PhysicalExaminationDate();
        examTemp.setUid(oj.optString("uid"));
        examTemp.setLid(oj.optString("lid"));
        examTemp.setCid(oj.optString("cid"));
        examTemp.setCcid(oj.optString("ccid"));
        examTemp.setCvalue(oj.optString("cvalue"));
        examTemp.setIsValid(oj.optInt("isValid"));
        examTemp.setLastModifyDate(oj.optString("lastModifyDate"));
        examTemp.setStatus(0);

        return examTemp;

    }


    /**
     * An exam value is identified by uid, lid, cid and ccid together.
     */
    public boolean isExistExamValue(PhysicalExaminationDate spy){
        int count = DataSupport.where("uid = ? and lid = ? and cid = ? and ccid = ?", String.valueOf(spy.getUid()),spy.getLid(),spy.getCid(),spy.getCcid()).count(PhysicalExaminationDate.class);
        return count>0;
    }


    /**
     * Only isValid, lastModifyDate and cvalue are replaced; the four key columns stay as stored.
     */
    public  void updateExamValue(PhysicalExaminationDate spy){
        ContentValues values = new ContentValues();
        values.put("isValid", spy.getIsValid());
        values.put("lastModifyDate", spy.getLastModifyDate());
        values.put("cvalue", spy.getCvalue());
        values.put("status", "0");

        DataSupport.updateAll(PhysicalExaminationDate.class, values, "uid = ? and lid = ? and cid = ? and ccid = ?", String.valueOf(spy.getUid()),spy.getLid(),spy.getCid(),spy.getCcid());
    }


    public void setExamValuesUpdate(){

        // Pending values ordered by lid descending, at most 5; the order decides which rows go
        // first when more than one batch is needed.
        examValueList = DataSupport.where("uid = ? and status = ?", String.valueOf(userId), "1").order("lid desc").limit(examValueNumSync).find(PhysicalExaminationDate.class);
        if (examValueList.size() > 0) {
            Map<String, String> params = new HashMap<>();
            HashMap json = new HashMap<>();
            params.put("sign", "YOUR_API_SIGN");
            params.put("app_token", MyApplication.getInstance().getAppToken());
            params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
            params.put("sess_id", MyApplication.getInstance().getSeesId());
            for (int i = 0; i < examValueList.size(); i++) {
                try {
                    PhysicalExaminationDate examTemp = examValueList.get(i);
                    HashMap jo = new HashMap();
                    jo.put("uid", examTemp.getUid());
                    jo.put("lid", examTemp.getLid());
                    jo.put("cid", examTemp.getCid());
                    jo.put("ccid", examTemp.getCcid());
                    jo.put("cvalue", examTemp.getCvalue());
                    jo.put("isValid", examTemp.getIsValid());

                    json.put(String.valueOf(i), jo);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // The batch is sent in the values form field.
            params.put("values", gson.toJson(json));

            String url = "https://203.0.113.10:8693/v9/cogradient/setExamValuesUpdate";
            VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    ResponseResult responseResult = new ResponseResult(response);
                    if (responseResult.isReqSuccess()) {
                        JSONObject data = responseResult.getData();
                        try {
                            int status = responseResult.getStatus();
                            if (status == 1) {
                                for (int i = 0; i < examValueList.size(); i++) {
                                    PhysicalExaminationDate examTemp = examValueList.get(i);
                                    ContentValues values = new ContentValues();
                                    values.put("status", "0");
                                    // Reset uses the same four-column key as isExistExamValue.
                                    DataSupport.updateAll(PhysicalExaminationDate.class, values, "uid = ? and lid = ? and cid = ? and ccid = ?", String.valueOf(examTemp.getUid()),examTemp.getLid(),examTemp.getCid(),examTemp.getCcid());
                                }
                                // Same stop rule as the other uploads, with examValueNumSync 5 as
                                // the batch size.
                                int curSyncsize = (examValuePageSync - 1) * examValueNumSync;
                                if (curSyncsize < examValueCountSync && examValueCountSync > examValueNumSync) {
                                    examValuePageSync++;
                                    setExamValuesUpdate();
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    } else {
                        if(MyApplication.getInstance().getIsLogin()){
                            Toast.makeText(getApplicationContext(), responseResult.getErrorData(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getApplicationContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                }
            });

            VolleyController.getInstance(this).addToQueue(post);




        }
    }

    /**
     * Downloads checklists, 20 per page, and after the last page uploads pending ones in batches
     * of 5.
     */
    public void getCheckListData(){

        String url = "https://203.0.113.10:8693/v9/cogradient/getCheckListData";

        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", appToken);
        params.put("user_id", String.valueOf(userId));
        params.put("sess_id", seesId);
        params.put("page", String.valueOf(checkListPage));
        params.put("nums", String.valueOf(checkListNum));
        params.put("lastModifyDate", checkListLastModifyDate);
        checkListCurSize = checkListPage*checkListNum;

        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    try {
                        int status = responseResult.getStatus();
                        if (status == 1) {
                            final int count = data.getInt("count");
                            if (count > 0) {
                                JSONArray list = data.getJSONArray("list");
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject oj = list.getJSONObject(i);
                                    final sws_checklists checkTemp = setCheckList(oj);

                                    //防止多次添加，在后台线程处理
                                    io.reactivex.Observable.create(new ObservableOnSubscribe<Object>() {
                                        public void subscribe(@NonNull ObservableEmitter<Object> e) throws Exception {
                                            // Checklists are keyed by the cild column; this
                                            // pending check uses this service's userId rather than
                                            // the uid of the record.
                                            List<sws_checklists> valueTemp = DataSupport.where("uid = ? and status = ? and cild = ? ",String.valueOf(userId),"1",checkTemp.getCild()).find(sws_checklists.class);
                                            if (valueTemp.size() <= 0){
                                                if (isExistCheckList(checkTemp)){
                                                    updateCheckList(checkTemp);
                                                }else {
                                                    checkTemp.save();
                                                }
                                            }
                                            e.onComplete();
                                        }
                                    }).subscribeOn(Schedulers.io())	//回到主线程处理
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Consumer<Object>() {
                                                @Override
                                                public void accept(@NonNull Object o) throws Exception {


                                                }
                                            });
                                }
                            }
                            // A count of 20 stops after page 1, since 1 * 20 already covers it; a
                            // count of 21 needs page 2.
                            if (count > checkListCurSize) {
                                checkListPage++;
                                getCheckListData();
                            } else {
                                // Pending checklists for this user, bounding the batch loop in
                                // setCheckListUpdate.
                                checkListCountSync = DataSupport.where("uid = ? and status = ?", String.valueOf(userId), "1").count(sws_checklists.class);
                                if (checkListCountSync > 0) {
                                    setCheckListUpdate();
                                }
                            }
                        }
                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    if(MyApplication.getInstance().getIsLogin()){
                        String pMsg = responseResult.getErrorData();
                        Toast.makeText(getApplicationContext(), pMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });


        VolleyController.getInstance(this).addToQueue(post);
    }

    /**
     * The server key clid is stored through setCild into the cild column that every checklist
     * query uses, and description fills desc.
     */
    public sws_checklists setCheckList(JSONObject oj){
        sws_checklists checkTemp = new sws_checklists();
        checkTemp.setCild(oj.optString("clid"));
        checkTemp.setUid(oj.optInt("uid"));
        checkTemp.setCtime(oj.optString("ctime"));
        checkTemp.setDesc(oj.optString("description"));
        checkTemp.setIsValid(oj.optInt("isValid"));
        checkTemp.setLastModifyDate(oj.optString("lastModifyDate"));
        checkTemp.setStatus(0);

        return checkTemp;
    }


    /**
     * Existence is tested by uid and cild, with uid converted by String.valueOf for the query.
     */
    public boolean isExistCheckList(sws_checklists spy){
        int count = DataSupport.where("uid = ? and cild = ?", String.valueOf(spy.getUid()),spy.getCild()).count(sws_checklists.class);
        return count>0;
    }


    /**
     * Replaces isValid, lastModifyDate, desc and ctime and marks the rows synced; uid and cild are
     * left as they are.
     */
    public  void updateCheckList(sws_checklists spy){
        ContentValues values = new ContentValues();
        values.put("isValid", spy.getIsValid());
        values.put("lastModifyDate", spy.getLastModifyDate());
        values.put("desc", spy.getDesc());
        values.put("ctime", spy.getCtime());
        values.put("status", "0");

        DataSupport.updateAll(sws_checklists.class, values, "uid = ? and cild = ?", String.valueOf(spy.getUid()),spy.getCild());
    }


    public void setCheckListUpdate(){

        // Up to 5 pending checklists, latest ctime first.
        checkList = DataSupport.where("uid = ? and status = ?", String.valueOf(userId), "1").order("ctime desc").limit(checkListNumSync).find(sws_checklists.class);
        if (checkList.size() > 0) {
            Map<String, String> params = new HashMap<>();
            HashMap json = new HashMap<>();
            params.put("sign", "YOUR_API_SIGN");
            params.put("app_token", MyApplication.getInstance().getAppToken());
            params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
            params.put("sess_id", MyApplication.getInstance().getSeesId());
            for (int i = 0; i < checkList.size(); i++) {
                try {
                    sws_checklists checkTemp = checkList.get(i);
                    HashMap jo = new HashMap();
                    jo.put("uid", checkTemp.getUid());
                    // The cild value is sent back under the clid key, the same name setCheckList
                    // reads from server records.
                    jo.put("clid", checkTemp.getCild());
                    jo.put("ctime", checkTemp.getCtime());
                    jo.put("description", checkTemp.getDesc());
                    jo.put("isValid", checkTemp.getIsValid());

                    json.put(String.valueOf(i), jo);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // The batch is sent in the checklist form field.
            params.put("checklist", gson.toJson(json));

            String url = "https://203.0.113.10:8693/v9/cogradient/setCheckListUpdate";
            VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    ResponseResult responseResult = new ResponseResult(response);
                    if (responseResult.isReqSuccess()) {
                        JSONObject data = responseResult.getData();
                        try {
                            int status = responseResult.getStatus();
                            if (status == 1) {
                                for (int i = 0; i < checkList.size(); i++) {
                                    sws_checklists checkTemp = checkList.get(i);
                                    ContentValues values = new ContentValues();
                                    values.put("status", "0");
                                    // Reset is matched by uid and cild, the same key as
                                    // isExistCheckList.
                                    DataSupport.updateAll(sws_checklists.class, values, "uid = ? and cild = ?", String.valueOf(checkTemp.getUid()), checkTemp.getCild());
                                }
                                // Same stop rule with checkListNumSync 5: the loop continues only
                                // while more than 5 rows were pending and fewer than
                                // checkListCountSync have been counted as sent.
                                int curSyncsize = (checkListPageSync - 1) * checkListNumSync;
                                if (curSyncsize < checkListCountSync && checkListCountSync > checkListNumSync) {
                                    checkListPageSync++;
                                    setCheckListUpdate();
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    } else {
                        if(MyApplication.getInstance().getIsLogin()){
                            Toast.makeText(getApplicationContext(), responseResult.getErrorData(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getApplicationContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                }
            });

            VolleyController.getInstance(this).addToQueue(post);




        }
    }


    /**
     * Downloads checklist images, 20 per page, and uploads pending images in batches of 5; unlike
     * the other chains, its local queries do not filter by user.
     */
    public void getCheckListImgData(){

        String url = "https://203.0.113.10:8693/v9/cogradient/getCheckListImgData";

        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", appToken);
        params.put("user_id", String.valueOf(userId));
        params.put("sess_id", seesId);
        params.put("page", String.valueOf(checkListImgPage));
        params.put("nums", String.valueOf(checkListImgNum));
        params.put("lastModifyDate", checkListLastImgModifyDate);
        checkListImgCurSize = checkListImgPage*checkListImgNum;

        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    try {
                        int status = responseResult.getStatus();
                        if (status == 1) {
                            final int count = data.getInt("count");
                            if (count > 0) {
                                JSONArray list = data.getJSONArray("list");
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject oj = list.getJSONObject(i);
                                    final sws_checklist_imgs checkImgTemp = setCheckListImg(oj);

                                    //防止多次添加，在后台线程处理
                                    io.reactivex.Observable.create(new ObservableOnSubscribe<Object>() {
                                        public void subscribe(@NonNull ObservableEmitter<Object> e) throws Exception {
                                            // An image pending upload is recognised by its img
                                            // value alone, across all users and checklists.
                                            List<sws_checklist_imgs> valueTemp = DataSupport.where("status = ? and img = ? ","1",checkImgTemp.getImg()).find(sws_checklist_imgs.class);
                                            if (valueTemp.size() <= 0){
                                                if (isExistCheckListImg(checkImgTemp)){
                                                    updateCheckListImg(checkImgTemp);
                                                }else {
                                                    checkImgTemp.save();
                                                }
                                            }
                                            e.onComplete();
                                        }
                                    }).subscribeOn(Schedulers.io())	//回到主线程处理
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Consumer<Object>() {
                                                @Override
                                                public void accept(@NonNull Object o) throws Exception {


                                                }
                                            });
                                }
                            }
                            // A count of 20 or less ends after page 1 and goes straight to the
                            // pending-image count.
                            if (count > checkListImgCurSize) {
                                checkListImgPage++;
                                getCheckListImgData();
                            } else {
                                // Counts pending images in the whole table, not only this user's.
                                checkListImgCountSync = DataSupport.where("status = ?", "1").count(sws_checklist_imgs.class);
                                if (checkListImgCountSync > 0) {
                                    setCheckListImgUpdate();
                                }
                            }
                        }
                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    if(MyApplication.getInstance().getIsLogin()){
                        String pMsg = responseResult.getErrorData();
                        Toast.makeText(getApplicationContext(), pMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });


        VolleyController.getInstance(this).addToQueue(post);
    }

    /**
     * Maps one image record: clid goes to cild as for checklists, preview and isValid are ints,
     * and status is 0.
     */
    public sws_checklist_imgs setCheckListImg(JSONObject oj){
        sws_checklist_imgs checkImgTemp = new sws_checklist_imgs();
        checkImgTemp.setCild(oj.optString("clid"));
        // Every backslash in the img string is removed, e.g. a value read as a\/b.jpg becomes
        // a/b.jpg, and this stripped form is what later queries compare against the img column.
        String img = oj.optString("img").replace("\\", "");
        checkImgTemp.setImg(img);
        checkImgTemp.setIsValid(oj.optInt("isValid"));
        checkImgTemp.setPreview(oj.optInt("preview"));
        checkImgTemp.setLastModifyDate(oj.optString("lastModifyDate"));
        checkImgTemp.setStatus(0);

        return checkImgTemp;
    }


    /**
     * Existence is tested by cild and img together, whereas the pending check and the upload reset
     * use img only.
     */
    public boolean isExistCheckListImg(sws_checklist_imgs spy){
        int count = DataSupport.where("cild = ? and img = ?", String.valueOf(spy.getCild()),spy.getImg()).count(sws_checklist_imgs.class);
        return count>0;
    }


    /**
     * Replaces isValid, lastModifyDate and preview on rows matching img and cild, and marks them
     * synced.
     */
    public  void updateCheckListImg(sws_checklist_imgs spy){
        ContentValues values = new ContentValues();;
        values.put("isValid", spy.getIsValid());
        values.put("lastModifyDate", spy.getLastModifyDate());
        values.put("preview", spy.getPreview());
        values.put("status", "0");

        DataSupport.updateAll(sws_checklist_imgs.class, values, "img = ? and cild = ?",spy.getImg(),spy.getCild());
    }


    public void setCheckListImgUpdate(){

        // Up to 5 pending images from any user, ordered by cild descending.
        checkListImg = DataSupport.where("status = ?", "1").order("cild desc").limit(checkListImgNumSync).find(sws_checklist_imgs.class);
        if (checkListImg.size() > 0) {
            Map<String, String> params = new HashMap<>();
            HashMap json = new HashMap<>();
            params.put("sign", "YOUR_API_SIGN");
            params.put("app_token", MyApplication.getInstance().getAppToken());
            params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
            params.put("sess_id", MyApplication.getInstance().getSeesId());
            for (int i = 0; i < checkListImg.size(); i++) {
                try {
                    sws_checklist_imgs checkImgTemp = checkListImg.get(i);
                    HashMap jo = new HashMap();
                    jo.put("img", checkImgTemp.getImg());
                    jo.put("clid", checkImgTemp.getCild());
                    jo.put("preview", checkImgTemp.getPreview());
                    jo.put("isValid", checkImgTemp.getIsValid());
                    // Debug log of each image's isValid value as it is added to the batch.
                    Log.d("ccccccccaaaaaaaa",checkImgTemp.getIsValid()+"");
                    json.put(String.valueOf(i), jo);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // The batch is sent in the checklistimg form field.
            params.put("checklistimg", gson.toJson(json));

            String url = "https://203.0.113.10:8693/v9/cogradient/setCheckListImgUpdate";
            VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    ResponseResult responseResult = new ResponseResult(response);
                    if (responseResult.isReqSuccess()) {
                        JSONObject data = responseResult.getData();
                        try {
                            int status = responseResult.getStatus();
                            if (status == 1) {
                                for (int i = 0; i < checkListImg.size(); i++) {
                                    sws_checklist_imgs checkImgTemp = checkListImg.get(i);
                                    ContentValues values = new ContentValues();;
                                    values.put("status", "0");
                                    // Reset matches img alone, so every local row with that img is
                                    // marked synced, whichever checklist it belongs to.
                                    DataSupport.updateAll(sws_checklist_imgs.class, values, "img = ?", checkImgTemp.getImg());
                                }
                                // Same stop rule, bounded by the table-wide pending count
                                // checkListImgCountSync.
                                int curSyncsize = (checkListImgPageSync - 1) * checkListImgNumSync;
                                if (curSyncsize < checkListImgCountSync && checkListImgCountSync > checkListImgNumSync) {
                                    checkListImgPageSync++;
                                    setCheckListImgUpdate();
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    } else {
                        if(MyApplication.getInstance().getIsLogin()){
                            Toast.makeText(getApplicationContext(), responseResult.getErrorData(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getApplicationContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                }
            });
            VolleyController.getInstance(this).addToQueue(post);
        }
    }


    /**
     * Only calls the IntentService implementation; nothing here cancels requests already queued
     * with VolleyController.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
