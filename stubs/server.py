#!/usr/bin/env python3
"""Stand-in for the two servers the app talks to, used by the start and the tests:
(a) the IPTV server speaking the Xtream Codes panel API (player_api.php and the
/live, /movie, /series stream URLs) and (b) the app's own backend (/api/...).
Every answer is worked out from the catalogue in data.json.

Usage: python3 stubs/server.py [--port N] [--data path]   (--port 0 picks a free port)
Prints one line "PORT <n>" once listening on 127.0.0.1, then serves until killed.
To add a backend route: write handler(req) -> (status, content_type, body) and add it to ROUTES.
"""
import argparse
import base64
import json
import os
import struct
import sys
import time
import zlib
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit, unquote

DATA = {}
PORT = 0


def base_url():
    return "http://127.0.0.1:%d" % PORT


def absolute(value):
    """Image, APK, match page and ROM paths in data.json (/img/, /apk/, /football/, /roms/) are sent as URLs on this server."""
    if isinstance(value, dict):
        return {k: absolute(v) for k, v in value.items()}
    if isinstance(value, list):
        return [absolute(v) for v in value]
    if isinstance(value, str) and value.startswith(("/img/", "/apk/", "/football/", "/roms/")):
        return base_url() + value
    return value


def json_answer(obj, status=200):
    return status, "application/json; charset=utf-8", json.dumps(absolute(obj), ensure_ascii=False).encode()


# ---------------------------------------------------------------- Xtream panel API

def find_user(username, password):
    for user in DATA["users"]:
        if user["username"] == username and user["password"] == password:
            return user
    return None


def by_category(items, q):
    category = q.get("category_id")
    return [i for i in items if not category or i["category_id"] == category]


def without(item, *keys):
    return {k: v for k, v in item.items() if k not in keys}


def hms(secs):
    return "%02d:%02d:%02d" % (secs // 3600, secs % 3600 // 60, secs % 60)


def vod_info(q):
    movie = next((m for m in DATA["vod_streams"] if str(m["stream_id"]) == q.get("vod_id")), None)
    if movie is None:
        return {"info": [], "movie_data": []}
    info = movie["info"]
    return {"info": {"name": movie["name"], "o_name": info["o_name"], "cover_big": movie["stream_icon"],
                     "movie_image": movie["stream_icon"], "backdrop_path": movie["backdrop_path"],
                     "description": info["description"], "plot": info["description"], "cast": info["cast"],
                     "director": info["director"], "genre": info["genre"], "releasedate": info["releasedate"],
                     "rating": str(movie["rating"]), "duration": hms(info["duration_secs"]),
                     "duration_secs": info["duration_secs"], "youtube_trailer": info["youtube_trailer"]},
            "movie_data": {"stream_id": movie["stream_id"], "name": movie["name"], "added": movie["added"],
                           "category_id": movie["category_id"],
                           "container_extension": movie["container_extension"]}}


def series_info(q):
    show = next((s for s in DATA["series"] if str(s["series_id"]) == q.get("series_id")), None)
    if show is None:
        return {"seasons": [], "info": [], "episodes": []}
    seasons, episodes = [], {}
    for season in show["seasons"]:
        n = season["season_number"]
        seasons.append({"season_number": n, "name": season["name"],
                        "episode_count": len(season["episodes"]), "cover": season["cover"]})
        episodes[str(n)] = [{"id": e["id"], "episode_num": i + 1, "title": e["title"],
                             "container_extension": e.get("container_extension", "mp4"), "season": n,
                             "info": {"duration_secs": e["duration_secs"], "duration": hms(e["duration_secs"]),
                                      "movie_image": season["cover"], "plot": e["plot"]}}
                            for i, e in enumerate(season["episodes"])]
    info = {k: show[k] for k in ("name", "cover", "plot", "cast", "director", "genre", "releaseDate",
                                 "rating", "backdrop_path", "category_id")}
    return {"seasons": seasons, "info": info, "episodes": episodes}


def epg_listings(stream_id, now):
    """Lays the channel's programme list end to end from the start of today (repeating it)
    until the end of tomorrow, so "now" always has a current and a next programme."""
    channel = next((c for c in DATA["live_streams"] if str(c["stream_id"]) == stream_id), None)
    programmes = DATA["epg"].get(channel["epg_channel_id"], []) if channel else []
    listings = []
    if not programmes:
        return listings
    today = datetime.fromtimestamp(now).replace(hour=0, minute=0, second=0, microsecond=0)
    start, end = int(today.timestamp()), int(today.timestamp()) + 2 * 86400
    while start < end:
        for p in programmes:
            stop = start + p["minutes"] * 60
            listings.append({
                "id": "%s%d" % (stream_id, start), "epg_id": channel["epg_channel_id"],
                "title": base64.b64encode(p["title"].encode()).decode(),
                "description": base64.b64encode(p["description"].encode()).decode(),
                "lang": "pt",
                "start": datetime.fromtimestamp(start).strftime("%Y-%m-%d %H:%M:%S"),
                "end": datetime.fromtimestamp(stop).strftime("%Y-%m-%d %H:%M:%S"),
                "start_timestamp": str(start), "stop_timestamp": str(stop),
                "channel_id": channel["epg_channel_id"],
                "now_playing": 1 if start <= now < stop else 0})
            start = stop
    return listings


def short_epg(q):
    now = int(time.time())
    upcoming = [l for l in epg_listings(q.get("stream_id"), now) if int(l["stop_timestamp"]) > now]
    return {"epg_listings": [without(l, "now_playing") for l in upcoming[:int(q.get("limit") or 4)]]}


def simple_data_table(q):
    now = int(time.time())
    day_end = int(datetime.fromtimestamp(now).replace(hour=23, minute=59, second=59).timestamp())
    return {"epg_listings": [l for l in epg_listings(q.get("stream_id"), now)
                             if int(l["start_timestamp"]) <= day_end]}


ACTIONS = {
    "get_live_categories": lambda q: DATA["live_categories"],
    "get_vod_categories": lambda q: DATA["vod_categories"],
    "get_series_categories": lambda q: DATA["series_categories"],
    "get_live_streams": lambda q: by_category(DATA["live_streams"], q),
    "get_vod_streams": lambda q: [without(m, "info") for m in by_category(DATA["vod_streams"], q)],
    "get_series": lambda q: [without(s, "seasons") for s in by_category(DATA["series"], q)],
    "get_vod_info": vod_info,
    "get_series_info": series_info,
    "get_short_epg": short_epg,
    "get_simple_data_table": simple_data_table,
}


def player_api(req):
    q = req.query
    user = find_user(q.get("username"), q.get("password"))
    if user is None:
        return json_answer({"user_info": {"auth": 0}})
    action = q.get("action")
    if not action:
        return json_answer({
            "user_info": {"auth": 1, "username": user["username"], "password": user["password"],
                          "status": user["status"], "exp_date": user["exp_date"],
                          "max_connections": "1", "active_cons": "0"},
            "server_info": {"url": "127.0.0.1", "port": str(PORT), "server_protocol": "http",
                            "timezone": DATA["timezone"], "timestamp_now": int(time.time())}})
    if action not in ACTIONS:
        return json_answer([])
    return json_answer(ACTIONS[action](q))


def stream_ids(kind):
    if kind == "live":
        return {str(c["stream_id"]) for c in DATA["live_streams"] if c["stream_id"] not in DATA["offline_streams"]}
    if kind == "movie":
        return {str(m["stream_id"]) for m in DATA["vod_streams"]}
    return {e["id"] for s in DATA["series"] for season in s["seasons"] for e in season["episodes"]}


def stream(req):
    """/live|movie|series/<user>/<pass>/<id>.<ext>: a few KB standing in for the video; 404 for the offline_streams."""
    parts = req.path.strip("/").split("/")
    if len(parts) != 4:
        return 404, "text/plain", b"not found"
    kind, username, password, name = parts
    if find_user(username, password) is None:
        return 401, "text/plain", b"unauthorized"
    if name.rsplit(".", 1)[0] not in stream_ids(kind):
        return 404, "text/plain", b"not found"
    if kind == "live":  # MPEG-TS null packets (sync byte 0x47, PID 0x1FFF)
        return 200, "video/mp2t", (b"\x47\x1f\xff\x10" + b"\xff" * 184) * 22
    ftyp = struct.pack(">I4s4sI8s", 24, b"ftyp", b"isom", 512, b"isommp41")
    return 200, "video/mp4", ftyp + struct.pack(">I4s", 4096, b"free") + b"\0" * 4088


def png(req):
    """/img/<name>.png: a small solid-colour PNG, its colour taken from the name."""
    rgb = zlib.crc32(req.path.encode()).to_bytes(4, "big")[:3]
    width, height = 32, 32
    raw = b"".join(b"\0" + rgb * width for _ in range(height))

    def chunk(tag, body):
        return struct.pack(">I", len(body)) + tag + body + struct.pack(">I", zlib.crc32(tag + body))
    body = (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))
    return 200, "image/png", body


# ---------------------------------------------------------------- the app's backend

def api_config(req):
    """The app's anti-tamper check: only an authorised signature gets the config."""
    if req.query.get("signature") not in DATA["authorised_signatures"]:
        return json_answer({"status": "error", "error": "invalid_signature",
                            "message": "Este aplicativo foi modificado ou assinado com uma chave não autorizada."})
    return json_answer(dict({"status": "ok"}, **DATA["config"]))


# Exact paths first, then path prefixes (ending in "/"). Add backend routes here.
def api_block_status(req):
    """The playback block: devices listed in the data's region block are blocked."""
    block = DATA["region_block"]
    return json_answer({"blocked": req.query.get("device_id") in block["blocked_devices"],
                        "message": block["message"]})


def api_app_status(req):
    """The app's status for a device: blocked or expired when the data lists it, else active;
    with the data's retro_enabled, rooms_mode and notification_message."""
    st, device = DATA["app_status"], req.query.get("device_id")
    settings = {k: st[k] for k in ("retro_enabled", "rooms_mode", "notification_message")}
    if device in st["blocked_devices"]:
        return json_answer(dict(settings, status="blocked", message=st["blocked_message"]))
    if device in st["expired_devices"]:
        return json_answer(dict(settings, status="expired", message=st["expired_message"]))
    return json_answer(dict(settings, status="active", message=""))


def api_device_config(req):
    """The server, account and flags set for a device (dns, username, password,
    show_adult_channels, group_duplicates, parental_pin); {} when none are."""
    return json_answer(DATA["device_configs"].get(req.query.get("device_id"), {}))


def api_feedbacks(req):
    """action=get_resolved_feedbacks: the device's feedbacks that have a response."""
    if req.query.get("action") != "get_resolved_feedbacks":
        return json_answer([])
    return json_answer([{"id": f["id"], "message": f["message"], "response": f["response"]}
                        for f in DATA["feedbacks"]
                        if f["device_id"] == req.query.get("device_id") and f.get("response")])


def api_fixtures(req):
    """api/fixtures?key=&date=&timezone=: today's football fixtures, for a key the data lists."""
    if req.query.get("key") not in DATA["football_api_keys"]:
        return json_answer({"error": "invalid key"}, 401)
    return json_answer(DATA["fixtures"])


def football_scraper(req):
    """/football_scraper.php (futebolnatv source): the fixtures as a JSON list."""
    return json_answer(DATA["fixtures"])


def sports_gateway(req):
    """/api/sports-gateway/apilegacy.php?type=jogos (imperio source): the fixtures under "jogos"."""
    return json_answer({"jogos": DATA["fixtures"] if req.query.get("type") == "jogos" else []})


def football_page(req):
    """/football/<id>: a plain match page (teams, league, kick-off, next matches)."""
    match = next((f for f in DATA["fixtures"] if f["url"] == req.path), None)
    if match is None:
        return 404, "text/plain", b"not found"
    rows = "".join("<li>%s</li>" % m for m in match["next_matches"])
    page = ("<html><body style='background:#101418;color:#fff;font-family:sans-serif'><h2>%s x %s</h2>"
            "<p>%s - %s %s</p><ul>%s</ul></body></html>"
            % (match["team1"], match["team2"], match["league"], match["date"], match["time"], rows))
    return 200, "text/html; charset=utf-8", page.encode()


def api_retro_games(req):
    """api/retro_games?device=&platform=&page=: the retro games list."""
    return json_answer(DATA["retro_games"])


def rom(req):
    """/roms/<file>: a few KB standing in for a listed game's ROM (the emulator core is not rebuilt)."""
    if not any(g["currentDownloadUrl"] == req.path for g in DATA["retro_games"]):
        return 404, "text/plain", b"not found"
    return 200, "application/octet-stream", b"\0" * 4096


ROUTES = {
    "/player_api.php": player_api,
    "/api/config": api_config,
    "/api/block_status": api_block_status,
    "/api/app_status": api_app_status,
    "/api/device_config": api_device_config,
    "/api/feedbacks": api_feedbacks,
    "/api/fixtures": api_fixtures,
    "/football_scraper.php": football_scraper,
    "/api/sports-gateway/apilegacy.php": sports_gateway,
    "/api/retro_games": api_retro_games,
    "/football/": football_page,
    "/roms/": rom,
    "/live/": stream,
    "/movie/": stream,
    "/series/": stream,
    "/img/": png,
}


class Request:
    def __init__(self, handler):
        url = urlsplit(handler.path)
        self.method = handler.command
        self.path = unquote(url.path).replace("//", "/")  # a DNS saved with a trailing "/" gives "//live/...": merged as web servers do
        self.query = {k: v[0] for k, v in parse_qs(url.query).items()}
        self.form = {}
        length = int(handler.headers.get("Content-Length") or 0)
        self.body = handler.rfile.read(length) if length else b""
        if self.body and "form-urlencoded" in (handler.headers.get("Content-Type") or ""):
            self.form = {k: v[0] for k, v in parse_qs(self.body.decode()).items()}


class Handler(BaseHTTPRequestHandler):
    def answer(self, send_body=True):
        req = Request(self)
        route = ROUTES.get(req.path) or next(
            (f for p, f in ROUTES.items() if p.endswith("/") and req.path.startswith(p)), None)
        status, ctype, body = route(req) if route else (404, "text/plain", b"not found")
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if send_body:
            self.wfile.write(body)

    def do_GET(self):
        self.answer()

    def do_POST(self):
        self.answer()

    def do_HEAD(self):
        self.answer(send_body=False)

    def log_message(self, fmt, *args):
        sys.stderr.write("%s %s\n" % (self.command, self.path))


def main():
    global DATA, PORT
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8090)
    parser.add_argument("--data", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"))
    args = parser.parse_args()
    with open(args.data, encoding="utf-8") as f:
        DATA = json.load(f)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    PORT = server.server_address[1]
    print("PORT %d" % PORT, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
