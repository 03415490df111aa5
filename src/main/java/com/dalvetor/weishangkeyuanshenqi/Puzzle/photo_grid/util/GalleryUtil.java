/*
 * Reads the device's image library through MediaStore queries and groups photos into albums
 * (buckets), then loads thumbnails into ImageViews on background tasks backed by a disk cache. The
 * static initData pair builds buckets with one query per bucket, while test builds them in a
 * single pass over all images, newest first. Both produce BucketInfo lists holding PhotoInfo items
 * that can be passed between components as Parcelables. The instance side is a lazily created
 * singleton whose constructor opens the memory and disk caches that loadBitmap, BitmapWorkerTask
 * and the addBitmap methods share. The date helpers split one album's photos by day and reshape
 * them into header rows and four-photo rows for a list adapter.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 从系统API获取系统相册数据
 */

public class GalleryUtil {
    /**
     * Upper bounds in pixels passed to BitmapUtil.getBitmap by loadImage, for both the asset path
     * and the file path.
     */
    public static final int MAX_IMAGE_WIDTH = 1024;
    public static final int MAX_IMAGE_HEIGHT = 1024;
    /**
     * Shared instance created by getInstance; it keeps the Context of the first caller.
     */
    public static GalleryUtil mGalleryUtil = null;
    private final static String DISK_CACHE_SUBDIR = "thumbnails";
    private final static int DISK_CACHE_SIZE = 1024 * 1024 * 20; // 20MB

    private Context mContext;

    /**
     * Lists albums that contain at least one JPEG. One query returns each distinct bucket id and
     * name, then the per-bucket initData fetches that bucket's photos, so a device with N albums
     * runs N+1 queries. Empty buckets are dropped, and each kept bucket's thumbnail is its newest
     * JPEG because the inner query sorts by DATE_ADDED descending.
     */
    public static ArrayList<BucketInfo> initData(Context context) {
        LogUtil.startLogTime("bug");
        ContentResolver cr = context.getContentResolver();
        // Prefixing the first projected column with "distinct " makes the query return each bucket
        // id and name once, rather than once per image.
        Cursor cs = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,new String[] { "distinct "
                        + MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, null,
                null, null);
        ArrayList<BucketInfo> mTemp = new ArrayList<BucketInfo>();

        if (cs != null ) {
            // 得到该游标的记录个数
            int count = cs.getCount();

            // 移到第一行数据
            cs.moveToFirst();
            for (int i = 0; i < count; i++) {
                BucketInfo bucketInfo = new BucketInfo();

                bucketInfo.bucket_id = cs.getInt(0);
                bucketInfo.bucket_display_name = cs.getString(1);
                bucketInfo.innerItem = initData(cr, bucketInfo.bucket_id);

                bucketInfo.count = bucketInfo.innerItem.size();

                // The outer query covers images of every type but the inner one covers only JPEGs,
                // so an album holding only PNG files ends up here with a count of zero and is left
                // out.
                if (bucketInfo.count == 0) {
                    bucketInfo.thumb_data = null;
                } else {
                    bucketInfo.thumb_data = bucketInfo.innerItem.get(0)._data;
                    mTemp.add(bucketInfo);
                }
                cs.moveToNext();
            }

            LogUtil.stopLogTime("bug");

            try {
                cs.close();
            } catch (Exception e) {
            }
        }

        return mTemp;
    }

    /**
     * Returns the JPEG photos of one bucket, newest first, with path, date added (seconds) and id
     * filled in; _bucket_id is left at 0. Returns null if the query yields no cursor.
     */
    public static List<PhotoInfo> initData(ContentResolver cr, int bucketId) {
        List<PhotoInfo> res = new ArrayList<GalleryUtil.PhotoInfo>();

        Cursor cs = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,new String[] { MediaStore.MediaColumns.DATA,
                        MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media._ID },
                "mime_type='image/jpeg' and" + " " + MediaStore.Images.Media.BUCKET_ID + "=?",
                new String[] { String.valueOf(bucketId) }, MediaStore.Images.Media.DATE_ADDED + " " + "DESC");

        // 查看结果 如果查询的cursor是空的
        if ( null == cs) {
            return null;
        }
        // 得到该游标的记录个数
        int count = cs.getCount();
        // 移到第一行数据
        cs.moveToFirst();
        for (int i = 0; i < count; i++) {
            PhotoInfo photoInfo = new PhotoInfo();
            photoInfo._data = cs.getString(0);
            photoInfo.date_added = cs.getLong(1);
            photoInfo._id = cs.getInt(2);
            // Adding at index i is the same as appending, since i grows by one per row.
            res.add(i, photoInfo);
            cs.moveToNext();
        }

        try {
            cs.close();
        } catch (Exception e) {
        }
        return res;
    }

    // 根据图片uri获取图片的PhotoInfo,如果uri是无效的，返回null
    public static PhotoInfo getPhotoInfoFromUri(Uri uri, ContentResolver cr) {

        // Only the first row of the query on the given uri is read; a uri that matches no row
        // gives null.
        Cursor cs = cr.query(uri, new String[] { MediaStore.MediaColumns.DATA, MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media._ID }, null, null, null);
        // 查看结果,如果查询的cursor是空的
        if ( null == cs) {
            try {
                cs.close();
            } catch (Exception e) {
            }
            return null;
        }
        // 没有对应的记录
        if (!cs.moveToFirst()) {
            try {
                cs.close();
            } catch (Exception e) {
            }
            return null;
        }
        PhotoInfo photoInfo = new PhotoInfo();
        photoInfo._data = cs.getString(0);
        photoInfo.date_added = cs.getLong(1);
        photoInfo._id = cs.getInt(2);
        try {
            cs.close();
        } catch (Exception e) {
        }

        return photoInfo;
    }

    /**
     * Get all images at a time　获取相册数据，结构List(xx,List(xx))
     */
    public static List<BucketInfo> test(ContentResolver cr) {
        // Builds every album in one query over all image types, sorted newest first: each row
        // creates its bucket on first sight, or is appended to the existing one. Because rows
        // arrive newest first, the list orders buckets by their newest image, each bucket's
        // thumb_data is its newest image, and its photos stay newest first.
        Log.d("xuan", "test " + Thread.currentThread().getName());
        LogUtil.startLogTime("temp");
        List<BucketInfo> list = new ArrayList<GalleryUtil.BucketInfo>();
        Cursor cs = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.MediaColumns.DATA, MediaStore.Images.Media.DATE_ADDED,
                        MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, "mime_type like ?", new String[] { "image"
                        + "/" + "%" }, MediaStore.Images.Media.DATE_ADDED + " " + "DESC");
        if (cs == null) {
            try {
                cs.close();
            } catch (Exception e) {
            }
            return list;
        } // 查看结果 如果查询的cursor是空的

        int count = cs.getCount();// 得到该游标的记录个数
        HashMap<Integer, BucketInfo> hmap = new HashMap<Integer, BucketInfo>();
        cs.moveToFirst();// 移到第一行数据

        for (int i = 0; i < count; i++) {
            PhotoInfo photoInfo = new PhotoInfo();
            photoInfo._data = cs.getString(0);
            photoInfo.date_added = cs.getLong(1);
            photoInfo._id = cs.getInt(2);

            int bucketid = cs.getInt(3);
            photoInfo._bucket_id = bucketid;
            String bucketname = cs.getString(4);

            BucketInfo bucketInfo;
            if (!hmap.containsKey(bucketid)) {
                bucketInfo = new BucketInfo();
                bucketInfo.bucket_display_name = bucketname;
                bucketInfo.bucket_id = bucketid;
                bucketInfo.thumb_data = photoInfo._data;
                bucketInfo.innerItem = new ArrayList<GalleryUtil.PhotoInfo>();
                bucketInfo.innerItem.add(photoInfo);
                bucketInfo.count = bucketInfo.innerItem.size();
                hmap.put(bucketid, bucketInfo);
                list.add(bucketInfo);
            } else {
                // The bucket is taken out of the map and the list and put back at the same index,
                // so its place in the list does not change; only its photos and count grow.
                // Example: rows from buckets A, B, A give the list [A, B], with A holding two
                // photos.
                bucketInfo = hmap.remove(bucketid);
                int index = 0;
                if (list.contains(bucketInfo)) {
                    index = list.indexOf(bucketInfo);
                    list.remove(index);
                }
                bucketInfo.bucket_display_name = bucketname;
                bucketInfo.bucket_id = bucketid;
                bucketInfo.innerItem.add(photoInfo);
                bucketInfo.count = bucketInfo.innerItem.size();
                hmap.put(bucketid, bucketInfo);
                list.add(index, bucketInfo);
            }
            cs.moveToNext();
        }

        try {
            cs.close();
        } catch (Exception e) {
        }

        LogUtil.stopLogTime("temp");
        return list;
    }

    /**
     * Album record: id, display name, thumbnail path and photos. count mirrors innerItem.size(),
     * and deletePhotoInfo and addPhotoInfo keep the two in step; code that edits innerItem
     * directly must update count too.
     */
    public static class BucketInfo implements Parcelable {
        public int bucket_id = -1;// 文件夹id
        public int count = 0;// 图片数量
        public String bucket_display_name = "";// 文件夹名字
        public String thumb_data = ""; // 缩略图
        public List<PhotoInfo> innerItem = new ArrayList<GalleryUtil.PhotoInfo>();

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Field order here must match the reading order in BucketInfo(Parcel); the photos go
            // through writeList, so each is stored by its own Parcelable code.
            dest.writeInt(bucket_id);
            dest.writeInt(count);
            dest.writeString(bucket_display_name);
            dest.writeString(thumb_data);
            dest.writeList(innerItem);
        }

        public static final Parcelable.Creator<BucketInfo> CREATOR = new Parcelable.Creator<GalleryUtil.BucketInfo>() {
            @Override
            public BucketInfo[] newArray(int size) {
                return new BucketInfo[size];
            }

            @Override
            public BucketInfo createFromParcel(Parcel source) {
                return new BucketInfo(source);
            }
        };

        public BucketInfo() {
        }

        public BucketInfo(Parcel source) {
            bucket_id = source.readInt();
            count = source.readInt();
            bucket_display_name = source.readString();
            thumb_data = source.readString();
            innerItem = new ArrayList<GalleryUtil.PhotoInfo>();
            // The PhotoInfo class loader lets readList rebuild the PhotoInfo items that writeList
            // stored.
            source.readList(innerItem, PhotoInfo.class.getClassLoader());
        }

        /**
         * Removes the first photo with the same path (PhotoInfo.equals compares _data) and
         * decrements count. It returns right after the removal, so the for-each iterator never
         * advances over the changed list.
         */
        public Boolean deletePhotoInfo(PhotoInfo photoInfo) {
            for (PhotoInfo photo : innerItem) {
                if (photo.equals(photoInfo)) {
                    innerItem.remove(photo);
                    --count;
                    return true;
                }
            }

            return false;
        }

        /**
         * Inserts before the first photo with an older date_added, keeping the list newest first.
         * Example: with dates [300, 200, 100], a new photo dated 250 goes in at index 1. If no
         * photo is older, as with an empty list or a photo older than all the rest, nothing is
         * added and false is returned.
         */
        public Boolean addPhotoInfo(PhotoInfo photoInfo) {
            int i = 0;
            for (PhotoInfo photo : innerItem) {
                if (photoInfo.date_added > photo.date_added) {
                    innerItem.add(i, photoInfo);
                    ++count;
                    return true;
                }
                ++i;
            }
            return false;
        }

        /**
         * Index of the first photo with the same path, or -1 when none matches.
         */
        public int getPosition(PhotoInfo photoInfo) {
            boolean isFound = false;
            int pos = 0;
            for (pos = 0; pos < innerItem.size(); ++pos) {
                if (innerItem.get(pos)._data.equals(photoInfo._data)) {
                    isFound = true;
                    break;
                }
            }

            if (isFound) {
                return pos;
            } else {
                return -1;
            }
        }

    }

    /**
     * 图片的详细信息bean<br>
     * date_added(long,时间)<br>
     * _id(int,id)<br>
     * _data(String,存储路径)
     *
     */
    public static class PhotoInfo implements Parcelable {
        /**
         * Seconds since the epoch, as MediaStore stores DATE_ADDED; SplitPhotoInfoListByDate
         * multiplies it by 1000 to build a Date.
         */
        public long date_added;
        public int _id;
        public int _bucket_id;
        /**
         * File path of the image; equality, getPosition and date-header detection all rely on it.
         */
        public String _data;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order must match the reads in PhotoInfo(Parcel).
            dest.writeLong(date_added);
            dest.writeInt(_id);
            dest.writeInt(_bucket_id);
            dest.writeString(_data);
        }

        public static final Parcelable.Creator<PhotoInfo> CREATOR = new Parcelable.Creator<PhotoInfo>() {
            @Override
            public PhotoInfo[] newArray(int size) {
                return new PhotoInfo[size];
            }

            @Override
            public PhotoInfo createFromParcel(Parcel source) {
                return new PhotoInfo(source);
            }
        };

        public PhotoInfo() {
        }

        public PhotoInfo(Parcel source) {
            date_added = source.readLong();
            _id = source.readInt();
            _bucket_id = source.readInt();
            _data = source.readString();
        }

        public static PhotoInfo build() {
            return new PhotoInfo();
        }

        /**
         * A null path leaves the current _data unchanged; returning this lets calls chain after
         * build().
         */
        public PhotoInfo setData(String path) {
            if (path != null) {
                this._data = path;
            }
            return this;
        }

        /**
         * Two PhotoInfo objects are equal when their paths are equal, whatever their id and date;
         * any other object falls back to identity.
         */
        @Override
        public boolean equals(Object obj) {
            if ( obj instanceof PhotoInfo) {
                return equals((PhotoInfo) obj);
            }
            return super.equals(obj);
        }

        private boolean equals(PhotoInfo obj) {
            if (obj == null) {
                return false;
            }
            // Requires this photo's _data to be set, since a null path here throws
            // NullPointerException.
            return this._data.equals(obj._data);
        }
    }

    /**
     * 删除指定位置照片，帅选指定的
     */
    public static void DeleteImage(String path, ContentResolver cr) {
        // Deletes an image both from MediaStore and from storage. It looks up the MediaStore row
        // whose DATA equals path, deletes that row by id, then deletes the file if it still
        // exists. A path with no row still has its file deleted.
        String[] projection = { MediaStore.Images.Media._ID };
        String selection = MediaStore.Images.Media.DATA + " = ?";
        String[] selectionArgs = { path };
        Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = cr;
        Cursor c = contentResolver.query(queryUri, projection, selection, selectionArgs, null);
        if (c.moveToFirst()) {
            long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
            Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            contentResolver.delete(deleteUri, null, null);
        }
        c.close();
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    // ----------------------------------------------------------
    public static GalleryUtil getInstance(Context context) {
        // Lazy creation: the first caller's context is kept and later contexts are ignored.
        if (mGalleryUtil == null) {
            mGalleryUtil = new GalleryUtil(context);
        }

        return mGalleryUtil;
    }

    /**
     * Builds the in-memory LRU cache and opens the disk cache in the thumbnails subdirectory with
     * a 20 MB limit.
     */
    public GalleryUtil(Context context) {
        mContext = context;
        final int cacheSize = 1024 * 1024 * 4;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Entries are measured in kilobytes: a 120x120 ARGB_8888 bitmap has 480 bytes per
                // row, so it counts as 480 * 120 / 1024 = 56.
                return value.getRowBytes() * value.getHeight() / 1024;
            }
        };
        final File cacheDir = DiskLruCache.getDiskCacheDir(context, DISK_CACHE_SUBDIR);
        mDiskCache = DiskLruCache.openCache(context, cacheDir, DISK_CACHE_SIZE);
    }

    /**
     * With INIT_LRUCACHE false the memory cache is skipped, and every call goes to
     * cancelPotentialWork. When that allows new work, the default bitmap is wrapped in an
     * AsyncDrawable that links the view to the new task before the task starts, so later calls and
     * the task's own result check can find it.
     */
    public void loadBitmap(String uri, ImageView imageView, Bitmap defaultBmp) {
        // the memory cache is only consulted when INIT_LRUCACHE is enabled
        Bitmap bmp = INIT_LRUCACHE ? getBitmapFromMemCache(uri) : null;
        if (bmp != null) {
            imageView.setImageBitmap(bmp);
        } else if ( cancelPotentialWork(uri, imageView)) {
            final BitmapWorkerTask task = new BitmapWorkerTask(imageView);
            if (defaultBmp != null && !defaultBmp.isRecycled()) {
                final AsyncDrawable asyncDrawable = new AsyncDrawable(mContext.getResources(), defaultBmp, task);
                imageView.setImageDrawable(asyncDrawable);
            }
            task.execute(uri);
        }
    }

    /**
     * Loads one thumbnail off the main thread and shows it only if its view still points to this
     * task. The view is held weakly so a pending task does not keep it alive.
     */
    public class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
        private final WeakReference<ImageView> imageViewReference;
        private String uri;

        public BitmapWorkerTask(ImageView imageview) {
            imageViewReference = new WeakReference<ImageView>(imageview);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bmp;
            // uri is stored so that cancelPotentialWork can compare a new request with the one
            // this task is loading.
            uri = params[0];
            if (isCancelled()) {
                bmp = null;
            } else {
                // Lookup order: disk cache, then the 120x120 thumbnail from getBmp, then a 120x120
                // decode through BitmapUtil.getBitmap; a newly built bitmap is then offered to the
                // caches.
                bmp = mDiskCache.get(uri);
                if (bmp == null) {
                    bmp = getBmp(uri);
                    if (bmp == null) {
                        bmp = BitmapUtil.getBitmap(uri, 120, 120);
                    }
                    addBitmapToCache(uri, bmp);
                }
            }
            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (isCancelled()) {
                result = null;
            }
            if (imageViewReference != null && result != null) {
                final ImageView imageView = imageViewReference.get();
                // A reused view may have been given a newer task since this one started; comparing
                // the view's current task with this one stops an old result from replacing a newer
                // image.
                final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
                if (this == bitmapWorkerTask && imageView != null) {
                    // Fades the image in from transparent over 300 ms.
                    TransitionDrawable td = new TransitionDrawable(new Drawable[] { new ColorDrawable(Color.TRANSPARENT), new BitmapDrawable(result)  });
                    td.setCrossFadeEnabled(true);
                    imageView.setImageDrawable(td);
                    td.startTransition(300);
                }
            }
        }
    }

    /**
     * Returns false when the view is already loading the same uri, so no duplicate task starts; a
     * task for another uri is cancelled and true is returned. A view without an AsyncDrawable has
     * no task and also gives true. data must not be null.
     */
    public static boolean cancelPotentialWork(String data, ImageView imageView) {

        final BitmapWorkerTask BitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (BitmapWorkerTask != null) {
            final String bitmapData = BitmapWorkerTask.uri;
            // If bitmapData is not yet set or it differs from the new data
            if (!data.equals(bitmapData)) {
                // Cancel previous task
                BitmapWorkerTask.cancel(true);
            } else {
                // The same work is already in progress
                return false;
            }
        }
        // No task associated with the ImageView, or an existing task was
        // cancelled
        return true;
    }

    /**
     * Placeholder drawable that shows the default bitmap and remembers which task will fill the
     * view; the reference is weak so the drawable does not keep the task alive.
     */
    static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }

    /**
     * Returns the task linked to the view's current drawable, or null when the view is null, shows
     * another kind of drawable, or the task has been collected.
     */
    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if ( drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = ( AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    private LruCache<String, Bitmap> mMemoryCache;
    public DiskLruCache mDiskCache;

    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    public Bitmap getBmp(String uri) {
        return BitmapUtil.getThumbnail(uri, 120, 120, false);
    }

    /**
     * Turns the memory cache on or off for loadBitmap and addBitmapToCache; addBitmapToMemoryCache
     * writes to it either way.
     */
    static final boolean INIT_LRUCACHE = false;

    /**
     * Writes to the memory cache only when it is enabled and lacks the key, then always passes the
     * pair on to addBitmapToDiskCache, which stores it only when the disk cache lacks the key.
     */
    public void addBitmapToCache(String key, Bitmap bitmap) {
        if (INIT_LRUCACHE && key != null && bitmap != null) {
            if (getBitmapFromMemCache(key) == null) {
                mMemoryCache.put(key, bitmap);
            }
        }
        addBitmapToDiskCache(key, bitmap);
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // Locking on the cache makes the check and the put one step for callers of this method, so
        // two of them cannot both find the key missing.
        synchronized (mMemoryCache) {
            try {
                if (getBitmapFromMemCache(key) == null && key != null && bitmap != null) {
                    mMemoryCache.put(key, bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void addBitmapToDiskCache(String key, Bitmap bitmap) {
        if (mDiskCache.get(key) == null && key != null && bitmap != null) {
            mDiskCache.put(key, bitmap);
        }
    }


    /**
     * Marker item used as a day header row: its fixed _id and _data let IsPhotoDateInfoLine and
     * equals tell it apart from real photos, and its date_added carries the day shown.
     */
    public static class PhotoDateInfo extends PhotoInfo {
        public static final String PHOTO_DATE_INFO_DATA = "photoDataInfo";
        public static final int PHOTO_DATE_INFO_ID = -100;

        public PhotoDateInfo(long date) {
            this.date_added = date;
            this._id = PHOTO_DATE_INFO_ID;
            this._data = PHOTO_DATE_INFO_DATA; // set a String value to judge
            // the item is date info!
        }
    }

    /**
     * 把某个目录的照片按日期分组
     */
    public ArrayList<ArrayList<PhotoInfo>> SplitPhotoInfoListByDate(List<PhotoInfo> itemList) {
        // Groups photos into runs that share a yyyy-MM-dd date in the default time zone. A new
        // group starts whenever the date changes, so the list must be sorted by date for each day
        // to form a single group. Example: days D1, D1, D2, D1 give three groups [D1, D1], [D2],
        // [D1]. An empty list gives an empty result.
        ArrayList<ArrayList<PhotoInfo>> splitedList = new ArrayList<ArrayList<PhotoInfo>>();
        ArrayList<PhotoInfo> oneDayPhotoList = new ArrayList<PhotoInfo>();

        String date = "";
        int splitedListIndex = -1;
        for (int i = 0; i < itemList.size(); i++) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // date_added is in seconds and Date takes milliseconds, hence the factor of 1000.
            String strDate = simpleDateFormat.format(new Date(itemList.get(i).date_added * 1000));
            if (!date.equals(strDate)) {
                splitedListIndex++;
                date = strDate;
                oneDayPhotoList = new ArrayList<PhotoInfo>(); // create another
                // day list
                splitedList.add(oneDayPhotoList);
            }
            splitedList.get(splitedListIndex).add(itemList.get(i));
        }

        return splitedList;
    }

    /**
     * 把按天分组的照片 组织成ItemAdapter的数据格式
     */
    public ArrayList<ArrayList<PhotoInfo>> FormatePhotoInfoListFromSplitedListForAdapter(
            ArrayList<ArrayList<PhotoInfo>> splitedList) {
        // Flattens day groups into adapter rows: for each day, one header row holding a
        // PhotoDateInfo, then rows of up to four photos. Example: a day with 10 photos gives a
        // header and rows of 4, 4 and 2. Each group must be non-empty, since the header takes the
        // date of its first photo.
        ArrayList<ArrayList<PhotoInfo>> formatedList = new ArrayList<ArrayList<PhotoInfo>>();

        for (int i = 0; i < splitedList.size(); i++) {
            ArrayList<PhotoInfo> photoInfosInOneDay = splitedList.get(i);
            ArrayList<PhotoInfo> dataItem;

            // add one PhotoDateInfo for current day
            dataItem = new ArrayList<PhotoInfo>();
            dataItem.add(new PhotoDateInfo(photoInfosInOneDay.get(0).date_added));
            formatedList.add(dataItem);

            // add the day's photos in lines of 4 items
            for (int j = 0; (j * 4) < photoInfosInOneDay.size(); j++) {
                ArrayList<PhotoInfo> photoLineItem = new ArrayList<PhotoInfo>();
                for (int k = 0; k < 4; k++) {
                    // j * 4 + k walks the day's photos in order; the break ends the last, partial
                    // row.
                    int photoInOneDayIndex = j * 4 + k;
                    if (photoInOneDayIndex >= photoInfosInOneDay.size()) {
                        break;
                    }
                    photoLineItem.add(photoInfosInOneDay.get(photoInOneDayIndex));
                }
                formatedList.add(photoLineItem);
            }
        }

        return formatedList;
    }

    @SuppressWarnings("deprecation")
    public int getPhotoListViewDividerHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();

        // Divider height is a fixed fraction of screen width under integer division: a
        // 1080-pixel-wide screen gives 1080 / 44 = 24.
        int dividerHeight = screenWidth / 44;
        return dividerHeight;
    }

    /**
     * An empty row also counts as a header line.
     */
    public boolean IsPhotoDateInfoLine(ArrayList<PhotoInfo> lineItem) {
        return (lineItem.size() <= 0 || lineItem.get(0)._id == PhotoDateInfo.PHOTO_DATE_INFO_ID);
    }

    /**
     * Tries the path as an asset first, then as a file, each decoded within 1024x1024. A missing
     * asset throws IOException and a failed asset decode returns null; both fall through to the
     * file path, and null is returned when that fails too.
     */
    public Bitmap loadImage(String path) {
        Bitmap bmp = null;
        try {
            InputStream is = mContext.getAssets().open(path);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, opts);
            is.close();
            is = mContext.getAssets().open(path);
            bmp = BitmapUtil.getBitmap(is, MAX_IMAGE_WIDTH, MAX_IMAGE_HEIGHT);
            is.close();
            if (bmp != null) {
                return bmp;
            }
        } catch (IOException e) {
        }
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            ExifUtil.getOrientation(path);
            bmp = BitmapUtil.getBitmap(path, MAX_IMAGE_WIDTH, MAX_IMAGE_HEIGHT);
        } catch (Exception e) {
        }

        return bmp;
    }
}
