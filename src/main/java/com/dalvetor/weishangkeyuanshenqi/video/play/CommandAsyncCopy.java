/*
 * Writes voice danmaku entries (VoiceDanmuDataBean.DataBean) to <external
 * storage>/danmu/<name>.xml on a background thread and then notifies a Handler on the main thread.
 * doInBackground passes the first list to jsonToXml1, which uses each entry's start time and
 * content. onPostExecute sends what=0 for the last batch, or what=1 carrying num + 1 so the caller
 * can schedule the next batch. All settings come through the constructor because a task instance
 * runs only once.
 */
package com.dalvetor.weishangkeyuanshenqi.video.play;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean.VoiceDanmuDataBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class CommandAsyncCopy extends AsyncTask<List<VoiceDanmuDataBean.DataBean>,Void,Void> {
    private Handler mHandler;
    /**
     * Set by the caller on the final batch; it switches the completion message from what=1 to
     * what=0.
     */
    private boolean isEnd;
    /**
     * Batch counter; the value sent back is always one more than the value passed in.
     */
    private int num;
    private String name;

    public CommandAsyncCopy(Handler handler, boolean isEnd, int num, String name){
        this.mHandler = handler;
        this.isEnd = isEnd;
        this.num = num;
        this.name = name;

    }

    @Override
    protected Void doInBackground(List<VoiceDanmuDataBean.DataBean>... params) {
        // Reads only params[0], so execute needs at least one list; additional lists are dropped.
        List<VoiceDanmuDataBean.DataBean> danmuBeen = params[0];
        jsonToXml1(danmuBeen, name);
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (isEnd){
            mHandler.sendEmptyMessage(0);
        }else {
            // For example, a task built with num = 0 that is not the last batch sends what=1 with
            // obj = 1.
            num ++;
            Message message = new Message();
            message.what = 1;
            message.obj = num;
            mHandler.sendMessage(message);
        }

    }

    /**
     * Serializer-based writer taking SingleVideoBean content entries rather than voice entries; it
     * writes indented XML with the same tags and logs any failure instead of throwing.
     */
    private void jsonToXml(List<SingleVideoBean.DataBean.ContentBean> data, String name) {
        File fileHolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/danmu/");
        if (!fileHolder.exists()) {
            fileHolder.mkdirs();
        }
        File newFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/danmu/"
                , name + ".xml");

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(newFile);
        } catch (FileNotFoundException e) {
            Log.e("FileNotFoundException", "can't create FileOutputStream");
        }

        XmlSerializer serializer = Xml.newSerializer();

        try {
            serializer.setOutput(fileOutputStream, "UTF-8");
            serializer.startDocument(null, true);
            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

            serializer.startTag(null, "i");
            for (SingleVideoBean.DataBean.ContentBean danmuBean : data) {
                serializer.startTag(null, "d");
                // A time of 3 is written as p="3000,1,14,16777215".
                serializer.attribute(null, "p",danmuBean.getTime()* 1000 +",1,14,16777215");
                serializer.text(danmuBean.getText());
                serializer.endTag(null, "d");
            }

            serializer.endTag(null, "i");
            serializer.endDocument();
            serializer.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            Log.e("Exception", "error occurred while creating xml file");
        }

    }

    /**
     * Builds the whole document as a string before touching the file, so the file is opened only
     * once the text is complete.
     */
    private void jsonToXml1(List<VoiceDanmuDataBean.DataBean> data, String name) {
        File fileHolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/danmu/");
        if (!fileHolder.exists()) {
            fileHolder.mkdirs();
        }
        StringBuilder sb =new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>");
        sb.append("<i>");
        for (VoiceDanmuDataBean.DataBean info:data) {
            // attributes: start time, type, text size, colour
            sb.append("<d p=\""+ info.getStart_time()* 1000 +",1,14,16777215\">");
            // htmlEncode escapes markup characters in the content, and a null content is written
            // as the text "null".
            sb.append(TextUtils.htmlEncode(String.valueOf(info.getContent())));
            sb.append("</d>");
        }
        sb.append("</i>");

        try{
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/danmu/"
                    , name + ".xml");
            // Creating the stream truncates an existing file of the same name, so the last write
            // for a given name wins.
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(sb.toString().getBytes());
            fos.close();
        }catch(Exception e){
            // The exception is swallowed after printing, so the handler still receives its message
            // even when no file was written.
            e.printStackTrace();
        }
    }
}
