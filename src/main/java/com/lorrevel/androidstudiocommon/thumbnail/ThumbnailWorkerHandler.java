package com.lorrevel.androidstudiocommon.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorrevel.androidstudiocommon.DbApplication;
import com.lorrevel.androidstudiocommon.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class ThumbnailWorkerHandler extends Handler
{
  private static final int MSG_SAVE = 1;
  private static final int MSG_LOAD = 2;
  private static final int MSG_DELETE_FOLDER = 3;
  private static final int MSG_CLEAR = 4;

  private static final String TIMESTAMP_EXTRA = "EXTRA_TIMESTAMP";
  private static final String IS_16_BY_9_EXTRA = "EXTRA_IS_16_BY_9";

  ThumbnailWorkerHandler(Looper looper)
  {
    super(looper);
  }

  /**
   * Skips keys already cached; otherwise decodes the file at full size and caches it only when
   * decoding succeeds, so a missing or unreadable file leaves no entry.
   */
  private void loadFromDisk(Context context, String folder, String fileName)
  {
    if (!isCached(folder + fileName))
    {
      String folderPath = getFolderPath(folder);

      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inSampleSize = 1;

      String filePath = buildFilePath(folderPath, fileName);
      try
      {
        Bitmap bm = BitmapFactory.decodeFile(filePath, options);
        if (bm != null)
          ThumbnailManager.thumbnailCache.put(folder + fileName, bm);
      }
      catch (OutOfMemoryError e)
      {
        // An image too large to decode is logged and left uncached instead of the error
        // propagating out of the worker.
        Logger.error(getClass().getSimpleName(), "Cannot load thumbnail: " + e.getMessage());
      }
    }
  }

  private void saveToDisk(Context context, String folder, String fileName, long timestamp, Bitmap bitmap, boolean is16By9)
  {
    String folderPath = getFolderPath(folder);
    String filePath = buildFilePath(folderPath, fileName);
    // Each axis is scaled separately to 320 wide and 180 or 240 high: 1280x720 with is16By9 gives
    // 0.25 and 0.25, so 320x180, while 640x480 with is16By9 gives 0.5 and 0.375, stretching it to
    // 320x180.
    float scaleWidth = ((float) 320) / bitmap.getWidth();
    float scaleHeight = ((float) (is16By9 ? 180 : 240)) / bitmap.getHeight();

    Matrix matrix = new Matrix();
    matrix.setScale(scaleWidth, scaleHeight);
    Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    // The caller's bitmap is recycled here, which is why saveThumbnail's caller must give it up.
    bitmap.recycle();

    FileOutputStream fos;
    try
    {
      fos = new FileOutputStream(filePath);
      resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
      resizedBitmap.recycle();
      // Nulled after recycling so the check below recycles it only when opening or writing the
      // file failed.
      resizedBitmap = null;
      fos.close();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }

    if (resizedBitmap != null)
      resizedBitmap.recycle();

    // Reload a cached thumbnail so it reflects the newly saved file.
    if (ThumbnailManager.thumbnailCache.get(folder + fileName) != null)
    {
      // Removed first because loadFromDisk skips keys that are still cached.
      ThumbnailManager.thumbnailCache.remove(folder + fileName);

      loadFromDisk(context, folder, fileName);
    }
  }

  private String buildFilePath(String folderPath, String fileName)
  {
    // folderPath already ends with a separator, so folder ev1 and file cam2 give
    // <filesDir>/thumbnails/ev1/cam2.jpg.
    return folderPath + fileName + ".jpg";
  }

  private void clearMemory()
  {
    if (ThumbnailManager.thumbnailCache != null)
    {
      // Every cached bitmap is handed to the main thread, which recycles it once the views still
      // showing it have let go.
      ThumbnailManager.pendingRecycles.addAll(ThumbnailManager.thumbnailCache.values());

      ThumbnailManager.thumbnailCache.clear();
    }
  }

  private void deleteFolder(String folder)
  {
    // getFolderPath creates the directory if absent, so an unknown folder is created and then
    // removed again.
    String folderPath = getFolderPath(folder);

    File file = new File(folderPath);
    // Children go first because File.delete removes a directory only when empty; only one level of
    // files is deleted.
    for (String child : file.list())
      new File(file.getPath(), child).delete();

    file.delete();
  }

  private String getFolderPath(String folder)
  {
    Context context = DbApplication.getAppContext();
    // Rebuilt and created with mkdirs on each call, so callers get an existing folder without
    // creating it themselves.
    String folderPath = context.getFilesDir().getAbsolutePath() + File.separator + "thumbnails" + File.separator + folder + File.separator;

    File direct = new File(folderPath);
    if (!direct.isDirectory())
      direct.mkdirs();

    return folderPath;
  }

  private boolean isCached(String key)
  {
    return ThumbnailManager.thumbnailCache.containsKey(key);
  }


  void sendClear()
  {
    // obtainMessage binds each message to this handler, so sendToTarget queues it on the worker
    // looper.
    Message msg = obtainMessage();
    msg.what = MSG_CLEAR;
    msg.sendToTarget();
  }

  void sendLoad(int viewHash, String eventId, String streamId)
  {
    Message msg = obtainMessage();
    msg.what = MSG_LOAD;
    Bundle data = new Bundle();
    data.putString(ThumbnailManager.FOLDER_EXTRA, eventId);
    data.putString(ThumbnailManager.FILE_EXTRA, streamId);
    data.putInt(ThumbnailManager.IMAGE_VIEW_HASH_EXTRA, viewHash);
    msg.setData(data);
    msg.sendToTarget();
  }

  void sendDeleteFolder(String folder)
  {
    Message msg = obtainMessage();
    msg.what = MSG_DELETE_FOLDER;
    Bundle data = new Bundle();
    data.putString(ThumbnailManager.FOLDER_EXTRA, folder);
    msg.setData(data);
    msg.sendToTarget();
  }

  /**
   * Same message type as sendLoad but without a view hash.
   */
  void sendLoadFile(String folderName, String fileName)
  {
    Message msg = obtainMessage();
    msg.what = MSG_LOAD;
    Bundle data = new Bundle();
    data.putString(ThumbnailManager.FOLDER_EXTRA, folderName);
    data.putString(ThumbnailManager.FILE_EXTRA, fileName);
    msg.setData(data);
    msg.sendToTarget();
  }

  void sendSave(String folderName, String fileName, long timestamp, boolean is16By9)
  {
    Message msg = obtainMessage();
    msg.what = MSG_SAVE;
    Bundle data = new Bundle();
    data.putString(ThumbnailManager.FOLDER_EXTRA, folderName);
    data.putString(ThumbnailManager.FILE_EXTRA, fileName);
    data.putLong(TIMESTAMP_EXTRA, timestamp);
    data.putBoolean(IS_16_BY_9_EXTRA, is16By9);
    msg.setData(data);
    msg.sendToTarget();
  }

  @Override
  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);

    final int msgType = msg.what;

    Bundle data = msg.getData();

    final String folderName = data.getString(ThumbnailManager.FOLDER_EXTRA);
    final String fileName = data.getString(ThumbnailManager.FILE_EXTRA);

    // Only sendLoad sets a hash; other messages read 0.
    Integer viewHash = data.getInt(ThumbnailManager.IMAGE_VIEW_HASH_EXTRA, 0);

    if (msgType == MSG_SAVE)
    {
      long timestamp = data.getLong(TIMESTAMP_EXTRA, 0);
      Bitmap tmpBitmap = ThumbnailManager.pendingSaves.remove(folderName + fileName);
      boolean is16by9 = data.getBoolean(IS_16_BY_9_EXTRA, true);

      // No entry happens when two saves for one key were queued and the first already took the
      // bitmap; listeners are notified in either case.
      if (tmpBitmap != null && !tmpBitmap.isRecycled())
      {
        saveToDisk(DbApplication.getAppContext(), folderName, fileName, timestamp, tmpBitmap, is16by9);
      }
      ThumbnailManager.getInstance().notifyThumbnailSaved(folderName, fileName);
    }
    else if (msgType == MSG_LOAD)
    {
      loadFromDisk(DbApplication.getAppContext(), folderName, fileName);
      // The show request is posted even when nothing was decoded; the main thread then finds no
      // bitmap and leaves the view alone.
      ThumbnailManager.getInstance().showThumbnail(folderName, fileName, viewHash);
    }
    else if (msgType == MSG_DELETE_FOLDER)
    {
      deleteFolder(folderName);
      ThumbnailManager.getInstance().notifyFolderDeleted(folderName);
    }
    else if (msgType == MSG_CLEAR)
    {
      clearMemory();
      ThumbnailManager.getInstance().notifyMemoryCleared();
    }
  }
}
