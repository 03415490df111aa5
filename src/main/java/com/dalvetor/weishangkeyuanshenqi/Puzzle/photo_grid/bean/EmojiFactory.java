/*
 * Picks distinct random emoji image paths for collage cells from a list read once from a JSON
 * config. createRandomEmojis first calls loadConfig, which parses the "list" array of config.json
 * and prefixes each entry with mRoot and a slash, caching the result in mEmojiList so later calls
 * reuse it. The draw then fills a result array of the requested size, rejecting any path already
 * placed.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.bean;

import android.content.Context;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.template.TemplateEncrypt;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.DebugUtil;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmojiFactory extends TemplateEncrypt {

    private final static String EMOJI_PATH = "collage/emojis";

    private final static String LIST_FILE = "config.json";

    private String[] mEmojiList = null;

    public EmojiFactory(Context context) {
        super(context, EMOJI_PATH);
    }

    private synchronized void loadConfig()
    {
        // Parsing runs only while the cache is unset; synchronized keeps two callers from both
        // filling it at once.
        if (mEmojiList == null)
        {
            DebugUtil.startLogTime("loadConfig");

            String json = loadStringFile(LIST_FILE);

            try {
                JSONObject root = new JSONObject(json);
                JSONArray jaList = root.getJSONArray("list");
                final int len = jaList.length();
                mEmojiList = new String[len];
                for (int i = 0; i < len; i++)
                {
                    String name = jaList.getString(i);
                    mEmojiList[i] = mRoot + "/" + name;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            DebugUtil.stopLogTime("loadConfig");
        }
    }

    public String[] createRandomEmojis(int count)
    {
        loadConfig();

        String[] res = new String[count];

        int index = 0;
        Random randomer = new Random(System.currentTimeMillis());

        while (index < count)
        {
            // nextFloat lies in [0,1), so r ranges from 0 to length minus one; e.g. 0.75 with 8
            // entries gives index 6.
            int r = (int) (randomer.nextFloat() * mEmojiList.length);
            String item = mEmojiList[r];
            boolean duplicated = false;

            for(String cp : res)
            {
                // Slots fill in order, so the first null marks the end of the picks made so far.
                if (cp == null)
                {
                    break;
                }

                if (item.equals(cp))
                {
                    duplicated = true;
                    break;
                }
            }

            if (!duplicated)
            {
                res[index++] = item;
            }
        }

        return res;
    }
}
