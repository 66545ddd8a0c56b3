/*
 * Binds a list of VoaDetail sentences to list rows, and only the row at clickPosition shows its
 * expanded bottom panel with record playback, send and score controls. Each row's buttons drive
 * three shared managers: sentence audio playback, ISE evaluation and recording playback. Each
 * button first stops whichever of the other two is active, so only one runs at a time. A click
 * stores its row's holder and item in clickViewHolder and clickDetail, and the Handler draws every
 * progress, reset and score update into that holder. Messages 2 and 6 are never posted in this
 * class; they arrive through the handler given to IseManager. setClickPosition stops everything
 * before moving the expanded row.
 */
package com.zaldenix.voa.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldenix.resource.R;
import com.zaldenix.voa.activity.sqlite.mode.VoaDetail;
import com.zaldenix.voa.activity.util.NetWorkStateUtil;
import com.zaldenix.voa.activity.util.SendVoiceToComment;
import com.zaldenix.voa.activity.widget.RoundProgressBar;
import com.zaldenix.voa.activity.widget.cdialog.CustomToast;
import com.zaldenix.voa.manager.IseManager;
import com.zaldenix.voa.manager.RecordManager;
import com.zaldenix.voa.manager.VoaDataManager;
import com.zaldenix.voa.manager.VoaPlayManager;

import java.util.ArrayList;
import java.util.List;

public class SenListAdapter extends BaseAdapter
{
    private Context mContext;
    /**
     * The constructor replaces this with the caller's own list reference. getView reads
     * readResult, readScore and isRead from these items, which the handler writes.
     */
    private List<VoaDetail> mList = new ArrayList<VoaDetail>();
    /**
     * Holder of the row whose button was clicked last, which all handler messages draw into. It
     * stays null until the first click, so stopAll and stopAll2 check it before posting reset
     * messages.
     */
    private ViewHolder clickViewHolder;
    /**
     * Item written by messages 6 and 7, which set readResult, readScore and isRead.
     */
    private VoaDetail clickDetail;
    private VoaPlayManager voaPlayManager;
    private IseManager iseManager;
    private RecordManager recordManager;
    /**
     * Copied from clickPosition just before each play, evaluate or record call, so the index
     * passed to the managers is the expanded row, not the clicked view's position.
     */
    private int senIndex;
    /**
     * Index of the single expanded row; it starts at 0, so the first row is expanded initially.
     */
    public int clickPosition = 0;
    /**
     * Set to 1 when sentence playback starts or resumes and cleared by setClickPosition. stopAll
     * checks it instead of asking the player.
     */
    private int playStatus = 0;
    /**
     * Recording-playback counterpart of playStatus, also read by stopAll.
     */
    private int playRecordStatus = 0;
    private static final String TAG = "SenListAdapter";

    /**
     * Field initializers run before this body, so handler is already built when it is passed to
     * IseManager.
     */
    public SenListAdapter(Context cxt, List<VoaDetail> list)
    {
        this.mContext = cxt;
        this.mList = list;
        recordManager = RecordManager.getInstance(mContext);
        recordManager.initPlayer();
        voaPlayManager = VoaPlayManager.getInstance(mContext);
        // Evaluation progress and results come back as messages 2 and 6 on this handler.
        iseManager = IseManager.getInstance(mContext, handler);
    }

    @Override
    public int getCount()
    {
        return mList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids follow list order rather than staying with an
        // item.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        final VoaDetail curDetail = mList.get(position);
        final int curPosition = position;
        // Recycled rows reuse the holder stored as the view's tag, so every visibility and text
        // below is set on each call rather than only on inflate.
        if (convertView == null)
        {
            LayoutInflater vi = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.listitem_read, null);
            holder = new ViewHolder();
            holder.senIndex = (TextView) convertView
                    .findViewById(R.id.sen_index);
            holder.senEn = (TextView) convertView.findViewById(R.id.sen_en);
            holder.senZh = (TextView) convertView.findViewById(R.id.sen_zh);
            holder.senPlay = (RoundProgressBar) convertView
                    .findViewById(R.id.sen_play);
            holder.senIRead = (RoundProgressBar) convertView
                    .findViewById(R.id.sen_i_read);
            holder.senReadPlayButton = convertView
                    .findViewById(R.id.sen_read_button);
            holder.senReadPlay = (ImageView) convertView
                    .findViewById(R.id.sen_read_play);
            holder.senReadPlaying = (RoundProgressBar) convertView
                    .findViewById(R.id.sen_read_playing);
            holder.senReadSend = (ImageView) convertView
                    .findViewById(R.id.sen_read_send);
            holder.senReadCollect = (ImageView) convertView
                    .findViewById(R.id.sen_read_collect);
            holder.senReadCollect.setVisibility(View.GONE);
            holder.senReadResult = (TextView) convertView
                    .findViewById(R.id.sen_read_result);
            holder.sepLine = (ImageView) convertView
                    .findViewById(R.id.sep_line);
            holder.bottomView = convertView
                    .findViewById(R.id.bottom_view);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // Shows a 1-based number: position 0 displays "1".
        holder.senIndex.setText(position + 1 + "");
        // Once an evaluation has stored styled text in readResult, it replaces the plain sentence.
        if (curDetail.readResult != null && !"".equals(curDetail.readResult))
        {
            holder.senEn.setText(curDetail.readResult);
        } else
        {
            holder.senEn.setText(curDetail.sentence);
        }

        holder.senZh.setText(curDetail.sentence_cn);
        // Asks the bottom panel's parent not to intercept touch events, so the panel's buttons
        // receive the gestures.
        holder.bottomView.getParent().requestDisallowInterceptTouchEvent(true);
        if (curPosition != clickPosition)
        {
            holder.sepLine.setVisibility(View.GONE);
            holder.bottomView.setVisibility(View.GONE);
        } else
        {
            holder.sepLine.setVisibility(View.VISIBLE);
            holder.bottomView.setVisibility(View.VISIBLE);
            // isRead is set by message 7 after an accepted evaluation. Until then, playback, send
            // and score are INVISIBLE, keeping their space, rather than GONE.
            if (curDetail.isRead)
            {
                holder.senReadPlayButton.setVisibility(View.VISIBLE);
                holder.senReadSend.setVisibility(View.VISIBLE);
                holder.senReadResult.setVisibility(View.VISIBLE);
                // The row shows its own sentence's score, not what a recycled view held.
                holder.senReadResult.setBackgroundResource(curDetail.readScore < 60 ? R.drawable.sen_score_lower60
                        : curDetail.readScore > 80 ? R.drawable.sen_score_higher_80 : R.drawable.sen_score_60_80);
                // A score below 60 shows only the background with no number, for example 59 gives
                // "" while 75 gives "75"; 60 and 80 both use the middle drawable.
                holder.senReadResult.setText(curDetail.readScore < 60 ? "" : curDetail.readScore + "");
            } else
            {
                holder.senReadPlayButton.setVisibility(View.INVISIBLE);
                holder.senReadSend.setVisibility(View.INVISIBLE);
                holder.senReadResult.setVisibility(View.INVISIBLE);
            }
        }

        // After stopping evaluation and recording playback, this cycles sentence playback: stopped
        // starts from the beginning, playing pauses, and pausing resumes.
        holder.senPlay.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                clickViewHolder = holder;
                clickDetail = curDetail;
                if (iseManager.isEvaluating())
                {
                    iseManager.stopEvaluating();
                    handler.sendEmptyMessage(3);
                }
                if (recordManager.isPlaying())
                {
                    recordManager.stopPlayRecord2();
                    // Pending poll 4 is removed so it cannot repost itself after the stop, then 5
                    // resets the recording icons.
                    handler.removeMessages(4);
                    handler.sendEmptyMessage(5);
                }
                Log.i(TAG, "voapm state : "
                        + voaPlayManager.showBackVideoviewState());
                if (voaPlayManager.isStoppedAndCouldPlay())
                {
                    holder.senPlay
                            .setBackgroundResource(R.drawable.sen_stop);
                    senIndex = clickPosition;
                    voaPlayManager.playSen(senIndex);
                    playStatus = 1;
                    // Message 0 starts the 100 ms progress poll for this row's play ring.
                    handler.sendEmptyMessage(0);
                } else if (voaPlayManager.isPlaying())
                {
                    holder.senPlay.setBackgroundResource(R.drawable.sen_play);
                    voaPlayManager.pausePlaySen();
                    // Dropping pending 0 stops the poll while paused, leaving the ring at its
                    // paused value.
                    handler.removeMessages(0);
                } else if (voaPlayManager.isPausing())
                {
                    holder.senPlay
                            .setBackgroundResource(R.drawable.sen_stop);
                    voaPlayManager.rePlaySen();
                    playStatus = 1;
                    handler.sendEmptyMessage(0);
                }
            }
        });

        // Needs network access. With none it only shows a toast; otherwise it stops sentence and
        // recording playback, then toggles evaluation of this row's sentence.
        holder.senIRead.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.i(TAG, "senIRead button is clicked!");
                clickViewHolder = holder;
                clickDetail = curDetail;
                if (!NetWorkStateUtil.isConnectingToInternet())
                {
                    CustomToast.showToast(mContext,
                            R.string.evaluate_nonetwork, 1000);
                } else
                {
                    if (voaPlayManager.isPlaying())
                    {
                        voaPlayManager.stopPlaySen();
                        handler.removeMessages(0);
                        handler.sendEmptyMessage(1);
                    }
                    if (recordManager.isPlaying())
                    {
                        recordManager.stopPlayRecord2();
                        handler.removeMessages(4);
                        handler.sendEmptyMessage(5);
                    }

                    if (!iseManager.isEvaluating())
                    {
                        senIndex = clickPosition;
                        holder.senIRead
                                .setBackgroundResource(R.drawable.sen_i_stop);
                        // The English sentence text is what gets evaluated; volume and score
                        // arrive later as messages 2 and 6.
                        iseManager.startEvaluate(curDetail.sentence, senIndex);
                    } else
                    {
                        holder.senIRead
                                .setBackgroundResource(R.drawable.sen_i_read);
                        iseManager.stopEvaluating();
                        // Message 3 sets the same background again and zeroes the evaluate ring.
                        handler.sendEmptyMessage(3);
                    }
                }
            }
        });

        // Plays back the user's recording with the same stopped, playing and pausing cycle as
        // senPlay, swapping the senReadPlay icon for the senReadPlaying ring.
        holder.senReadPlayButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                clickViewHolder = holder;
                clickDetail = curDetail;
                if (voaPlayManager.isPlaying())
                {
                    voaPlayManager.stopPlaySen();
                    handler.removeMessages(0);
                    handler.sendEmptyMessage(1);
                }
                if (iseManager.isEvaluating())
                {
                    iseManager.stopEvaluating();
                    handler.sendEmptyMessage(3);
                }

                Log.i(TAG, "rmPlayer state : "
                        + recordManager.showPlayerState());
                if (recordManager.isStoppedAndCouldPlay())
                {
                    clickViewHolder.senReadPlay.setVisibility(View.GONE);
                    clickViewHolder.senReadPlaying.setVisibility(View.VISIBLE);
                    senIndex = clickPosition;
                    recordManager.playRecord2(senIndex);
                    playRecordStatus = 1;
                    // Message 4 polls recording progress every 100 ms until playback ends.
                    handler.sendEmptyMessage(4);
                } else if (recordManager.isPlaying())
                {
                    clickViewHolder.senReadPlaying.setVisibility(View.GONE);
                    clickViewHolder.senReadPlay.setVisibility(View.VISIBLE);
                    recordManager.pausePlayRecord();
                    handler.removeMessages(4);
                } else if (recordManager.isPausing())
                {
                    clickViewHolder.senReadPlay.setVisibility(View.GONE);
                    clickViewHolder.senReadPlaying.setVisibility(View.VISIBLE);
                    recordManager.rePlayRecord();
                    playRecordStatus = 1;
                    handler.sendEmptyMessage(4);
                }
            }
        });
        holder.senReadCollect.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });

        // Sends the recording for this row's position, curPosition rather than clickPosition,
        // using the current voa id from VoaDataManager.
        holder.senReadSend.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                Log.e("senReadSend", "发送中");
                // The call runs on a new thread so it stays off the UI thread; nothing here
                // reports its outcome.
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        SendVoiceToComment.sendPrepare(
                                VoaDataManager.getInstance().voaTemp.voaid,
                                curPosition, mContext);
                    }
                }).start();
            }
        });
        return convertView;
    }

    /**
     * Caches a row's view lookups and is stored as the row view's tag, so recycled views skip
     * findViewById.
     */
    public class ViewHolder
    {
        TextView senIndex;
        TextView senEn;
        TextView senZh;
        RoundProgressBar senPlay;
        RoundProgressBar senIRead;
        View senReadPlayButton;
        ImageView senReadPlay;
        RoundProgressBar senReadPlaying;
        ImageView senReadSend;
        ImageView senReadCollect;
        TextView senReadResult;
        ImageView sepLine;
        View bottomView;
    }
    
    /**
     * stopAll2 runs first, while clickViewHolder still points at the old row, so its rings reset
     * before the expanded row moves and both status flags and record playback are cleared.
     */
    public void setClickPosition(int clickPosition)
    {
        stopAll2();
        this.clickPosition = clickPosition;
        playStatus = 0;
        recordManager.resetPlayRecord();
        playRecordStatus = 0;
    }

    /**
     * Built with no looper argument, so it binds to the looper of the thread that constructs the
     * adapter, and every view update below runs on that thread.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            RoundProgressBar tempBar;
            int db;
            switch (msg.what)
            {
            case 0:// 播放音频语音语句
                tempBar = clickViewHolder.senPlay;
                tempBar.setCricleProgressColor(0xFF66A6E8);
                // Duration and current time are cast to int for the ring. For example, a max of
                // 4000 and a current time of 1000 fill a quarter of it. Message 0 reposts every
                // 100 ms while playing, otherwise it hands off to 1.
                tempBar.setMax((int) voaPlayManager.getDuration());
                tempBar.setProgress((int) voaPlayManager.getCurTime());
                if (voaPlayManager.isPlaying())
                {
                    handler.sendEmptyMessageDelayed(0, 100);
                } else
                {
                    handler.sendEmptyMessage(1);
                }
                break;
            case 1:// 播放语句结束
                clickViewHolder.senPlay.setBackgroundResource(R.drawable.sen_play);
                tempBar = clickViewHolder.senPlay;
                tempBar.setCricleProgressColor(0xFF66A6E8);
                tempBar.setMax(100);
                tempBar.setProgress(0);
                break;
            case 2:// ISE测评语音语句
                tempBar = clickViewHolder.senIRead;
                // arg1 is drawn directly as progress out of 100, and each update also redraws all
                // rows.
                db = msg.arg1;
                Log.e(TAG, "sound DB value: " + db);
                tempBar.setCricleProgressColor(0xFF87C973);
                tempBar.setMax(100);
                tempBar.setProgress(db);
                notifyDataSetChanged();
                break;
            case 3:// 测评语句结束
                clickViewHolder.senIRead
                        .setBackgroundResource(R.drawable.sen_i_read);
                tempBar = clickViewHolder.senIRead;
                tempBar.setCricleProgressColor(0xFF87C973);
                tempBar.setMax(100);
                tempBar.setProgress(0);
                break;
            case 4:// 播放录音
                tempBar = clickViewHolder.senReadPlaying;
                tempBar.setCricleProgressColor(0xFF66A6E8);
                // The max is shortened by 250. With a duration of 3250 the max is 3000, so the
                // ring is full once getCurrentTime reaches 3000.
                tempBar.setMax(recordManager.getDuration() - 250);
                tempBar.setProgress(recordManager.getCurrentTime());
                if (recordManager.isPlaying())
                {
                    handler.sendEmptyMessageDelayed(4, 100);
                } else
                {
                    handler.sendEmptyMessage(5);
                }
                break;
            case 5:// 播放录音结束
                clickViewHolder.senReadPlay.setVisibility(View.VISIBLE);
                clickViewHolder.senReadPlaying.setVisibility(View.GONE);
                tempBar = clickViewHolder.senReadPlaying;
                tempBar.setCricleProgressColor(0xFF66A6E8);
                tempBar.setMax(100);
                tempBar.setProgress(0);
                break;
            case 6:// 语句测评结果，arg1为得分，obj表示语音是否被拒绝
                TextView tmpText = clickViewHolder.senReadResult;
                int score = msg.arg1;
                int arg2 = msg.arg2;
                // obj must be a Boolean. When it is true, only a toast is shown and no score or
                // read state is stored.
                boolean is_rejected = (Boolean) msg.obj;
                if (is_rejected)
                {
                    CustomToast.showToast(mContext, "语音异常，请重新录入!", 1500);
                } else
                {
                    // On success, the record player is reinitialized and message 7 is queued; it
                    // runs after this message finishes and marks the item as read.
                    recordManager.initPlayer();
                    handler.sendEmptyMessage(7);
                    // Storing the styled text and score on the item lets getView redraw them after
                    // rows are recycled.
                    clickDetail.readResult = iseManager.getSenStyle();
                    clickDetail.readScore = score;
                    if (score < 60)
                    {
                        clickViewHolder.senReadResult
                                .setBackgroundResource(R.drawable.sen_score_lower60);
                        tmpText.setText("");
                    } else if (score > 80)
                    {
                        clickViewHolder.senReadResult
                                .setBackgroundResource(R.drawable.sen_score_higher_80);
                        tmpText.setText(score + "");
                    } else
                    {
                        clickViewHolder.senReadResult
                                .setBackgroundResource(R.drawable.sen_score_60_80);
                        tmpText.setText(score + "");
                    }
                    
                    notifyDataSetChanged();

                    CustomToast.showToast(mContext, "评测成功", 1800);
                }
                break;
            case 7:
                // With isRead set, getView shows playback, send and score for the expanded row.
                clickDetail.isRead = true;
                notifyDataSetChanged();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Unlike stopAll2(), stops sentence and recording players based on playStatus and
     * playRecordStatus, set to 1 when a sentence or recording starts playing, and releases the
     * record player instead of just stopping it.
     */
    public void stopAll()
    {
        Log.e(TAG, "run stopAll()");
        if (playStatus == 1)
        {
            voaPlayManager.stopPlaySen();
        }
        if (iseManager.isEvaluating())
        {
            iseManager.stopEvaluating();
        }
        if (playRecordStatus == 1)
        {
            recordManager.stopAndReleasePlayer();
        }
        // Both the holder and the item must be set for the reset messages to have a row to draw
        // into. The messages run later on the handler's thread, after this method returns.
        if (clickViewHolder != null && clickDetail != null)
        {
            // 播放音频语音语句结束
            handler.removeMessages(0);
            handler.sendEmptyMessage(1);
            // 停止测评
            handler.sendEmptyMessage(3);
            // 停止播放录音
            handler.removeMessages(4);
            handler.sendEmptyMessage(5);
        }
    }
    
    /**
     * Called by setClickPosition. It checks each manager's live state and stops recording playback
     * without releasing the player.
     */
    public void stopAll2()
    {
        Log.e(TAG, "run stopAll2()");
        if (voaPlayManager.isPlaying())
        {
            voaPlayManager.stopPlaySen();
        }
        if (iseManager.isEvaluating())
        {
            iseManager.stopEvaluating();
        }
        if (recordManager.isPlaying())
        {
            recordManager.stopPlayRecord2();
        }
        if (clickViewHolder != null && clickDetail != null)
        {
            // 播放音频语音语句结束
            handler.removeMessages(0);
            handler.sendEmptyMessage(1);
            // 停止测评
            handler.sendEmptyMessage(3);
            // 停止播放录音
            handler.removeMessages(4);
            handler.sendEmptyMessage(5);
        }
    }
    
    public void releaseRecordManagerPlayer()
    {
        // The constructor and message 6 call initPlayer on this shared record player.
        recordManager.stopAndReleasePlayer();
    }
}
