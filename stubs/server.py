#!/usr/bin/env python3
"""Stand-in for the servers the app talks to, which can't be had here (python3 standard library only).

It listens on port 80, and on port 443 with TLS under stubs/tls/stub.pem (a self-signed certificate
for those names, which the tests' and the start's JVM trust through stubs/tls/stub.p12), of the
loopback addresses that stubs/hosts gives the app's host names and answers, on every one of them:
  POST /api/v1/auth/login             checks login and password against stubs/users.json, issues a token
  GET  /api/v1/playlist               for a known "Authorization: Bearer <token>", the playlist's URL
  GET  /playlist.m3u                  the M3U built from stubs/channels.json, the guide's URL in its header
  GET  /epg.xml                       an XMLTV guide for those channels around the current time
  GET  /logo/<id>.png                 a small logo image per channel
  GET  /live/<id>.ts                  a small MPEG-TS file per stream URL
  GET  /iptv/new_version/version.json format A of AppUpdate, with the APK's real sha256
  GET  /iptv/new_version/app.apk      the APK: the build's resource package (target/resources.ap_)
Each answered request is logged. Options: --offer-update offers a versionCode above the manifest's;
--primary-down leaves media-primary.example unanswered, so the app turns to the backup host.
"""
import hashlib
import json
import os
import re
import secrets
import ssl
import struct
import sys
import threading
import time
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.dirname(HERE)
PRIMARY = "media-primary.example"
MEDIA = "http://" + PRIMARY
UPDATES = "http://updates.example/iptv/new_version"
APK = os.path.join(ROOT, "target", "resources.ap_")

USERS = {u["login"]: u for u in json.load(open(os.path.join(HERE, "users.json"), encoding="utf-8"))}
CHANNELS = json.load(open(os.path.join(HERE, "channels.json"), encoding="utf-8"))
TOKENS = {}  # token -> user
OFFER_UPDATE = "--offer-update" in sys.argv


def manifest_version():
    text = open(os.path.join(ROOT, "src", "main", "AndroidManifest.xml"), encoding="utf-8").read()
    return int(re.search(r'android:versionCode="(\d+)"', text).group(1))


def playlist():
    lines = ['#EXTM3U url-tvg="%s/epg.xml"' % MEDIA]
    for ch in CHANNELS:
        lines.append('#EXTINF:-1 tvg-id="%s" tvg-name="%s" tvg-logo="%s/logo/%s.png" group-title="%s",%s'
                     % (ch["tvg_id"], ch["tvg_name"], MEDIA, ch["id"], ch["group"], ch["name"]))
        lines.append("%s/live/%s.ts" % (MEDIA, ch["id"]))
    return "\n".join(lines) + "\n"


def guide():
    """Half-hour programmes from six hours ago to a day ahead, per channel."""
    half = 30 * 60
    start = int(time.time()) // half * half - 12 * half
    fmt = lambda t: time.strftime("%Y%m%d%H%M%S +0000", time.gmtime(t))
    out = ['<?xml version="1.0" encoding="UTF-8"?>', "<tv>"]
    for ch in CHANNELS:
        out.append('<channel id="%s"><display-name>%s</display-name></channel>' % (ch["tvg_id"], ch["tvg_name"]))
    for ch in CHANNELS:
        for i in range(60):
            t = start + i * half
            out.append('<programme start="%s" stop="%s" channel="%s"><title>%s %s</title><desc>%s, %s</desc></programme>'
                       % (fmt(t), fmt(t + half), ch["tvg_id"], ch["name"], time.strftime("%H:%M", time.gmtime(t)),
                          ch["group"], ch["name"]))
    out.append("</tv>")
    return "\n".join(out) + "\n"


def logo(channel_id):
    """A 64x64 square in a colour of the channel's own."""
    r, g, b = hashlib.sha256(channel_id.encode()).digest()[:3]
    row = b"\0" + bytes((r, g, b)) * 64
    chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xFFFFFFFF)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 64, 64, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(row * 64)) + chunk(b"IEND", b""))


def stream():
    """MPEG-TS null packets: a well-formed transport stream with no programme in it."""
    return (b"\x47\x1f\xff\x10" + b"\xff" * 184) * 64


def version_json():
    data = open(APK, "rb").read()
    code = manifest_version() + (1 if OFFER_UPDATE else 0)
    return json.dumps({
        "versionCode": code,
        "versionName": "%d.0" % code,
        "apkUrl": UPDATES + "/app.apk",
        "sha256": hashlib.sha256(data).hexdigest(),
        "changelog": ["Version %d of the stand-in" % code],
    })


class Handler(BaseHTTPRequestHandler):
    def answer(self, code, body, ctype):
        if isinstance(body, str):
            body = body.encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, fmt, *args):
        sys.stderr.write("[stub %s] %s %s\n" % (self.server.server_address[0], self.headers.get("Host"), fmt % args))

    def do_POST(self):
        if self.path != "/api/v1/auth/login":
            return self.answer(404, "{}", "application/json")
        body = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"{}")
        user = USERS.get(body.get("login"))
        if not user or user["password"] != body.get("password") or not body.get("device_id"):
            return self.answer(401, json.dumps({"status": "error", "detail": {"message": "Invalid login or password"}}),
                               "application/json")
        token = secrets.token_hex(16)
        TOKENS[token] = user
        self.answer(200, json.dumps({"status": "ok", "token": token,
                                     "user": {"login": user["login"], "ip": self.client_address[0]},
                                     "tariff": {"id": user["tariff_id"]}}), "application/json")

    def do_GET(self):
        path = self.path.split("?")[0]
        if path == "/api/v1/playlist":
            user = TOKENS.get(self.headers.get("Authorization", "").removeprefix("Bearer "))
            if not user:
                return self.answer(401, json.dumps({"status": "error"}), "application/json")
            return self.answer(200, json.dumps({"status": "ok", "tariff": {"code": user["tariff_code"]},
                                                "playlist": {"file": "playlist.m3u", "url": MEDIA + "/playlist.m3u"}}),
                               "application/json")
        ids = {ch["id"] for ch in CHANNELS}
        m = re.fullmatch(r"/(logo|live)/([\w-]+)\.(png|ts)", path)
        if path == "/playlist.m3u":
            self.answer(200, playlist(), "audio/x-mpegurl")
        elif path == "/epg.xml":
            self.answer(200, guide(), "application/xml")
        elif m and m.group(2) in ids and (m.group(1), m.group(3)) in (("logo", "png"), ("live", "ts")):
            self.answer(200, logo(m.group(2)) if m.group(1) == "logo" else stream(),
                        "image/png" if m.group(1) == "logo" else "video/mp2t")
        elif path == "/iptv/new_version/version.json":
            self.answer(200, version_json(), "application/json")
        elif path == "/iptv/new_version/app.apk":
            self.answer(200, open(APK, "rb").read(), "application/vnd.android.package-archive")
        else:
            self.answer(404, "not found", "text/plain")


def main():
    hosts = {}
    for line in open(os.path.join(HERE, "hosts"), encoding="utf-8"):
        parts = line.split("#")[0].split()
        if len(parts) == 2:
            hosts[parts[1]] = parts[0]
    servers = [ThreadingHTTPServer((addr, port), Handler) for name, addr in hosts.items() for port in (80, 443)
               if not (name == PRIMARY and "--primary-down" in sys.argv)]
    tls = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    tls.load_cert_chain(os.path.join(HERE, "tls", "stub.pem"))
    for s in servers:
        if s.server_address[1] == 443:
            s.socket = tls.wrap_socket(s.socket, server_side=True)
    for s in servers:
        threading.Thread(target=s.serve_forever, daemon=True).start()
    sys.stderr.write("[stub] listening on %s\n" % ", ".join("%s:%d" % s.server_address for s in servers))
    threading.Event().wait()


if __name__ == "__main__":
    main()
