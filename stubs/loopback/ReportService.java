// Stand-in for the report server (AppConfig.queryUrl, path /report): it accepts every report, GET
// with its query or POST with its form body, and records it; records() lists what came, oldest
// first. start() points the setting at it.
package loopback;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReportService extends LoopbackService {
    private static final ReportService INSTANCE = new ReportService();
    private final List<Map<String, String>> records = new CopyOnWriteArrayList<>();

    ReportService() {
        super("/report");
    }

    public static ReportService start() throws java.io.IOException {
        INSTANCE.listen();
        return INSTANCE;
    }

    /** One map a report: its query fields, then its form fields, plus "method". */
    public List<Map<String, String>> records() {
        return new ArrayList<>(records);
    }

    public void clear() {
        records.clear();
    }

    @Override
    protected void serve(HttpExchange exchange) throws Exception {
        Map<String, String> report = fields(exchange.getRequestURI().getRawQuery());
        report.putAll(fields(new String(readBody(exchange), StandardCharsets.UTF_8)));
        report.put("method", exchange.getRequestMethod());
        records.add(report);
        send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
    }
}
