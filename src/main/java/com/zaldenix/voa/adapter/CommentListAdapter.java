/*
 * Fills comment rows from a list the caller owns and wires each row's buttons. A vote is sent as a
 * request on the application's Volley queue. On success, the local CommentAgreeOp record, the
 * comment's count and the redrawn list are updated together. Voice comments play through one
 * Player that the adapter creates on first use and keeps for every later row.
 */
package com.zaldenix.voa.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaldenix.discoverlib.callback.OnPlayStateChangedListener;
import com.zaldenix.discoverlib.widget.Player;
import com.zaldenix.resource.R;
import com.zaldenix.voa.activity.listener.RequestCallBack;
import com.zaldenix.voa.activity.sqlite.mode.Comment;
import com.zaldenix.voa.activity.sqlite.op.CommentAgreeOp;
import com.zaldenix.voa.activity.widget.cdialog.CustomToast;
import com.zaldenix.voa.adapter.viewholder.ViewHolder;
import com.zaldenix.voa.frame.crash.CrashApplication;
import com.zaldenix.voa.manager.AccountManager;
import com.zaldenix.voa.protocol.RequestAgreeAgainst;

import java.util.List;

/**
 * The article's comments: avatar, name, date, and the text or, for a voice comment, a button that
 * plays it. Agree and against count once per comment and user; reply asks the comment page to
 * answer the comment's writer (broadcast "toreply").
 */
public class CommentListAdapter extends BaseAdapter {
	/** where the server keeps the uploaded voices */
	private static final String VOICE_URL = "http://voa.voaapp.example/voa/";
	private final Context mContext;
	private final List<Comment> comments;
	/**
	 * Local record of which user voted on which comment; it is checked before any vote request is
	 * sent.
	 */
	private final CommentAgreeOp agreeOp = new CommentAgreeOp();
	/**
	 * Created lazily by playVoice and shared by all rows, so every voice plays through this one
	 * instance.
	 */
	private Player voicePlayer;

	public CommentListAdapter(Context context, List<Comment> comments) {
		this.mContext = context;
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_comment, parent, false);
		}
		final Comment comment = comments.get(position);
		ImageLoader.getInstance().displayImage(comment.imgsrc,
				ViewHolder.<ImageView>get(convertView, R.id.comment_avatar));
		ViewHolder.<TextView>get(convertView, R.id.comment_name).setText(comment.username);
		ViewHolder.<TextView>get(convertView, R.id.comment_date).setText(comment.createdate);
		// For a voice comment the text field holds the uploaded file's name, which playVoice
		// appends to VOICE_URL. In that case the text view is hidden and the play button shown.
		boolean voice = comment.shuoshuoType == 1;
		TextView text = ViewHolder.get(convertView, R.id.comment_text);
		text.setText(voice ? null : comment.shuoshuo);
		text.setVisibility(voice ? View.GONE : View.VISIBLE);
		View play = ViewHolder.get(convertView, R.id.comment_play);
		play.setVisibility(voice ? View.VISIBLE : View.GONE);
		// Listeners are set on every bind because a recycled row would otherwise keep the listener
		// of the comment it showed before.
		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playVoice(VOICE_URL + comment.shuoshuo);
			}
		});
		TextView agree = ViewHolder.get(convertView, R.id.comment_agree);
		agree.setText(mContext.getString(R.string.comment_agree, comment.agreeCount));
		agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vote(comment, RequestAgreeAgainst.PROTOCOL_AGREE);
			}
		});
		TextView against = ViewHolder.get(convertView, R.id.comment_against);
		against.setText(mContext.getString(R.string.comment_against, comment.againstCount));
		against.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vote(comment, RequestAgreeAgainst.PROTOCOL_AGAINST);
			}
		});
		ViewHolder.get(convertView, R.id.comment_reply).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.sendBroadcast(new Intent("toreply").putExtra("username", comment.username));
			}
		});
		return convertView;
	}

	private void vote(final Comment comment, final String protocol) {
		// The current user's id both looks up the local record and is stored in it.
		final int uid = AccountManager.getInstance().userId;
		// A vote already recorded for this comment and user stops here with a toast and sends
		// nothing, so each pair counts once.
		if (agreeOp.findDataByAll(comment.id, uid)) {
			CustomToast.showToast(mContext, R.string.comment_voted, 1000);
			return;
		}
		CrashApplication.getInstance().getQueue().add(new RequestAgreeAgainst(protocol, comment.id,
				new RequestCallBack() {
					@Override
					public void requestResult(Request result) {
						// The record is saved only on success, so a failed vote can be tried
						// again.
						if (((RequestAgreeAgainst) result).isRequestSuccessful()) {
							agreeOp.saveData(comment.id, uid);
							if (protocol.equals(RequestAgreeAgainst.PROTOCOL_AGREE)) {
								// Counts are raised locally rather than reloaded, and
								// notifyDataSetChanged rebinds the rows to show them.
								comment.agreeCount++;
							} else {
								comment.againstCount++;
							}
							notifyDataSetChanged();
						} else {
							CustomToast.showToast(mContext, R.string.play_check_network, 1000);
						}
					}
				}));
	}

	private void playVoice(String url) {
		// The first call builds the player with a listener that toasts on failure and does nothing
		// on completion.
		if (voicePlayer == null) {
			voicePlayer = new Player(mContext, new OnPlayStateChangedListener() {
				@Override
				public void playFaild() {
					CustomToast.showToast(mContext, R.string.play_check_network, 1000);
				}

				@Override
				public void playCompletion() {
				}
			});
		}
		voicePlayer.playUrl(url);
	}
}
