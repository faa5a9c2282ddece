/*
 * Keeps a JavaScript file, teleport.js, in the app's files directory and refreshes it in the
 * background. startUpdate, when asked to, flags a download and runs one task on a fresh
 * single-thread executor. That task sends a HEAD request, compares the ETag with the one saved in
 * shared preferences, and on a change downloads the body, writes a temporary file and renames it
 * over the script. readScript returns the file as UTF-8 text; it waits on the latch only when the
 * file is missing while a download is flagged, and the task releases the latch and clears the flag
 * when it ends, whether it succeeded or failed.
 */
package com.dorsaren.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorsaren.sdk.network.OkHttpProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;

class ScriptUpdater {

    private static final String LOG_TAG = "ScriptUpdater";
    /**
     * Static, so the flag is shared by all instances, while each instance has its own latch.
     */
    private static volatile Boolean downloading = Boolean.FALSE;
    private final Context context;
    private final File scriptFile;
    /**
     * Count of 1, released once in the download task's finally block.
     */
    private final CountDownLatch readyLatch = new CountDownLatch(1);

    ScriptUpdater(Context context) {
        this.context = context.getApplicationContext();
        this.scriptFile = new File(context.getFilesDir() + "/teleport.js");
    }

    String readScript() throws InterruptedException {
        // An existing file is read at once even while a download runs, so callers may get the old
        // script; a missing file with no download running goes straight to the read and fails.
        if (! scriptFile.exists() && downloading) readyLatch.await();

        InputStream scriptInputStream = null;
        try {
            scriptInputStream = new FileInputStream(scriptFile);
            char[] buf = new char[1024];
            StringBuilder stringBuilder = new StringBuilder();
            Reader r = new InputStreamReader(scriptInputStream, "UTF-8");
            int n;
            while ((n = r.read(buf, 0, buf.length)) > 0) {
                stringBuilder.append(buf, 0, n);
            }
            return stringBuilder.toString();
        } catch (Exception e){
            e.getMessage();
            // Any read or decode failure, including a missing file, is rethrown as
            // IllegalStateException.
            throw new IllegalStateException("Cant read script ", e);
        } finally {
            if (scriptInputStream != null) {
                try {
                    scriptInputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    void startUpdate(boolean updateScriptOnStart) throws IOException {
        if (updateScriptOnStart) {
            // Set before the task runs, so a readScript right after this waits for the download.
            downloading = Boolean.TRUE;
            try {
                // A new executor per call; shutdown still lets the submitted task finish, after
                // which its thread ends.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.submit(new UpdateDownloader(context));
                executor.shutdown();
            } catch (Exception exception) {
                // A failure to submit is reported as IOException without its cause.
                throw new IOException("Can`t update script");
            }
        }
    }

    private class UpdateDownloader implements Runnable {
        private Context context;

        UpdateDownloader(Context context) {
            this.context = context.getApplicationContext();
        }

        public void run() {
            SharedPreferences settings = context.getSharedPreferences("app_prefferences", Context.MODE_PRIVATE);
            // An empty default means the first run downloads whenever the server sends any ETag.
            String eTag = settings.getString("ETag", "");

            downloading = Boolean.TRUE;
            try {
                Request request = new Request.Builder()
                        .url("https://cdn.vendor.example/stable/script.js")
                        .head()
                        .build();

                Response response = OkHttpProvider.getConnection().newCall(request).execute();

                // The HEAD response is used only for its ETag and is closed before any GET.
                String newEtag = response.headers().get("ETag");
                response.close();

                // Compared ignoring case, so a stored "abc" and a served "ABC" count as equal and
                // nothing is downloaded; with no ETag header nothing is downloaded either.
                if (newEtag != null && newEtag.compareToIgnoreCase(eTag) != 0) {
                    // Etag not equals -> we have new scripts

                    request = new Request.Builder()
                            .url("https://cdn.vendor.example/stable/script.js")
                            .get()
                            .build();

                    response = OkHttpProvider.getConnection().newCall(request).execute();

                    if (response.isSuccessful()) {
                        // The new body is written to a temporary file first. The old file is
                        // removed only then and the new one is renamed into place. Readers
                        // arriving in between wait, because downloading is still true.
                        File tmpFile = context.getFileStreamPath("teleport.js.tmp");
                        OutputStream outputStream = context.openFileOutput("teleport.js.tmp", Context.MODE_PRIVATE);
                        try {
                            // The whole body is read into memory before being written.
                            outputStream.write(response.body().bytes());
                        } finally {
                            outputStream.close();
                        }

                        context.deleteFile("teleport.js");
                        // On a failed rename the exception skips the ETag save, so the next update
                        // downloads again.
                        if (!tmpFile.renameTo(scriptFile)) {
                            throw new IOException("Can`t replace script");
                        }

                        // The saved ETag is the one from the GET response, not the HEAD value
                        // compared above.
                        newEtag = response.header("ETag");

                        if (newEtag != null && !newEtag.isEmpty()) {
                            settings.edit().putString("ETag", newEtag).apply();
                        }
                    }
                    response.close();
                }
            } catch (IOException e) {
                e.getMessage();
            } finally {
                downloading = Boolean.FALSE;
                readyLatch.countDown();
            }
        }
    }
}
