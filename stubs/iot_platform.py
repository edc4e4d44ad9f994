#!/usr/bin/env python3
"""Stand-in for the remote IoT data platform that the gateway polls (dangyang.http.* URLs).

Paths, as application.yml names them:
  POST /token     JSON {"username","password"}    -> {"code":0,"data":{"accessToken","expiresTime"}}
  GET  /list      pageNo, pageSize, deviceType    -> {"code":0,"data":{"total","list":[devices]}}
  GET  /realtime  deviceType, deviceCode          -> {"code":0,"data":{"list":[latest reading]}}
  GET  /history   deviceType, deviceCode, pageNo, pageSize, startTime, endTime
                                                  -> {"code":0,"data":{"total","list":[readings]}}
A GET without "Authorization: Bearer <unexpired token issued here>" gets a non-zero code.

Devices and readings come from a JSON data file named on the command line, re-read per request:
  {"settings": {"username": "...", "password": "...", "tokenLifetimeSeconds": 7200},
   "devices":  [{"deviceCode", "deviceType", "deviceName", "waterworks", "enableFlag",
                 "longitude", "latitude", "collectionFrequency"}],
   "readings": [{"deviceCode", "time": "yyyy-MM-dd HH:mm:ss", ...value fields}]}
Usage: python3 iot_platform.py DATA.json [--port 18082]
"""
import json
import sys
import time
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

DATA_FILE = sys.argv[1]
PORT = int(sys.argv[sys.argv.index("--port") + 1]) if "--port" in sys.argv else 18082
TOKENS = {}  # accessToken -> expiry, epoch ms


def load():
    with open(DATA_FILE, encoding="utf-8") as f:
        return json.load(f)


def paged(rows, q):
    size = int(q.get("pageSize", "0") or 0) or len(rows)
    number = max(int(q.get("pageNo", "1") or 1), 1)
    return {"total": len(rows), "list": rows[(number - 1) * size:number * size]}


def device_readings(data, q):
    codes = {d["deviceCode"] for d in data.get("devices", []) if d.get("deviceType") == q.get("deviceType")}
    rows = [r for r in data.get("readings", [])
            if r.get("deviceCode") == q.get("deviceCode") and r.get("deviceCode") in codes]
    return sorted(rows, key=lambda r: r.get("time", ""))


def device_list(data, q):
    return paged([d for d in data.get("devices", []) if d.get("deviceType") == q.get("deviceType")], q)


def realtime(data, q):
    rows = device_readings(data, q)
    return {"list": rows[-1:]}


def history(data, q):
    start, end = q.get("startTime", ""), q.get("endTime", "")
    return paged([r for r in device_readings(data, q) if start <= r.get("time", "") <= end], q)


QUERIES = {"/list": device_list, "/realtime": realtime, "/history": history}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        if urlparse(self.path).path != "/token":
            return self.answer({"code": 404, "msg": "not found"})
        body = json.loads(self.rfile.read(int(self.headers.get("Content-Length") or 0)) or b"{}")
        settings = load().get("settings", {})
        if body.get("username") != settings.get("username") or body.get("password") != settings.get("password"):
            return self.answer({"code": 1002000000, "msg": "wrong username or password"})
        token = uuid.uuid4().hex
        TOKENS[token] = int(time.time() * 1000) + int(settings.get("tokenLifetimeSeconds", 7200)) * 1000
        self.answer({"code": 0, "data": {"accessToken": token, "expiresTime": TOKENS[token]}})

    def do_GET(self):
        url = urlparse(self.path)
        if url.path not in QUERIES:
            return self.answer({"code": 404, "msg": "not found"})
        auth = self.headers.get("Authorization", "")
        token = auth[len("Bearer "):] if auth.startswith("Bearer ") else ""
        if TOKENS.get(token, 0) < time.time() * 1000:
            return self.answer({"code": 401, "msg": "token missing or expired"})
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        self.answer({"code": 0, "data": QUERIES[url.path](load(), q)})

    def answer(self, obj):
        raw = json.dumps(obj, ensure_ascii=False).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json;charset=UTF-8")
        self.send_header("Content-Length", str(len(raw)))
        self.end_headers()
        self.wfile.write(raw)


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", PORT), Handler).serve_forever()
