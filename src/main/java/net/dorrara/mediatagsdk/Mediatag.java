/*
 * Mediatag is a single process-wide instance that queues measurement events as query-string
 * fragments and uploads them one at a time. activate stores the configuration, restores the queue
 * saved earlier, makes sure a persisted session UUID exists, sets up the repository and runs
 * GetInfoWorker. When that worker succeeds, it builds the fixed URL prefix, allows uploads and
 * starts a repeating heartbeat. onAddData timestamps each fragment and posts a trigger message,
 * and the handler answers that message through onSendData, which sends the head of the queue and,
 * after a response, removes it and triggers the next send. The activity lifecycle callbacks add
 * heartbeats and, on pause, persist the queue and stop the timer. release undoes the registration
 * and persists the queue.
 */
package net.dorrara.mediatagsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.dorrara.mediatagsdk.app.AppCommonConfig;
import net.dorrara.mediatagsdk.app.AppConfig;
import net.dorrara.mediatagsdk.app.AppPreferences;
import net.dorrara.mediatagsdk.net.MSMeterApiWrapper;
import net.dorrara.mediatagsdk.net.MSMeterModule;
import net.dorrara.mediatagsdk.repo.RepositoryImpl;
import net.dorrara.mediatagsdk.workers.GetInfoWorker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("unused")
public class Mediatag {
    private static final String TAG = "Mediatag";
    /**
     * The handler reacts only to messages with this what value; every send attempt is started by
     * posting it.
     */
    private static final int TRIGGER_RECEIVED_DATA = 0xEEEE;

    private static Mediatag instance = null;

    /**
     * Caps the in-memory queue: when it already holds 1000 entries, onAddData drops the oldest
     * before adding.
     */
    private final int MAX_DB_RECORDS_COUNT = 1000;
    /**
     * Only the newest 1000 entries are written to preferences by saveMediatags.
     */
    private final int MAX_SAVE_RECORDS_COUNT = 1000;

    private CountDownTimer timer;

    private final Handler handler;

    /**
     * Holds the application context weakly, so each use first checks get() for null.
     */
    private final WeakReference<Context> applicationContextReference;

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    //сборка строки с неизменной информацией об устройстве/приложении
    private final StringBuilder staticStringFullInfo = new StringBuilder();

    /**
     * Set only after GetInfoWorker succeeds and the prefix is built; until then onSendData sends
     * nothing, so events only accumulate.
     */
    private boolean infoReceived = false; //флаг на получение информации от сервиса

    private boolean paused = false;

    // флаг на активацию
    private boolean activated = false;

    // флаг что сейчас идет отправка данных
    private boolean sending = false;

    // данные
    private final ConcurrentLinkedQueue<String> mediatags;


    /**
     * Registers the lifecycle callbacks at once, so the context passed in must resolve to an
     * Application or the cast fails.
     */
    public Mediatag(Context context) {
        applicationContextReference = new WeakReference<>(context.getApplicationContext());

        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

                // A heartbeat is queued on every resume, even before activation, but the timer is
                // restarted only once activate has run.
                paused = false;
                addHeartBeat();
                if (activated)
                    startHeartBeat();
            }

            @Override
            public void onActivityPaused(Activity activity) {

                // Setting paused first makes any onSendData call that runs later return without
                // sending.
                paused = true;
                // The queue is persisted before the timer and pending messages are cleared, so the
                // heartbeat added inside saveMediatags is included in what is saved.
                saveMediatags();

                stopHeartBeatAndHandler();

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };


        ((Application) applicationContextReference.get()).registerActivityLifecycleCallbacks(lifecycleCallbacks);

        mediatags = new ConcurrentLinkedQueue<>();

        // инициализируем хэндлер
        handler = new Handler(msg -> {
            if (msg.what == TRIGGER_RECEIVED_DATA && !mediatags.isEmpty()) {
                onSendData();
            }

            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        });

    }


    /**
     * Sends only when the context is alive, info is received, the queue is non-empty, a network is
     * up, the app is not paused and no request is in flight. The head is peeked, not removed, so a
     * failed send keeps it. Example: prefix "cid=a&tms=b…" plus fragment "&type=0&tsu=100" sent at
     * second 105 gives root + prefix + "&type=0&tsu=100&tsc=105".
     */
    private void onSendData() {
        if (applicationContextReference.get() != null && infoReceived && !mediatags.isEmpty() && getNetworkState(applicationContextReference.get()) && !paused && !sending) {

            sending = true;
            final Call<Void> voidCall = RepositoryImpl.instance().uploadData(AppCommonConfig.instance().getRootUrl() + staticStringFullInfo + mediatags.peek() + "&tsc=" + System.currentTimeMillis() / 1000);

            voidCall.enqueue(new Callback<>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    // Retrofit calls onResponse for any HTTP reply, including error codes, so the
                    // entry is dropped in every such case; reposting the trigger drains the queue
                    // one entry per request.
                    mediatags.poll();
                    sending = false;
                    handler.sendEmptyMessage(TRIGGER_RECEIVED_DATA);
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    // No trigger is reposted here; the kept entry is retried only when a later
                    // onAddData or a successful response posts a new trigger.
                    sending = false;
                }
            });

        }

    }


    /**
     * Throws unless instance(Context) has already created the object.
     */
    public static Mediatag instance() {
        if (instance == null) {
            throw new IllegalArgumentException("Can't create instance without context");
        } else {
            return instance;
        }
    }

    public static Mediatag instance(Context context) {
        if (instance == null) {
            instance = new Mediatag(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * необходимо вызывать по завершении использования Mediatag для освобождения ресурсов
     */
    public static void release() {
        // release calls instance(), which throws if no instance exists. The worker is cancelled by
        // the same tag that activate gives it.
        if (instance().applicationContextReference.get() != null) {
            WorkManager.getInstance(instance().applicationContextReference.get()).cancelAllWorkByTag("GetInfoWorker");
            ((Application) instance().applicationContextReference.get()).unregisterActivityLifecycleCallbacks(instance().lifecycleCallbacks);
        }

        // The queue is persisted after the timer and messages are cleared, so the next activate
        // can restore it.
        instance().stopHeartBeatAndHandler();
        instance().saveMediatags();

        RepositoryImpl.release();
        instance().applicationContextReference.clear();
        instance = null;
    }


    /**
     * Adds a heartbeat first, then saves the tail of the queue. Example: with 1200 entries,
     * subList(200, 1200) keeps the newest 1000; with 50 entries, subList(0, 50) keeps all. Both
     * branches save the same range, and the first uses Stream.toList, which is available from API
     * 34.
     */
    private void saveMediatags() {
        if (applicationContextReference.get() == null) return;


        addHeartBeat();


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            AppPreferences.saveArrayList(applicationContextReference.get(), mediatags.stream().toList().subList(Math.max(mediatags.size() - MAX_SAVE_RECORDS_COUNT, 0), mediatags.size()));

        } else {

            String[] str = new String[mediatags.size()];
            mediatags.toArray(str);
            AppPreferences.saveArrayList(applicationContextReference.get(), (new ArrayList<>(Arrays.asList(str))).subList(Math.max(mediatags.size() - MAX_SAVE_RECORDS_COUNT, 0), mediatags.size()));

        }

    }


    /**
     * Метод активации медиаметрического счетчика.
     * Из MediatagConfiguration необходимо заполнить поля: cid, tms
     *
     * @param configuration - параметры сервиса
     */
    public void activate(final MediatagConfiguration configuration) {
        // cid and tms are required, and a second call after activation is ignored, so the
        // configuration cannot be replaced without release.
        if (configuration == null || configuration.getCid() == null || configuration.getTms() == null || applicationContextReference.get() == null || activated) {
            return;
        }

        setConfiguration(AppCommonConfig.instance(), configuration);
        activated = true;

        ArrayList<String> strings = AppPreferences.getArrayList(applicationContextReference.get());
        if (strings != null && !strings.isEmpty()) {
            // Saved entries are restored ahead of any new events, which keeps their order in the
            // queue.
            mediatags.addAll(strings);
        }

        // The UUID is generated only once and then reused across activations as the "sid" value.
        if (AppPreferences.getUUID(applicationContextReference.get()) == null) {
            AppPreferences.setUUID(applicationContextReference.get(), UUID.randomUUID().toString());
        }

        // The repository must exist before onSendData calls RepositoryImpl.instance().uploadData.
        RepositoryImpl.instance(new MSMeterApiWrapper(MSMeterModule.provideMSMeterApiClient()));


        // запускаем воркер получения информации через WorkManager
        final OneTimeWorkRequest getInfoWork = new OneTimeWorkRequest.Builder(GetInfoWorker.class)
                .addTag("GetInfoWorker")
                .build();

        WorkManager.getInstance(applicationContextReference.get()).enqueue(getInfoWork);

        final LiveData<WorkInfo> workInfoByIdLiveData = WorkManager.getInstance(applicationContextReference.get()).getWorkInfoByIdLiveData(getInfoWork.getId());

        // LiveData.observeForever must be called on the main thread, hence the post to the main
        // looper; this local handler shadows the field.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> workInfoByIdLiveData.observeForever(new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                // After success, the prefix is built before infoReceived is set, and the UNDEFINED
                // event posts a trigger, so the first upload already has a complete prefix.
                if (workInfo.getState().isFinished() && workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                    concatStaticData(AppCommonConfig.instance());
                    infoReceived = true;

                    // добавляем событие неопределенного типа
                    onAddData("&type=" + MediatagEvent.ContactTypes.UNDEFINED.ordinal());


                    startHeartBeat();
                }
                // The observer is removed on any finished state. On FAILED or CANCELLED,
                // infoReceived stays false, and onSendData keeps returning without sending.
                if (workInfo.getState().isFinished()) {
                    workInfoByIdLiveData.removeObserver(this);
                }
            }
        }));

    }


    /**
     * Rebuilds the fixed prefix from scratch under the builder's lock. uidc is added only when
     * non-zero, and uid and hid only when non-null.
     */
    private void concatStaticData(final AppCommonConfig config) {

        synchronized (staticStringFullInfo) {
            staticStringFullInfo.setLength(0);
            staticStringFullInfo.append("cid=").append(config.getCid()).append("&tms=").append(config.getTms())
                    .append((config.getUidc() != 0) ? "&uidc=" + config.getUidc() : "")
                    .append((config.getUid() != null) ? "&uid=" + config.getUid() : "")
                    .append((config.getHid() != null) ? "&hid=" + config.getHid() : "")
                    .append("&dvn=")
                    .append(config.deviceBrand())
                    .append("&dvm=")
                    .append(config.deviceModel())
                    .append("&appv=")
                    .append(BuildConfig.VERSION_NAME)
                    .append("&dvi=").append(config.getDvi())
                    .append("&typ=")
                    .append(2);

            // If the context has been cleared, the NullPointerException stops the sid, os and appn
            // parts from being appended, leaving the prefix without them.
            try {
                String appPackageName = applicationContextReference.get().getPackageName();
                staticStringFullInfo.append("&sid=").append(AppPreferences.getUUID(applicationContextReference.get()))
                        .append("&os=")
                        .append(config.deviceOS(applicationContextReference.get()));

                try {
                    // The package name is URL-encoded here, while getAttributeValue("appn")
                    // returns it raw.
                    staticStringFullInfo.append("&appn=").append(URLEncoder.encode(appPackageName, StandardCharsets.UTF_8.name()));
                } catch (final UnsupportedEncodingException e) {
                    staticStringFullInfo.append("&appn=").append(appPackageName);
                }
            } catch (final NullPointerException ignored) {
            }
        }
    }

    /**
     * Ignored before activation; rebuilding the prefix makes every later upload, including already
     * queued entries, carry the new uid.
     */
    public void setUid(String uid) {
        if (!activated)
            return;
        AppCommonConfig.instance().setUid(uid);
        concatStaticData(AppCommonConfig.instance());
    }


    public void setHid(String hid) {
        if (!activated)
            return;

        AppCommonConfig.instance().setHid(hid);
        concatStaticData(AppCommonConfig.instance());
    }


    private void setConfiguration(final AppCommonConfig config, final MediatagConfiguration configuration) {
        config.setCid(configuration.getCid());
        config.setTms(configuration.getTms());

        config.setUid(configuration.getUid());
        config.setUidc(configuration.getUidc());
        config.setHid(configuration.getHid());

        config.setRootUrl(configuration.getRootUrl());
        config.setHeartbeatInterval(configuration.getHeartbeatInterval());

    }

    /**
     * With the enum orders shown, this produces "&view=2&type=0", since HEARTBEAT is index 2 and
     * UNDEFINED index 0.
     */
    private void addHeartBeat() {
        onAddData("&view=" + MediatagEvent.ViewTypes.HEARTBEAT.ordinal() + "&type=" + MediatagEvent.ContactTypes.UNDEFINED.ordinal());

    }


    /**
     * The timer is created once per start/stop cycle. The interval in seconds becomes milliseconds
     * (30 gives 30000), and onTick ignores the half-interval ticks. onFinish queues a heartbeat
     * and restarts the timer, so it repeats until stopHeartBeatAndHandler nulls it; cancel then
     * start resets a timer that is already running.
     */
    private void startHeartBeat() {
        if (timer == null) {

            int ms = AppCommonConfig.instance().getHeartbeatInterval() * 1000;

            timer =
                    new CountDownTimer(ms, ms / 2) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            addHeartBeat();
                            timer.start();
                        }
                    };
        }
        timer.cancel();
        timer.start();
    }

    /**
     * Each entry gets its creation time in seconds as tsu, separate from the send time tsc added
     * in onSendData.
     */
    private void onAddData(final String data) {
        if (mediatags.size() >= MAX_DB_RECORDS_COUNT) {
            mediatags.poll();
        }

        long currentTime = System.currentTimeMillis() / 1000;
        mediatags.add(data + "&tsu=" + currentTime);
        handler.sendEmptyMessage(TRIGGER_RECEIVED_DATA);

    }


    private void stopHeartBeatAndHandler() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (handler != null) {
            // Passing null removes every pending trigger message, so no upload is started until
            // onAddData posts a new one.
            handler.removeCallbacksAndMessages(null);
        }
    }

    // User public api

    /**
     * Метод возвращает значение аттрибута
     *
     * @param name - имя аттрибута
     */
    public String getAttributeValue(final String name) {
        // Returns the string "null" for a null or unknown name, for any call before activation,
        // and for unset values; uidc yields "0" when it is unset.
        final AppConfig config = AppCommonConfig.instance();
        String result = null;
        if (name != null && activated) {
            switch (name) {
                case "tms":
                    result = config.getTms();
                    break;

                case "cid":
                    result = config.getCid();
                    break;

                case "uidc":
                    result = String.valueOf(config.getUidc());
                    break;

                case "uid":
                    result = config.getUid();
                    break;

                case "hid":
                    result = config.getHid();
                    break;

                case "os":
                    result = config.deviceOS(applicationContextReference.get());
                    break;

                case "appn":
                    result = applicationContextReference.get().getPackageName();
                    break;

                case "appv":
                    result = BuildConfig.VERSION_NAME;
                    break;

                case "sid":
                    result = AppPreferences.getUUID(applicationContextReference.get());
                    break;

                case "dvn":
                    result = config.deviceBrand();
                    break;

                case "dvm":
                    result = config.deviceModel();
                    break;
            }
        }

        return (result == null) ? "null" : result;
    }

    public boolean addEvent(final MediatagEvent event) {

        // Events are queued even before activation; they are only uploaded once info has been
        // received.
        if (event == null || event.type == null) return false;

        final String data = event.getStringValue();

        onAddData(data);

        return true;
    }


    /**
     * Only cellular, Wi-Fi or Ethernet transport on the active network counts as connected; any
     * other transport, or no active network, returns false.
     */
    private boolean getNetworkState(Context context) {
        if (context == null) return false;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            if (networkCapabilities != null) {
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
                    return true;

                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
                    return true;

                return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
            }
        }

        return false;
    }


    private void pause() {

        stopHeartBeatAndHandler();

    }

    private void resume() {
        // Unlike onActivityResumed, this starts the timer without checking activated.
        startHeartBeat();
    }

}
