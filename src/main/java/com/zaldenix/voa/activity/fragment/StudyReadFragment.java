/*
 * Sentence-by-sentence reading practice for VIP accounts, and for other accounts a page of feature
 * pictures that open info dialogs plus a buy button. For VIPs, the shared player in Background
 * plays one sentence of the current article. The microphone then records the user for a time
 * derived from that sentence's length, and the recording is played back. Message 0 drives this
 * cycle, ticking every 100 ms through updateTimeAndText; message 1 syncs the current sentence to
 * the player position. currParagraph is a 1-based index into VoaDataManager's sentence list with
 * lastParegraph trailing it, and the buttons adjust both before setReadText and setReadTime
 * restart the cycle.
 */
package com.zaldenix.voa.activity.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldenix.resource.R;
import com.zaldenix.voa.activity.VipCenterActivity;
import com.zaldenix.voa.activity.setting.Constant;
import com.zaldenix.voa.activity.sqlite.mode.Sentence;
import com.zaldenix.voa.activity.sqlite.mode.Voa;
import com.zaldenix.voa.activity.sqlite.mode.VoaDetail;
import com.zaldenix.voa.activity.widget.Player;
import com.zaldenix.voa.activity.widget.VideoView;
import com.zaldenix.voa.activity.widget.cdialog.CustomToast;
import com.zaldenix.voa.activity.widget.subtitle.SubtitleSum;
import com.zaldenix.voa.frame.components.ConfigManager;
import com.zaldenix.voa.manager.AccountManager;
import com.zaldenix.voa.manager.VoaDataManager;
import com.zaldenix.voa.service.Background;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

// 中间部分的 朗读器
public class StudyReadFragment extends StudyBaseFragment {

  private TextView english;
  private TextView chinese;
  private TextView textView_time;
  private Button latterButton;
  private View playButton;
  private View userstartButton;
  private Button formerButton;
  private Context mContext;
  private MediaRecorder mediaRecorder;
  private MediaPlayer mPlayer;
  /**
   * Both are 1-based sentence indices, and currParagraph 0 means no sentence is chosen yet. The
   * gap between them (1, 2 or more) decides how the next and play buttons move.
   */
  private int lastParegraph = 1;
  private int currParagraph;
  /**
   * Flipped, not assigned, at each cycle start and at each end (natural or through stopRecord);
   * the former and latter buttons call stopRecord while it is true.
   */
  private boolean isRead;
  private File soundFile;
  private Voa voaTemp;
  private View read;
  private List<VoaDetail> voaDetailTemp;
  private SubtitleSum subtitleSum;
  private int voaid;
  private View collectButton;
  private List<Sentence> sList;
  /**
   * Seconds since the current cycle began, raised by 0.1 on each tick of message 0.
   */
  private double time;
  /**
   * Phase bounds in seconds from cycle start: the original audio ends at play_originalsound_time,
   * recording ends at record_sound_time, and playback of the recording ends at
   * play_record_sound_time. real_record_time is the recording length.
   */
  private double play_originalsound_time, record_sound_time, play_record_sound_time, real_record_time;
  /**
   * autoPaused and autoRecord make the recording start and the playback start run once per cycle;
   * setReadTime clears both.
   */
  private boolean autoRecord;
  private boolean autoPaused;
  private VideoView vv;
  private ImageView ad, original, read1, word, down, award;
  private Button gotobuy;
  /**
   * What 0 is one timer tick that reposts itself; what 1 is a one-shot sync of the displayed
   * sentence to the player position.
   */
  Handler handler_read = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0:
          updateTimeAndText();
          break;

        case 1:
          // Stops the sync if no article is loaded, the article changed since voaid was taken, or
          // the account is not VIP; the text views the sync writes to exist only in that VIP case.
          if (VoaDataManager.getInstance().voaTemp == null
              || voaid != VoaDataManager.getInstance().voaTemp.voaid
              || !AccountManager.getInstance().isVip(mContext)
              ) {

            removeMessages(1);
            return;
          }

          if (vv != null) {
            // The player position is divided by 1000 before getParagraph. lastParegraph is set one
            // behind, giving the normal gap of 1.
            currParagraph = subtitleSum.getParagraph(vv.getCurrentPosition() / 1000.0);
            lastParegraph = currParagraph - 1;
            setReadText();
          }
          break;
      }
    }
  };

  @Override
  public void onAttach(Activity activity) {
    mContext = activity;
    // Takes the shared article data when attached; refresh re-reads the same three fields.
    subtitleSum = VoaDataManager.getInstance().subtitleSum;
    voaDetailTemp = VoaDataManager.getInstance().voaDetailsTemp;
    voaTemp = VoaDataManager.getInstance().voaTemp;
    super.onAttach(activity);
  }

  @Override
  public void onResume() {
    // Read on every resume, so a player created in Background after attach is picked up.
    vv = Background.vv;
    super.onResume();

    // Removing any pending sync first leaves at most one message 1 queued.
    handler_read.removeMessages(1);
    handler_read.sendEmptyMessage(1);

    MobclickAgent.onPageStart("Study_Read"); // 统计页面
  }

  @Override
  public void onPause() {
    super.onPause();

    MobclickAgent.onPageEnd("Study_Read");
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Clears both tick and sync messages so no callback touches the views after destroy.
    handler_read.removeCallbacksAndMessages(null);
    if (mediaRecorder != null) {
      mediaRecorder.release();
    }
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                           Bundle savedInstanceState) {

    // The VIP check picks the layout and initView repeats it to choose which ids to look up, so
    // both checks must agree.
    if (AccountManager.getInstance().isVip(mContext)) {
      read = inflater.inflate(R.layout.read, container, false);
      initView(read);
    } else {
      read = inflater.inflate(R.layout.unvip, container, false);
      initView(read);
    }
    return read;
  }

  private void initView(View read) {
    if (AccountManager.getInstance().isVip(mContext)) {
      // With no article loaded, the VIP layout is shown but no listeners are set and the text
      // fields stay null.
      if (VoaDataManager.getInstance().voaTemp != null) {
        voaid = VoaDataManager.getInstance().voaTemp.voaid;
        isRead = false;

        collectButton = read.findViewById(R.id.collection_sentence_button);

        english = (TextView) read.findViewById(R.id.read_english);
        chinese = (TextView) read.findViewById(R.id.read_chinese);
        textView_time = (TextView) read.findViewById(R.id.read_time);
        playButton = read.findViewById(R.id.read_start);
        formerButton = (Button) read.findViewById(R.id.former);
        latterButton = (Button) read.findViewById(R.id.latter);
        userstartButton = read.findViewById(R.id.user_start);

        userstartButton.setOnClickListener(new OnClickListener() {

          @Override
          public void onClick(View v) {
            // Pauses the shared player only; the read cycle's timer keeps ticking.
            if (Background.vv != null) {
              Background.vv.pause();
            }
          }
        });

        collectButton.setOnClickListener(new OnClickListener() {

          @Override
          public void onClick(View v) {
            Sentence sentence = new Sentence();
            try {
              // Collected sentences are stored as one serialized list under the key sentencelist.
              // A failed load or a missing list gives an empty list.
              sList = (ArrayList<Sentence>) ConfigManager.Instance(mContext).loadObject("sentencelist");
            } catch (Exception ex) {
              sList = null;
            }
            if (sList == null)
              sList = new ArrayList<Sentence>();
            // currParagraph 0 means no sentence has been chosen, so there is nothing to collect.
            if (currParagraph <= 0) {
              CustomToast.showToast(mContext, "请等待音频准备好", 1000);
            } else if (voaDetailTemp.get(currParagraph - 1) != null) {
              // A sentence counts as already collected when both voaid and start time match, so
              // the same sentence is never added twice.
              for (int i = 0; i < sList.size(); i++) {
                Sentence st = sList.get(i);
                if (st.voaid == voaDetailTemp.get(currParagraph - 1).voaid
                    && st.starttime == voaDetailTemp.get(currParagraph - 1).startTime) {
                  CustomToast.showToast(mContext, R.string.collection_collected, 1000);
                  return;
                }
              }
              sentence.voaid = voaDetailTemp.get(currParagraph - 1).voaid;
              sentence.imgpath = voaTemp.pic;
              sentence.sentence = voaDetailTemp.get(currParagraph - 1).sentence;
              sentence.sentence_cn = voaDetailTemp.get(currParagraph - 1).sentence_cn;
              sentence.starttime = voaDetailTemp.get(currParagraph - 1).startTime;
              sentence.endtime = voaDetailTemp.get(currParagraph - 1).endTime;
              sList.add(sentence);
              // The whole list is written back under the same key; on IOException only the stack
              // trace is printed and no success toast shows.
              try {
                ConfigManager.Instance(mContext).putString("sentencelist", sList);
                CustomToast.showToast(mContext, R.string.collection_success, 1000);
              } catch (IOException e) {
                e.printStackTrace();
              }
            }
          }
        });
        formerButton.setOnClickListener(new OnClickListener() { // 前一句

          @Override
          public void onClick(View v) {
            // From currParagraph 0, 1 or 2 both reset to 1 and 0; otherwise both step back by one,
            // e.g. 5/4 becomes 4/3.
            if (currParagraph != 0 && currParagraph != 1 && currParagraph != 2) {
              currParagraph--;
              lastParegraph--;
            } else {
              // 因为播放到第一句，所以是不能进行以下两个步骤的
              currParagraph = 1;
              lastParegraph = 0;
            }

            // stopRecord flips isRead back, so the flip in setReadTime starts a fresh cycle.
            if (isRead) {
              stopRecord();
            }

            setReadText();
            setReadTime();
          }
        });
        latterButton.setOnClickListener(new OnClickListener() { // 后一句

          @Override
          public void onClick(View v) {
            // With gap 1 it moves to the next sentence, e.g. curr 3, last 2 becomes 4, 3. With gap
            // 2 only lastParegraph moves up, so the same sentence replays with gap 1. With a
            // larger gap lastParegraph jumps to currParagraph, which then advances. A gap of 0 or
            // less rebuilds currParagraph as lastParegraph plus one.
            if (currParagraph - lastParegraph == 1) {
              if (currParagraph < VoaDataManager.getInstance().voaDetailsTemp.size()) {
                lastParegraph = currParagraph;
                currParagraph++;
              } else {
                // At the end currParagraph is clamped to the list size, so the last sentence
                // repeats.
                currParagraph = VoaDataManager.getInstance().voaDetailsTemp.size();
                lastParegraph = currParagraph - 1;
              }
            } else if (currParagraph - lastParegraph == 2) {
              lastParegraph++;
            } else if (currParagraph - lastParegraph > 2) {
              lastParegraph = currParagraph;
              currParagraph++;
            } else {
              lastParegraph++;
              currParagraph = lastParegraph + 1;
            }

            if (isRead) {
              stopRecord();
            }

            setReadText();
            setReadTime();
          }
        });
        playButton.setOnClickListener(new OnClickListener() {

          @Override
          public void onClick(View v) {
            handler_read.removeMessages(0);

            // With gap 2, currParagraph steps back by one before the cycle restarts, bringing the
            // gap back to 1.
            if (currParagraph - lastParegraph == 2) {
              currParagraph--;
            }

            setReadText();
            setReadTime();
          }
        });
      }
    } else {
      // 普通用户图片的点击处理
      ad = (ImageView) read.findViewById(R.id.image_ad_vips);
      original = (ImageView) read.findViewById(R.id.image_context_vips);
      read1 = (ImageView) read.findViewById(R.id.image_speak_vips);
      word = (ImageView) read.findViewById(R.id.image_add_word_vips);
      down = (ImageView) read.findViewById(R.id.image_download_vips);
      award = (ImageView) read.findViewById(R.id.image_award_vips);

      // Each picture opens an alert whose title and body come from string resources; none of them
      // needs article data.
      ad.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View arg0) {
          showAlertAndCancel(getResources().getString(R.string.person_ad), getResources().getString(R.string.person_ad_content));
        }
      });

      word.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View arg0) {
          showAlertAndCancel(getResources().getString(R.string.person_word), getResources().getString(R.string.person_word_content));
        }
      });

      read1.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View arg0) {
          showAlertAndCancel(getResources().getString(R.string.person_read), getResources().getString(R.string.person_read_content));
        }
      });

      original.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View arg0) {
          showAlertAndCancel(getResources().getString(R.string.person_original), getResources().getString(R.string.person_original_content));
        }
      });

      down.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View arg0) {
          showAlertAndCancel(getResources().getString(R.string.person_down), getResources().getString(R.string.person_down_content));
        }
      });
      award.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View arg0) {
          showAlertAndCancel(getResources().getString(R.string.person_award), getResources().getString(R.string.person_award_content));
        }
      });

      gotobuy = (Button) read.findViewById(R.id.goto_buy_vip);
      gotobuy.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View arg0) {
          Intent intent = new Intent();
          // The result of the VIP center goes to the hosting activity, with request code 0, not to
          // this fragment.
          intent.setClass(mContext, VipCenterActivity.class);
          ((Activity)mContext).startActivityForResult(intent, 0);
        }
      });
    }
  }

  private void stopRecord() {
    // Ends a cycle early by resetting the recorder, showing 00:00 and flipping isRead. The tick it
    // posts is removed by the setReadTime call that follows in both button handlers.
    if (AccountManager.getInstance().isVip(mContext)) {
      handler_read.sendEmptyMessage(0);
      if (mediaRecorder != null) {
        mediaRecorder.reset();
      }
      textView_time.setText("00:00");
      isRead = !isRead;
      playButton.setBackgroundResource(R.drawable.unspeak);
    }
  }

  private void Reciprocal(int time) {
    // Formats whole seconds as mm:ss, e.g. 75 gives 01:15; 3600 or more shows minutes above 59.
    int minute = time / 60;
    int second = time % 60;
    textView_time.setText(String.format("%02d:%02d", minute, second));
  }

  private void updateTimeAndText() {

    // Phase 1: while the original sentence plays, show the seconds left, e.g. length 4.0 at time
    // 1.3 gives (int) 2.7, shown as 00:02.
    if (time <= play_originalsound_time) {
      Reciprocal((int) (play_originalsound_time - time));
    }
    // Phase 2, on its first tick only: pause the player and start recording to
    // Constant.getRecordAddr(), reusing the recorder after a reset when one exists.
    if (time > play_originalsound_time && time < record_sound_time) {
      if (!autoPaused) {
        this.vv.pause();
        autoPaused = true; // 播放状态改变
        playButton.setBackgroundResource(R.drawable.unspeak);
        textView_time.setText("00:00");
        CustomToast.showToast(mContext, R.string.study_recording, 1000);

        try {
          soundFile = new File(Constant.getRecordAddr());
          if (mediaRecorder == null) {
            mediaRecorder = new MediaRecorder();
          } else {
            mediaRecorder.reset();
          }
          // MediaRecorder needs source, format, encoder and output file in this order before
          // prepare and start; setting the encoder before the format throws IllegalStateException.
          mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
          mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
          mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

          mediaRecorder.setOutputFile(Constant.getRecordAddr());

          mediaRecorder.prepare();
          mediaRecorder.start();
        } catch (Exception e) {
          CustomToast.showToast(mContext, "录音失败", 1000);
          // Nothing was recorded, so the playback phase plays nothing.
          autoRecord = true;
        }
      }
      Reciprocal((int) (record_sound_time - time));
    } else if (time >= record_sound_time && time < play_record_sound_time) {
      // Phase 3, first tick only: reset returns the recorder to idle, which ends the recording,
      // and a new Player plays the saved file.
      if (!autoRecord) {
        autoRecord = true;
        if (soundFile != null && soundFile.exists()) {
          if (mediaRecorder != null) {
            mediaRecorder.reset();
          }
        }
        CustomToast.showToast(mContext, R.string.study_play_record, 1000);
        Player mPlayer = new Player(mContext, null, null);
        mPlayer.playUrl(Constant.getRecordAddr());
        // The recording length shows at once and is overwritten on the same tick by the countdown
        // below.
        Reciprocal((int) real_record_time);
      }
      Reciprocal((int) (play_record_sound_time - time));
    } else if (time >= play_record_sound_time) {
      textView_time.setText("00:00");
      isRead = !isRead;
      playButton.setBackgroundResource(R.drawable.unspeak);
      // The cycle ends here; the next one starts from setReadTime.
      handler_read.removeMessages(0);
      return;
    }
    // time tracks real time only while each tick arrives on schedule.
    time = time + 0.1;
    handler_read.sendEmptyMessageDelayed(0, 100);
  }

  private void setReadText() {
    // With currParagraph 0 or no sentences the English text is left as is and the Chinese view is
    // set to the empty string. A sentence_cn that is null or the text "null" leaves the Chinese
    // view unchanged.
    String tempString = "";
    if (currParagraph != 0 && VoaDataManager.getInstance().voaDetailsTemp != null
        && VoaDataManager.getInstance().voaDetailsTemp.size() != 0) {
      english.setText(VoaDataManager.getInstance().voaDetailsTemp.get(currParagraph - 1).sentence);

      // The collect button becomes visible once a sentence is shown.
      if (collectButton.getVisibility() == View.GONE) {
        collectButton.setVisibility(View.VISIBLE);
      }

      tempString = VoaDataManager.getInstance().voaDetailsTemp.get(currParagraph - 1).sentence_cn;
    }
    if (tempString != null && !tempString.equals("null")) {
      chinese.setText(tempString);
    }
  }

  private void setReadTime() {
    // Clears the clock and both once-only flags, then seeks the player to the sentence start and
    // plays. With currParagraph 0 the player is not moved and the previous sentence length is
    // kept.
    time = 0.0;
    autoPaused = false;
    autoRecord = false;
    if (currParagraph != 0) {
      vv.seekTo((int) (voaDetailTemp.get(currParagraph - 1).startTime * 1000));
      vv.start();
      // The sentence length is endTime minus startTime when endTime is set. Otherwise it runs to
      // the player's end for the last sentence, or to the next sentence's start. vv.getDuration()
      // / 1000 is integer division, so the duration is cut to whole seconds.
      if (voaDetailTemp.get(currParagraph - 1).endTime != 0) {
        play_originalsound_time = voaDetailTemp.get(currParagraph - 1).endTime
            - voaDetailTemp.get(currParagraph - 1).startTime;
      } else {
        if (currParagraph == voaDetailTemp.size()) {
          play_originalsound_time = vv.getDuration() / 1000
              - voaDetailTemp.get(currParagraph - 1).startTime;
        } else {
          play_originalsound_time = voaDetailTemp.get(currParagraph).startTime
              - voaDetailTemp.get(currParagraph - 1).startTime;
        }

      }
    }
    // Sentences under 5 s get a fixed 6 s recording, longer ones 1.3 times their length. A 10 s
    // sentence records until 23 s and plays back until 36 s; a 3 s sentence records until 9 s and
    // plays back until 15 s.
    if (play_originalsound_time < 5) {
      record_sound_time = play_originalsound_time + 6; // 录音时间在 6 s++
      real_record_time = 6.0;

    } else {
      // 录音时间： 录音过程 * 1.3
      record_sound_time = play_originalsound_time + play_originalsound_time * 1.3;
      real_record_time = play_originalsound_time * 1.3;
    }
    play_record_sound_time = record_sound_time + real_record_time;

    // Flipped back at the end of the cycle or by stopRecord.
    isRead = !isRead;
    // Removing pending ticks before sending one leaves a single tick chain running.
    handler_read.removeMessages(0);
    handler_read.sendEmptyMessage(0);
  }

  private void showAlertAndCancel(String title, String msg) {
    // A one-button alert whose OK only dismisses it.
    final AlertDialog alert = (new AlertDialog.Builder(mContext)).create();
    alert.setTitle(title);
    alert.setMessage(msg);
    alert.setIcon(android.R.drawable.ic_dialog_alert);

    // 设置一个按钮
    alert.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.alert_btn_ok),
        new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            alert.dismiss();
          }
        });
    // 显示
    alert.show();
  }

  @Override
  public void refresh() {
    subtitleSum = VoaDataManager.getInstance().subtitleSum;
    voaDetailTemp = VoaDataManager.getInstance().voaDetailsTemp;
    voaTemp = VoaDataManager.getInstance().voaTemp;
    voaid = voaTemp.voaid;

    handler_read.removeMessages(1);
    handler_read.sendEmptyMessage(1);
  }
}
