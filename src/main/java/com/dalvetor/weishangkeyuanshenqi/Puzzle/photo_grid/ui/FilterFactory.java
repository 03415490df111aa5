/*
 * Builds and caches the shared GL filter programs and the in-memory lists of filters, favorites
 * and categories, and persists those lists as path strings in one SharedPreferences store. All
 * state is static, and every Filter, FilterCategory and the preferences store are built from the
 * context set by init, so init must run first. getFilters rebuilds the filter list by flattening
 * the categories that getCategory loads from preferences, then a private file, then the default
 * set from createFilters. The editing methods (openLock, getFiltersGift, updateFilterList, save)
 * change the cached lists and write them back as a count plus one indexed key per path.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.CommonUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Filter管理类,向上层提供Filter列表
 */
public class FilterFactory {
    /**
     * Pass-through vertex shader that copies the position and hands the texture coordinate to the
     * fragment stage unchanged; the empty, NV21, adjust and overlay filters all use it as their
     * vertex stage.
     */
    public final static String EMPTY_VERTEX = "attribute vec4 aPosition;"
            + "attribute vec2 aTextureCoord;" + "varying vec2 vTextureCoord;"
            + "void main() {" + "    gl_Position = aPosition;"
            + "    vTextureCoord = aTextureCoord;" + "}";

    /**
     * Pass-through fragment shader that outputs the sampled texture colour as is; it is also the
     * fragment stage of the transform filter.
     */
    static final String EMPTY_FRAGNEBT = "precision mediump float;"
            + "varying vec2 vTextureCoord;" + "uniform sampler2D texture;"
            + "\tvoid main() {" + "    vec4 color = texture2D(texture, vTextureCoord);"
            + "  gl_FragColor = color;" + "}";

    /**
     * Converts a frame split into a luma texture (sTexY) and an interleaved chroma texture
     * (sTexVU) into RGB; V is read from channel 0 and U from channel 3 of the chroma sample, each
     * centred by subtracting 0.5 before weighting, and alpha is forced to 1.0.
     */
    private static final String NV21_FRAGNEBT = "varying mediump vec2 vTextureCoord;"
            + "uniform sampler2D sTexY;"
            + "uniform sampler2D sTexVU;"
            + "void main(){"
            + "\tmediump vec4 vecY = texture2D(sTexY, vTextureCoord);"
            + "\tmediump vec4 vecVU = texture2D(sTexVU, vTextureCoord);"
            + "\tmediump float Y = vecY[0];" + "\tmediump float V = vecVU[0];"
            + "\tmediump float U = vecVU[3];"
            + "\tgl_FragColor[0] = Y + 1.402*(V-0.5);"
            + "\tgl_FragColor[1] = Y - 0.34414*(U-0.5) - 0.71414*(V-0.5);"
            + "\tgl_FragColor[2] = Y + 1.772*(U-0.5);" + "\tgl_FragColor[3] = 1.0;"
            + "}";

    /**
     * Applies a 3x3 matrix to the 2D position in homogeneous form; because GLSL treats vec3*mat3
     * as a row vector times the matrix, the uploaded matrix acts transposed compared with
     * mat3*vec3, while z passes through and w is fixed at 1.0.
     */
    private static final String TRANSFORM_VERTEX = "uniform mat3 uMVPMatrix;"
            + "attribute vec4 aPosition;"
            + "attribute vec2 aTextureCoord;" + "varying vec2 vTextureCoord;"
            + "void main() {" + "    gl_Position = vec4((vec3(aPosition.xy, 1.0)*uMVPMatrix).xy, aPosition.z, 1.0);"
            + "    vTextureCoord = aTextureCoord;" + "}";

    /**
     * Blends a YUV frame over the base texture: getOverlay converts texY/texVU to RGB the same way
     * as the NV21 shader, and main adds half of that to the base RGB while keeping the base alpha,
     * e.g. base 0.4 with overlay 0.6 gives 0.4 + 0.3 = 0.7.
     */
    private static final String OVERLAY_FRAGMENT =
            "precision mediump float;\n"
                    + " varying highp vec2 vTextureCoord;\n"
                    + " uniform sampler2D texture;\n"
                    + " uniform sampler2D texY;\n"
                    + " uniform sampler2D texVU;\n"
                    + " \n"
                    + " vec3 getOverlay() {\n"
                    + " \tvec4 vecY = texture2D(texY, vTextureCoord);\n"
                    + " \tvec4 vecVU = texture2D(texVU, vTextureCoord);\n"
                    + " \tfloat Y = vecY[0];\n"
                    + " \tfloat V = vecVU[0];\n"
                    + " \tfloat U = vecVU[3];\n"
                    + " \tvec3 overlay;\n"
                    + " \toverlay[0] = Y + 1.402*(V-0.5);\n"
                    + "\toverlay[1] = Y - 0.34414*(U-0.5) - 0.71414*(V-0.5);\n"
                    + "\toverlay[2] = Y + 1.772*(U-0.5);\n"
                    + "\treturn overlay;\n"
                    + " }\n"
                    + " \n"
                    + " void main() {\n"
                    + "  vec4 color   = texture2D( texture, vTextureCoord );\n"
                    + "  vec3 overlay = getOverlay();\n"
                    + "  gl_FragColor = vec4( color.xyz + overlay*0.5 , color.w );\n"
                    + "}";


    static boolean isShareUnlock = false; //是否已通过分享解锁
    private static FilterCategory defaultFilterCategory = null;
    private static FilterCategory v25FilterCategory = null;
    private static FilterCategory multiExpoFilterCategory = null;
    private static final String TAG = "FilterFactory";
    /**
     * Cached flat list of filters in display order; getFilters rebuilds it when null or empty, and
     * the editing methods write it back to preferences.
     */
    private static List<Filter> sFilters = null;
    /**
     * Cached favorites; getFavoriteFilters drops any entry no longer in sFilters, and
     * updateFilterList keeps the two lists in step.
     */
    private static List<Filter> sFavorite = null;
    /**
     * Names that isFilterNeedHide compares, ignoring case, against a filter's English name.
     */
    private static String[] hideFiltersName = {"milktea","fall","latte","tint","believe","verdant","sundae","fancy","eden","stray","starry","dew","neon","Utopia","Graffiti"};

    public final static int FILTER_LAUNCH_COUNT_LIMIT = 12;
    public final static int FILTER_LAUNCH_COUNT_LIMIT_BY_DAY = 3;

    /**
     * The save methods and the get*List readers use these three strings as SharedPreferences keys,
     * with the count under the bare key and each path under the key plus its index; only
     * loadFiltersFromFile and loadCategoryFromFile open them as private app files.
     */
    private static final String CATEGORY_LIST_FILE = "category_list";
    private final static String FILTERS_LIST_FILE = "filter_list";
    private final static String FAVORITE_FILTERS_LIST_FILE = "favorite_filter_list";

    private static final String PATH_FILTE_ROOT = "filters/";
    private static final String PATH_CATE_ORIGIN = PATH_FILTE_ROOT + "origin";
    private static final String PATH_CATE_TIME = PATH_FILTE_ROOT + "time";
    private static final String PATH_CATE_MULTI_EXPO = PATH_FILTE_ROOT + "multi_expo";
    private static final String PATH_CATE_ART = PATH_FILTE_ROOT + "art";
    private static final String PATH_CATE_FLOWER = PATH_FILTE_ROOT + "flower";
    private static final String PATH_CATE_FILM = PATH_FILTE_ROOT + "film";
    private static final String PATH_CATE_SUN = PATH_FILTE_ROOT + "sun";
    private static final String PATH_CATE_SMILE = PATH_FILTE_ROOT + "smile";
    private static final String PATH_CATE_SEX = PATH_FILTE_ROOT + "sex";
    private static final String PATH_CATE_DEFAULT = PATH_FILTE_ROOT + "default";
    /**
     * Entries under this prefix are skipped when loading from the private files; the preference
     * readers do not skip them.
     */
    private static final String PATH_CATE_LOCKED = PATH_FILTE_ROOT + "locked";
    private static final String PATH_CATE_PARTICLE = PATH_FILTE_ROOT + "particle";

    /**
     * Shared shader programs, each created on the first call of its getter and reused after that.
     */
    public static Filter sEmptyFilter = null;
    public static Filter sNV21Filter = null;
    public static Filter sTransformFilter = null;
    public static Filter sAdjustFilter = null;
    public static Filter sOverlayFilter = null;
    /**
     * Context for every Filter, FilterCategory and the preferences store; null until init is
     * called.
     */
    private static Context sContext = null;

    private static FilterCategory[] sFilterCates = null;
    private static FilterCategory originFilterCategory = null;
    private static FilterCategory flowerFilterCategory = null;
    private static FilterCategory sexFilterCategory = null;
    private static FilterCategory smileFilterCategory = null;
    private static FilterCategory sunFilterCategory = null;
    private static FilterCategory particleFilterCategory = null;
    private static FilterCategory filmFilterCategory = null;
    private static FilterCategory timeFilterCategory = null;

    private static List<FilterCategory> sFilterCategories = null;

    /**
     * Opened in private mode under the name TAG by whichever reader or writer runs first.
     */
    private static SharedPreferences mSharedPreferences = null;

    /**
     * Must run before any getter or list method, since they all build objects or open preferences
     * from this context.
     */
    public static void init(Context c) {
        sContext = c;
    }

    public static Filter getEmptyFilter() {
        if (sEmptyFilter == null) {
            sEmptyFilter = new Filter(sContext, EMPTY_VERTEX, EMPTY_FRAGNEBT);
        }
        return sEmptyFilter;
    }

    public static Filter getNV21Filter() {
        if (sNV21Filter == null) {
            sNV21Filter = new Filter(sContext, EMPTY_VERTEX, NV21_FRAGNEBT);
        }
        return sNV21Filter;
    }

    public static Filter getTransformFilter() {
        if (sTransformFilter == null) {
            sTransformFilter = new Filter(sContext, TRANSFORM_VERTEX, EMPTY_FRAGNEBT);
        }
        return sTransformFilter;
    }

    /**
     * Built from the "filters/default/adjust" path, then its vertex shader is replaced by the
     * pass-through one, keeping the fragment stage that path supplies.
     */
    public static Filter getAdjustFilter() {
        if (sAdjustFilter == null) {
            sAdjustFilter = new Filter(sContext, "filters/default/adjust");
            sAdjustFilter.setVertexShader(EMPTY_VERTEX);
        }
        return sAdjustFilter;
    }

    public static Filter getOverlayFilter() {
        if (sOverlayFilter == null) {
            sOverlayFilter = new Filter(sContext, EMPTY_VERTEX, OVERLAY_FRAGMENT);
        }
        return sOverlayFilter;
    }

    /**
     * Inserts the filter at "filters/locked/new2" as the second entry and saves the list; if
     * nothing is cached and preferences hold no count, sFilters stays null and nothing is added.
     */
    public static void openLock() {
        Filter filter = new Filter(sContext, "filters/locked/new2");
        if (sFilters == null) {
            sFilters = getFilterList();
        }
        if (sFilters != null) {
            // Position 1 needs at least one filter already in the list; add(1, ...) on an empty
            // list throws IndexOutOfBoundsException.
            sFilters.add(1, filter);
            saveFiltersToFile(sContext, sFilters, FILTERS_LIST_FILE);
        }
    }

    public static void openShareLock() {
        isShareUnlock = true;
    }

    /**
     * Rebuilds only when the cache is null or empty: it resets sFilters to an empty list, reloads
     * categories, falls back to the default categories if the loaded list is empty, then appends
     * each category's filters in category order.
     */
    public static List<Filter> getFilters() {
        if (sFilters == null || sFilters != null && sFilters.size() == 0) {
            sFilters = new ArrayList<Filter>();

            // Runs while sFilters is an empty list, so the loop in getCategory that adds
            // categories for unmatched filters does no work here.
            getCategory();

            // getCategory already falls back to defaults when both sources return null, so this
            // branch covers a category list that loaded but came back empty.
            if (sFilterCategories == null || sFilterCategories != null && sFilterCategories.size() == 0) {
                if (sFilterCategories == null) {
                    sFilterCategories = new ArrayList<>();
                }
                FilterCategory[] cate = FilterFactory.createFilters();
                if (cate != null) {
                    for (int i = 0; i < cate.length; i++) {
                        if (cate[i] != null) {
                            sFilterCategories.add(cate[i]);
                        }
                    }
                    saveCategoryToFile(sContext, sFilterCategories, CATEGORY_LIST_FILE);
                }
            }

            // Flattening keeps category order, e.g. origin with 2 filters then default with 3
            // gives indices 0-1 for origin and 2-4 for default.
            for (FilterCategory category : sFilterCategories) {
                sFilters.addAll(category.getFilters());
            }
        }

        try {
            HashMap<String, String> managerArgs = new HashMap<>();
            managerArgs.put("filters_sum", "" + sFilters.size());
        } catch (Exception e) {

        }

        return sFilters;
    }

    private static void postFiltersNum() {
        try {
            HashMap<String, String> managerArgs = new HashMap<>();
            managerArgs.put("filters_sum", "" + sFilters.size());
        } catch (Exception e) {

        }
    }


    /**
     * Resolves favorites from preferences first, then from the private file, and finally an empty
     * list, then prunes entries missing from sFilters; sFilters must already be set, since
     * contains is called on it.
     */
    public static List<Filter> getFavoriteFilters() {
        if (sFavorite == null) {
            sFavorite = getFavoriteFilterList();
        }

        if (sFavorite == null) {
            sFavorite = loadFiltersFromFile(sContext, FAVORITE_FILTERS_LIST_FILE);
        }

        if (sFavorite == null) {
            sFavorite = new ArrayList<Filter>();
        }

        // Entries are collected first and removed afterwards because removing from sFavorite
        // inside the for-each loop would throw ConcurrentModificationException.
        List<Filter> removedFilterList = new LinkedList<Filter>();
        for (Filter filter : sFavorite) {
            if (!sFilters.contains(filter)) {
                removedFilterList.add(filter);
            }
        }
        sFavorite.removeAll(removedFilterList);

        return sFavorite;
    }

    /**
     * Reloads categories on every call from preferences, then the private file, then the
     * createFilters defaults (saved back), then adds a category for each cached filter whose
     * folder has none, saving only if one was added.
     */
    public static List<FilterCategory> getCategory() {
        sFilterCategories = getCategoryList();

        if (sFilterCategories == null) {
            sFilterCategories = loadCategoryFromFile(sContext, CATEGORY_LIST_FILE);
        }

        // Only a null from both sources reaches the defaults; an empty list from the file is kept
        // as it is.
        if (sFilterCategories == null) {
            sFilterCategories = new ArrayList<>();

            FilterCategory[] cate = FilterFactory.createFilters();
            if (cate != null && sFilterCategories != null) {
                for (int i = 0; i < cate.length; i++) {
                    if (cate[i] != null) {
                        sFilterCategories.add(cate[i]);
                    }
                }
                saveCategoryToFile(sContext, sFilterCategories, CATEGORY_LIST_FILE);
            }
        }

        boolean change = false;
        if (sFilters == null) {
            return sFilterCategories;
        }
        for (int i = 0; i < sFilters.size(); i++) {
            boolean b = false;
            // Paths are split on "/" and compared by their second segment, so every filter and
            // category path needs at least two segments or index 1 throws; e.g. "filters/art/x"
            // gives "art", which matches category "filters/art".
            String filterPath[] = sFilters.get(i).getPath().split("/");
            for (int j = 0; j < sFilterCategories.size(); j++) {
                String cate[] = sFilterCategories.get(j).getPath().split("/");
                if (filterPath[1].equals(cate[1])) {
                    b = true;
                    break;
                }
            }
            if (!b) {
                change = true;
                // The new category is the filter's first two segments, e.g. "filters/art/x" yields
                // category "filters/art".
                sFilterCategories.add(new FilterCategory(sContext, filterPath[0] + "/" + filterPath[1]));
            }
        }
        if (change) {
            saveCategoryToFile(sContext, sFilterCategories, CATEGORY_LIST_FILE);
        }
        return sFilterCategories;
    }

    /**
     * Returns the filter's position in sFilters, with not found (-1) clamped to 0, plus the number
     * of favorites; e.g. index 3 with 2 favorites gives 5, and an unknown filter with 2 favorites
     * gives 2.
     */
    public static int getFilterIndex(Filter filter) {
        int index = Math.max(sFilters.indexOf(filter), 0);
        if (sFavorite != null) {
            index += sFavorite.size();
        }
        return index;
    }

    /**
     * Writes all three cached lists; the writers skip a null or empty list, leaving its earlier
     * stored values in place.
     */
    public static void save() {
        saveFiltersToFile(sContext, sFilters, FILTERS_LIST_FILE);
        saveFiltersToFile(sContext, sFavorite, FAVORITE_FILTERS_LIST_FILE);
        saveCategoryToFile(sContext, sFilterCategories, CATEGORY_LIST_FILE);
    }

    /**
     * Creates each category once and keeps it in its field, so repeated calls reuse the same
     * objects; the returned array is also stored in sFilterCates, which createRandomFilters reads.
     */
    public static FilterCategory[] createFilters() {

        if (originFilterCategory == null) {
            originFilterCategory = new FilterCategory(sContext,
                    PATH_CATE_ORIGIN);
        }
        if (defaultFilterCategory == null) {
            defaultFilterCategory = new FilterCategory(sContext,
                    PATH_CATE_DEFAULT);
        }

        if (flowerFilterCategory == null) {
            flowerFilterCategory = new FilterCategory(sContext,
                    PATH_CATE_FLOWER);
        }
        if (sexFilterCategory == null) {
            sexFilterCategory = new FilterCategory(sContext,
                    PATH_CATE_SEX);
        }
        if (smileFilterCategory == null) {
            smileFilterCategory = new FilterCategory(sContext,
                    PATH_CATE_SMILE);
        }
        if (sunFilterCategory == null) {
            sunFilterCategory = new FilterCategory(sContext,
                    PATH_CATE_SUN);
        }
        if (particleFilterCategory == null) {
            particleFilterCategory = new FilterCategory(sContext,
                    PATH_CATE_PARTICLE);
        }
        if (filmFilterCategory == null) {
            filmFilterCategory = new FilterCategory(sContext,
                    PATH_CATE_FILM);
        }
        if (timeFilterCategory == null) {
            timeFilterCategory = new FilterCategory(sContext,
                    PATH_CATE_TIME);
        }
        if (multiExpoFilterCategory == null) {
            multiExpoFilterCategory = new FilterCategory(sContext,
                    PATH_CATE_MULTI_EXPO);
        }


        // The array holds eight entries in this order; the film and time categories built above
        // are not placed in it.
        sFilterCates = new FilterCategory[]{originFilterCategory, defaultFilterCategory, flowerFilterCategory,
                sexFilterCategory, smileFilterCategory, sunFilterCategory,
                multiExpoFilterCategory, particleFilterCategory};
        return sFilterCates;
    }

    /**
     * Fills count slots with distinct filters, each taken from a uniformly chosen category and
     * then a uniformly chosen filter in it, retrying on duplicates; createFilters must have run so
     * sFilterCates is set, and the loop ends only once count distinct filters are found.
     */
    public static Filter[] createRandomFilters(Context c, int count) {
        Filter[] res = new Filter[count];
        int index = 0;
        Random r = new Random(System.currentTimeMillis());
        while (index < count) {
            // nextFloat lies in [0, 1), so the product truncated by the cast stays in 0..length-1;
            // e.g. 0.99 * 8 = 7.92 gives 7.
            int cateIndex = (int) (r.nextFloat() * sFilterCates.length);
            FilterCategory cate = sFilterCates[cateIndex];

            ArrayList<Filter> filters = cate.getFilters();
            int filterIndex = (int) (r.nextFloat() * filters.size());
            Filter filter = filters.get(filterIndex);

            // Checks the candidate against every slot of res, filled or not.
            boolean isDup = false;
            for (Filter f : res) {
                if (filter.equals(f)) {
                    isDup = true;
                    break;
                }
            }

            if (!isDup) {
                res[index++] = filter;
            }
        }
        return res;
    }

    /**
     * Reads one filter path per line from a private app file; reading stops at end of file or at
     * the first empty line, and any exception, such as a missing file, returns null instead of a
     * partial list.
     */
    private static List<Filter> loadFiltersFromFile(Context c, String srcFile) {
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        List<Filter> list = null;
        try {
            list = new ArrayList<Filter>();
            fis = c.openFileInput(srcFile);
            isr = new InputStreamReader(fis);
            br = new BufferedReader(isr);
            String temp = null;
            while ((temp = br.readLine()) != null && !temp.isEmpty()) {
                Log.d(TAG, "loadFiltersFromFile: " + temp);
                // The prefix test uses the trimmed line, so every path under "filters/locked" is
                // dropped, while the untrimmed line is what gets passed to Filter.
                if (!temp.trim().startsWith(PATH_CATE_LOCKED))
                    list.add(new Filter(c, temp));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            CommonUtil.closeSilently(br);
            CommonUtil.closeSilently(isr);
            CommonUtil.closeSilently(fis);
        }
        Log.d(TAG, "loadFiltersFromFile: listSize=" + list.size() + " ,srcFile=" + srcFile);
        return list;
    }

    /**
     * Same line format as loadFiltersFromFile, but empty lines do not stop reading, and a category
     * is skipped only when the whole trimmed line equals the locked path, ignoring case.
     */
    private static List<FilterCategory> loadCategoryFromFile(Context c, String srcFile) {
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        List<FilterCategory> list = new ArrayList<FilterCategory>();
        try {
            fis = c.openFileInput(srcFile);
            isr = new InputStreamReader(fis);
            br = new BufferedReader(isr);
            String temp = null;
            while ((temp = br.readLine()) != null) {
                if (temp.trim().equalsIgnoreCase(PATH_CATE_LOCKED)) {
                    continue;
                }
                list.add(new FilterCategory(c, temp));
                Log.d(TAG, temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            CommonUtil.closeSilently(br);
            CommonUtil.closeSilently(isr);
            CommonUtil.closeSilently(fis);
        }
        Log.d(TAG, "loadCategoryFromFile: listSize=" + list.size() + " ,srcFile=" + srcFile);
        return list;
    }

    /**
     * Stores the list as a count under dstFile and each path under dstFile plus its index, e.g.
     * three filters write "filter_list" = 3 and "filter_list0" to "filter_list2"; a null or empty
     * list writes nothing.
     */
    private static void saveFiltersToFile(Context c, List<Filter> src,
                                          String dstFile) {
        if (src == null) {
            return;
        }
        Log.d(TAG, "saveFiltersToFile: listSize=" + src.size() + " ,destFile=" + dstFile);
        if (src == null || src.size() == 0) {
            return;
        }
        if (mSharedPreferences == null) {
            mSharedPreferences = sContext.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        }
        // Each key is applied in its own edit; since readers stop at the stored count, leftover
        // higher-index keys from a longer earlier list are ignored.
        mSharedPreferences.edit().putInt(dstFile, src.size()).apply();
        for (int i = 0; i < src.size(); ++i) {
            Filter f = src.get(i);
            String path = f.getPath();
            mSharedPreferences.edit().putString(dstFile + i, path).apply();
        }
    }

    /**
     * Same key layout as saveFiltersToFile, but all keys go through one editor and a single apply.
     */
    private static void saveCategoryToFile(Context c,
                                           List<FilterCategory> src, String dstFile) {
        if (src == null) {
            return;
        }
        Log.d(TAG, "saveCategoryToFile: listSize=" + src.size() + " ,destFile=" + dstFile);
        if (src.size() == 0) {
            return;
        }
        if (mSharedPreferences == null) {
            mSharedPreferences = sContext.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(dstFile, src.size());

        for (int i = 0; i < src.size(); ++i) {
            FilterCategory category = src.get(i);
            String path = category.getPath();
            editor.putString(dstFile + i, path);
        }
        editor.apply();
    }

    /**
     * Appends the given filter to the end of the cached list and saves it; the list comes from the
     * cache, then preferences, then a full rebuild, and the method returns true whenever it does
     * not throw.
     */
    public static boolean getFiltersGift(Filter filter) {
        if (sFilters == null) {
            sFilters = getFilterList();
        }
        // getFilters assigns sFilters itself, so the list is non-null afterwards.
        if (sFilters == null) {
            getFilters();
        }
        sFilters.add(filter);
        saveFiltersToFile(sContext, sFilters, FILTERS_LIST_FILE);
        return true;
    }

    /**
     * Saves the given list, replaces the cache's contents with it, then drops favorites no longer
     * present, clearing them all when the new list is empty; sFilters and sFavorite must both be
     * non-null beforehand.
     */
    public static void updateFilterList(List<Filter> filter) {
        // The given list is read after clear, so passing sFilters itself would leave the cache
        // empty.
        saveFiltersToFile(sContext, filter, FILTERS_LIST_FILE);
        sFilters.clear();
        sFilters.addAll(filter);
        Log.v(TAG, "updateFilterList before:" + sFilters.size() + "#" + sFavorite.size());
        //没有滤镜则不存喜欢
        if (sFilters.size() == 0) {
            sFavorite.clear();
        } else {
            for (int i = 0; i < sFavorite.size(); ++i) {
                if (!sFilters.contains(sFavorite.get(i))) {
                    sFavorite.remove(sFavorite.get(i));
                    // Steps back after a removal so the element that shifted into slot i is
                    // checked; e.g. with favorites A, B, C and B gone, B is removed at i=1, and C,
                    // now at 1, is checked next.
                    i--;
                }
            }
        }
        Log.v(TAG, "updateFilterList after:" + sFilters.size() + "#" + sFavorite.size());
        // An empty favorites list is not written, so the stored favorite keys keep their previous
        // values.
        saveFiltersToFile(sContext, sFavorite, FAVORITE_FILTERS_LIST_FILE);
    }

    /**
     * Shares the field with createFilters, so both return the same origin category object.
     */
    public static FilterCategory getOriginFilterCategory() {
        if (originFilterCategory == null) {
            originFilterCategory = new FilterCategory(sContext, PATH_CATE_ORIGIN);
        }
        return originFilterCategory;
    }

    /**
     * True when the filter's English name matches any entry in hideFiltersName, ignoring case.
     */
    private static boolean isFilterNeedHide(Filter filter) {
        boolean needHide = false;
        for (int i = 0; i < hideFiltersName.length; ++i) {
            if (hideFiltersName[i].equalsIgnoreCase(filter.getEnglishName())) {
                needHide = true;
                break;
            }
        }
        return needHide;
    }

    /**
     * Rebuilds the filter list from the keys written by saveFiltersToFile; a stored count of 0 or
     * a missing count returns null rather than an empty list.
     */
    private static List<Filter> getFilterList() {
        int length = 0;
        List<Filter> list = null;
        if (mSharedPreferences == null) {
            mSharedPreferences = sContext.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        }
        length = mSharedPreferences.getInt(FILTERS_LIST_FILE, 0);
        Log.v(TAG, "getFilterList:" + length);
        if (length == 0) {
            return null;
        } else {
            list = new ArrayList<Filter>();
            for (int i = 0; i < length; i++) {
                String filterPath = mSharedPreferences.getString(FILTERS_LIST_FILE + i, "");
                if (filterPath != "") {
                    list.add(new Filter(sContext, filterPath));
                }
            }
            return list;
        }
    }

    /**
     * Same as getFilterList, but reads the favorites keys.
     */
    private static List<Filter> getFavoriteFilterList() {
        int length = 0;
        List<Filter> list = null;
        if (mSharedPreferences == null) {
            mSharedPreferences = sContext.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        }
        length = mSharedPreferences.getInt(FAVORITE_FILTERS_LIST_FILE, 0);
        Log.v(TAG, "getFavoriteFilterListLength:" + length);
        if (length == 0) {
            return null;
        } else {
            list = new ArrayList<Filter>();
            for (int i = 0; i < length; i++) {
                String filterPath = mSharedPreferences.getString(FAVORITE_FILTERS_LIST_FILE + i, "");
                if (filterPath != "") {
                    list.add(new Filter(sContext, filterPath));
                }
            }
            return list;
        }
    }

    /**
     * Same key layout for categories; returns null when init has not been called or no count is
     * stored.
     */
    private static List<FilterCategory> getCategoryList() {
        List<FilterCategory> list = null;
        if (sContext == null) {
            return null;
        }
        if (mSharedPreferences == null) {
            mSharedPreferences = sContext.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        }
        int length = mSharedPreferences.getInt(CATEGORY_LIST_FILE, 0);
        Log.v(TAG, "getCategoryList:" + length);

        if (length == 0) {
            return null;
        } else {
            list = new ArrayList<>();
            for (int i = 0; i < length; ++i) {
                String categoryPath = mSharedPreferences.getString(CATEGORY_LIST_FILE + i, "");
                if (categoryPath != "") {
                    list.add(new FilterCategory(sContext, categoryPath));
                }
            }
            return list;
        }
    }

    /**
     * 返回第一个类型为1的滤镜在滤镜列表中的位置,没有则返回-1
     */
    public static int getLockFilterIndexOfFilters() {
        // Goes through getFilters, so calling this rebuilds the list when it is null or empty.
        List<Filter> filterList = getFilters();
        for (int i = 0; i < filterList.size(); ++i) {
            Filter filter = filterList.get(i);
            if (filter.getType() == 1) {
                return i;
            }
        }
        return -1;
    }
}
