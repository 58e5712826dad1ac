/*
 * A hand-written coroutine body. launch calls invoke, which stores the coroutine's continuation
 * and starts the background step with this object as that step's continuation. If the step returns
 * without suspending, finish runs at once. If it suspends, resumeWith later switches to the UI
 * thread, runs finish and resumes the stored continuation so the launched coroutine completes. The
 * mode picks the step in load and the follow-up in finish.
 */
package common;

import app.ui.AppConfig;
import com.lanvefen.MainActivity;
import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

/**
 * The main screen's loads, launched in its lifecycle scope: the background part runs through
 * MainActivity's load*Data (or a MainSuspendBlock) and suspends; this block is that part's
 * continuation and finishes on the main thread. Modes: 0 movies, 1 series, 2 anime, 3 kids,
 * 4 highlights, 5 explore (each shows its section, marks it loaded, hides the loading overlay),
 * 6 live refresh, 7 reload of the catalogue then of the screen, 8 first catalogue load then the
 * live channels, 16 preload of the content tabs.
 */
public final class TabLoadBlock implements Function2<CoroutineScope, Continuation<? super Unit>, Object>, Continuation<Object> {
    public final MainActivity activity;
    public final int mode;
    /** The launched coroutine, resumed once the main-thread part has run. */
    public Continuation<Object> completion;

    public TabLoadBlock(MainActivity activity, Continuation<? super Unit> continuation, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        // Must be stored before load runs, since resumeWith and getContext read it and the
        // background step may call back through them.
        this.completion = (Continuation<Object>) continuation;
        Object result = load();
        // COROUTINE_SUSPENDED means the step will call resumeWith later. Returning it suspends the
        // launched coroutine until then.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        // The step finished synchronously, so finish runs here in the launching coroutine.
        finish();
        return Unit.INSTANCE;
    }

    /** Starts the background part with this block as its continuation. */
    public final Object load() {
        MainActivity mainActivity = this.activity;
        switch (this.mode) {
            case 0:
                // Each load*Data gets this block as its continuation, so its completion arrives in
                // resumeWith.
                return MainActivity.loadMoviesData(mainActivity, this);
            case 1:
                return MainActivity.loadSeriesData(mainActivity, this);
            case 2:
                return MainActivity.loadAnimeData(mainActivity, this);
            case 3:
                return MainActivity.loadKidsData(mainActivity, this);
            case 4:
                return MainActivity.loadHighlightsData(mainActivity, this);
            case 5:
                return MainActivity.loadExploreData(mainActivity, this);
            case 7:
            case 8:
                // Modes 7 and 8 run the same MainSuspendBlock 6 on the IO dispatcher and differ
                // only in what finish does.
                return BuildersKt.withContext(Dispatchers.getIO(), new MainSuspendBlock(mainActivity, null, 6), this);
            case 16:
                return BuildersKt.withContext(Dispatchers.getIO(), new MainSuspendBlock(mainActivity, null, 7), this);
            // Mode 6 and unknown modes return Unit at once, so invoke calls finish directly. For 6
            // that replays the current stream with no background step.
            default:
                return Unit.INSTANCE;
        }
    }

    /** The main-thread part, once the background part is done. */
    public final void finish() {
        MainActivity mainActivity = this.activity;
        switch (this.mode) {
            case 0:
                mainActivity.showMoviesSection();
                // The flag copies AppConfig.loaded rather than true, so a load that left it false
                // is tried again on the next click of the tab.
                mainActivity.moviesLoaded = AppConfig.loaded;
                // The overlay is hidden only after the section has been shown.
                mainActivity.hideTabLoading();
                return;
            case 1:
                mainActivity.showSeriesSection();
                mainActivity.seriesLoaded = AppConfig.loaded;
                mainActivity.hideTabLoading();
                return;
            case 2:
                mainActivity.showAnimeSection();
                mainActivity.animeLoaded = AppConfig.loaded;
                mainActivity.hideTabLoading();
                return;
            case 3:
                mainActivity.showKidsSection();
                mainActivity.kidsLoaded = AppConfig.loaded;
                mainActivity.hideTabLoading();
                return;
            case 4:
                mainActivity.showHighlightsSection();
                mainActivity.highlightsLoaded = AppConfig.loaded;
                mainActivity.hideTabLoading();
                return;
            case 5:
                mainActivity.showExploreSection();
                mainActivity.exploreLoaded = AppConfig.loaded;
                mainActivity.hideTabLoading();
                return;
            case 6:
                // The live tab after a reload: play the current channel again.
                MainActivity.reloadCurrentStream(mainActivity);
                return;
            case 7:
                // Hides the overlay that PrefsCallback scheduled before the screen's content is
                // reloaded.
                mainActivity.hideTabLoading();
                MainActivity.reloadContent(mainActivity);
                return;
            case 8:
                // Mode 8 hides no overlay; once the catalogue is in, it moves on to the live
                // channels.
                mainActivity.loadLiveChannels();
                return;
            case 16: {
                // A single read of AppConfig.loaded marks all six content tabs together, so later
                // clicks show them without loading again.
                boolean loaded = AppConfig.loaded;
                mainActivity.moviesLoaded = loaded;
                mainActivity.seriesLoaded = loaded;
                mainActivity.animeLoaded = loaded;
                mainActivity.kidsLoaded = loaded;
                mainActivity.highlightsLoaded = loaded;
                mainActivity.exploreLoaded = loaded;
                return;
            }
            default:
        }
    }

    @Override // kotlin.coroutines.Continuation
    public final CoroutineContext getContext() {
        // Valid only after invoke has stored completion. The background step inherits the launched
        // coroutine's context through it.
        return this.completion.getContext();
    }

    /** The background part is done (on its own thread): finish on the main thread, unless it failed or was cancelled. */
    @Override // kotlin.coroutines.Continuation
    public final void resumeWith(Object result) {
        // runOnUiThread runs at once when already on the UI thread and posts otherwise, so finish
        // always touches views on the main thread.
        this.activity.runOnUiThread(() -> {
            // A failure, including cancellation, is passed on unchanged. finish is skipped and the
            // launched coroutine ends with that exception.
            if (result instanceof Result.Failure) {
                this.completion.resumeWith(result);
                return;
            }
            finish();
            // Resumed with Unit rather than the step's value, because the launched coroutine
            // returns nothing.
            this.completion.resumeWith(Unit.INSTANCE);
        });
    }
}
