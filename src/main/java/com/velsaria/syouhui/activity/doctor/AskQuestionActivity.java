/*
 * Lets the user write a question to one doctor, shows that doctor's profile, and after sending
 * opens the chat screen with the question already in the conversation. initialization reads
 * doctorId from the launching intent and requests the profile right away. The app bar's send
 * button calls httpPutAskQuestion. When the server accepts the question, the text in etSend is
 * imported as a sent message into the local conversation keyed by HuanXinRegister.registerRule of
 * the doctor id. ChartActivity is then started with that same key as "target", and this screen
 * finishes.
 */
package com.velsaria.syouhui.activity.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
    private static final String TAG = "AskQuestionActivity";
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
     * Taken from the "doctorId" intent extra, defaulting to 0. It is sent as doctor_id in both
     * requests and used to build the chat key.
     */
    int doctorId;
    /**
     * Collects the doctor's good_field entries from the profile response. They are joined with two
     * spaces for display.
     */
    private List<String> mlist;
    /**
     * Set only after a successful ask, to the conversation for the doctor's chat key.
     */
    protected EMConversation conversation;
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
        mlist = new ArrayList<>();
        // getIntExtra returns 0 when the extra is absent, and 0 is then sent as the doctor id.
        doctorId = getIntent().getIntExtra("doctorId", 0);
        // The profile request starts before bindEvent runs. The views fill in whenever the
        // response arrives.
        httpGetDoctorInfo();
    }

    private void initAppBar() {
        // The app bar's button is shown and labelled as the send action.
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
                // Each tap posts whatever text is currently in etSend.
                httpPutAskQuestion();
            }
        });
    }

    /**
     * Posts the question text as "title", together with the doctor id and the session fields. On
     * success the same text is placed into the local chat history and the chat screen is opened.
     */
    private void httpPutAskQuestion() {
        final String url = "https://203.0.113.10:8693/v3/user/askQuestion";

        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("doctor_id", "" + doctorId);
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("title", "" + etSend.getText().toString());

        LogUtils.d(TAG, "doctor_id=" + doctorId);

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        Log.d("cccdddzzzz", "" + response);

                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            JSONObject data = responseResult.getData();
                            try {
                                data.getInt("conversation_id");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The same registerRule key is used for the conversation, the message
                            // receipt and the "target" extra, so the chat screen opens the
                            // conversation that holds this message.
                            conversation = EMChatManager.getInstance().getConversation
                                    (HuanXinRegister.registerRule("" + doctorId));
                            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                            TextMessageBody txtBody = new TextMessageBody("" + etSend.getText().toString());
                            message.addBody(txtBody);
                            message.setReceipt(HuanXinRegister.registerRule("" + doctorId));
                            // Marking the message SUCCESS and importing it adds the question to
                            // local chat history as already sent. The chat screen can then show it
                            // as the first message.
                            message.status = EMMessage.Status.SUCCESS;
                            EMChatManager.getInstance().importMessage(message, true);
                            // The chat screen receives the chat key, the numeric doctor id and
                            // status 1. ChartActivity forwards all of these to its chat fragment.
                            Intent intent = new Intent(AskQuestionActivity.this, com.velsaria.syouhui.activity.doctor.ChartActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("target", HuanXinRegister.registerRule("" + doctorId));
                            bundle.putInt("doctor_id", doctorId);
                            bundle.putInt("status", 1);
                            // Records an analytics event for the successful question.
                            MobclickAgent.onEvent(AskQuestionActivity.this, "24");
                            intent.putExtras(bundle);
                            startActivity(intent);
                            // This screen is closed, so going back from the chat does not return
                            // to the question form.
                            finish();

                        } else {
                            // The load-failed toast is shown only when the user is logged in.
                            // Otherwise a rejected request stays silent.
                            if (MyApplication.getInstance().getIsLogin()) {

                                showShortToast(getString(R.string.load_failed));
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // A network failure only shows a toast. The typed text stays in place, so
                        // the user can tap send again.
                        showShortToast(getString(R.string.network_error));

                    }
                });
        VolleyController.getInstance(this).addToQueue(request);
    }

    @Override
    protected void doMoreInOnCreate() {

    }


    /**
     * Requests the doctor's profile and fills the header views from it. The names, hospital,
     * title, department and specialty list all come from the response's data object.
     */
    private void httpGetDoctorInfo() {
        final String url = "https://203.0.113.10:8693/v3/user/doctorInfo";

        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("doctor_id", "" + doctorId);
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));

        LogUtils.d(TAG, "doctor_id=" + doctorId);

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        Log.d("cccdddzzzz", "" + response);

                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            String doctor_name;
                            String avatar_thumb;
                            String hospital;
                            String job_title;
                            String section_office;
                            JSONArray array;
                            JSONObject data = responseResult.getData();
                            // Fields are read and shown in order. A missing key throws at that
                            // point, which leaves the later views at their layout defaults.
                            try {
                                doctor_name = data.getString("doctor_name");
                                // The screen title is set only once the profile arrives
                                // successfully.
                                navigationTitle.setText("医生咨询");
                                tvName.setText(doctor_name);
                                avatar_thumb = data.getString("avatar_thumb");
                                // The avatar loads at 300×300 and shows the default avatar
                                // drawable as a placeholder.
                                VolleyImageLoader.getInstance(AskQuestionActivity.this).showImage(itemAvatar, avatar_thumb, R.drawable.default_avatar, 300, 300);
                                hospital = data.getString("hospital");
                                tvHospitalName.setText(hospital);
                                job_title = data.getString("job_title");
                                professionalTitle.setText(job_title);
                                section_office = data.getString("section_office");
                                subject.setText(section_office);
                                data.getString("introduction");
                                data.getString("fans");
                                data.getString("patients");
                                array = data.getJSONArray("good_field");
                                // Specialty strings are appended to mlist and joined with two
                                // spaces. For example, ["a","b"] is displayed as "a  b".
                                for (int i = 0; i < array.length(); i++) {
                                    mlist.add(array.getString(i));
                                }
                                String text = StringUtils.join(mlist.toArray(new String[mlist.size()]), "  ");
                                sick.setText(text);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (MyApplication.getInstance().getIsLogin()) {

                                showShortToast(getString(R.string.load_failed));
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        showShortToast(getString(R.string.network_error));

                    }
                });
        VolleyController.getInstance(this).addToQueue(request);

    }

    private EMMessage createSentTextMsg(String to, String message) {

        EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody body = new TextMessageBody(message);
        msg.addBody(body);
        String toUser = to;

        msg.setTo(toUser);
        msg.setFrom(HuanXinRegister.registerUserRule("" + MyApplication.getInstance().getUserId()));
        msg.setMsgTime(System.currentTimeMillis());
        return msg;
    }

}
