/*
 * Loads a list of emoji asset paths from a JSON config under the emoji root once, then hands out
 * sets of distinct, randomly picked paths. createRandomEmojis runs the lazy, synchronized load
 * before sampling, so callers need no setup call.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.collage.assets;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.template.TemplateEncrypt;

import android.content.Context;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.DebugUtil;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmojiFactory extends TemplateEncrypt {
    private static final String EMOJI_PATH = "collage/emojis";
    private static final String LIST_FILE = "config.json";

    /**
     * Stays null until loadConfig parses the list. Each entry gets mRoot and a slash as a prefix,
     * so "a.png" becomes mRoot + "/a.png".
     */
    private String[] mEmojiList = null;

    public EmojiFactory(Context context) {
        super(context, EMOJI_PATH);
    }

    private synchronized void loadConfig() {
        // The null check makes parsing happen once per instance.
        if (mEmojiList == null) {
            DebugUtil.startLogTime("loadConfig");
            String json = loadStringFile(LIST_FILE);
            try {
                JSONArray array = new JSONObject(json).getJSONArray("list");
                final int len = array.length();
                mEmojiList = new String[len];
                for (int i = 0; i < len; ++i) {
                    String emoji = array.getString(i);
                    mEmojiList[i] = mRoot + "/" + emoji;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DebugUtil.stopLogTime("loadConfig");
        }
    }

    public String[] createRandomEmojis(int count) {
        loadConfig();
        String[] res = new String[count];
        int index = 0;
        Random random = new Random(System.currentTimeMillis());
        while (index < count) {
            // nextFloat is in [0,1), so the truncated product is an index from 0 to length-1; with
            // 5 entries, 0.99f gives index 4.
            int i = (int) ((random.nextFloat() * mEmojiList.length));
            String emoji = mEmojiList[i];
            boolean flag = false;
            // res fills from the front, so the first null marks the end of the chosen entries. A
            // duplicate is rejected and the while loop draws again without advancing index.
            for (String e : res) {
                if (e == null) break;

                if (emoji.equals(e)) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                res[index] = emoji;
                ++index;
            }
        }
        return res;
    }
}
