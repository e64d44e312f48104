/*
 * Mutable holder for three values of independent types, stamped at construction with wall-clock
 * time and elapsed realtime from AmapContext's platform status.
 */
package unnamed;

import com.amap.location.support.AmapContext;

/**
 * 带有时戳的三元组
 */
public class TimedTriple<T1, T2, T3> {
  /**
   * 第一个值
   */
  public T1 first;
  /**
   * 第二个值
   */
  public T2 second;
  /**
   * 第三个值
   */
  public T3 third;


  public long createdAtMillis = AmapContext.getPlatformStatus().getCurrentTimeMillis();
  public long elapsedRealtimeMillis = AmapContext.getPlatformStatus().getElapsedRealtime();
}
