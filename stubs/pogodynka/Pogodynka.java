/*
 * Stand-in for the pogodynka.pl radar service, which can't be reached here. Not part of the app:
 * a small HTTP server that serves, in the formats the app's parsers read, the radar page with the
 * city list and the Poland frames, one page per city, and a PNG for every frame path. It keeps
 * its own twelve frame times, ten minutes apart, and draws each frame from its place and time.
 * stubs/hosts maps pogodynka.pl and www.pogodynka.pl to 127.0.0.1, where it listens on port 80.
 *
 * Alone: java stubs/pogodynka/Pogodynka.java [port]
 */
package pogodynka;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class Pogodynka {

    static final String[] MIASTA = {"Legionowo", "Poznań", "Gdańsk", "Rzeszów", "Nowy Targ"};
    static final DateTimeFormatter GODZINA = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm");
    static final DateTimeFormatter KLUCZ = DateTimeFormatter.ofPattern("yyyyMMddHHmm");

    private final HttpServer serwer;
    private final List<LocalDateTime> klatki = new ArrayList<>();

    private Pogodynka(int port) throws IOException {
        LocalDateTime teraz = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES);
        LocalDateTime najnowsza = teraz.minusMinutes(teraz.getMinute() % 10);
        for (int i = 11; i >= 0; i--) {
            klatki.add(najnowsza.minusMinutes(10L * i));
        }
        serwer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        serwer.createContext("/radary", this::strona);
        serwer.createContext("/http/", this::klatka);
        serwer.start();
    }

    public static Pogodynka uruchom(int port) throws IOException {
        return new Pogodynka(port);
    }

    /** Adds a frame ten minutes after the newest and drops the oldest. */
    public synchronized void nowaKlatka() {
        klatki.add(klatki.get(klatki.size() - 1).plusMinutes(10));
        klatki.remove(0);
    }

    public void zatrzymaj() {
        serwer.stop(0);
    }

    static String slug(String miasto) {
        return Normalizer.normalize(miasto, Normalizer.Form.NFD).replaceAll("\\p{M}", "")
                .toLowerCase().replace(' ', '-');
    }

    private synchronized void strona(HttpExchange http) throws IOException {
        String sciezka = http.getRequestURI().getPath();
        StringBuilder html = new StringBuilder("<html>\n<body>\n");
        if (sciezka.equals("/radary")) {
            html.append("<div id=\"PrawyNav\">\n<ul>\n");
            for (String miasto : MIASTA) {
                html.append("<li><a href='/radary/").append(slug(miasto)).append("'>")
                        .append(miasto).append("</a></li>\n");
            }
            html.append("</ul>\n</div>\n<div id=\"FOOTER\"></div>\n<script>\n");
            // Poland: hours oldest first with escaped slashes, paths newest first in one token
            html.append("var opisy=eval('[").append(godziny("\\/")).append("]');\n");
            html.append("var opisy2=new Array();\n");
            for (int i = 0; i < klatki.size(); i++) {
                html.append("img[").append(i).append("]='")
                        .append(sciezkaKlatki("polska", klatki.get(klatki.size() - 1 - i))).append("';");
            }
            html.append("\n</script>\n");
        } else {
            String miasto = sciezka.substring("/radary/".length());
            boolean jest = false;
            for (String m : MIASTA) {
                jest |= slug(m).equals(miasto);
            }
            if (!jest) {
                odpowiedz(http, 404, "text/plain", "nie ma\n".getBytes(StandardCharsets.UTF_8));
                return;
            }
            // a city: hours and addresses oldest first
            html.append("<script>\nvar opisy=eval('[").append(godziny("/")).append("]');\n</script>\n");
            html.append("<script>\nvar img_tab=new Array();\n");
            for (int i = 0; i < klatki.size(); i++) {
                html.append("img_tab[").append(i).append("]='http://pogodynka.pl")
                        .append(sciezkaKlatki(miasto, klatki.get(i))).append("';\n");
            }
            html.append("</script>\n");
        }
        html.append("</body>\n</html>\n");
        odpowiedz(http, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private String godziny(String ukosnik) {
        StringBuilder s = new StringBuilder();
        for (LocalDateTime klatka : klatki) {
            s.append(s.length() == 0 ? "" : ",").append('"')
                    .append(klatka.format(GODZINA).replace("/", ukosnik)).append('"');
        }
        return s.toString();
    }

    private static String sciezkaKlatki(String miejsce, LocalDateTime klatka) {
        return "/http/" + miejsce + "/" + klatka.format(KLUCZ) + ".png";
    }

    /** /http/PLACE/KEY.png: a frame drawn from its place and key, an echo that moves with the key. */
    private void klatka(HttpExchange http) throws IOException {
        String[] czesci = http.getRequestURI().getPath().split("/");
        if (czesci.length != 4 || !czesci[3].endsWith(".png")) {
            odpowiedz(http, 404, "text/plain", "nie ma\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int ziarno = (czesci[2] + "/" + czesci[3]).hashCode();
        BufferedImage obraz = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = obraz.createGraphics();
        g.setColor(new Color(200, 220, 235));
        g.fillRect(0, 0, 160, 120);
        g.setColor(new Color(ziarno & 0xFFFFFF));
        g.fillOval(Math.floorMod(ziarno, 120), Math.floorMod(ziarno >> 8, 80), 40, 40);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(obraz, "png", png);
        odpowiedz(http, 200, "image/png", png.toByteArray());
    }

    private static void odpowiedz(HttpExchange http, int kod, String typ, byte[] tresc) throws IOException {
        http.getResponseHeaders().set("Content-Type", typ);
        http.sendResponseHeaders(kod, tresc.length);
        try (OutputStream out = http.getResponseBody()) {
            out.write(tresc);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        uruchom(port);
        System.out.println("Pogodynka stand-in on port " + port);
    }
}
