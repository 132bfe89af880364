package search.youtube;

import app.config.HttpConnection;
import app.library.items.BaseView;
import app.media.library.ItemList;
import app.remote.HttpConstants;

import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;

/**
 * The search by GET: the query (or, for from == 11, the continuation token) goes in the address of
 * the results page, and the answer is read as YoutubeSearch reads its own. It needs no session.
 */
public class FallbackSearch extends YoutubeSearch {

    @Override
    public void readResponse(InputStream inputStream) {
        paramsLoaded = true;
    }

    @Override
    public void search(HttpConnection client, String queryBase, String query, ItemList<BaseView> resultList, int from) {
        HttpConstants constants = HttpConstants.getInstance();
        try {
            String address = constants.baseUrl + constants.searchPath + URLEncoder.encode(query, "UTF-8") + querySuffix;
            if (from == 11) {
                address += "&" + continuationTokenKey + "=" + URLEncoder.encode(continuation, "UTF-8");
            }
            client.setAction(new HttpConnection.ConnectionAction(1, address));
            client.setHeader(constants.acceptHeader, "*/*");
            client.connect();
            log.append(" get ").append(client.getResponseCode());
            parseResults(client.getInputStream(), resultList, query);
        } catch (SocketTimeoutException | SocketException | UnknownHostException e) {
            status = Result.Status.INTERNET;
        } catch (Exception e) {
            log.append("6aae:").append(e.getMessage()).append("|").append(e.getClass().getSimpleName());
            status = Result.Status.UNKNOWN;
        } finally {
            try {
                client.disconnect();
            } catch (Exception ignored) {
            }
        }
    }
}
