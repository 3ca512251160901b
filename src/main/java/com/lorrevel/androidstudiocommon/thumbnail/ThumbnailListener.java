/*
 * Told on the main thread each time a thumbnail save request has been handled.
 */
package com.lorrevel.androidstudiocommon.thumbnail;

public interface ThumbnailListener
{
  void onThumbnailSaved(String eventId, String streamId);
}
