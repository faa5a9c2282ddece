/*
 * Turns ad markers from a live stream into timed midroll breaks. DASH events and HLS tag lists are
 * parsed off the main thread by CueParser into a lazily created CueStorage, which is given this
 * object as its ManifestManagerCommandListener, and onNewCue picks how a cue starts depending on
 * NskConfiguration.shouldUseCueIn. checkCueDelayBeforeStart subtracts the time elapsed since
 * parsing from the cue's start delay and schedules the start/end break callbacks. It then either
 * skips to the next stored cue, asks IDurationChecker for a duration, or hands the cue to
 * prepareAndStartMidroll, which fills IAllowMidrolls, arms the main-thread show and stop handlers
 * and triggers preloading. The collaborator interfaces must be set through the setters before cues
 * arrive, since several paths call them without null checks.
 */
package nsk.ads.sdk.library.adsmanagment.ads.adsmanagers.midroll.manifest;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import nsk.ads.sdk.library.adsmanagment.ads.adsmanagers.midroll.interfaces.IAllowMidrolls;
import nsk.ads.sdk.library.adsmanagment.ads.adsmanagers.midroll.interfaces.IDurationChecker;
import nsk.ads.sdk.library.adsmanagment.ads.adsmanagers.midroll.interfaces.IManifest;
import nsk.ads.sdk.library.adsmanagment.ads.adsmanagers.midroll.interfaces.IPreLoader;
import nsk.ads.sdk.library.adsmanagment.ads.parent.interfaces.IMidrollShow;
import nsk.ads.sdk.library.adsmanagment.ads.parent.interfaces.IVastClose;
import nsk.ads.sdk.library.adsmanagment.data.cue.Cue;
import nsk.ads.sdk.library.adsmanagment.data.cue.CueParser;
import nsk.ads.sdk.library.adsmanagment.data.cue.CueStorage;
import nsk.ads.sdk.library.adsmanagment.data.cue.ScteType;
import nsk.ads.sdk.library.common.logs.NLog;
import nsk.ads.sdk.library.configurator.NskConfiguration;

public class ManifestManager implements ManifestManagerCommandListener {

    public static final long EXIT_TIME_ADDITION = 1000;
    /**
     * Break length in milliseconds (260 s) given to an opening cue with no duration when CUE-IN
     * handling is on; the matching closing cue then sets the real end.
     */
    public static final long DEFAULT_MIDROLL_DURATION = 260_000;

    /**
     * Created on the first parse that finds a cue and null until then, so methods that dereference
     * it directly (useCueFromStorage, useNewDuration, the closing-cue branches of onNewCue) need a
     * prior successful parse.
     */
    private CueStorage cues;

    /**
     * Id of the last DASH event whose parsing task finished; dashTaskCatchingTags skips an event
     * carrying the same id.
     */
    private long memoryMessageId = 0;
    /**
     * Tag list from the previous HLS pass, compared with tagsListManifest by TaskCatchingTags so
     * an unchanged manifest is not parsed again.
     */
    private ArrayList<String> memoryTagsListManifest;
    private ArrayList<String> tagsListManifest;

    private IAllowMidrolls iAllowMidrolls;
    private IManifest iManifest;

    private IVastClose IVastClose;
    private IMidrollShow IMidrollShow;
    private IPreLoader iPreLoader;

    private IDurationChecker iDurationChecker;
    /**
     * Set when a break was started with DEFAULT_MIDROLL_DURATION and a CUE-IN closing cue is
     * expected to fix its real end time.
     */
    private boolean isWaitingClosingCue = false;
    /**
     * Cleared as soon as a cue is processed and set again when storage runs dry, when the cue has
     * a zero or negative duration, or from outside via setIsAllowStartMidrolls.
     */
    private boolean isAllowStartMidrolls = true;

    /**
     * Main-thread handler and runnable that tell IMidrollShow to show midrolls and send the start
     * event; the runnable is built once and reused until removeManifestManagerCallBacks nulls it.
     */
    private Handler attemptShowAdsHandler;
    private Runnable attemptShowAdsRunnable;

    /**
     * Handler and runnable that close VAST ads by time; posted only through launchStopAds or run
     * directly through runStopAdsRunnable.
     */
    private Handler stopAdsHandler;
    private Runnable stopAdsRunnable;

    // Handlers that fire onScheduledAdBreakStart/End on the main thread.
    private Handler scheduledBreakStartHandler;
    private Runnable scheduledBreakStartRunnable;
    private Handler scheduledBreakEndHandler;
    private Runnable scheduledBreakEndRunnable;



    /**
     * Parses one DASH event on the AsyncTask background thread and appends any cue found to the
     * storage.
     */
    private class TaskDashCatchingTags extends AsyncTask<DashDataObject, Integer, Boolean> {
        private long eventId;
        @Override
        protected Boolean doInBackground(DashDataObject... messages) {
            boolean hasNewCues = false;
            // Kept in the task so onPostExecute can record it in memoryMessageId once parsing
            // ends.
            eventId = messages[0].id;
            try {
                Cue cue = CueParser.findCueInDash(messages[0]);
                // No cue in this event: nothing is stored and the result is false.
                if (cue == null){
                    return false;
                }
                if (cues == null){
                    cues = new CueStorage(ManifestManager.this);
                }
                // addCues takes a list, so the single cue is wrapped in one.
                LinkedList<Cue> cuesList = new LinkedList<>();
                cuesList.add(cue);
                NLog.printScte("Cues = " + cue);
                cues.addCues(cuesList);

                return cues.isNotEmpty();
            }catch (Exception e){
                NLog.printScte(">>> Exception in doInBackground" + e.getMessage());
            }
            return hasNewCues;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread after parsing, whether or not a cue was found or an error
            // was logged, so the event is not parsed again.
            memoryMessageId = eventId;
        }
    }

    /**
     * Background parse of the HLS tag list held in tagsListManifest, skipping a list equal to the
     * previous one.
     */
    private class TaskCatchingTags extends AsyncTask<Long, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(Long... timeShift) {
            try {
                LinkedList<Cue> breaks;
                long timeShiftMillis = timeShift[0];
                long currentTime = System.currentTimeMillis();

                // An identical tag list means nothing new, so parsing is skipped; otherwise the
                // current list becomes the reference for the next call.
                if (checkMemoryManifestOnEquals()) {
                    NLog.printScte(">>> Manifest are equals");
                    return false;
                } else {
                    memoryTagsListManifest = tagsListManifest;
                }
                breaks = CueParser.findCueInTags(tagsListManifest, timeShiftMillis, currentTime);
                if (breaks.isEmpty()) {
                    return false;
                }
                if (cues == null){
                    cues = new CueStorage(ManifestManager.this);
                }
                NLog.printSctePublic("Cues = " + breaks);
                cues.addCues(breaks);
                return cues.isNotEmpty();
            }catch (Exception e){
                NLog.printScte(">>> Exception in doInBackground" + e.getMessage());
            }
            return false;
        }
    }

    // Starts parsing a DASH event if it is new, still ahead and has a duration
    public void dashTaskCatchingTags(DashDataObject message) {
        if (iAllowMidrolls == null){
            return;
        }
        // A negative time shift counts as zero.
        long timeShift = message.timeShiftMs > 0 ? message.timeShiftMs : 0;
        // Example: presentationTimes 90_000_000 with timescale 1000 gives 90_000, plus shift 0,
        // minus (publishTimeMs 80_000 + currentPosition 5_000) = 5_000, so the event is still
        // ahead and gets parsed; integer division drops any remainder.
        long delay = message.presentationTimes / message.timescale + timeShift - (message.publishTimeMs + message.currentPosition);
        NLog.printScte("### DELAY with timeShift = " + delay + ", timescale = " + message.timescale);
        // Needs a new id, a start still in the future and a positive duration; otherwise the event
        // is dropped without parsing.
        if (message.id != memoryMessageId && delay > 0 && message.duration > 0) {
            NLog.printScte(">>> \u041c\u0435\u0442\u043a\u0430! " + message.id + ", duration = " + message.duration / 1000.0 + ", DELAY = " + delay / 1000.0);
            new ManifestManager.TaskDashCatchingTags().execute(message);
        }
    }

    // true if cues is empty
    public boolean checkStorageIsEmptyAfterRemove (){
       // A storage that was never created counts as empty; otherwise isEmptyAfterClean decides.
       return cues == null || cues.isEmptyAfterClean();
    }

    /**
     * Restarts processing with the head of storage; cues must be non-null here.
     */
    public void useCueFromStorage() {
        Cue cue = cues.getFirst();
        if (cue != null) {
            checkCueDelayBeforeStart(cue);
        }
    }

    /**
     * Reprocesses the head cue using the copy returned by copyWithNewDuration; cues must be
     * non-null here.
     */
    public void useNewDuration(long newDuration) {
        if (cues.isNotEmpty()) {
            Cue cue = cues.getFirst();
            if (cue != null) {
                checkCueDelayBeforeStart(cue.copyWithNewDuration(newDuration));
            }
        }
    }
    /**
     * Drops the head cue and starts the next; because checkCueDelayBeforeStart calls back here for
     * a cue whose start already passed, this walks the storage discarding stale cues until one is
     * still ahead or none remain.
     */
    public void requestNextCueFromStorage() {
        if (cues == null){
            return;
        }
        cues.removeFirst();
        NLog.printScte(">>> requestNextCueFromStorage! Cue SIZE is " + cues.size()  );
        // Either emptiness check ends the chain and re-allows midroll starts.
        if(cues.isEmpty() || checkStorageIsEmptyAfterRemove()) {
            isAllowStartMidrolls = true;
            NLog.printSctePublic(">>> CueStorage is empty!");
        }else{
            NLog.printScte(">>> useCueFromStorage!");
            useCueFromStorage();
        }
    }

    // Just adding cues to CueStorage
    public void hlsTaskCatchingTags(ArrayList<String> tagsInArrayList, long timeShiftSeconds) {
        if (iAllowMidrolls == null){
            return;
        }
        // Stored in the field because TaskCatchingTags reads the list from it rather than from its
        // argument.
        tagsListManifest = tagsInArrayList;
        new ManifestManager.TaskCatchingTags().execute(timeShiftSeconds);
    }

    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Same parsing as hlsTaskCatchingTags but on a single-thread executor and without the
     * duplicate-manifest check; submitted tasks run one at a time in order.
     */
    public void newHlsTaskCatchingTags(ArrayList<String> tagsInArrayList, long timeShiftSeconds) {
        if (iAllowMidrolls == null){
            return;
        }
        tagsListManifest = tagsInArrayList;
        executorService.execute(() -> {
            try {
                // A copy is kept as the reference list, so later changes to the caller's list
                // don't alter it.
                memoryTagsListManifest = new ArrayList<>(tagsInArrayList);
                long currentTime = System.currentTimeMillis();

                LinkedList<Cue> breaks = CueParser.findCueInTags(tagsInArrayList, timeShiftSeconds, currentTime);

                // Storage is created and filled on the main looper, the same thread that runs the
                // posted ad callbacks.
                mainThreadHandler.post(() -> {
                    if (!breaks.isEmpty()){
                        if (cues == null){
                            cues = new CueStorage(ManifestManager.this);
                        }
                        NLog.printScte("Cues = " + breaks);
                        cues.addCues(breaks);
                    }
                });
            } catch (Exception e) {
                NLog.printScte(">>> Exception in background task" + e.getMessage());
                mainThreadHandler.post(() -> {

                });
            }
        });
    }

    /**
     * Builds a cue parsed now with the given delay, so delayBeforeAdStart is close to
     * startDelayMillis, and processes it directly without adding it to storage; a zero duration
     * makes it request a duration for upId and availNumber.
     */
    public void forceShowMidroll(long startDelayMillis, long durationMillis, int upId, int availNumber){
        Cue cue = new Cue(
                "test",
                System.currentTimeMillis(),
                startDelayMillis,
                durationMillis,
                String.valueOf(upId),
                availNumber,
                ScteType.UNKNOWN,
                new ArrayList<>(),
                false
        );
        checkCueDelayBeforeStart(cue);
    }

    // external updating isAllowStartMidrolls value
    public void setIsAllowStartMidrolls(boolean isAllowStartMidroll) {
        isAllowStartMidrolls = isAllowStartMidroll;
    }

    // Memory last manifest And Validation Old and current
    private boolean checkMemoryManifestOnEquals() {
        // Before any HLS pass there is nothing to compare, so the manifest counts as changed.
        if (memoryTagsListManifest == null) {
            return false;
        }
        // List equality, compared element by element.
        return memoryTagsListManifest.equals(tagsListManifest);
    }

    // Checking delay between Alarm and Time For Use Cue. If request is correct than starting Ads
    private void checkCueDelayBeforeStart(Cue cue) {
        // Stays false once a break is armed below; the zero-duration, negative-duration and
        // stale-cue branches may set it back.
        isAllowStartMidrolls = false;
        long newDuration = cue.getCueDuration();
        long currentTime = System.currentTimeMillis();
        long cueParsingTime = cue.getCueParsingTime();
        long delta = currentTime - cueParsingTime;
        long startDelayFromCue = cue.getStartDelay();
        // Example: startDelay 30_000 and a cue parsed 4_000 ago gives 26_000 until the break
        // starts.
        long delayBeforeAdStart = startDelayFromCue - delta; // real delay (compensating cue parsing time)

        // Runs before the negative check, so a late cue still gets its start/end callbacks in late
        // mode even though processing then moves to the next stored cue.
        scheduleAdBreakCallbacks(delayBeforeAdStart, newDuration);

        NLog.printSctePublic(">>> CueId = " + cue.getCueDateRangeId() + "\n" + "Start after delayBeforeAdStart = " + delayBeforeAdStart + ", duration " + newDuration);
        // Start time already passed: this cue is skipped and the next stored one is tried.
        if (delayBeforeAdStart < 0) {
            requestNextCueFromStorage();
        } else {
            if (newDuration > 0) {
                NLog.printSctePublic("IN WORK: Cue = " + cue);
                // Skipped when no manifest cue has been stored yet, as with forceShowMidroll.
                if (cues != null) {
                    cues.markCueAsUsing(cue);
                }
                prepareAndStartMidroll(cue, delayBeforeAdStart, newDuration);
            } else if (newDuration == 0) { // if duration 0 then cue without duration
                NLog.printSctePublic(">>> Duration is still 0. Requesting duration.");
                // Upid and avail number identify the cue for the duration lookup; starts are
                // re-allowed while the answer is pending.
                iDurationChecker.requestDuration(cue.getScteUpid(), cue.getAvailNumber());
                isAllowStartMidrolls = true;
            } else {
                NLog.printSctePublic(">>> ALARM!!! Negative Duration: " + newDuration + ". Nothing to do.");
                requestNextCueFromStorage();
                isAllowStartMidrolls = true;
            }
        }
    }

    // Filling data for midroll(upId, duration, availNumber), Starting handlers and preloading ads
    private void prepareAndStartMidroll(Cue cue, long delayBeforeAdStart, long duration) {
        // Preload and the show runnable both use this earlier time; e.g. 26_000 with a configured
        // midroll delay of 5_000 gives 21_000.
        long delayBeforeAdStartWithPreloadOffset = delayBeforeAdStart - NskConfiguration.getMidrollDelay();
        // One extra second is added, e.g. 60_000 becomes 61_000, and this is the value
        // IAllowMidrolls and the handlers receive.
        duration += 1000;
        iAllowMidrolls.setUpid(cue.getScteUpid());
        iAllowMidrolls.setAvailNumber(cue.getAvailNumber());
        iAllowMidrolls.setDurationMidroll(duration);
        initializationAdsHandlers(delayBeforeAdStartWithPreloadOffset, duration);
        iPreLoader.loadFirstAds(delayBeforeAdStartWithPreloadOffset);
    }

    // after preload trying start AdsHandler with hook
    private void initializationAdsHandlers(long delayBeforeAdStart, long duration) {
        NLog.printAdsLog("initializationAdsHandlers(" + delayBeforeAdStart + ", " + duration + ")" + "  time=" + System.currentTimeMillis());
        // Only makes sure the stop handler exists; it is not posted here.
        initializeStopAdsHandler(duration);

        if (attemptShowAdsHandler == null) {
            attemptShowAdsHandler = new Handler(Looper.getMainLooper());
        }
        // Built only if absent, so the captured duration is the one from the first call after
        // callbacks were last removed.
        if (attemptShowAdsRunnable == null) {
            attemptShowAdsRunnable = () -> {
                NLog.printAdsLog("attemptShowAdsRunnable duration =" + duration + " time=" + System.currentTimeMillis());
                IMidrollShow.needShowMidrolls(duration);
                IMidrollShow.needSendStartEvent();
            };
        }
        attemptShowMidrolls(delayBeforeAdStart); // manually start midrolls, with delay related to cue
    }

    /**
     * Creates the stop handler and runnable if absent; needChangeFinishingTime nulls the runnable
     * first to get one that logs a new duration.
     */
    public void initializeStopAdsHandler(long duration) {
        if (stopAdsHandler == null) {
            stopAdsHandler = new Handler(Looper.getMainLooper());
        }
        if (stopAdsRunnable == null) {
            stopAdsRunnable = () -> {
                NLog.printAdsLog("### Closing by time = " + System.currentTimeMillis() + ", duration was " + duration);
                IVastClose.needCloseVastAdsByTime();
            };
        }
    }

    // Schedules onScheduledAdBreakStart / onScheduledAdBreakEnd callbacks with the real ad-break timing.
    // Two modes depending on whether the real cue start delay has already been reached:
    //
    // On time (delayBeforeAdStart >= 0):
    //   start fires after delayBeforeAdStart, end after (delayBeforeAdStart + duration).
    //
    // Late mode (delayBeforeAdStart < 0):
    //   onScheduledAdBreakStart fires immediately with the lateness, and onScheduledAdBreakEnd
    //   is scheduled after the remaining (duration + delayBeforeAdStart). Nothing is scheduled
    //   if the break has already passed.
    private void scheduleAdBreakCallbacks(long delayBeforeAdStart, long duration) {
        // Zero or negative durations have no window to report, and in that case earlier scheduled
        // callbacks are left pending.
        if (duration <= 0) {
            return;
        }
        // Only one pair of break callbacks is pending at a time; a new cue replaces the previous
        // pair.
        cancelScheduledBreakCallbacks();

        if (delayBeforeAdStart >= 0) {
            scheduledBreakStartHandler = new Handler(Looper.getMainLooper());
            scheduledBreakStartRunnable = () -> {
                NLog.printSctePublic(">>> SCHEDULED AD BREAK START: duration=" + duration + "ms, lateBy=0ms");
                IMidrollShow.onScheduledAdBreakStart(duration, 0L);
            };
            scheduledBreakStartHandler.postDelayed(scheduledBreakStartRunnable, delayBeforeAdStart);

            scheduledBreakEndHandler = new Handler(Looper.getMainLooper());
            scheduledBreakEndRunnable = () -> {
                NLog.printSctePublic(">>> SCHEDULED AD BREAK END");
                IMidrollShow.onScheduledAdBreakEnd();
            };
            scheduledBreakEndHandler.postDelayed(scheduledBreakEndRunnable, delayBeforeAdStart + duration);
        } else {
            // Example: delayBeforeAdStart -10_000 with duration 60_000 gives lateBy 10_000, the
            // start posted now and the end after 50_000.
            long lateBy = Math.abs(delayBeforeAdStart);
            long remaining = duration - lateBy;
            if (remaining <= 0) {
                NLog.printSctePublic(">>> SCHEDULED AD BREAK: window already passed (late=" + lateBy + "ms, duration=" + duration + "ms). Skipping.");
                return;
            }
            scheduledBreakStartHandler = new Handler(Looper.getMainLooper());
            scheduledBreakStartRunnable = () -> {
                NLog.printSctePublic(">>> SCHEDULED AD BREAK START (late): duration=" + duration + "ms, lateBy=" + lateBy + "ms");
                IMidrollShow.onScheduledAdBreakStart(duration, lateBy);
            };
            // Posted without delay, so it runs on the next main-loop turn.
            scheduledBreakStartHandler.post(scheduledBreakStartRunnable);

            scheduledBreakEndHandler = new Handler(Looper.getMainLooper());
            scheduledBreakEndRunnable = () -> {
                NLog.printSctePublic(">>> SCHEDULED AD BREAK END (was late by " + lateBy + "ms)");
                IMidrollShow.onScheduledAdBreakEnd();
            };
            scheduledBreakEndHandler.postDelayed(scheduledBreakEndRunnable, remaining);
        }
    }

    /**
     * Removes pending break callbacks and drops the references, so calling it again is harmless.
     */
    private void cancelScheduledBreakCallbacks() {
        if (scheduledBreakStartHandler != null && scheduledBreakStartRunnable != null) {
            scheduledBreakStartHandler.removeCallbacks(scheduledBreakStartRunnable);
        }
        scheduledBreakStartHandler = null;
        scheduledBreakStartRunnable = null;
        if (scheduledBreakEndHandler != null && scheduledBreakEndRunnable != null) {
            scheduledBreakEndHandler.removeCallbacks(scheduledBreakEndRunnable);
        }
        scheduledBreakEndHandler = null;
        scheduledBreakEndRunnable = null;
    }

    /**
     * Cancels every pending callback and nulls the runnables, so the next initialization builds
     * fresh ones with its own durations; any exception is printed rather than thrown.
     */
    public void removeManifestManagerCallBacks() {
        try {
            cancelScheduledBreakCallbacks();
            if (attemptShowAdsHandler != null && attemptShowAdsRunnable != null) {
                attemptShowAdsHandler.removeCallbacks(attemptShowAdsRunnable);

            }
            attemptShowAdsHandler = null;
            attemptShowAdsRunnable = null;

            if (stopAdsHandler != null && stopAdsRunnable != null) {
                stopAdsHandler.removeCallbacks(stopAdsRunnable);
            }
            stopAdsHandler = null;
            stopAdsRunnable = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs the stop action synchronously on the caller's thread, closing ads now instead of at a
     * scheduled time; does nothing before the runnable exists.
     */
    public void runStopAdsRunnable() {
        NLog.printAdsLog("runStopAdsRunnable()" + " time=" + System.currentTimeMillis());
        if (stopAdsRunnable != null) {
            stopAdsRunnable.run();
        }
    }

    /**
     * initializeStopAdsHandler must have run first, since stopAdsHandler is used without a null
     * check.
     */
    public void launchStopAds(long duration) {
        NLog.printAdsLog("launchStopAds(" + duration + ")" + " time=" + System.currentTimeMillis());
        stopAdsHandler.postDelayed(stopAdsRunnable, duration);
    }

    /**
     * Does nothing until initializationAdsHandlers has created the handler and runnable; Handler
     * runs a negative delay as soon as possible.
     */
    public void attemptShowMidrolls(long delayBeforeAdStart) {
        NLog.printAdsLog("attemptShowMidrolls(" + delayBeforeAdStart + ")" + " time=" + System.currentTimeMillis());
        if (attemptShowAdsHandler != null && attemptShowAdsRunnable != null) {
            attemptShowAdsHandler.postDelayed(attemptShowAdsRunnable, delayBeforeAdStart);
            NLog.printAdsLog("attemptShowAdsHandler.postDelayed(attemptShowAdsRunnable, " + delayBeforeAdStart + ") time=" + System.currentTimeMillis());
        }
    }


    public void setAllowMidrolls(IAllowMidrolls iAllowMidrolls) {
        this.iAllowMidrolls = iAllowMidrolls;
    }

    public void setDevMidrollInterface(IManifest iManifest) {
        this.iManifest = iManifest;
    }

    public void setVastCloseInterface(nsk.ads.sdk.library.adsmanagment.ads.parent.interfaces.IVastClose device) {
        this.IVastClose = device;
    }

    public void setMidrollShowInterface(IMidrollShow device) {
        this.IMidrollShow = device;
    }

    public void setIPreLoadInterface(IPreLoader preload) {
        this.iPreLoader = preload;
    }

    public void setIDurationChecker(IDurationChecker duration) {
        this.iDurationChecker = duration;
    }



    /**
     * Only logs the upId; no state changes.
     */
    @Override
    public void finishMidroll(int upId) {
        NLog.printAdsLog("ManifestManager: finishMidroll called with delay: " + upId);
    }


    /**
     * Also only logs the upId.
     */
    @Override
    public void startMidrollWithoutDuration(int upId) {
        NLog.printAdsLog("ManifestManager: startMidrollWithoutDuration called with delay: " + upId);
    }

    /**
     * Decides how a newly stored cue starts, depending on whether CUE-IN closing cues are
     * honoured.
     */
    @Override
    public void onNewCue(Cue cue) {
        NLog.printAdsLog("ManifestManager: onUniqueCueAdded called with Cue: " + cue.getCueDateRangeId());
        long duration = cue.getCueDuration();
        boolean useCueIn = NskConfiguration.shouldUseCueIn();

        if (useCueIn) {
            // CUE-OUT (Opening)
            if (cue.isOpening() && duration == 0) {
                // Duration is not (yet) available
                NLog.printSctePublic(">>> Duration is 0, shouldUseCueIn == true. Starting with default duration and waiting for CUE-IN.");
                isWaitingClosingCue = true;
                // Starts with the 260_000 default; the matching closing cue later moves the stop
                // time.
                checkCueDelayBeforeStart(cue.copyWithNewDuration(DEFAULT_MIDROLL_DURATION));
            }
            // CUE-OUT (Opening)
            else if (cue.isOpening() && duration != 0) { // Start with known duration
                isWaitingClosingCue = false;
                checkCueDelayBeforeStart(cue);
            }
            // CUE-IN (Closing)
            else if (cue.getScteType() == ScteType.DATERANGE_CLOSURE && isWaitingClosingCue) {
                isWaitingClosingCue = false;
                // The closing cue leaves storage and its own start delay becomes the new end of
                // the running break.
                cues.removeCueById(cue);
                needChangeFinishingTime(cue);
            }
            // CUE-IN (Closing)
            else if (cue.getScteType() == ScteType.DATERANGE_CLOSURE && !isWaitingClosingCue) {
                // Ignoring unpaired CUE-IN
                cues.removeCueById(cue);
                return;
            }
             // CUE-OUT (Opening)
            else if (!isWaitingClosingCue && cue.isOpening()) {
                checkCueDelayBeforeStart(cue);
            }
        } else {
            // shouldUseCueIn == false
            if (duration > 0) {
                checkCueDelayBeforeStart(cue);
            } else if (duration == 0) {
                NLog.printSctePublic(">>> Duration is 0, shouldUseCueIn == false. Requesting duration.");
                // Unlike checkCueDelayBeforeStart, this path leaves isAllowStartMidrolls and the
                // storage unchanged.
                iDurationChecker.requestDuration(cue.getScteUpid(), cue.getAvailNumber());
            } else {
                NLog.printSctePublic(">>> ALARM!!! Negative Duration: " + duration + ". Nothing to do.");
            }
        }
    }

    /**
     * Example: a closing cue with startDelay 40_000 parsed 2_000 ago gives 38_000, so the old stop
     * callback is removed and a new one closes the ads 38_000 from now.
     */
    private void needChangeFinishingTime(Cue cue) {
        NLog.printAdsLog("RE_initializationAdsHandlers(" + cue.getStartDelay() + ", " + cue.getCueDuration() + ")");
        long startDelayFromCue = cue.getStartDelay();
        long delta = System.currentTimeMillis() - cue.getCueParsingTime();
        long delayBeforeAdStart = startDelayFromCue - delta; // real delay (compensating cue parsing time)

        if (stopAdsHandler != null && stopAdsRunnable != null) {
            stopAdsHandler.removeCallbacks(stopAdsRunnable);
        }
        // Nulled so initializeStopAdsHandler builds a runnable logging the new duration instead of
        // reusing the old one.
        stopAdsRunnable = null;
        long duration = delayBeforeAdStart;

        initializeStopAdsHandler(duration);

        launchStopAds(duration);
    }
}
