/*
 * Sends the JSON body through repository.parseFixtures and hands the resulting fixture list to
 * onResult. A transport failure hands null. For an unsuccessful HTTP response, parseFixtures
 * receives the null body as it is.
 */
package app.ui;

import com.google.gson.JsonElement;
import com.lanvefen.Fixture;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** A Retrofit callback for the football scrapers (futebolnatv, imperio): hands the fixtures read by the repository to a function, or null on failure. */
public final class ScraperCallback implements Callback<JsonElement> {
    public final ChannelRepository repository;
    public final Function1<? super List<Fixture>, Unit> onResult;

    public ScraperCallback(ChannelRepository repository, Function1<? super List<Fixture>, Unit> onResult) {
        this.repository = repository;
        this.onResult = onResult;
    }

    @Override
    public final void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
        // Parsing runs on whatever thread Retrofit delivers the callback on, before onResult sees
        // the list.
        onResult.invoke(repository.parseFixtures(response.body()));
    }

    @Override
    public final void onFailure(Call<JsonElement> call, Throwable t) {
        onResult.invoke(null);
    }
}
