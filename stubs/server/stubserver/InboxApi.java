package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the inbox API at Constant.URL (inbox/api), called with method, userId, appVersion
 * and noticeId: GetMessageList answers {"errorCode":"0","messages":[...]} with the user's
 * messages, GetMessageById {"errorCode":"0","message":{...}}, DeleteMessageById removes it and
 * answers {"errorCode":"0"}; a message the user does not have answers errorCode "1" with an
 * errorMessage. Seed: inbox.json.
 */
public class InboxApi {
	/** Every user's messages: noticeId, userId, time, title, content. */
	public final List<JSONObject> messages = new ArrayList<JSONObject>();

	InboxApi(StubServer server) {
		try {
			JSONArray seed = new JSONArray(StubServer.seed("inbox.json"));
			for (int i = 0; i < seed.length(); i++) {
				messages.add(seed.getJSONObject(i));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		server.handle("/inbox/api", ex -> StubServer.send(ex, 200, answer(StubServer.fields(ex))));
	}

	private synchronized String answer(Map<String, String> f) throws IOException {
		String method = f.get("method");
		try {
			JSONObject answer = new JSONObject().put("errorCode", "0");
			JSONArray mine = new JSONArray();
			JSONObject message = null;
			for (JSONObject m : messages) {
				if (m.getString("userId").equals(f.get("userId"))) {
					mine.put(m);
					if (m.getString("noticeId").equals(f.get("noticeId"))) {
						message = m;
					}
				}
			}
			if ("GetMessageList".equals(method)) {
				answer.put("messages", mine);
			} else if (message == null) {
				answer.put("errorCode", "1").put("errorMessage", "该私信不存在或已删除");
			} else if ("GetMessageById".equals(method)) {
				answer.put("message", message);
			} else if ("DeleteMessageById".equals(method)) {
				messages.remove(message);
			} else {
				answer.put("errorCode", "2").put("errorMessage", "未知方法");
			}
			return answer.toString();
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}
}
