package stubserver;

import java.io.IOException;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the bus API under api/bike/bus/: queryLineDetail/{line} answers the line's
 * stations in order as [{"ID","Station"}], queryStationDetail/{station ID} the lines through the
 * station as [{"ID","Line"}]; an unknown key answers []. Seed: bus.json.
 */
public class BusApi {
	/** Each line's stations in order, by line number (a line's ID is its number). */
	public final JSONObject lines;

	BusApi(StubServer server) {
		try {
			lines = new JSONObject(StubServer.seed("bus.json"));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		server.handle("/api/bike/bus/queryLineDetail/", ex -> {
			JSONArray stations = lines.optJSONArray(StubServer.tail(ex));
			StubServer.send(ex, 200, stations == null ? "[]" : stations.toString());
		});
		server.handle("/api/bike/bus/queryStationDetail/", ex -> StubServer.send(ex, 200, linesThrough(StubServer.tail(ex))));
	}

	private String linesThrough(String station) throws IOException {
		JSONArray out = new JSONArray();
		try {
			for (Iterator<String> it = lines.keys(); it.hasNext();) {
				String line = it.next();
				JSONArray stations = lines.getJSONArray(line);
				for (int i = 0; i < stations.length(); i++) {
					if (stations.getJSONObject(i).getString("ID").equals(station)) {
						out.put(new JSONObject().put("ID", line).put("Line", line));
						break;
					}
				}
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		return out.toString();
	}
}
