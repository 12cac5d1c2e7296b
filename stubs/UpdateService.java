// Заглушка (stand-in) сервиса обновления "Псалми Сиона": сервер автора недоступен, поэтому этот
// небольшой HTTP сервер (JDK com.sun.net.httpserver) на 127.0.0.1:80 отвечает на запрос приложения
// POST action=updateapp&version=N: {"result":1}, если N старше последней версии, иначе {"result":0}.
// Запуск: java stubs/UpdateService.java <последняя версия>
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class UpdateService {
    public static void main(String[] args) throws IOException {
        int latest = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/update", exchange -> {
            HashMap<String, String> fields = new HashMap<>();        // поля формы x-www-form-urlencoded
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] nv = pair.split("=", 2);
                fields.put(URLDecoder.decode(nv[0], StandardCharsets.UTF_8), nv.length > 1 ? URLDecoder.decode(nv[1], StandardCharsets.UTF_8) : "");
            }
            int code = 400;
            String answer = "{\"error\":\"unknown action\"}";
            if ("updateapp".equals(fields.get("action"))) {
                code = 200;
                answer = "{\"result\":" + (Integer.parseInt(fields.get("version")) < latest ? 1 : 0) + "}";
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        System.out.println("UpdateService: 127.0.0.1:80/update, последняя версия " + latest);
    }
}
