/*
 * Runs a background task that logs the current player's video info every two seconds until it is
 * stopped or no player instance exists.
 */
package com.cloud.cyber.utils;

import com.cloud.cyber.CyberPlayer;
import com.caltetix.CyberConstants;
import com.caltetix.network.CyberThreadUtils;

public class DebugThread {
  private String TAG = CyberConstants.TAG;
  Runnable run =
      new Runnable() {
        @Override
        public void run() {
          LogUtil.i(
              TAG, "当前Debug数据线程开始运行 线程名：" + Thread.currentThread().getName());
          // Exits when the flag is cleared or getInstances(null) returns null; the instance is
          // fetched again for each log line.
          while (isRunning && CyberPlayer.getInstances(null) != null) {
            LogUtil.i(
                CyberConstants.DATA_TAG,
                "Debug数据 :\n" + CyberPlayer.getInstances(null).Cyber_getVideoInfo());
            try {
              Thread.sleep(2000);
            } catch (InterruptedException e) {
              // An interrupt is only printed and the loop goes on, so stopping depends on the
              // flag.
              e.printStackTrace();
            }
          }
          LogUtil.i(
              TAG, "当前Debug数据线程结束运行 线程名：" + Thread.currentThread().getName());
        }
      };
  private boolean isRunning = false;

  public void startServer() {
    LogUtil.i(TAG, "Debug线程开始 每两秒打印一条时延信息数据");
    // Stops a second task from being submitted while one is already running.
    if (isRunning) {
      LogUtil.i(TAG, "线程已开启，不重复开启");
      return;
    }
    isRunning = true;
    CyberThreadUtils.executeTask(run);
  }

  public void stopServer() {
    LogUtil.i(TAG, "Debug线程结束");
    // Only clears the flag; the worker exits after its current sleep, up to two seconds later.
    isRunning = false;
  }
}
