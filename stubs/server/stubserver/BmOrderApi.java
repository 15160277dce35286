package stubserver;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Replacement for the 96345 order form (bm/index.asp): keeps each posted order with all its
 * fields and answers with a body.
 */
public class BmOrderApi {
	/** The posted orders, oldest first. */
	public final List<Map<String, String>> orders = new CopyOnWriteArrayList<Map<String, String>>();

	BmOrderApi(StubServer server) {
		server.handle("/bm/index.asp", ex -> {
			orders.add(StubServer.fields(ex));
			StubServer.send(ex, 200, "ok");
		});
	}
}
