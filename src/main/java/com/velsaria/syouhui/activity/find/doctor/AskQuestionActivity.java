/*
 * Lets a user type a question to either a doctor (type 1) or a hospital section (type 2), both
 * identified by the integer doctorId taken from the launching intent. initialization reads the id
 * and the type, then fetches the profile that fills the header. The app bar's send button checks
 * the text length and then posts the question. When the server accepts it, the same text is saved
 * through the chat manager as a sent message to the matching chat id, and the chat screen opens in
 * place of this one. The type chosen at launch decides the URLs, the request keys and the chat id.
 */
package com.velsaria.syouhui.activity.find.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.HuanXinRegister;
import com.qiniu.android.utils.StringUtils;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyImageLoader;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AskQuestionActivity extends BaseActivity {
    private final static String TAG = "AskQuestionActivity";
    ImageView navigationBack;

    TextView navigationTitle;

    Button navigationBtn;

    ImageView itemAvatar;

    TextView tvName;

    TextView tvHospitalName;

    TextView subject;

    TextView professionalTitle;

    TextView sick;

    EditText etSend;
    /**
     * Holds a doctor id when type is 1 and a section id when type is 2; it is -1 when the intent
     * has no doctorId extra.
     */
    int doctorId;

    /**
     * Collects the good_field entries of a doctor response so they can be joined into one line for
     * display.
     */
    private List<String> mlist;
    protected EMConversation conversation;
    /**
     * 1 selects the doctor endpoints and keys, 2 the section ones; any other value, including the
     * default -1 when the extra is missing, matches neither branch in the request methods.
     */
    private int type = -1;
    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_ask_question);
        setSystemTintColor(R.color.theme_color);
    }
    @Override
    protected void findViews() {
        navigationBack = (ImageView) findViewById(R.id.navigation_back);
        navigationTitle = (TextView) findViewById(R.id.navigation_title);
        navigationBtn = (Button) findViewById(R.id.navigation_btn);
        itemAvatar = (ImageView) findViewById(R.id.item_avatar);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvHospitalName = (TextView) findViewById(R.id.tv_hospital_name);
        subject = (TextView) findViewById(R.id.subject);
        professionalTitle = (TextView) findViewById(R.id.professional_title);
        sick = (TextView) findViewById(R.id.sick);
        etSend = (EditText) findViewById(R.id.et_send);

    }

    @Override
    protected void initialization() {
        initAppBar();
        mlist = new ArrayList<String>();
        Intent intent = getIntent();
        doctorId = intent.getIntExtra("doctorId",-1);
        // Both extras must be read before httpGetDoctorInfo runs, because that method reads these
        // fields to pick its URL and parameters.
        type = intent.getIntExtra("type",-1);
        httpGetDoctorInfo();
    }

    private void initAppBar() {
        navigationBtn.setVisibility(View.VISIBLE);
        navigationBtn.setText("发送");

    }
    @Override
    protected void bindEvent() {
        navigationBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        navigationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Length is counted after trimming, so "   hi there   " counts as 8 characters and
                // is rejected, while 10 or more characters between the first and last non-space
                // pass.
                if(etSend.getText().toString().trim().length() < 10){
                    showShortToast("问题不能少于10个字");
                }else{
                    httpPutAskQuestion(type);
                }
            }
        });
    }

    /**
     * Posts the question text with the session values to the doctor or section endpoint chosen by
     * type. On success it records the text as a sent chat message and hands over to ChartActivity.
     */
    private void httpPutAskQuestion(final int type) {
        String url = null;
        if (type == 1){
            url = "https://203.0.113.10:8693/v9/user/askQuestion";

        }else if(type == 2){
            url = "https://203.0.113.10:8693/v9/user/askSectionQuestion";
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        if (type == 1) {
            // The same doctorId field is sent under doctor_id or under section_id, depending on
            // type.
            params.put("doctor_id", "" + doctorId);
        }else if(type == 2){
            params.put("section_id", ""+doctorId);
        }
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        // The untrimmed text is sent, so leading and trailing spaces that the length check ignored
        // still reach the server.
        params.put("title", ""+etSend.getText().toString());

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        ResponseResult responseResult = new ResponseResult(response);
                        // isReqSuccess chooses between the hand-off to chat and the failure toast;
                        // a network failure goes to the error listener below instead.
                        if (responseResult.isReqSuccess()) {
                            responseResult.getData();

                            // Looks up the conversation for the same chat id that the receipt and
                            // the target extra use: the section rule for type 2, the doctor rule
                            // otherwise.
                            conversation = EMChatManager.getInstance().getConversation(type == 2 ? HuanXinRegister.registerSectionRule(""+doctorId) : HuanXinRegister.registerRule(""+doctorId));


                            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                            // The text is read from the field again when the response arrives, so
                            // the message holds whatever the field contains at that moment.
                            TextMessageBody txtBody = new TextMessageBody(""+etSend.getText().toString());
                            // 设置消息body
                            message.addBody(txtBody);
                            // 设置要发给谁,用户username或者群聊groupid
                            if (type == 1) {
                                // The receipt is the chat id built from the id string:
                                // registerRule for a doctor, registerSectionRule for a section.
                                message.setReceipt(HuanXinRegister.registerRule(""+doctorId));
                            } else if (type == 2) {
                                message.setReceipt(HuanXinRegister.registerSectionRule(""+doctorId));
                            }
                            // 标记为已发送并保存消息
                            message.status = EMMessage.Status.SUCCESS;
                            EMChatManager.getInstance().saveMessage(message,true);

                            // The extras give ChartActivity the chat id under target, the doctor
                            // or section id, status 1 and the type; ChartActivity passes the whole
                            // bundle on to its chat fragment as arguments.
                            Intent intent = new Intent(AskQuestionActivity.this,ChartActivity.class);
                            Bundle bundle = new Bundle();
                            if(type == 1){
                                bundle.putString("target", HuanXinRegister.registerRule(""+doctorId));
                            }else if(type == 2){
                                bundle.putString("target", HuanXinRegister.registerSectionRule(""+doctorId));
                            }
                            if(type == 1){
                                bundle.putInt("doctor_id", doctorId);
                            }else if (type == 2){
                                bundle.putInt("section_id", doctorId);
                            }
                            bundle.putInt("status", 1);
                            bundle.putInt("type", type);
                            // Reports an analytics event, identified by the string "24", before
                            // this screen is left.
                            MobclickAgent.onEvent(AskQuestionActivity.this, "24");
                            intent.putExtras(bundle);
                            startActivity(intent);
                            // Finishing removes the question form from the back stack, so going
                            // back from the chat does not return here.
                            finish();


                        } else {
                            // 操作失败
                            if (MyApplication.getInstance().getIsLogin()) {
                                showShortToast(getString(R.string.load_failed));
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showShortToast(getString(R.string.network_error));
            }
        });
        // The request runs asynchronously on the shared queue, so the listeners run after this
        // method has returned.
        VolleyController.getInstance(this).addToQueue(request);
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    /**
     * Fetches the doctor or section profile for the header. The response keys differ by type, so
     * each branch reads its own fields and decides which header views are shown.
     */
    private void httpGetDoctorInfo(){
        String url = null;
        if (type == 1) {
            url = "https://203.0.113.10:8693/v9/user/doctorInfo";
        }else if (type == 2){
            url = "https://203.0.113.10:8693/v9/user/sectionInfo";
        }
        HashMap<String ,String> params = new HashMap<>();
        params.put("sign","YOUR_API_SIGN");
        if (type == 1) {
            params.put("doctor_id",""+doctorId);
        }else if(type == 2){
            params.put("section_id",""+doctorId);
        }
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG,response);
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()){
                            JSONObject json = responseResult.getData();
                            try {
                                if (type == 1){
                                    tvName.setVisibility(View.VISIBLE);
                                    itemAvatar.setVisibility(View.VISIBLE);
                                    tvHospitalName.setVisibility(View.VISIBLE);
                                    professionalTitle.setVisibility(View.VISIBLE);
                                    subject.setVisibility(View.VISIBLE);
                                    sick.setVisibility(View.VISIBLE);
                                    // getString throws JSONException for a missing key, which
                                    // stops the rest of this branch; views filled before that
                                    // point keep their new values.
                                    String name = json.getString("doctor_name");
                                    navigationTitle.setText("医生咨询");
                                    tvName.setText(name);

                                    String avatarUrl = json.getString("avatar_thumb");
                                    VolleyImageLoader.getInstance(AskQuestionActivity.this).showImage(itemAvatar,avatarUrl,R.drawable.default_avatar,300,300);

                                    String hospitalName = json.getString("hospital");
                                    tvHospitalName.setText(hospitalName);

                                    String bitleTitle = json.getString("job_title");
                                    professionalTitle.setText(bitleTitle);

                                    String department = json.getString("section_office");
                                    subject.setText(department);

                                    JSONArray mArray = json.getJSONArray("good_field");
                                    for (int i= 0; i < mArray.length();i++) {
                                        mlist.add(mArray.getString(i));
                                    }

                                    // Joins the tags with two spaces, so ["cough", "asthma"]
                                    // becomes "cough  asthma".
                                    String ware = StringUtils.join(mlist.toArray(new String[mlist.size()]),"  ");
                                    sick.setText(ware);

                                }else if(type == 2){
                                    // For a section, the hospital line is INVISIBLE and keeps its
                                    // space in the layout, while the title and subject views are
                                    // GONE and take none. The section's hospital text goes into
                                    // the sick view instead, and the navigation title is left
                                    // unset.
                                    tvHospitalName.setVisibility(View.INVISIBLE);
                                    professionalTitle.setVisibility(View.GONE);
                                    subject.setVisibility(View.GONE);
                                    tvName.setVisibility(View.VISIBLE);
                                    itemAvatar.setVisibility(View.VISIBLE);
                                    sick.setVisibility(View.VISIBLE);

                                    String name = json.getString("name");
                                    tvName.setText(name);

                                    String ware = json.getString("hospital");
                                    sick.setText(ware);

                                    String avatarUrl = json.getString("avatar_thumb");
                                    VolleyImageLoader.getInstance(AskQuestionActivity.this).showImage(itemAvatar,avatarUrl,R.drawable.default_avatar,300,300);


                                }

                            } catch (JSONException e) {
                                // A parse error is only printed; no toast is shown and the header
                                // may stay partly filled.
                                e.printStackTrace();
                            }

                        }else {
                            if (MyApplication.getInstance().getIsLogin()) {
                                showShortToast(getString(R.string.load_failed));
                            }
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


}
