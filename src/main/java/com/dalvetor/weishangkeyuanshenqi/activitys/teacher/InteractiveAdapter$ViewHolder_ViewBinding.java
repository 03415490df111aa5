/*
 * Connects the view fields of an InteractiveAdapter.ViewHolder to the views of one inflated item
 * layout, and later disconnects them. The constructor looks up each field's view by resource id
 * inside the given source view and stores it in the holder. unbind reverses this by setting every
 * field back to null and dropping the stored holder. The two calls must happen in that order, and
 * only once each: the holder reference doubles as the flag that says whether the bindings are
 * still live.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys.teacher;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.ui.CircleImageView;

public class InteractiveAdapter$ViewHolder_ViewBinding<T extends InteractiveAdapter.ViewHolder> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind relies on this to detect a second call.
   */
  protected T target;

  /**
   * Runs once per holder, on the UI thread. Each Butter Knife lookup fails with an exception
   * naming the quoted field if the id is absent from source or the view is not of the stated
   * class, so the item layout must contain all 28 ids with matching view types.
   */
  @UiThread
  public InteractiveAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mPlayLayout = Utils.findRequiredViewAsType(source, R.id.play_layout, "field 'mPlayLayout'", RelativeLayout.class);
    target.mQuestioner = Utils.findRequiredViewAsType(source, R.id.questioner, "field 'mQuestioner'", CircleImageView.class);
    target.mQuestion = Utils.findRequiredViewAsType(source, R.id.question, "field 'mQuestion'", TextView.class);
    target.mQuestionerVip = Utils.findRequiredViewAsType(source, R.id.questioner_vip, "field 'mQuestionerVip'", ImageView.class);
    target.mAnsweredIv = Utils.findRequiredViewAsType(source, R.id.answered_iv, "field 'mAnsweredIv'", ImageView.class);
    target.mListenIv = Utils.findRequiredViewAsType(source, R.id.listen_iv, "field 'mListenIv'", ImageView.class);
    target.mListeningIv = Utils.findRequiredViewAsType(source, R.id.listening_iv, "field 'mListeningIv'", ImageView.class);
    target.mAnswerFlag = Utils.findRequiredViewAsType(source, R.id.answer_flag, "field 'mAnswerFlag'", TextView.class);
    target.mAnswerDuration = Utils.findRequiredViewAsType(source, R.id.answer_duration, "field 'mAnswerDuration'", TextView.class);
    target.mAnswerBg = Utils.findRequiredViewAsType(source, R.id.answer_bg, "field 'mAnswerBg'", RelativeLayout.class);
    target.mAnswerer = Utils.findRequiredViewAsType(source, R.id.answerer, "field 'mAnswerer'", CircleImageView.class);
    target.mAnsweredFlag = Utils.findRequiredViewAsType(source, R.id.answered_flag, "field 'mAnsweredFlag'", LinearLayout.class);
    target.mToAnswerIv = Utils.findRequiredViewAsType(source, R.id.to_answer_iv, "field 'mToAnswerIv'", ImageView.class);
    target.mRecorderIv = Utils.findRequiredViewAsType(source, R.id.recorder_iv, "field 'mRecorderIv'", ImageView.class);
    target.mAnswerTv = Utils.findRequiredViewAsType(source, R.id.answer_tv, "field 'mAnswerTv'", TextView.class);
    target.mToAnswerBg = Utils.findRequiredViewAsType(source, R.id.to_answer_bg, "field 'mToAnswerBg'", RelativeLayout.class);
    target.mTeacherIv = Utils.findRequiredViewAsType(source, R.id.teacher_iv, "field 'mTeacherIv'", CircleImageView.class);
    target.mToAnswer = Utils.findRequiredViewAsType(source, R.id.to_answer, "field 'mToAnswer'", LinearLayout.class);
    target.mPlayIv = Utils.findRequiredViewAsType(source, R.id.play_iv, "field 'mPlayIv'", ImageView.class);
    target.mDeleteIv = Utils.findRequiredViewAsType(source, R.id.delete_iv, "field 'mDeleteIv'", ImageView.class);
    target.mSureTv = Utils.findRequiredViewAsType(source, R.id.sure_tv, "field 'mSureTv'", TextView.class);
    target.mRestartTv = Utils.findRequiredViewAsType(source, R.id.restart_tv, "field 'mRestartTv'", TextView.class);
    target.mAnswerIv = Utils.findRequiredViewAsType(source, R.id.answer_iv, "field 'mAnswerIv'", CircleImageView.class);
    target.mBeAnswered = Utils.findRequiredViewAsType(source, R.id.be_answered, "field 'mBeAnswered'", LinearLayout.class);
    // Field and id names differ here: mQName is filled from the questioner_name view.
    target.mQName = Utils.findRequiredViewAsType(source, R.id.questioner_name, "field 'mQName'", TextView.class);
    // The three answer-name fields come from three separate ids, because the layout shows the
    // answerer's name in three different panels.
    target.mAName1 = Utils.findRequiredViewAsType(source, R.id.answer_name1, "field 'mAName1'", TextView.class);
    target.mAName2 = Utils.findRequiredViewAsType(source, R.id.answer_name2, "field 'mAName2'", TextView.class);
    target.mAName3 = Utils.findRequiredViewAsType(source, R.id.answer_name3, "field 'mAName3'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the field once so the null check and the clearing below act on the same holder.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field stops the holder from keeping references to views from a layout it no
    // longer shows.
    target.mPlayLayout = null;
    target.mQuestioner = null;
    target.mQuestion = null;
    target.mQuestionerVip = null;
    target.mAnsweredIv = null;
    target.mListenIv = null;
    target.mListeningIv = null;
    target.mAnswerFlag = null;
    target.mAnswerDuration = null;
    target.mAnswerBg = null;
    target.mAnswerer = null;
    target.mAnsweredFlag = null;
    target.mToAnswerIv = null;
    target.mRecorderIv = null;
    target.mAnswerTv = null;
    target.mToAnswerBg = null;
    target.mTeacherIv = null;
    target.mToAnswer = null;
    target.mPlayIv = null;
    target.mDeleteIv = null;
    target.mSureTv = null;
    target.mRestartTv = null;
    target.mAnswerIv = null;
    target.mBeAnswered = null;
    target.mQName = null;
    target.mAName1 = null;
    target.mAName2 = null;
    target.mAName3 = null;

    // Clearing the stored holder makes any later unbind call fail at the null check above instead
    // of silently running again.
    this.target = null;
  }
}
