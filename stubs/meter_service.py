#!/usr/bin/env python3
"""Stand-in for the remote SOAP meter-reading service that XuchangWaterConfig calls (xuchang.url).

It answers the three operations the gateway posts (NBIoT_GetUserInfo, NBIoT_GetFreezeDayDosage,
NBIoT_GetReadNowData) from a JSON data file named on the command line, re-read on every request:

  {"settings":  {"user": "...", "pwd": "..."},
   "customers": [{"usercode", "username", "doorplate", "address", "meterAddr", "meterTypeName",
                  "phone", "reserve", "remnant", "territory"}],
   "dayReads":  [{"meterAddr", "beginDate", "freezeDate", "beginNumber", "endNumber", "useNumber",
                  "insertDate"}],
   "readNow":   [{"meterAddr", ...any reading fields}]}

Each answer is a SOAP envelope whose <OPResult> element holds {"outResult","outMsg","outData"};
outResult "1" is success. Usage: python3 meter_service.py DATA.json [--port 18081]
"""
import json
import sys
import xml.etree.ElementTree as ET
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from xml.sax.saxutils import escape

DATA_FILE = sys.argv[1]
PORT = int(sys.argv[sys.argv.index("--port") + 1]) if "--port" in sys.argv else 18081


def local_name(tag):
    return tag.rsplit("}", 1)[-1]


def parse_request(body):
    """Returns the operation name and its parameters (XML text unescaped by the parser)."""
    root = ET.fromstring(body)
    soap_body = next(e for e in root if local_name(e.tag) == "Body")
    op = soap_body[0]
    return local_name(op.tag), {local_name(e.tag): (e.text or "") for e in op}


def page(rows, params):
    size = int(params.get("pageSize") or 0) or len(rows)
    index = max(int(params.get("currentPageIndex") or 1), 1)
    return rows[(index - 1) * size:index * size]


def get_user_info(data, params):
    found = [c for c in data.get("customers", []) if c.get("usercode") == params.get("userCode")]
    if not found:
        return "0", "no customer with userCode " + params.get("userCode", ""), []
    return "1", "ok", found


def get_freeze_day_dosage(data, params):
    begin, end = params.get("beginDate", ""), params.get("endDate", "")
    rows = [r for r in data.get("dayReads", []) if r.get("meterAddr") == params.get("meterAddr")
            and begin <= r.get("freezeDate", "") <= end]
    return "1", "ok", page(rows, params)


def get_read_now_data(data, params):
    addr = params.get("meterAddr", "")
    rows = [r for r in data.get("readNow", []) if not addr or r.get("meterAddr") == addr]
    return "1", "ok", page(rows, params)


OPERATIONS = {
    "NBIoT_GetUserInfo": get_user_info,
    "NBIoT_GetFreezeDayDosage": get_freeze_day_dosage,
    "NBIoT_GetReadNowData": get_read_now_data,
}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.reply(200, "meter service stand-in: POST SOAP requests here\n", "text/plain")

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        try:
            op, params = parse_request(body)
        except Exception as ex:
            self.reply(400, "bad SOAP request: %s\n" % ex, "text/plain")
            return
        if op not in OPERATIONS:
            self.reply(404, "unknown operation %s\n" % op, "text/plain")
            return
        with open(DATA_FILE, encoding="utf-8") as f:
            data = json.load(f)
        settings = data.get("settings", {})
        if params.get("user") != settings.get("user") or params.get("pwd") != settings.get("pwd"):
            result, msg, out = "-1", "invalid user or pwd", []
        else:
            result, msg, out = OPERATIONS[op](data, params)
        payload = json.dumps({"outResult": result, "outMsg": msg, "outData": out}, ensure_ascii=False)
        envelope = ('<?xml version="1.0" encoding="utf-8"?>'
                    '<soap:Envelope xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/"><soap:Body>'
                    '<{0}Response><{0}Result>{1}</{0}Result></{0}Response>'
                    '</soap:Body></soap:Envelope>').format(op, escape(payload))
        self.reply(200, envelope, "text/xml; charset=utf-8")

    def reply(self, status, text, content_type):
        raw = text.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(raw)))
        self.end_headers()
        self.wfile.write(raw)


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", PORT), Handler).serve_forever()
