/*
 * Plays a course made of several audio tracks as one continuous timeline in a bound Service. It
 * keeps a seek bar, time labels, play buttons, a changing picture and a danmaku view in step with
 * that timeline. Clients bind to get the MediaBinder, call addInfo with the track URLs, track
 * lengths in milliseconds, picture switch times and widgets, then drive playback through the
 * binder. Player events reach the registered listeners through the notifyAll methods. The binder
 * registers itself as a listener, so it advances tracks on completion and restarts its one-second
 * ticks on play. The offset max, the sum of earlier tracks' lengths, turns a track position into a
 * whole-course position.
 */
package com.dalvetor.weishangkeyuanshenqi.WeiShangTrain;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.util.showImage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

public class MediaServiceCopy extends Service {

    /**
     * Receivers of play, pause, stop and completion events; as a HashSet, adding the same listener
     * twice keeps one entry.
     */
    private HashSet<OnMediaChangeListener>  listeners;
    /**
     * The single player shared by every binder method; null means no track is loaded.
     */
    private MediaPlayer mediaPlayer;
    private MediaBinder mBinder;
    /**
     * Forwards a player completion to every registered listener.
     */
    MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            notifyAllCompletion();
        }
    };

    /**
     * Binder handed to clients; it also acts as its own media listener and as the callback for its
     * one-second progress handler.
     */
    public class MediaBinder extends Binder implements OnMediaChangeListener,Handler.Callback{
        private Context context;
        private DanmakuView mDanmakuView;
        private BaseDanmakuParser mParser;
        private DanmakuContext mDanmakuContext;
        public void addOnMediaChangeListener(OnMediaChangeListener listener) {
            if (listener != null) {
                listeners.add(listener);
            }
        }

        public void removeOnMediaChangeListener(OnMediaChangeListener listener) {
            if (listener != null) {
                listeners.remove(listener);
            }
        }

        /**
         * Resumes the existing player if there is one, in which case url is not used; otherwise it
         * creates a prepared player for url. It returns quietly when MediaPlayer.create yields
         * null.
         */
        public void play(String url) {
            Uri uri = Uri.parse(url);
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer.create(MediaServiceCopy.this, uri);
                if (mediaPlayer == null) {
                    return;
                }
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // Re-adds the binder before notifying, so onMediaCompletion always runs
                        // and moves to the next track; the set ignores a repeat add.
                        addOnMediaChangeListener(MediaBinder.this);
                        notifyAllCompletion();
                    }
                });
            }
            mediaPlayer.start();
            notifyAllPlay();
            changeStatus();
        }

        /**
         * Always builds a new player and overwrites the field without releasing the old one, so
         * the callers here call release() first.
         */
        public void playUrl(String url){
            Uri uri = Uri.parse(url);
            mediaPlayer = MediaPlayer.create(MediaServiceCopy.this, uri);
            if (mediaPlayer != null){
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        addOnMediaChangeListener(MediaBinder.this);
                        notifyAllCompletion();
                    }
                });
                mediaPlayer.start();
                notifyAllPlay();
                changeStatus();
            }
        }

        /**
         * Listeners are told of a pause even when there is no player.
         */
        public void pause() {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
            notifyAllPause();
        }

        public void stop() {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                // The player is released and set to null here, so the next play call creates a
                // new one.
                mediaPlayer = null;
            }
            notifyAllStop();
        }

        /**
         * Unlike stop, this notifies no listener, so the UI is left to the caller.
         */
        public void release() {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        public boolean isPlaying() {
            return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
        }

        // 获取歌曲总时间
        public int getDuration() {
            // Length of the current track only, in milliseconds, or -1 without a player.
            return mediaPlayer != null ? mediaPlayer.getDuration() : -1;
        }

        // 获取当前播放时间
        public int getCurrentPosition() {
            return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : -1;
        }

        // 播放时跳转
        public void seek(int sec) {
            if (mediaPlayer != null) {
                try{
                    // The value goes to MediaPlayer.seekTo, which takes milliseconds within the
                    // current track; errors from the player are only printed.
                    mediaPlayer.seekTo(sec);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }


        /**
         * Playlist state: songs holds the track URLs, times their lengths in milliseconds, images
         * the pictures and plusTimes the whole-course times at which the picture changes.
         */
        private List<String> songs = new ArrayList<String>();
        private List<Integer> times = new ArrayList<Integer>();
        private List<String> images = new ArrayList<String>();
        private List<Integer> plusTimes = new ArrayList<Integer>();
        /**
         * Remembers the course of the previous addInfo call so a change of course can reset
         * playback.
         */
        private String lastCourseId = "";
        private List<String> lastSongs = new ArrayList<String>();

        /**
         * Built with the thread that creates the binder, which is onCreate's main thread, so tick
         * handling can touch views.
         */
        private Handler mHandler = new Handler(this);
        private TextView current_time,mn_tv_time;
        /**
         * Stores the widgets and playlist for the current screen. If the course differs from the
         * last one, it first resets counters and stops and frees the player. It then wires the
         * seek bar and registers the binder as a listener.
         */
        public void addInfo(Context context ,
                            Activity mActivity,SeekBar seekBar,
                            List<String> songs,List<Integer> times,
                            TextView current_time,ImageView play,
                            List<Integer> plusTimes,ImageView user_image,
                            List<String> images,String courseId,TextView mn_tv_time,
                            ImageView iv_play, DanmakuView mDanmakuView, BaseDanmakuParser mParser,
                            DanmakuContext mDanmakuContext){
            skbProgress = seekBar;
            this.songs = songs;
            this.times = times;
            this.context = context;
            this.mActivity = mActivity;
            this.current_time = current_time;
            this.play = play;
            this.plusTimes = plusTimes;
            this.images = images;
            this.user_image = user_image;
            this.courseId = courseId;
            this.mn_tv_time = mn_tv_time;
            this.iv_play = iv_play;
            this.mParser=mParser;
            this.mDanmakuView=mDanmakuView;
            this.mDanmakuContext=mDanmakuContext;
            // Computed here, so the seek bar range follows the times list passed in.
            wholeTime = getWholeTime();
            if (!TextUtils.isEmpty(lastCourseId)){
                    if (!lastCourseId.equals(courseId)){
                        initData();
                        stop();
                        release();
                        changeInfo();
                        stopHandlerProgress();
                    }
            }

            lastCourseId = courseId;
            Log.i("image--------","size:"+images.size());
            Log.i("selectPhoto---",""+selectPhoto);
            showPhoto(selectPhoto);
            skbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Ticks are stopped while the position is recomputed, so handleMessage cannot
                    // move the bar meanwhile.
                    isTrackingTouch = false;
                    stopHandlerProgress();
                    int item = skbProgress.getProgress();
                    int _item = item;
                    boolean change = false;
                    int a = 0;
                    int i = 0;
                    // Finds the track holding the dropped position. For times [60000, 90000,
                    // 30000] and progress 100000, step 0 leaves 40000 and step 1 goes negative, so
                    // a = 1. The last index is taken even when the position runs past the end.
                    for (;i<times.size();i++){

                        int temp = item- times.get(i);
                        if (temp<0 || i == times.size()-1){
                            a = i;
                            break;
                        }
                        change = true;
                        item = item - times.get(i);
                    }

                    int time = 0;
                    // change stays false when the position falls inside the first song; then the
                    // current player is kept if it is the first song, and max is 0.
                    if (change || currentSong != a){
                        // A new track player is only built when the target track differs or the
                        // position lies past the first track; time then sums the lengths before
                        // track a, 60000 in the example.
                        release();//这里立马置空了，然后选择播放
                        playUrl(songs.get(a));
                        for (int j = 0;j<a;j++){
                            time += times.get(j);
                        }
                    }
                    max = time;
                    currentSong = a;
                    // Seeks within the track: 100000 - 60000 = 40000 ms.
                    seek(_item-max);//max为之前各首歌的总时长

                    changeCurrent(_item-max);

                    // Whole-course position again, 100000 in the example. recording_time becomes
                    // 100 seconds, so the tick counter resumes from the new spot.
                    int length = getMax()+(_item-max);

                    recording_time = length /1000;
                    // Picks the first picture whose switch time is at or after the position; if
                    // none is, selectPhoto keeps its value.
                    for (i = 0;i<plusTimes.size();i++){
                        int temp = length - plusTimes.get(i);
                        if (temp <= 0){
                            selectPhoto = i;
                            break;
                        }
                    }
                    showPhoto(selectPhoto);
                    if (mediaPlayer!=null){
                        // Whole-course position truncated to whole seconds, then turned back into
                        // milliseconds for the danmaku seek.
                        int time_danmu=Integer.parseInt(getNowProgress())*1000;
                        if (mDanmakuView!=null&&mDanmakuView.isPrepared()){
                            resolveDanmakuSeek(time_danmu);//拖动改动
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    isTrackingTouch = true;
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only drags update the label; programmatic setProgress calls leave it to
                    // changeCurrent.
                    if (fromUser){
                        mn_tv_time.setText(getStrTime(seekBar.getProgress()));
                    }
                }
            });


            // Registers the binder so the notifyAll methods reach its on* handlers.
            addOnMediaChangeListener(this);
            changeInfo();
            if(!isPlaying()){
                startHandlerProgress();
            }
        }
        /**
         * Sum of all track lengths, e.g. 60000 + 90000 + 30000 = 180000 ms, used as the seek bar
         * maximum.
         */
        public int getWholeTime(){
            int whole = 0;
            for (int i = 0;i<times.size();i++){
                whole += times.get(i);
            }
            return whole;
        }
        /**
         * Offset in milliseconds of the current track's start within the whole course.
         */
        public int getMax(){
            return max;
        }
        private void changeInfo() {
            changeStatus();
            changeProgress();
        }
        /**
         * Shows the pause icon and hides the large play button while playing, and the reverse
         * otherwise.
         */
        public void changeStatus() {
            if (this != null) {
                if (isPlaying()){
                    play.setImageResource(R.drawable.mn_player_pause);
                    iv_play.setVisibility(View.GONE);
                }else{
                    play.setImageResource(R.drawable.tutor_play);
                    iv_play.setVisibility(View.VISIBLE);
                }
            }
        }
        private void changeProgress() {
            if (this != null) {

                changeDuration(getDuration());
                // While the user drags, the bar and label are left to the drag.
                if (!isTrackingTouch) {
                    changeCurrent(getCurrentPosition());
                }
            }
        }
        /**
         * The bar range and total label come from wholeTime, the whole course, not from the
         * argument.
         */
        private void changeDuration(int duration) {
                skbProgress.setMax(wholeTime);
                current_time.setText(getStrTime(wholeTime));

        }

        @Override
        public void onMediaPlay() {
            Log.i("onMediaPlay", "onMediaPlay");
            // Removes any pending tick before starting one, so only one tick chain runs.
            stopHandlerProgress();
            changeInfo();
            startHandlerProgress();
        }

        @Override
        public void onMediaPause() {
            stopHandlerProgress();
            changeInfo();
        }

        @Override
        public void onMediaStop() {
            stopHandlerProgress();
            changeInfo();
        }

        @Override
        public void onMediaCompletion() {
            // The finished player is still in the field, so getDuration returns its length and is
            // added to max before release. Releasing first would add -1.
            if (currentSong<songs.size()-1){
                currentSong++;
                max += getDuration();
                stopHandlerProgress();
                release();
                playUrl(songs.get(currentSong));
            }else{
                // After the last track, everything returns to the course start. The stop broadcast
                // is sent and the trainPlaying flag is cleared. editor is assigned only in
                // onStartCommand.
                currentSong = 0;
                max = 0;

                release();
                changeInfo();
                stopHandlerProgress();
                selectPhoto = 0;
                recording_time = 0;
                Intent i = new Intent();
                i.setAction("android.ws.train.stop");
                sendBroadcast(i);
                editor.putBoolean("trainPlaying", false);
                editor.commit();
                showPhoto(0);
            }
        }
        Activity mActivity;
        ImageView iv_play,play;
        /**
         * Formats milliseconds as mm:ss: 125000 gives 125 s, that is 2 min 5 s, so "02:05".
         * Minutes are not capped, so 6000000 gives "100:00".
         */
        public String getStrTime(int time){
            String strTime = "";
            int min = 0;
            int sec = time/1000;
            if (sec>=60){
                min = sec/60;
                sec = sec%60;
            }
            if (min<10){
                strTime = strTime+"0"+min+":";
            }else{
                strTime =strTime+min+":";
            }
            if (sec<10){
                strTime = strTime+"0"+sec;
            }else{
                strTime =strTime + sec;
            }
            return strTime;
        }
        /**
         * current is relative to the current track; adding max yields the whole-course position
         * shown on the bar and label.
         */
        private void changeCurrent(int current){
                Log.e("csvcsvsvsv", "progress:"+getStrTime(getMax() + current));
                mn_tv_time.setText(getStrTime(getMax()+current));
                skbProgress.setProgress(getMax() + current);

        }
        /**
         * Whole-course position as a count of whole seconds, e.g. "02:05" becomes "125".
         */
        public String getNowProgress(){
            String sedNum = getSedNum(getStrTime(getCurrentPosition() + getMax()));
            return sedNum;
        }
        SeekBar skbProgress;
        int currentSong = 0;
        int max = 0;
        int wholeTime = 0;
        /**
         * Starts the tick chain only when the player is playing.
         */
        private void startHandlerProgress(){
            if (this != null)
            if (isPlaying())
            mHandler.sendEmptyMessage(0);
        }

        /**
         * recording_time counts whole-course seconds by ticks; selectPhoto is the index of the
         * next picture to show.
         */
        private int recording_time = 0;int selectPhoto = 0;
        @Override
        public boolean handleMessage(Message msg) {
                changeProgress();
                if (selectPhoto < plusTimes.size()){
                    int changeTime = plusTimes.get(selectPhoto)/1000;

                    if (recording_time == changeTime){
                        showPhoto(selectPhoto);
                        selectPhoto ++;
                    }
                }

                recording_time ++;
                Log.i("recording_time---",""+recording_time);
                mHandler.sendEmptyMessageDelayed(0,1000);
            return true;
        }

        private String courseId;
        private ImageView user_image;
        /**
         * Once selectPhoto has passed the last picture, index - 1 is shown instead of index.
         */
        public void showPhoto(int index){
            if (images !=null && images.size()>0){
                if (selectPhoto < images.size()){
                    showImage.show(images.get(index),user_image,false,true,R.drawable.kongbai);
                }else{
                    showImage.show(images.get(index-1),user_image,false,true,R.drawable.kongbai);
                }
            }

        }
        /**
         * Cancels any pending tick, which ends the chain started by startHandlerProgress.
         */
        public void stopHandlerProgress(){
            mHandler.removeMessages(0);
        }

        public void initData(){
            currentSong = 0;
            max = 0;
            selectPhoto = 0;
            recording_time = 0;
        }


        /**
         * Parses "mm:ss" back to seconds: 60 * min + sec.
         */
        private String getSedNum(String str){
            String[] spilt = str.split(":");
            String sp1 = spilt[0];
            String sp2 = spilt[1];
            int min = Integer.parseInt(sp1);
            int sed = Integer.parseInt(sp2);
            int how_time = 60*min+sed;
            String ht = String.valueOf(how_time);
            return ht;
        }

        boolean isTrackingTouch;

        /**
         * The danmaku view is only moved while the player is playing.
         */
        private void resolveDanmakuSeek(long time) {
            if (mediaPlayer!= null && mDanmakuView!=null){
                if (mediaPlayer.isPlaying()) {
                    mDanmakuView.seekTo(time);
                }
            }
        }
    }

    private SharedPreferences sp;



    private SharedPreferences.Editor editor;
    @Override
    public void onCreate() {
        super.onCreate();
        listeners= new HashSet<>();
        mBinder = new MediaBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the stored course and playing flag; this relies on onStartCommand having set
        // editor.
        editor.putString("ws_train_courseId", "");
        editor.putBoolean("trainPlaying", false);
        editor.commit();

        listeners.clear();
        if (mediaPlayer!= null){
            try{
                // stop is wrapped since the player may be in a state where stopping throws;
                // release still follows.
                mediaPlayer.stop();
            }catch (Exception e){
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Sets up the shared preferences editor used on completion and destroy. It then rebroadcasts
     * the intent's action, if any, as a new broadcast.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sp.edit();
        if (intent != null && intent.getAction() != null) {
            Intent i = new Intent(intent.getAction());
            sendBroadcast(i);
        }
        return super.onStartCommand(intent, flags, startId);
    }
    /**
     * Calls each listener in the set's iteration order, which is unspecified.
     */
    private void notifyAllPlay() {
        for (Iterator<OnMediaChangeListener> iter = listeners.iterator(); iter.hasNext();) {
            iter.next().onMediaPlay();
        }
    }

    private void notifyAllPause() {
        for (Iterator<OnMediaChangeListener> iter = listeners.iterator(); iter.hasNext();) {
            iter.next().onMediaPause();
        }
    }

    private void notifyAllStop() {
        for (Iterator<OnMediaChangeListener> iter = listeners.iterator(); iter.hasNext();) {
            iter.next().onMediaStop();
        }
    }

    private void notifyAllCompletion() {
        for (Iterator<OnMediaChangeListener> iter = listeners.iterator(); iter.hasNext();) {
            iter.next().onMediaCompletion();
        }
    }

}
