/*
 * Requests Widevine rights for one video on a background thread and reports the outcome on the
 * thread that created the task. doInBackground makes a DrmManagerClient, attaches the info and
 * error listeners, and calls acquireRights with a request built by WidevineDrm. The outcome comes
 * either from the return code or later through the listeners; whichever reports first posts to the
 * RightsListener through mHandler and cancels the task, and the isCancelled check under the task's
 * monitor stops any later report.
 */
package com.eltedor.domashniy.player.nativeplayer;

import android.content.Context;
import android.drm.DrmErrorEvent;
import android.drm.DrmInfoEvent;
import android.drm.DrmManagerClient;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public class AcquireRightsTask extends AsyncTask<Void, Void, Void> {

  private final Context mAppContext;
  private final DrmManagerClient.OnErrorListener mOnErrorListener =
      new DrmManagerClient.OnErrorListener() {
        @Override
        public void onError(DrmManagerClient client, DrmErrorEvent event) {
          // Errors are matched by message against this video's URL, so events for other assets are
          // ignored.
          if (mVideoUrl.equals(event.getMessage())) {
            postError();
            client.release();
          }
        }
      };
  private final Handler mHandler;
  private final DrmManagerClient.OnInfoListener mInfoListener =
      new DrmManagerClient.OnInfoListener() {
        @Override
        public void onInfo(DrmManagerClient client, DrmInfoEvent event) {
          synchronized (AcquireRightsTask.this) {
            // Only the rights-installed event for this URL counts, and only once, because the
            // cancel below makes later events fail this check.
            if (!isCancelled()
                && event.getType() == DrmInfoEvent.TYPE_RIGHTS_INSTALLED
                && mVideoUrl.equals(event.getMessage())) {
              AcquireRightsTask.this.mHandler.post(
                  new Runnable() {
                    @Override
                    public void run() {
                      final RightsListener rightsListener = mRightsListner.get();
                      if (rightsListener != null) {
                        rightsListener.onRightsInstalled();
                      }
                    }
                  });
              AcquireRightsTask.this.cancel(false);
              client.release();
            }
          }
        }
      };
  private final String mPortal;
  private final WeakReference<RightsListener> mRightsListner;
  private final String mServerUrl;
  private final String mVideoUrl;

  public AcquireRightsTask(
      final Context appContext,
      final String videoUrl,
      final String serverUrl,
      final String portal,
      final WeakReference<RightsListener> rightsListener) {
    this.mAppContext = appContext;
    this.mVideoUrl = videoUrl;
    this.mServerUrl = serverUrl;
    this.mPortal = portal;
    // Looper.myLooper() binds the handler to the constructing thread, so the task must be created
    // on a thread that has a Looper, and the callbacks run there.
    this.mHandler = new Handler(Looper.myLooper());
    this.mRightsListner = rightsListener;
  }

  private void postError() {
    synchronized (this) {
      if (!isCancelled()) {
        mHandler.post(
            new Runnable() {
              @Override
              public void run() {
                final RightsListener rightsListener = mRightsListner.get();
                if (rightsListener != null) {
                  rightsListener.onError();
                }
              }
            });
        cancel(false);
      }
    }
  }

  @Override
  protected Void doInBackground(Void... params) {
    final DrmManagerClient drmClient = new DrmManagerClient(mAppContext);
    drmClient.setOnInfoListener(this.mInfoListener);
    drmClient.setOnErrorListener(this.mOnErrorListener);
    final int result =
        drmClient.acquireRights(
            WidevineDrm.getDrmInfoRequest(mVideoUrl, mServerUrl, mPortal));
    // Only ERROR_UNKNOWN counts as an immediate failure; for any other code the listeners are left
    // to report the outcome.
    if (result == DrmManagerClient.ERROR_UNKNOWN) {
      postError();
      drmClient.release();
    }
    return null;
  }

  public interface RightsListener {
    void onError();

    void onRightsInstalled();
  }
}
