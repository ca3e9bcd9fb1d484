// Stand-in for the station's server (tests and try-outs only; not part of the app).
// Holds the station's content, read from the JSON content file given at start, and what listeners
// posted (chat messages, contact forms, poll and ranking votes); computes every answer from them.
package server;

import com.google.gson.*;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

final class Station {
    /** An answer other than 200, sent as {"error": message}. */
    static final class Fault extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        Fault(int status, String message) { super(message); this.status = status; }
    }

    /** Paths after recursos/api/: noticias, noticias/2, noticias/1-3, noticias-3/2-3, noticias/id-12, galerias, videos/1... */
    private static final Pattern RECURSO = Pattern.compile("([a-z_]+)(?:-(\\d+))?(?:/(?:id-(\\d+)|(\\d+)(?:-(\\d+))?))?/?");
    /** Audio and video files: podcast episode n, or a Facebook video of "medios". */
    private static final Pattern MEDIA = Pattern.compile(".*/(?:podcast/(\\d+)\\.mp3|medios/([^/]+)\\.mp4)");
    private static final Pattern YOUTUBE = Pattern.compile("(?:v=|youtu\\.be/|embed/)([\\w-]{11})");

    private final JsonObject content;
    private final JsonArray chat = new JsonArray(), contacts = new JsonArray();
    private final int perPage;
    final String id;

    Station(File file) throws IOException {
        try (Reader r = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            content = JsonParser.parseReader(r).getAsJsonObject();
        }
        id = str(content.getAsJsonObject("portada"), "id");
        perPage = content.has("por_pagina") ? content.get("por_pagina").getAsInt() : 10;
        chat.addAll(list("mensajes"));
    }

    /** The JSON answer to a request. path: the part before the first '?' or '&'; base: scheme://host of the request. */
    synchronized JsonElement answer(String path, Map<String, String> p, String base) {
        switch (p.getOrDefault("modulo", "")) {
            case "programacion": return onAir();
            case "chat": return "enviar".equals(p.get("accion")) ? postChat(p.get("name"), p.get("comment")) : chat(p.getOrDefault("n", ""));
            case "contactos": return contact(p);
            case "encuestas": return p.containsKey("votar") ? vote(p.get("pollid"), p.get("poll")) : results(p.get("id"));
            case "ranking": return rankVote(p.get("id"));
            default:
        }
        if (path.endsWith("/portada")) return portada();
        if (path.endsWith("/buscador")) return search(p.getOrDefault("palabra", ""), number(p.get("pagina"), 1));
        if (path.endsWith("/mundo")) return article("mundo", p.get("id"));
        if (path.matches(".*/recursos/[^/]+/podcast/?")) return podcasts(base);
        if (path.endsWith("/api/media/yvideo/")) return youtube(p.get("v"));
        if (path.endsWith("/api/media/fvideo/")) return medio(p.get("v"));
        if (path.endsWith("/api/media/get/") && "fbpost".equals(p.get("a"))) return medio(p.get("id"));
        int i = path.indexOf("/recursos/api/");
        if (i >= 0) return recurso(path.substring(i + 14).replaceFirst("^/+", ""));
        throw new Fault(404, "Recurso desconocido: " + path);
    }

    // ---- /portada: the station and its home modules ----

    private JsonObject portada() {
        JsonObject a = content.getAsJsonObject("portada").deepCopy();
        if (!a.has("clima")) a.add("clima", JsonNull.INSTANCE);
        if (!a.has("programacion")) a.add("programacion", list("programacion").size() > 0 ? list("programacion") : JsonNull.INSTANCE);
        for (JsonElement e : a.getAsJsonArray("modulos")) {
            JsonObject m = e.getAsJsonObject();
            for (String k : new String[] {"modulo_nombre", "modulo", "tipo", "url_mod"}) if (!m.has(k)) m.addProperty(k, "");
            if (!m.has("color")) m.add("color", JsonNull.INSTANCE);
            if (!m.has("datos")) m.add("datos", datos(m));
        }
        return obj("api", a);
    }

    /** A module's rows: computed from the station's lists, else the content list named after the module. */
    private JsonArray datos(JsonObject m) {
        String name = str(m, "modulo_nombre");
        int max = m.has("cantidad") ? m.get("cantidad").getAsInt() : 6;
        switch (name) {
            case "ultimas_noticias":
                if (!m.has("archivo")) m.add("archivo", arr(rows("noticias").limit(5).map(n -> obj("id", n.get("id"), "titulo", n.get("titulo")))));
                return arr(rows("noticias").limit(max).map(this::newsRow));
            case "categorias_noticias": case "categorias_noticias_color": case "categorias_noticias_color_ultimas":
                return arr(rows("noticias").filter(inCategory(m.has("categoria") ? str(m, "categoria") : null)).limit(max).map(this::newsRow));
            case "noticias_mundo": return arr(rows("mundo").limit(max).map(this::newsRow));
            case "galerias": // the home strip hands its id straight to GalleryFragment as the API path
                return arr(rows("galerias").limit(max).map(g -> galleryRow(g, "galerias/id-")));
            case "videos": return arr(rows("videos").limit(max).map(this::videoRow));
            case "ranking": return ranking();
            case "encuestas":
                JsonObject poll = m.has("encuesta") ? byId(list("encuestas"), str(m, "encuesta")) : rows("encuestas").findFirst().orElse(null);
                if (poll == null) return new JsonArray();
                m.add("archivo", poll.get("pregunta"));
                m.add("url_mod", poll.get("id"));
                return results(str(poll, "id")); // the options, with the votes and shares the card shows once voted
            default: return list(name);
        }
    }

    // ---- lists and items under recursos/api/ ----

    private JsonElement recurso(String rest) {
        Matcher m = RECURSO.matcher(rest);
        if (!m.matches()) throw new Fault(404, "Recurso desconocido: " + rest);
        String kind = m.group(1), item = m.group(3), category = m.group(5) != null ? m.group(5) : m.group(2);
        int page = number(m.group(4), 1);
        switch (kind) {
            case "noticias":
                if (item != null) return article(byId(list("noticias"), item) == null ? "mundo" : "noticias", item); // home strips open both so
                return obj("api", page(rows("noticias").filter(inCategory(category)).map(this::newsRow), page, perPage));
            case "paginas":
                JsonObject pg = byId(list("paginas"), item != null ? item : m.group(4));
                return obj("api", arr(Stream.of(pg == null ? obj("alerta", "Página no disponible")
                        : obj("id", pg.get("id"), "titulo", pg.get("titulo"), "contenido", pg.get("contenido")))));
            case "galerias":
                if (item == null) return obj("api", page(rows("galerias").map(g -> galleryRow(g, "")), page, Integer.MAX_VALUE));
                JsonObject g = byId(list("galerias"), item);
                String ips = g == null || names(g).isEmpty() ? null : String.join(",", names(g));
                return obj("api", g == null ? null : arr(Stream.of(obj("titulo", g.get("titulo"), "ips", ips))));
            case "videos": return obj("api", page(rows("videos").map(this::videoRow), page, perPage));
            case "programacion": return obj("api", page(rows("programacion"), page, Integer.MAX_VALUE));
            default: throw new Fault(404, "Recurso desconocido: " + rest);
        }
    }

    /** One page (from 1) of rows, or JSON null past the end. */
    private static JsonElement page(Stream<JsonObject> rows, int page, int size) {
        List<JsonObject> l = page < 1 ? List.of() : rows.skip((long) (page - 1) * size).limit(size).toList();
        return l.isEmpty() ? JsonNull.INSTANCE : arr(l.stream());
    }

    private JsonObject newsRow(JsonObject n) {
        JsonObject cat = category(n);
        return obj("id", n.get("id"), "titulo", n.get("titulo"), "fecha", n.get("fecha"), "imagen", "https:" + image(n),
                "valor", cat.get("nombre"), "categoria", cat.get("nombre"), "color", cat.get("color"), "video", n.get("video"));
    }

    private JsonObject galleryRow(JsonObject g, String idPrefix) {
        return obj("id", idPrefix + str(g, "id"), "titulo", g.get("titulo"), "fecha", g.get("fecha"), "descripcion", g.get("descripcion"),
                "imagen", names(g).isEmpty() ? null : "https://cdn.media-host.example/galerias/" + names(g).get(0));
    }

    /** A video row; valor and categoria repeat cuerpo and titulo for the list's later pages, which read those keys. */
    private JsonObject videoRow(JsonObject v) {
        JsonObject r = v.deepCopy();
        r.add("valor", v.get("cuerpo"));
        r.add("categoria", v.get("titulo"));
        return r;
    }

    /** A news item of "noticias" or "mundo", with its images, related news (same category) and others. */
    private JsonObject article(String list, String item) {
        JsonObject n = byId(list(list), item);
        if (n == null) return obj("api", arr(Stream.of(obj("alerta", "Contenido NO DISPONIBLE"))));
        JsonObject cat = category(n);
        JsonArray related = arr(rows(list).filter(o -> o != n && Objects.equals(o.get("categoria"), n.get("categoria"))).limit(4)
                .map(o -> obj("id", o.get("id"), "titulo", o.get("titulo"), "imagen", image(o), "fecha", o.get("fecha"))));
        JsonArray others = arr(rows(list).filter(o -> !Objects.equals(o.get("categoria"), n.get("categoria"))).limit(4).map(this::newsRow));
        return obj("api", arr(Stream.of(obj("id", n.get("id"), "titulo", n.get("titulo"), "fecha", n.get("fecha"),
                "copete", n.get("copete"), "cuerpo", n.get("cuerpo"), "idCategoria", cat.get("id"), "valor", cat.get("nombre"),
                "color", cat.get("color"), "ips", String.join(",", names(n)), "directorio", "https:" + newsDir(),
                "imagen", image(n), "video", n.get("video"), "audio", n.get("audio"),
                "relacionados", related.size() > 0 ? related : null, "otros", others.size() > 0 ? others : null))));
    }

    private String newsDir() { return "//cdnproxy.streamhost.example/" + id + "/noticias/"; }

    /** Protocol-relative address of a news item's first image; without one, the folder the app takes as "no image". */
    private String image(JsonObject n) {
        return names(n).isEmpty() ? "//cdnproxy.media-files.example/" + id + "/noticias/" : newsDir() + names(n).get(0);
    }

    private JsonObject category(JsonObject n) {
        JsonObject c = byId(list("categorias"), str(n, "categoria"));
        return c != null ? c : new JsonObject();
    }

    /** News whose title holds every word of the query (case and accents ignored), a page at a time. */
    private JsonObject search(String query, int page) {
        String[] words = fold(query).trim().split("\\s+");
        return obj("api", page(rows("noticias").filter(n -> Arrays.stream(words).allMatch(w -> !w.isEmpty() && fold(str(n, "titulo")).contains(w)))
                .map(this::newsRow), page, perPage));
    }

    private static String fold(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    private JsonObject podcasts(String base) {
        List<JsonObject> all = rows("podcasts").toList();
        JsonArray a = new JsonArray();
        for (int i = 0; i < all.size(); i++) a.add(obj("audio", base + "/recursos/" + id + "/podcast/" + (i + 1) + ".mp3",
                "titulo", all.get(i).get("titulo"), "detalles", all.get(i).get("detalles"), "tiempo", all.get(i).get("tiempo")));
        return obj("api", a.size() > 0 ? a : null);
    }

    /** Seconds of the podcast episode or Facebook video at this path, from its "tiempo" or "duracion" (m:ss or h:mm:ss); null for other paths. */
    synchronized Integer mediaSeconds(String path) {
        Matcher m = MEDIA.matcher(path);
        if (!m.matches()) return null;
        int n = m.group(1) == null ? 0 : number(m.group(1), 0);
        List<JsonObject> podcasts = rows("podcasts").toList();
        if (m.group(1) != null && (n < 1 || n > podcasts.size())) throw new Fault(404, "Podcast desconocido: " + n);
        String time = m.group(1) != null ? str(podcasts.get(n - 1), "tiempo") : str(medio(m.group(2)), "duracion");
        int seconds = 0;
        for (String part : time.split(":")) seconds = seconds * 60 + number(part, 0);
        return Math.max(1, seconds);
    }

    // ---- on air ----

    /** The programme on air: the schedule row titled like "al_aire" if the content names one, else the row covering this day and time. */
    synchronized JsonObject onAir() {
        LocalDateTime now = LocalDateTime.now();
        String time = now.format(DateTimeFormatter.ofPattern("HH:mm")), day = now.getDayOfWeek().getValue() + "-";
        return rows("programacion").filter(s -> content.has("al_aire") ? str(s, "titulo").equals(str(content, "al_aire"))
                        : String.valueOf(s.get("DIAS")).contains("\"" + day)
                        && str(s, "inicio").compareTo(time) <= 0 && time.compareTo(str(s, "fin")) < 0)
                .findFirst().map(s -> obj("programa", s.get("titulo"), "locutor", s.get("locutor"), "portada", s.get("imagen"),
                        "inicio", s.get("inicio"), "fin", s.get("fin"))).orElse(new JsonObject());
    }

    /** StreamTitle of the radio stream: the programme on air, else the station's name. */
    synchronized String streamTitle() {
        JsonObject on = onAir();
        return on.has("programa") ? str(on, "programa") : radio("web");
    }

    /** A station text for the ICY headers: "web" or "sitio_detalles" of the portada, "genero" of "radio". */
    synchronized String radio(String key) {
        JsonObject p = content.getAsJsonObject("portada");
        return p.has(key) ? str(p, key) : str(content.getAsJsonObject("radio"), key);
    }

    // ---- what listeners post ----

    private JsonObject postChat(String name, String text) {
        if (blank(name) || blank(text)) throw new Fault(400, "Faltan el nombre o el mensaje");
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm"));
        chat.add(obj("nombre", name.trim(), "mensaje", text.trim(), "fecha", now));
        return obj("api", obj("estado", "ok"));
    }

    /** The latest 50 messages, newest first; usuario is "SI" on the asker's own ones. */
    private JsonArray chat(String asker) {
        List<JsonObject> all = rows(chat).toList();
        JsonArray a = new JsonArray();
        for (int i = all.size() - 1; i >= 0 && a.size() < 50; i--) {
            JsonObject m = all.get(i);
            a.add(obj("usuario", str(m, "nombre").equals(asker) ? "SI" : "NO", "valor", m.get("nombre"),
                    "mensaje", m.get("mensaje"), "fecha", m.get("fecha")));
        }
        return a;
    }

    private JsonObject contact(Map<String, String> p) {
        List<String> missing = Stream.of("nombre", "mail", "consulta").filter(k -> blank(p.get(k))).toList();
        if (!missing.isEmpty()) return obj("api", obj("estado", "error", "faltan", String.join(",", missing)));
        contacts.add(obj("nombre", p.get("nombre"), "mail", p.get("mail"), "consulta", p.get("consulta")));
        return obj("api", obj("estado", "ok", "recibidos", contacts.size()));
    }

    private JsonArray options(String poll) {
        JsonObject q = byId(list("encuestas"), poll);
        if (q == null) throw new Fault(404, "Encuesta desconocida: " + poll);
        return q.getAsJsonArray("opciones");
    }

    private JsonObject vote(String poll, String option) {
        JsonObject o = byId(options(poll), option);
        if (o == null) throw new Fault(400, "Opción desconocida: " + option);
        o.addProperty("votos", number(str(o, "votos"), 0) + 1);
        return obj("api", obj("estado", "ok"));
    }

    /** Each option with its votes and its share of all votes in whole percent. */
    private JsonArray results(String poll) {
        int total = rows(options(poll)).mapToInt(o -> number(str(o, "votos"), 0)).sum();
        return arr(rows(options(poll)).map(o -> {
            int v = number(str(o, "votos"), 0);
            return obj("id", o.get("id"), "titulo", o.get("titulo"), "votos", v, "progreso", total == 0 ? 0 : Math.round(100f * v / total));
        }));
    }

    /** Ranking rows, most voted first, with their place. */
    private JsonArray ranking() {
        List<JsonObject> sorted = rows("ranking").sorted(Comparator.comparingInt((JsonObject r) -> -number(str(r, "votos"), 0))).toList();
        JsonArray a = new JsonArray();
        for (JsonObject r : sorted) a.add(obj("id", r.get("id"), "titulo", r.get("titulo"), "cancion", r.get("cancion"),
                "votos", number(str(r, "votos"), 0), "puesto", a.size() + 1));
        return a;
    }

    private JsonObject rankVote(String row) {
        JsonObject r = byId(list("ranking"), row);
        if (r == null) throw new Fault(404, "Tema desconocido: " + row);
        int votes = number(str(r, "votos"), 0) + 1;
        r.addProperty("votos", votes);
        return obj("alerta", "¡Gracias por tu voto! \"" + str(r, "cancion") + "\" de " + str(r, "titulo") + " suma " + votes + " votos.",
                "votos", votes);
    }

    // ---- media ----

    /** oEmbed-like answer for the YouTube id of one of the station's videos. */
    private JsonObject youtube(String v) {
        return rows("videos").filter(o -> {
            Matcher m = YOUTUBE.matcher(str(o, "urlvideo"));
            return m.find() && m.group(1).equals(v);
        }).findFirst().map(o -> obj("title", o.get("titulo"), "author_name", radio("web"), "provider_name", "YouTube",
                "thumbnail_url", "https://i3.ytimg.com/vi/" + v + "/hqdefault.jpg")).orElseThrow(() -> new Fault(404, "Video desconocido: " + v));
    }

    /** A Facebook video or post of the content list "medios", by id. */
    private JsonObject medio(String item) {
        JsonObject m = byId(list("medios"), item);
        if (m == null) throw new Fault(404, "Publicación desconocida: " + item);
        return m;
    }

    // ---- helpers ----

    private JsonArray list(String name) {
        return content.has(name) && content.get(name).isJsonArray() ? content.getAsJsonArray(name) : new JsonArray();
    }

    private Stream<JsonObject> rows(String list) { return rows(list(list)); }

    private static Stream<JsonObject> rows(JsonArray a) {
        return StreamSupport.stream(a.spliterator(), false).map(JsonElement::getAsJsonObject);
    }

    private static JsonArray arr(Stream<? extends JsonElement> s) {
        JsonArray a = new JsonArray();
        s.forEach(a::add);
        return a;
    }

    private static Predicate<JsonObject> inCategory(String category) {
        return n -> category == null || category.equals(str(n, "categoria"));
    }

    private static JsonObject byId(JsonArray a, String item) {
        return rows(a).filter(o -> str(o, "id").equals(item)).findFirst().orElse(null);
    }

    private static List<String> names(JsonObject o) {
        List<String> out = new ArrayList<>();
        if (o.has("imagenes")) o.getAsJsonArray("imagenes").forEach(e -> out.add(e.getAsString()));
        return out;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int number(String s, int otherwise) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return otherwise; }
    }

    private static boolean blank(String s) { return s == null || s.isBlank(); }

    /** A JSON object from key, value pairs; a Java null (a missing element too) becomes JSON null. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }
}
