package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Replacement for the car type API: GET api/car/types?bid=N answers brand N's car types
 * ([{"name", "image"}], from the seed cartypes.json), [] for a brand without types.
 */
public class CarTypeApi {
	/** Car types per brand id. */
	public final JsonObject types = JsonParser.parseString(StubServer.seed("cartypes.json")).getAsJsonObject();

	CarTypeApi(StubServer server) {
		server.handle("/api/car/types", ex -> {
			JsonElement list = types.get(StubServer.fields(ex).get("bid"));
			StubServer.send(ex, 200, list == null ? "[]" : list.toString());
		});
	}
}
