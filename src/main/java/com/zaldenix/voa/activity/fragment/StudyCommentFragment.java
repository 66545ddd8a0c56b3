/*
 * Shows the comment list for the current lesson and lets a signed-in user post a text or a
 * recorded voice comment on it. Comments load page by page through commentHandler, which queues
 * network requests and then appends to one list shared with the adapter and updates the list
 * footer; a reload resets to page one and clears that list. A second handler shows or hides the
 * recording hint and the replay button while a press-and-hold on the voice button records to a
 * fixed file path, which the send button later uploads on a worker thread. Recording and replay
 * pause background lesson playback and resume it afterwards, tracked by a single flag. onAttach
 * creates the media player and the "toreply" receiver that onDetach releases.
 */
package com.zaldenix.voa.activity.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.zaldenix.resource.R;
import com.zaldenix.voa.activity.LoginActivity;
import com.zaldenix.voa.activity.listener.RequestCallBack;
import com.zaldenix.voa.activity.setting.Constant;
import com.zaldenix.voa.activity.sqlite.mode.Comment;
import com.zaldenix.voa.activity.util.NetWorkStateUtil;
import com.zaldenix.voa.activity.util.RecordUtil;
import com.zaldenix.voa.activity.util.UtilPostFile;
import com.zaldenix.voa.activity.widget.cdialog.CustomDialog;
import com.zaldenix.voa.activity.widget.cdialog.CustomToast;
import com.zaldenix.voa.activity.widget.cdialog.WaittingDialog;
import com.zaldenix.voa.adapter.CommentListAdapter;
import com.zaldenix.voa.frame.crash.CrashApplication;
import com.zaldenix.voa.manager.AccountManager;
import com.zaldenix.voa.manager.VoaDataManager;
import com.zaldenix.voa.protocol.CommentRequest;
import com.zaldenix.voa.protocol.ExpressionRequest;
import com.zaldenix.voa.service.Background;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论的fragement
 */
public class StudyCommentFragment extends StudyBaseFragment {
    private static final String TAG = StudyCommentFragment.class
            .getSimpleName();
    private Context mContext;
    private Button voiceExpressButton, voiceExpressListenButton;
    private EditText expressEditText;
    /**
     * Set by the upload thread while a voice comment is being posted; the send button checks it to
     * refuse a second submit.
     */
    private boolean isUploadVoice;
    private RecordUtil rManager;
    /**
     * Replays the recorded voice comment; created in onAttach, given its listeners in initView and
     * released in onDetach.
     */
    private MediaPlayer voiceMediaPlayer;
    private View comment;
    /**
     * Becomes true once any loaded page added comments; message 6 uses it to choose between the
     * all-loaded text and the no-comment text.
     */
    private boolean commentExist;
    private View commentFooter;
    private View commentLoadMoreLayout;
    private TextView commentLoadMoreTextView;
    private TextView pleaseSay;
    private ImageButton setModeButton;
    /**
     * 1 shows the hold-to-record button and 0 the text box; the send button branches on it too.
     */
    private int currMode = 1;
    private String expressWord;
    private int voaid;
    private boolean isConnected;
    private CustomDialog waittingDialog;
    /**
     * The adapter holds this same list object, so it is only cleared and appended in place, never
     * replaced.
     */
    private ArrayList<Comment> comments = new ArrayList<Comment>();
    private CommentListAdapter commentAdapter;
    private Drawable[] amps = new Drawable[8];
    /**
     * Set once the last page or an empty page has been reached; load-more clicks do nothing while
     * it is true, and message 3 clears it.
     */
    private boolean commentAll;
    /**
     * True only while recording or replay has paused background playback that was running, so the
     * matching release or completion restarts it; if playback was already paused it stays false
     * and nothing is restarted.
     */
    private boolean voiceCommenting;
    private ImageView voiceValue;
    /**
     * The next page to request; it starts at 1 and advances only while the server reports a higher
     * last page.
     */
    private int curCommentPage = 1;

    private int isvip;

    @Override
    public void onAttach(Activity activity) {
        this.mContext = activity;
        // The lesson id is read from the shared data manager's current item here and again in
        // refresh.
        this.voaid = VoaDataManager.getInstance().voaTemp.voaid;

        voiceMediaPlayer = new MediaPlayer();
        // Registered on the host context and unregistered in onDetach, so the receiver lives
        // exactly as long as the attachment.
        mContext.registerReceiver(rpl, new IntentFilter("toreply"));
        isConnected = NetWorkStateUtil.isConnectingToInternet();
        amps[1] = getResources().getDrawable(R.drawable.amp1);
        amps[2] = getResources().getDrawable(R.drawable.amp2);
        amps[3] = getResources().getDrawable(R.drawable.amp3);
        amps[4] = getResources().getDrawable(R.drawable.amp4);
        amps[5] = getResources().getDrawable(R.drawable.amp5);
        amps[6] = getResources().getDrawable(R.drawable.amp6);
        amps[7] = getResources().getDrawable(R.drawable.amp7);

        // For these two app ids the fragment starts in text mode; initExpression also hides and
        // disables the mode button for them.
        if (Constant.getAppid().equals("215") || Constant.getAppid().equals("221")) {
            currMode = 0;
        }

        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        comment = inflater.inflate(R.layout.comment, container, false);

        // Shown by message 8 and dismissed by message 9 around a voice upload.
        waittingDialog = new WaittingDialog().wettingDialog(mContext);

        // The inflated root is kept in the comment field because the handlers, listeners and
        // refresh look views up in it later.
        initView(comment);

        return comment;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mContext.unregisterReceiver(rpl);
        voiceMediaPlayer.release();
    }

    /**
     * Runs from onCreateView and again from refresh on the same root view, so it resets paging and
     * recording state and replaces the footer.
     */
    private void initView(View comment) {
        voiceCommenting = false;
        curCommentPage = 1;
        voiceMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        voiceMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Replay pauses background lesson playback in the same way a recording press does.
                if (Background.vv != null && !voiceCommenting) {
                    // 如果之前在播放，之后要恢复播放
                    if (!Background.vv.isPausing())
                        voiceCommenting = true;
                    Background.vv.pause();
                }
                // Runs only after prepareAsync has finished, so the clip is ready when it starts.
                voiceMediaPlayer.start();
            }
        });
        voiceMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restarts background playback only if this replay was the one that paused it.
                if (Background.vv != null && voiceCommenting) {
                    Background.vv.start();
                    voiceCommenting = false;
                }
            }
        });

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // When refresh calls this again, the old footer is still on the list; removing it first
        // stops two footers from appearing.
        if (commentFooter != null) {
            ((ListView) comment.findViewById(R.id.list_comment)).removeFooterView(commentFooter);
        }
        commentFooter = inflater.inflate(R.layout.comment_footer, null);

        setModeButton = (ImageButton) comment.findViewById(R.id.setmode);
        voiceExpressButton = (Button) comment.findViewById(R.id.voice_express);
        voiceExpressListenButton = (Button) comment
                .findViewById(R.id.voice_express_listen);
        voiceExpressButton.setOnTouchListener(voice_otl);
        voiceValue = (ImageView) comment.findViewById(R.id.mic_value);
        pleaseSay = (TextView) comment.findViewById(R.id.plsay);

        setModeButton.setOnClickListener(voice_ocl);
        voiceExpressListenButton.setOnClickListener(voice_ocl);

        ListView listComment = (ListView) comment
                .findViewById(R.id.list_comment);
        listComment.addFooterView(commentFooter);
        // The adapter gets the shared list and the list is then emptied in place, so it starts
        // blank after a refresh.
        commentAdapter = new CommentListAdapter(mContext, comments);
        comments.removeAll(comments);
        listComment.setAdapter(commentAdapter);

        commentLoadMoreLayout = commentFooter.findViewById(R.id.comment_loadmore);
        commentLoadMoreTextView = (TextView) commentFooter.findViewById(R.id.comment_loadmore_text);

        commentLoadMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, the footer shows a check-network message and no request is made; the
                // connection state is read once in onAttach.
                if (!isConnected) {
                    commentLoadMoreTextView.setText(getResources().getString(R.string.study_checknet));
                    return;
                }
                if (!commentAll) {
                    // Message 0 requests the page held in curCommentPage.
                    commentHandler.sendEmptyMessage(0);
                }
            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Message 3 resets the footer and loads the current page each time the tab becomes
        // visible.
        if (isVisibleToUser) {
            commentHandler.sendEmptyMessage(3);
        } else {
            // Dropping queued messages keeps delayed reloads from running off screen; a request
            // already in flight can still post its result later.
            commentHandler.removeCallbacksAndMessages(null);
        }
    }

    private View.OnClickListener voice_ocl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.voice_express_listen) {
                // Stopping first lets a second tap on the listen button restart the clip from the
                // beginning.
                if (voiceMediaPlayer.isPlaying())
                    voiceMediaPlayer.stop();
                // Reset puts the player back into the idle state, where setDataSource is accepted
                // after an earlier playback.
                voiceMediaPlayer.reset();
                try {
                    voiceMediaPlayer.setDataSource(Constant
                            .getVoiceCommentAddr());
                    // Playback starts in the onPrepared listener set in initView.
                    voiceMediaPlayer.prepareAsync();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (id == R.id.setmode) {
                // Toggles between the hold-to-record button and the text box; the mode button then
                // shows the icon of the mode it would switch to.
                if (currMode == 1) {
                    comment.findViewById(R.id.voicebutton).setVisibility(
                            View.GONE);
                    comment.findViewById(R.id.edittext).setVisibility(
                            View.VISIBLE);
                    currMode = 0;
                    setModeButton
                            .setBackgroundResource(R.drawable.chatting_setmode_voice_btn);
                } else {
                    comment.findViewById(R.id.voicebutton).setVisibility(
                            View.VISIBLE);
                    comment.findViewById(R.id.edittext).setVisibility(
                            View.GONE);
                    currMode = 1;
                    setModeButton
                            .setBackgroundResource(R.drawable.chatting_setmode_keyboard_btn);
                }
            }
        }
    };

    private OnTouchListener voice_otl = new OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            // Press-and-hold recording: pressing starts the recorder and releasing or cancelling
            // stops it.
            if (v.getId() == R.id.voice_express) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 显示语音评论提示
                    voice_handler.sendEmptyMessageDelayed(0, 300);
                    File file = new File(Constant.getVoiceCommentAddr());
                    // Each press builds a new recorder on the same file path, handing it the mic
                    // level image.
                    rManager = new RecordUtil(file, voiceValue);
                    rManager.startRecord();
                    if (Background.vv != null && !voiceCommenting) {
                        // 如果之前在播放，之后要恢复播放
                        if (!Background.vv.isPausing())
                            voiceCommenting = true;
                        Background.vv.pause();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // 隐藏语音评论提示
                    voice_handler.removeMessages(0);
                    voice_handler.sendEmptyMessage(1);
                    voice_handler.sendEmptyMessage(2);
                    rManager.stopRecord();
                    // Resume background playback only when this recording paused it.
                    if (Background.vv != null && voiceCommenting) {
                        Background.vv.start();
                        voiceCommenting = false;
                    }
                }
            } else {
                voice_handler.removeMessages(0);
                voice_handler.sendEmptyMessage(1);
                voice_handler.sendEmptyMessage(2);
                rManager.stopRecord();
            }
            // Consuming every event, the down event included, keeps the following up or cancel
            // events coming to this view.
            return true;
        }
    };

    /**
     * Same result as the text branch of the mode toggle, callable from the reply receiver and
     * initExpression.
     */
    private void switchToText() {
        comment.findViewById(R.id.voicebutton).setVisibility(View.GONE);
        comment.findViewById(R.id.edittext).setVisibility(View.VISIBLE);
        setModeButton.setBackgroundResource(R.drawable.chatting_setmode_voice_btn);
        currMode = 0;
    }

    private void switchToVoice() {
        comment.findViewById(R.id.voicebutton).setVisibility(View.VISIBLE);
        comment.findViewById(R.id.edittext).setVisibility(View.GONE);
        setModeButton.setBackgroundResource(R.drawable.chatting_setmode_keyboard_btn);
        currMode = 1;
    }


    /**
     * fragment的handler
     */
    Handler commentHandler = new Handler() {
        // Message codes: 0 loads a page, 1 posts a text comment, 3 restarts loading, 4 reloads
        // from page 1, 5 refreshes the adapter, 6 sets the footer end text, 7 shows a network
        // toast, 8 and 9 show and hide the waiting dialog.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The callback adds each page to the shared list, e.g. with a last page of
                    // "3": page 1 loads and the counter becomes 2, page 2 loads and it becomes 3,
                    // page 3 loads and since 3 < 3 fails, messages 5 and 6 mark everything loaded.
                    CommentRequest request = new CommentRequest(String.valueOf(voaid), curCommentPage, new RequestCallBack() {

                        @Override
                        public void requestResult(Request result) {
                            CommentRequest commentResponse = (CommentRequest) result;

                            // A response with no comments goes straight to message 6, so the
                            // footer shows all-loaded or no-comment text.
                            if (commentResponse.hasComments()) {
                                comments.addAll(commentResponse.Comments);
                                if (comments.size() != 0) {
                                    commentExist = true;
                                    // The server's last page arrives as a string and is parsed
                                    // here.
                                    if (curCommentPage < Integer.valueOf(commentResponse.lastPage)) {
                                        curCommentPage++;
                                        commentHandler.sendEmptyMessage(5);
                                    } else {
                                        commentHandler.sendEmptyMessage(5);
                                        commentHandler.sendEmptyMessage(6);
                                    }
                                } else {
                                    commentHandler.sendEmptyMessage(6);
                                }
                            } else {
                                commentHandler.sendEmptyMessage(6);
                            }
                        }
                    });
                    // Requests go onto the application's shared Volley queue; the callback posts
                    // its UI work back through this handler.
                    CrashApplication.getInstance().getQueue().add(request);
                    break;

                case 1:
                    // The box is cleared before sending; the text itself was already copied into
                    // expressWord by the send button.
                    expressEditText.setText("");
                    int uid = AccountManager.getInstance().userId;
                    String username = AccountManager.getInstance().userName;

                    try {
                        ExpressionRequest request2 = new ExpressionRequest(uid, String.valueOf(voaid), expressWord, username, new RequestCallBack() {
                            @Override
                            public void requestResult(Request result) {
                                ExpressionRequest er = (ExpressionRequest) result;
                                if (er.isRequestSuccessful()) {
                                    CustomToast.showToast(mContext, R.string.study_comment_success, 1000);
                                } else {
                                    CustomToast.showToast(mContext, R.string.study_comment_fail, 1000);
                                }
                                // Whether or not the post succeeded, after one second message 4
                                // reloads the list from page 1.
                                commentHandler.sendEmptyMessageDelayed(4, 1000);
                            }
                        });

                        CrashApplication.getInstance().getQueue().add(request2);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;

                case 3:
                    // Restarts paging: resets the footer text, clears commentAll and requests
                    // curCommentPage.
                    commentLoadMoreTextView.setText(mContext.getResources().getString(R.string.study_load_more));
                    commentAll = false;
                    commentHandler.sendEmptyMessage(0);
                    break;

                case 4:
                    // Full reload: back to page 1 with an empty list, then message 3 reloads it.
                    curCommentPage = 1;
                    comments.clear();
                    commentHandler.sendEmptyMessage(3);
                    break;

                case 5:
                    commentAdapter.notifyDataSetChanged();
                    break;

                case 6:
                    // If any page added comments, the footer reads all-loaded; otherwise it reads
                    // no-comment; both set commentAll so load-more stops.
                    if (commentExist) {
                        commentLoadMoreTextView.setText(mContext.getResources().getString(R.string.study_all_loaded));
                        commentAll = true;
                    } else {
                        if (comments == null) {
                            commentLoadMoreTextView.setText(mContext.getResources().getString(R.string.study_checknet));
                        } else {
                            commentLoadMoreTextView.setText(mContext.getResources().getString(R.string.study_no_comment));
                            commentAll = true;
                        }
                    }
                    break;

                case 7:
                    CustomToast.showToast(mContext, R.string.play_check_network,
                            1000);
                    break;

                case 8:
                    waittingDialog.show();
                    break;

                case 9:
                    waittingDialog.dismiss();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 刷新语音评论展示
     */
    Handler voice_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages 0 and 1 show and hide the recording hint view; 2 and 3 show and hide the
            // replay button.
            switch (msg.what) {
                case 0:
                    comment.findViewById(R.id.voice_view).setVisibility(
                            View.VISIBLE);
                    break;
                case 1:
                    comment.findViewById(R.id.voice_view).setVisibility(
                            View.GONE);
                    break;
                case 2:
                    voiceExpressListenButton.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    voiceExpressListenButton.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    private BroadcastReceiver rpl = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles the "toreply" broadcast by opening the text box for a reply to the named
            // user.
            Log.d("receive to reply", "111111111111");
            // A reply always goes to the text input, whichever mode is on.
            if (currMode == 1 || currMode == 0) {
                switchToText();
                expressEditText.findFocus();
                expressEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Focus is requested before the soft keyboard is shown so it opens on this text
                // box.
                imm.showSoftInput(expressEditText, 0);
                // The box is prefilled with the reply string, the "username" extra and a colon,
                // and the caret goes to the end; the intent must carry extras.
                expressEditText.setText(mContext.getResources().getString(
                        R.string.reply)
                        + intent.getExtras().getString("username") + ":");
                expressEditText.setSelection(expressEditText.length());
            } else if (currMode == 0) {
                switchToVoice();
                InputMethodManager imm = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(((Activity) mContext)
                                .getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    };

    @Override
    public void onResume() {
        // initExpression runs on every resume, so after returning from LoginActivity the send
        // button and hint follow the new login state.
        isvip = AccountManager.getInstance().isVip(mContext) ? 1 : 0;
        initExpression();
        super.onResume();
        // Analytics page timing starts here and ends in onPause.
        MobclickAgent.onPageStart("Study_Comment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Study_Comment");
    }

    private Button expressButton;

    /**
     * Binds the send or login button and the text box to the current login state and app id.
     */
    private void initExpression() {

        expressButton = (Button) comment.findViewById(R.id.button_express);
        expressEditText = (EditText) comment.findViewById(R.id.editText_express);

        if (Constant.getAppid().equals("215") || Constant.getAppid().equals("221")) {
            setModeButton.setVisibility(View.INVISIBLE);
            setModeButton.setEnabled(false);
            switchToText();
        }

        // Logged in: the button sends a comment in the current mode; logged out, it opens the
        // login screen.
        if (AccountManager.getInstance().checkUserLogin()) {
            expressEditText.setHint(getResources().getString(R.string.hint1));
            expressButton.setText(getResources().getString(R.string.send));
            expressEditText.setFocusableInTouchMode(true);
            expressButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Text mode hides the keyboard and posts via message 1; only an exact empty
                    // string is refused, so whitespace-only text is sent.
                    if (currMode == 0) {
                        InputMethodManager imm = (InputMethodManager) mContext
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(
                                expressEditText.getWindowToken(), 0);
                        String expressionInput = expressEditText.getText()
                                .toString();

                        if (expressionInput.toString().equals("")) {
                            CustomToast.showToast(mContext,
                                    R.string.study_input_comment, 1000);
                        } else {
                            expressWord = expressionInput;
                            commentHandler.sendEmptyMessage(1);
                        }
                    } else {
                        // A voice upload already in progress blocks another submit.
                        if (isUploadVoice) {
                            CustomToast.showToast(mContext, "评论发送中，请不要重复提交", 1000);
                            return;
                        }
                        commentHandler.sendEmptyMessage(8);
                        // The upload runs off the main thread because UtilPostFile.post is called
                        // directly and its result is used in line.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Map<String, String> textParams = new HashMap<String, String>();
                                Map<String, File> fileparams = new HashMap<String, File>();
                                File file = new File(
                                        Constant.getVoiceCommentAddr());
                                Log.e(TAG, Constant.getVoiceCommentAddr());
                                // 添加二进制文件。name代表上传的文件名，一般与服务器端保持一致。
                                fileparams.put("file1", file);
                                // Without a recording at the voice comment path, the user is told
                                // the comment is empty and the dialog is dismissed.
                                if (file != null && file.exists()) {
                                    try {
                                        isUploadVoice = true;
                                        // The request URL carries the protocol number, platform,
                                        // user id and lesson id as query parameters.
                                        String requestUrl = "http://voa.example/voa/UnicomApi?"
                                                + "protocol=60003"// 协议号
                                                + "&platform=android"// 平台信息
                                                + "&shuoshuotype=1"// 默认参数
                                                + "&userid="// 用户ID
                                                + AccountManager.getInstance().userId 
                                                + "&voaid=" + voaid
                                                + "&format=json"// 默认参数
                                        ;
                                        // Sent as a multipart post with the recording under the
                                        // part name "file1" and no text fields.
                                        String input = UtilPostFile.post(requestUrl,
                                                textParams,
                                                fileparams);
                                        isUploadVoice = false;

                                        JSONObject jsonObjectRoot = new JSONObject(
                                                input);
                                        // ResultCode 0 counts as failure and any other value as
                                        // success, e.g. a code of 1 becomes "1", which is not "0",
                                        // so the success text is shown.
                                        String result = ""
                                                + jsonObjectRoot
                                                .getInt("ResultCode");
                                        if (result.equals("0")) {
                                            result = "评论失败";
                                        } else
                                            result = "评论成功";
                                        CustomToast.showToast(mContext, result,
                                                1000);
                                        // On success the list reloads, the recording is deleted so
                                        // a repeat send without a new recording hits the empty
                                        // branch, and the replay button is hidden.
                                        if (!result.equals("评论失败")) {
                                            commentHandler.sendEmptyMessage(4);
                                            file.delete();
                                            voice_handler.sendEmptyMessage(3);
                                        }
                                        // The waiting dialog is dismissed on every branch:
                                        // success, server failure, network or JSON errors, and a
                                        // missing file.
                                        commentHandler.sendEmptyMessage(9);
                                    } catch (IOException e) {
                                        isUploadVoice = false;
                                        e.printStackTrace();
                                        CustomToast.showToast(mContext, "评论失败", 1000);
                                        commentHandler.sendEmptyMessage(9);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        isUploadVoice = false;
                                        CustomToast.showToast(mContext, "评论失败", 1000);
                                        commentHandler.sendEmptyMessage(9);
                                    }
                                } else {
                                    // The empty-recording toast is posted to the UI thread.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            CustomToast.showToast(mContext,
                                                    "语音评论不能为空~", 1000);
                                        }
                                    });
                                    commentHandler.sendEmptyMessage(9);
                                }
                            }
                        });
                        thread.start();
                    }
                }
            });
        } else {
            // Logged out: the text box cannot take focus by touch, and the button opens
            // LoginActivity.
            expressEditText.setHint(getResources().getString(R.string.hint3));
            expressEditText.setFocusableInTouchMode(false);
            expressButton.setText(getResources().getString(R.string.login));
            expressButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, LoginActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void refresh() {
        // Switching lessons reloads the id and resets paging; if the view exists, initView clears
        // the list and rebuilds the adapter and footer.
        voaid = VoaDataManager.getInstance().voaTemp.voaid;
        curCommentPage = 1;
        if (comment != null)
            initView(comment);
    }
}
