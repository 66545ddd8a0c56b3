/*
 * Screen that verifies a student's identity against a school named by the launching intent.
 * onCreate inflates the layout, binds the views and reads the school name. The verify button
 * queues a RequestVerifyUid on the app's shared Volley queue, and its callback posts a message to
 * the handler, which reveals the result views and shows the complete button only on success. On
 * success the student number is also saved through ConfigManager. The activity finishes with
 * result 2 when cancelled and 1 when the complete button is pressed.
 */
package com.zaldenix.voa.activity.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.zaldenix.resource.R;
import com.zaldenix.voa.activity.listener.RequestCallBack;
import com.zaldenix.voa.frame.components.ConfigManager;
import com.zaldenix.voa.frame.crash.CrashApplication;
import com.zaldenix.voa.manager.AccountManager;
import com.zaldenix.voa.protocol.RequestVerifyUid;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class VerifySchool extends Activity {

    private Button cancleButton;
    private Button verifyButton;
    private Button sureButton;

    private EditText sIdEditText;
    private EditText idEditText;

    private TextView verifyResult;
    private TextView verifyResultMessage;

    private String schoolName;

    /**
     * Set to the activity in onCreate so the request callback can reach ConfigManager.
     */
    private Context mContext;

    /**
     * Shared by every view wired in setClickListener. Only the three button ids match a branch, so
     * clicks on the student-number field and the result labels do nothing.
     */
    private View.OnClickListener ocl = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.cancle_cross_button) {
                setResult(2);
                finish();
            } else if (id == R.id.verify_button) {
                final String studentId = sIdEditText.getText().toString().trim();
                String idNumber = idEditText.getText().toString().trim();
                // Both encodings use UTF-8, so "a b" becomes "a+b" and then "a%2Bb". If encoding
                // throws, the exception is only printed and no request is queued.
                try {
                    // The school name is URL-encoded twice before being sent
                    RequestVerifyUid request = new RequestVerifyUid(URLEncoder.encode(URLEncoder.encode(schoolName, "utf-8"), "utf-8"), studentId, idNumber, AccountManager.getInstance().userId, new RequestCallBack() {
                        @Override
                        public void requestResult(Request r) {
                            RequestVerifyUid rs = (RequestVerifyUid) r;
                            if (rs.isRequestSuccessful()) {
                                // The UI update is posted as message 0. The stored values are
                                // written straight after: the name is cleared and the typed
                                // student number is kept as bankuser_id.
                                handler.obtainMessage(0).sendToTarget();
                                ConfigManager.Instance(mContext).putString("bankuser_name", "");
                                ConfigManager.Instance(mContext).putString("bankuser_id", studentId);
                            } else {
                                // Message 1 carries the server's message text as obj, and the
                                // handler shows it as it stands.
                                handler.obtainMessage(0x01, rs.message).sendToTarget();
                            }
                        }
                    });
                    CrashApplication.getInstance().getQueue().add(request);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (id == R.id.verify_complete_button) {
                VerifySchool.this.setResult(1);
                VerifySchool.this.finish();
            }
        }
    };

    /**
     * Built without a Looper, so it posts to the thread that creates the activity. what 0 means
     * success, what 1 means failure, and other codes are ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    findViewById(R.id.msg_txt).setVisibility(View.VISIBLE);
                    verifyResult.setVisibility(View.VISIBLE);
                    verifyResultMessage.setVisibility(View.VISIBLE);

                    verifyResult.setText("正确");
                    verifyResultMessage.setText("同学你好！");
                    sureButton.setVisibility(View.VISIBLE);
                    break;
                }

                case 0x01: {
                    findViewById(R.id.msg_txt).setVisibility(View.VISIBLE);
                    verifyResult.setVisibility(View.VISIBLE);
                    verifyResultMessage.setVisibility(View.VISIBLE);

                    verifyResult.setText("错误");
                    verifyResultMessage.setText((String) msg.obj);
                    // Hidden again so that after a failed retry the complete button from an
                    // earlier success no longer shows.
                    sureButton.setVisibility(View.GONE);
                    break;
                }
            }
        }

        ;
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uid_verify);
        mContext = this;
        findView();
        Bundle info = getIntent().getExtras();
        // The launching intent must carry extras. The school name is read once here and reused by
        // every verify click.
        schoolName = info.getString("schoolname");
        setClickListener();

        sIdEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false lets the default editor-action handling run.
                return false;
            }
        });
    }

    private final void findView() {
        cancleButton = (Button) findViewById(R.id.cancle_cross_button);
        verifyButton = (Button) findViewById(R.id.verify_button);
        sureButton = (Button) findViewById(R.id.verify_complete_button);

        sIdEditText = (EditText) findViewById(R.id.edt_operator_name);
        idEditText = (EditText) findViewById(R.id.edt_id);

        verifyResult = (TextView) findViewById(R.id.verify_result);
        verifyResultMessage = (TextView) findViewById(R.id.verify_resultmessage);
    }

    private final void setClickListener() {
        cancleButton.setOnClickListener(ocl);
        verifyButton.setOnClickListener(ocl);
        sureButton.setOnClickListener(ocl);

        sIdEditText.setOnClickListener(ocl);

        verifyResult.setOnClickListener(ocl);
        verifyResultMessage.setOnClickListener(ocl);

    }

    public void onResume() {
        super.onResume();
        // The analytics agent is told of each resume and each pause, so this call and the one in
        // onPause must stay paired.
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
