/*
 * A list adapter for question rows on a teacher screen. It shows each question, plays server
 * answers or a local recording, records a voice answer while a button is held, and submits it.
 * getView builds each row and attaches its listeners. Holding the record button posts message 2
 * after 200 ms, and mHandler then starts the recorder and a Timer that sends message 1 every
 * second; the timer counts down and ends the recording at 60 s. Releasing the button keeps the
 * recording or discards it. Confirming runs uploadVoice (token, then file upload) and then
 * uploadAnswer (metadata), which signals the owner's handler. A single MediaPlayer, MediaRecorder
 * and recording file are shared by all rows. hasUnUpload blocks a new recording until submission,
 * and isPlay blocks deletion. Recording requires mContext to be an EditableTeacherActivity.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys.teacher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.homepage.PayDialog;
import com.dalvetor.weishangkeyuanshenqi.ui.CircleImageView;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.dalvetor.weishangkeyuanshenqi.util.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class InteractiveAdapterCopy extends BaseAdapter {
    private static final String TAG = "InteractiveAdapter";
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The backing list. It is null until setDataBeen, and getCount then reports 0. Beans are
     * changed in place (play and recorded flags), and getView re-reads those flags on every
     * notifyDataSetChanged.
     */
    private List<InteractiveBean.DataBean> mDataBeen;
    private SharedPreferences sp;
    //设置是否显示删除图标
    private boolean showDeleteIcon = false;
    /**
     * Path of the one recording file. Each startRecording overwrites it. Local playback (play with
     * beAnswered false) and the upload both read it.
     */
    private String mFileName;
    private MediaRecorder mRecorder;
    /**
     * Written on ACTION_DOWN and again when the recorder actually starts. Durations below are
     * measured from whichever write came last.
     */
    private long startTime;
    private long endTime;
    private TimerTask task;
    private Timer timer;
    /**
     * The prompt views of the row currently being pressed, together with mTextView. They are
     * captured on ACTION_DOWN so the handler and startRecording update that row.
     */
    private ImageView mImageViewBg;
    private TextView mTextView;
    /**
     * Seconds shown in the countdown. startRecording resets it to 60, and each timer tick
     * decrements it.
     */
    private int timeLeft = 60;
    private int contentLength;
    private AnimationDrawable animationDrawable;
    //录音时间
    private long durationTime = 0;
    private MediaPlayer mMediaPlayer;
    /**
     * The bean whose playback is paused in mMediaPlayer. play() uses it to resume with start()
     * instead of rebuilding the player. It is cleared whenever a new source is loaded.
     */
    private InteractiveBean.DataBean mPausedBean;
    /**
     * Set from the end of a kept recording until the server accepts the answer or the teacher
     * restarts. While it is set, pressing any row's record button only shows a toast, so only one
     * unsent answer exists at a time.
     */
    public boolean hasUnUpload = false;
    /**
     * Tracks whether an answer is playing; showDeleteDialog refuses while it is true.
     */
    public boolean isPlay = false;
    /**
     * The handler supplied by the owner. It receives what == 1 after the server accepts an answer.
     */
    private Handler mHandler1;
    /**
     * Assigned from mContext on the first touch of a record button and null before then. The
     * handler and the start/stop recording paths depend on that touch having happened.
     */
    private EditableTeacherActivity mActivity;
    private float downX;
    private float downY;
    /**
     * The bean of the row being recorded, taken from message 2. It is used when the 60-second
     * limit ends the recording.
     */
    private InteractiveBean.DataBean mDataBean;

    /**
     * Bound to the looper of the thread that constructs the adapter. Timer ticks from the Timer
     * thread and the delayed start request both do their UI work here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Timer tick, once per second. After 60 ticks timeLeft reaches 0 and the display
                // shows 0s. Separately, once more than 60000 ms have passed since startTime, the
                // duration is clamped to 60000 and the recording is ended and kept, as if the
                // finger had been lifted.
                case 1:
                    timeLeft--;
                    if (timeLeft > 0) {
                        mActivity.showRecordingTime(timeLeft + "s");
                    } else {
                        mActivity.showRecordingTime("0s");

                    }
                    endTime = System.currentTimeMillis();
                    durationTime = endTime - startTime;
                    if (durationTime > 60000) {
                        durationTime = 60000;
                        stopRecording();
                        hasUnUpload = true;
                        // Marking the bean recorded makes getView switch this row to the
                        // confirm/restart panel.
                        mDataBean.setRecorded(true);
                        notifyDataSetChanged();
                    }
                    break;

                // The delayed start request from ACTION_DOWN. It arrives only if the finger stays
                // down for 200 ms, because ACTION_UP and ACTION_CANCEL remove any pending message
                // 2.
                case 2:
                    Log.d(TAG, "handleMessage: start record");
                    mDataBean = (InteractiveBean.DataBean) msg.obj;
                    mActivity.showRecording(true);
                    mImageViewBg.setImageResource(R.drawable.recording_icon);
                    mTextView.setText("松开手停止录音");
                    startRecording();
                    break;


            }
        }
    };


    /**
     * Delete icons stay hidden with this constructor. The mHandler parameter shadows the field of
     * that name but is stored in mHandler1.
     */
    public InteractiveAdapterCopy(Context aContext, Handler mHandler) {
        this.mContext = aContext;
        mInflater = LayoutInflater.from(mContext);
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        this.mHandler1 = mHandler;
    }

    /**
     * Same as above, but the caller decides whether each row shows its delete icon.
     */
    public InteractiveAdapterCopy(Context aContext, Handler mHandler, boolean aShowDeleteIcon) {
        this.mContext = aContext;
        mInflater = LayoutInflater.from(mContext);
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        this.mHandler1 = mHandler;
        showDeleteIcon = aShowDeleteIcon;
    }


    /**
     * Stores the caller's list reference as the adapter's list and redraws.
     */
    public void setDataBeen(List<InteractiveBean.DataBean> aDataBeen) {
        this.mDataBeen = aDataBeen;
        notifyDataSetChanged();
    }

    /**
     * Appends in place, so setDataBeen must first have supplied a list that supports addAll.
     */
    public void addDataBeen(List<InteractiveBean.DataBean> aDataBeen) {
        this.mDataBeen.addAll(aDataBeen);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view can be attached before data arrives.
        return (mDataBeen != null && mDataBeen.size() > 0 ? mDataBeen.size() : 0);
    }

    @Override
    public InteractiveBean.DataBean getItem(int position) {
        return mDataBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated and bound on every call; convertView is not used. Each listener
        // below therefore closes over this row's own holder and the bean at this position.
        View view = mInflater.inflate(R.layout.interactive_item, null);
        final ViewHolder holder = new ViewHolder(view);
        final InteractiveBean.DataBean dataBean = getItem(position);
        holder.mQuestion.setText(dataBean.getQBody());
        // The duration comes from the answer body, so every bean needs a non-null ABody here, even
        // if it is unanswered.
        holder.mAnswerDuration.setText(dataBean.getABody().getDuration() + "''s");
        Glide.with(mContext).load(dataBean.getQPic()).into(holder.mQuestioner);
        Glide.with(mContext).load(dataBean.getAPic()).into(holder.mAnswerer);
        // The answerer picture is loaded into three views, one in each of the three bottom
        // sections.
        Glide.with(mContext).load(dataBean.getAPic()).into(holder.mTeacherIv);
        Glide.with(mContext).load(dataBean.getAPic()).into(holder.mAnswerIv);
        if (showDeleteIcon) {
            holder.mDeleteIv.setVisibility(View.VISIBLE);
        } else {
            holder.mDeleteIv.setVisibility(View.GONE);
        }
        if (dataBean.getQ_is_vip() == 1) {
            holder.mQuestionerVip.setVisibility(View.VISIBLE);
        } else {
            holder.mQuestionerVip.setVisibility(View.GONE);
        }
        // Two kinds of play indicator. A recorded but unsent answer (isRecorded) toggles the
        // play/pause icon on mPlayIv. A server answer swaps the static listen icon for an animated
        // one. The animation start is posted to mHandler, so it runs after getView has returned
        // the row.
        if (dataBean.isPlay()) {
            if (dataBean.isRecorded()) {
                holder.mPlayIv.setImageResource(R.drawable.orange_pause_icon);
            } else {
                holder.mListenIv.setVisibility(View.GONE);
                holder.mListeningIv.setVisibility(View.VISIBLE);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        animationDrawable = (AnimationDrawable) holder.mListeningIv.getDrawable();
                        animationDrawable.start();
                    }
                });
            }
        } else {
            if (dataBean.isRecorded()) {
                holder.mPlayIv.setImageResource(R.drawable.orange_play_icon);
            } else {
                holder.mListenIv.setVisibility(View.VISIBLE);
                holder.mListeningIv.setVisibility(View.GONE);
                // The shared animationDrawable field always holds the drawable of the row drawn
                // most recently.
                animationDrawable = (AnimationDrawable) holder.mListeningIv.getDrawable();
                animationDrawable.stop();
            }
        }

        // The bean state chooses one of three bottom sections. Answered shows the listen button
        // with a VIP or free label. Recorded locally shows mBeAnswered with confirm, restart and
        // play. Otherwise the row shows the hold-to-record button.
        if (dataBean.isBeAnswered()) {
            holder.mToAnswer.setVisibility(View.GONE);
            holder.mAnsweredFlag.setVisibility(View.VISIBLE);
            if (dataBean.getIs_vip() == 1) {
                holder.mAnsweredIv.setImageResource(R.drawable.vip_listen);
                holder.mAnswerFlag.setText("VIP会员专享");

            } else {
                holder.mAnsweredIv.setImageResource(R.drawable.free_listen);
                holder.mAnswerFlag.setText("限时免费听");
            }
            holder.mBeAnswered.setVisibility(View.GONE);
        } else {
            if (dataBean.isRecorded()) {
                holder.mToAnswer.setVisibility(View.GONE);
                holder.mAnsweredFlag.setVisibility(View.GONE);
                holder.mBeAnswered.setVisibility(View.VISIBLE);
            } else {
                holder.mToAnswer.setVisibility(View.VISIBLE);
                holder.mAnsweredFlag.setVisibility(View.GONE);
                holder.mBeAnswered.setVisibility(View.GONE);
            }
        }

        // A VIP answer plays only when the stored isPay preference is 1; otherwise a payment
        // dialog opens. Free answers always play. Passing beAnswered true makes play() stream from
        // the answer link.
        holder.mAnsweredIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataBean.getIs_vip() == 1) {
                    if (sp.getInt("isPay", 0) == 1) {
                        play(dataBean, true, holder.mListenIv, holder.mListeningIv);
                    } else {
                        new PayDialog(mContext).show();
                    }
                } else {
                    play(dataBean, true, holder.mListenIv, holder.mListeningIv);

                }

            }
        });

        // Shows the pressed image on down and restores the VIP or free image on up or cancel. It
        // returns false, so the click listener above still gets the tap.
        holder.mAnsweredIv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (dataBean.getIs_vip() == 1) {
                            holder.mAnsweredIv.setImageResource(R.drawable.vip_listen);
                        } else {
                            holder.mAnsweredIv.setImageResource(R.drawable.free_listen);
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        holder.mAnsweredIv.setImageResource(R.drawable.play_press_bg);
                        break;

                }

                return false;
            }
        });

        // Hold-to-record gesture. Down schedules message 2 after 200 ms; up or cancel removes it
        // and decides whether to keep the recording. Returning true keeps the rest of the gesture
        // coming to this listener.
        holder.mToAnswer.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                holder.mToAnswer.setFocusable(true);
                holder.mToAnswer.setFocusableInTouchMode(true);
                // While an earlier recording is unsent, the touch is refused with a toast and
                // false is returned, so no later events of this gesture arrive.
                if (!hasUnUpload) {
                    // Throws ClassCastException if the adapter was built with any other kind of
                    // context.
                    mActivity = (EditableTeacherActivity) mContext;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getX();
                            downY = event.getY();
                            Log.i(TAG, "ACTION_DOWN:ACTION_DOWN");
                            startTime = System.currentTimeMillis();
                            mImageViewBg = holder.mToAnswerIv;
                            mTextView = holder.mAnswerTv;
                            Message message = new Message();
                            message.what = 2;
                            message.obj = dataBean;
                            // The 200 ms delay separates a hold from a tap: a release before it
                            // fires removes the message, and no recording starts.
                            mHandler.sendMessageDelayed(message, 200);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            Log.i(TAG, event.getX() + ":ACTION_MOVE");
                            Log.i(TAG, event.getY() + ":ACTION_MOVE");
                            break;
                        case MotionEvent.ACTION_UP:
                            // Cancels a start request that has not yet fired. A hold of 2500 ms
                            // keeps the file, marks the bean recorded and redraws the row to the
                            // confirm panel. A hold of 1500 ms resets the prompt, stops the
                            // recorder and shows a toast that the recording was too short.
                            mHandler.removeMessages(2);
                            Log.i(TAG, "removeMessages:ACTION_UP");
                            mActivity.showRecording(false);
                            endTime = System.currentTimeMillis();
                            durationTime = endTime - startTime;
                            if (durationTime > 2000) {
                                //代码作用于松开手指和滑动到选项位置松开
                                stopRecording();
                                hasUnUpload = true;
                                dataBean.setRecorded(true);
                                notifyDataSetChanged();
                            } else {
                                holder.mToAnswerIv.setImageResource(R.drawable.no_answer);
                                holder.mAnswerTv.setText("长按录制语音答案");
                                stopRecording();
                                ToastUtil.showToast(mContext, "说话时间太短");
                                // Returning false here ends the gesture's handling without
                                // consuming the release.
                                return false;
                            }

                            break;
                        // Handled exactly like ACTION_UP, so the recorder still stops when a
                        // scrolling parent takes over the gesture.
                        case MotionEvent.ACTION_CANCEL:
                            mHandler.removeMessages(2);
                            Log.i(TAG, "removeMessages:ACTION_CANCEL");
                            mActivity.showRecording(false);
                            endTime = System.currentTimeMillis();
                            durationTime = endTime - startTime;
                            if (durationTime > 2000) {
                                //代码作用于松开手指和滑动到选项位置松开
                                stopRecording();
                                hasUnUpload = true;
                                dataBean.setRecorded(true);
                                notifyDataSetChanged();
                            } else {
                                holder.mToAnswerIv.setImageResource(R.drawable.no_answer);
                                holder.mAnswerTv.setText("长按录制语音答案");
                                stopRecording();
                                ToastUtil.showToast(mContext, "说话时间太短");
                                return false;
                            }

                            break;
                    }
                    return true;
                } else {
                    ToastUtil.showToast(mContext, "请先将已录制的回答提交");
                    return false;
                }

            }
        });

        // Discards the local answer. It releases the player and clears both adapter flags so a new
        // recording is allowed. It then resets the bean's flags, which redraws the row back to the
        // record button; the file stays and the next recording overwrites it.
        holder.mRestartTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                    }
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
                hasUnUpload = false;
                isPlay = false;
                dataBean.setRecorded(false);
                dataBean.setPlay(false);
                notifyDataSetChanged();
            }
        });
        // Stops local playback, then starts the upload chain for this question's id. hasUnUpload
        // stays set until uploadAnswer sees status 200.
        holder.mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                    }
                    isPlay = false;
                }
                uploadVoice(dataBean.getQID());
            }
        });

        // Plays or pauses the local recording file (beAnswered false) from the confirm panel.
        holder.mPlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(dataBean, false, holder.mListenIv, holder.mListeningIv);


            }
        });

        holder.mDeleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(dataBean);
            }
        });

        return view;
    }

    /**
     * Toggles playback for one bean on the single shared MediaPlayer. With no player, it creates
     * one, loads and starts. If the player is playing this bean, it pauses and remembers the bean
     * in mPausedBean. If it is playing another bean, it clears every play flag, stops, releases
     * and loads this bean. If the player is idle and this bean is the paused one, it resumes.
     * Otherwise it releases and loads fresh. Completion and error listeners are then attached to
     * whichever player is current.
     */
    private void play(final InteractiveBean.DataBean dataBean, boolean beAnswered, ImageView aNormalImg, ImageView aPlayImg) {
        // The service is started on every call; stopRecording is where it is stopped.
        mContext.startService(new Intent(mContext, PlayerControlService.class));
        try {
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
                mPausedBean = null;
                if (beAnswered) {
                    mMediaPlayer.setDataSource(dataBean.getABody().getLink());
                } else {
                    mMediaPlayer.setDataSource(mFileName);
                }
                // The flag and isPlay are set before preparation finishes; the actual start
                // happens in onPrepared.
                dataBean.setPlay(true);
                notifyDataSetChanged();
                prepareAndStart();
                isPlay = true;
            } else {
                //判断播放器当前是否正在播放，如果是则暂停播放并更改正在播放的选项状态
                if (mMediaPlayer.isPlaying()) {
                    if (dataBean.isPlay()) {
                        mMediaPlayer.pause();
                        mPausedBean = dataBean;
                        dataBean.setPlay(false);
                        notifyDataSetChanged();
                        isPlay = false;
                    } else {
                        // Only the final flag state matters to the drawn rows; each
                        // notifyDataSetChanged inside the loop simply redraws again.
                        for (InteractiveBean.DataBean bean : mDataBeen) {
                            bean.setPlay(false);
                            notifyDataSetChanged();
                        }
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                        mMediaPlayer = new MediaPlayer();
                        if (beAnswered) {
                            mMediaPlayer.setDataSource(dataBean.getABody().getLink());
                        } else {
                            mMediaPlayer.setDataSource(mFileName);
                        }
                        dataBean.setPlay(true);
                        notifyDataSetChanged();
                        prepareAndStart();
                        isPlay = true;
                    }
                } else if (dataBean == mPausedBean) {
                    mMediaPlayer.start();
                    mPausedBean = null;
                    dataBean.setPlay(true);
                    notifyDataSetChanged();
                    isPlay = true;
                } else {
                    for (InteractiveBean.DataBean bean : mDataBeen) {
                        bean.setPlay(false);
                        notifyDataSetChanged();
                    }
                    mMediaPlayer.release();
                    mMediaPlayer = new MediaPlayer();
                    mPausedBean = null;
                    if (beAnswered) {
                        mMediaPlayer.setDataSource(dataBean.getABody().getLink());
                    } else {
                        mMediaPlayer.setDataSource(mFileName);
                    }
                    dataBean.setPlay(true);
                    notifyDataSetChanged();

                    prepareAndStart();
                    isPlay = true;
                }

            }
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    dataBean.setPlay(false);
                    notifyDataSetChanged();
                    isPlay = false;
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    dataBean.setPlay(false);
                    notifyDataSetChanged();
                    isPlay = false;
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
        } catch (IOException aE) {
            aE.printStackTrace();
            dataBean.setPlay(false);
            isPlay = false;
            notifyDataSetChanged();
        }
    }

    /**
     * Preparation is asynchronous, so loading a network answer does not block the UI thread;
     * playback starts in the prepared callback.
     */
    private void prepareAndStart() {
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        mMediaPlayer.prepareAsync();
    }

    /**
     * Returns true when the pointer has stayed within 10 px on both axes and at least
     * longPressTime ms have passed. Example: down at (100,100) at t=0 and now at (105,98) at t=600
     * with longPressTime 500 gives true; a move of 12 px on either axis gives false.
     */
    private boolean isLongPressed(float lastX, float lastY, float thisX,
                                  float thisY, long lastDownTime, long thisEventTime,
                                  long longPressTime) {
        float offsetX = Math.abs(thisX - lastX);
        float offsetY = Math.abs(thisY - lastY);
        long intervalTime = thisEventTime - lastDownTime;
        if (offsetX <= 10 && offsetY <= 10 && intervalTime >= longPressTime) {
            return true;
        }
        return false;
    }


    /**
     * Releases any player, since the recording file may be open for playback, and any previous
     * recorder. It then records AMR-NB audio in 3GPP format from the microphone into the single
     * file on external storage. The setup order (source, format, output file, encoder, prepare,
     * start) follows what MediaRecorder requires. If prepare fails, the row prompt is reset and no
     * timer is created.
     */
    private void startRecording() {
        timeLeft = 60;
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mRecorder != null) {
            mRecorder.release();
        }
        mFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/recorder.3gp";
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mRecorder.setOutputFile(mFileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        try {
            mRecorder.prepare();
            // Resetting startTime here makes the keep-or-discard check and the 60 s cap measure
            // from the real start, excluding the 200 ms delay.
            startTime = System.currentTimeMillis();
            mRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
            mActivity.showRecording(false);
            mImageViewBg.setImageResource(R.drawable.no_answer);
            mTextView.setText("长按录制语音答案");
            return;
        }
        // The timer fires at once and then every 1000 ms on its own thread. Posting message 1
        // moves the countdown onto the handler's thread.
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        };
        timer.schedule(task, 0, 1000);
    }


    /**
     * Used for both kept and discarded recordings; the callers decide which by setting the
     * recorded flag. The timer is cancelled and queued ticks are removed before the recorder is
     * released, so no tick reaches the handler after the stop.
     */
    private void stopRecording() {
        mContext.stopService(new Intent(mContext, PlayerControlService.class));
        mHandler.removeMessages(1);
        mActivity.showRecording(false);
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * ButterKnife fills the fields from the row layout in the constructor. Package-private access
     * lets the generated binding class assign them.
     */
    static class ViewHolder {
        @BindView(R.id.play_layout)
        RelativeLayout mPlayLayout;
        @BindView(R.id.questioner)
        CircleImageView mQuestioner;
        @BindView(R.id.question)
        TextView mQuestion;
        @BindView(R.id.questioner_vip)
        ImageView mQuestionerVip;
        @BindView(R.id.answered_iv)
        ImageView mAnsweredIv;
        @BindView(R.id.listen_iv)
        ImageView mListenIv;
        @BindView(R.id.listening_iv)
        ImageView mListeningIv;
        @BindView(R.id.answer_flag)
        TextView mAnswerFlag;
        @BindView(R.id.answer_duration)
        TextView mAnswerDuration;
        @BindView(R.id.answer_bg)
        RelativeLayout mAnswerBg;
        @BindView(R.id.answerer)
        CircleImageView mAnswerer;
        @BindView(R.id.answered_flag)
        LinearLayout mAnsweredFlag;
        @BindView(R.id.to_answer_iv)
        ImageView mToAnswerIv;
        @BindView(R.id.recorder_iv)
        ImageView mRecorderIv;
        @BindView(R.id.answer_tv)
        TextView mAnswerTv;
        @BindView(R.id.to_answer_bg)
        RelativeLayout mToAnswerBg;
        @BindView(R.id.teacher_iv)
        CircleImageView mTeacherIv;
        @BindView(R.id.to_answer)
        LinearLayout mToAnswer;
        @BindView(R.id.play_iv)
        ImageView mPlayIv;
        @BindView(R.id.delete_iv)
        ImageView mDeleteIv;
        @BindView(R.id.sure_tv)
        TextView mSureTv;
        @BindView(R.id.restart_tv)
        TextView mRestartTv;
        @BindView(R.id.answer_iv)
        CircleImageView mAnswerIv;
        @BindView(R.id.be_answered)
        LinearLayout mBeAnswered;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * First step of submitting. It asks the server for an upload token; on status 200 the response
     * supplies info (the token), key and url. The file at mFileName is uploaded with UploadManager
     * under that key, and on success the metadata, with url as its link, goes to uploadAnswer.
     * Non-200 statuses, parse errors and HTTP failures end the chain without a message, leaving
     * hasUnUpload set.
     */
    private void uploadVoice(final String qId) {
        String url = "https://api.service.example/api/create/token/";
        RequestParams params = new RequestParams();
        params.put("policy", "COURSE_AUDIO");
        params.put("origin", "CUSTOMER");
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String data = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("status") == 200) {
                        String token = jsonObject.getString("info");
                        final String key = jsonObject.getString("key");
                        final String url = jsonObject.getString("url");
                        // Runs the URL connection off the calling thread. The result is stored in
                        // contentLength, and failures are only printed.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    URL url1 = new URL(url);
                                    URLConnection uc = url1.openConnection();
                                    contentLength = uc.getContentLength();
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();

                        UploadManager uploadManager = new UploadManager();
                        // The final null argument passes no upload options.
                        uploadManager.put(mFileName, key, token, new UpCompletionHandler() {
                            @Override
                            public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                                // A missing or unsuccessful upload result stops here, so no answer
                                // metadata is posted.
                                if (responseInfo == null || !responseInfo.isOK()) {
                                    ToastUtil.showToast(mContext, "提交失败，请重试");
                                    return;
                                }
                                // Time of day of the submission, hours and minutes only.
                                DateFormat df = new SimpleDateFormat("HH:mm");
                                final String format = df.format(new Date());
                                JsonObject jsonObject1 = new JsonObject();
                                jsonObject1.addProperty("link", url);
                                jsonObject1.addProperty("type", 3);
                                jsonObject1.addProperty("ext", "mp3");
                                // The cast binds before the division, so this is whole seconds:
                                // 45600 ms gives 45.
                                jsonObject1.addProperty("duration", "" + (int) durationTime / 1000);
                                // File size in bytes, read after the upload completes.
                                jsonObject1.addProperty("size", "" + new File(mFileName).length());
                                jsonObject1.addProperty("time", format);
                                jsonObject1.addProperty("desc", "备注字段");
                                uploadAnswer(jsonObject1, qId);
                            }
                        }, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * Second step of submitting. It serializes the metadata with Gson and posts it with the
     * question id and the stored user id (an empty string if none is stored). On status 200 it
     * clears hasUnUpload and sends what == 1 to the owner's handler. Any other status or an HTTP
     * failure shows a retry toast and leaves hasUnUpload set.
     */
    public void uploadAnswer(JsonObject aJSONObject, String qId) {
        Gson gson = new Gson();
        String content = gson.toJson(aJSONObject);
        String url = "https://api.service.example/api/v3.6/tutor/question/answer/";
        RequestParams params = new RequestParams();
        params.put("id", qId);
        params.put("uid", sp.getString("userId", ""));
        params.put("content", content);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        String data = new String(bytes);
                        Log.i("uploadAnswer", data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            if (jsonObject.getInt("status") == 200) {
                                ToastUtil.showToast(mContext, "提交成功");
                                hasUnUpload = false;
                                mHandler1.sendEmptyMessage(1);
                            } else {
                                ToastUtil.showToast(mContext, "提交失败，请重试");
                            }
                        } catch (JSONException aE) {
                            aE.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        ToastUtil.showToast(mContext, "提交失败，请重试");
                    }
                }

        );
    }

    /**
     * For the owner to call when the screen goes away. It frees the player, the countdown timer
     * and the recorder, and leaves bean flags and the file as they are.
     */
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * Refuses while an answer is playing. Otherwise it shows a confirmation dialog whose positive
     * button calls deleteQuestion.
     */
    private void showDeleteDialog(final InteractiveBean.DataBean aDataBean) {
        if (isPlay) {
            ToastUtil.showToast(mContext, "请先关闭正在播放的回答");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle("确认删除此问答？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        deleteQuestion(aDataBean);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Posts the question id and user id. Only a response with status 200 removes the bean from the
     * list and redraws; other statuses and HTTP failures leave the list unchanged and show
     * nothing.
     */
    public void deleteQuestion(final InteractiveBean.DataBean aDataBean) {
        String url = "https://api.service.example/api/v3.6/tutor/question/del/";
        RequestParams params = new RequestParams();
        params.put("id", aDataBean.getQID());
        params.put("uid", sp.getString("userId", ""));
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        String data = new String(bytes);
                        Log.i("deleteQuestion", data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            if (jsonObject.getInt("status") == 200) {
                                ToastUtil.showToast(mContext, "删除成功");
                                mDataBeen.remove(aDataBean);
                                notifyDataSetChanged();
                            }
                        } catch (JSONException aE) {
                            aE.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                    }
                }

        );
    }

}
