/*
 * Turns Retrofit's two callbacks into a single function call that receives the body or null. The
 * mode is only stored.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** A Retrofit callback handing the answer's body to a function, or null when the request fails. */
public final class ResponseCallback<T> implements Callback<T> {
    public final Function1<? super T, Unit> onResult;
    public final int mode;

    /** mode 28: MainActivity's resolved feedbacks; 29: the series categories of SeriesDetailsActivity. */
    public ResponseCallback(Function1<? super T, Unit> onResult, int mode) {
        this.onResult = onResult;
        this.mode = mode;
    }

    /** The form VodFragment uses for the football fixtures. */
    public ResponseCallback(Function1<? super T, Unit> onResult) {
        this(onResult, 0);
    }

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        // Non-2xx responses also arrive here, and body() is null for them, so the function cannot
        // tell them apart from a transport failure.
        onResult.invoke(response.body());
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        onResult.invoke(null);
    }
}
