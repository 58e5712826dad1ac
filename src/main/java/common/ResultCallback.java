/*
 * Ignores its argument and returns Unit whatever the mode, for callers that need a callback but no
 * action on the result.
 */
package common;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Answers that need no action: mode 1, the app status checked while the retro games load. */
public final class ResultCallback implements Function1<Object, Unit> {
    public final int mode;

    public ResultCallback(int mode) {
        this.mode = mode;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Unit invoke(Object value) {
        return Unit.INSTANCE;
    }
}
