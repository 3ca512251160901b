/*
 * Process-wide atomic counter handing out notification ids 1, 2, 3 and so on, distinct across
 * concurrent callers.
 */
package com.lorrevel.androidstudiocommon.gcm;

import java.util.concurrent.atomic.AtomicInteger;

public class NotificationIdGenerator
{
  private static final AtomicInteger counter = new AtomicInteger(0);
  public static int next()
  {
    return counter.incrementAndGet();
  }
}
