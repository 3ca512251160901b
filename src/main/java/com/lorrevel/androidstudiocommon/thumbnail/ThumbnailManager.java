/*
 * Coordinates thumbnail loading and saving between callers, a background worker thread and the
 * main thread. loadThumbnail records a weak reference to the ImageView under its hashCode and
 * posts a load to ThumbnailWorkerHandler, which decodes the file into the static thumbnailCache
 * and calls showThumbnail; MainThreadHandler then finds the view by that hash and sets the cached
 * bitmap. Saves, folder deletes and memory clears make the same round trip: work on the worker,
 * then a notify method posting to the main handler for listeners or view cleanup. Messages carry
 * only names, flags and hashes, so bitmaps travel through the shared static maps and queue.
 */
package com.lorrevel.androidstudiocommon.thumbnail;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ThumbnailManager
{
  static final String FOLDER_EXTRA = "EXTRA_FOLDER";
  static final String FILE_EXTRA = "EXTRA_FILE";
  static final String IMAGE_VIEW_HASH_EXTRA = "EXTRA_IMAGE_VIEW_HASH";

  /**
   * Keyed by folderName + fileName concatenated. The worker thread writes it and the main thread
   * reads it and drops deleted folders from it.
   */
  static ConcurrentHashMap<String, Bitmap> thumbnailCache = new ConcurrentHashMap<String, Bitmap>();
  /**
   * Hands a bitmap from saveThumbnail to the worker under the folderName + fileName key. Two saves
   * for one key before the worker runs leave the later bitmap; the first MSG_SAVE writes it and
   * the second finds no entry and only notifies listeners.
   */
  static ConcurrentHashMap<String, Bitmap> pendingSaves = new ConcurrentHashMap<String, Bitmap>();
  /**
   * Bitmaps dropped from the cache by the worker, recycled on the main thread once the views
   * showing them have let go.
   */
  static ConcurrentLinkedQueue<Bitmap> pendingRecycles = new ConcurrentLinkedQueue<Bitmap>();

  /**
   * Keyed by listener hashCode and held weakly, so registering does not keep a listener alive;
   * guarded by lock.
   */
  private HashMap<Integer, WeakReference<ThumbnailListener>> listeners = new HashMap<Integer, WeakReference<ThumbnailListener>>();
  /**
   * Keyed by ImageView hashCode, the value that travels in worker messages and returns with the
   * show request; loading a view again replaces its entry, while each queued show message still
   * names its own folder and file.
   */
  private HashMap<Integer, WeakReference<ImageView>> viewsByHash = new HashMap<Integer, WeakReference<ImageView>>();

  private final Object lock = new Object();

  /**
   * Created on the first getInstance call; the worker also reaches the manager through getInstance
   * when posting results.
   */
  private static ThumbnailManager instance = null;

  private ThumbnailWorkerHandler worker = null;
  private MainThreadHandler mainHandler = null;

  /**
   * Starts a background-priority thread whose looper runs the worker, and binds the result handler
   * to the main looper whatever thread builds the manager.
   */
  private ThumbnailManager()
  {
    HandlerThread mHandlerThread = new HandlerThread("ThumbnailManagerThread", Process.THREAD_PRIORITY_BACKGROUND);
    mHandlerThread.start();
    worker = new ThumbnailWorkerHandler(mHandlerThread.getLooper());
    mainHandler = new MainThreadHandler(Looper.getMainLooper());
  }

  public static ThumbnailManager getInstance()
  {
    if (instance == null)
      instance = new ThumbnailManager();
    return instance;
  }

  /**
   * eventId becomes the folder and streamId the file name; a null view is ignored.
   */
  public void loadThumbnail(ImageView imageView, String eventId, String streamId)
  {
    if (imageView != null)
    {
      viewsByHash.put(imageView.hashCode(), new WeakReference<ImageView>(imageView));
      worker.sendLoad(imageView.hashCode(), eventId, streamId);
    }
  }

  /**
   * The placeholder shows centered at once and is replaced by the center-cropped bitmap when the
   * show message arrives, or stays if no file could be decoded.
   */
  public void loadWithPlaceholder(ImageView imageView, String eventId, String streamId, int resourceId)
  {
    if (imageView != null)
    {
      imageView.setImageResource(resourceId);
      imageView.setScaleType(ImageView.ScaleType.CENTER);
      viewsByHash.put(imageView.hashCode(), new WeakReference<ImageView>(imageView));
      worker.sendLoad(imageView.hashCode(), eventId, streamId);
    }
  }

  /**
   * A listener whose hashCode is already registered is ignored, keeping the first reference under
   * that hash.
   */
  public void addListener(ThumbnailListener listener)
  {
    synchronized (lock)
    {
      if (listener != null)
      {
        if (!listeners.containsKey(listener.hashCode()))
        {
          listeners.put(listener.hashCode(), new WeakReference<ThumbnailListener>(listener));
        }
      }
    }
  }

  public void deleteFolder(String folderName)
  {
    worker.sendDeleteFolder(folderName);
  }

  /**
   * Only fills the cache: the message has no view hash, so the show request carries 0 and updates
   * a view only if one is registered under that key.
   */
  public void requestThumbnail(String folderName, String fileName)
  {
    worker.sendLoadFile(folderName, fileName);
  }


  /**
   * The bitmap is parked in pendingSaves because messages carry none; the worker recycles it after
   * scaling, so the caller must not use it afterwards.
   */
  public void saveThumbnail(String folderName, String fileName, long timestamp, Bitmap bitmap, boolean is16By9)
  {
    pendingSaves.put(folderName + fileName, bitmap);
    worker.sendSave(folderName, fileName, timestamp, is16By9);
  }

  void showThumbnail(String folderName, String fileName, Integer imageViewHash)
  {
    mainHandler.sendShowThumbnail(folderName, fileName, imageViewHash);
  }

  /**
   * The worker empties the cache first, then the main thread detaches views and recycles the
   * bitmaps.
   */
  public void clearMemory()
  {
    worker.sendClear();
  }

  public void removeListener(ThumbnailListener listener)
  {
    synchronized (lock)
    {
      if (listener != null)
        listeners.remove(listener.hashCode());
    }
  }

  /**
   * These notify methods are called from the worker and only forward to the main-thread handler.
   */
  void notifyFolderDeleted(String folder)
  {
    mainHandler.sendFolderDeleted(folder);
  }

  void notifyThumbnailSaved(String folderName, String fileName)
  {
    mainHandler.sendThumbnailSaved(folderName, fileName);
  }

  void notifyMemoryCleared()
  {
    mainHandler.sendClear();
  }

  /**
   * Inner class so it shares the manager's lock, listeners and view map; its send methods post
   * through the manager's mainHandler, which is this handler.
   */
  class MainThreadHandler extends Handler
  {
    private static final int MSG_SAVED = 1;
    private static final int MSG_SHOW = 2;
    private static final int MSG_FOLDER_DELETED = 3;
    private static final int MSG_CLEARED = 4;

    MainThreadHandler(Looper looper)
    {
      super(looper);
    }

    void sendClear()
    {
      Message msg = mainHandler.obtainMessage();
      msg.what = MSG_CLEARED;
      msg.sendToTarget();
    }

    void sendFolderDeleted(String folder)
    {
      Message msg = mainHandler.obtainMessage();
      msg.what = MSG_FOLDER_DELETED;
      Bundle data = new Bundle();
      data.putString(FOLDER_EXTRA, folder);
      msg.setData(data);
      msg.sendToTarget();
    }

    void sendThumbnailSaved(String folderName, String fileName)
    {
      Message msg = mainHandler.obtainMessage();
      msg.what = MSG_SAVED;
      Bundle data = new Bundle();
      data.putString(FOLDER_EXTRA, folderName);
      data.putString(FILE_EXTRA, fileName);
      msg.setData(data);
      msg.sendToTarget();
    }

    void sendShowThumbnail(String folderName, String fileName, Integer viewHash)
    {
      Message msg = mainHandler.obtainMessage();
      msg.what = MSG_SHOW;
      Bundle data = new Bundle();
      data.putString(FOLDER_EXTRA, folderName);
      data.putString(FILE_EXTRA, fileName);
      data.putInt(IMAGE_VIEW_HASH_EXTRA, viewHash);
      msg.setData(data);
      msg.sendToTarget();
    }

    @Override
    public void handleMessage(Message msg)
    {
      super.handleMessage(msg);

      final Bundle data = msg.getData();
      final int msgType = msg.what;

      final String folderName = data.getString(FOLDER_EXTRA);
      final String fileName = data.getString(FILE_EXTRA);

      // Only MSG_SHOW carries a hash; other messages read 0 here, and folder and file are null for
      // MSG_CLEARED.
      Integer viewHash = data.getInt(IMAGE_VIEW_HASH_EXTRA, 0);

      if (msgType == MSG_SAVED)
      {
        // Copied under the lock so callbacks run without holding it and may add or remove
        // listeners without disturbing this loop.
        ArrayList<WeakReference<ThumbnailListener>> snapshot;
        synchronized (lock)
        {
          snapshot = new ArrayList<WeakReference<ThumbnailListener>>(listeners.values());
        }
        for (WeakReference<ThumbnailListener> listenerRef : snapshot)
        {
          ThumbnailListener listener = listenerRef.get();
          if (listener != null)
            listener.onThumbnailSaved(folderName, fileName);
        }
      }
      else if (msgType == MSG_SHOW)
      {
        // The view may have been collected or dropped by a clear, in which case nothing happens.
        WeakReference<ImageView> viewRef = viewsByHash.get(viewHash);

        if (viewRef != null)
        {
          final ImageView imageView = viewRef.get();
          if (imageView != null)
          {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
              // Fade out, swap in the cached bitmap, then fade back in.
              final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(imageView, "Alpha", imageView.getAlpha(), 0f);
              fadeOut.addListener(new Animator.AnimatorListener()
              {
                @Override
                public void onAnimationStart(Animator animation)
                {
                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                  // The cache is read when the fade-out ends, not when the message arrived, so a
                  // clear or delete in between leaves the image unchanged while it still fades
                  // back in.
                  Bitmap bitmap = thumbnailCache.get(folderName + fileName);
                  if (bitmap != null)
                  {
                    imageView.setImageBitmap(bitmap);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                  }
                }

                @Override
                public void onAnimationCancel(Animator animation)
                {
                }

                @Override
                public void onAnimationRepeat(Animator animation)
                {
                }
              });

              final ObjectAnimator fadeIn = ObjectAnimator.ofFloat(imageView, "Alpha", 0f, 1f);

              final AnimatorSet set = new AnimatorSet();
              set.playSequentially(fadeOut, fadeIn);
              // The duration applies to each child animation, so fading out and back in takes
              // about 200 ms in all.
              set.setDuration(100);
              set.setInterpolator(new AccelerateDecelerateInterpolator());
              set.start();
            }
            else
            {
              Bitmap bitmap = thumbnailCache.get(folderName + fileName);
              if (bitmap != null)
              {
                imageView.setImageBitmap(bitmap);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
              }
            }
          }
        }
      }
      else if (msgType == MSG_FOLDER_DELETED)
      {
        // The files are gone: their cached bitmaps are dropped (not recycled, views may still
        // show them), so a later load reads the disk again.
        Iterator<String> keys = thumbnailCache.keySet().iterator();
        while (keys.hasNext())
        {
          if (keys.next().startsWith(folderName))
            keys.remove();
        }
      }
      else if (msgType == MSG_CLEARED)
      {
        // The cache has been emptied: the views let go of its bitmaps before they are recycled.
        for (WeakReference<ImageView> viewRef : viewsByHash.values())
        {
          ImageView imageView = viewRef.get();
          if (imageView != null)
            imageView.setImageDrawable(null);
        }
        // Show messages still queued for these views then find no entry and do nothing until the
        // views are loaded again.
        viewsByHash.clear();
        Bitmap bitmap;
        while ((bitmap = pendingRecycles.poll()) != null)
          bitmap.recycle();
      }
    }
  }
}
