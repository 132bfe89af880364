/*
 * Turns a video link into a downloadable one through a remote job service. parseResponse posts a
 * job built from the link and reads the job id from the JSON reply. It then sends one request to
 * the job path and polls that path until the reply's list holds a link, the state reads "failed",
 * or eleven tries pass. A found link goes into request.url and the method returns null; otherwise
 * it returns an error text, notFound, errorMarker or the cancel marker. isValidUrl separately
 * probes a link by status and size, and both methods share the inherited client, log, config and
 * cancelled flag.
 */
package app.remote.fetch;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import app.ReportClient;
import app.config.AppConfig;
import app.config.HttpConnection;
import app.library.items.BaseView;
import app.util.StringHelper;

import com.tyukla.forel.okun.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoUrlCrawler extends BaseSearchTask {
	/**
	 * Holds the request method, path prefix, header and JSON key strings, each resolved once when
	 * the crawler is built, and passed to the static getters below.
	 */
	public CrawlerKeys keys = new CrawlerKeys();


	public VideoUrlCrawler(SearchConfig.Entry config) {
		// Passes 5 as the position, the same value getPosition returns.
		super(config, 5);
	}

	@Override
	public boolean isValidUrl(final BaseView request) {
		// Starts true, so an exception while connecting leaves the link accepted; only a response
		// that fails the check below rejects it.
		boolean valid = true;

		client.setAction(new HttpConnection.ConnectionAction(1, request.url));

		try {

			client.setKeepAlive(true);


			client.connect();
			log.append(config.newline).append("ch_link: ").append(client.getResponseCode())
					.append("; cl: ").append(client.getContentLength());

			// Example: a 200 reply of 45000 bytes passes; a 403 reply, or a 200 reply of 12000
			// bytes, fails.
			valid = client.getResponseCode() != 403 && client.getContentLength() >= 30000L;

		} catch (Exception ignored) {
			ignored.printStackTrace();
		} finally {
			try {
				// Runs after both success and exception so the connection is released; a failing
				// disconnect is ignored.
				client.disconnect();
			} catch (Exception ignored) {
			}
		}
		return valid;
	}


	@Override
	public String parseResponse(final BaseView request, final String response) {

		log.append(request.getUrl()).append(config.newline);
		Objects.requireNonNull(AppConfig.getInstance());
		// Each job asks the job service where the server setting puts it now.
		client.url = url = config.picker.getUrl();
		// Set before any network call, so the request carries this extension whatever the outcome.
		request.extension = ".webm";
		InputStream is = null;
		StringBuilder sb = null;

		String error = null;

		try {

			// The first request submits the job, with a body built from the link by
			// buildRequestBody.
			client.setAction(new HttpConnection.ConnectionAction(CrawlerKeys.getRequestMethod(keys),
					keys.buildRequestBody(request.getUrl())));
			client.setHeader(AppConfig.getInstance().callbackUrl, "*/*");
			client.setHeader(CrawlerKeys.getHeaderName(keys), CrawlerKeys.getHeaderValue(keys));
			client.setHeader(AppConfig.getInstance().refreshUrl, CrawlerKeys.getContentType(keys));
			client.setHeader(AppConfig.getInstance().profileUrl, AppConfig.getInstance().hostPrefix);

			client.connect();
			log.append("1 resp: ").append(client.getResponseCode()).append(config.newline);

			is = client.getInputStream();

			// Decodes with the charset named by sessionKey; readLine drops line breaks, so the
			// reply is joined into one string before JSON parsing.
			BufferedReader in = new BufferedReader(
					new InputStreamReader(is, AppConfig.getInstance().sessionKey));
			String inputLine;

			sb = new StringBuilder();
			while ((inputLine = in.readLine()) != null) sb.append(inputLine);

			String resp = ">> " + sb;
			String id, state, url;
			log.append("js: ").append(sb).append(config.newline);
			JSONObject js = new JSONObject(sb.toString());

			// The job id sits under the result key; a missing key makes getJSONObject or getString
			// throw, which ends the run in the generic handler below with the exception message.
			id = js.getJSONObject(CrawlerKeys.getResultKey(keys)).getString(CrawlerKeys.getTokenKey(keys));

			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			url = null;

			client.disconnect();

			// Checked once the job exists, so a cancelled run skips all polling; the flag is
			// cleared so the next run starts clean.
			if (cancelled) {
				cancelled = false;
				return config.cancelMarker;
			}

			// Sends action 4 to the job path once; only its status code is read and logged, the
			// body is not.
			client.setAction(new HttpConnection.ConnectionAction(4, CrawlerKeys.getPathPrefix(keys) + id));
			client.setHeader(AppConfig.getInstance().callbackUrl, "*/*");
			client.setHeader(CrawlerKeys.getHeaderName(keys), CrawlerKeys.getHeaderValue(keys));
			client.setHeader(AppConfig.getInstance().refreshUrl, CrawlerKeys.getContentType(keys));

			client.setHeader(AppConfig.getInstance().profileUrl, AppConfig.getInstance().hostPrefix);
			client.connect();
			client.getResponseCode();
			log.append("2 resp: ").append(client.getResponseCode()).append(config.newline);
			client.disconnect();
			// Counting from 10 down to 0 gives 11 tries, each preceded by a 1.5 s wait.
			int count = 10;

			// polls the task state until a link appears, the task fails or the tries run out
			while (count >= 0) {
				if (cancelled) {
					cancelled = false;
					return config.cancelMarker;
				}

				log.append("@try: ").append(10 - count).append(" : ");

				synchronized (this) {
					try {
						// Waits on this object for 1.5 s; a notify on it ends the wait early, and
						// an interrupt returns the cancel marker if cancelled is set, otherwise
						// polling goes on.
						this.wait(1500L);
					} catch (Exception e) {
						e.printStackTrace();

						if (cancelled) {
							cancelled = false;
							return config.cancelMarker;
						}
					}
				}

				client.setAction(new HttpConnection.ConnectionAction(1, CrawlerKeys.getPathPrefix(keys) + id));
				client.setHeader(AppConfig.getInstance().callbackUrl, "*/*");
				client.setHeader(CrawlerKeys.getHeaderName(keys), CrawlerKeys.getHeaderValue(keys));
				client.setHeader(AppConfig.getInstance().refreshUrl, CrawlerKeys.getContentType(keys));
				client.setHeader(AppConfig.getInstance().profileUrl, AppConfig.getInstance().hostPrefix);
				client.setHeader(AppConfig.getInstance().refreshUrl, AppConfig.getInstance().termsUrl);
				client.setHeader(AppConfig.getInstance().resultKey, config.userAgentSource.getUserAgent());

				client.connect();
				log.append("3 resp: ").append(client.getResponseCode()).append(config.newline);

				is = client.getInputStream();

				in = new BufferedReader(
						new InputStreamReader(is, AppConfig.getInstance().sessionKey));

				sb = new StringBuilder();
				ReportClient.getInstance().resolveValue("KMGQfNXBRFgeO9Ffu91cXRhRb5hXW91XWhUWBJVEawkSct1B");
				while ((inputLine = in.readLine()) != null) sb.append(inputLine);

				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Each poll reply is unwrapped to its result object; a missing state key throws
				// and ends the run in the generic handler.
				js = new JSONObject(sb.toString()).getJSONObject(CrawlerKeys.getResultKey(keys));
				state = js.getString(CrawlerKeys.getStateKey(keys));
				try {

					// Only the first list entry is used; a missing list or url key is logged as
					// noformats and leaves url null so polling continues.
					JSONArray list = js.getJSONArray(CrawlerKeys.getListKey(keys));
					if (list.length() > 0) {
						JSONObject item = list.getJSONObject(0);
						url = item.getString(CrawlerKeys.getUrlKey(keys));
					}
				} catch (Exception e) {
					e.printStackTrace();
					log.append(" noformats | ");
					url = null;
				}

				log.append("js: ").append("state: ").append(state).append("; url: ").append(url).append(config.newline);

				// A found link takes precedence over the state; "failed" ends polling with a
				// localized error, and any other state tries again.
				if (url != null) {
					request.url = url;
					break;
				} else if (state.equals("failed")) {
					error = AppHolder.getInstance().getLocalizedString(R.string.rrero);
					log.append("FAILED");
					break;
				}
				count--;
			}

			// Reached when all 11 tries found neither a link nor a failed state.
			if (url == null && error == null) {
				error = config.notFound;
				log.append(error).append(config.newline);
			}

			return error;
		} catch (UnknownHostException e) {
			e.printStackTrace();
			return config.errorMarker;
		} catch (SocketException e) {
			e.printStackTrace();
			return config.errorMarker;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			return config.notFound;
		} catch (Exception e) {
			e.printStackTrace();
			if (cancelled) {
				cancelled = false;
				return config.cancelMarker;
			}
			String message = e.getMessage();
			log.append(" exc: ").append(message);
			return message;
		} finally {
			// The stream and connection may already be closed by the steps above, so errors from
			// closing them again are ignored.
			if (is != null) {
				try {
					is.close();
				} catch (Exception ignored) {
				}
			}
			try {
				client.disconnect();
			} catch (Exception ignored) {
			}
		}


	}

	@Override
	public int getPosition() {
		// The same value passed to the superclass constructor.
		return 5;
	}


	/**
	 * Inner class, so it needs an enclosing crawler; its static getters take the instance
	 * explicitly rather than reading fields directly.
	 */
	public class CrawlerKeys {
		public final String requestMethod = ReportClient.getInstance().resolveValue("cJDFYxHVEYldPV1LulgKW1kRNs0XW91VR9BAB1QEMNUHJ8VA");
		public final String pathPrefix = ReportClient.getInstance().resolveValue("a1WQa53VUNlcWUlKulwcMchRKoRWW9lWTx0BBhATIVhGPclU");
		public final String headerName = ReportClient.getInstance().resolveValue("ZFjFa5iAFMFcTIQfuZlLYxkRLoRXW9lCX90VBlFFawESJoAU");
		public final String headerValue = ReportClient.getInstance().resolveValue("bVWEft3UHUldWclLu5lcfdhRWxUWW9lVRpxABNVTAx0TVtFU");
		public final String contentType = ReportClient.getInstance().resolveValue("ax2ROgXVDw1JCJVeuxVfI0kRd1UCW9VWFgRVB9VEAVxGL41B");
		public final String resultKey = ReportClient.getInstance().resolveValue("MADRZtXVLAVdRYlfutgff1kRX1UCW91CVpEVBNlRfMUGatwW");
		public final String tokenKey = ReportClient.getInstance().resolveValue("YdTQb9yVEY1eP5VfuxAKZ1kRct0DW9VXSdxVBNlRYERGUl1B");
		public final String urlKey = ReportClient.getInstance().resolveValue("dV2Qcl3UTx1JCdFdutgef1kRNchDW9lCTtEUBlVQcAkSfhlV");
		public final String stateKey = ReportClient.getInstance().resolveValue("KcWRe1iBAA1eBdQeudlcPQhRNgBVW9lXVdBAB5wRc0UHJogW");
		public final String listKey = ReportClient.getInstance().resolveValue("bNmQJk3VCQFIPNAeu1QKPQhROs0DW9lWVxUUBhQQaMUGIglV");

		public static String getRequestMethod(CrawlerKeys keys) {
			return keys.requestMethod;
		}

		public static String getUrlKey(CrawlerKeys keys) {
			return keys.urlKey;
		}

		public static String getHeaderName(CrawlerKeys keys) {
			return keys.headerName;
		}

		public static String getHeaderValue(CrawlerKeys keys) {
			return keys.headerValue;
		}

		public static String getContentType(CrawlerKeys keys) {
			return keys.contentType;
		}

		public static String getResultKey(CrawlerKeys keys) {
			return keys.resultKey;
		}

		public static String getTokenKey(CrawlerKeys keys) {
			return keys.tokenKey;
		}

		public static String getPathPrefix(CrawlerKeys keys) {
			return keys.pathPrefix;
		}

		public static String getStateKey(CrawlerKeys keys) {
			return keys.stateKey;
		}

		public static String getListKey(CrawlerKeys keys) {
			return keys.listKey;
		}

		/**
		 * Backslashes are escaped before quotes so the backslashes added for quotes are not
		 * doubled; example: a"b becomes a\"b inside the video_url value.
		 */
		public String buildRequestBody(String url) throws UnsupportedEncodingException {
			// quotes and backslashes escaped so the link stays inside the JSON string
			String escaped = url == null ? null : url.replace("\\", "\\\\").replace("\"", "\\\"");
			return StringHelper.concat("{\"type\": \"crawler\", \"params\": {\"video_url\":\"", escaped, "\"}}");
		}

	}
}
